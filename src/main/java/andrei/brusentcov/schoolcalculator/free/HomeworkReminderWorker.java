/*
 * Binds the shared ReminderWorker to this build by naming MainActivity as the activity it returns
 * from getMainActivityClass.
 */
package andrei.brusentcov.schoolcalculator.free;

import andrei.brusentcov.schoolcalculator.MainActivity;
import andrei.brusentcov.schoolcalculator.logic.reminders.ReminderWorker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.WorkerParameters;

/**
 * The free build's reminder: its notification opens MainActivity.
 */
public class HomeworkReminderWorker extends ReminderWorker {
    /**
     * WorkManager's default factory builds workers through this public two-argument constructor,
     * so its signature has to stay as it is.
     */
    public HomeworkReminderWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Class<? extends AppCompatActivity> getMainActivityClass() {
        return MainActivity.class;
    }
}
