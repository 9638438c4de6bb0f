package andrei.brusentcov.schoolcalculator.logic.format;

import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.Paints;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Fills a rectangle whose corners are grid positions in line-height units. Its text form is
 * "color_fill:x1;y1;x2;y2;color", written by GetTextCommand and read back by Parse.
 */
public class ColorFillCommand extends  DrawCommand {
    public static final String NAME = "color_fill";
    public static final String Color1 = "c1";
    public static final String Color2 = "c2";

    int x1;
    int y1;
    int x2;
    int y2;
    String color;

    @Override
    public void Parse(String data)
    {
        // Expects the five fields in the order GetTextCommand writes them. The color is "c1" or
        // "c2".
        String[] params = data.split(";");
        x1 = Integer.parseInt(params[0]);
        y1 = Integer.parseInt(params[1]);
        x2 = Integer.parseInt(params[2]);
        y2 = Integer.parseInt(params[3]);
        color = params[4];
    }

    @Override
    public void Draw(Canvas canvas, float startX, float startY, DrawData data)
    {
        Paints paints = data.GetPaints();
        Paint paint = null;
        if(color.equals(Color1))
            paint = paints.ColorFill1Paint;
        if(color.equals(Color2))
            paint = paints.ColorFill2Paint;

        DrawFillRect(canvas, startX, startY, x1, y1, x2, y2, data, paint);
    }

    public static void DrawFillRect(Canvas canvas, float startX, float startY, float x1, float y1, float x2, float y2, DrawData drawData, Paint colorPaint)
    {
        float lineHeight = drawData.GetLineHeight();

        // Grid units scale by line height. With lineHeight 40, x1 = 2 puts the left edge 80 px
        // right of startX.
        canvas.drawRect(startX + x1 * lineHeight , startY + y1 * lineHeight, startX + x2 * lineHeight, startY + y2 * lineHeight, colorPaint);
    }

    public static String GetTextCommand(int x1, int y1, int x2, int y2, String color)
    {
        return NAME + ':' + Integer.toString(x1) + ';' + Integer.toString(y1) + ';' + Integer.toString(x2) + ';' + Integer.toString(y2) + ';' + color;
    }
}
