/*
 * Places a fragment in a container under a tag, but skips the transaction when a fragment with
 * that tag already exists so a restored instance keeps its content. When addToBackStack is set,
 * the same tag also names the back-stack entry.
 */
package elletia.andrei.myandroidutils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentHelper {
    public static void InitFragment(AppCompatActivity activity, Fragment fragment, String TAG, boolean addToBackStack,
                             int fragmentContainerId) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag(TAG) != null)
            return;

        // убедимся, что фрагмент не пересоздается, а то потеряем содержимое
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(fragmentContainerId, fragment, TAG);
        if (addToBackStack)
            ft.addToBackStack(TAG);
        ft.commit();
    }
}
