/*
 * Drives RCA_Android_TV against the ClientListenerService that Phone.setUp binds in the app's
 * process, and checks what reaches that service: key codes, typed text, voice and connection
 * state. start builds and resumes the activity, and connect enters the loopback address and clicks
 * connect. Only after connect is tv set, to the activity's remoteService, so tests that read tv go
 * through startConnected. keysSent drains tv.keys, so each assertion sees only the keys sent since
 * the last one. The main looper clock moves only through idle, which lets the review test check
 * its 100-second delay.
 */
package app.roku.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import a.c.i.m.ClientListenerService;
import a.c.i.m.ImeInterceptView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.AdManager;
import cysalin.tvremote.rca.activities.InAppActivity;
import device.DeviceInfo;
import phone.Phone;
import review.ReviewHelper;
import storage.DeviceStore;

/** The Android TV remote's jobs, against the stand-in link service bound in the app's process. */
@RunWith(RobolectricTestRunner.class)
public class AndroidTvRemoteTest {

    private Application app;
    private ClientListenerService tv;
    private ActivityController<RCA_Android_TV> controller;
    private RCA_Android_TV activity;

    /**
     * ReviewHelper's fields are static and outlive a test, so each test starts with a fresh
     * FakeReviewManager and no reviewInfo. The review test sets reviewInfo itself.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReviewHelper.reviewManager = new FakeReviewManager(app);
        ReviewHelper.reviewInfo = null;
        Phone.setUp(app);
    }

    private void start() {
        controller = Robolectric.buildActivity(RCA_Android_TV.class).setup();
        activity = controller.get();
        // Runs what the activity posted during setup without moving the clock.
        idle(Duration.ZERO);
    }

    // Gives the TV in the input screen; the link service the activity binds plays it.
    private void connect() {
        ((EditText) activity.findViewById(R.id.tvAddressInput)).setText("127.0.0.1");
        activity.findViewById(R.id.tvConnectButton).performClick();
        idle(Duration.ZERO);
        tv = activity.remoteService;
    }

    private void startConnected() {
        start();
        connect();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Loads the stored TV with a callback that ignores every event and uses only the returned
     * value, which the disconnect test expects to be null once the TV is forgotten.
     */
    private static DeviceInfo storedTv(Context context) {
        return DeviceStore.load(context, new DeviceInfo.Callback() {
            @Override public void onLoadStarted(DeviceInfo info) {}
            @Override public void onLoadSucceeded(DeviceInfo info) {}
            @Override public void onLoadFailed(Exception e) {}
        });
    }

    private List<String> keysSent() {
        List<String> sent = new ArrayList<>();
        // Each entry is {keyCode, action}; for example KEYCODE_HOME down then up reads as ["3
        // down", "3 up"], which equals press(KEYCODE_HOME).
        for (int[] key : tv.keys) {
            sent.add(key[0] + (key[1] == KeyEvent.ACTION_DOWN ? " down" : " up"));
        }
        // Cleared after reading, so the next call reports only later keys.
        tv.keys.clear();
        return sent;
    }

    private static List<String> press(int keyCode) {
        List<String> press = new ArrayList<>();
        press.add(keyCode + " down");
        press.add(keyCode + " up");
        return press;
    }

    private static boolean logged(String event) {
        // Looks through every event logged in the test so far without clearing any, so an event
        // logged earlier still counts.
        for (android.util.Pair<String, ?> logged : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents()) {
            if (logged.first.equals(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void givenTvIsStoredConnectedAndReadyThenReviewAfter100s() {
        // With reviewInfo set before the screen starts, the review can run once its timer is due.
        ReviewHelper.reviewInfo = ReviewHelper.reviewManager.requestReviewFlow().getResult();
        start();
        assertFalse(activity.imeToggleButton.isEnabled());
        connect();

        assertEquals("127.0.0.1", storedTv(app).getHost());
        // The link service is started as well as bound.
        assertEquals(ClientListenerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ClientListenerService.ConnectionState.CONNECTED, tv.getConnectionState());
        assertTrue(activity.imeToggleButton.isEnabled());
        assertTrue(activity.powerButton.isEnabled());
        assertEquals("Connection Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(2, app.getSharedPreferences("android_rate_us", Context.MODE_PRIVATE).getInt("android_rate_us_id", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.fragmentContainerRelative).getVisibility());
        assertTrue(tv.statusPolling);

        // The clock starts at the connection: after 99 seconds there is no review event, and after
        // one more second it is logged.
        idle(Duration.ofSeconds(99));
        assertFalse(logged("InAppReview_android_utrc"));
        idle(Duration.ofSeconds(1));
        assertTrue(logged("InAppReview_android_utrc"));
    }

    @Test
    public void eachKeySendsItsCodeDownThenUp() {
        startConnected();
        // Each row pairs a button with the key code the TV must receive; the resource entry name
        // in the message names the failing button.
        int[][] buttons = {
                {R.id.powerButton, KeyEvent.KEYCODE_TV_POWER}, {R.id.homeButton, KeyEvent.KEYCODE_HOME},
                {R.id.exitButton, KeyEvent.KEYCODE_BACK}, {R.id.tvButton, KeyEvent.KEYCODE_TV},
                {R.id.upButton, KeyEvent.KEYCODE_DPAD_UP}, {R.id.downButton, KeyEvent.KEYCODE_DPAD_DOWN},
                {R.id.leftButton, KeyEvent.KEYCODE_DPAD_LEFT}, {R.id.rightButton, KeyEvent.KEYCODE_DPAD_RIGHT},
                {R.id.enterButton, KeyEvent.KEYCODE_DPAD_CENTER}, {R.id.voulmeup, KeyEvent.KEYCODE_VOLUME_UP},
                {R.id.volumedown, KeyEvent.KEYCODE_VOLUME_DOWN}, {R.id.muteCheckBox, KeyEvent.KEYCODE_VOLUME_MUTE},
                {R.id.channelup, KeyEvent.KEYCODE_CHANNEL_UP}, {R.id.channeldown, KeyEvent.KEYCODE_CHANNEL_DOWN},
                {R.id.prevButton, KeyEvent.KEYCODE_MEDIA_PREVIOUS}, {R.id.nextButton, KeyEvent.KEYCODE_MEDIA_NEXT},
                {R.id.rewindButton, KeyEvent.KEYCODE_MEDIA_REWIND}, {R.id.forwardButton, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD},
                {R.id.zeroButton, KeyEvent.KEYCODE_0}, {R.id.fiveButton, KeyEvent.KEYCODE_5}, {R.id.nineButton, KeyEvent.KEYCODE_9},
        };
        for (int[] button : buttons) {
            activity.findViewById(button[0]).performClick();
            assertEquals(activity.getResources().getResourceEntryName(button[0]), press(button[1]), keysSent());
        }

        // The play/pause button alternates: the first click sends MEDIA_PAUSE, the second
        // MEDIA_PLAY.
        activity.playPauseButton.performClick();
        assertEquals(press(KeyEvent.KEYCODE_MEDIA_PAUSE), keysSent());
        activity.playPauseButton.performClick();
        assertEquals(press(KeyEvent.KEYCODE_MEDIA_PLAY), keysSent());
    }

    @Test
    public void menuAndNumpadTogglesSwitchLayouts() {
        // No TV is connected here: the layout toggles work without a link.
        start();
        View main = activity.findViewById(R.id.main_layout);
        View remote = activity.findViewById(R.id.panelLinearRemote);
        View numpad = activity.findViewById(R.id.numpad_layout);

        activity.menuButton.performClick();
        assertEquals(View.VISIBLE, remote.getVisibility());
        assertEquals(View.GONE, main.getVisibility());
        activity.menuButton.performClick();
        assertEquals(View.GONE, remote.getVisibility());
        assertEquals(View.VISIBLE, main.getVisibility());

        activity.numpadToggleButton.performClick();
        assertEquals(View.VISIBLE, numpad.getVisibility());
        assertEquals(View.GONE, main.getVisibility());
        activity.numpadToggleButton.performClick();
        assertEquals(View.GONE, numpad.getVisibility());
        assertEquals(View.VISIBLE, main.getVisibility());
    }

    /**
     * Sends only a down at (100, 100) and an up 50 ms later moved by dx, dy, with no moves
     * between.
     */
    private void touch(View view, float dx, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void trackpadSwipesSendTheirMainDirectionAndTapsTheCenter() {
        startConnected();
        // The menu button shows the remote panel that holds the trackpad.
        activity.menuButton.performClick();
        View trackpad = activity.findViewById(R.id.trackpadView);

        // The larger of the two offsets picks the direction: 120 across against 40 up gives RIGHT,
        // and 40 across against 120 down gives DOWN. A move of (2, -1) counts as a tap on the
        // center.
        touch(trackpad, 120, -40);
        assertEquals(press(KeyEvent.KEYCODE_DPAD_RIGHT), keysSent());
        touch(trackpad, -120, 40);
        assertEquals(press(KeyEvent.KEYCODE_DPAD_LEFT), keysSent());
        touch(trackpad, 40, 120);
        assertEquals(press(KeyEvent.KEYCODE_DPAD_DOWN), keysSent());
        touch(trackpad, -40, -120);
        assertEquals(press(KeyEvent.KEYCODE_DPAD_UP), keysSent());
        touch(trackpad, 2, -1);
        assertEquals(press(KeyEvent.KEYCODE_DPAD_CENTER), keysSent());
    }

    @Test
    public void keyboardShowsTvFieldForwardsTypingAndKeepsTextWhenHidden() {
        startConnected();
        // The TV focuses a text field whose hint is Search; idling lets the activity show its
        // editor.
        EditorInfo search = new EditorInfo();
        search.hintText = "Search";
        tv.focusEditor(search);
        idle(Duration.ZERO);

        ImeInterceptView editor = activity.findViewById(R.id.imeView);
        assertNotNull(editor);
        assertEquals("Search", ((TextView) activity.findViewById(R.id.hintView)).getText().toString());
        // Committing "news" then composing "x" leaves "newsx" on the TV with the composing span
        // starting at index 4. BACK through the connection returns false and adds no key to
        // tv.keys.
        InputConnection connection = editor.onCreateInputConnection(new EditorInfo());
        assertTrue(connection.commitText("news", 1));
        assertTrue(connection.setComposingText("x", 1));
        assertFalse(connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("newsx", tv.text.toString());
        assertEquals(4, BaseInputConnection.getComposingSpanStart(tv.text));
        assertTrue(tv.keys.isEmpty());

        activity.imeToggleButton.performClick();
        // Five milliseconds let the hiding finish, after which the editor view is gone from the
        // hierarchy.
        idle(Duration.ofMillis(5));
        assertNull(activity.findViewById(R.id.imeView));

        activity.imeToggleButton.performClick();
        // Shown again, the editor holds the same text and hint.
        editor = activity.findViewById(R.id.imeView);
        assertEquals("newsx", editor.getText().toString());
        assertEquals("Search", ((TextView) activity.findViewById(R.id.hintView)).getText().toString());
    }

    @Test
    public void voiceAsksForTheMicrophoneThenStartsAndStops() {
        startConnected();
        // Without the microphone permission, the orb requests RECORD_AUDIO. A denial with request
        // code 1 shows a dialog with the permission_record_audio text, and voice stays off.
        activity.speechOrb.performClick();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.permission_record_audio), shadowOf(dialog).getMessage().toString());
        assertFalse(tv.isVoiceActive());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once the permission is granted, each click of the orb toggles voice: on, then off.
        activity.speechOrb.performClick();
        assertTrue(tv.isVoiceActive());
        activity.speechOrb.performClick();
        assertFalse(tv.isVoiceActive());
    }

    @Test
    public void hardwareVolumeKeysAreForwardedOnlyWhileConnected() {
        startConnected();
        // Both calls return true, consuming the hardware key, and the TV gets one press.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(press(KeyEvent.KEYCODE_VOLUME_DOWN), keysSent());

        tv.loseLink();
        idle(Duration.ZERO);
        // After the link is lost, the key is still consumed but nothing reaches the TV.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(tv.keys.isEmpty());
    }

    @Test
    public void disconnectEndsTheSessionAndForgetsTheTv() {
        startConnected();
        // retry first leaves the service connecting, as the connection-state test shows, so
        // disconnect is clicked from that state.
        tv.retry();
        idle(Duration.ZERO);
        activity.findViewById(R.id.tvDisconnectButton).performClick();
        idle(Duration.ZERO);

        // The service ends the session, the stored TV is gone and the input screen offers connect
        // again.
        assertEquals(ClientListenerService.ConnectionState.DISCONNECTED, tv.getConnectionState());
        assertNull(storedTv(app));
        assertTrue(activity.findViewById(R.id.tvConnectButton).isShown());
    }

    @Test
    public void resumeWhileConnectedKeepsTheRemoteUncoveredAndGivenTextReachesTheLink() {
        startConnected();
        // Back from another screen (the purchase screen): the input screen does not cover the remote.
        controller.pause().resume();
        idle(Duration.ZERO);
        // After pause and resume, the input screen stays hidden while connected.
        assertEquals(View.GONE, activity.findViewById(R.id.fragmentContainerRelative).getVisibility());
        // Text given in the input screen shown when the link is lost, no disconnect screen shown before.
        tv.loseLink();
        idle(Duration.ZERO);
        ((EditText) activity.findViewById(R.id.tvTextInput)).setText("hello");
        // With the link lost, text sent from the input screen still reaches the service's text.
        activity.findViewById(R.id.tvSendTextButton).performClick();
        assertEquals("hello", tv.text.toString());
    }

    @Test
    public void leavingBeforeAnyTvWasGivenInAFreshRunEndsQuietly() {
        DeviceStore.loaded = false; // a fresh run has read no stored TV yet
        // The activity is created, started, stopped and destroyed without resuming or any TV;
        // passing means no lifecycle step threw.
        controller = Robolectric.buildActivity(RCA_Android_TV.class).create().start().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void backShowsTheExitAdUnlessAdsAreRemoved() {
        // Loading the ad before the screen starts makes the exit ad ready.
        // InterstitialAd.shownCount is static, so it is compared with its value before.
        AdManager.getInstance().loadAd(app);
        idle(Duration.ZERO);
        int shown = InterstitialAd.shownCount;
        start();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(shown + 1, InterstitialAd.shownCount);
        assertTrue(activity.isFinishing());

        // With remove_all_ads set, back finishes the screen without showing another ad, and the
        // banner is hidden.
        app.getSharedPreferences("utrc_tv_remove_ads", Context.MODE_PRIVATE).edit().putBoolean("remove_all_ads", true).commit();
        AdManager.getInstance().loadAd(app);
        start();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(shown + 1, InterstitialAd.shownCount);
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
    }

    @Test
    public void inAppLayoutOpensRemoveAdsAndSmallNativeAdShows() {
        start();
        // The small native ad frame has content as soon as the screen starts.
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_frame_s)).getChildCount() > 0);
        activity.findViewById(R.id.inAppLayout).performClick();
        // Clicking the in-app layout starts InAppActivity and logs InApps_fs.
        assertEquals(InAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logged("InApps_fs"));
    }

    @Test
    public void connectionStateAsksTheBoundServiceAndALostLinkShowsTheInputScreen() {
        start();
        // The activity's numbers: 1 connected, 2 connecting, 3 disconnected, 4 no connection, 7 no device.
        assertEquals(7, activity.getConnectionState());
        connect();
        assertEquals(1, activity.getConnectionState());
        tv.loseLink();
        // getConnectionState asks the bound service directly, so loseLink changes it before the
        // main looper is idled. The input screen appears only after idling.
        assertEquals(4, activity.getConnectionState());
        idle(Duration.ZERO);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragmentContainerRelative).getVisibility());
        assertTrue(activity.findViewById(R.id.tvConnectButton).isShown());
        // retry gives connecting and disconnect gives disconnected, each read at once.
        tv.retry();
        assertEquals(2, activity.getConnectionState());
        tv.disconnect();
        assertEquals(3, activity.getConnectionState());
    }
}
