/*
 * Shows a banner ad in a container supplied by the subclass once the parent's consent logic calls
 * ShowAds, and falls back to a clickable offline banner that opens a promoted app in the store.
 * Both paths first look up the container and reserve the banner height. ShowAds then reuses or
 * creates an AdView, while ShowOfflineAds replaces everything in the container. A failed ad load
 * switches the container to the offline banner.
 */
package elletia.andrei.myads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import elletia.andrei.myandroidutils.LinkHelper;
import elletia.andrei.mygdprlibrary.GDPRFragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public abstract class BannerAdsFragment extends GDPRFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * The parent calls this with the consent outcome, and personalized chooses the extras
     * AdsHelper puts on the request. Without an attached activity nothing happens.
     */
    @Override
    public void ShowAds(boolean personalized) {
        final FragmentActivity activity = this.getActivity();
        if (activity == null)
            return;

        ViewGroup adContainer = getAdContainer(activity);
        AdView adView = getOrCreateAdView(adContainer, activity);

        // Any load failure, whatever its error code, replaces the AdView with the offline banner.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                ShowOfflineAds();
            }
        });

        AdRequest adRequest = AdsHelper.getRequestBuilderWithGDPRExtras(personalized).build();
        adView.loadAd(adRequest);
    }

    /**
     * Reuses an AdView only when it is the container's sole child. An offline banner left there,
     * or several children, clears the container and creates a fresh SMART_BANNER view with the
     * subclass's unit id.
     */
    private AdView getOrCreateAdView(ViewGroup adContainer, Activity activity) {

        AdView adView = null;
        if (adContainer.getChildCount() == 1) {
            View view = adContainer.getChildAt(0);
            if (view instanceof AdView) {
                adView = (AdView) view;
            }
        }
        if (adView == null) {

            //создаём адвью, если его нет
            adContainer.removeAllViews();
            adView = new AdView(activity);
            adContainer.addView(adView);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(GetAdmobBannerId(activity));
        }
        return adView;
    }

    /**
     * Reserves the banner height from dimensions before either kind of content is placed.
     */
    private ViewGroup getAdContainer(FragmentActivity activity) {
        ViewGroup adContainer = activity.findViewById(GetAdsContainerId());
        adContainer.setMinimumHeight((int) getResources().getDimension(R.dimen.admob_banner_height));
        return adContainer;
    }

    public abstract String GetAdmobAPPId(Context applicationContext);

    public abstract String GetAdmobBannerId(Context applicationContext);

    public abstract int GetAdsContainerId();

    @Override
    public void ShowOfflineAds() {

        final FragmentActivity activity = this.getActivity();
        if (activity == null)
            return;

        ViewGroup adContainer = getAdContainer(activity);

        adContainer.removeAllViews();
        View view = getLayoutInflater().inflate(GetOfflineBannerLayoutID(), null);

        // The promoted app id comes from a string resource, and the click tries its store links in
        // order.
        String appId = getString(GetOfflineBannerPromotedAppID());

        view.setOnClickListener((v) -> LinkHelper.OpenLinkInMarkert(appId, getActivity()));
        adContainer.addView(view);
    }
}
