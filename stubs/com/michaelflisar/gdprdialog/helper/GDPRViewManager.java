// Replacement for the consent-dialog library (com.michaelflisar.gdprdialog), which no registry
// serves, written from its callers here: see README.
package com.michaelflisar.gdprdialog.helper;

import android.os.Bundle;

import com.michaelflisar.gdprdialog.GDPRLocation;
import com.michaelflisar.gdprdialog.GDPRSetup;

public class GDPRViewManager {
    public static final String ARG_SETUP = "ARG_SETUP";
    public static final String ARG_LOCATION = "ARG_LOCATION";

    public static Bundle createBundle(GDPRSetup setup, GDPRLocation location) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_SETUP, setup);
        bundle.putSerializable(ARG_LOCATION, location);
        return bundle;
    }
}
