// Replacement for the consent-dialog library (com.michaelflisar.gdprdialog), which no registry
// serves, written from its callers here: see README.
package com.michaelflisar.gdprdialog;

import java.io.Serializable;

/**
 * The dialog's options, as its callers set them. Those that the dialog does not use are accepted
 * and not kept.
 */
public class GDPRSetup implements Serializable {
    final String[] networks;
    String privacyPolicyUrl;
    boolean allowNoConsent;
    boolean paidVersion;
    boolean forceSelection;
    boolean showPaidOrFreeInfoText;

    public GDPRSetup(String... networks) {
        this.networks = networks;
    }

    public GDPRSetup withPrivacyPolicy(String url) {
        privacyPolicyUrl = url;
        return this;
    }

    public GDPRSetup withAllowNoConsent(boolean allow) {
        allowNoConsent = allow;
        return this;
    }

    public GDPRSetup withPaidVersion(boolean paid) {
        paidVersion = paid;
        return this;
    }

    public GDPRSetup withExplicitAgeConfirmation(boolean explicit) {
        return this;
    }

    public GDPRSetup withBottomSheet(boolean bottom) {
        return this;
    }

    public GDPRSetup withForceSelection(boolean force) {
        forceSelection = force;
        return this;
    }

    public GDPRSetup withShortQuestion(boolean shortQ) {
        return this;
    }

    public GDPRSetup withLoadAdMobNetworks(String publisherId) {
        return this;
    }

    public GDPRSetup withNoToolbarTheme(boolean noToolbar) {
        return this;
    }

    public GDPRSetup withShowPaidOrFreeInfoText(boolean show) {
        showPaidOrFreeInfoText = show;
        return this;
    }
}
