package elletia.andrei.myandroidutils;

import android.content.Context;

public class VersionHelper {
    /**
     * проверяем, какая версия у нас, базовая или профессиональная
     */
    public static boolean isProVersion(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        // Case-sensitive suffix check: "x.app.pro" is pro, "x.app.Pro" is not.
        return packageName.endsWith(".pro");
    }
}
