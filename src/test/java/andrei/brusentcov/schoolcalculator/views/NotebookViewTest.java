/*
 * Robolectric check of gestures on the notebook surface. Synthetic multi-pointer MotionEvents are
 * fed straight into onTouchEvent, then the pan offsets and scale are read back from the view's
 * DrawData. The sequence runs in order: a drag, a two-finger spread, a double tap, then a direct
 * SetScale call. A second activity is started afterwards to show that the scale survives a new
 * surface.
 */
package andrei.brusentcov.schoolcalculator.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import andrei.brusentcov.schoolcalculator.Host;
import andrei.brusentcov.schoolcalculator.MainActivity;
import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.logic.DrawData;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Pan, pinch zoom and double tap on the notebook surface; the zoom outlives the surface.
 */
@RunWith(RobolectricTestRunner.class)
public class NotebookViewTest {
    /**
     * Event clock. Each touch() moves it forward 50 ms, so gestures get increasing, realistic
     * timestamps.
     */
    long time = SystemClock.uptimeMillis();

    /**
     * xy holds x,y pairs, one per pointer, and the pointers get ids 0, 1 and so on. Each event's
     * down time is the previous event's time, 50 ms before its own.
     */
    void touch(DrawingSurfaceViewV2 view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 50;
        view.onTouchEvent(MotionEvent.obtain(time - 50, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void panZoomAndDoubleTap() {
        ActivityController<MainActivity> controller = Host.start();
        DrawingSurfaceViewV2 view = controller.get().findViewById(R.id.surface);
        DrawData drawData = view.drawData;

        // a vertical drag moves along one axis only
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The move is 2 px across and 60 px down, so only the Y offset may change.
        touch(view, MotionEvent.ACTION_MOVE, 102, 160);
        touch(view, MotionEvent.ACTION_UP, 102, 160);
        assertEquals(0, drawData.GetXOffset(), 0);
        assertTrue(drawData.GetYOffset() > 0);

        // spreading two fingers zooms in, up to 3
        touch(view, MotionEvent.ACTION_DOWN, 150, 150);
        // POINTER_DOWN carries the index of the new pointer, 1, in the pointer-index bits of the
        // action.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 150, 160, 160);
        // The finger distance grows from about 14 px to about 806 px at spread 280. That is far
        // beyond a factor of 3, so the scale must stop at its upper limit of 3.
        for (int spread = 20; spread < 300; spread += 20)
            touch(view, MotionEvent.ACTION_MOVE, 150 - spread, 150 - spread, 160 + spread, 160 + spread);
        assertEquals(3, drawData.GetScale(), 0);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 150, 460, 460);
        touch(view, MotionEvent.ACTION_UP, 150, 150);

        // a double tap resets the zoom
        time += 500;
        touch(view, MotionEvent.ACTION_DOWN, 50, 200);
        touch(view, MotionEvent.ACTION_UP, 50, 200);
        touch(view, MotionEvent.ACTION_DOWN, 50, 200);
        touch(view, MotionEvent.ACTION_UP, 50, 200);
        assertEquals(1, drawData.GetScale(), 0);

        drawData.SetScale(0.1f);
        // Scales below the lower limit are raised to 0.3.
        assertEquals(0.3f, drawData.GetScale(), 0);
        Host.stop(controller);

        // the zoom comes back with the next surface
        controller = Host.start();
        view = controller.get().findViewById(R.id.surface);
        // A freshly created surface starts with the last scale, 0.3, and not with 1.
        assertEquals(0.3f, view.drawData.GetScale(), 0);
        Host.stop(controller);
    }
}
