package andrei.brusentcov.schoolcalculator;

import static org.junit.Assert.assertEquals;

import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;
import andrei.brusentcov.schoolcalculator.logic.data.Task;

import com.orm.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void keyboardSolvesAndSavesTheTask() {
        ActivityController<MainActivity> controller = Host.start();
        Host.press(controller.get(), "25×4=");
        List<Task> tasks = Select.from(Task.class).list();
        assertEquals(1, tasks.size());
        assertEquals("100", tasks.get(0).Result);
        Host.stop(controller);
    }

    @Test
    public void startsAreCountedInOneRow() {
        for (int i = 0; i < 3; i++)
            Host.stop(Host.start());
        assertEquals(1, Select.from(ApplicationData.class).list().size());
        assertEquals(3, ApplicationData.Load(Host.context()).TimesLunched);
    }
}
