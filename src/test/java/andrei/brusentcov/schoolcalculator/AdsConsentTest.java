/*
 * Drives the GDPR consent flow in MainActivity under Robolectric: each test starts the activity
 * through Host, finds the consent form as the DialogFragment tagged with GDPRDialog's class name,
 * answers or dismisses it, and then checks the status the consent SDK keeps, what sits in
 * adContainer and which activity was started. The @After method tears the activity down after
 * every test.
 */
package andrei.brusentcov.schoolcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.schoolcalculator.logic.C;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.michaelflisar.gdprdialog.GDPRDialog;

import elletia.andrei.myads.AdsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The consent request, the consent form and the banner that follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    ActivityController<MainActivity> controller;

    MainActivity start() {
        controller = Host.start();
        return controller.get();
    }

    @After
    public void stop() {
        Host.stop(controller);
    }

    DialogFragment consentForm(MainActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(GDPRDialog.class.getName());
    }

    /**
     * Clicks one AlertDialog button, positive for personalised and negative for non-personalised
     * as the tests use them, then idles the main looper so work the click posts has run before the
     * test goes on.
     */
    void choose(MainActivity activity, int button) {
        DialogFragment form = consentForm(activity);
        // The form must not be cancelable, so back or an outside tap cannot skip the choice.
        assertFalse(form.isCancelable());
        ((AlertDialog) form.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    ConsentStatus status() {
        return ConsentInformation.getInstance(Host.context()).getConsentStatus();
    }

    ViewGroup adContainer(MainActivity activity) {
        return activity.findViewById(R.id.adContainer);
    }

    @Test
    public void personalConsentShowsTheBanner() {
        MainActivity activity = start();
        choose(activity, DialogInterface.BUTTON_POSITIVE);
        // A choice removes the form fragment, so its tag no longer resolves.
        assertNull(consentForm(activity));
        assertEquals(ConsentStatus.PERSONALIZED, status());
        // The live banner is an AdView placed as the container's first child.
        assertTrue(adContainer(activity).getChildAt(0) instanceof AdView);
    }

    @Test
    public void nonPersonalConsentAsksForNonPersonalisedAds() {
        MainActivity activity = start();
        choose(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ConsentStatus.NON_PERSONALIZED, status());
        assertTrue(adContainer(activity).getChildAt(0) instanceof AdView);
        // The helper is checked directly: non-personalised requests carry npa set to 1 in the
        // AdMob adapter's extras, personalised ones carry no such bundle at all.
        assertEquals("1", AdsHelper.getRequestBuilderWithGDPRExtras(false).build().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertNull(AdsHelper.getRequestBuilderWithGDPRExtras(true).build().getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void outsideTheEeaNoFormIsShown() {
        // Written to the consent SDK's own preferences and committed synchronously before launch,
        // so the activity sees the user as outside the EEA and shows no form.
        Host.context().getSharedPreferences(ConsentInformation.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(ConsentInformation.IN_EEA_OR_UNKNOWN, false).commit();
        MainActivity activity = start();
        assertNull(consentForm(activity));
        AdView banner = (AdView) adContainer(activity).getChildAt(0);

        // no ad service answers: the offline banner takes its place
        banner.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        // The offline banner replaces the AdView rather than being added beside it, leaving a
        // single child.
        assertEquals(1, adContainer(activity).getChildCount());
        assertFalse(adContainer(activity).getChildAt(0) instanceof AdView);
    }

    @Test
    public void noConsentOpensThePromotedAppAndCloses() {
        MainActivity activity = start();
        // Dismissing without a choice is the no-consent path: the status stays UNKNOWN, the
        // activity finishes and the market page for the ProVersionAppId string is opened.
        consentForm(activity).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentStatus.UNKNOWN, status());
        assertTrue(activity.isFinishing());
        assertEquals("market://details?id=" + activity.getString(R.string.ProVersionAppId),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withdrawingInSettingsShowsTheOfflineBanner() {
        MainActivity activity = start();
        choose(activity, DialogInterface.BUTTON_POSITIVE);
        // Settings shows the granted text because consent was given just above.
        activity.findViewById(R.id.btnSettings).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        TextView info = settings.findViewById(R.id.txtPersonalDataUsageInfo);
        assertEquals(activity.getString(R.string.gdpr_consent_has_been_granted), info.getText().toString());

        // Withdrawing resets the status to UNKNOWN, rewrites the info text in the open dialog and
        // swaps the AdView for the offline banner.
        settings.findViewById(R.id.btnWithdrawAdConsent).performClick();
        assertEquals(ConsentStatus.UNKNOWN, status());
        assertEquals(activity.getString(R.string.gdpr_no_consent_was_givven), info.getText().toString());
        ViewGroup container = adContainer(activity);
        assertFalse(container.getChildAt(0) instanceof AdView);
        // Drops activities started so far, so the next one read comes from the banner click.
        shadowOf(activity).clearNextStartedActivities();
        container.getChildAt(0).performClick();
        // The offline banner's click opens the market page for C.PRO_VERSION_ID.
        assertEquals("market://details?id=" + C.PRO_VERSION_ID, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
