/*
 * Builds SmartinterstitialActivity with Robolectric. It then checks that the views show the name,
 * description and icon of the HouseAdData the activity chose, that a click on the advert opens the
 * store page for that ad's AppID, and that the close button finishes the activity.
 */
package andrei.brusentcov.smartads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import andrei.brusentcov.schoolcalculator.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseAdvertTest {
    @Test
    public void showsAHouseAdOpensItsStorePageAndCloses() {
        SmartinterstitialActivity activity = Robolectric.buildActivity(SmartinterstitialActivity.class).setup().get();
        HouseAdData ad = activity.data;
        // The ad's fields are resource ids, so the expected texts are resolved through getString.
        assertEquals(activity.getString(ad.AppName), ((TextView) activity.findViewById(R.id.txtAdAppName)).getText().toString());
        assertEquals(activity.getString(ad.AppDescription), ((TextView) activity.findViewById(R.id.txtAdAppDscription)).getText().toString());
        // Compares the resource id the banner drawable was created from with the ad's Icon id.
        assertEquals(ad.Icon, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.imgAdBanner)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.rlInterstitialAdvert).performClick();
        assertEquals("market://details?id=" + activity.getString(ad.AppID), shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.btnCloseAd).performClick();
        assertTrue(activity.isFinishing());
    }
}
