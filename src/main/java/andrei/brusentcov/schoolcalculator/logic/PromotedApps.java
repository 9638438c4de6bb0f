/*
 * Builds the list of apps offered in MoreAppsDialog, checking which related apps are already
 * installed so their entries can be skipped. Entries are added in a fixed order (fraction,
 * division, pro, eye exercises), and that order is the order of the returned array. The language
 * helpers compare the device's default locale language with a list of codes.
 */
package andrei.brusentcov.schoolcalculator.logic;

import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.views.MoreAppsDialog;

import android.app.Activity;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Locale;

public class PromotedApps {
    public static MoreAppsDialog.AppAdData[] getPromotedApps(Activity activity) {
        Resources resources = activity.getResources();
        ArrayList<MoreAppsDialog.AppAdData> moreApps = new ArrayList<>();

        boolean isProInstalled = Helper.IsAppInstalled(C.PRO_VERSION_ID, activity);
        boolean isDivisionCalcInstalled = Helper.IsAppInstalled(C.DIVISION_CALCULATOR_ID, activity);
        boolean isFraction2CalculatorInstalled = Helper.IsAppInstalled(C.FRACTION_CALCULATOR_ID, activity);

        // An installed pro app suppresses the fraction and division entries too: if only the
        // division app is installed, the result is fraction, pro, eye exercises.
        if (!isProInstalled && !isFraction2CalculatorInstalled) {
            moreApps.add(new MoreAppsDialog.AppAdData(resources, R.string.fraction_app_name, R.drawable.ic_fraction_calculator, R.drawable.fractions_bg, R.string.FractioncalculatorAppId, R.string.FractioncalculatorYouTubeVideoId, R.string.fraction_app_description));
        }

        if (!isProInstalled && !isDivisionCalcInstalled) {
            moreApps.add(new MoreAppsDialog.AppAdData(resources, R.string.division_app_name, R.drawable.div_calc, R.drawable.div_calc_bg, R.string.DivCalcAppId, R.string.DivCalcYouTubeVideoId, R.string.division_app_description));
        }

        if (!isProInstalled) {
            moreApps.add(new MoreAppsDialog.AppAdData(resources, R.string.pro_app_name, R.drawable.pro_vesrion_icon, R.drawable.pro_version_bg, R.string.ProVersionAppId, R.string.ProVersionYouTubeVideoId, R.string.pro_app_description));
        }


        // Added on every call; 0 is passed where the other entries pass a video resource id.
        moreApps.add(new MoreAppsDialog.AppAdData(resources, R.string.eye_exercises_app_name, R.drawable.ic_eye_exercises, R.drawable.eye_exercises_bg, R.string.eye_exercises_app_id, 0, R.string.eye_exercises_app_description));

        // The list is copied into an array of the right size, so the result is never empty and
        // holds one to four entries.
        return moreApps.toArray(new MoreAppsDialog.AppAdData[moreApps.size()]);
    }


    /**
     * Matches the device language against a fixed set of five codes.
     */
    static boolean CheckIfKingsSquareGameIsAccepted() {
        return CheckIfCurrentLanguageIsAcccepted(new String[]{"en", "ru", "es", "de", "fr"});
    }

    //checks if the system language is one of the given languages
    public static boolean CheckIfCurrentLanguageIsAcccepted(String[] lang) {
        String systemLanguage = Locale.getDefault().getLanguage();
        for (String aLang : lang) {
            // Passing each code through Locale gives it the same form as the system language
            // string, so a device set to de_DE matches "de".
            Locale desiredLanguage = new Locale(aLang);
            if (systemLanguage.equals(desiredLanguage.getLanguage()))
                return true;
        }
        // Also reached for an empty array.
        return false;
    }
}
