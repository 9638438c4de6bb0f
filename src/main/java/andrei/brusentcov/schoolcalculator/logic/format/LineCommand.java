package andrei.brusentcov.schoolcalculator.logic.format;

import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.Paints;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a line between two grid points in line-height units. Its text form is
 * "line:x1;y1;x2;y2;color", written by GetTextCommand and read back by Parse.
 */
public class LineCommand extends DrawCommand {
    public static final String NAME = "line";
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
        // Field order must match GetTextCommand. The color is "c1" or "c2".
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
            paint = paints.Line1Paint;
        if(color.equals(Color2))
            paint = paints.Line2Paint;

        DrawLine(canvas, startX, startY, x1, y1, x2, y2, data, paint);
    }

    public static void DrawLine(Canvas canvas, float startX, float startY, float x1, float y1, float x2, float y2, DrawData drawData, Paint linePaint)
    {
        float lineHeight = drawData.GetLineHeight();

        // With lineHeight 30, (1,0) to (1,2) gives a vertical line at startX + 30, running from
        // startY to startY + 60.
        canvas.drawLine(startX + x1 * lineHeight , startY + y1 * lineHeight, startX + x2 * lineHeight, startY + y2 * lineHeight, linePaint);
    }

    public static String GetTextCommand(int x1, int y1, int x2, int y2, String color)
    {
        return NAME + ':' + Integer.toString(x1) + ';' + Integer.toString(y1) + ';' + Integer.toString(x2) + ';' + Integer.toString(y2) + ';' + color;
    }
}
