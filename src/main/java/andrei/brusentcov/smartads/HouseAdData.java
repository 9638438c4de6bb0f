/*
 * Catalogue of house adverts for other apps, each entry holding resource ids for its icon, name,
 * description and store id. The catalogue is rebuilt on every lookup. Which entries appear depends
 * on whether the current language is in the accepted list, and ids are numbered from 0 in
 * insertion order. A random advert, or one picked by id, is taken from that fresh array.
 */
package andrei.brusentcov.smartads;

import andrei.brusentcov.schoolcalculator.free.R;
import andrei.brusentcov.schoolcalculator.logic.PromotedApps;

import java.util.ArrayList;
import java.util.Random;

public class HouseAdData
{
    /**
     * Resource ids, not values: a drawable for Icon and strings for the rest, resolved by the
     * caller.
     */
    public int Icon;
    public int AppName;
    public int AppDescription;
    public int AppID;
    public int ID;

    private static HouseAdData[] Init()
    {
        ArrayList<HouseAdData> result = new ArrayList<>();

        String[] languageCodes = {"en", "ru", "es", "de", "fr"};
        int id = 0;
        // An accepted language gives six entries: eye exam 0, eye exercises 1, sudoku 2, kings
        // square 3, pro version advert 4, pro app 5; otherwise three: eye exercises 0, pro version
        // advert 1, pro app 2.
        boolean isAcceptedLanguage = PromotedApps.CheckIfCurrentLanguageIsAcccepted(languageCodes);
        if (isAcceptedLanguage)
        {
            HouseAdData appInfo = new HouseAdData();
            appInfo.Icon = R.drawable.ad_icon_eye_exam;
            appInfo.AppName = R.string.ad_app_name_eye_exam;
            appInfo.AppDescription = R.string.ad_app_description_eye_exam;
            appInfo.AppID = R.string.ad_app_id_eye_exam;
            appInfo.ID = id;
            result.add(appInfo);
            id++;
        }

        HouseAdData appInfo = new HouseAdData();
        appInfo.Icon = R.drawable.ic_eye_exercises;
        appInfo.AppName = R.string.eye_exercises_app_name;
        appInfo.AppDescription = R.string.eye_exercises_app_description;
        appInfo.AppID = R.string.eye_exercises_app_id;
        appInfo.ID = id;
        result.add(appInfo);
        id++;

        if (isAcceptedLanguage)
        {
            appInfo = new HouseAdData();
            appInfo.Icon = R.drawable.ad_icon_sudoku;
            appInfo.AppName = R.string.ad_app_name_sudoku;
            appInfo.AppDescription = R.string.ad_app_description_sudoku;
            appInfo.AppID = R.string.ad_app_id_sudoku;
            appInfo.ID = id;
            result.add(appInfo);
            id++;

            appInfo = new HouseAdData();
            appInfo.Icon = andrei.brusentcov.schoolcalculator.R.drawable.ic_kings_square;
            appInfo.AppName = andrei.brusentcov.schoolcalculator.R.string.kings_square_app_name;
            appInfo.AppDescription = andrei.brusentcov.schoolcalculator.R.string.kings_square_app_description;
            appInfo.AppID = andrei.brusentcov.schoolcalculator.R.string.kings_square_id;
            appInfo.ID = id;
            result.add(appInfo);
            id++;
        }

        appInfo = new HouseAdData();
        appInfo.Icon = R.drawable.ad_icon_pro_version;
        appInfo.AppName = R.string.ad_app_name_pro_version;
        appInfo.AppDescription = R.string.eye_exercises_app_description;
        appInfo.AppID = R.string.ad_app_id_pro_version;
        appInfo.ID = id;
        result.add(appInfo);
        id++;

        appInfo = new HouseAdData();
        appInfo.Icon = R.drawable.pro_vesrion_icon;
        appInfo.AppName = R.string.pro_app_name;
        appInfo.AppDescription = R.string.pro_app_description;
        appInfo.AppID = R.string.ProVersionAppId;
        appInfo.ID = id;
        result.add(appInfo);

        // The eye exercises entry and both pro entries are added unconditionally, so the array
        // never has fewer than three items.
        return result.toArray(new HouseAdData[result.size()]);
    }

    public static HouseAdData GetRandomAdvert(Random rnd)
    {
        HouseAdData[] apps = HouseAdData.Init();

        // The array is never empty, so the bound is positive and the index is uniform over all
        // entries.
        int index = rnd.nextInt(apps.length);
        return apps[index];
    }

    public static HouseAdData GetAdvertByID(int id)
    {
        HouseAdData[] apps = HouseAdData.Init();

        // Because numbering shifts with the language, an id stored under one language can name a
        // different advert, or none, under another.
        for(HouseAdData app : apps)
        {
            if(app.ID == id)
                return app;
        }

        // Null when no entry has this id, for example id 5 under a language that is not accepted.
        return null;
    }
}
