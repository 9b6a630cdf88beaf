/*
 * Runs the remote-control screen under Robolectric against a GarraliaTv on loopback. It covers
 * SSDP discovery and the device list, choosing or typing an address, PIN pairing and its failure
 * answers, key and app-launch commands, and back-press ad handling. setUp puts the activity's
 * static state back to a known start and opens a new TV. Every screen a test opens through start
 * is recorded so tearDown can close it before the TV closes. The work runs on background threads,
 * so each check first waits through waitFor, which pumps the main looper until what the TV
 * recorded (requests, descriptions served, reviews launched) or what the screen shows matches.
 */
package app.roku.remote;

import static app.roku.remote.LoopbackTv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ads.AdManager;
import cysalin.tvremote.rca.activities.SplashActivity;
import garralia.Device;
import garralia.GarraliaFragment;

@RunWith(RobolectricTestRunner.class)
public class GarraliaRemoteTest {

    private Context context;
    private GarraliaTv tv;
    /**
     * Controllers opened by start, in order; restart removes and closes the last one itself, so
     * tearDown never destroys a controller twice.
     */
    private final List<ActivityController<RemoteControlActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The TV binds the fixed API port 7345 and sets the ssdp system properties, so tearDown
        // must close it before the next test can build another.
        tv = new GarraliaTv();
        // These statics outlive a single activity instance, so each test begins with no tokens, no
        // chosen URL, ads not removed and no interstitials counted.
        RemoteControlActivity.authToken = null;
        RemoteControlActivity.pairingToken = null;
        GarraliaFragment.selectedUrl = null;
        SplashActivity.adsRemoved = false;
        InterstitialAd.shownCount = 0;
    }

    @After
    public void tearDown() {
        for (ActivityController<RemoteControlActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Closing the TV after the screens restores the default SSL socket factory and clears the
        // ssdp properties.
        tv.close();
    }

    @Test
    public void discoveryListsGarraliaSetsAndTheChosenOrTypedAddressIsPairedWith() throws Exception {
        RemoteControlActivity remote = start();
        ListView list = remote.findViewById(R.id.device_list);
        // Each M-SEARCH gets two replies, so both description XMLs are fetched, yet only the
        // Garralia set becomes a row.
        waitFor(() -> tv.descriptionsServed.size() == 2 && list.getCount() == 1);
        // The pause and extra idle let any late discovery result land, so the count of 1 below
        // also shows that the other maker's set is never added.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getCount());
        // The row name is the friendly name followed by manufacturer and model joined with '+'.
        assertEquals("Living Room ( Garralia+G55 )", ((Device) list.getItemAtPosition(0)).getName());
        assertEquals("Select your Garralia TV", ((TextView) remote.findViewById(R.id.selection_title)).getText().toString());
        // A one-element array lets the anonymous observer count; building a row view must not
        // notify a data change.
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        list.getAdapter().getView(0, null, list);
        assertEquals("rendering a row changes no data", 0, changes[0]);

        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> tv.requests.size() == 1);
        assertEquals("PUT /pairing/start", tv.requests.get(0).path);
        // The host is the described device's address with the API port 7345, not the random port
        // its description was served on.
        assertEquals("127.0.0.1:7345", tv.requests.get(0).host);
        assertEquals(View.GONE, remote.findViewById(R.id.selection_card).getVisibility());

        choose(restart(), "localhost");
        waitFor(() -> tv.requests.size() == 2);
        assertEquals("localhost:7345", tv.requests.get(1).host);

        // With discovery silent, the next screen offers the last typed address as a saved device
        // instead, and tapping it starts pairing there again.
        tv.hidden = true;
        RemoteControlActivity next = restart();
        assertEquals(View.VISIBLE, next.findViewById(R.id.saved_device_layout).getVisibility());
        assertEquals("localhost", ((TextView) next.findViewById(R.id.saved_device_url)).getText().toString());
        next.findViewById(R.id.saved_device_name).performClick();
        waitFor(() -> tv.requests.size() == 3);
        assertEquals("PUT /pairing/start", tv.requests.get(2).path);
        assertEquals("localhost:7345", tv.requests.get(2).host);
    }

    @Test
    public void discoveryWithNoAnswerEndsAfterItsThreeSecondsAndReleasesTheMulticastLock() throws Exception {
        // Nothing answers the search, so the only thing left to observe is the multicast lock:
        // held once while searching, then released when the search gives up. waitFor's budget of
        // at least 10 s covers the three-second window.
        tv.hidden = true;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        start();
        waitFor(() -> shadowOf(wifi).getActiveLockCount() == 1);
        waitFor(() -> shadowOf(wifi).getActiveLockCount() == 0);
    }

    @Test
    public void pairingWithThePinStoresTheAuthTokenAndRunsTheReviewFlow() throws Exception {
        tv.answers.put("/pairing/start", "{\"ITEM\":{\"PAIRING_REQ_TOKEN\":4242}}");
        tv.answers.put("/pairing/pair", "{\"ITEM\":{\"AUTH_TOKEN\":\"Ztoken\"}}");
        // choose saves the address and the screen sends PUT /pairing/start; its token answer then
        // brings up the PIN dialog.
        choose(start(), "127.0.0.1");
        Dialog dialog = waitForDialog(null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The numeric PAIRING_REQ_TOKEN 4242 is stored as the string "4242".
        assertEquals("4242", prefs.getString("PAIRING_REQ_TOKEN", null));

        pair(dialog, "1234");
        assertFalse(dialog.isShowing());
        SharedPreferences rateUs = context.getSharedPreferences("garralia_rate_us", Context.MODE_PRIVATE);
        // The pair request runs in the background, so the test waits until the rate-us counter
        // reads 5 before checking what pairing stored.
        waitFor(() -> rateUs.getInt("garralia_rate_us_id", 0) == 5);
        assertEquals("Ztoken", prefs.getString("AUTH_TOKEN", null));
        // Index 1 because request 0 was /pairing/start; the pair body echoes the PIN as a string
        // and the stored token back as a number.
        GarraliaTv.Request pairing = tv.requests.get(1);
        assertEquals("PUT /pairing/pair", pairing.path);
        JSONObject body = new JSONObject(pairing.body);
        assertEquals("1234", body.getString("RESPONSE_VALUE"));
        assertEquals(4242, body.getInt("PAIRING_REQ_TOKEN"));

        Thread.sleep(200);
        // Advancing the looper clock 60 s yields exactly one review flow, and a further 40 s (100
        // s in all) a second one.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(1, tv.reviewsLaunched);
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertEquals(2, tv.reviewsLaunched);
        assertTrue(FirebaseAnalytics.getInstance(context).getLoggedEvents().stream()
                .anyMatch(event -> event.first.equals("InAppReview_Garralia_utrc")));
    }

    @Test
    public void refusedPinsShowTheDialogAgainAndAnInvalidOneStartsPairingOver() throws Exception {
        tv.answers.put("/pairing/start", "{\"ITEM\":{\"PAIRING_REQ_TOKEN\":4242}}");
        choose(start(), "127.0.0.1");
        Dialog dialog = waitForDialog(null);

        // A BLOCKED result keeps the user in pairing: waitForDialog(dialog) only passes once a
        // different dialog is showing.
        tv.answers.put("/pairing/pair", "{\"STATUS\":{\"RESULT\":\"BLOCKED\",\"DETAIL\":\"Pairing request denied\"}}");
        pair(dialog, "0000");
        dialog = waitForDialog(dialog);

        // An INVALID_PARAMETER result also restarts pairing, so the newest request is a fresh PUT
        // /pairing/start.
        tv.answers.put("/pairing/pair", "{\"STATUS\":{\"RESULT\":\"INVALID_PARAMETER\",\"DETAIL\":\"Invalid parameter\"}}");
        pair(dialog, "1111");
        dialog = waitForDialog(dialog);
        assertEquals("PUT /pairing/start", tv.requests.get(tv.requests.size() - 1).path);

        // A status overrides any canned answer, so this pair request gets a bare 403 with no body,
        // and a new PIN dialog appears.
        tv.statuses.put("/pairing/pair", 403);
        pair(dialog, "2222");
        dialog = waitForDialog(dialog);

        // Declining closes the dialog and leaves no AUTH_TOKEN stored.
        dialog.findViewById(R.id.no_pair).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, PreferenceManager.getDefaultSharedPreferences(context).getString("AUTH_TOKEN", null));
    }

    @Test
    public void keysAndAppButtonsReachTheChosenTvWithTheAuthToken() throws Exception {
        // With a token already stored, every command must carry it in the Auth header, which press
        // checks.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("AUTH_TOKEN", "Ztoken").commit();
        RemoteControlActivity remote = start();
        choose(remote, "127.0.0.1");
        // Each row holds a button id, the expected CODESET and the expected CODE. button_input is
        // listed twice because successive presses send 2 and then 3, so the row order matters.
        int[][] keys = {{R.id.button_ok, 11, 2}, {R.id.button_volUp, 5, 1}, {R.id.button_volDown, 5, 0},
                {R.id.button_mute, 5, 4}, {R.id.button_chanUp, 8, 1}, {R.id.button_chanDown, 8, 0},
                {R.id.button_up, 3, 8}, {R.id.button_settings, 3, 0}, {R.id.button_left, 3, 1},
                {R.id.button_right, 3, 7}, {R.id.button_down, 3, 2}, {R.id.button_menu, 4, 0},
                {R.id.button_back, 7, 1}, {R.id.button_home, 4, 6}, {R.id.button_exit, 4, 8},
                {R.id.button_source, 4, 3}, {R.id.button_input, 2, 2}, {R.id.button_input, 2, 3},
                {R.id.button_play, 2, 0}, {R.id.button_pause, 2, 1}};
        for (int[] key : keys) {
            // press requires exactly one new request per click, so each button is checked against
            // its own request.
            JSONObject command = new JSONObject(press(remote, key[0], "PUT /key_command/").body).getJSONArray("KEYLIST").getJSONObject(0);
            assertEquals(String.valueOf(key[1]), command.getString("CODESET"));
            assertEquals(key[2], command.getInt("CODE"));
            assertEquals("KEYPRESS", command.getString("ACTION"));
        }
        // Each row holds a button id, NAME_SPACE, APP_ID and the expected MESSAGE. "null" matches
        // a JSON null, because String.valueOf of JSONObject.NULL is "null". A string MESSAGE is
        // compared as it stands. An object MESSAGE is compared by its CAST_NAMESPACE.
        Object[][] apps = {{R.id.button_launch_app1, 5, "1", "null"}, {R.id.button_launch_app6, 3, "1", "null"},
                {R.id.button_launch_app2, 2, "4", "null"}, {R.id.button_launch_app4, 2, "3", "null"},
                {R.id.button_launch_app5, 2, "41", "null"}, {R.id.button_launch_app7, 2, "22", "null"},
                {R.id.button_launch_vudo, 2, "31", "https://my.vudu.com/castReceiver/index.html?launch-source=app-icon"},
                {R.id.button_launch_cast, 0, "36E1EA1F", "urn:x-cast:com.google.cast.media"}};
        for (Object[] app : apps) {
            JSONObject value = new JSONObject(press(remote, (Integer) app[0], "PUT /app/launch").body).getJSONObject("VALUE");
            assertEquals(app[1], value.getInt("NAME_SPACE"));
            assertEquals(app[2], value.getString("APP_ID"));
            // get throws when the key is absent, so MESSAGE must be present even where it is null.
            Object message = value.get("MESSAGE");
            assertEquals(app[3], message instanceof JSONObject ? ((JSONObject) message).getString("CAST_NAMESPACE") : String.valueOf(message));
        }

        // A 403 on a key command must bring up a dialog; waitForDialog(null) accepts any that is
        // showing.
        tv.statuses.put("/key_command/", 403);
        press(remote, R.id.button_ok, "PUT /key_command/");
        waitForDialog(null);
    }

    @Test
    public void backStoresTheMarkerAndShowsTheInterstitialAndTheNativeAdUnlessAdsAreRemoved() throws Exception {
        // The ad is loaded before the screen starts so that the screen can place a native ad in
        // ad_frame_s.
        AdManager.getInstance().loadAd(context);
        RemoteControlActivity remote = start();
        ShadowLooper.idleMainLooper();
        assertTrue(((ViewGroup) remote.findViewById(R.id.ad_frame_s)).getChildCount() > 0);
        remote.onBackPressed();
        // Back stores 1 under garraliaAndroid, shows one interstitial and finishes the activity.
        assertEquals(1, context.getSharedPreferences("Garralia_prefs", Context.MODE_PRIVATE).getInt("garraliaAndroid", 0));
        assertEquals(1, InterstitialAd.shownCount);
        assertTrue(remote.isFinishing());

        SplashActivity.adsRemoved = true;
        RemoteControlActivity plain = restart();
        assertEquals(View.GONE, plain.findViewById(R.id.bannerLayout).getVisibility());
        plain.onBackPressed();
        // With ads removed, the banner is hidden and back shows no interstitial, so the count
        // stays 1.
        assertEquals(1, InterstitialAd.shownCount);
    }

    private RemoteControlActivity start() {
        // setup() takes the activity through create, start and resume, so discovery is already
        // under way when this returns.
        ActivityController<RemoteControlActivity> screen = Robolectric.buildActivity(RemoteControlActivity.class).setup();
        screens.add(screen);
        return screen.get();
    }

    // Closes the showing screen (its discovery with it) and opens the remote again.
    private RemoteControlActivity restart() throws InterruptedException {
        screens.remove(screens.size() - 1).pause().stop().destroy();
        Thread.sleep(100);
        return start();
    }

    /**
     * Saving a typed address starts pairing with it, which the tests see as PUT /pairing/start at
     * that host.
     */
    private static void choose(RemoteControlActivity remote, String address) {
        ((EditText) remote.findViewById(R.id.url_input)).setText(address);
        remote.findViewById(R.id.save_button).performClick();
    }

    private static void pair(Dialog dialog, String pin) {
        ((EditText) dialog.findViewById(R.id.editText1)).setText(pin);
        dialog.findViewById(R.id.button_pairme).performClick();
    }

    /**
     * The request count is taken before the click and the method waits for exactly one more, so a
     * click that sends nothing fails once waitFor runs out. The new request must have the given
     * method and path and carry the stored token.
     */
    private GarraliaTv.Request press(RemoteControlActivity remote, int button, String path) throws InterruptedException {
        int sent = tv.requests.size();
        remote.findViewById(button).performClick();
        waitFor(() -> tv.requests.size() == sent + 1);
        GarraliaTv.Request request = tv.requests.get(sent);
        assertEquals(path, request.path);
        assertEquals("Ztoken", request.auth);
        return request;
    }

    /**
     * Passes only for a showing dialog other than shown; with null, any showing dialog will do.
     */
    private static Dialog waitForDialog(Dialog shown) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != shown
                && ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(shown, ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }
}
