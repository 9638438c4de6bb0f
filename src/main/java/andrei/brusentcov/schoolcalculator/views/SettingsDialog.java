/*
 * Settings dialog that loads the stored application settings when created, binds them to check
 * boxes and, in the paid build, to a calculator-type spinner, and writes them back only when the
 * dialog is dismissed. The build counts as paid when the application package name contains "pro".
 * A paid build hides the upgrade button, the consent section and the privacy policy button, and
 * shows the pro-only controls. The consent controls read and reset the status held by the ads
 * consent library and ask the GDPR fragment in the host activity to reload ads. Clearing history
 * deletes stored tasks and tells the notebook to clear its view.
 */
package andrei.brusentcov.schoolcalculator.views;

import andrei.brusentcov.schoolcalculator.INotebook;
import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.logic.C;
import andrei.brusentcov.schoolcalculator.logic.Helper;
import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;
import andrei.brusentcov.schoolcalculator.logic.data.Task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import elletia.andrei.myandroidutils.LinkHelper;
import elletia.andrei.mygdprlibrary.GDPRFragment;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class SettingsDialog extends Dialog
{
    /**
     * Activity that hosts the GDPR fragment and opens links; onCreate dismisses at once when it is
     * null.
     */
    AppCompatActivity Host;
    INotebook notebook;

    TextView txtPersonalDataUsageInfo;
    TextView txtPersonalDataUsageTitle;
    CheckBox chkReminder;
    CheckBox chkHidecalculatorSign;
    Button btnOK;
    Button btnClearHistory;
    Button btnBuyPro;
    Button btnAdConsent;
    Spinner spinnerCalculatorType;
    TextView txtCalculatorTypeSign;
    AppCompatButton btnWithdrawAdConsent;
    AppCompatButton btnPrivacyPolicy;
    int colorAccent;

    /**
     * Settings loaded in onCreate; the controls change it in memory and only the dismiss wrapper
     * saves it, so the public getters need onCreate to have run first.
     */
    ApplicationData data;

    public SettingsDialog(AppCompatActivity myActivity, INotebook Notebook)
    {
        super(myActivity);

        Host = myActivity;
        notebook = Notebook;
        // Resolved once here so initViews can tint the upgrade button.
        colorAccent = ContextCompat.getColor(myActivity, R.color.colorAccent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without a host the consent and privacy sections cannot find their fragment or open
        // links, so the dialog closes before any view is set up.
        if(Host == null)
        {
            dismiss();
            return;
        }

        // Must run before the listeners below, which write into this object, and before the
        // spinner reads the stored calculator type.
        data = ApplicationData.Load(getContext());
        setTitle(R.string.settings);
        setContentView(R.layout.settings_dialogue);

        // Substring test on the package name, so any package id containing "pro" counts as the
        // paid build.
        boolean isPaid = getContext().getApplicationContext().getPackageName().contains("pro");

        // Views can be looked up only after setContentView, otherwise findViewById returns null;
        // initProVersionSigns then relies on these fields.
        initViews();
        initProVersionSigns(isPaid);

        // The reminder box stays hidden, but its stored value is still loaded and written back, so
        // the setting keeps its value across saves.
        chkReminder.setVisibility(View.GONE);
        chkReminder.setChecked(data.IsReminderEnabled);
        chkReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                data.IsReminderEnabled = isChecked;
            }
        });

        chkHidecalculatorSign.setChecked(data.IsHideCalculatorSign);
        chkHidecalculatorSign.setOnCheckedChangeListener((buttonView, isChecked) -> data.IsHideCalculatorSign = isChecked);

        // Calls the override below with no inner listener, which installs the wrapper that saves
        // data on dismiss; a listener passed in later through this method is wrapped the same way.
        setOnDismissListener(null);

        btnOK.setOnClickListener(v -> dismiss());

        btnBuyPro.setVisibility(isPaid ? View.GONE : View.VISIBLE);
        btnBuyPro.setOnClickListener(v -> BuyPro());

        btnClearHistory.setOnClickListener(v -> ClearHistory());

        initGDPRInfo(Host, isPaid);

        initPrivacyPolicy(Host, isPaid);
    }

    private void initProVersionSigns(boolean isPaid)
    {
        if (isPaid)
            initSpinner();
        else
        {
            chkHidecalculatorSign.setVisibility(View.GONE);
            spinnerCalculatorType.setVisibility(View.GONE);
            txtCalculatorTypeSign.setVisibility(View.GONE);
        }
    }

    private void initGDPRInfo(AppCompatActivity host, boolean isPaid)
    {
        // Sets the consent text and the withdraw button before the visibility rule below may hide
        // the section.
        setDefaultValueAccordingCurrentConsent();

        txtPersonalDataUsageInfo.setOnClickListener(view -> ResetCurrentAdsWithNewSettings(host));

        hideConsentDataForNonEUUsers(host, isPaid);

        // Withdrawing resets the stored consent to unknown, switches the host's ads to the offline
        // ones, then redraws the text and button from the status now stored.
        btnWithdrawAdConsent.setOnClickListener(v -> {
            ConsentInformation.getInstance(getContext()).setConsentStatus(ConsentStatus.UNKNOWN);
            GDPRFragment.FindInActivity(host).ResetAndShowOfflineAds();
            setDefaultValueAccordingCurrentConsent();
        });
    }

    private void ResetCurrentAdsWithNewSettings(AppCompatActivity host)
    {
        // Resetting to unknown before the reload makes the fragment start from an undecided
        // status; the callback refreshes the text once the ads have been updated.
        ConsentInformation.getInstance(getContext()).setConsentStatus(ConsentStatus.UNKNOWN);
        GDPRFragment.FindInActivity(host).ResetAndUpdateAds(() -> setDefaultValueAccordingCurrentConsent());
    }

    private void hideConsentDataForNonEUUsers(AppCompatActivity host, boolean isPaid)
    {
        GDPRFragment gdrpFragment = GDPRFragment.FindInActivity(host);
        // The section is hidden for the paid build, or when the fragment reports a user outside
        // the EU; an EU or undecided user keeps it visible.
        if(isPaid || !gdrpFragment.isEUUserOrUnknown())
        {
            txtPersonalDataUsageInfo.setVisibility(View.GONE);
            btnAdConsent.setVisibility(View.GONE);
            txtPersonalDataUsageTitle.setVisibility(View.GONE);
        }
    }

    private void initPrivacyPolicy(AppCompatActivity host, boolean isPaid)
    {
        if(isPaid)
            btnPrivacyPolicy.setVisibility(View.GONE);

        btnPrivacyPolicy.setOnClickListener(view -> privacyPolicyClick(host));
    }

    private void setDefaultValueAccordingCurrentConsent()
    {
        ConsentStatus consentStatus = ConsentInformation.getInstance(getContext()).getConsentStatus();
        // PERSONALIZED and NON_PERSONALIZED each show the withdraw button with their own message;
        // UNKNOWN or any other status hides it and reports that no consent was given.
        if(consentStatus == ConsentStatus.PERSONALIZED)
        {
            btnWithdrawAdConsent.setVisibility(View.VISIBLE);
            txtPersonalDataUsageInfo.setText(R.string.gdpr_consent_has_been_granted);
        }
        else if(consentStatus == ConsentStatus.NON_PERSONALIZED)
        {
            btnWithdrawAdConsent.setVisibility(View.VISIBLE);
            txtPersonalDataUsageInfo.setText(R.string.gdpr_non_personal_consent_granted);
        }
        else
        {
            btnWithdrawAdConsent.setVisibility(View.GONE);
            txtPersonalDataUsageInfo.setText(R.string.gdpr_no_consent_was_givven);
        }
    }

    private void privacyPolicyClick(Context context)
    {
        LinkHelper.OpenWebLink(context.getString(R.string.privacy_poolicy_url), context);
    }

    @Override
    public void setOnDismissListener(final OnDismissListener listener)
    {
        // Every listener is wrapped so the save always runs first, and the caller's listener, when
        // given, runs afterwards with the same dialog.
        super.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                saveOnDismiss();

                if(listener != null)
                    listener.onDismiss(dialog);
            }
        });
    }

    // Saves ApplicationData on dismiss
    void saveOnDismiss()
    {
        // Any failure while saving, including unchecked errors, is only logged, so the caller's
        // dismiss listener is still reached.
        try
        {
            if(data != null)
                data.save();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    private void initSpinner()
    {
        Context context = getContext();
        Resources resources = context.getResources();

        String[] types = {resources.getString(R.string.division_calculator_sign),
                resources.getString(R.string.fractions_calculator_sign)};

        // The adapter holds two labels in a fixed order, so the position index is what the two
        // helpers below map to a calculator type.
        spinnerCalculatorType.setVisibility(View.VISIBLE);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, types);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCalculatorType.setAdapter(arrayAdapter);
        // Any stored type other than the fraction type shows position 0, and picking position 0
        // stores the division type; a stored fraction type selects position 1.
        int selection = getSelectionFromCalcType();
        spinnerCalculatorType.setSelection(selection);
        spinnerCalculatorType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                data.CalculatorType = selectionToCalcType(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    // Spinner position 0 maps to calculator type 1, position 1 to type 2
    private int selectionToCalcType(int selection)
    {
        return (selection == 0) ? C.CALC_TYPE_DIVISION : C.CALC_TYPE_FRACTION;
    }

    /**
     * Inverse of selectionToCalcType for the two known types.
     */
    private int getSelectionFromCalcType()
    {
        return (data.CalculatorType == C.CALC_TYPE_FRACTION) ? 1 : 0;
    }

    public int getCalculatorType()
    {
        return data.CalculatorType;
    }

    public boolean getIsHideCalculatorSign()
    {
        return data.IsHideCalculatorSign;
    }

    private void ClearHistory()
    {
        // Removes every row of the task table, shows a notice, then has the notebook clear what it
        // displays, so stored and shown history stay in step.
        Task.executeQuery("delete from task");
        Toast.makeText(getContext(), R.string.history_cleared_message, Toast.LENGTH_LONG).show();
        notebook.ClearHistory();
    }

    private void BuyPro()
    {
        Helper.OpenLinkInMarkert(C.PRO_VERSION_ID, getContext());
    }

    public void initViews()
    {
        btnOK = findViewById(R.id.btnOK);
        chkReminder = findViewById(R.id.chkReminder);
        chkHidecalculatorSign = findViewById(R.id.chkHidecalculatorSign);
        btnClearHistory = findViewById(R.id.btnClearHistory);
        btnBuyPro = findViewById(R.id.btnBuyPro);
        btnAdConsent = findViewById(R.id.btnWithdrawAdConsent);
        spinnerCalculatorType = findViewById(R.id.spinnerCalculatorType);
        txtCalculatorTypeSign = findViewById(R.id.txtCalculatorTypeSign);
        txtPersonalDataUsageInfo = findViewById(R.id.txtPersonalDataUsageInfo);
        txtPersonalDataUsageTitle = findViewById(R.id.txtPersonalDataUsageTitle);
        btnWithdrawAdConsent = findViewById(R.id.btnWithdrawAdConsent);
        btnPrivacyPolicy = findViewById(R.id.btnPrivacyPolicy);

        // The colour filter is applied only from Lollipop on; older versions keep the default
        // button look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // MULTIPLY blends the accent colour into the existing background drawable, and the
            // white text keeps the label readable on it.
            btnBuyPro.getBackground().setColorFilter(colorAccent, PorterDuff.Mode.MULTIPLY);
            btnBuyPro.setTextColor(Color.WHITE);
        }
    }
}
