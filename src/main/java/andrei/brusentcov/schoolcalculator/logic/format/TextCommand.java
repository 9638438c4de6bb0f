package andrei.brusentcov.schoolcalculator.logic.format;

import andrei.brusentcov.schoolcalculator.logic.DrawData;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a string one character per grid cell, starting at cell (x1, y1), all with TextPaint.
 */
public class TextCommand extends DrawCommand {
    public static final String NAME = "text";

    int x1;
    int y1;
    char[] text;

    @Override
    public void Parse(String data)
    {
        String[] llData = data.split(";");
        x1 = Integer.parseInt(llData[0]);
        y1 = Integer.parseInt(llData[1]);
        // Text must not contain ';'; anything after one is lost when the fields are split.
        text = llData[2].toCharArray();
    }

    @Override
    public void Draw(Canvas canvas, float startX, float startY, DrawData data)
    {
        DrawText(text, canvas, startX, startY, x1, y1, data, data.GetPaints().TextPaint);
    }

    public static void DrawText(char[] text, Canvas canvas, float startX, float startY, float x1, float y1, DrawData drawData, Paint textPaint)
    {
        float lineHeight = drawData.GetLineHeight();

        // a decimal point does not take its own cell
        int shift = 0;

        // Example "1.5" at x1 = 0: '1' fills cell 0, '.' is drawn at 1 - 0.15 = 0.85 lines, and
        // '5' then fills cell 1 rather than cell 2.
        for(int i = 0; i < text.length; i++)
            if(text[i] == '.') {
                canvas.drawText(Character.toString(text[i]),
                        startX + x1 * lineHeight + (i + shift) * lineHeight - 0.15f * lineHeight,
                        startY + y1 * lineHeight - lineHeight / 9f,
                        textPaint);
                // Decremented after the dot is drawn, so the dot uses the unshifted index and only
                // later characters move left.
                shift--;
            }
            else
            {
                canvas.drawText(Character.toString(text[i]),
                        startX + x1 * lineHeight + (i + shift) * lineHeight + 0.22f * lineHeight,
                        startY + y1 * lineHeight - lineHeight / 9f,
                        textPaint);
            }
    }

    /**
     * Same layout with the cell size multiplied by separatorMultiplier. The x1/y1 offsets and the
     * vertical nudge scale too, so 0.5 halves all of them.
     */
    public static void DrawText(char[] text, Canvas canvas, float startX, float startY, float x1, float y1, DrawData drawData, Paint textPaint, float separatorMultiplier)
    {
        float lineHeight = drawData.GetLineHeight() * separatorMultiplier;

        int shift = 0;

        for(int i = 0; i < text.length; i++)
            if(text[i] == '.') {
                canvas.drawText(Character.toString(text[i]),
                        startX + x1 * lineHeight + (i + shift) * lineHeight - 0.15f * lineHeight,
                        startY + y1 * lineHeight - lineHeight / 9f,
                        textPaint);
                shift--;
            }
            else
            {
                canvas.drawText(Character.toString(text[i]),
                        startX + x1 * lineHeight + (i + shift) * lineHeight + 0.22f * lineHeight,
                        startY + y1 * lineHeight - lineHeight / 9f,
                        textPaint);
            }
    }

    public static String GetTextCommand(int x1, int y1, String text)
    {
        // Empty or null text becomes a no-break space. With an empty third field the command would
        // end in ';', split would drop the trailing empty string, and Parse would fail reading
        // llData[2].
        return NAME + ':' + Integer.toString(x1) + ';' + Integer.toString(y1) + ';' + ((text == null || text.length() == 0) ? "\u00A0" : text);
    }
}
