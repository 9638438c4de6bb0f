/*
 * Holds shared constants: app package identifiers, the operator and key characters of calculator
 * input, and calculation type codes. checkIfAnyAppsInstalled walks allAppsList, skips the running
 * app's own package, and asks Helper whether each other package is installed; getPromotedApps only
 * forwards to PromotedApps.
 */
package andrei.brusentcov.schoolcalculator.logic;

import andrei.brusentcov.schoolcalculator.views.MoreAppsDialog;

import android.app.Activity;
import android.content.Context;

public class C {
    public final static String PUBLISHER_ID = "pub-0000000000000000";
    public final static String PRIVACY_POLICY_URL = "https://privacy.example/policy";

    public static String DIVISION_CALCULATOR_ID = "com.example.schoolcalculator.free";
    public static String PRO_VERSION_ID = "com.example.schoolcalculator.pro";
    public static String FRACTION_CALCULATOR_ID = "com.example.fractioncalculator.free";

    /**
     * Order only affects the scan in checkIfAnyAppsInstalled, which stops at the first installed
     * match.
     */
    public static String[] allAppsList = new String[]{C.DIVISION_CALCULATOR_ID, C.FRACTION_CALCULATOR_ID, C.PRO_VERSION_ID};

    /**
     * SUB is the en dash character, not the ASCII hyphen-minus.
     */
    public final static char SUB = '–';
    public final static char MULT = '×';
    public final static char DIV = '÷';
    public final static char ADD = '+';

    public final static char GO = '=';

    /**
     * BACKSPACE and ERASE reuse plain letters as key codes.
     */
    public final static char BACKSPACE = 'C';
    public final static char ERASE = 'E';

    public final static int CALC_TYPE_DIVISION = 1;
    public final static int CALC_TYPE_FRACTION = 2;

    /**
     * Returns true if at least one listed app other than the current one is installed; e.g. when
     * the context's package equals DIVISION_CALCULATOR_ID, only the other two IDs are checked.
     */
    public static boolean checkIfAnyAppsInstalled(Context context) {
        String packageName = context.getPackageName();
        for (String app : allAppsList) {
            if (!app.equals(packageName)) {
                if (Helper.IsAppInstalled(app, context)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static MoreAppsDialog.AppAdData[] getPromotedApps(Activity activity) {
        return PromotedApps.getPromotedApps(activity);
    }
}
