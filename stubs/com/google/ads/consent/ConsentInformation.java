// Stand-in for the ad-consent SDK (com.google.ads.consent), which no registry serves: see README.
// There is no consent server here: the status is kept in the app's SharedPreferences, and the
// location stays unknown (so counts as in the EEA) unless the preference IN_EEA_OR_UNKNOWN says
// otherwise.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public static final String PREFERENCES = "consent_information";
    public static final String STATUS = "STATUS";
    public static final String IN_EEA_OR_UNKNOWN = "IN_EEA_OR_UNKNOWN";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(STATUS, status.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return preferences.getBoolean(IN_EEA_OR_UNKNOWN, true);
    }

    /**
     * Answers on the main thread with the stored status.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(getConsentStatus()));
    }
}
