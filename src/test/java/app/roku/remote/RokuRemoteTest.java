/*
 * Drives the RCA_Roku_TV activity under Robolectric against a RokuServer on loopback. It checks
 * that the address picker, every remote key, typed and spoken text and the apps list turn into the
 * expected HTTP requests, which are read back through next(), next(count) and quiet(). setUp
 * resets the static state the activity reads (saved address, ads-removed flag, interstitial show
 * count, review manager) and preloads an interstitial, so each test starts from the same point.
 * tearDown frees port 8060 for the next test's server. The helpers follow each click and back
 * press with a main-looper idle, so posted work runs before any assertion.
 */
package app.roku.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.connectsdk.core.AppInfo;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.movilizado.utrc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import ads.AdManager;
import cysalin.tvremote.rca.activities.InAppActivity;
import cysalin.tvremote.rca.activities.SplashActivity;
import remote.RemoteFragment;
import review.ReviewHelper;
import w.a.l.AppsListRoku;

/**
 * Activities, the looper and toasts are simulated in the JVM, but the RokuServer is a real socket,
 * so waits for requests use real time.
 */
@RunWith(RobolectricTestRunner.class)
public class RokuRemoteTest {

    /**
     * Robolectric's application for the current test; the shared preferences and the Firebase
     * event log the tests read are reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Made fresh in setUp; since it binds fixed port 8060, a server left running would make the
     * next construction fail to bind.
     */
    private RokuServer roku;
    /**
     * The latest activity built by startRemote; connect, click, input and back all act on it, so
     * startRemote must run before any of them.
     */
    private RCA_Roku_TV remote;

    /**
     * Static fields keep their values between tests in the same JVM, so each one the activity
     * reads is reset here before any activity is built.
     */
    @Before
    public void setUp() throws Exception {
        roku = new RokuServer();
        RemoteFragment.ipAddress = null;
        SplashActivity.adsRemoved = false;
        InterstitialAd.shownCount = 0;
        // Play Core's FakeReviewManager lets the review flow complete without the store.
        ReviewHelper.reviewManager = new FakeReviewManager(app);
        // The splash preloads the interstitial.
        AdManager.getInstance().loadAd(app);
        // Runs the ad load's posted callbacks so the interstitial is ready before a test counts
        // shows.
        idle();
    }

    /**
     * Stops with zero delay so port 8060 is released at once.
     */
    @After
    public void tearDown() {
        roku.stop();
    }

    /**
     * Runs the tasks queued on the paused main looper that are due at the current virtual time;
     * delayed tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start and resume, and the idle runs what those
     * steps posted. Calling it again replaces the remote field, so the helpers then act on the
     * newest activity.
     */
    private RCA_Roku_TV startRemote() {
        remote = Robolectric.buildActivity(RCA_Roku_TV.class).setup().get();
        idle();
        return remote;
    }

    // The user gives the Roku's address in the picker.
    private void connect() {
        ((EditText) remote.findViewById(R.id.roku_address)).setText("127.0.0.1");
        // Pressing connect with the field filled stores the address in RemoteFragment.ipAddress
        // and hides the picker, as the first test asserts.
        click(R.id.roku_connect);
    }

    /**
     * performClick runs the listener synchronously; the idle then flushes any follow-up it posted
     * before the caller asserts.
     */
    private void click(int id) {
        remote.findViewById(id).performClick();
        idle();
    }

    private EditText input() {
        return remote.findViewById(R.id.inputField);
    }

    /**
     * Calls onBackPressed directly, then idles so a posted finish or ad show completes.
     */
    private void back() {
        remote.onBackPressed();
        idle();
    }

    @Test
    public void pickerTakesTheAddressAndEachKeySendsItsKeypress() throws Exception {
        startRemote();
        // The picker is the address field's parent, so its visibility stands for the whole picker.
        View picker = (View) remote.findViewById(R.id.roku_address).getParent();
        click(R.id.roku_connect);
        assertNull(RemoteFragment.ipAddress);
        assertTrue(picker.isShown());

        connect();
        assertEquals("127.0.0.1", RemoteFragment.ipAddress);
        assertFalse(picker.isShown());

        // Pairs of view id and the key name expected in the path, checked in arrival order because
        // next() reads requests one at a time.
        Object[][] keys = {
                {R.id.power_btn, "PowerOff"}, {R.id.space_src, "InputTuner"}, {R.id.rin_av1, "InputAV1"},
                {R.id.rin_hdmi1, "InputHDMI1"}, {R.id.rin_hdmi2, "InputHDMI2"}, {R.id.rin_hdmi3, "InputHDMI3"},
                {R.id.rin_hdmi4, "InputHDMI4"}, {R.id.back_btn, "Back"}, {R.id.up_nav_arrow, "Up"},
                {R.id.home_btn, "Home"}, {R.id.left_nav_arrow, "Left"}, {R.id.ok_nav_btn, "Select"},
                {R.id.right_nav_arrow, "Right"}, {R.id.replay_btn, "InstantReplay"},
                {R.id.down_nav_arrow, "Down"}, {R.id.rinfo_btn, "Info"}, {R.id.rrewind_btn, "Rev"},
                {R.id.play_btn, "Play"}, {R.id.forward_btn, "Fwd"}, {R.id.rvol_forward, "VolumeUp"},
                {R.id.rvol_backward, "VolumeDown"}, {R.id.rmute, "VolumeMute"},
                {R.id.r_ch_backward, "ChannelDown"}, {R.id.r_ch_forward, "ChannelUp"}};
        for (Object[] key : keys) {
            click((Integer) key[0]);
            // next() waits up to 5 s, so a key that sends nothing fails here with an
            // AssertionError rather than hanging.
            assertEquals("POST /keypress/" + key[1], roku.next());
        }

        // A key clears the typed text, which sends one Backspace per character.
        input().setText("ab");
        // Setting the whole text at once sends it as one Lit_ request.
        assertEquals("POST /keypress/Lit_ab", roku.next());
        click(R.id.home_btn);
        // next(3) sorts what it receives, so the comparison holds whatever order the threads
        // delivered them in: "POST /keypress/Backspace" sorts before "POST /keypress/Home".
        assertEquals(Arrays.asList("POST /keypress/Backspace", "POST /keypress/Backspace", "POST /keypress/Home"), roku.next(3));
        assertEquals("", input().getText().toString());
        // quiet() waits half a second, so a key that sent an extra request would fail here.
        assertTrue(roku.quiet());
    }

    @Test
    public void typedAndSpokenTextReachesTheRokuEncoded() throws Exception {
        startRemote();
        connect();
        input().append("h");
        assertEquals("POST /keypress/Lit_h", roku.next());
        input().append("i");
        assertEquals("POST /keypress/Lit_i", roku.next());
        // An autocompleted run is sent whole; spaces and reserved characters are URL-encoded.
        input().setText("hi there?&#");
        // Only what follows the existing "hi" is sent: " there?&#" becomes %20there%3F%26%23, with
        // the space as %20 rather than +.
        assertEquals("POST /keypress/Lit_%20there%3F%26%23", roku.next());
        // delete(9, 11) removes the last two of the 11 characters, "&#", and each removed
        // character gives one Backspace.
        input().getText().delete(9, 11);
        assertEquals(Collections.nCopies(2, "POST /keypress/Backspace"), roku.next(2));
        // Clearing the remaining nine characters, "hi there?", sends nine Backspaces.
        input().setText("");
        assertEquals(Collections.nCopies(9, "POST /keypress/Backspace"), roku.next(9));

        click(R.id.voice_button);
        // Robolectric records the recognizer intent instead of launching it; the test answers it
        // through receiveResult.
        Intent recognize = shadowOf(remote).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        // Two candidates are offered, and only the first, "ok go", is expected to reach the TV.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("ok go", "okay go")));
        shadowOf(remote).receiveResult(recognize, Activity.RESULT_OK, result);
        assertEquals("POST /keypress/Lit_ok%20go", roku.next());
        assertTrue(roku.quiet());
    }

    @Test
    public void searchKeyShowsTheKeyboardAndBackHidesItOrLeavesWithinTwoSeconds() throws Exception {
        startRemote();
        View keyboard = remote.findViewById(R.id.keyboard);
        assertEquals(View.GONE, keyboard.getVisibility());
        click(R.id.key_search);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // The first back after the keyboard shows only hides it.
        back();
        assertEquals(View.GONE, keyboard.getVisibility());
        assertFalse(remote.isFinishing());

        // Past the 2 s window a back only hides the keyboard again.
        Thread.sleep(2100);
        click(R.id.key_search);
        back();
        assertEquals(View.GONE, keyboard.getVisibility());
        assertFalse(remote.isFinishing());

        click(R.id.key_search);
        // This back comes within 2 s of the previous one, so it finishes the activity even though
        // the keyboard was showing again.
        back();
        assertTrue(remote.isFinishing());
        // Leaving shows the interstitial preloaded in setUp, once.
        assertEquals(1, InterstitialAd.shownCount);
    }

    @Test
    public void appsButtonListsTheRokuAppsAndLaunchesTheTappedOne() throws Exception {
        // One entry of type appl and one of type tvin, so the list must accept both; the id later
        // appears raw in the launch path.
        roku.apps = "<apps><app id=\"12\" type=\"appl\" version=\"5.1\">Netflix</app>"
                + "<app id=\"tvinput.hdmi1\" type=\"tvin\" version=\"1.0\">HDMI 1</app></apps>";
        startRemote();
        connect();
        click(R.id.cbtn);
        // The apps button shows the interstitial before it opens the list.
        assertEquals(1, InterstitialAd.shownCount);
        Intent intent = shadowOf(remote).getNextStartedActivity();
        assertEquals(AppsListRoku.class.getName(), intent.getComponent().getClassName());

        // Robolectric records started activities without launching them, so the list is built by
        // hand from the recorded intent.
        AppsListRoku apps = Robolectric.buildActivity(AppsListRoku.class, intent).setup().get();
        assertEquals("GET /query/apps", roku.next());
        // The apps arrive off the main thread. This polls up to 50 times at 100 ms intervals,
        // idling each time so work posted to the main looper runs.
        for (int i = 0; i < 50 && apps.adapter.getCount() < 2; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(2, apps.adapter.getCount());
        assertEquals("Netflix", ((AppInfo) apps.adapter.getItem(0)).getName());
        assertEquals("HDMI 1", ((AppInfo) apps.adapter.getItem(1)).getName());

        ListView list = apps.findViewById(R.id.listView1);
        // Tapping position 1 launches the second entry, whose id tvinput.hdmi1 appears unencoded
        // in the launch path.
        list.performItemClick(null, 1, 1);
        assertEquals("POST /launch/tvinput.hdmi1", roku.next());
    }

    @Test
    public void backLeavesWithTheInterstitialAndTheSmallAdShowsUnlessAdsAreRemoved() {
        startRemote();
        assertEquals(View.VISIBLE, remote.findViewById(R.id.roku_remote_small_ad).getVisibility());
        // With ads on, the native ad frame holds at least one child view.
        assertTrue(((ViewGroup) remote.findViewById(R.id.ad_frame_s)).getChildCount() > 0);
        click(R.id.roku_inapp_layout);
        assertEquals(InAppActivity.class.getName(), shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
        back();
        assertTrue(remote.isFinishing());
        assertEquals(1, InterstitialAd.shownCount);

        // With the flag set, the small ad is gone and neither the apps button nor back adds an
        // interstitial show, so the count stays at 1.
        SplashActivity.adsRemoved = true;
        startRemote();
        assertEquals(View.GONE, remote.findViewById(R.id.roku_remote_small_ad).getVisibility());
        click(R.id.cbtn);
        back();
        assertTrue(remote.isFinishing());
        assertEquals(1, InterstitialAd.shownCount);
    }

    @Test
    public void reviewRuns100SecondsAfterOpeningOnlyWithCounterAtThree() {
        startRemote();
        // Advances the virtual clock by 100 s; with the default counter no review event is logged.
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        assertEquals(0, rokuReviews());

        // commit() writes synchronously, so the next remote reads counter 3 when it starts.
        app.getSharedPreferences("roku_rate_us", Context.MODE_PRIVATE).edit().putInt("roku_rate_us_id", 3).commit();
        startRemote();
        // Together with the next step, this shows the review fires after more than 99 s and by 100
        // s.
        ShadowLooper.idleMainLooper(99, TimeUnit.SECONDS);
        assertEquals(0, rokuReviews());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, rokuReviews());
    }

    /**
     * Counts the logged analytics events with the Roku review name, so each review run adds one.
     */
    private long rokuReviews() {
        return FirebaseAnalytics.getInstance(app).getLoggedEvents().stream()
                .filter(event -> event.first.equals("InAppReview_ROKU_utrc")).count();
    }

    @Test
    public void afterARokuSessionBackOnTheWifiListOffersTheReview() {
        startRemote();
        back();
        // A back from the remote stores 3, the value that arms the 100 s review the next time the
        // remote opens.
        assertEquals(3, app.getSharedPreferences("roku_rate_us", Context.MODE_PRIVATE).getInt("roku_rate_us_id", 0));

        WifiDeviceList list = Robolectric.buildActivity(WifiDeviceList.class).setup().get();
        idle();
        list.onBackPressed();
        idle();
        // toast2 appears when the wifi list offers the review, together with the wifi-back
        // analytics event.
        assertEquals(app.getString(R.string.toast2), ShadowToast.getTextOfLatestToast());
        assertTrue(FirebaseAnalytics.getInstance(app).getLoggedEvents().stream()
                .anyMatch(event -> event.first.equals("InAppReview_wifi_List_back")));
    }
}
