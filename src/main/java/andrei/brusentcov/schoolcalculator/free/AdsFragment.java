/*
 * Supplies the free build's settings to BannerAdsFragment: the AdMob app and banner ids come from
 * string resources, the publisher id and privacy policy URL from constants in C, the banner goes
 * into adContainer, and the offline banner uses the offline_banner layout.
 */
package andrei.brusentcov.schoolcalculator.free;

import andrei.brusentcov.schoolcalculator.logic.C;

import android.content.Context;

import elletia.andrei.myads.BannerAdsFragment;

/**
 * The free build's banner: ids from its resources, the offline banner promotes the pro version.
 */
public class AdsFragment extends BannerAdsFragment {
    @Override
    public String GetAdmobAPPId(Context applicationContext) {
        return applicationContext.getString(R.string.admob_app_id);
    }

    @Override
    public String GetAdmobBannerId(Context applicationContext) {
        return applicationContext.getString(R.string.admob_banner_id);
    }

    @Override
    public int GetAdsContainerId() {
        return R.id.adContainer;
    }

    @Override
    public String GetPublisherId(Context context) {
        return C.PUBLISHER_ID;
    }

    @Override
    public String GetprivacyPolicyURL(Context context) {
        return C.PRIVACY_POLICY_URL;
    }

    @Override
    public int GetOfflineBannerLayoutID() {
        return R.layout.offline_banner;
    }

    @Override
    public int GetOfflineBannerPromotedAppID() {
        return R.string.ProVersionAppId;
    }
}
