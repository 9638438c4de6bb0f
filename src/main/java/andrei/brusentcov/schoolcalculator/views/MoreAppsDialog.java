/*
 * Presents a swipeable carousel of app promotions in a dialog, one AppAdData per page, with a page
 * counter and install and close buttons. An AdapterViewFlipper shows the pages through
 * AppsAdapter. A GestureDetector on the flipper turns flings into previous or next flips, each
 * followed by a counter update. The install button opens the store page for the currently
 * displayed app and closes the dialog. Tapping a page's background image opens its video, or the
 * same store page when no video id is set. In buy-pro mode the heading and install button show
 * different texts.
 */
package andrei.brusentcov.schoolcalculator.views;

import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.logic.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class MoreAppsDialog extends Dialog
{
    /**
     * Promotions in display order. Its length drives the adapter count and the counter text.
     */
    public final AppAdData[] Data;

    public MoreAppsDialog(Activity activity, AppAdData[] data)
    {
        super(activity);
        // Colours are resolved here from the activity and applied as button tints in initViews.
        installButtonColor = ContextCompat.getColor(activity, R.color.installButtonColor);
        closeButtonColor = ContextCompat.getColor(activity, R.color.colorCancel);
        Data = data;
    }

    boolean isInBuyProMode;

    public MoreAppsDialog(Activity activity, AppAdData[] data, boolean isInBuyProMode)
    {
        this(activity, data);

        this.isInBuyProMode = isInBuyProMode;
    }

    int installButtonColor, closeButtonColor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        gestureDetector = new GestureDetector(getContext(), gestureListener);

        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.more_apps_dialog);

        // Heading text is swapped before initViews, which applies the matching install button
        // text.
        if (isInBuyProMode)
        {
            ((TextView) findViewById(R.id.txtRecommended)).setText(R.string.remove_ads);
        }

        initViews();

        btnInstall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The flipper's displayed child index doubles as the index into Data, since the
                // adapter maps each position straight to Data.
                int currentView = appsFlipper.getDisplayedChild();

                Open(currentView);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        appsFlipper.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Returns the detector's result, which is true for a down event because onDown
                // below returns true; that keeps the flipper receiving the rest of the gesture.
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    MyGestureListener gestureListener = new MyGestureListener();

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // A fling that ends to the right of where it began shows the previous page. Any other
            // fling, including a purely vertical one, shows the next page.
            if (e1.getRawX() < e2.getRawX())
                flipPrevious();
            else
                flipNext();

            return true;
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }
    }

    GestureDetector gestureDetector;

    void flipPrevious()
    {
        appsFlipper.showPrevious();
        UpdateAppsCounter();
    }

    void flipNext()
    {
        appsFlipper.showNext();
        UpdateAppsCounter();
    }

    void UpdateAppsCounter()
    {
        // The counter is hidden for fewer than two apps, so it is not updated.
        if (Data.length < 2)
            return;

        // The displayed child is zero-based, so the third of five apps shows 3/5.
        txtAppsCounter.setText(Integer.toString(appsFlipper.getDisplayedChild() + 1) + "/" + Data.length);
    }

    void Open(int currentAppIndex)
    {
        // Opens the store listing by app id and closes the dialog.
        Helper.OpenLinkInMarkert(Data[currentAppIndex].AppId, getContext());
        dismiss();
    }

    public static class AppAdData
    {
        /**
         * Keeps the resource ids and resolves the display strings up front. A YouTube id resource
         * of 0 means no video and is stored as null.
         */
        public AppAdData(Resources res, int appNameR, int appIconR, int bgImageR, int appIdR, int youTubeIdR, int appDescriptionR)
        {
            AppNameR = appNameR;
            AppIconR = appIconR;
            BgImageR = bgImageR;
            AppIdR = appIdR;
            YouTubeIdR = youTubeIdR;
            AppDescriptionR = appDescriptionR;

            AppName = res.getString(AppNameR);
            AppId = res.getString(AppIdR);

            if (YouTubeIdR != 0)
                YouTubeId = res.getString(YouTubeIdR);
            else
                YouTubeId = null;

            AppDescription = res.getString(AppDescriptionR);
        }

        public final int AppNameR;
        public final int AppIconR;
        public final int BgImageR;
        public final int AppIdR;
        public final int YouTubeIdR;
        public final int AppDescriptionR;

        public final String AppName;
        public final String AppId;
        public final String YouTubeId;
        public final String AppDescription;
    }

    Button btnInstall;
    Button btnClose;
    TextView txtAppsCounter;
    AdapterViewFlipper appsFlipper;
    AppsAdapter appsAdapter;

    void initViews()
    {
        btnInstall = findViewById(R.id.btnInstall);
        if (isInBuyProMode)
        {
            btnInstall.setText(R.string.buy);
        }

        // The multiply tint and white text are only applied on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            btnInstall.getBackground().setColorFilter(installButtonColor, PorterDuff.Mode.MULTIPLY);
            btnInstall.setTextColor(Color.WHITE);
        }

        btnClose = findViewById(R.id.btnClose);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            btnClose.getBackground().setColorFilter(closeButtonColor, PorterDuff.Mode.MULTIPLY);
            btnClose.setTextColor(Color.WHITE);
        }

        txtAppsCounter = findViewById(R.id.txtAppsCounter);

        // With one app or none the counter stays hidden; otherwise it starts on the first page.
        if (Data.length < 2)
        {
            txtAppsCounter.setVisibility(View.GONE);
        }
        else
        {
            txtAppsCounter.setText("1/" + Data.length);
        }


        appsFlipper = findViewById(R.id.appsFlipper);

        // Reuses an existing adapter if the views are built again. The adapter inflates pages with
        // the application context.
        if (appsAdapter == null)
            appsAdapter = new AppsAdapter(getContext().getApplicationContext());

        appsFlipper.setAdapter(appsAdapter);
    }

    class AppsAdapter extends BaseAdapter
    {
        Context context;
        LayoutInflater inflater;

        public AppsAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return Data.length;
        }

        @Override
        public Object getItem(int position)
        {
            // Out-of-range positions give null instead of throwing.
            if (position >= 0 && position < Data.length)
                return Data[position];
            else
                return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            AppAdData app = Data[position];

            // A recycled view is reused only when it carries a Holder tag and is a RelativeLayout.
            // Every other case falls through the empty branches to a fresh inflation below.
            if (convertView == null)
            {
            }
            else if (convertView.getTag() == null)
            {
            }
            else if (!RelativeLayout.class.isAssignableFrom(convertView.getClass()))
            {
            }
            else
            {
                Holder holder = (Holder) convertView.getTag();
                holder.imgAppBg.setImageResource(app.BgImageR);
                holder.imgAppIcon.setImageResource(app.AppIconR);
                holder.txtAppName.setText(app.AppName);
                holder.txtDescription.setText(app.AppDescription);

                // The listener is attached again on reuse too. It reads the flipper's displayed
                // page, not this position.
                holder.imgAppBg.setOnClickListener(clickOnVideo);

                return convertView;
            }


            // Inflated without a parent, then tagged with its Holder so a later call can recycle
            // it.
            convertView = inflater.inflate(R.layout.more_apps_dialog_item, null);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);

            holder.imgAppBg.setImageResource(app.BgImageR);
            holder.imgAppIcon.setImageResource(app.AppIconR);
            holder.txtAppName.setText(app.AppName);
            holder.txtDescription.setText(app.AppDescription);

            holder.imgAppBg.setOnClickListener(clickOnVideo);

            return convertView;
        }

        /**
         * Caches the child views of one page so a recycled page skips the findViewById lookups.
         */
        class Holder
        {
            final ImageView imgAppBg;
            final ImageView imgAppIcon;
            final TextView txtAppName;
            final TextView txtDescription;

            public Holder(View convertView)
            {
                imgAppBg = convertView.findViewById(R.id.imgAppBg);
                imgAppIcon = convertView.findViewById(R.id.imgAppIcon);
                txtAppName = convertView.findViewById(R.id.txtAppName);
                txtDescription = convertView.findViewById(R.id.txtDescription);
            }
        }


        View.OnClickListener clickOnVideo = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int currentView = appsFlipper.getDisplayedChild();

                // Uses the displayed page index, which matches Data because positions map one to
                // one.
                String youTubeId = Data[currentView].YouTubeId;

                // Plays the video when the app has one. Otherwise it falls back to Open, which
                // also dismisses the dialog.
                if (youTubeId != null)
                    Helper.OpenYouTubeVideo(youTubeId, getContext());
                else
                    Open(currentView);
            }
        };

    }
}
