// Replacement for the consent-dialog library (com.michaelflisar.gdprdialog), which no registry
// serves, written from its callers here: see README.
package com.michaelflisar.gdprdialog;

public enum GDPRLocation {
    IN_EAA_OR_UNKNOWN
}
