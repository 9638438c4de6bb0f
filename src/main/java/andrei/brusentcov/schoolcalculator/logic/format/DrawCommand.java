package andrei.brusentcov.schoolcalculator.logic.format;

import andrei.brusentcov.schoolcalculator.logic.DrawData;

import android.graphics.Canvas;

public abstract class DrawCommand {

    /**
     * Builds a command from the "name:data" text that each subclass's GetTextCommand produces.
     * Only the piece between the first and second ':' reaches Parse, so the data must not contain
     * ':'.
     */
    public static DrawCommand Get(String command)
    {
        String[] llData = command.split(":");
        String commandName = llData[0];
        String commandData = llData[1];

        DrawCommand drawCommand = null;

        if (commandName.equals(LineCommand.NAME))
            drawCommand = new LineCommand();
        else if (commandName.equals(TextCommand.NAME))
            drawCommand = new TextCommand();
        else if (commandName.equals(SymbolCommand.NAME))
            drawCommand = new SymbolCommand();
        else if(commandName.equals(ColorFillCommand.NAME))
            drawCommand = new ColorFillCommand();

        drawCommand.Parse(commandData);

        return drawCommand;
    }

    /**
     * Receives only the part after the name and colon.
     */
    protected abstract void Parse(String data);
    abstract public void Draw(Canvas canvas, float startX, float startY, DrawData data);
}
