package andrei.brusentcov.schoolcalculator.logic.reminders;

import andrei.brusentcov.schoolcalculator.Env;
import andrei.brusentcov.schoolcalculator.MainActivity;
import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.logic.Helper;
import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Each run schedules the next one-time request under the same unique name, so at most one reminder
 * is pending. Subclasses choose the activity that the notification opens.
 */
public abstract class ReminderWorker extends Worker {

    public static final String workTag = "notificationWork";
    public static final String NOTIFICATION_CHANNEL_ID = "HOMEWORK_REMINDER";

    public static final long MILLS_IN_SECOND = 1000;
    public static final long MILLS_IN_MIN = MILLS_IN_SECOND * 60;
    public static final long MILLS_IN_HOUR= MILLS_IN_MIN * 60;
    /**
     * 86,400,000 ms.
     */
    public static final long MILLS_IN_DAY= MILLS_IN_HOUR * 24;

    public ReminderWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    abstract public Class<? extends AppCompatActivity> getMainActivityClass();

    public Intent getIntent()
    {
        Context context = getApplicationContext();
        Intent resultIntent = new Intent(context, getMainActivityClass());
        return resultIntent;
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        ApplicationData appData = ApplicationData.Load(context);

        // Skipped runs still reschedule. Each request runs only once, so returning without
        // Schedule would stop all later reminders.
        boolean isHolidays = isHollyDay();
        if(!appData.IsReminderEnabled || MainActivity.IsActive || isHolidays){
            Schedule(appData, context, false, getClass());
            return Result.success();
        }

        boolean isInternetEnabled = Helper.CheckInternetConnection(context);

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Means 19:00 or later.
        boolean isTooLateToShowNotification = hour > 18;

        // without internet, retry in an hour unless it is already evening
        if (!isInternetEnabled && !isTooLateToShowNotification) {
            Schedule(appData, context, true, getClass());
            return Result.success();
        }

        ShowNotification(context);
        Schedule(appData, context, false, getClass());
        return Result.success();
    }

    private void ShowNotification(Context context)
    {
        // The request code is fixed, so every reminder shares one PendingIntent slot.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 456456, getIntent(), 0);

        Resources resources = context.getResources();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = Env.getCurrentAppName(context, resources);
        // On Android 8 and later a notification is only shown if its channel exists, so the
        // channel is created before notify.
        buildNotificationChannel(notificationManager, NOTIFICATION_CHANNEL_ID, appName);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(appName)
                .setContentText(resources.getString(R.string.reminder_message))
                .setSmallIcon(R.drawable.ic_school)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true);

        {
            // Vibration, lights and sound set on the builder apply only below Android 8. From
            // Android 8 on, the channel's settings are used.
            long[] vibrationPattern = new long[]{300, 400, 500, 600};
            notificationBuilder.setVibrate(vibrationPattern);
        }

        {
            int greenColor = 0xFF00FF00;
            int lightOnTimeMs = 600;
            int lightOffTimeMs = 600;
            notificationBuilder.setLights(greenColor, lightOnTimeMs, lightOffTimeMs);
        }

        {
            Uri notificationSoundId = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(notificationSoundId);
        }

        Notification notification = notificationBuilder.build();
        // Fixed id 0: a new reminder replaces one still showing instead of stacking.
        notificationManager.notify(0, notification);
    }


    public static void Schedule(ApplicationData appData, Context context, boolean isRetry, Class<? extends ReminderWorker> workerClass)
    {
        // Disabling reminders cancels the pending request, which ends the self-rescheduling chain.
        if (!appData.IsReminderEnabled){
            WorkManager.getInstance(context).cancelAllWorkByTag(workTag);
            return;
        }

        // Examples: at 10:30 the delay is 4.5 h (16,200,000 ms); at 16:00 the target is tomorrow's
        // 15:00, 23 h away; a retry waits 1 h.
        long delay = 0;
        if(isRetry)
            delay = MILLS_IN_HOUR;
        else {
            // next run at 15:00, today or tomorrow
            Calendar calendar = Calendar.getInstance();

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Read before setTime, which overwrites the hour.
            boolean isTooLateToShowNotification = hour >= 15;

            setTime(calendar, 15, 0);

            if (isTooLateToShowNotification)
                calendar.add(Calendar.DATE, 1);

            long targetTimeMillis = calendar.getTime().getTime();
            long currentTimeMillis = Calendar.getInstance().getTime().getTime();
            delay = targetTimeMillis - currentTimeMillis;
        }

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(workerClass)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .addTag(workTag)
                .build();

        // REPLACE drops any queued request, so rescheduling from anywhere keeps a single pending
        // run.
        WorkManager.getInstance(context).beginUniqueWork(workTag, ExistingWorkPolicy.REPLACE, workRequest).enqueue();
    }

    public static void setTime(Calendar calendar, int hour, int minute)
    {
        // Zeroing seconds and milliseconds makes the target exactly hh:mm:00.000.
        calendar.set(Calendar.MINUTE,  minute);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public void buildNotificationChannel(NotificationManager notificationManager, String channelId, String channelName)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only created when missing. Android keeps an existing channel's sound, vibration and
            // light, so changing the values below does not affect devices that already have the
            // channel.
            boolean isChannelNotExist = notificationManager.getNotificationChannel(channelId) == null;
            if (isChannelNotExist) {
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

                notificationChannel.setDescription(channelName);

                {
                    Uri importantNotificationSoundId = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    notificationChannel.setSound(importantNotificationSoundId, new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .build());
                }

                {
                    long[] vibrationPattern = new long[]{300, 400, 500, 600};
                    notificationChannel.setVibrationPattern(vibrationPattern);
                }

                {
                    int greenColor = 0xFF00FF00;
                    notificationChannel.setLightColor(greenColor);
                }

                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * A date range in the current year that includes both end days.
     */
    public static class Vacation {
        public final Date Start;
        public final Date End;

        public Vacation(String start, String end) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
            try
            {
                // Always uses the current year, so a break across New Year must be split into a
                // December entry and a January entry.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // Start is one millisecond before the first day's midnight, and End is the last
                // millisecond of the end day. With the strict after/before checks,
                // "12-30".."12-31" covers 30 Dec 00:00:00.000 through 31 Dec 23:59:59.999.
                Start = new Date(dateFormat.parse(start + "-" + year).getTime() - 1);
                End = new Date(dateFormat.parse(end + "-" + year).getTime() + MILLS_IN_DAY - 1);
            }
            catch (ParseException e)
            {
                // A malformed date literal becomes an unchecked exception.
                throw new IllegalStateException(e);
            }
        }

        public boolean isDuringHollydays(Date date) {
            return date.after(Start) && date.before(End);
        }
    }

    public static boolean isHollyDay(Locale locale, Date currentDate) {
        boolean ruUser = locale.getLanguage().equals(new Locale("ru").getLanguage());
        boolean ukUser = locale.getLanguage().equals(new Locale("uk").getLanguage());
        boolean byUser = locale.getLanguage().equals(new Locale("be").getLanguage());
        boolean kzUser = locale.getLanguage().equals(new Locale("kk").getLanguage());

        boolean isSlavicHolidays = ruUser || ukUser || byUser || kzUser;
        boolean isEuHolydays = isEuUser(locale);
        boolean isUsHolydays = locale.getCountry().equals("US");
        boolean isJapan = locale.getLanguage().equals(new Locale("ja").getLanguage());

        Vacation[] slavicHolidays = new Vacation[]{
                new Vacation("12-30", "12-31"),
                new Vacation("01-01", "01-08"),
                new Vacation("05-27", "08-31")
        };

        Vacation[] europeHolidayDays = new Vacation[] {
                new Vacation("12-24", "12-31"),
                new Vacation("01-01", "01-06"),
                new Vacation("06-07", "08-31")
        };

        Vacation[] usHolidayDays = new Vacation[] {
                new Vacation("12-23", "12-31"),
                new Vacation("01-01", "01-06"),
                new Vacation("05-21", "08-06")
        };

        Vacation[] japanHolidayDays = new Vacation[] {
                new Vacation("12-25", "12-31"),
                new Vacation("01-01", "01-07"),
                new Vacation("08-01", "08-31")
        };

        Vacation[] currentHolidays = null;

        // Order decides overlaps. Slavic languages win over the country checks, so a
        // Russian-language locale in Germany gets the Slavic table. Japan is matched by language
        // last, and any other locale is never on holiday.
        if (isSlavicHolidays)
            currentHolidays = slavicHolidays;
        else if(isEuHolydays)
            currentHolidays = europeHolidayDays;
        else if(isUsHolydays)
            currentHolidays = usHolidayDays;
        else if(isJapan)
            currentHolidays = japanHolidayDays;
        else
            return false;

        for(Vacation vacation : currentHolidays){
            if(vacation.isDuringHollydays(currentDate))
                return true;
        }

        return false;
    }

    public static boolean isHollyDay() {
        Locale locale = Locale.getDefault();
        Date currentDate = new Date();
        return isHollyDay(locale, currentDate);
    }

    public static boolean isEuUser(Locale locale)
    {
        String Alpha2 = locale.getCountry();
        String[] europeCountryCodes = {"BE", "GR", "LT", "PT", "BG", "ES", "LU", "RO", "CZ",
                "FR", "HU", "SI", "DK", "HR", "MT", "SK", "DE", "IT", "NL", "FI", "EE",
                "CY", "AT", "SE", "IE", "LV", "PL", "GB", "CH", "NO", "IS", "LI"};

        // The country is upper-cased before lookup. A locale with an empty country never matches.
        return Arrays.asList(europeCountryCodes).contains(Alpha2.toUpperCase());
    }
}
