/*
 * Test helpers that stand in for Android start-up steps Robolectric leaves out. start installs a
 * fresh WorkManager before launching; launch builds MainActivity through resume and then fires
 * surfaceCreated on the surface view's callbacks; stop fires surfaceDestroyed before taking the
 * activity through pause, stop and destroy. press types a string by clicking, for each character,
 * the button whose label is exactly that character.
 */
package andrei.brusentcov.schoolcalculator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import andrei.brusentcov.schoolcalculator.views.DrawingSurfaceViewV2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.Executor;

/**
 * The host's part that Android does and Robolectric does not: WorkManager's start, the surface's
 * creation, and fingers on the keyboard.
 */
public class Host {
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void initWorkManager() {
        Context context = context();
        // Runs each task on the calling thread, so WorkManager's work and database writes are done
        // when a call returns.
        Executor now = Runnable::run;
        WorkManagerImpl previous = WorkManagerImpl.getInstance();
        // A WorkManager left from an earlier start in the same test has its database closed before
        // it is replaced.
        if (previous != null)
            previous.getWorkDatabase().close();
        Configuration configuration = new Configuration.Builder().setExecutor(now).build();
        // Installed as the instance WorkManager hands out, so the activity's reminder scheduling
        // uses this configuration.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration, new WorkManagerTaskExecutor(now), true));
    }

    public static ActivityController<MainActivity> start() {
        initWorkManager();
        return launch();
    }

    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric's fake surface holder never creates a surface on its own; the callbacks get
        // null as the holder.
        surface(controller.get()).forEach(callback -> callback.surfaceCreated(null));
        return controller;
    }

    public static void stop(ActivityController<MainActivity> controller) {
        surface(controller.get()).forEach(callback -> callback.surfaceDestroyed(null));
        controller.pause().stop().destroy();
    }

    static Iterable<SurfaceHolder.Callback> surface(MainActivity activity) {
        DrawingSurfaceViewV2 view = activity.findViewById(R.id.surface);
        ShadowSurfaceView shadow = shadowOf(view);
        return shadow.getFakeSurfaceHolder().getCallbacks();
    }

    public static void press(MainActivity activity, String keys) {
        for (char key : keys.toCharArray()) {
            findKey(activity.getWindow().getDecorView(), key).performClick();
        }
    }

    static View findKey(View view, char key) {
        // Depth-first over the view tree; the first matching Button in child order wins, and with
        // none found the result is null, which makes press throw a NullPointerException.
        if (view instanceof Button && ((Button) view).getText().toString().equals(String.valueOf(key)))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findKey(((ViewGroup) view).getChildAt(i), key);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
