/*
 * Holds the app's persisted settings as a Sugar ORM record: launch count, rate and reminder flags,
 * calculator and keyboard types, screen scale and the drawing colors Paints reads. Load returns
 * the first stored record or, when there is none or the query throws, a fresh record with defaults
 * from getEmptyApplicationData. The launch count drives whether the rate prompt and the more-apps
 * dialog are shown.
 */
package andrei.brusentcov.schoolcalculator.logic.data;

import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.logic.C;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentInformation;
import com.orm.SugarRecord;
import com.orm.query.Select;

import java.util.List;
import java.util.Random;

public class ApplicationData extends SugarRecord {
    public int TimesLunched;
    public boolean RateWasShown;
    public boolean IsReminderEnabled;
    public boolean IsIntegerDivision;
    public boolean IsHideCalculatorSign;
    public int CalculatorType;
    public int KeyBoardType;
    public float Scale;//scale of screen
    public int LineColor; //color of line
    public int TextColor; //color of text
    public int SymbolsColor; //color of operation symbols
    public int PointerColor; //color of pointer
    public int GridColor; //color of grid
    public int HighlightCycle; //color for cycle highlight
    public int HighlightError; //color for highlight while showing error
    public int HighlightInput; //color for input highlight

    /**
     * Returns this so the increment can be chained with other calls.
     */
    public ApplicationData IncTimesLunched() {
        TimesLunched++;
        return this;
    }

    public boolean isFirstTimeLunched() {
        return TimesLunched == 0;
    }

    /**
     * Shown at most once; from 5 launches the chance is 5% per launch, e.g. 25% at 5 and certain
     * from 20, and the flag stays false after a miss so a later launch can try again.
     */
    public boolean ForceShowRate(Random rand) {
        if (RateWasShown || TimesLunched < 5)
            return false;
        RateWasShown = rand.nextInt(100) < TimesLunched * 5;
        return RateWasShown;
    }

    /**
     * An EEA or unknown location returns true before the launch count is checked; otherwise from 3
     * launches there is a 20% chance.
     */
    public boolean ShowMoreApps(Random rand, Activity activity) {
        if (ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown())
            return true;
        if (TimesLunched < 3)
            return false;
        return rand.nextInt(100) < 20;
    }


    // only a single record is stored
    @Override
    public Long getId() {
        return 1L;
    }


    /**
     * Never returns null: any Throwable from the query is swallowed and defaults are built, and
     * when several rows exist only the first is used.
     */
    public static ApplicationData Load(Context context) {
        ApplicationData result = null;
        try {
            List<ApplicationData> all = Select.from(ApplicationData.class).list();
            if (all.size() == 0) {
                result = getEmptyApplicationData(context);
            } else {
                result = all.get(0);
            }
        } catch (Throwable ignored) {
        }
        return result != null ? result : getEmptyApplicationData(context);
    }

    /**
     * The reminder starts on unless C reports a related app is installed; fields not set here keep
     * Java defaults of 0 or false.
     */
    public static ApplicationData getEmptyApplicationData(Context context) {
        ApplicationData result = new ApplicationData();
        result.Scale = 1;
        result.IsReminderEnabled = true;
        if (C.checkIfAnyAppsInstalled(context))
            result.IsReminderEnabled = false;

        result.TextColor = ContextCompat.getColor(context, R.color.textColor);
        result.SymbolsColor = ContextCompat.getColor(context, R.color.symbolsColor);
        result.LineColor = ContextCompat.getColor(context, R.color.lineColor);
        result.HighlightCycle = ContextCompat.getColor(context, R.color.highlightCycle);
        result.HighlightError = ContextCompat.getColor(context, R.color.highlightError);
        result.HighlightInput = ContextCompat.getColor(context, R.color.highlightInput);
        result.PointerColor = ContextCompat.getColor(context, R.color.pointerColor);
        result.GridColor = ContextCompat.getColor(context, R.color.gridColor);
        return result;
    }
}
