/*
 * Drives SamsungRemoteActivity under Robolectric against a SamsungTv on loopback. It covers
 * discovery, pairing and its saved token, the key and app-launch messages on the TV's WebSocket
 * channel, the scan's wifi lock, ads and the delayed review. Discovery, pairing and messages run
 * on real background threads, so the tests poll with waitFor rather than only idling the looper.
 * tearDown pauses, stops and destroys every screen kept in screens before the TV closes. setUp
 * clears the statics the screens read: the selected IP, the ads flag and the interstitial count.
 */
package app.roku.remote;

import static app.roku.remote.LoopbackTv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ads.AdManager;
import cysalin.tvremote.rca.R;
import cysalin.tvremote.rca.activities.SplashActivity;
import evtavan.DeviceListFragment;
import w.a.l.AppsListSamsung;

@RunWith(RobolectricTestRunner.class)
public class SamsungRemoteTest {

    private Context context;
    private SamsungTv tv;
    /**
     * Controllers of every activity built here, kept so tearDown can take each through pause, stop
     * and destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        tv = new SamsungTv();
        // The selected TV address is static, so without this a pick from an earlier test would
        // carry over.
        DeviceListFragment.selectedIp = null;
        SplashActivity.adsRemoved = false;
        InterstitialAd.shownCount = 0;
    }

    @After
    public void tearDown() {
        // Screens are wound down before the TV closes.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        tv.close();
    }

    @Test
    public void discoveryListsSamsungSetsOnly() throws Exception {
        open();
        // Waiting until both descriptions are served ensures the other set was seen and rejected,
        // not just not fetched yet.
        waitFor(() -> tv.descriptionsServed.size() == 2 && DeviceListFragment.deviceAdapter.getCount() == 1);
        // The pause and idle give a late second row time to appear before the count is checked
        // again.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        assertEquals(1, DeviceListFragment.deviceAdapter.getCount());
        View row = DeviceListFragment.deviceAdapter.getView(0, null, DeviceListFragment.listView);
        // The row joins the friendly name with maker+model in parentheses; the details line shows
        // the address.
        assertEquals("Living Room ( Samsung Electronics+UE55 )", text(row, R.id.device_list_view));
        assertEquals("127.0.0.1", text(row, R.id.device_details));
        // The progress and empty views are both hidden once a device is listed.
        assertEquals(View.GONE, DeviceListFragment.progressBar.getVisibility());
        assertEquals(View.GONE, DeviceListFragment.emptyView.getVisibility());
    }

    @Test
    public void pickingTvConnectsToItAndSavesToken() throws Exception {
        SamsungRemoteActivity activity = pickTv();

        // Pairing runs off the main thread, so the success toast is polled for.
        waitFor(() -> "Successfully connected".equals(ShadowToast.getTextOfLatestToast()));
        // The connection name is the base64 of "SamMatics-" plus the device model; NO_WRAP keeps a
        // newline out of the query.
        String name = Base64.encodeToString(("SamMatics-" + Build.MODEL).getBytes(), Base64.NO_WRAP);
        // The path is checked only up to &token=, since the first connection is made before any
        // token is saved.
        assertTrue(tv.connections.get(0).startsWith("/api/v2/channels/samsung.remote.control?name=" + name + "&token="));
        // token-1 is what SamsungTv sends in ms.channel.connect when no queued event answers
        // instead.
        assertEquals("token-1", PreferenceManager.getDefaultSharedPreferences(context).getString("token", null));
        // A successful pairing stores 6 in the review counter, the value the review test uses to
        // arm the review.
        assertEquals(6, context.getSharedPreferences("samsung_rate_us", Context.MODE_PRIVATE).getInt("samsung_rate_us_id", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.lyt_v).getVisibility());
    }

    @Test
    public void deniedPairingWarnsAndOtherAnswersReconnect() throws Exception {
        // Queued events answer connections in order, so the first connection is told it is
        // unauthorized.
        tv.events.add("ms.channel.unauthorized");
        open();
        waitFor(() -> DeviceListFragment.deviceAdapter.getCount() == 1);
        clickTv();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("You Denied access"));
        // Denial saves no token and makes no new connection, so exactly one is recorded.
        assertNull(PreferenceManager.getDefaultSharedPreferences(context).getString("token", null));
        assertEquals(1, tv.connections.size());

        tv.events.add("ms.channel.timeOut");
        clickTv();
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(context).getString("token", null) != null);
        // A timeout answer is followed by a reconnect that gets the default connect event: 1
        // denied + 1 timed out + 1 successful = 3 connections.
        assertEquals(3, tv.connections.size());
    }

    @Test
    public void keysReachPickedTvWithSavedToken() throws Exception {
        SamsungRemoteActivity activity = pickTv();

        JSONObject command = press(activity, R.id.volumeKeyPlus);
        assertEquals("ms.remote.control", command.getString("method"));
        assertEquals("Click", command.getJSONObject("params").getString("Cmd"));
        assertEquals("SendRemoteKey", command.getJSONObject("params").getString("TypeOfRemote"));
        assertEquals("KEY_VOLUP", command.getJSONObject("params").getString("DataOfCmd"));
        // A key's connection path must end with the saved token.
        String path = tv.connections.get(tv.connections.size() - 1);
        assertTrue(path, path.endsWith("&token=token-1"));
        // token= occurs once, so the saved token is not added to a path that already has one.
        assertEquals(path, path.indexOf("token="), path.lastIndexOf("token="));

        // Play/pause alternates, KEY_PAUSE and then KEY_PLAY, while mute sends KEY_MUTE both
        // times.
        assertEquals("KEY_PAUSE", press(activity, R.id.playPauseKey).getJSONObject("params").getString("DataOfCmd"));
        assertEquals("KEY_PLAY", press(activity, R.id.playPauseKey).getJSONObject("params").getString("DataOfCmd"));
        assertEquals("KEY_MUTE", press(activity, R.id.mute_key).getJSONObject("params").getString("DataOfCmd"));
        assertEquals("KEY_MUTE", press(activity, R.id.mute_key).getJSONObject("params").getString("DataOfCmd"));
    }

    @Test
    public void eachKeyConnectionClosesOnceTheTvAnswers() throws Exception {
        // Pairing plus two keys makes three connections; the wait passes only once the channel
        // server holds none open.
        SamsungRemoteActivity activity = pickTv();
        press(activity, R.id.volumeKeyPlus);
        press(activity, R.id.arrowUpKey);
        waitFor(() -> tv.connections.size() == 3 && tv.channel.getConnections().isEmpty());
    }

    @Test
    public void scanWithNoTvAnsweringEndsAndReleasesItsLock() throws Exception {
        // With hidden set, no TV answers the scan.
        tv.hidden = true;
        open();
        ShadowWifiManager wifi = shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        // Both waits are needed: waiting only for 0 could pass before the scan took its lock.
        waitFor(() -> wifi.getActiveLockCount() == 1);
        waitFor(() -> wifi.getActiveLockCount() == 0);
    }

    @Test
    public void appsButtonListsTvAppsAndLaunchesTappedOne() throws Exception {
        SamsungRemoteActivity activity = pickTv();

        activity.findViewById(R.id.gmtAppsKey).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppsListSamsung.class.getName(), next.getComponent().getClassName());
        // Built by hand from the recorded intent and added to screens so tearDown destroys it.
        ActivityController<AppsListSamsung> controller = Robolectric.buildActivity(AppsListSamsung.class, next).setup();
        screens.add(controller);
        AppsListSamsung apps = controller.get();
        // The list comes from the TV's answer to ed.installedApp.get on the channel, so it is
        // polled.
        waitFor(() -> apps.list.getCount() == 2);
        assertEquals("YouTube", apps.adapter.getItem(0));
        assertEquals("Netflix", apps.adapter.getItem(1));
        // The apps screen opens its own connection, also with the saved token.
        assertTrue(tv.connections.get(tv.connections.size() - 1).endsWith("&token=token-1"));

        // Item 0 (app_type 2 in the TV's reply) launches as DEEP_LINK, item 1 (app_type 4) as
        // NATIVE_LAUNCH.
        JSONObject deepLink = launch(apps, 0);
        assertEquals("ms.channel.emit", deepLink.getString("method"));
        assertEquals("host", deepLink.getJSONObject("params").getString("to"));
        assertEquals("111299001912", deepLink.getJSONObject("params").getJSONObject("data").getString("appId"));
        assertEquals("DEEP_LINK", deepLink.getJSONObject("params").getJSONObject("data").getString("action_type"));
        assertEquals("NATIVE_LAUNCH", launch(apps, 1).getJSONObject("params").getJSONObject("data").getString("action_type"));
    }

    @Test
    public void backStoresMarkerAndShowsInterstitialAndNativeAdUnlessRemoved() {
        // Preloads the interstitial that the back press then shows.
        AdManager.getInstance().loadAd(context);
        SamsungRemoteActivity activity = open();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advertisement_layout).getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_frame_s)).getChildCount() > 0);
        activity.onBackPressed();
        // Back stores 1 under samsungAndroid in Samsung_prefs and finishes.
        assertEquals(1, context.getSharedPreferences("Samsung_prefs", Context.MODE_PRIVATE).getInt("samsungAndroid", 0));
        assertEquals(1, InterstitialAd.shownCount);
        assertTrue(activity.isFinishing());

        // With ads removed, the native ad layout is gone and back shows no interstitial, so the
        // count stays at 1.
        SplashActivity.adsRemoved = true;
        SamsungRemoteActivity adFree = open();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, adFree.findViewById(R.id.advertisement_layout).getVisibility());
        adFree.onBackPressed();
        assertEquals(1, InterstitialAd.shownCount);
    }

    @Test
    public void reviewRuns100SecondsAfterOpeningOnlyWithCounterAtSix() {
        open();
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        // With the default counter, tv.reviewsLaunched stays 0 even after 100 s.
        assertEquals(0, tv.reviewsLaunched);

        // With counter 6, the value pairing stores, the review launches after more than 99 s and
        // by 100 s, and it logs its analytics event.
        context.getSharedPreferences("samsung_rate_us", Context.MODE_PRIVATE).edit().putInt("samsung_rate_us_id", 6).commit();
        open();
        ShadowLooper.idleMainLooper(99, TimeUnit.SECONDS);
        assertEquals(0, tv.reviewsLaunched);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, tv.reviewsLaunched);
        assertTrue(FirebaseAnalytics.getInstance(context).getLoggedEvents().stream()
                .anyMatch(event -> event.first.equals("InAppReview_Samsung_utrc")));
    }

    /**
     * Returns the activity after create, start and resume; its controller is kept for tearDown.
     */
    private SamsungRemoteActivity open() {
        ActivityController<SamsungRemoteActivity> controller = Robolectric.buildActivity(SamsungRemoteActivity.class).setup();
        screens.add(controller);
        return controller.get();
    }

    // Opens the remote, waits for the TV in the list, picks it and waits for the pairing's token.
    private SamsungRemoteActivity pickTv() throws InterruptedException {
        SamsungRemoteActivity activity = open();
        waitFor(() -> DeviceListFragment.deviceAdapter.getCount() == 1);
        clickTv();
        // The saved token marks the end of pairing; later key presses connect with it.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(context).getString("token", null) != null);
        return activity;
    }

    private void clickTv() {
        // A fresh row is built for position 0 only to pass to performItemClick, which hands the
        // listener position 0 and id 0.
        View row = DeviceListFragment.deviceAdapter.getView(0, null, DeviceListFragment.listView);
        DeviceListFragment.listView.performItemClick(row, 0, 0);
    }

    private JSONObject press(SamsungRemoteActivity activity, int key) throws Exception {
        // Records the message count before the click, waits for one more message, then parses the
        // message at that index as JSON.
        int sent = tv.messages.size();
        activity.findViewById(key).performClick();
        waitFor(() -> tv.messages.size() == sent + 1);
        return new JSONObject(tv.messages.get(sent));
    }

    /**
     * Same as press, but for a tap on a row of the apps list.
     */
    private JSONObject launch(AppsListSamsung apps, int position) throws Exception {
        int sent = tv.messages.size();
        apps.list.performItemClick(apps.adapter.getView(position, null, apps.list), position, position);
        waitFor(() -> tv.messages.size() == sent + 1);
        return new JSONObject(tv.messages.get(sent));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
