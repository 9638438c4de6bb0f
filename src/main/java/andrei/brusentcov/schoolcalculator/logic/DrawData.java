/*
 * Carries the drawing state shared by the notebook and its surface: view size, a zoom scale
 * bounded to 0.3–3, and pan offsets. Line height is a dimension resource times the scale. The
 * Paints object is built from this instance and the loaded ApplicationData, and is rebuilt
 * whenever the scale changes.
 */
package andrei.brusentcov.schoolcalculator.logic;

import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;

import android.content.Context;

public class DrawData {
    /**
     * Unscaled cell size in pixels, read once from the line_height dimension.
     */
    public final float StandardLineHeight;
    static final float MAX_SCALE = 3f;
    static final float MIN_SCALE = 0.3f;
    Paints paints;
    public float Width;
    public float Height;
    ApplicationData appData;
    float scale;
    float xOffset;
    float yOffset;
    Context context;

    public DrawData(Context context) {
        this.context = context;
        StandardLineHeight = context.getResources().getDimensionPixelSize(R.dimen.line_height);
        scale = 1f;
        appData = ApplicationData.Load(this.context);
        paints = new Paints(this, appData);
    }

    public Paints GetPaints() {
        return paints;
    }

    public float GetLineHeight() {
        return StandardLineHeight * scale;
    }

    public float GetScale() {
        return scale;
    }

    /**
     * Clamps to [MIN_SCALE, MAX_SCALE], so 5 becomes 3 and 0.1 becomes 0.3, then rebuilds the
     * paints; an unchanged value returns early and keeps the current paints.
     */
    public void SetScale(float newScale) {
        if (scale == newScale) return;
        if (newScale < MIN_SCALE) {
            scale = MIN_SCALE;
        } else if (newScale > MAX_SCALE) {
            scale = MAX_SCALE;
        } else {
            scale = newScale;
        }
        paints = new Paints(this, appData);
    }

    public float GetXOffset() {
        return xOffset;
    }

    /**
     * X offset stays at zero or below, so content can only be shifted left, never right of its
     * left edge.
     */
    public void SetXOffset(float newOffset) {
        if (newOffset > 0) {
            xOffset = 0;
        } else {
            xOffset = newOffset;
        }
    }

    public float GetYOffset() {
        return yOffset;
    }

    /**
     * Y offset stays at zero or above; Notebook translates the canvas by it, moving content down
     * to show older tasks drawn above the screen.
     */
    public void SetYOffset(float newOffset) {
        if (newOffset < 0) {
            yOffset = 0;
        } else {
            yOffset = newOffset;
        }
    }

    /**
     * True once the view has scrolled by more than one scaled line.
     */
    public boolean isShifted() {
        return yOffset > this.GetLineHeight();
    }
}
