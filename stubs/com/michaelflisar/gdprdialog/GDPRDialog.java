// Replacement for the consent-dialog library (com.michaelflisar.gdprdialog), which no registry
// serves, written from its callers here: see README.
package com.michaelflisar.gdprdialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.michaelflisar.gdprdialog.helper.GDPRViewManager;

/**
 * Asks for consent to personalised ads and keeps the answer in GDPR. "No consent" is offered only
 * where the setup allows it, and a forced selection cannot be cancelled.
 */
public class GDPRDialog extends DialogFragment {
    public static final String ARG_PARENT_MUST_IMPLEMENT_CALLBACK = "ARG_PARENT_MUST_IMPLEMENT_CALLBACK";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GDPRSetup setup = (GDPRSetup) getArguments().getSerializable(GDPRViewManager.ARG_SETUP);
        GDPR.getInstance().init(requireContext());
        setCancelable(!setup.forceSelection);

        String question = "May " + TextUtils.join(", ", setup.networks)
                + " use your personal data to show you personalised ads? You can change this later in the settings.";
        if (setup.paidVersion && setup.showPaidOrFreeInfoText)
            question += " A paid version without ads is available too.";
        TextView privacyPolicy = new TextView(requireContext());
        privacyPolicy.setText("Privacy policy");
        privacyPolicy.setPadding(48, 24, 48, 0);
        privacyPolicy.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(setup.privacyPolicyUrl))));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("Personalised ads")
                .setMessage(question)
                .setView(privacyPolicy)
                .setPositiveButton("Yes, personalised ads", (dialog, which) -> GDPR.getInstance().setConsent(GDPRConsent.PERSONAL_CONSENT))
                .setNegativeButton("No, non-personalised ads", (dialog, which) -> GDPR.getInstance().setConsent(GDPRConsent.NON_PERSONAL_CONSENT_ONLY));
        if (setup.allowNoConsent)
            builder.setNeutralButton("No consent", (dialog, which) -> GDPR.getInstance().setConsent(GDPRConsent.NO_CONSENT));
        return builder.create();
    }
}
