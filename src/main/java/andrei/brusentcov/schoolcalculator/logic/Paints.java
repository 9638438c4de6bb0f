/*
 * Builds the Paint objects used for drawing, with text sizes and stroke widths taken from
 * DrawData's line height times its scale and colors from ApplicationData. Most paints are copies
 * of TextPaint or GridPaint with one or two settings changed, so those two base paints have to be
 * set up before the paints derived from them.
 */
package andrei.brusentcov.schoolcalculator.logic;

import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Paints {
    public final Paint TextPaint;
    public final Paint TextPaintBig;
    public final Paint GridPaint;
    public final Paint Line1Paint;
    public final Paint Line2Paint;
    public final Paint Symbol1Paint;
    public final Paint Symbol2Paint;
    public final Paint Symbol3Paint;
    public final Paint Symbol4Paint;
    public final Paint ColorFill1Paint;
    public final Paint ColorFill2Paint;
    public final Paint ColorFill3Paint;
    public final Paint ColorFillErrorPaint;

    public Paints(DrawData drawData, ApplicationData applicationData) {
        TextPaint = new Paint();
        TextPaint.setColor(applicationData.TextColor);
        TextPaint.setTextSize(drawData.StandardLineHeight * drawData.GetScale());
        TextPaint.setTypeface(Typeface.SANS_SERIF);
        // The copy starts with TextPaint's color and typeface, so only the size changes: with line
        // height 20 and scale 2, text is 40 and big text 52.
        TextPaintBig = new Paint(TextPaint);
        TextPaintBig.setTextSize(drawData.StandardLineHeight * drawData.GetScale() * 1.3f);
        GridPaint = new Paint();
        GridPaint.setColor(applicationData.GridColor);
        GridPaint.setStrokeWidth((int) Math.floor(1f * drawData.GetScale()));
        Line1Paint = new Paint(GridPaint);
        Line1Paint.setStrokeWidth((int) Math.floor(7f * drawData.GetScale()));
        Line1Paint.setColor(applicationData.LineColor);
        Line2Paint = new Paint(GridPaint);
        Line2Paint.setStrokeWidth((int) Math.floor(7f * drawData.GetScale()));
        Line2Paint.setColor(applicationData.LineColor);
        Symbol1Paint = new Paint(TextPaint);
        Symbol1Paint.setColor(applicationData.SymbolsColor);
        Symbol2Paint = new Paint(TextPaint);
        Symbol2Paint.setColor(applicationData.PointerColor);
        Symbol3Paint = new Paint(TextPaint);
        // Subtracting from the top byte lowers only the alpha: 0xFF000000 becomes 0x99000000, the
        // same RGB drawn partly transparent.
        Symbol3Paint.setColor(applicationData.TextColor - 0x66000000);
        Symbol4Paint = new Paint(TextPaint);
        // Half the standard text size, keeping TextPaint's color and typeface.
        Symbol4Paint.setTextSize(drawData.StandardLineHeight * drawData.GetScale() / 2);
        // Fill paints copy GridPaint and switch to FILL so shapes drawn with them are filled in
        // rather than outlined.
        ColorFill1Paint = new Paint(GridPaint);
        ColorFill1Paint.setStyle(Paint.Style.FILL);
        ColorFill1Paint.setColor(applicationData.HighlightInput);
        ColorFill2Paint = new Paint(GridPaint);
        ColorFill2Paint.setStyle(Paint.Style.FILL);
        ColorFill2Paint.setColor(applicationData.HighlightCycle);
        ColorFill3Paint = new Paint(GridPaint);
        ColorFill3Paint.setStyle(Paint.Style.FILL);
        // A fixed color, not taken from ApplicationData like the other fills.
        ColorFill3Paint.setColor(0xf3aaaaaa);
        ColorFillErrorPaint = new Paint(GridPaint);
        ColorFillErrorPaint.setStyle(Paint.Style.FILL);
        ColorFillErrorPaint.setColor(applicationData.HighlightError);
    }
}
