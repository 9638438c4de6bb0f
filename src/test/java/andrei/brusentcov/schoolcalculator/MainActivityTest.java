/*
 * Checks MainActivity's start-up effects through Host: a keyed task is solved and stored as a Task
 * row, repeated starts keep a single ApplicationData row whose start count grows, and the launch
 * prompt changes with the EEA flag and the saved count.
 */
package andrei.brusentcov.schoolcalculator;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;
import andrei.brusentcov.schoolcalculator.logic.data.Task;
import andrei.brusentcov.schoolcalculator.views.MoreAppsDialog;
import andrei.brusentcov.schoolcalculator.views.RateDialog;
import andrei.brusentcov.smartads.SmartinterstitialActivity;

import android.app.Dialog;
import android.content.Context;

import com.google.ads.consent.ConsentInformation;

import com.orm.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void keyboardSolvesAndSavesTheTask() {
        ActivityController<MainActivity> controller = Host.start();
        // × is the multiplication key's label; = solves and saves the task.
        Host.press(controller.get(), "25×4=");
        List<Task> tasks = Select.from(Task.class).list();
        assertEquals(1, tasks.size());
        assertEquals("100", tasks.get(0).Result);
        Host.stop(controller);
    }

    @Test
    public void startsAreCountedInOneRow() {
        // Three full start and stop cycles, each running ShowLaunchPrompt once and adding one to
        // the saved count.
        for (int i = 0; i < 3; i++)
            Host.stop(Host.start());
        assertEquals(1, Select.from(ApplicationData.class).list().size());
        assertEquals(3, ApplicationData.Load(Host.context()).TimesLunched);
    }

    static boolean shown(Class<? extends Dialog> type) {
        // ShadowDialog keeps every dialog shown so far in the test, not only the latest.
        return ShadowDialog.getShownDialogs().stream().anyMatch(type::isInstance);
    }

    @Test
    public void launchPrompt() {
        // in the EEA or unknown: more apps
        ActivityController<MainActivity> controller = Host.start();
        assertTrue(shown(MoreAppsDialog.class));
        Host.stop(controller);

        // elsewhere, from the second start: the house advert
        Host.context().getSharedPreferences(ConsentInformation.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(ConsentInformation.IN_EEA_OR_UNKNOWN, false).commit();
        // This is the second start, so the count saved by the first makes the interstitial
        // possible; its launch shows as the next started activity.
        controller = Host.start();
        assertEquals(SmartinterstitialActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        Host.stop(controller);

        // from 20 starts the rate prompt is certain
        ApplicationData data = ApplicationData.Load(Host.context());
        // The saved row is overwritten so that the next start's Load reads 20.
        data.TimesLunched = 20;
        data.save();
        controller = Host.start();
        assertTrue(shown(RateDialog.class));
        Host.stop(controller);
    }
}
