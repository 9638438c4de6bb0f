/*
 * Robolectric checks of the daily homework reminder: opening MainActivity must enqueue it, a
 * direct run of the worker must notify or stay quiet and then reschedule or cancel, Schedule must
 * pick the right delay, and isHollyDay must follow the locale's table. The helpers read
 * WorkManager's unique work named ReminderWorker.workTag, and each check inspects the first entry,
 * so there is expected to be one live entry per name. Tests change the default locale and the
 * static MainActivity.IsActive flag, and the worker's behaviour depends on both.
 */
package andrei.brusentcov.schoolcalculator.logic.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.schoolcalculator.Host;
import andrei.brusentcov.schoolcalculator.MainActivity;
import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.free.HomeworkReminderWorker;
import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * The daily homework reminder: its schedule, its run and its holidays.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    final Context context = Host.context();
    Locale locale;

    @Before
    public void setUp() {
        // Tests replace the default locale, which chooses the holiday table, so the current one is
        // saved here and restored in tearDown for later tests.
        locale = Locale.getDefault();
        // scheduled(), dueAt() and the worker run all go through WorkManagerImpl.getInstance, so
        // WorkManager must be set up before any test body runs.
        Host.initWorkManager();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    List<WorkInfo> scheduled() throws Exception {
        // get() blocks on the future. The unique work name and the tag checked in the first test
        // are the same string.
        return WorkManagerImpl.getInstance(context).getWorkInfosForUniqueWork(ReminderWorker.workTag).get();
    }

    long dueAt() throws Exception {
        WorkSpec spec = WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao()
                .getWorkSpec(scheduled().get(0).getId().toString());
        // Absolute due time in epoch milliseconds: the period start plus the initial delay. For
        // example, work enqueued at 13:00 with a two-hour delay gives 15:00.
        return spec.periodStartTime + spec.initialDelay;
    }

    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    void run() {
        // Runnable::run executes on the calling thread, so doWork and anything it hands to these
        // executors finish before run() returns, and the assertions need no waiting.
        Executor now = Runnable::run;
        // The worker gets a fresh id, no input data, no tags and a run attempt count of 0, as if
        // the scheduler had started it for the first time.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, now, new WorkManagerTaskExecutor(now),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        // doWork is called directly and its result is ignored. Only the side effects are checked:
        // posted notifications and the state of the unique work.
        new HomeworkReminderWorker(context, parameters).doWork();
    }

    @Test
    public void mainActivitySchedulesTheReminderForThreeOClock() throws Exception {
        ActivityController<MainActivity> controller = Host.launch();
        assertEquals(WorkInfo.State.ENQUEUED, scheduled().get(0).getState());
        assertTrue(scheduled().get(0).getTags().contains(ReminderWorker.workTag));
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(dueAt());
        assertEquals(15, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, due.get(Calendar.MINUTE));
        // The due time must fall within one day from now, so the next 15:00 is chosen and not a
        // later one.
        assertTrue(dueAt() - System.currentTimeMillis() <= ReminderWorker.MILLS_IN_DAY);
        Host.stop(controller);
    }

    @Test
    public void runShowsTheNotificationAndReschedules() throws Exception {
        // a locale without a holiday table: any date will do
        Locale.setDefault(new Locale("en"));
        // IsActive is static, so it is cleared explicitly rather than relying on what earlier
        // tests left behind.
        MainActivity.IsActive = false;
        run();
        // Exactly one notification is expected. It must carry the reminder channel, the app name
        // as title, the reminder text, the school icon and a tap intent that opens MainActivity.
        assertEquals(1, notifications().size());
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals(ReminderWorker.NOTIFICATION_CHANNEL_ID, notification.getChannelId());
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.reminder_message), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_school, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // After notifying, the worker puts the same unique work back in the queue for the next
        // day.
        assertEquals(WorkInfo.State.ENQUEUED, scheduled().get(0).getState());
    }

    @Test
    public void noNotificationWhileTheAppIsInFrontOrOnHoliday() throws Exception {
        Locale.setDefault(new Locale("en"));
        ActivityController<MainActivity> controller = Host.launch();
        // With MainActivity in front, the run is expected to post nothing but still reschedule.
        assertTrue(MainActivity.IsActive);
        run();
        assertEquals(0, notifications().size());
        assertEquals(WorkInfo.State.ENQUEUED, scheduled().get(0).getState());
        Host.stop(controller);
        assertFalse(MainActivity.IsActive);

        // The setting is saved because run() hands the worker only the context, so the worker can
        // see the change only through stored data.
        ApplicationData data = ApplicationData.Load(context);
        data.IsReminderEnabled = false;
        data.save();
        run();
        assertEquals(0, notifications().size());
        // With the reminder disabled, the run cancels the unique work instead of rescheduling it.
        assertEquals(WorkInfo.State.CANCELLED, scheduled().get(0).getState());
    }

    @Test
    public void scheduleDelays() throws Exception {
        ApplicationData data = ApplicationData.getEmptyApplicationData(context);
        long before = System.currentTimeMillis();
        // Passing true asks for a retry. The due time must be one hour after the call, with 5
        // seconds allowed for the time the call itself takes.
        ReminderWorker.Schedule(data, context, true, HomeworkReminderWorker.class);
        long retry = dueAt() - before;
        assertTrue(retry >= ReminderWorker.MILLS_IN_HOUR && retry < ReminderWorker.MILLS_IN_HOUR + 5000);

        ReminderWorker.Schedule(data, context, false, HomeworkReminderWorker.class);
        // A normal schedule replaces the retry: exactly one entry stays enqueued, and it is due at
        // 15:00.
        assertEquals(1, scheduled().stream().filter(info -> info.getState() == WorkInfo.State.ENQUEUED).count());
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(dueAt());
        assertEquals(15, due.get(Calendar.HOUR_OF_DAY));

        data.IsReminderEnabled = false;
        ReminderWorker.Schedule(data, context, false, HomeworkReminderWorker.class);
        // Scheduling with the reminder disabled cancels the work instead of enqueuing it.
        assertEquals(WorkInfo.State.CANCELLED, scheduled().get(0).getState());
    }

    /**
     * Builds noon of the given month-day in the current year, so "01-05" becomes 12:00 on January
     * 5 of this year, parsed in the default time zone. Noon keeps the date away from the edges of
     * the day.
     */
    static boolean holiday(String language, String country, String date) throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return ReminderWorker.isHollyDay(new Locale(language, country),
                new SimpleDateFormat("MM-dd-yyyy HH:mm").parse(date + "-" + year + " 12:00"));
    }

    @Test
    public void holidayTables() throws Exception {
        assertTrue(holiday("ru", "RU", "01-05"));
        assertTrue(holiday("uk", "UA", "12-31"));
        assertFalse(holiday("ru", "RU", "12-17"));
        assertFalse(holiday("ru", "RU", "01-09"));
        // a Slavic language wins over the country
        assertTrue(holiday("ru", "DE", "06-01"));
        assertTrue(holiday("de", "DE", "12-24"));
        // Locale upper-cases the country code, so "fr" is looked up as "FR".
        assertTrue(holiday("fr", "fr", "07-14"));
        assertFalse(holiday("de", "DE", "06-06"));
        assertTrue(holiday("en", "US", "06-01"));
        assertFalse(holiday("en", "US", "08-07"));
        assertTrue(holiday("ja", "JP", "08-15"));
        // With an empty country and a language that has no table of its own, no date counts as a
        // holiday, not even New Year's Day.
        assertFalse(holiday("en", "", "01-01"));
        assertTrue(holiday("en", "GB", "12-25"));
        assertTrue(holiday("el", "GR", "07-01"));
    }
}
