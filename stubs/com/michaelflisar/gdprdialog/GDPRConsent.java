// Replacement for the consent-dialog library (com.michaelflisar.gdprdialog), which no registry
// serves, written from its callers here: see README.
package com.michaelflisar.gdprdialog;

public enum GDPRConsent {
    UNKNOWN, NO_CONSENT, NON_PERSONAL_CONSENT_ONLY, PERSONAL_CONSENT
}
