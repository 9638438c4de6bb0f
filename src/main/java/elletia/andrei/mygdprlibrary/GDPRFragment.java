/*
 * Decides which kind of ad a subclass shows, using the consent SDK's location check and stored
 * status. After the activity is created, it requests a status update. A user outside the EEA, or
 * one with a known status, gets ShowAds at once, and an unknown status opens a consent dialog. A
 * failed request shows offline ads and retries after 30 seconds. The dialog's choice is written
 * back to the SDK and either shows ads or sends the user to the store and closes the activity.
 */
package elletia.andrei.mygdprlibrary;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import elletia.andrei.myandroidutils.LinkHelper;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsent;
import com.michaelflisar.gdprdialog.GDPRDefinitions;
import com.michaelflisar.gdprdialog.GDPRDialog;
import com.michaelflisar.gdprdialog.GDPRLocation;
import com.michaelflisar.gdprdialog.GDPRSetup;

/**
 * Фрагмент, который запрашивает согласие на рекламу (GDPR) и показывает рекламу:
 * персонализированную, неперсонализированную или офлайн-баннер.
 */
public abstract class GDPRFragment extends Fragment {
    public static String IS_GDPS_USER_TAG = "IS_GDPS_USER";
    /**
     * The single tag under which the fragment is added to and found in an activity.
     */
    public static String TAG = "GDPR_FRAGMENT";

    /**
     * Makes repeated callbacks, retries and dismissals show ads at most once; only Reset clears
     * it.
     */
    private boolean adsWereShown;
    /**
     * Created lazily in the failure callback, so it posts to the looper of the thread running that
     * callback.
     */
    private Handler retryHandler;


    public void ResetAndUpdateAds()
    {
        Reset();
        UpdateConsentRequestIfNeededAndShowAds();
    }
    /**
     * Only this first request carries the runnable, and a retry after a failure passes none.
     */
    public void ResetAndUpdateAds(Runnable onConsentDialogDismissed)
    {
        Reset();
        UpdateConsentRequestIfNeededAndShowAds(onConsentDialogDismissed);
    }

    /**
     * No new consent request is made, so ads stay offline until an update is started again.
     */
    public void ResetAndShowOfflineAds()
    {
        Reset();
    }

    /**
     * Drops every pending retry so a queued request cannot bring ads back after the reset.
     */
    private void Reset() {
        ShowOfflineAds();
        if (retryHandler!=null)
            retryHandler.removeCallbacksAndMessages(null);
        adsWereShown=false;
    }

    public abstract void ShowAds(boolean personalized);

    /**
     * Starts true and is set false only when the SDK places the request outside the EEA. It is
     * restored from saved state in onCreate.
     */
    private boolean isEUUserOrUnknown = true;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_GDPS_USER_TAG, isEUUserOrUnknown);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            isEUUserOrUnknown = savedInstanceState.getBoolean(IS_GDPS_USER_TAG);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on each activity creation; adsWereShown is not saved, so a new instance can show
        // ads again.
        UpdateConsentRequestIfNeededAndShowAds();
    }

    private void ShowAdsOnlyOneTime(boolean personalized) {
        if (adsWereShown)
            return;
        ShowAds(personalized);
        adsWereShown = true;
    }

    public boolean isEUUserOrUnknown() {
        return isEUUserOrUnknown;
    }

    private void UpdateConsentRequestIfNeededAndShowAds() {
        UpdateConsentRequestIfNeededAndShowAds(null);
    }

    private void UpdateConsentRequestIfNeededAndShowAds(Runnable onAdsShownRunnable) {

        final Context context = this.getContext();
        if (context == null)
            return;

        // The subclass's publisher id is the only id sent, and the outcome arrives in one of the
        // two callbacks below.
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(new String[]{GetPublisherId(context)}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                final ConsentInformation instance = ConsentInformation.getInstance(context);
                // Location is checked before status. For example, a user stored as
                // NON_PERSONALIZED but located outside the EEA still gets personalized ads.
                if (!instance.isRequestLocationInEeaOrUnknown()) {
                    isEUUserOrUnknown = false;
                    //не из ЕС пользователь, он не должен согласиться на персонализированную рекламу.
                    ShowAdsOnlyOneTime(true);
                } else if (consentStatus == ConsentStatus.UNKNOWN) {
                    // Ads wait for the dialog's dismissal.
                    ShowConsentForm(onAdsShownRunnable, context);
                } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                    //пользователь со статусом "персонализированная реклама", значит ему показываем
                    //персонализированную рекламу.
                    ShowAdsOnlyOneTime(true);
                } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    ShowAdsOnlyOneTime(false);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // Each failure shows offline ads and posts one retry 30000 ms later, so retries
                // continue until a request succeeds or Reset removes them.
                ShowOfflineAds();
                if (retryHandler == null) {
                    retryHandler = new Handler();
                }
                // повторяем запрос через 30 секунд
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpdateConsentRequestIfNeededAndShowAds();
                    }
                }, 30000);

            }
        });
    }

    public abstract String GetPublisherId(Context context);

    /**
     * Uses the ADMOB definitions, the subclass's privacy URL and the publisher id's ad networks.
     * The location is passed as in EEA or unknown, which is the only branch that reaches here.
     */
    private void ShowConsentForm(Runnable onAdsShownRunnable, Context context) {
        String privacyUrl = GetprivacyPolicyURL(context);
        GDPR.getInstance().init(context);

        // создаём построитель формы
        GDPRSetup setup = new GDPRSetup(GDPRDefinitions.ADMOB)
                .withPrivacyPolicy(privacyUrl)
                .withAllowNoConsent(false)
                .withPaidVersion(true)
                .withExplicitAgeConfirmation(false)
                .withBottomSheet(true)
                .withForceSelection(true)
                .withShortQuestion(true)
                .withLoadAdMobNetworks(GetPublisherId(context))
                .withNoToolbarTheme(true)
                .withShowPaidOrFreeInfoText(true);


        final MyGDPRDialog dialog = MyGDPRDialog.newInstance(setup, GDPRLocation.IN_EAA_OR_UNKNOWN);

        // On dismissal the choice is applied first, then the caller's runnable runs, whatever the
        // choice was.
        dialog.setOnDismissListener(() ->
                {
                    OnDialogUpdated(context);
                    if (onAdsShownRunnable != null)
                        onAdsShownRunnable.run();
                }
        );

        FragmentManager fm = getFragmentManager();
        if (fm == null) return;

        try {
            dialog.show(fm, GDPRDialog.class.getName());
        } catch (IllegalStateException e) {
            ShowOfflineAds();
        }
    }


    public abstract String GetprivacyPolicyURL(Context context);

    public abstract int GetOfflineBannerLayoutID();

    public abstract int GetOfflineBannerPromotedAppID();

    /**
     * Copies the dialog's choice into the SDK's stored status, which the status callback branches
     * on, then shows ads with the matching personalization.
     */
    public void OnDialogUpdated(Context applicationContext) {

        GDPRConsent gdprConsent = GDPR.getInstance().getConsentState().getConsent();


        final ConsentInformation instance = ConsentInformation.getInstance(applicationContext);

        if (gdprConsent == GDPRConsent.PERSONAL_CONSENT) {

            instance.setConsentStatus(ConsentStatus.PERSONALIZED);
            ShowAdsOnlyOneTime(true);
        } else if (gdprConsent == GDPRConsent.NON_PERSONAL_CONSENT_ONLY) {
            instance.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
            ShowAdsOnlyOneTime(false);
        } else {
            // согласия нет: открываем продвигаемое приложение в маркете и закрываем активити
            final FragmentActivity activity = GDPRFragment.this.getActivity();
            if (activity == null) {
                return;
            }
            // Any other consent state ends up here. The status is reset to UNKNOWN after the store
            // opens, so the next request inside the EEA shows the dialog again.
            LinkHelper.OpenLinkInMarkert(getString(GetOfflineBannerPromotedAppID()), activity);
            instance.setConsentStatus(ConsentStatus.UNKNOWN);
            activity.finish();
        }
    }

    public abstract void ShowOfflineAds();

    /**
     * Adds the fragment without a container under TAG. commitNow makes it findable at once through
     * FindInActivity, and an existing instance is kept rather than replaced.
     */
    public static void AddFragmentTo(AppCompatActivity activity, GDPRFragment fragment) {

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag(TAG) != null)
            return;

        // убедимся, что фрагмент не пересоздается, а то потеряем содержимое
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(fragment, TAG);
        ft.commitNow();
    }

    /**
     * Returns null when nothing was added under TAG; otherwise it casts whatever holds that tag to
     * GDPRFragment.
     */
    public static GDPRFragment FindInActivity(AppCompatActivity activity) {
        return (GDPRFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }
    public static GDPRFragment FindInActivity(FragmentActivity activity) {
        return (GDPRFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }
}
