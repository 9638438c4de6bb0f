/*
 * Treats a package as installed when PackageManager returns its info, and as absent when it throws
 * NameNotFoundException.
 */
package elletia.andrei.myandroidutils;

import android.content.pm.PackageManager;

public class PackageHelper {
    public static boolean isPackageInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
