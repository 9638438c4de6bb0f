package elletia.andrei.myads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdsHelper {
    /**
     * Without personalisation the request carries npa=1 for the AdMob adapter, the ads SDK's way
     * to ask for non-personalised ads.
     */
    public static AdRequest.Builder getRequestBuilderWithGDPRExtras(boolean personalized) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!personalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder;
    }
}
