/*
 * Opens store and web links through a browsable VIEW intent. Each method tries a list of candidate
 * URIs in order and stops at the first one that starts without throwing. The store variant tries
 * the market scheme before the https and http pages, and the web variant normalises the scheme and
 * tries https before http.
 */
package elletia.andrei.myandroidutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class LinkHelper {

    public static void OpenLinkInMarkert(String appId, Context fromContext) {
        final String[] appLinks = getAppLinks(appId);
        // If every candidate throws, the method returns silently.
        for (String appLink : appLinks) {
            if (OpenLinkSafe(appLink, fromContext) == null)
                return;
        }
    }

    public static String[] getAppLinks(String appId) {
        ArrayList<String> links=new ArrayList<>();

        links.add("market://details?id=" + appId);
        links.add("https://play.google.com/store/apps/details?id=" + appId);
        links.add("http://play.google.com/store/apps/details?id=" + appId);

        return links.toArray(new String[0]);
    }

    public static void OpenWebLink(String address, Context fromContext)
    {
        final String[] appLinks = getWebLinks(address);
        for (String appLink : appLinks) {
            if (OpenLinkSafe(appLink, fromContext) == null)
                return;
        }
    }

    public static String[] getWebLinks(String address) {
        if (address.startsWith("https://")) {
            address = address.substring("https://".length());
        } else if (address.startsWith("http://")) {
            address = address.substring("http://".length());
        }
        ArrayList<String> links=new ArrayList<>();
        links.add("https://" + address);
        links.add("http://" + address);
        return links.toArray(new String[links.size()]);
    }


    /**
     * Catches any Throwable, such as no activity handling the URI, and returns it; null means the
     * intent was started.
     */
    public static Throwable OpenLinkSafe(String link, Context fromContext)
    {
        try {
            OpenLink(link, fromContext);
        } catch (Throwable e) {
            return e;
        }
        return null;
    }

    public static void OpenLink(String link, Context fromContext) {

            Intent browseIntent = new Intent();
            browseIntent.setAction(Intent.ACTION_VIEW);
            browseIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browseIntent.setData(Uri.parse(link));
            fromContext.startActivity(browseIntent);
    }

}
