package andrei.brusentcov.schoolcalculator;

import andrei.brusentcov.schoolcalculator.logic.data.Task;
import andrei.brusentcov.schoolcalculator.views.DrawingSurfaceViewV2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.work.impl.WorkManagerInitializer;

import com.orm.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): launches MainActivity, presses the keys given in -Dkeys, prints the result
 * of each saved task and writes the screen to the PNG given in -Dpng. Not part of the plain test
 * run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void launch() throws Exception {
        // Android creates WorkManager's provider at start; Robolectric does not.
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.example.schoolcalculator.free.workmanager-init");
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        Host.press(activity, System.getProperty("keys", ""));
        for (Task task : Select.from(Task.class).list()) {
            System.out.println("Result: " + task.Result);
        }
        String png = System.getProperty("png");
        if (png != null)
            draw(activity, png);
        Host.stop(controller);
    }

    static void draw(MainActivity activity, String png) throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        // A SurfaceView is a hole in the window: draw the notebook in its place.
        DrawingSurfaceViewV2 surface = activity.findViewById(R.id.surface);
        int[] at = new int[2];
        surface.getLocationInWindow(at);
        canvas.translate(at[0], at[1]);
        canvas.clipRect(0, 0, surface.getWidth(), surface.getHeight());
        surface.MyDraw(canvas);
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }
}
