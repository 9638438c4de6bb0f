/*
 * Robolectric checks of the free build's dialogs and of the notebook's remove-ads button. Each
 * test starts MainActivity through Host and drives the views with clicks or synthetic touches. It
 * then reads the data URI of the next started activity to see which store page, video or web page
 * was opened. install() adds packages to Robolectric's package manager, so dialogs built
 * afterwards treat those apps as installed and leave them out. stop() closes whichever controller
 * start() stored last.
 */
package andrei.brusentcov.schoolcalculator.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.schoolcalculator.Host;
import andrei.brusentcov.schoolcalculator.MainActivity;
import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.logic.C;
import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * More apps, rate, remove ads and settings, as the program opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    void start() {
        // Stores the controller so the @After method can stop it. A test that restarts the
        // activity stops the first controller itself.
        controller = Host.start();
        activity = controller.get();
    }

    @After
    public void stop() {
        Host.stop(controller);
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(Host.context().getPackageManager()).installPackage(info);
    }

    String opened() {
        // getNextStartedActivity removes the intent it returns. Each call therefore sees only
        // launches not yet read, and a test reads once per click.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    MoreAppsDialog moreApps() {
        // A new dialog is built on each call, so the list of promoted apps is taken again and
        // reflects packages installed since the last call.
        MoreAppsDialog dialog = new MoreAppsDialog(activity, C.getPromotedApps(activity));
        dialog.show();
        return dialog;
    }

    void fling(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        // A down, a midway move and an up within 20 ms at y 100 form a quick horizontal fling.
        // Going from 300 to 20 moves to the next page, and going from 20 to 300 moves to the
        // previous one.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void moreAppsPagesByWhatIsInstalled() {
        start();
        // Drops any activities launched during start-up, so opened() sees only launches caused by
        // the dialog.
        shadowOf(activity).clearNextStartedActivities();
        // this app counts as installed: fraction calculator, pro version, eye exercises
        MoreAppsDialog dialog = moreApps();
        assertEquals(3, dialog.Data.length);
        assertEquals("1/3", text(dialog, R.id.txtAppsCounter));
        fling(dialog.appsFlipper, 300, 20);
        // Fling paging is expected to wrap around: a previous-page fling on page 1 shows 3/3.
        assertEquals("2/3", text(dialog, R.id.txtAppsCounter));
        fling(dialog.appsFlipper, 20, 300);
        assertEquals("1/3", text(dialog, R.id.txtAppsCounter));

        // the first page plays its video, the last opens the store: it has none
        dialog.appsFlipper.getCurrentView().findViewById(R.id.imgAppBg).performClick();
        // The first page's background opens a vnd.youtube URI built from that app's video id.
        assertEquals("vnd.youtube://" + activity.getString(R.string.FractioncalculatorYouTubeVideoId), opened());
        fling(dialog.appsFlipper, 20, 300);
        assertEquals("3/3", text(dialog, R.id.txtAppsCounter));
        dialog.appsFlipper.getCurrentView().findViewById(R.id.imgAppBg).performClick();
        assertEquals("market://details?id=" + activity.getString(R.string.eye_exercises_app_id), opened());
        // Opening a store page from a page's background also dismisses the dialog.
        assertFalse(dialog.isShowing());

        dialog = moreApps();
        dialog.findViewById(R.id.btnInstall).performClick();
        assertEquals("market://details?id=" + C.FRACTION_CALCULATOR_ID, opened());

        install(C.FRACTION_CALCULATOR_ID);
        // Each newly installed app drops out of the promoted list: 3 pages become 2, then 1.
        assertEquals(2, moreApps().Data.length);
        install(C.PRO_VERSION_ID);
        dialog = moreApps();
        assertEquals(1, dialog.Data.length);
        // With a single page, the page counter is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.txtAppsCounter).getVisibility());
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateOpensTheAppsOwnStorePage() {
        start();
        RateDialog dialog = new RateDialog(activity);
        dialog.show();
        // The message must contain the app's name and not the raw +app_name+ placeholder, so the
        // placeholder is substituted before display.
        assertTrue(text(dialog, R.id.txtRateMessage).contains(activity.getString(R.string.app_name)));
        assertFalse(text(dialog, R.id.txtRateMessage).contains("+app_name+"));
        dialog.findViewById(R.id.btnRate).performClick();
        // Rate opens the store page of this app's own package id and closes the dialog.
        assertEquals("market://details?id=" + C.DIVISION_CALCULATOR_ID, opened());
        assertFalse(dialog.isShowing());
        dialog = new RateDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.btnCancelRate).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * A Canvas on a 720 by 1280 bitmap that records the destination rectangle of the last
     * drawBitmap(Bitmap, Rect, RectF, Paint) call instead of drawing it. bitmapAt stays null if
     * that overload is never called, and other drawBitmap overloads are not recorded.
     */
    static class Recorder extends Canvas {
        RectF bitmapAt;

        Recorder() {
            super(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            bitmapAt = dst;
        }
    }

    /**
     * The draw size is set to match the Recorder's bitmap so that the recorded rectangle uses the
     * same coordinates as Touch. One Draw pass is made, and the method returns where the bitmap
     * went, or null if none was drawn.
     */
    RectF drawRemoveAds() {
        DrawingSurfaceViewV2 view = activity.findViewById(R.id.surface);
        DrawData drawData = view.drawData;
        drawData.Width = 720;
        drawData.Height = 1280;
        Recorder canvas = new Recorder();
        view.getNotebook().Draw(canvas, drawData);
        return canvas.bitmapAt;
    }

    @Test
    public void removeAdsButtonOpensBuyPro() {
        start();
        RectF button = drawRemoveAds();
        // The button must sit in the top-right corner: its right edge within a fifth of its width
        // of 720, and its top within a fifth of its height of 0.
        assertEquals(720, button.right, button.width() / 5);
        assertEquals(0, button.top, button.height() / 5);

        DrawingSurfaceViewV2 view = activity.findViewById(R.id.surface);
        // A touch at the centre of the drawn rectangle must open the buy-pro dialog. Its install
        // button is labelled buy and opens the pro version's store page.
        view.getNotebook().Touch(button.centerX(), button.centerY(), view.drawData);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.remove_ads), text(dialog, R.id.txtRecommended));
        assertEquals(activity.getString(R.string.buy), text(dialog, R.id.btnInstall));
        dialog.findViewById(R.id.btnInstall).performClick();
        assertEquals("market://details?id=" + C.PRO_VERSION_ID, opened());
        // The activity is stopped before the pro version is installed, so the restarted activity
        // sees it. The null result that follows assumes the button is the only bitmap the notebook
        // draws.
        Host.stop(controller);

        install(C.PRO_VERSION_ID);
        start();
        assertEquals(null, drawRemoveAds());
    }

    @Test
    public void settingsInTheFreeBuild() {
        start();
        activity.findViewById(R.id.btnSettings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingsDialog);
        // The free build hides these four controls in the settings dialog and shows the buy-pro
        // button instead.
        for (int id : new int[]{R.id.chkHidecalculatorSign, R.id.spinnerCalculatorType, R.id.txtCalculatorTypeSign, R.id.chkReminder})
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnBuyPro).getVisibility());

        dialog.findViewById(R.id.btnBuyPro).performClick();
        assertEquals("market://details?id=" + C.PRO_VERSION_ID, opened());
        dialog.findViewById(R.id.btnPrivacyPolicy).performClick();
        assertEquals(C.PRIVACY_POLICY_URL, opened());

        ((CheckBox) dialog.findViewById(R.id.chkReminder)).setChecked(false);
        dialog.findViewById(R.id.btnOK).performClick();
        // Runs the work posted to the main looper, so the dismissal and the save have happened
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(ApplicationData.Load(activity).IsReminderEnabled);
    }
}
