/*
 * Screen that lists the apps on the device held by RCA_WebOS_TV and launches the one tapped.
 * onResume asks the launcher for the app list and, where supported, subscribes to running-app
 * changes, both feeding the adapter behind the ListView; onPause and onDestroy unsubscribe and
 * empty the adapter, so each resume rebuilds the list. A tap closes the last launch session and
 * stores the one from a successful launch. A native ad is loaded into the layout unless
 * SplashActivity.adsRemoved is set, in which case the ad container is hidden.
 */
package w.a.l;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.connectsdk.core.AppInfo;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.sessions.LaunchSession;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import app.roku.remote.RCA_WebOS_TV;

import java.util.List;

import ui.AppInfoAdapter;

import cysalin.tvremote.rca.R;
import cysalin.tvremote.rca.activities.SplashActivity;

public class AppsList extends Activity {
    public ListView list;
    public AppInfoAdapter adapter;
    /**
     * Set in onResume only when the device supports running-app subscription; onPause unsubscribes
     * and nulls it, so each resume creates a new subscription.
     */
    ServiceSubscription subscription;

    /**
     * Session from the most recent successful launch, replaced through setSession.
     */
    LaunchSession session;
    protected void onCreate(Bundle savedInstanceState) {
        getSharedPreferences("SelectThemePrefsFile", MODE_PRIVATE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch_view);
        list = findViewById(R.id.listView1);

        // Starts empty; rows use list_item_sm and are filled by the app-list callback in onResume.
        adapter = new AppInfoAdapter(this, R.layout.list_item_sm);

        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Closing the previous session first means this screen holds at most one launch
                // session at a time.
                if (session != null)
                    session.close(null);

                AppInfo appInfo = (AppInfo) parent.getItemAtPosition(position);

                // Launch errors are ignored, so only a successful launch replaces the stored
                // session.
                RCA_WebOS_TV.getLauncher().launchAppWithInfo(appInfo, null, new Launcher.AppLaunchListener() {

                    @Override
                    public void onError(ServiceCommandError error) {
                    }

                    @Override
                    public void onSuccess(LaunchSession launchSession) {
                        setSession(launchSession);
                    }

                });
            }
        });
        LinearLayout adContainerView = findViewById(R.id.adView);

        // With ads removed no request is made and the container takes no space (GONE).
        if (!SplashActivity.adsRemoved) {
            loadAds();
        }else {
            adContainerView.setVisibility(View.GONE);
        }
    }
    private void loadAds() {

        // The native ad unit id comes from a string resource.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.AdMob_Native_id));

        // Each loaded ad gets a freshly inflated native_ad view that is filled before being shown.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder);
                NativeAdView adView =
                        (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.native_ad, null);
                populateAdView(nativeAd, adView);
                // Removing old children first makes a later ad replace the earlier one instead of
                // stacking below it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setMediaAspectRatio(2)
                .setRequestMultipleImages(true)
                .build();
        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored: no retry, and the placeholder keeps whatever it already
        // shows.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
    private void populateAdView( NativeAd nativeAd,  NativeAdView adView) {
        // Asset views are looked up in the inflated native_ad layout and registered before any
        // text is set, so each getter below returns the view just registered.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // INVISIBLE keeps the missing asset's space in the layout, so the ad's shape stays the
        // same whether or not the text exists.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // Called only after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Register video lifecycle callbacks only when the ad has video content.
        if (vc.hasVideoContent()) {
            // The only callback overridden, onVideoEnd, just calls the default.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }
    public void setSession(LaunchSession session) {
        this.session = session;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null)
            subscription.unsubscribe();
        // The adapter is emptied when the screen is destroyed.
        adapter.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing and clearing here pairs with onResume, which subscribes again and reloads
        // the list.
        if (subscription != null)
            subscription.unsubscribe();
        subscription = null;
        adapter.clear();
    }

    @Override
    public void onResume() {
        // Without a device nothing is requested and the list stays empty; each request also needs
        // its own capability.
        if (RCA_WebOS_TV.getDevice() != null) {
            if (RCA_WebOS_TV.getDevice().hasCapability("Launcher.RunningApp.Subscribe")) {
                subscription = RCA_WebOS_TV.getLauncher().subscribeRunningApp(new Launcher.AppInfoListener() {

                    @Override
                    public void onError(ServiceCommandError error) {
                    }

                    @Override
                    public void onSuccess(AppInfo appInfo) {
                        // The running app's id is handed to the adapter, the rows are redrawn, and
                        // the list scrolls to that app's position.
                        adapter.setRunningId(appInfo.getId());
                        adapter.notifyDataSetChanged();
                        int position = adapter.getPosition(appInfo);
                        list.setSelection(position);
                    }
                });
            }

            if (RCA_WebOS_TV.getDevice().hasCapability(Launcher.Application_List)) {
                RCA_WebOS_TV.getLauncher().getAppList(new Launcher.AppListListener() {

                    @Override
                    public void onError(ServiceCommandError error) {
                    }

                    @Override
                    public void onSuccess(List apps) {
                        // Clearing before adding keeps repeated successes from duplicating rows;
                        // the raw List is cast item by item to AppInfo, then sorted by name.
                        adapter.clear();

                        for (int i = 0; i < apps.size(); i++) {
                            AppInfo appInfo = (AppInfo) apps.get(i);
                            adapter.add(appInfo);
                        }

                        adapter.sortByName();
                    }
                });
            }
        }
        super.onResume();
    }
}
