// Replacement for the consent-dialog library (com.michaelflisar.gdprdialog), which no registry
// serves, written from its callers here: see README.
package com.michaelflisar.gdprdialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the choice made in GDPRDialog in the app's SharedPreferences.
 */
public class GDPR {
    private static final GDPR INSTANCE = new GDPR();
    private static final String CONSENT = "CONSENT";

    private SharedPreferences preferences;

    public static GDPR getInstance() {
        return INSTANCE;
    }

    public GDPR init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("gdpr", Context.MODE_PRIVATE);
        return this;
    }

    public ConsentState getConsentState() {
        return new ConsentState(GDPRConsent.valueOf(preferences.getString(CONSENT, GDPRConsent.UNKNOWN.name())));
    }

    void setConsent(GDPRConsent consent) {
        preferences.edit().putString(CONSENT, consent.name()).apply();
    }

    public static class ConsentState {
        private final GDPRConsent consent;

        ConsentState(GDPRConsent consent) {
            this.consent = consent;
        }

        public GDPRConsent getConsent() {
            return consent;
        }
    }
}
