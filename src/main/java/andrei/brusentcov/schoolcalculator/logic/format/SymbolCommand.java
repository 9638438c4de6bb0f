package andrei.brusentcov.schoolcalculator.logic.format;

import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.Paints;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws one character at a grid position. The position is a float, so unlike line and text
 * commands a symbol can sit between cells.
 */
public class SymbolCommand extends DrawCommand {
    public static final String NAME = "s";
    public static final String Color1 = "c1";
    public static final String Color2 = "c2";
    public static final String Color3 = "c3";

    float x1;
    float y1;
    char symbol;
    String color;

    @Override
    public void Parse(String data)
    {
        String[] llData = data.split(";");
        x1 = Float.parseFloat(llData[0]);
        y1 = Float.parseFloat(llData[1]);
        // Only the first character of the third field is kept. The symbol must not be ';', or the
        // fields shift when split.
        symbol = llData[2].charAt(0);
        color = llData[3];
    }

    @Override
    public void Draw(Canvas canvas, float startX, float startY, DrawData data)
    {
        Paints paints = data.GetPaints();
        Paint paint = null;
        if(color.equals(Color1))
            paint = paints.Symbol1Paint;
        if(color.equals(Color2))
            paint = paints.Symbol2Paint;
        if(color.equals(Color3))
            paint = paints.Symbol3Paint;

        DrawSymbol(symbol, canvas, startX, startY, x1, y1, data, paint);
    }

    public static void DrawSymbol(char symbol, Canvas canvas, float startX, float startY, float x1, float y1, DrawData drawData, Paint symbolPaint)
    {
        float lineHeight = drawData.GetLineHeight();

        // The baseline is nudged 0.22 lines right and 1/6 line up. With lineHeight 60 that is 13.2
        // px right and 10 px up from the grid point.
        canvas.drawText(Character.toString(symbol),
                startX + x1 * lineHeight + 0.22f * lineHeight,
                startY + y1 * lineHeight - lineHeight / 6f,
                symbolPaint);
    }

    public static String GetTextCommand(float x1, float y1, char symbol, String color)
    {
        // Float.toString keeps fractions, so 1.5 is written as "1.5", which Parse reads back with
        // Float.parseFloat.
        return NAME + ':' + Float.toString(x1) + ';' + Float.toString(y1) + ';' + symbol + ';' + color;
    }
}
