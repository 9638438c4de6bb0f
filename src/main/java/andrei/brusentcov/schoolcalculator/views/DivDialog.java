/*
 * Shows a dialog that switches between DIV and MOD operation types and lets the user pick a
 * precision value from a spinner. The Builder collects defaults and the constructor stores them.
 * onCreate then binds the views, fills the spinner and wires the MOD radio button. The MOD state
 * is written into loaded ApplicationData and saved when the dialog is dismissed. Precision and
 * operation type are kept in fields that callers read through the getters.
 */
package andrei.brusentcov.schoolcalculator.views;

import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

public class DivDialog extends Dialog
{
    /**
     * Loaded settings. This stays null when loading throws, so every use below checks for null
     * first.
     */
    ApplicationData data;
    public final Activity host;
    OperationType operationType;
    int precision;
    boolean isSimpleTask;
    int minPrecision;
    int maxPrecision;


    public int getPrecision()
    {
        return precision;
    }

    public OperationType getOperationType()
    {
        return operationType;
    }

    DivDialog(Activity activity, boolean isSimpleTask, int minPrecision, int maxPrecision, int precision, OperationType operationType)
    {
        super(activity);
        // Any failure while loading is swallowed, leaving data null instead of failing dialog
        // construction.
        try
        {
            data = ApplicationData.Load(activity);
        }
        catch (Throwable ignored)
        {
        }

        host = activity;
        this.isSimpleTask = isSimpleTask;
        this.minPrecision = minPrecision;
        this.maxPrecision = maxPrecision;
        this.operationType = operationType;

        this.precision = precision;
    }


    Spinner precisionSpinner;
    RelativeLayout rlPrecision;
    Button btnOK;
    RadioButton radioDiv, radioMod;
    RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(true);
        // This must come before setContentView, because Android only accepts window feature
        // requests before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.div_dialogue);
        // Views are looked up first because the two init methods below dereference the fields it
        // fills.
        initViews();
        InitPercision();
        InitOperationTypeChange();

        // OK only dismisses. The overridden dismiss saves the settings, and the caller reads the
        // results through the getters.
        btnOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
    }

    private void InitPercision()
    {
        if (isSimpleTask)
            rlPrecision.setVisibility(View.GONE);


        // Number of whole values from minPrecision to maxPrecision inclusive. With the Builder
        // defaults of 2 and 10 this is 9.
        int v = maxPrecision - minPrecision + 1;

        // One extra slot holds a fixed 100 after the range, so the defaults give 2, 3, ..., 10,
        // 100.
        final Integer[] choicses = new Integer[v + 1];

        for (int i = 0; i < v; i++)
            choicses[i] = minPrecision + i;

        choicses[v] = 100;

        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(host, R.layout.spinner_layout, choicses);

        precisionSpinner.setAdapter(adapter);
        // Maps a precision value to its spinner index by offsetting from minPrecision. With the
        // defaults, precision 4 selects index 2.
        precisionSpinner.setSelection(precision - minPrecision);
        precisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Stores the value at the index rather than the index itself, so picking the last
                // entry sets precision to 100.
                precision = choicses[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
    }


    @Override
    public void dismiss()
    {
        // Saving errors are swallowed so the dialog still closes.
        try
        {
            if (data != null)
                data.save();
        }
        catch (Throwable ignored)
        {
        }
        super.dismiss();
    }

    private void InitOperationTypeChange()
    {
        radioMod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                // Checked means remainder (MOD) and unchecked means DIV. The precision row is
                // hidden while MOD is selected, and always for a simple task.
                operationType = b ? OperationType.MOD : OperationType.DIV;
                rlPrecision.setVisibility(b || isSimpleTask ? View.GONE : View.VISIBLE);

                if (data != null)
                    data.IsIntegerDivision = b;
            }
        });

        // Restores the saved MOD state. setChecked runs the listener above only when the state
        // actually changes, so an unchanged unchecked button leaves visibility as InitPercision
        // set it.
        if (data != null)
            radioMod.setChecked(data.IsIntegerDivision);
    }

    public void initViews()
    {
        rlPrecision = findViewById(R.id.rlPrecision);

        radioGroup = findViewById(R.id.radioGroup);
        radioDiv = findViewById(R.id.radioDiv);
        radioMod = findViewById(R.id.radioMod);

        precisionSpinner = findViewById(R.id.precisionSpinner);

        btnOK = findViewById(R.id.btnOK);
    }

    public enum OperationType
    {
        MOD, DIV
    }

    /**
     * Collects construction options with defaults of min 2, max 10, precision 4 and DIV, then
     * passes them unchanged to the constructor.
     */
    public static class Builder
    {
        boolean isSimpleTask;
        int minPrecision = 2;
        int maxPrecision = 10;
        OperationType operationType = OperationType.DIV;
        int precision = 4;
        Activity a;

        public Builder(Activity activity)
        {
            this.a = activity;
        }

        public Builder setisSimpleTask(boolean isSimpleTask)
        {
            this.isSimpleTask = isSimpleTask;
            return this;
        }

        public Builder setMinPrecision(int minPrecision)
        {
            this.minPrecision = minPrecision;
            return this;
        }

        public Builder setMaxPrecision(int maxPrecision)
        {
            this.maxPrecision = maxPrecision;
            return this;
        }

        public Builder setPrecision(int precision)
        {
            this.precision = precision;
            return this;
        }

        public Builder setOperationType(OperationType operationType)
        {
            this.operationType = operationType;
            return this;
        }

        public DivDialog build()
        {
            return new DivDialog(a, isSimpleTask, minPrecision, maxPrecision, precision, operationType);
        }
    }
}
