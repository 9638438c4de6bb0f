/*
 * Builds the calculator screen: a Notebook is created and attached to the surface view, the
 * settings button opens SettingsDialog over that same notebook, and the layout's key buttons reach
 * it through onKey. Start-up also adds the consent and banner fragment, loads ApplicationData,
 * schedules the homework reminder with the free build's worker and, on a fresh start, picks one
 * launch prompt before counting the start. IsActive is a static flag kept in step with resume and
 * pause.
 */
package andrei.brusentcov.schoolcalculator;

import andrei.brusentcov.schoolcalculator.free.AdsFragment;
import andrei.brusentcov.schoolcalculator.free.HomeworkReminderWorker;
import andrei.brusentcov.schoolcalculator.logic.C;
import andrei.brusentcov.schoolcalculator.logic.Notebook;
import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;
import andrei.brusentcov.schoolcalculator.logic.reminders.ReminderWorker;
import andrei.brusentcov.schoolcalculator.views.DrawingSurfaceViewV2;
import andrei.brusentcov.schoolcalculator.views.MoreAppsDialog;
import andrei.brusentcov.schoolcalculator.views.RateDialog;
import andrei.brusentcov.schoolcalculator.views.SettingsDialog;
import andrei.brusentcov.smartads.SmartinterstitialActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import elletia.andrei.mygdprlibrary.GDPRFragment;

import java.util.Random;

/**
 * The notebook surface above the on-screen keyboard. Each key button passes its own character to
 * the notebook.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * True while the activity is in front; the reminder is not shown then.
     */
    public static boolean IsActive;

    Notebook notebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // One Notebook instance is shared by the surface view and the settings dialog, so history
        // cleared there empties the notebook the surface shows.
        notebook = new Notebook(this);
        ((DrawingSurfaceViewV2) findViewById(R.id.surface)).setNotebook(notebook);
        findViewById(R.id.btnSettings).setOnClickListener(v -> new SettingsDialog(this, notebook).show());

        GDPRFragment.AddFragmentTo(this, new AdsFragment());
        // Loaded once and used both for the reminder schedule and for the launch prompt below.
        ApplicationData data = ApplicationData.Load(this);
        ReminderWorker.Schedule(data, this, false, HomeworkReminderWorker.class);

        // A non-null bundle means the activity is being recreated, for example after rotation, so
        // the prompt and the start count are skipped then.
        if (savedInstanceState == null) {
            ShowLaunchPrompt(data);
        }
    }

    // the keys' onClick in activity_main
    public void onKey(View key) {
        // Only the first character of the label is used, so each key's text must begin with the
        // character the notebook expects, such as × or –.
        notebook.ButtonPress(((Button) key).getText().charAt(0));
    }

    /**
     * At most one prompt is shown, checked in order: rate dialog, more-apps dialog, then the house
     * interstitial, which needs isFirstTimeLunched to be false. The count is incremented and saved
     * only after the checks, so they see the number of earlier starts; MainActivityTest relies on
     * this to get the interstitial on the second start.
     */
    void ShowLaunchPrompt(ApplicationData data) {
        Random random = new Random();
        if (data.ForceShowRate(random)) {
            new RateDialog(this).show();
        } else if (data.ShowMoreApps(random, this)) {
            new MoreAppsDialog(this, C.getPromotedApps(this)).show();
        } else if (!data.isFirstTimeLunched()) {
            startActivity(new Intent(this, SmartinterstitialActivity.class));
        }
        data.IncTimesLunched().save();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IsActive = true;
    }

    @Override
    protected void onPause() {
        IsActive = false;
        super.onPause();
    }
}
