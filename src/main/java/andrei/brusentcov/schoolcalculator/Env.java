/*
 * Reads the app name from the app_name string resource; getApplicationName supplies the context's
 * own Resources, and neither method otherwise uses the context.
 */
package andrei.brusentcov.schoolcalculator;

import android.content.Context;
import android.content.res.Resources;

public class Env {
    public static String getCurrentAppName(Context context, Resources resources) {
        return resources.getString(R.string.app_name);
    }

    public static String getApplicationName(Context context) {
        return getCurrentAppName(context, context.getResources());
    }
}
