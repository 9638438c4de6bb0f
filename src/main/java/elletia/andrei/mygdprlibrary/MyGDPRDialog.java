/*
 * Extends the library's consent dialog with one optional Runnable, run after the base dismissal
 * handling, and builds instances from the library's argument bundle.
 */
package elletia.andrei.mygdprlibrary;

import android.content.DialogInterface;
import android.os.Bundle;

import com.michaelflisar.gdprdialog.GDPRDialog;
import com.michaelflisar.gdprdialog.GDPRLocation;
import com.michaelflisar.gdprdialog.GDPRSetup;
import com.michaelflisar.gdprdialog.helper.GDPRViewManager;

public class MyGDPRDialog extends GDPRDialog
{
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismiss !=null)
            onDismiss.run();
    }

    /**
     * Held only in this field, not in the arguments, so the caller sets it after newInstance and
     * it stays null on any instance built another way.
     */
    Runnable onDismiss;
    public void setOnDismissListener(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }


    public static MyGDPRDialog newInstance(GDPRSetup setup, GDPRLocation location) {
        // Defaults parentMustImplementCallback to false.
        return newInstance(setup, location, false);
    }
    public static MyGDPRDialog newInstance(GDPRSetup setup, GDPRLocation location, boolean parentMustImplementCallback) {
        MyGDPRDialog dialog = new MyGDPRDialog();
        Bundle b = GDPRViewManager.createBundle(setup, location);
        b.putBoolean(ARG_PARENT_MUST_IMPLEMENT_CALLBACK, parentMustImplementCallback);
        dialog.setArguments(b);
        return dialog;
    }
}
