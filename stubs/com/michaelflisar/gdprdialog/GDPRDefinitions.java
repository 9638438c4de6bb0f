// Replacement for the consent-dialog library (com.michaelflisar.gdprdialog), which no registry
// serves, written from its callers here: see README.
package com.michaelflisar.gdprdialog;

public class GDPRDefinitions {
    /**
     * The ad network named in the consent question.
     */
    public static final String ADMOB = "AdMob";
}
