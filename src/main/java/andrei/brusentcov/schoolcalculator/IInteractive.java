/*
 * Contract for content hosted by DrawingSurfaceViewV2: Draw paints onto a canvas with the given
 * DrawData, Touch takes a touch position with it, and SetSurfaceView hands over the hosting view.
 */
package andrei.brusentcov.schoolcalculator;

import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.views.DrawingSurfaceViewV2;

import android.graphics.Canvas;

/**
 * What DrawingSurfaceViewV2 draws and forwards touches to.
 */
public interface IInteractive {
    void Draw(Canvas canvas, DrawData drawData);

    void Touch(float x, float y, DrawData data);

    void SetSurfaceView(DrawingSurfaceViewV2 view);
}
