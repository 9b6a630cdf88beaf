/*
 * Lists the channels of the connected TV and lets a tap switch to one, with a native ad above the
 * list unless ads were removed. onCreate wires the list and adapter and starts the ad load.
 * onResume checks the device from RCA_WebOS_TV for the matching capabilities, fills the adapter
 * from its channel list, and subscribes to current-channel changes to highlight the active channel
 * and scroll to it. onPause and onDestroy clear the adapter and end the subscription, so each
 * resume fetches the list again.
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

import com.connectsdk.core.ChannelInfo;
import com.connectsdk.service.capability.TVControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.command.ServiceSubscription;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import app.roku.remote.RCA_WebOS_TV;

import java.util.List;

import cysalin.tvremote.rca.R;
import ui.ChannelInfoAdapter;

import cysalin.tvremote.rca.activities.SplashActivity;

public class ChannelList extends Activity{

	public ListView channelListView;
	public ChannelInfoAdapter channelAdapter;
	/**
	 * Non-null only between a successful subscribe in onResume and the next onPause or onDestroy.
	 */
	private ServiceSubscription channelSubscription;

	/**
	 * Binds the inflated ad layout's views to the ad. The headline is always set. The body and
	 * call-to-action views are made invisible when the ad gives no text for them, so they keep
	 * their space in the layout.
	 */
	private void populateAdView(NativeAd nativeAd, NativeAdView adView) {

		adView.setMediaView(adView.findViewById(R.id.ad_media));
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


		if (nativeAd.getBody() == null) {
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		}

		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}


		// The ad is handed to the view only after its asset views are registered and filled.
		adView.setNativeAd(nativeAd);

		VideoController vc = nativeAd.getMediaContent().getVideoController();


		if (vc.hasVideoContent()) {
			vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				@Override
				public void onVideoEnd() {
					super.onVideoEnd();
				}
			});
		}
	}

	private void loadNativeAd(){
		// The ad unit id comes from a string resource. When an ad loads, the listener inflates a
		// new ad view, fills it and replaces whatever the placeholder frame held, so a later load
		// does not stack a second ad.
		AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.AdMob_Native_id));
		builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(NativeAd nativeAd) {
				FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);

				NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad, null);
				populateAdView(nativeAd, adView);

				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}

		});

		// Video ads start muted; the options are attached to the builder before build, so the
		// request carries them.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).setMediaAspectRatio(2).setRequestMultipleImages(true).build();

		builder.withNativeAdOptions(adOptions);

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getSharedPreferences("SelectThemePrefsFile", MODE_PRIVATE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_list);

		channelListView = findViewById(R.id.channelListView);
		channelAdapter = new ChannelInfoAdapter(this, R.layout.list_item_sm);
		channelListView.setAdapter(channelAdapter);
		channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The clicked item is the ChannelInfo held by the adapter at that position. The
				// change is sent with no response listener, so its outcome is not reported.
				ChannelInfo channel = (ChannelInfo) parent.getItemAtPosition(position);
				RCA_WebOS_TV.getTVControl().setChannel(channel, null);
			}
		});

		LinearLayout adContainer = findViewById(R.id.ll_adplaceholder);

		// When ads were removed, the whole ad container is hidden and no request is made.
		if(!SplashActivity.adsRemoved) {
			loadNativeAd();
		} else {
			adContainer.setVisibility(View.GONE);
		}
	}
	@Override
	public void onDestroy () {
		super.onDestroy();

		channelAdapter.clear();
		if (channelSubscription != null) {
			channelSubscription.unsubscribe();
			channelSubscription = null;
		}
	}
	
	@Override
	public void onPause() {
        super.onPause();
        // After this clear the list stays empty until onResume fetches it again.
        channelAdapter.clear();
        if (channelSubscription != null) {
			channelSubscription.unsubscribe();
			channelSubscription = null;
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
		
		if (RCA_WebOS_TV.getDevice() != null) {
			// Each feature is checked separately, so a device may give a channel list without live
			// current-channel updates, or the reverse.
			if (RCA_WebOS_TV.getDevice().hasCapability("TVControl.Channel.List")) {
				try {
					RCA_WebOS_TV.getTVControl().getChannelList(new TVControl.ChannelListListener() {
						@Override
						public void onError(ServiceCommandError error) { }
						
						@Override
						public void onSuccess(List<ChannelInfo> channels) {
							// The adapter is cleared again on success, so a repeated callback
							// replaces the list rather than appending to it. Channels are sorted
							// once all are added.
							channelAdapter.clear();
							for (ChannelInfo channel : channels)
								channelAdapter.add(channel);
							
							channelAdapter.sortChannels();
						}
					});
				} catch (NullPointerException ex) { ex.printStackTrace(); }
			}
			
			if (RCA_WebOS_TV.getDevice().hasCapability("TVControl.Channel.Subscribe")) {
				try {
					channelSubscription = RCA_WebOS_TV.getTVControl().subscribeCurrentChannel(new TVControl.ChannelListener() {
						@Override
						public void onError(ServiceCommandError error) {
						}
						
						@Override
						public void onSuccess(ChannelInfo channel) {
							// Marking the selected channel and notifying the adapter redraws the
							// rows. The list is then scrolled to that channel's row as found by
							// the adapter.
							channelAdapter.setSelectedChannel(channel);
							channelAdapter.notifyDataSetChanged();
							int position = channelAdapter.getPosition(channel);
							channelListView.setSelection(position);
						}
					});
				} catch (NullPointerException ex) { ex.printStackTrace(); }
			}
		}
	}
}
