/*
 * Drives the full notebook through MainActivity's keys under Robolectric, per locale. start
 * applies the locale qualifiers before Host.start and takes the Notebook from the surface view;
 * solve types keys and returns Tasks.get(0), the newest task. Assertions read Task.Result and
 * Task.Data, whose text entries the tests treat as text:column;row;string. A division first opens
 * a DivDialog that ok confirms before the task exists. The @After method stops whichever activity
 * is current.
 */
package andrei.brusentcov.schoolcalculator.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.schoolcalculator.Host;
import andrei.brusentcov.schoolcalculator.MainActivity;
import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;
import andrei.brusentcov.schoolcalculator.logic.data.Task;
import andrei.brusentcov.schoolcalculator.views.DivDialog;
import andrei.brusentcov.schoolcalculator.views.DrawingSurfaceViewV2;
import andrei.brusentcov.schoolcalculator.views.SettingsDialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.orm.query.Select;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Typing, sums, products, divisions, the division dialog and history, from MainActivity's keys.
 */
@RunWith(RobolectricTestRunner.class)
public class SolvingTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * The same Notebook the surface draws, reached through the view so assertions see the live
     * task list.
     */
    Notebook notebook;

    void start(String qualifiers) {
        // Qualifiers are set before the activity is built so its resources follow the locale.
        RuntimeEnvironment.setQualifiers(qualifiers);
        controller = Host.start();
        activity = controller.get();
        notebook = (Notebook) ((DrawingSurfaceViewV2) activity.findViewById(R.id.surface)).getNotebook();
    }

    @After
    public void stop() {
        Host.stop(controller);
    }

    Task solve(String keys) {
        Host.press(activity, keys);
        return notebook.Tasks.get(0);
    }

    DivDialog divDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DivDialog);
        assertTrue(dialog.isShowing());
        return (DivDialog) dialog;
    }

    void ok(DivDialog dialog) {
        dialog.findViewById(R.id.btnOK).performClick();
        // Idles the main looper so work posted by the OK click has run and the task exists before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void operatorAfterSecondOperandSolvesAndContinues() {
        start("en-rUS");
        // Pressing × after 7+8 solves the pending sum at once and keeps 15 as the first operand of
        // the next task.
        assertEquals("15", solve("7+8×").Result);
        assertEquals("15×", notebook.numericInputProcessor.toString());
        Host.press(activity, "2=");
        assertEquals("30", notebook.Tasks.get(0).Result);
        // Both tasks were saved, one per solved expression.
        assertEquals(2, Select.from(Task.class).list().size());
    }

    @Test
    public void columnAdditionAlignsDecimalPoints() {
        start("en-rUS");
        Task task = solve("12.5+7.25=");
        // With the first field as column, 12 fills columns 1 and 2 and 7 column 2, so both points
        // fall in column 3, as does the point of 19.75.
        assertEquals("19.75", task.Result);
        // the points stand in one column: two digits before each, one of them blank for 7.25
        assertTrue(task.Data.contains("text:1;0;12.5 text:2;1;7.25 text:1;2;19.75"));
    }

    @Test
    public void negativeDifferenceGetsTheDash() {
        start("en-rUS");
        Task task = solve("3–10=");
        // Result keeps the ASCII minus, while the difference drawn on row 2 uses the dash
        // character.
        assertEquals("-7", task.Result);
        assertTrue(task.Data.contains("text:1;2;–7"));
    }

    @Test
    public void multiplicationSetsTrailingZerosAside() throws Exception {
        start("en-rUS");
        Task task = solve("1200×30=");
        assertEquals("36000", task.Result);
        // 12, 3 and 36 end in column 2; the zeros hang to the right
        assertTrue(task.Data.contains("text:1;0;1200 text:2;1;30 text:1;2;36000"));
        // a zero written with a point has no zeros to set aside; solved off the main thread, so a
        // loop that never ends fails here by timing out instead of hanging the run
        FutureTask<Task> zero = new FutureTask<>(() -> notebook.Solver.Solve("0.0×5"));
        Thread thread = new Thread(zero);
        // A daemon thread does not keep the JVM alive if it is still running after the timeout.
        thread.setDaemon(true);
        thread.start();
        assertEquals("0.0", zero.get(20, TimeUnit.SECONDS).Result);
    }

    @Test
    public void multiplicationSkipsZeroRowsAndDrawsASingleRowOnce() {
        start("en-rUS");
        Task task = solve("105×203=");
        assertEquals("21315", task.Result);
        // No entry has the text 0: the middle digit of 203 gives no partial-product row.
        assertFalse(task.Data.contains(";0 "));
        // Five rows: 105, 203, the partials 315 and 210, and 21315.
        assertEquals(5, task.Height);
        task = solve("25×4=");
        // 25×4 has one partial product, 100, equal to the result, so it is written only once;
        // splitting with limit -1 counts every occurrence.
        assertEquals(1, task.Data.split("100", -1).length - 1);
    }

    @Test
    public void divisionByZeroWritesTheError() {
        start("en-rUS");
        Task task = solve("5÷0=");
        // The error string from resources follows the expression directly.
        assertTrue(task.Data.contains("5÷0=" + activity.getString(R.string.error)));
    }

    @Test
    public void repeatingDecimalIsMarked() {
        start("en-rUS");
        Host.press(activity, "1÷3=");
        DivDialog dialog = divDialog();
        Spinner spinner = dialog.findViewById(R.id.precisionSpinner);
        // from the first significant digit, 1, to 25, then 100
        assertEquals(26, spinner.getCount());
        assertEquals(100, spinner.getItemAtPosition(25));
        // Position 4 is precision 5, so the quotient keeps five digits: 0.33333.
        spinner.setSelection(4);
        ok(dialog);
        Task task = notebook.Tasks.get(0);
        assertEquals("0.33333", task.Result);
        // The repeating digit is marked with a fill, and 0.3 stands on row 0 from column 2.
        assertTrue(task.Data.contains("color_fill"));
        assertTrue(task.Data.contains("text:2;0;0.3 "));
    }

    @Test
    public void remainderIsWrittenInEnglishAndGermanLayouts() {
        for (String locale : new String[]{"en-rUS", "de-rDE", "ru-rRU"}) {
            // Tears down the previous locale's activity before starting the next, since the @After
            // method only stops the last one.
            if (controller != null)
                stop();
            start(locale);
            Host.press(activity, "17÷5=");
            DivDialog dialog = divDialog();
            dialog.findViewById(R.id.radioMod).performClick();
            // A remainder answer has no decimals, so the precision row is hidden.
            assertEquals(View.GONE, dialog.findViewById(R.id.rlPrecision).getVisibility());
            ok(dialog);
            Task task = notebook.Tasks.get(0);
            assertEquals("3", task.Result);
            // 17÷5 is 3 remainder 2; the English and German layouts write r2 and the Russian one
            // does not. The locale serves as the failure message.
            assertEquals(locale, !locale.startsWith("ru"), task.Data.contains("r2"));
        }
    }

    @Test
    public void layoutFollowsTheLocale() {
        start("en-rUS");
        // English: the divisor stands left of the dividend
        assertTrue(solve("8÷4=").Data.startsWith("text:2;1;8 text:1;1;4 "));
        stop();
        start("de-rDE");
        // German puts ÷4 on row 0 and writes the quotient as =2.
        assertTrue(solve("8÷4=").Data.contains("text:2;0;÷4 "));
        assertTrue(notebook.Tasks.get(0).Data.contains("=2"));
        stop();
        start("ru-rRU");
        // default: the divisor right of the dividend, the quotient under it
        assertTrue(solve("8÷4=").Data.startsWith("text:1;0;8 text:2;0;4 "));
    }

    @Test
    public void decimalOperandsAreScaledFirst() {
        start("en-rUS");
        Host.press(activity, "2.53÷0.5=");
        // Confirms the dialog with its defaults.
        ok(divDialog());
        Task task = notebook.Tasks.get(0);
        // Both operands are multiplied by 100, for the two decimals of 2.53, giving 253÷50 = 5.06.
        assertTrue(task.Data.contains("2.53÷0.5=253÷50"));
        assertEquals("5.06", task.Result);
    }

    @Test
    public void remainderChoiceIsRememberedAndReachesTheSolver() {
        start("en-rUS");
        Host.press(activity, "7÷2=");
        DivDialog dialog = divDialog();
        // 3.5 has a single decimal: no precision to choose
        assertEquals(View.GONE, dialog.findViewById(R.id.rlPrecision).getVisibility());
        // Choosing remainder gives 3 for 7÷2 and is saved to ApplicationData.
        dialog.findViewById(R.id.radioMod).performClick();
        ok(dialog);
        assertEquals("3", notebook.Tasks.get(0).Result);
        assertTrue(ApplicationData.Load(activity).IsIntegerDivision);

        Host.press(activity, "9÷2=");
        dialog = divDialog();
        // The next dialog opens with the saved choice already selected.
        assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.radioMod)).isChecked());
        dialog.findViewById(R.id.radioDiv).performClick();
        // a simple task keeps the precision row hidden after the switch back
        assertEquals(View.GONE, dialog.findViewById(R.id.rlPrecision).getVisibility());
        ok(dialog);
        // Switching back to plain division gives 4.5 and clears the saved flag.
        assertEquals("4.5", notebook.Tasks.get(0).Result);
        assertFalse(ApplicationData.Load(activity).IsIntegerDivision);
    }

    @Test
    public void historyLoadsTheNewestPageThenOlderOnes() {
        // 55 rows are saved before the activity starts, so the notebook starts from an existing
        // history.
        for (int i = 1; i <= 55; i++) {
            Task task = new Task();
            task.Height = 1;
            task.Width = 2;
            task.Data = "text:0;0;" + i;
            task.Result = Integer.toString(i);
            task.save();
        }
        start("en-rUS");
        // Only the newest 50 load at first, the newest at index 0, and the flag records that older
        // rows remain.
        assertEquals(50, notebook.Tasks.size());
        assertEquals("55", notebook.Tasks.get(0).Result);
        assertTrue(notebook.hasUnloadHistory);

        DrawData drawData = new DrawData(activity);
        drawData.Width = 300;
        drawData.Height = 300;
        // Drawing with an offset of 100 line heights pulls in the remaining five, with the oldest
        // last.
        drawData.SetYOffset(drawData.GetLineHeight() * 100);
        notebook.Draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)), drawData);
        assertEquals(55, notebook.Tasks.size());
        assertEquals("1", notebook.Tasks.get(54).Result);
        assertFalse(notebook.hasUnloadHistory);
    }

    @Test
    public void clearHistoryDeletesTheRows() {
        start("en-rUS");
        solve("2+2=");
        // Opened with the test's notebook, the same one the activity uses.
        new SettingsDialog(activity, notebook).show();
        // Clearing deletes the stored Task rows, empties the in-memory list and shows a confirming
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClearHistory).performClick();
        assertEquals(0, Select.from(Task.class).list().size());
        assertEquals(0, notebook.Tasks.size());
        assertEquals(activity.getString(R.string.history_cleared_message), ShadowToast.getTextOfLatestToast());
    }
}
