/*
 * Full-screen activity that shows one randomly chosen house advert with its icon, name and
 * description. The close button behaves like the back button. Tapping the advert area hands the
 * shown advert and the current network state to the offline click handler, which opens its store
 * page.
 */
package andrei.brusentcov.smartads;

import andrei.brusentcov.schoolcalculator.free.R;
import andrei.brusentcov.schoolcalculator.logic.Helper;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class SmartinterstitialActivity extends Activity
{
    ConnectivityManager cm;
    final Random rnd = new Random();
    /**
     * Set by InitAd and read by the click listener, so a click always refers to the advert
     * currently shown.
     */
    HouseAdData data;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must be set before any click can reach CheckInternetConnection.
        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        Helper.DisallowLanscapeForPhones(this);

        setContentView(R.layout.activity_smart_interstitial);

        View btnClose = findViewById(R.id.btnCloseAd);
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        InitAd();
    }

    void InitAd()
    {
        data = HouseAdData.GetRandomAdvert(rnd);

        ImageView imgBanner = findViewById(R.id.imgAdBanner);
        TextView txtAppName = findViewById(R.id.txtAdAppName);
        TextView txtDescription = findViewById(R.id.txtAdAppDscription);

        imgBanner.setImageResource(data.Icon);
        txtAppName.setText(data.AppName);
        txtDescription.setText(data.AppDescription);

        findViewById(R.id.rlInterstitialAdvert).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AdHelpers.ProcessOfflineBannerClick(data, CheckInternetConnection(), SmartinterstitialActivity.this);
            }
        });
    }

    public boolean CheckInternetConnection()
    {
        boolean result = false;

        try
        {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // No active network counts as offline; any exception from the query is swallowed and
            // also yields false.
            if (netInfo == null)
                return false;
            else
                result = netInfo.isConnected();
        }
        catch (Throwable e)
        {
        }
        return result;
    }
}
