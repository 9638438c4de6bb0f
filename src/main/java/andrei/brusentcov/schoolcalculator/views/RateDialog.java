/*
 * Shows a dialog asking the user to rate the app. It has a message naming the app, a button that
 * opens the store listing for this app's own package, and a button that just closes the dialog.
 */
package andrei.brusentcov.schoolcalculator.views;

import andrei.brusentcov.schoolcalculator.Env;
import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.logic.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class RateDialog extends Dialog
{
    public RateDialog(Activity activity)
    {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.like_dialog);

        // Views must be found before the message and listeners below are set on them.
        initViews();

        String rateMessage = getContext().getResources().getString(R.string.rate_message);
        // Fills the +app_name+ placeholder in the string resource. Every occurrence is replaced,
        // and a message without the placeholder is shown unchanged.
        rateMessage = rateMessage.replace("+app_name+", Env.getApplicationName(getContext()));
        txtRateMessage.setText(rateMessage);

        rate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Rate();
            }
        });
        cancelRate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
    }


    void Rate()
    {
        // Uses the running package name, so the link points at whatever package this build runs
        // as; the dialog closes right after.
        String appPkgName = getContext().getApplicationContext().getPackageName();
        Helper.OpenLinkInMarkert(appPkgName, getContext());

        dismiss();
    }

    Button rate;
    Button cancelRate;
    TextView txtRateMessage;

    void initViews()
    {
        rate = findViewById(R.id.btnRate);
        cancelRate = findViewById(R.id.btnCancelRate);
        txtRateMessage = findViewById(R.id.txtRateMessage);
    }
}
