/*
 * Static utilities for platform tasks: tablet detection by physical screen size, package lookups,
 * exact alarms, vibration, connectivity checks, opening links, window wake flags and Base64 text
 * conversion. The link openers build an ordered list of candidate URIs, with the app scheme first,
 * then HTTPS, then HTTP. They try each one through OpenLinkSafe until one starts an activity
 * without throwing. Several helpers catch Throwable and fall back to a default result instead of
 * propagating.
 */
package andrei.brusentcov.schoolcalculator.logic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Calendar;

public class Helper {

    /**
     * Locks orientation to portrait only when isTablet is false; tablets keep whatever orientation
     * was configured.
     */
    public static void DisallowLanscapeForPhones(Activity a) {
        if (!isTablet(a)) {
            a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Computes the physical diagonal in inches from pixel counts divided by dpi on each axis; e.g.
     * 1080x1920 px at 420 dpi gives about 2.57 by 4.57 inches, a diagonal near 5.2, so not a
     * tablet. Any failure yields false.
     */
    public static boolean isTablet(Context context) {
        boolean result = false;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            if (size >= 6) {
                result = true;
            }
        } catch (Throwable err) {
            //nothing to do - just return false
        }
        return result;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which becomes false;
     * other exceptions propagate to the caller.
     */
    public static boolean IsAppInstalled(String name, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void SetAlarmExact(Context context, Calendar when, Class<? extends BroadcastReceiver> C) {
        Intent myIntent = new Intent(context, C);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 391029364, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP treats the calendar's epoch milliseconds as wall-clock time and wakes the
        // device when the alarm fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pendingIntent);
        } else {
            // no exact alarms on older versions
            alarmManager.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Uses the millisecond overload of vibrate; a missing or failing vibrator service is ignored.
     */
    public static void Vibrate(int milliseconds, Context context) {
        try {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
        } catch (Throwable err) {
            //do nothing - vibration is not vital
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static boolean CheckInternetConnection(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null) return false;
            return netInfo.isConnected();
        } catch (Throwable err) {
            return false;
        }
    }

    /**
     * Stops at the first link that opens; if every candidate throws, nothing happens and no error
     * reaches the caller.
     */
    public static void OpenYouTubeVideo(String id, Context context) {
        String[] links = getYouTUbeLinks(id);
        for (String link : links) {
            if (OpenLinkSafe(link, context) == null) return;
        }
    }

    /**
     * Same fallback loop as OpenYouTubeVideo, over the store links from getAppLinks.
     */
    public static void OpenLinkInMarkert(String markerId, Context context) {
        String[] links = getAppLinks(markerId);
        for (String link : links) {
            if (OpenLinkSafe(link, context) == null) return;
        }
    }

    /**
     * List order sets the fallback priority: app scheme, then HTTPS page, then HTTP page.
     */
    public static String[] getYouTUbeLinks(String id) {
        ArrayList<String> res = new ArrayList<>();
        res.add("vnd.youtube://" + id);
        res.add("https://www.youtube.com/watch?v=" + id);
        res.add("http://www.youtube.com/watch?v=" + id);
        return res.toArray(new String[0]);
    }

    /**
     * Same priority order as getYouTUbeLinks: store scheme first, then the HTTPS and HTTP web
     * pages.
     */
    public static String[] getAppLinks(String markerId) {
        ArrayList<String> res = new ArrayList<>();
        res.add("market://details?id=" + markerId);
        res.add("https://play.google.com/store/apps/details?id=" + markerId);
        res.add("http://play.google.com/store/apps/details?id=" + markerId);
        return res.toArray(new String[0]);
    }

    /**
     * Starts an ACTION_VIEW intent in the BROWSABLE category; startActivity throws
     * ActivityNotFoundException when nothing handles the URI, and OpenLinkSafe catches that to
     * move on to the next candidate.
     */
    public static void OpenLink(String link, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(link));
        context.startActivity(intent);
    }

    /**
     * Returns null on success and the caught Throwable otherwise, so callers treat null as
     * "opened".
     */
    public static Throwable OpenLinkSafe(String link, Context context) {
        try {
            OpenLink(link, context);
            return null;
        } catch (Throwable error) {
            return error;
        }
    }

    /**
     * Passes the same value as both flags and mask, so these four flags are set and no other
     * window flag changes.
     */
    public static void SetWindowWakeFlags(Activity activityToSetFlags) {
        activityToSetFlags.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    }

    @SuppressWarnings("CharsetObjectCanBeUsed")
    public static String fromBase64(String string) {
        try {
            byte[] data = Base64.decode(string, Base64.DEFAULT);
            return new String(data, "UTF-8");
        } catch (Throwable err) {
            throw new IllegalStateException("Error while decoding string to base64");
        }
    }

    @SuppressWarnings("CharsetObjectCanBeUsed")
    public static String toBase64(String string) {
        try {
            byte[] data = string.getBytes("UTF-8");
            String res = Base64.encodeToString(data, Base64.DEFAULT);
            return res;
        } catch (Throwable err) {
            throw new IllegalStateException("Error while encoding string to base64");
        }

    }
}
