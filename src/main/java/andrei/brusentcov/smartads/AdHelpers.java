package andrei.brusentcov.smartads;

import andrei.brusentcov.schoolcalculator.logic.Helper;

import android.app.Activity;

public class AdHelpers
{
    //processes "offline" ad click.
    public static void ProcessOfflineBannerClick(HouseAdData ad, boolean hasNetworkConnection, Activity source)
    {
        String appID = source.getResources().getString(ad.AppID);
        OpenLinkInMarket(appID, source);
    }

    // Tries each store link in turn until one opens without error
    public static void OpenLinkInMarket(String appID, Activity source)
    {
        String[] links = Helper.getAppLinks(appID);
        for(String link : links)
        {
            // A null result from OpenLinkSafe counts as success and stops the loop. If every link
            // fails, nothing opens.
            if(Helper.OpenLinkSafe(link, source) == null)
                break;
        }
    }
}
