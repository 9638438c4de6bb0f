/*
 * Keeps the calculator's scrolling history of solved tasks and draws it, the current input line
 * and a grid onto a canvas. Key presses go to NumericInputProcessor, whose callbacks call
 * SolveTask. For a division, that may first open a precision dialog. Solver then builds a Task,
 * which is prepended to Tasks, saved through the ORM and followed by a redraw request. Draw stores
 * the DrawData it receives, which scrolling and the top button depend on. It also pages older
 * tasks from the database when the last loaded one becomes visible.
 */
package andrei.brusentcov.schoolcalculator.logic;

import andrei.brusentcov.schoolcalculator.INotebook;
import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.logic.data.Task;
import andrei.brusentcov.schoolcalculator.logic.format.ColorFillCommand;
import andrei.brusentcov.schoolcalculator.logic.format.DrawCommand;
import andrei.brusentcov.schoolcalculator.logic.format.SymbolCommand;
import andrei.brusentcov.schoolcalculator.logic.format.TextCommand;
import andrei.brusentcov.schoolcalculator.views.DivDialog;
import andrei.brusentcov.schoolcalculator.views.DrawingSurfaceViewV2;
import andrei.brusentcov.schoolcalculator.views.MoreAppsDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.orm.query.Condition;
import com.orm.query.Select;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Notebook implements INotebook {
    final Activity Host;
    final Solver Solver;

    /**
     * Both callbacks run the same SolveTask with the division dialog enabled and hand its string
     * back to the processor.
     */
    NumericInputProcessor numericInputProcessor = new NumericInputProcessor(new NumericInputProcessor.IFeedback() {
        @Override
        public String onOperation(String input) {
            return SolveTask(input, true);
        }

        @Override
        public String onSolve(String input) {
            return SolveTask(input, true);
        }
    });

    /**
     * Newest task first: SolveTask inserts at index 0, and LoadHistory returns pages in descending
     * id order that are appended at the end.
     */
    ArrayList<Task> Tasks = new ArrayList<>();

    DrawingSurfaceViewV2 surfaceView;

    /**
     * Becomes false once a page returns fewer than SHORT_HISTORY_SIZE rows; after that LoadHistory
     * returns empty lists without querying.
     */
    boolean hasUnloadHistory = true;

    /**
     * Null until the first Draw call stores it; MoveScreenToDefaultLocation and SolveTask skip
     * scrolling while it is null.
     */
    DrawData drawData;

    boolean isProversionInstalled;

    final static int SHORT_HISTORY_SIZE = 50;

    /**
     * Loads the newest history page at construction; -1 means no id filter, and a failing load
     * leaves the history empty.
     */
    public Notebook(Activity parent) {
        Host = parent;
        isProversionInstalled = Helper.IsAppInstalled(C.PRO_VERSION_ID, Host);
        Solver = new Solver(parent);
        try {
            Tasks.addAll(LoadHistory(-1));
        } catch (Throwable err) {
        }
        removeAdsBitmapHolder = new BitmapHolder(parent, R.drawable.remove_ads_icon_green_2);
    }

    /**
     * Resets scrolling before forwarding the key, so the input line is in view when the key is
     * processed.
     */
    public void ButtonPress(char pressed) {
        MoveScreenToDefaultLocation();
        numericInputProcessor.Next(pressed);
    }

    /**
     * Scrolls to the bottom and shifts left only if the input line is wider than the screen.
     * Example: with a 1000 px width and 50 px lines, 20 input characters give 1000 - 23*50 = -150,
     * so the x offset is -150; 10 characters give +350, so the offset resets to 0.
     */
    private void MoveScreenToDefaultLocation() {
        if (drawData != null) {
            drawData.SetYOffset(0);
            float movement = drawData.Width - (numericInputProcessor.getLength() + 3) * drawData.GetLineHeight();
            if (movement < 0) {
                //move only if needed
                drawData.SetXOffset(movement);
            } else {
                drawData.SetXOffset(0);
            }

        }
    }

    /**
     * The flag is passed on as suggestDivisionDialog; redraw requests go through this instance's
     * surface view.
     */
    String SolveTask(String input, boolean allowRoudning) {
        Runnable redraw = new Runnable() {
            @Override
            public void run() {
                Redraw();
            }
        };

        return SolveTask(input, allowRoudning, drawData, Solver, Host, Tasks, redraw);
    }

    /**
     * Returns the new task's Result, or an empty string when a dialog was opened or anything
     * threw; the finally block requests a redraw on every path, including the early return after
     * opening the dialog.
     */
    public static String SolveTask(String input, boolean suggestDivisionDialog, DrawData drawData, Solver Solver, Activity Host, ArrayList<Task> Tasks, Runnable redraw) {
        try {
            // Only the first two pieces split on the division sign are used; "7÷2" gives left 7
            // and right 2. A zero divisor skips the dialog and falls through to the solver.
            if (suggestDivisionDialog && input.contains(String.valueOf(C.DIV))) {
                String[] numbers = input.split(String.valueOf(C.DIV));
                BigDecimal left = new BigDecimal(numbers[0]);
                BigDecimal right = new BigDecimal(numbers[1]);
                if (right.compareTo(BigDecimal.ZERO) != 0) {
                    // The quotient is floored to 100 decimal places, and toPlainString keeps it
                    // out of exponent notation so the zero-counting regex below can match.
                    BigDecimal solved = left.divide(right, 100, RoundingMode.FLOOR);
                    String solvedString = solved.toPlainString();
                    final DivDialog divDialog;
                    final Solver.Num solution = new Solver.Num(solved);
                    // count of leading zeros after the decimal point for results below one
                    int numberSign = 0;
                    // e.g. 1÷400 gives 0.0025000…; the regex captures "00", so numberSign is 2 and
                    // the dialog's minimum precision becomes 3.
                    if (solved.compareTo(BigDecimal.ONE) < 0) {
                        final Pattern pattern = Pattern.compile("0\\.(0*)\\d+");
                        Matcher matcher = pattern.matcher(solvedString);
                        if (matcher.matches()) {
                            numberSign = matcher.group(1).length();
                        }
                    }

                    // The dialog opens only when the Pow of Solver.Num is non-zero; otherwise the
                    // division is solved directly below.
                    if (solution.Pow != 0) {

                        DivDialog.Builder builder = new DivDialog.Builder(Host).setMinPrecision(numberSign + 1);
                        // Maximum precision is numberSign + 25 and the default is numberSign + 7,
                        // both capped by Pow; the task counts as simple when Pow is at most
                        // numberSign + 3. With numberSign 2 and Pow 40: minimum 3, maximum 27,
                        // default 9, not simple.
                        builder.setMaxPrecision(Math.min(solution.Pow, numberSign + 25));
                        builder.setPrecision(Math.min(solution.Pow, numberSign + 7))
                                .setisSimpleTask(solution.Pow <= numberSign + 3)
                                .build();
                        divDialog = builder.build();
                        divDialog.show();
                        // On dismiss, the chosen precision and operation type are written into the
                        // shared Solver, and the same input is solved again with the dialog
                        // disabled, so the second pass goes straight to Solver.Solve.
                        divDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Solver.DivisionPrecision = divDialog.getPrecision();
                                Solver.OperationType = divDialog.getOperationType();
                                SolveTask(input, false, drawData, Solver, Host, Tasks, redraw);
                            }
                        });
                        // The real result reaches Tasks later, through the dismiss listener.
                        return "";
                    }
                }
            }
            Task sample = Solver.Solve(input);
            if (drawData != null && sample.Height > drawData.Height / drawData.GetLineHeight()) {
                drawData.SetYOffset(drawData.GetLineHeight() * (sample.Height + 4) - drawData.Height);
                drawData.SetXOffset(0);
            }
            Tasks.add(0, sample);
            // A failed database save is ignored; the task still stays in memory for this session.
            try {
                sample.save();
            } catch (Throwable err) {
            }
            return sample.Result;

        } catch (Throwable error) {
            error.printStackTrace();
            return "";
        } finally {
            redraw.run();
        }
    }

    @Override
    public void SetSurfaceView(DrawingSurfaceViewV2 view) {
        surfaceView = view;
    }

    /**
     * Does nothing until SetSurfaceView has been called; it only raises the render thread's redraw
     * flag.
     */
    void Redraw() {
        if (surfaceView != null) {
            surfaceView.thread.setRedraw(true);
        }
    }

    /**
     * Returns up to SHORT_HISTORY_SIZE tasks with ids below beforeId, newest first; a beforeId of
     * zero or less means the newest page. Any error returns an empty list and leaves
     * hasUnloadHistory unchanged.
     */
    public List<Task> LoadHistory(long beforeId) {
        try {
            if (!hasUnloadHistory) return new ArrayList<>(0);
            Select<Task> select = Select.from(Task.class);
            if (beforeId > 0) {
                select.where(Condition.prop("id").lt(beforeId));
            }
            select.orderBy("id DESC").limit(Integer.toString(SHORT_HISTORY_SIZE));
            List<Task> list = select.list();
            hasUnloadHistory = list.size() == SHORT_HISTORY_SIZE;
            return list;
        } catch (Throwable err) {
            return new ArrayList<>(0);
        }

    }

    @Override
    public void Draw(Canvas canvas, DrawData drawData) {
        this.drawData = drawData;
        canvas.save();
        canvas.translate(drawData.GetXOffset(), drawData.GetYOffset());
        float lineHeight = drawData.GetLineHeight();

        int maxWidth = 0;
        float maxHeight = drawData.Width;
        float screenBottomToTopHeight = drawData.Height;
        Paint paint = drawData.GetPaints().GridPaint;
        canvas.drawColor(Color.WHITE);
        int verticalIndex = 1;
        maxWidth = Math.max(DrawCurrentInput(canvas, drawData, lineHeight, 0, screenBottomToTopHeight, verticalIndex, numericInputProcessor), maxWidth);
        int fromLine = (int) Math.floor(drawData.GetYOffset() / drawData.GetLineHeight());
        int toLine = fromLine + (int) Math.ceil(drawData.Height / drawData.GetLineHeight());
        ArrayList<Task> linesToDraw = new ArrayList<>();
        ArrayList<PointF> linesToDrawPoints = new ArrayList<>();

        int len = Tasks.size();
        int ind = 0;

        while (ind < len) {
            Task task = Tasks.get(ind++);
            if (verticalIndex > toLine) break;
            verticalIndex += task.Height + 1; // +1 for empty space
            maxWidth = Math.max(task.Width, maxWidth);
            // Tasks below fromLine still add to the running index and to maxWidth, but they get no
            // draw position.
            if (verticalIndex >= fromLine) {
                linesToDraw.add(task);
                linesToDrawPoints.add(new PointF(0 + lineHeight, (screenBottomToTopHeight - verticalIndex * lineHeight)));
                // the last loaded task is visible - load the next page of history
                if (ind == Tasks.size()) {
                    try {
                        // Pages by the id of the oldest loaded task; len is refreshed so the loop
                        // carries on into the new page in the same frame.
                        Tasks.addAll(LoadHistory(Tasks.get(Tasks.size() - 1).getId()));
                        len = Tasks.size();
                    } catch (Throwable error) {
                        //do nothing - view can not load more
                    }
                }
            }
        }

        // Adds four cells of margin, then limits the x offset so the view cannot scroll past the
        // widest content; e.g. 30 cells at 50 px on a 1000 px screen allow 34*50 - 1000 = 700 px
        // of scrolling.
        maxWidth += 4;
        float movement = (maxWidth) * drawData.GetLineHeight() - drawData.Width;
        if (drawData.GetXOffset() * -1 > movement) {
            drawData.SetXOffset(movement * -1);
        }
        // The grid covers at least the screen width in cells, and more when the content is wider.
        int maxWidthCells = Math.max((int) Math.ceil(drawData.Width / drawData.GetLineHeight()), maxWidth);

        // Horizontal rules run from fromLine to two lines past toLine, so they fill the screen
        // after the vertical translation.
        for (int h = fromLine; h <= toLine + 2; h++) {
            float from = screenBottomToTopHeight - h * lineHeight;
            float to = screenBottomToTopHeight - h * lineHeight;
            canvas.drawLine(0, from, maxWidthCells * lineHeight, to, paint);
        }

        // Vertical rules start one line above the first visible line and run a screen height plus
        // two lines, matching the band the translation brings into view.
        for (int w = 0; w < maxWidthCells; w++) {
            float from = w * lineHeight + 0;
            float to = w * lineHeight + 0;
            float offset = (-1 - fromLine) * lineHeight;
            canvas.drawLine(from, offset, to, screenBottomToTopHeight + offset + 2 * lineHeight, paint);
        }

        for (int task = 0; task < linesToDraw.size(); task++) {
            PointF position = linesToDrawPoints.get(task);
            DrawTask(canvas, position.x, position.y, drawData, linesToDraw.get(task));
        }
        // Restored before the ad button, so the button is drawn in screen coordinates and does not
        // scroll.
        canvas.restore();
        if (!isProversionInstalled) {
            DrawRemoveAds(canvas);
        }
    }


    /**
     * Builds a temporary one-line Task from command strings: a white fill, a '>' prompt one cell
     * left of the origin, and the input text. The fill is max(size, screen cells * 4) cells wide.
     * Returns the width in cells, input length plus 3, for the content-width calculation.
     */
    public static int DrawCurrentInput(Canvas canvas, DrawData drawData, float lineHeight, float startFromLeft, float screenBottomToTopHeight, int verticalIndex, NumericInputProcessor numericInputProcessor) {
        Task input = new Task();
        input.Height = 1;
        input.Width = numericInputProcessor.getLength() + 3;
        int size = input.Width;
        input.Data = (ColorFillCommand.GetTextCommand(Color.WHITE, 0, (int) Math.max(size, drawData.Width / drawData.GetLineHeight() * 4), Color.WHITE, "c1") +
                " " +
                SymbolCommand.GetTextCommand(-1f, 0f, '>', "c2") +
                " " +
                TextCommand.GetTextCommand(0, 0, numericInputProcessor.toString()) +
                " "
        );
        DrawTask(canvas, startFromLeft + lineHeight, screenBottomToTopHeight - lineHeight * verticalIndex, drawData, input);
        return size;
    }

    /**
     * Task.Data is a space-separated list of command tokens, each parsed by DrawCommand.Get and
     * drawn from the same origin; trailing spaces add no tokens because split drops trailing empty
     * strings.
     */
    public static void DrawTask(Canvas canvas, float startFromLeft, float screenBottomToTopHeight, DrawData drawData, Task task) {
        String[] commands = task.Data.split(" ");
        for (String elem : commands) {
            DrawCommand.Get(elem).Draw(canvas, startFromLeft, screenBottomToTopHeight, drawData);
        }
    }

    @Override
    public void Touch(float x, float y, DrawData data) {
        RectF rect = getTopButtonRect();
        if (rect.contains(x, y)){
            ShowBuyProMessage(Host);
        }
    }

    @Override
    public void ClearHistory() {
        // Clears only the in-memory list; saved rows and hasUnloadHistory are left as they were.
        Tasks.clear();
        Redraw();
    }

    /**
     * Cached pixel size from the top_button_size dimension; zero means it has not been read yet.
     */
    int recommendedTopButtonSize = 0;

    protected RectF getTopButtonRect() {
        if (recommendedTopButtonSize == 0) {
            recommendedTopButtonSize = Host.getResources().getDimensionPixelSize(R.dimen.top_button_size);
        }
        return getTopButtonRect(recommendedTopButtonSize, drawData);
    }

    /**
     * A square in the top-right corner, at most a third of the shorter screen side, inset by a
     * tenth of its size. On a 1080x1920 screen with size 150: maxSize 360, padding 15, rect from
     * 915,15 to 1065,165. A null drawData throws, and the empty RectF returned contains no point,
     * so touches miss it.
     */
    public static RectF getTopButtonRect(int recommendedTopButtonSize, DrawData drawData) {
        try {
            float left = drawData.Width;
            float top = drawData.Height;

            float size = recommendedTopButtonSize;
            // the button is at most a third of the smaller screen side
            float maxSize = Math.min(left, top) / 3;
            if (size > maxSize) {
                size = maxSize;
            }

            float padding = size / 10;
            return new RectF(left - size - padding, padding, left - padding, size + padding);
        } catch (Throwable err) {
            //ignore any draw errors - just don't draw anything
            return new RectF();
        }
    }

    /**
     * Builds a single-entry ad list for the pro version from string and drawable resources and
     * shows it in MoreAppsDialog.
     */
    public static void ShowBuyProMessage(Activity activity) {
        final Resources res = activity.getResources();
        MoreAppsDialog.AppAdData[] ad = {
                new MoreAppsDialog.AppAdData(res, R.string.pro_app_name, R.drawable.pro_vesrion_icon, R.drawable.pro_version_bg, R.string.ProVersionAppId, R.string.ProVersionYouTubeVideoId, R.string.pro_app_description)
        };
        new MoreAppsDialog(activity, ad, true).show();
    }

    protected final BitmapHolder removeAdsBitmapHolder;

    public void DrawRemoveAds(Canvas canvas) {
        DrawRemoveAds(canvas, removeAdsBitmapHolder, drawData, getTopButtonRect());
    }

    /**
     * Draws nothing while the bitmap cannot be loaded, and hasBitmap retries the decode on each
     * call; a null source rect scales the whole bitmap into the position rect.
     */
    public static void DrawRemoveAds(Canvas canvas, BitmapHolder bitmapHolder, DrawData drawData, RectF position) {
        if (!bitmapHolder.hasBitmap()) {
            return;
        }
        canvas.drawBitmap(bitmapHolder.getBitmap(), null, position, drawData.GetPaints().TextPaint);
    }
}
