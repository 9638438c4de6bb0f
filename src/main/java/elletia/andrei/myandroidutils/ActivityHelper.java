/*
 * Hides the soft keyboard for the window the view is attached to, and does nothing if the input
 * method service is unavailable.
 */
package elletia.andrei.myandroidutils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityHelper {
    public static void hideKeyboardFrom(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm==null)
            return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
