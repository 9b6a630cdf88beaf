/*
 * Shows the device list screen with a small native ad, unless "remove_all_ads" is set, and on back
 * picks between an in-app review prompt and a toast. It reads six per-brand "rate us" counters,
 * each with its own trigger value. The public static flags are refreshed from preferences in
 * onCreate and onResume, so they follow the latest stored choice. onResume schedules a 15000 ms ad
 * refresh and prepares the review info, and onPause cancels any refresh still waiting.
 */
package app.roku.remote;

import com.google.android.play.core.review.ReviewInfo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.movilizado.utrc.R;

import java.util.ArrayList;

import app.remote.NativeAdSmallHelper;

import review.ReviewHelper;

public class WifiDeviceList extends Activity {

  /**
   * When true, no native ad is requested and item_source_label is hidden.
   */
  public static boolean removeNativeAds;
  /**
   * Refreshed on every resume from "utrc_tv_remove_interstitial_ads".
   */
  public static boolean removeInterstitialAds;

  public static ArrayList deviceList = new ArrayList();
    String subtitleText = "";
    String adLayout = "";
  LinearLayout sourceLabel;
  FirebaseAnalytics analytics;
  static final String[] deviceNames = new String[] { "Android TVs", "SONY Bravia-Android", "Apple", "Chromecast", "LG", "Roku" };

  /**
   * Each counter is loaded in onBackPressed from its own preferences file, and each has its own
   * trigger value from 1 to 6.
   */
  int rokuRateUs, sonyRateUs, smartRateUs, androidRateUs, garraliaRateUs, samsungRateUs;
  // Runs the ad refresh that onResume posts; onPause removes it.
  final Handler adHandler = new Handler(Looper.getMainLooper());

  private void showInAppReview(){
      ReviewInfo info = ReviewHelper.reviewInfo;
      if (info != null) {
          ReviewHelper.reviewManager.launchReviewFlow(this, info).addOnCompleteListener(task -> {
              analytics.logEvent("InAppReview_wifi_List_back", new Bundle());
          });
      }
  }

  public void onBackPressed() {
    // super runs first and starts finishing the activity; the toasts use the application context,
    // so they still appear.
    super.onBackPressed();
      smartRateUs = getSharedPreferences("smart_rate_us", MODE_PRIVATE).getInt("smart_rate_us_id", 0);
      androidRateUs = getSharedPreferences("android_rate_us", MODE_PRIVATE).getInt("android_rate_us_id", 0);
      rokuRateUs = getSharedPreferences("roku_rate_us", MODE_PRIVATE).getInt("roku_rate_us_id", 0);
      sonyRateUs = getSharedPreferences("sony_rate_us", MODE_PRIVATE).getInt("sony_rate_us_id", 0);
      garraliaRateUs = getSharedPreferences("garralia_rate_us", MODE_PRIVATE).getInt("garralia_rate_us_id", 0);
      samsungRateUs = getSharedPreferences("samsung_rate_us", MODE_PRIVATE).getInt("samsung_rate_us_id", 0);
      // Any one match is enough. For example, leaving the Roku remote screen stores 3 in
      // "roku_rate_us", so a later back press here asks for a review.
      if(smartRateUs == 1 || androidRateUs == 2 || rokuRateUs == 3 || sonyRateUs == 4 || garraliaRateUs == 5 || samsungRateUs == 6){
              showInAppReview();
              Toast t = Toast.makeText(getApplicationContext(), getString(R.string.toast2), Toast.LENGTH_SHORT);
              // The toast is shown 300 px below the centre.
              t.setGravity(Gravity.CENTER, 0, 300);
              t.show();
      }else{
          Toast t = Toast.makeText(getApplicationContext(), getString(R.string.toast3), Toast.LENGTH_SHORT);
          t.setGravity(Gravity.CENTER, 0, 300);
          t.show();
      }
  }

  protected void onCreate(Bundle savedInstanceState) {
      SharedPreferences prefs = getSharedPreferences("SelectThemePrefsFile", MODE_PRIVATE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wifi_device_list);
    analytics = FirebaseAnalytics.getInstance(this);
    sourceLabel = findViewById(R.id.item_source_label);
    // Defaults to false, so ads show until a purchase writes true.
    removeNativeAds = getSharedPreferences("utrc_tv_remove_ads", MODE_PRIVATE).getBoolean("remove_all_ads", false);
    if (!removeNativeAds) {
        NativeAdSmallHelper.showBestAd(this,NativeAdSmallHelper.highAd, NativeAdSmallHelper.mediumAd, NativeAdSmallHelper.lowAd);
      } else {
        sourceLabel.setVisibility(View.GONE);
      }
  }

  public void onPause() {
    super.onPause();
    adHandler.removeCallbacksAndMessages(null);
  }

  public void onResume() {
      // Checked again on each resume, so a purchase made elsewhere hides the ad here.
      removeNativeAds = getSharedPreferences("utrc_tv_remove_ads", MODE_PRIVATE).getBoolean("remove_all_ads", false);
        if (!removeNativeAds) {
            adHandler.postDelayed (new Runnable() {
                @Override
                public void run() {
                    NativeAdSmallHelper.showBestAd(WifiDeviceList.this,NativeAdSmallHelper.highAd, NativeAdSmallHelper.mediumAd, NativeAdSmallHelper.lowAd);
                }
            }, 15000);
        } else {
            sourceLabel.setVisibility(View.GONE);
        }
        removeInterstitialAds = getSharedPreferences("utrc_tv_remove_interstitial_ads", MODE_PRIVATE).getBoolean("utrc_tv_remove_interstitial_ads_id", false);
        // Prepared on every resume, so ReviewHelper.reviewInfo may be ready by the time back is
        // pressed.
        ReviewHelper.prepare(this);

    super.onResume();
  }
}
