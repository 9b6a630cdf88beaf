/*
 * Runs a phone-side TV remote screen on top of a local ClientListenerService: connectService()
 * starts and binds it, and the bound service then becomes the InputBridge for every key, text and
 * voice call. Session callbacks and getConnectionState() turn the service's state into one of the
 * CONNECTION_STATE_* codes, and onConnectionStateChanged() swaps the input, remote or disconnect
 * fragment to match. Button, trackpad and hardware-volume handlers send key presses through that
 * bridge. A soft-keyboard overlay, built on demand, mirrors the remote editor's text and hint and
 * forwards edits to the same bridge. A main-thread handler switches the service's status polling
 * on and off, while ads, an in-app review prompt and analytics events are layered around this
 * flow.
 */
package app.roku.remote;

import a.c.i.m.ClientListenerService;
import a.c.i.m.ImeInterceptView;
import a.c.i.m.SpeechOrbView;
import a.c.i.m.TrackpadView;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputContentInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.obtara.RemoteSession;

import callback.AdDismissCallback;

import com.google.firebase.analytics.FirebaseAnalytics;

import input.ImeEvent;
import input.ImeListener;
import input.InputBridge;

import keys.RemoteKey;

import storage.DeviceStore;

import fragments.DisconnectFragment;
import fragments.InputFragment;
import fragments.RemoteFragment;

import com.google.android.play.core.review.ReviewInfo;

import device.BuildFlags;
import device.DeviceInfo;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import cysalin.tvremote.rca.activities.InAppActivity;
import cysalin.tvremote.rca.activities.SplashActivity;

import app.remote.NativeAdSmallHelper;

import review.ReviewHelper;

import ads.AdManager;

public class RCA_Android_TV extends AppCompatActivity implements InputFragment.Listener, DisconnectFragment.Listener, ImeListener {
    public static final AtomicBoolean sInitialized = new AtomicBoolean(false);
    /**
     * Static and assigned in onCreate(); every click listener that vibrates relies on onCreate()
     * having run first. The argument to vibrate() is a duration in milliseconds, 3 or 5 here.
     */
    public static Vibrator vibrator;
    /**
     * Static, so the count survives activity recreation within the same process; each power tap
     * adds one.
     */
    public static int powerPressCount = 0;
    /**
     * Built only in connectService() when no service is held yet; disconnectRemote() later passes
     * it to stopService().
     */
    Intent serviceIntent = null;
    String[] storagePermissions;
    ClientListenerService remoteService = null;
    RelativeLayout fragmentContainer;
    Fragment currentFragment;
    /**
     * Holds one CONNECTION_STATE_* code; while it is RESTORING, getConnectionState() asks the
     * bound service on each call instead of returning this value.
     */
    int connectionState = CONNECTION_STATE_NO_DEVICE;
    /**
     * True only after bindService() accepted the request; it decides whether unbindService() is
     * called in disconnectRemote().
     */
    boolean serviceBound = false;
    /**
     * Set by session callbacks; status polling and forwarding of hardware volume keys both require
     * it to be true.
     */
    boolean connected = false;
    /**
     * True from onResume() until onPause(); callbacks check it before touching fragments or
     * starting polling.
     */
    boolean resumed = false;
    Handler handler;
    /**
     * Read in onCreate() from the same preference file that onReady() writes to.
     */
    int rateUsState;
    /**
     * Runs on the main looper. A START or STOP message is acted on only if a service and a
     * connected session exist when the message is delivered, not when it was queued.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATUS_START:
                    // Both service and connection are checked again here because a delayed STOP
                    // can arrive after disconnectRemote() has cleared remoteService.
                    if (remoteService != null && connected) {
                        remoteService.setStatusPolling(true);
                    }
                    break;
                case MESSAGE_STATUS_STOP:
                    if (remoteService != null && connected) {
                        remoteService.setStatusPolling(false);
                    }
                    break;
            }
        }
    };
    DisconnectFragment disconnectFragment = null;
    RemoteFragment remoteFragment = null;
    private InputFragment inputFragment = null;
    /**
     * Starts at 0, which matches none of the CONNECTION_STATE_* codes (1 to 7), so the first real
     * state passed to updateConnectionState() always gets handled.
     */
    int lastState = 0;
    /**
     * Set to this activity in attachRemote(); setImeVisible(true) reads the cached editor state
     * through it.
     */
    ImeListener listener = null;
    boolean imeVisible = false;
    private boolean permissionPending = false;
    /**
     * Cached from the last onEditorState() callback and cleared by clearInputState(); the keyboard
     * overlay restores from these on each showing.
     */
    EditorInfo lastEditorInfo;
    ExtractedText lastExtractedText;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder serviceBinder) {
            // The binder has to be this service's LocalBinder, which means the service runs in the
            // same process as the activity.
            remoteService = ((ClientListenerService.LocalBinder) serviceBinder).getService();
            remoteService.addListener(remoteCallback);

            serviceBound = true;
            // RESTORING makes getConnectionState() read the live state from the service that has
            // just been bound.
            connectionState = CONNECTION_STATE_RESTORING;
            // The service itself is handed over as the InputBridge, so all key and text calls go
            // to it.
            setInputBridge(remoteService);
            updateConnectionState();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clears everything the connect path set, so later key presses become no-ops and the
            // state falls back to NO_DEVICE.
            remoteService = null;
            serviceBound = false;
            connectionState = CONNECTION_STATE_NO_DEVICE;
            setInputBridge(null);
            updateConnectionState();
        }
    };
    /**
     * Registered on the service in onServiceConnected(); each session event either updates flags
     * or goes through updateConnectionState().
     */
    private final ClientListenerService.Listener remoteCallback = new ClientListenerService.Listener() {
        // Set by the first sound level report and reset whenever the remote keyboard is shown or
        // hidden.
        private boolean soundLevelReported = false;

        @Override
        public void onConnected(RemoteSession remote) {
            connected = true;
            // When the activity is in the background, polling is left off; onResume() starts it
            // once a service is held.
            if (resumed) {
                startStatusLoop();
            }

            notifyConnected(remote);
        }

        @Override
        public void onDisconnected(RemoteSession remote, int reason) {
            connected = false;
            // Saving null into DeviceStore drops the stored device, so the next start has nothing
            // to reconnect to.
            clearDeviceInfo();
            onConnectionStateChanged(getConnectionState());
        }

        @Override
        public void onReady(RemoteSession remote) {
            // Marks the session usable and enables every control. imeToggleButton was disabled in
            // onCreate() for as long as this flag was false.
            serviceReady = true;
            powerButton.setEnabled(true);
            numpadToggleButton.setEnabled(true);
            speechOrb.setEnabled(true);
            channelUpButton.setEnabled(true);
            channelDownButton.setEnabled(true);
            enterButton.setEnabled(true);
            upButton.setEnabled(true);
            leftButton.setEnabled(true);
            rightButton.setEnabled(true);
            exitButton.setEnabled(true);
            downButton.setEnabled(true);
            homeButton.setEnabled(true);
            tvButton.setEnabled(true);
            volumeUpButton.setEnabled(true);
            volumeDownButton.setEnabled(true);
            playPauseButton.setEnabled(true);
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);
            rewindButton.setEnabled(true);
            forwardButton.setEnabled(true);
            imeToggleButton.setEnabled(true);
            muteCheckBox.setEnabled(true);

            // Writes 2 under the key that onCreate() reads into rateUsState on the next launch.
            SharedPreferences sharedPref = getSharedPreferences("android_rate_us", MODE_PRIVATE);
            SharedPreferences.Editor rateUsEdit = sharedPref.edit();

            rateUsEdit.putInt("android_rate_us_id", 2);
            rateUsEdit.apply();

            Context context = getApplicationContext();
            CharSequence text = "Connection Successful";

            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // Calling the requestInAppReview() method after a 100000ms delay
            // The review flow is requested 100 s after the connection is ready. The delay is in
            // milliseconds.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestInAppReview();
                }
            }, 100000);

            // Runs after the controls are enabled, so a state change to CONNECTED finds them
            // ready.
            updateConnectionState();
        }

        @Override
        public void onCompletionsUpdated(RemoteSession remote, CompletionInfo[] completions) {
            RCA_Android_TV.this.onCompletionsUpdated(completions);
        }

        @Override
        public void onEditorState(RemoteSession remote, EditorInfo editorInfo, boolean cleared, ExtractedText extractedText) {
            // Both values are cached before showIme(), because setImeVisible(true) reads them back
            // through listener.getExtractedText() and getEditorInfo().
            lastExtractedText = extractedText;
            lastEditorInfo = editorInfo;
            showIme();
        }

        @Override
        public void onFocusChanged(RemoteSession remote, boolean focused) {
        }

        @Override
        public void onSoundLevel(RemoteSession remote, int level) {
            setSoundLevel(level);
            if (!soundLevelReported) {
                soundLevelReported = true;
            }
        }

        @Override
        public void onKeyboardShown(RemoteSession remote) {
            // Resetting the flag lets the next voice session report its first sound level again.
            soundLevelReported = false;
            stopSpeechOrb();
        }

        @Override
        public void onKeyboardHidden(RemoteSession remote) {
            soundLevelReported = false;
            hideSpeechOrb();
        }

        @Override
        public void onRemoteInfo(RemoteSession remote, ImeEvent ev) {
            if (ev.isActive()) {
                ClientListenerService service = remoteService;
            }
        }

        @Override
        public void onDataReceived(RemoteSession remote, String type, Map ints, byte[] data) {}

        @Override
        public void onRequestInput(RemoteSession remoteSession) {
            // The remote side asking for input closes the local keyboard overlay and stores its
            // text through setImeVisible(false).
            hideIme();
        }

        @Override
        public void onStateChanged(RemoteSession remote) {
            updateConnectionState();
        }

        @Override
        public void onRemoteStatus(RemoteSession remote, int status) {}

        @Override
        public void onRemoteBundle(RemoteSession remote, int status, Bundle extras) {}

        @Override
        public void onError(RemoteSession remote, Exception e) {}

        @Override
        public void onRetry(RemoteSession remote) {
            // In the foreground the disconnect fragment is shown and the stored device is kept; in
            // the background the device is forgotten and the session is dropped.
            if (resumed) {
                showDisconnectFragment();
                return;
            }

            clearDeviceInfo();
            if (remoteService != null) {
                remoteService.disconnect();
            }
        }

        @Override
        public void onLinkLost(RemoteSession remote) {
            connected = false;
            updateConnectionState();
        }

        @Override
        public void onConnectionFailed(RemoteSession remote) {
            connected = false;
            // The inline callback ignores load results; only whether load() returns non-null
            // decides if a second load through loadDeviceInfo() is tried.
            if (DeviceStore.load(RCA_Android_TV.this, new DeviceInfo.Callback() {
                @Override
                public void onLoadStarted(DeviceInfo info) {}

                @Override
                public void onLoadSucceeded(DeviceInfo info) {}

                @Override
                public void onLoadFailed(Exception e) {}
            }) != null) {
                if (resumed) {
                    loadDeviceInfo(new DeviceInfoCallback() {
                        @Override
                        public void onSuccess() {
                            // resumed is checked again because the load may finish after the
                            // activity has paused.
                            if (resumed) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateConnectionState();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {}
                    });
                }
            }
            // Runs whether or not a device was found, so a failure still moves the screen to
            // whatever state the service now reports.
            if (resumed) {
                updateConnectionState();
            }
        }

        @Override
        public void onServiceDisconnected() {
            // Goes through the same reset path as a real unbinding; the component name is not read
            // there, so null is passed.
            serviceConnection.onServiceDisconnected(null);
        }
    };
    /**
     * Text length after the last edit of the overlay; the text watcher compares against it to spot
     * empty-to-filled changes and the reverse.
     */
    int lastTextLength;
    /**
     * Reacts only to CONNECTIVITY_ACTION broadcasts and ignores all others.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }

            boolean noConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            // Once the network is back, with no connected session and no device loaded, the state
            // is handled again directly. This skips the lastState check in
            // updateConnectionState(), so it runs even if the code did not change.
            if (!noConnection && getConnectionState() != CONNECTION_STATE_CONNECTED && !deviceInfoLoaded) {
                onConnectionStateChanged(getConnectionState());
            }
        }
    };
    /**
     * A local guess at playback state: it flips on each play/pause tap and is never read back from
     * the TV.
     */
    boolean paused = false;
    private ImeInterceptView imeView;
    /**
     * Receives every InputConnection call from imeView. Most of them forward to inputBridge and
     * return false, null or 0 when there is no bridge, so the view sees the call as not handled.
     * Those that always return false are never forwarded.
     */
    private final ImeInterceptView.Interceptor imeInterceptor = new ImeInterceptView.Interceptor() {
        @Override public Handler getHandler() { return null; }
        @Override public void closeConnection() {}

        @Override
        public boolean clearMetaKeyStates(int states) {
            return false;
        }

        @Override
        public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
            return false;
        }

        @Override
        public boolean commitCorrection(CorrectionInfo correctionInfo) {
            return false;
        }

        @Override public boolean commitCompletion(CompletionInfo text) {
            if (inputBridge == null) {
                return false;
            }

            inputBridge.commitCompletion(text);
            return true;
        }

        @Override public boolean commitText(CharSequence text, int newCursorPosition) {
            if (inputBridge == null) {
                return false;
            }

            inputBridge.commitText(text, newCursorPosition);
            return true;
        }

        @Override public boolean setComposingText(CharSequence text, int newCursorPosition) {
            if (inputBridge == null) {
                return false;
            }

            inputBridge.setComposingText(text, newCursorPosition);
            return true;
        }

        @Override public boolean setComposingRegion(int start, int end) {
            if (inputBridge == null) {
                return false;
            }

            inputBridge.setComposingRegion(start, end);
            return true;
        }

        @Override public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (inputBridge == null) {
                return false;
            }

            inputBridge.deleteSurroundingText(beforeLength, afterLength);
            return true;
        }

        @Override
        public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
            return false;
        }

        @Override public int getCursorCapsMode(int reqModes) {
            if (inputBridge == null) {
                return 0;
            }

            return inputBridge.getCursorCapsMode(reqModes);
        }

        @Override
        public boolean performEditorAction(int editorAction) {
            if (inputBridge == null) {
                return false;
            }

            inputBridge.performEditorAction(editorAction);
            return true;
        }

        @Override
        public boolean performContextMenuAction(int id) {
            if (imeView == null) {
                return false;
            }

            // Cut and paste both replace the remote text with the whole local field. The region
            // 0..99999 spans any realistic text, so setComposingText() overwrites it all. For
            // example, if the field holds "abc" after a paste, the remote gets "abc" as composing
            // text, which is then committed, and the local cursor moves to position 3.
            switch (id) {
                case android.R.id.cut:
                case android.R.id.paste:
                    // When pasteBlocked is set, break leads to the final return false, so the
                    // action is reported as not handled.
                    if (BuildFlags.pasteBlocked) {
                        break;
                    }

                    setComposingRegion(0, 99999);
                    setComposingText(imeView.getText(), 99999);
                    finishComposingText();
                    imeView.setSelection(imeView.getText().length());

                    return true;
            }

            return false;
        }

        @Override public boolean beginBatchEdit() {
            if (inputBridge == null) {
                return false;
            }

            inputBridge.beginBatchEdit();
            return true;
        }

        @Override public boolean endBatchEdit() {
            if (inputBridge == null) {
                return false;
            }

            inputBridge.endBatchEdit();
            return true;
        }

        @Override
        public boolean reportFullscreenMode(boolean enabled) {
            return false;
        }

        @Override
        public boolean performPrivateCommand(String action, Bundle data) {
            return false;
        }

        @Override public boolean finishComposingText() {
            if (inputBridge == null) {
                return false;
            }

            inputBridge.finishComposingText();
            return true;
        }

        @Override public CharSequence getSelectedText(int flags) {
            if (inputBridge == null) {
                return null;
            }

            return inputBridge.getSelectedText(flags);
        }

        @Override public CharSequence getTextBeforeCursor(int n, int flags) {
            if (inputBridge == null) {
                return null;
            }

            return inputBridge.getTextBeforeCursor(n, flags);
        }

        @Override public CharSequence getTextAfterCursor(int n, int flags) {
            if (inputBridge == null) {
                return null;
            }

            return inputBridge.getTextAfterCursor(n, flags);
        }

        @Override public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
            if (inputBridge == null) {
                return null;
            }

            return inputBridge.getExtractedText(request, flags);
        }

        @Override
        public boolean setSelection(int start, int end) {
            if (inputBridge == null) {
                return false;
            }

            inputBridge.setSelection(start, end);
            return true;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Back is not forwarded and returns false, so the event stays with the local view
            // instead of reaching the TV.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return false;
            }

            if (inputBridge != null) {
                // Unlike sendKey(), which sends a full press, this forwards exactly one event with
                // its own action, so the keyboard's separate down and up events each arrive once.
                inputBridge.sendKey(event.getKeyCode(), event.getAction());
                return true;
            }

            return false;
        }

        @Override
        public boolean requestCursorUpdates(int cursorUpdateMode) {
            if (inputBridge == null) {
                return false;
            }

            inputBridge.requestCursorUpdates(cursorUpdateMode);
            return true;
        }
    };
    private View.OnClickListener inputClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            sendKey(RemoteKey.Input.getCode());
            vibrator.vibrate(5);

        }
    };
    TrackpadView trackpadView;
    /**
     * Center press and release are forwarded separately so that a held press on the trackpad stays
     * held on the TV. Directions are sent as a complete down and up pair.
     */
    private TrackpadView.Listener trackpadListener = new TrackpadView.Listener() {
        @Override
        public void onCenterDown() {
            if (inputBridge != null) {
                inputBridge.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_DOWN);
            }
        }

        @Override
        public void onDirection(int direction) {
            if (inputBridge != null) {
                // direction is used as a key code directly, so the view must report KEYCODE_DPAD_*
                // values.
                inputBridge.sendKey(direction, KeyEvent.ACTION_DOWN);
                inputBridge.sendKey(direction, KeyEvent.ACTION_UP);
            }
        }

        @Override
        public void onCenterUp() {
            if (inputBridge != null) {
                inputBridge.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP);
            }
        }
    };
    private View.OnClickListener tvClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            sendKey(RemoteKey.Tv.getCode());
            vibrator.vibrate(5);
        }
    };
    private View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // The key sent does not depend on the checkbox; each tap sends a single Mute press.
            if (muteCheckBox.isChecked()) {
                sendKey(RemoteKey.Mute.getCode());
                vibrator.vibrate(5);
            } else if (!muteCheckBox.isChecked()) {
                sendKey(RemoteKey.Mute.getCode());
                vibrator.vibrate(5);
            }
        }
    };
    private View.OnClickListener volumeClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // volumeUpButton and volumeDownButton share this listener, and the view id picks which
            // key is sent.
            int id = v.getId();
            if (id == R.id.volumedown) {
                sendKey(RemoteKey.VolumeDown.getCode());
                vibrator.vibrate(5);
                return;
            }
            if (id == R.id.voulmeup) {
                sendKey(RemoteKey.VolumeUp.getCode());
                vibrator.vibrate(5);
                return;
            }
            // These repeat the two checks above.
            if (id == R.id.voulmeup) {
                sendKey(RemoteKey.VolumeUp.getCode());
                vibrator.vibrate(5);
                return;
            }
            if (id == R.id.volumedown) {
                sendKey(RemoteKey.VolumeDown.getCode());
                vibrator.vibrate(5);
            }
        }
    };
    private View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // paused starts false, so the first tap sends Pause, the second Play, and so on.
            if (paused) {
                sendKey(RemoteKey.Play.getCode());
                vibrator.vibrate(5);
                paused = false;
            } else {
                sendKey(RemoteKey.Pause.getCode());
                vibrator.vibrate(5);
                paused = true;
            }
        }
    };
    private View.OnClickListener nextListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            sendKey(RemoteKey.Next.getCode());
            vibrator.vibrate(5);
        }
    };
    private View.OnClickListener prevListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            sendKey(RemoteKey.Prev.getCode());
            vibrator.vibrate(5);
        }
    };
    private View.OnClickListener rewindListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            sendKey(RemoteKey.Rewind.getCode());
            vibrator.vibrate(5);
        }
    };
    private View.OnClickListener forwardListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            sendKey(RemoteKey.Forward.getCode());
            vibrator.vibrate(5);
        }
    };
    private View.OnClickListener toggleNavListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            vibrator.vibrate(3);
            // Switches between the main and the remote panel: if the remote panel is showing, the
            // main and secondary panels come back; otherwise the remote panel is shown and the
            // main panel is hidden. The numpad is hidden in both cases.
            if (remoteLayout.getVisibility() == View.VISIBLE) {
                remoteLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                secondaryLayout.setVisibility(View.VISIBLE);
                numpadLayout.setVisibility(View.GONE);
            } else {
                remoteLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                numpadLayout.setVisibility(View.GONE);
            }

            if (numpadLayout.getVisibility() == View.VISIBLE) {
                remoteLayout.setVisibility(View.VISIBLE);
                secondaryLayout.setVisibility(View.VISIBLE);
                numpadLayout.setVisibility(View.GONE);
            }

        }
    };
    private View.OnClickListener toggleNumpadListener = new View.OnClickListener() {
        @Override public void onClick(View v) {

            vibrator.vibrate(3);
            // Closing the numpad returns to the main and secondary panels. Opening it hides the
            // remote and main panels, and secondaryLayout keeps whatever visibility it had.
            if (numpadLayout.getVisibility() == View.VISIBLE) {
                remoteLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                secondaryLayout.setVisibility(View.VISIBLE);
                numpadLayout.setVisibility(View.GONE);
            } else {
                numpadLayout.setVisibility(View.VISIBLE);
                remoteLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
            }

        }
    };
    private View.OnClickListener voiceListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            toggleVoiceInput();
            vibrator.vibrate( 5);
        }
    };
    private View.OnClickListener keyboardListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            toggleIme();
        }
    };
    SpeechOrbView speechOrb;
    RelativeLayout mainLayout;
    RelativeLayout secondaryLayout;
    LinearLayout remoteLayout;
    boolean serviceReady = false;
    InputBridge inputBridge = null;
    ImageButton downButton;
    RelativeLayout numpadLayout;
    ImageButton leftButton;
    /**
     * Indexed by digit: numberButtons[3] is the 3 key, and its listener sends Num3.
     */
    public Button[] numberButtons = new Button[10];
    Button menuButton;
    Button numpadToggleButton;
    TextView hintView;
    RelativeLayout inAppLayout;
    public CheckBox muteCheckBox;
    public Button rewindButton;
    public Button forwardButton;
    /**
     * Set only when loadDeviceInfo() gets a non-null device. onResume() and connectivityReceiver
     * re-handle the state only while it is false.
     */
    public boolean deviceInfoLoaded;
    public Button enterButton;
    ImageButton rightButton;
    public Button imeToggleButton;
    public TextView channelUpButton;
    public TextView channelDownButton;
    public TextView tvButton;
    public Button homeButton;
    public Button playPauseButton;

    public TextView volumeUpButton;
    public TextView volumeDownButton;
    public TextView nextButton;
    public TextView prevButton;
    private View imeContainer;
    public TextView exitButton;
    ImageButton upButton;
    public ImageView powerButton;
    AdManager adController;
    FirebaseAnalytics analytics;
    private LinearLayout bannerLayout;

    /**
     * Pushes the current code into the remote fragment only if that fragment is the one displayed,
     * still has its view and is not being removed, and the activity is resumed.
     */
    private void refreshRemoteFragment() {
        if (!isFragmentActive(remoteFragment) || !(currentFragment instanceof RemoteFragment)) {
            return;
        } else if (!resumed) {
            return;
        }

        remoteFragment.setConnectionState(getConnectionState());

    }
    /**
     * Dispatches only real changes. For example, two onStateChanged() callbacks that both report
     * CONNECTED call attachRemote() once, because the second finds lastState already at 1.
     */
    private void updateConnectionState() {
        int newState = getConnectionState();
        if (lastState != newState) {
            lastState = newState;
            onConnectionStateChanged(newState);
        }
    }

    /**
     * Each code drives one screen action: CONNECTED attaches the remote, CONNECTING shows the
     * remote fragment, NO_CONNECTION and NO_DEVICE show the input fragment, and STARTING and
     * RESTORING change nothing. After the switch the remote fragment, if it is current, gets the
     * new code.
     */
    private void onConnectionStateChanged(int newState) {
        switch (newState) {
            case CONNECTION_STATE_CONNECTED:
                attachRemote();
                // attachRemote() has already started polling once; it is started again here only
                // when the activity is resumed and a session is connected.
                if (resumed && connected) {
                    startStatusLoop();
                }
                break;
            case CONNECTION_STATE_CONNECTING:
                showRemoteFragment(false);
                break;
            case CONNECTION_STATE_DISCONNECTED:
                connected = false;
                // Device and input state are cleared only if a bridge exists, meaning a service
                // was attached; otherwise only the connected flag drops.
                if (inputBridge != null) {
                    clearDeviceInfo();
                    clearInputState();

                }
                break;
            case CONNECTION_STATE_NO_CONNECTION:
            case CONNECTION_STATE_NO_DEVICE:
                connected = false;
                clearInputState();
                showInputFragment();
                break;
            case CONNECTION_STATE_STARTING:
            case CONNECTION_STATE_RESTORING:
                break;
            default:
                Log.d("hello default","hi");

        }

        if (currentFragment instanceof RemoteFragment) {
            refreshRemoteFragment();
        }
    }


    /**
     * Pending messages are removed first, so a queued MESSAGE_STATUS_STOP cannot switch polling off
     * right after it is switched on.
     */
    private void startStatusLoop() {
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler.sendEmptyMessage(MESSAGE_STATUS_START);
    }
    /**
     * Fades each red, green and blue channel linearly from the view's current color to endColor,
     * following the animator's progress, and forces full alpha. The start color is sampled when
     * this method is called, not when the animation starts, and every frame is written into
     * hintView.
     */
    private void animateTextColor(ViewPropertyAnimator animator, final TextView textView, int endColor) {
        final int endRed =   ((endColor & 0xFF0000) >> 16);
        final int endGreen = ((endColor & 0xFF00)   >>  8);
        final int endBlue =  ((endColor & 0xFF));

        final int startRed =   ((textView.getCurrentTextColor() & 0xFF0000) >> 16);
        final int startGreen = ((textView.getCurrentTextColor() & 0xFF00)   >>  8);
        final int startBlue =  ((textView.getCurrentTextColor() & 0xFF));

        animator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The fraction runs from 0 to 1. For example, a start of 0x000000 and an end of
                // 0xFFFFFF give 127.5 per channel at 0.5, which truncates to 127, so the color is
                // 0xFF7F7F7F.
                float value = valueAnimator.getAnimatedFraction();
                float red = endRed * value + (startRed * (1 - value));
                float green = endGreen * value + (startGreen * (1 - value));
                float blue = endBlue * value + (startBlue * (1 - value));
                // Each masked channel occupies its own bits, so adding them here builds the same
                // value as OR-ing them together.
                int color = ((int) blue & 0xFF) + (0xFF000000 + (((int) red & 0xFF) << 16)) + (((int) green & 0xFF) << 8);
                hintView.setTextColor(color);
            }
        });
    }
    /**
     * Without forceShow, an already shown remote fragment is only refreshed, not replaced. A
     * scheduled polling stop follows each real switch.
     */
    private void showRemoteFragment(boolean forceShow) {
        // Without forceShow, an already displayed remote fragment is only refreshed. This keeps
        // repeated CONNECTING states from replacing the fragment again.
        if ((currentFragment instanceof RemoteFragment) && !forceShow) {
            refreshRemoteFragment();
            return;
        }

        if (remoteFragment == null) {
            remoteFragment = new RemoteFragment();
        }

        scheduleStatusStop();
        showFragment(remoteFragment);
    }

    private void showInputFragment() {
        // Returns early if the input fragment is already shown, so repeated NO_DEVICE or
        // NO_CONNECTION handling does not replace it again. The instance is created once and
        // reused.
        if (currentFragment instanceof InputFragment) {
            return;
        }

        if (inputFragment == null) {
            inputFragment = new InputFragment();
        }

        showFragment(inputFragment);
    }

    private void showDisconnectFragment() {
        if (currentFragment instanceof DisconnectFragment) {
            return;
        }

        if (disconnectFragment == null) {
            disconnectFragment = new DisconnectFragment();

        }

        showFragment(disconnectFragment);
    }

    /**
     * Makes this activity the IME listener so showIme() can read cached editor state, stops any
     * voice capture, hands the service to the bridge and starts polling. Hiding the fragment
     * container leaves the remote controls uncovered.
     */
    private void attachRemote() {
        listener = this;
        if (isVoiceActive()) {
            stopSpeechOrb();
        }

        setInputBridge(remoteService);
        startStatusLoop();
        fragmentContainer.setVisibility(View.GONE);
    }

    /**
     * Inflates the keyboard overlay into remote_root the first time it is needed and returns the
     * existing view on later calls; setImeVisible(false) clears the field so the next call builds
     * a new one.
     */
    private ImeInterceptView createImeView() {

        if (imeView == null) {
            ViewGroup rootLayout = getWindow().getDecorView().findViewById(R.id.remote_root);
            LayoutInflater inflater = LayoutInflater.from(this);

            imeContainer = inflater.inflate(R.layout.remote_ime, rootLayout, false);
            // A tap on the overlay outside the text field hides the keyboard and keeps the text
            // typed so far.
            imeContainer.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    hideIme();
                }
            });

            imeView = imeContainer.findViewById(R.id.imeView);
            imeView.setInterceptor(imeInterceptor);


            final int expandedHintHeight = getResources().getDimensionPixelSize(R.dimen.eighty_eight);
            final int collapsedHintHeight = getResources().getDimensionPixelSize(R.dimen.sixty_five);
            final int hintOffset = collapsedHintHeight + getResources().getDimensionPixelSize(R.dimen.hint_collapsed_margin_top);
            // The collapsed hint is the expanded hint scaled down. For example, with a collapsed
            // height of 52 px and an expanded height of 70 px the scale is about 0.743.
            final float hintScale = (float) collapsedHintHeight / expandedHintHeight;
            final int hintUnfocusedColor = getResources().getColor(R.color.hint_collapsed);
            final int hintColor = getResources().getColor(R.color.hint);

            final Interpolator hintInterpolator = createInterpolator();
            hintView = imeContainer.findViewById(R.id.hintView);
            // A top-left pivot makes scaling shrink toward that corner, so translationY alone
            // decides where the collapsed hint sits.
            hintView.setPivotX(0);
            hintView.setPivotY(0);
            hintView.setAlpha(0.5f);
            hintView.setScaleX(hintScale);
            hintView.setScaleY(hintScale);
            hintView.setTranslationY(hintOffset);

            // Starting from 0 means that the first non-empty text in a fresh overlay triggers the
            // expand animation.
            lastTextLength = 0;
            imeView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Animates only when the field goes from filled to empty or from empty to
                    // filled. For example, "" to "a" expands the hint, "a" to "ab" does nothing,
                    // and "ab" to "" collapses it.
                    if (s.length() == 0 && lastTextLength != 0) {
                        hintView.clearAnimation();
                        final ViewPropertyAnimator animator = hintView.animate().translationY(hintOffset).scaleX(hintScale).scaleY(hintScale).alpha(0.5f).setDuration(5);
                        // createInterpolator() returns null, so the animator keeps its default
                        // interpolator.
                        if (hintInterpolator != null) {
                            animator.setInterpolator(hintInterpolator);
                        }

                        animateTextColor(animator, hintView, hintUnfocusedColor);
                    } else if (s.length() != 0 && lastTextLength == 0) {
                        hintView.clearAnimation();
                        final ViewPropertyAnimator animator = hintView.animate().translationY(0).scaleX(1).scaleY(1).alpha(1).setDuration(5);
                        if (hintInterpolator != null) {
                            animator.setInterpolator(hintInterpolator);
                        }

                        animateTextColor(animator, hintView, hintColor);
                    }

                    lastTextLength = s.length();
                }
            });

            rootLayout.addView(imeContainer);
        }

        return imeView;
    }

    private Interpolator createInterpolator() {
        return null;
    }

    /**
     * Any pending messages are replaced by one MESSAGE_STATUS_STOP after 1000 ms. That message
     * turns polling off if a session is still connected.
     */
    private void scheduleStatusStop() {
        // Clearing the queue first means a START still pending cannot run after this STOP is
        // scheduled; only the latest request takes effect.
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler.sendEmptyMessageDelayed(MESSAGE_STATUS_STOP, 1000);
    }

    private boolean isFragmentActive(Fragment fragment) {
        // A fragment counts as active only while it has a view and is neither being removed nor
        // detached, so a fragment that is still being added does not count.
        return fragment != null && !fragment.isRemoving() && !fragment.isDetached() && fragment.getView() != null;
    }
    private boolean hasAudioPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestAudioPermission() {
        // Request code 1 routes the answer to the PERMISSION_RECORD_AUDIO branch of
        // onRequestPermissionsResult().
        requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, PERMISSION_RECORD_AUDIO);
    }
    /**
     * Only the fragment container is made visible here. Hiding it happens in attachRemote().
     */
    private void showFragment(Fragment fragment) {
        fragmentContainer.setVisibility(View.VISIBLE);
        currentFragment = fragment;
        // commit() runs the replace asynchronously, but currentFragment is set at once, so the
        // instanceof checks elsewhere see the new fragment before it is attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }
    /**
     * Sends one full press, a down event followed by an up event. With no bridge attached the tap
     * is dropped without any error.
     */
    private void sendKey(int keyCode) {

        if (inputBridge != null) {
            inputBridge.sendKey(keyCode, KeyEvent.ACTION_DOWN);
            inputBridge.sendKey(keyCode, KeyEvent.ACTION_UP);
        }

    }


    /**
     * Showing needs the listener set by attachRemote(). It restores cached text, selection and
     * hint from the last editor state.
     */
    private void setImeVisible(boolean visible) {
        imeVisible = visible;
        if (visible) {
            ExtractedText lastText;

            imeView = createImeView();
            // listener is null until attachRemote() runs, so this path needs a session to have
            // been attached first.
            lastText = listener.getExtractedText();

            EditorInfo editorInfo = listener.getEditorInfo();
            imeView.setEditorInfo(editorInfo);
            if (lastText != null) {
                imeView.setText(lastText.text);
                imeView.setSelection(lastText.selectionStart, lastText.selectionEnd);
            }

            // Input starts only after text and selection are restored, so the first state the view
            // reports already matches the remote field.
            imeView.startInput();
            if (editorInfo != null) {
                hintView.setText(editorInfo.hintText);
                // The hint shows when it has text; the text watcher's animations move it between
                // its collapsed and expanded places.
                if (TextUtils.isEmpty(editorInfo.hintText)) {
                    hintView.setVisibility(View.GONE);
                } else {
                    hintView.setVisibility(View.VISIBLE);
                }
            } else {
                hintView.setText("");
                hintView.setVisibility(View.GONE);
            }
        } else if (imeView != null) {
            // Reset the ImeInterceptView, keep its text and remove it
            // from the view hierarchy shortly afterwards
            imeView.resetState();
            imeView.setEditorInfo(null);

            // Snapshotting text and selection into lastExtractedText lets the next showing restore
            // exactly what was typed and where the cursor was.
            final ExtractedText text = new ExtractedText();
            text.text = imeView.getText();
            text.selectionStart = imeView.getSelectionStart();
            text.selectionEnd = imeView.getSelectionEnd();

            setLastText(text);

            final View container = imeContainer;
            // The overlay is removed from its parent 5 ms later. Alpha 0 hides it at once, and
            // imeView is cleared so the next show builds a fresh view.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    ViewGroup parent = (ViewGroup) container.getParent();
                    parent.removeView(container);
                }
            }, 5);

            imeContainer.setAlpha(0);
            imeView = null;
        }
    }
    public void toggleVoiceInput() {
        // Does nothing without a bridge; otherwise it stops voice capture if it is running and
        // starts it if it is not.
        if (inputBridge == null) {
            return;
        }

        if (inputBridge.isVoiceActive()) {
            stopVoiceInput();
        } else {
            startVoiceInput();
        }
    }

    private void startVoiceInput() {
        // With no microphone permission, the system asks and this call ends; a grant brings the
        // flow back here through onRequestPermissionsResult().
        if (!hasAudioPermission()) {
            requestAudioPermission();
            return;
        }

        inputBridge.startVoice();
    }

    /**
     * Drops the session, shows the input fragment and puts the panels back to the main layout with
     * the remote panel and numpad hidden.
     */
    @Override public void onDisconnectRequested() {
        if (remoteService != null) {
            remoteService.disconnect();
        }

        disconnectFragment.reset();
        showInputFragment();
        remoteLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        numpadLayout.setVisibility(View.GONE);
    }

    @Override public void onDisconnectCancelled() {
    }

    public void onCompletionsUpdated(CompletionInfo[] completions) {
        // Completions that arrive while the overlay is closed are dropped and are not kept for a
        // later showing.
        if (imeView == null) {
            return;
        }

        imeView.setCompletions(completions);
    }

    /**
     * The order matters: the old session is torn down before the new device is saved, and
     * connectService() then binds afresh with the new device in the store.
     */
    @Override public void onDeviceSelected(DeviceInfo info) {
        disconnectRemote();
        DeviceStore.save(this, info);
        connectService();
    }

    @Override public void onTextSubmitted(String text) {
        if (remoteService != null) {
            remoteService.sendText(text);
        }

        // The remote fragment is shown without force, so if it is already displayed it is only
        // refreshed.
        showRemoteFragment(false);
        if (disconnectFragment != null) { disconnectFragment.reset(); }
        updateConnectionState();
    }

    @Override public void onInputShown() {}

    @Override public void onInputDismissed() {}

    public void setInputBridge(InputBridge bridge) {
        inputBridge = bridge;

    }

    /**
     * Clears input state, stops voice capture, schedules a polling stop and unbinds and stops the
     * service if it was bound. It then resets the trackpad and closes the keyboard overlay.
     */
    public void disconnectRemote() {
        connected = false;
        clearInputState();
        if (isVoiceActive()) {
            inputBridge.stopVoice();
        }

        // A bind still pending has no service yet but is unbound too, so no late connection
        // reaches this activity.
        if (remoteService != null || serviceBound) {
            // The polling stop is queued before remoteService is cleared; when it fires,
            // messageHandler finds no service and skips the call.
            scheduleStatusStop();
            if (serviceBound) {
                unbindService(serviceConnection);
                serviceBound = false;
                stopService(serviceIntent);
            }
            remoteService = null;
        }

        // If DeviceStore reports nothing loaded, the service is stopped even when it was never
        // bound here.
        if (!DeviceStore.loaded && serviceIntent != null) {
            stopService(serviceIntent);
        }
        trackpadView.reset();
        hideIme();
    }

    public void clearInputState() {
        lastExtractedText = null;
        lastEditorInfo = null;
        // Cached editor state is dropped locally, and the service is told as well when one is
        // held.
        if (remoteService != null) {
            remoteService.clearInput();
        }
    }

    public void clearDeviceInfo() {
        DeviceStore.save(getApplicationContext(), null);
    }
    public int getConnectionState() {
        // Any code other than RESTORING was set directly and is returned unchanged.
        if (connectionState != CONNECTION_STATE_RESTORING) {
            return connectionState;
        }

        if (remoteService == null) {
            // Without a service the code is stored as NO_DEVICE, so later calls stop asking and
            // keep returning that value until connectService() or onServiceConnected() changes it.
            connectionState = CONNECTION_STATE_NO_DEVICE;
            return CONNECTION_STATE_NO_DEVICE;
        }

        // Maps the service's state onto the local codes; for example, CONNECTING on the service
        // gives code 2. The stored field stays RESTORING, so the next call asks the service again.
        switch (remoteService.getConnectionState()) {
            case CONNECTED:
                return CONNECTION_STATE_CONNECTED;
            case CONNECTING:
                return CONNECTION_STATE_CONNECTING;
            case DISCONNECTED:
                return CONNECTION_STATE_DISCONNECTED;
            case NO_CONNECTION:
                return CONNECTION_STATE_NO_CONNECTION;
        }

        // Any service state other than the four mapped above is reported as NO_DEVICE.
        return CONNECTION_STATE_NO_DEVICE;
    }

    @Override public EditorInfo getEditorInfo() {
        return lastEditorInfo;
    }

    public void hideIme() {
        setImeVisible(false);
    }
    @Override public ExtractedText getExtractedText() {
        return lastExtractedText;
    }

    public boolean isVoiceActive() {
        return inputBridge != null && inputBridge.isVoiceActive();
    }
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_RECORD_AUDIO:
                // Walks the result arrays in parallel. A RECORD_AUDIO denial opens the explanation
                // dialog and a grant retries voice input; other permissions are ignored.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.RECORD_AUDIO) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        showPermissionDialog();
                    }
                    if (permissions[i].equals(Manifest.permission.RECORD_AUDIO) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        startVoiceInput();
                    } else {
                        int grantResult = grantResults[i];
                    }
                }
                break;
        }
    }

    public void showPermissionDialog() {
        // The positive button asks for the permission again, which can bring this dialog back
        // after another denial; the negative button only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);

        builder.setTitle("Permisson is Required");
        builder.setMessage(getString(R.string.permission_record_audio));
        builder.setPositiveButton("Open Permission", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestAudioPermission();

            }

        });
        builder.setNegativeButton("Don't use Voice Search", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();

            }

        });
        builder.create().show();
    }
    public void setLastText(ExtractedText text) {
        lastExtractedText = text;
    }
    private void notifyConnected(RemoteSession remote) {

    }
    public void loadDeviceInfo(DeviceInfoCallback deviceInfoCallback) {
        // The outcome is reported to deviceInfoCallback. A null device counts as an error, and
        // only a non-null device sets deviceInfoLoaded.
        DeviceStore.load(this, new DeviceInfo.Callback() {
            @Override
            public void onLoadStarted(DeviceInfo info) {

            }

            @Override
            public void onLoadSucceeded(DeviceInfo info) {
                if (info != null) {
                    deviceInfoLoaded = true;
                    deviceInfoCallback.onSuccess();
                } else {
                    deviceInfoCallback.onError("No DeviceInfo available");
                }
            }

            @Override
            public void onLoadFailed(Exception e) {
                Log.e("TAG", "Error loading DeviceInfo: " + e.getMessage());
                deviceInfoCallback.onError("Error loading DeviceInfo");
            }
        });
    }

    public void showIme() {
        setImeVisible(true);
    }

    public void setSoundLevel(int soundLevel) {
        speechOrb.setSoundLevel(soundLevel);
    }

    public void stopSpeechOrb() {
        speechOrb.stop();
    }

    public void stopVoiceInput() {
        if (inputBridge != null) {
            inputBridge.stopVoice();
        }
    }

    public void hideSpeechOrb() {
        speechOrb.hide();
    }

    /**
     * Starts the service only when none is held, then binds unless already bound. bindService()
     * returns whether the bind was accepted, and that result is stored in serviceBound.
     */
    public void connectService() {
        if (remoteService == null) {
            serviceIntent = new Intent(this, ClientListenerService.class);
            startService(serviceIntent);
        }

        if (!serviceBound) {
            serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // STARTING holds until onServiceConnected() switches the code to RESTORING. For example, a
        // first call moves the code from 7 to 5, then to 6 once bound, and getConnectionState()
        // then reports the service's own state.
        if (remoteService == null) {
            connectionState = CONNECTION_STATE_STARTING;
        }
        updateConnectionState();
    }

    public interface DeviceInfoCallback {
        void onSuccess();

        void onError(String errorMessage);
    }

    /**
     * Request code for the microphone permission, matched in onRequestPermissionsResult().
     */
    private static final int PERMISSION_RECORD_AUDIO = 1;
    /**
     * The connection codes run from 1 to 7 and are kept distinct from lastState's initial value of
     * 0.
     */
    private static final int CONNECTION_STATE_CONNECTED = 1;
    private static final int CONNECTION_STATE_CONNECTING = 2;
    private static final int CONNECTION_STATE_DISCONNECTED = 3;
    private static final int CONNECTION_STATE_NO_CONNECTION = 4;
    private static final int CONNECTION_STATE_STARTING = 5;
    // the bound service is asked for its current state
    private static final int CONNECTION_STATE_RESTORING = 6;
    private static final int CONNECTION_STATE_NO_DEVICE = 7;
    /**
     * what values for messageHandler; both are only ever queued after the queue has been cleared.
     */
    private static final int MESSAGE_STATUS_START = 1;

    private static final int MESSAGE_STATUS_STOP = 2;

    public void toggleIme() {
        setImeVisible(!imeVisible);
    }

    /**
     * Reads the ads-removed flag and the rate-us value before super.onCreate(), then binds every
     * view field and listener. The keyboard toggle stays disabled until the session reports ready,
     * and the back handler is registered at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences prefs = getSharedPreferences("utrc_tv_remove_ads", MODE_PRIVATE);
        // Copies the stored ads-removed flag into SplashActivity's static field, which the ad code
        // below and onResume() read.
        SplashActivity.adsRemoved = prefs.getBoolean("remove_all_ads", false);
        SharedPreferences sharedPref = getSharedPreferences("android_rate_us", MODE_PRIVATE);
        rateUsState = sharedPref.getInt("android_rate_us_id", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ReviewHelper.init(this);
        adController = AdManager.getInstance();

        analytics = FirebaseAnalytics.getInstance(this);

        // Picks up a fragment the fragment manager restored from saved state, so the show methods
        // know what is already on screen.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        fragmentContainer =findViewById(R.id.fragmentContainerRelative);
        speechOrb = findViewById(R.id.speechOrbView);
        speechOrb.setOnClickListener(voiceListener);
        trackpadView =
                findViewById(R.id.trackpadView);
        trackpadView.setListener(trackpadListener);
        handler = new Handler(Looper.getMainLooper());
        storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        bannerLayout = findViewById(R.id.banner_container);
        // Loads the native ad when ads are not removed; otherwise the banner area is hidden so it
        // takes no space.
        if (!SplashActivity.adsRemoved) {
            NativeAdSmallHelper.showBestAd(RCA_Android_TV.this, NativeAdSmallHelper.highAd, NativeAdSmallHelper.mediumAd, NativeAdSmallHelper.lowAd);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        menuButton =findViewById(R.id.menuButton);
        numpadToggleButton = findViewById(R.id.numpadButton);
        numpadToggleButton.setOnClickListener(toggleNumpadListener);
        menuButton.setOnClickListener(toggleNavListener);
        mainLayout = findViewById(R.id.main_layout);
        numpadLayout = findViewById(R.id.numpad_layout);
        secondaryLayout = findViewById(R.id.secondary_layout);
        remoteLayout = findViewById(R.id.panelLinearRemote);
        powerButton = findViewById(R.id.powerButton);
        channelUpButton = findViewById(R.id.channelup);
        channelDownButton = findViewById(R.id.channeldown);
        enterButton =findViewById(R.id.enterButton);
        upButton = findViewById(R.id.upButton);
        leftButton = findViewById(R.id.leftButton);
        rightButton = findViewById(R.id.rightButton);
        exitButton = findViewById(R.id.exitButton);
        downButton = findViewById(R.id.downButton);
        homeButton = findViewById(R.id.homeButton);
        tvButton = findViewById(R.id.tvButton);
        volumeUpButton = findViewById(R.id.voulmeup);
        volumeDownButton = findViewById(R.id.volumedown);
        playPauseButton = findViewById(R.id.playPauseButton);
        prevButton = findViewById(R.id.prevButton);
        nextButton = findViewById(R.id.nextButton);
        rewindButton =findViewById(R.id.rewindButton);
        forwardButton = findViewById(R.id.forwardButton);
        imeToggleButton = findViewById(R.id.imeToggleButton);
        numberButtons[0] = findViewById(R.id.zeroButton);
        numberButtons[1] = findViewById(R.id.oneButton);
        numberButtons[2] = findViewById(R.id.twoButton);
        numberButtons[3] = findViewById(R.id.threeButton);
        numberButtons[4] = findViewById(R.id.fourButton);
        numberButtons[5] = findViewById(R.id.fiveButton);
        numberButtons[6] = findViewById(R.id.sixButton);
        numberButtons[7] = findViewById(R.id.sevenButton);
        numberButtons[8] = findViewById(R.id.eightButton);
        numberButtons[9] = findViewById(R.id.nineButton);
        muteCheckBox = findViewById(R.id.muteCheckBox);

        // The keyboard toggle stays disabled until onReady() sets serviceReady and enables it.
        if (!serviceReady) {
            imeToggleButton.setEnabled(false);
        }

        tvButton.setOnClickListener(tvClickListener);


        volumeUpButton.setOnClickListener(volumeClickListener);

        volumeDownButton.setOnClickListener(volumeClickListener);


        muteCheckBox.setOnClickListener(muteClickListener);


        playPauseButton.setOnClickListener(playPauseListener);


        nextButton.setOnClickListener(nextListener);

        prevButton.setOnClickListener(prevListener);

        rewindButton.setOnClickListener(rewindListener);

        forwardButton.setOnClickListener(forwardListener);


        imeToggleButton.setOnClickListener(keyboardListener);

        // The navigation, number and channel buttons send a single key press each and do not
        // vibrate.
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Enter.getCode());
            }
        });

        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             sendKey(RemoteKey.Up.getCode());
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Left.getCode());
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Right.getCode());
            }
        });
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Down.getCode());
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Exit.getCode());
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Home.getCode());
            }
        });
        numberButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num0.getCode());
            }
        });
        numberButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num1.getCode());
            }
        });
        numberButtons[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num2.getCode());
            }
        });
        numberButtons[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num3.getCode());
            }
        });
        numberButtons[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num4.getCode());
            }
        });
        numberButtons[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num5.getCode());
            }
        });
        numberButtons[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num6.getCode());
            }
        });
        numberButtons[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num7.getCode());
            }
        });
        numberButtons[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num8.getCode());
            }
        });
        numberButtons[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Num9.getCode());
            }
        });
        channelUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.ChannelUp.getCode());
            }
        });
        channelDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.ChannelDown.getCode());
            }
        });

        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(RemoteKey.Tv.getCode());
            }
        });
        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerPressCount % 2 == 0) { // Check count for even numbers
                    RCA_Android_TV.this.sendKey(RemoteKey.TvPower.getCode());
                    powerPressCount++;
                } else {
                    RCA_Android_TV.this.sendKey(RemoteKey.TvPower.getCode());
                    powerPressCount++;
                }
            }
        });



        // Adding the In App Functionality
        inAppLayout = findViewById(R.id.inAppLayout);
        inAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app purchase screen and logs an analytics event with an empty
                // parameter bundle.
                startActivity(new Intent(RCA_Android_TV.this, InAppActivity.class));
                analytics.logEvent("InApps_fs", new Bundle());


            }
        });

        // On back, the current state is handled again unless a connection is in progress, and the
        // keyboard overlay is closed. An ad is shown unless ads are removed, the ads-showing flag
        // is cleared and the activity finishes.
        AdDismissCallback dismissCallback = new AdDismissCallback(true) {
            @Override public void onBack() {
                if (getConnectionState() != CONNECTION_STATE_CONNECTING) {
                    onConnectionStateChanged(getConnectionState());
                }

                if (inputBridge != null) {
                    if (imeView != null) {
                        hideIme();
                        imeView = null;
                    }

                }

                if (!SplashActivity.adsRemoved) {

                    adController.showAd(RCA_Android_TV.this);
                }
                SplashActivity.adsShowing = false;
                finish();
            }
        };
        // Registered with this activity as lifecycle owner, so the dispatcher uses it only while
        // the activity is at least started and drops it when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, dismissCallback);
    }

    @Override
    public void onDestroy() {
        // Unbinds the service before the activity goes away, so no session callbacks reach a
        // destroyed activity.
        disconnectRemote();
        hideIme();
        listener = null;

        super.onDestroy();
    }


    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are always consumed here; they reach the TV only while a session is
        // connected, and the phone's own volume never changes.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            return super.onKeyDown(keyCode, event);
        }

        if (remoteService != null && connected) {
            remoteService.sendKey(keyCode, android.view.KeyEvent.ACTION_DOWN);
        }

        return true;
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            return super.onKeyUp(keyCode, event);
        }

        if (remoteService != null && connected) {
            remoteService.sendKey(keyCode, KeyEvent.ACTION_UP);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
        // Only cancels the pending native ad reload; messageHandler and its polling messages are
        // not touched.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {


        // The input fragment is shown on resume unless a session is connected, and then the state
        // is handled again if nothing was shown and nothing is loaded yet.
        boolean nothingShown = currentFragment == null;
        if (!connected) {
            showInputFragment();
        }
        resumed = true;
        if (!SplashActivity.adsRemoved) {
            // The native ad is reloaded 15 s after each resume unless ads are removed; onPause()
            // cancels a reload still waiting.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeAdSmallHelper.showBestAd(RCA_Android_TV.this, NativeAdSmallHelper.highAd, NativeAdSmallHelper.mediumAd, NativeAdSmallHelper.lowAd);
                }
            }, 15000);

        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        // Polling restarts whenever a service is held; messageHandler still drops the start if no
        // session is connected.
        if (remoteService != null) { startStatusLoop(); }
        // The state is handled again only on a fresh screen with no device loaded, so returning to
        // an already populated screen does not replace its fragment.
        if (!deviceInfoLoaded&&nothingShown) {
            onConnectionStateChanged(getConnectionState());
        }

        super.onResume();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override public void onStop() {
        super.onStop();

    }

    private void requestInAppReview() {
        // The review flow starts only if ReviewHelper already holds a ReviewInfo; otherwise
        // nothing happens.
        ReviewInfo reviewInfo = ReviewHelper.reviewInfo;

        if(reviewInfo != null) {
            ReviewHelper.reviewManager.launchReviewFlow(this, reviewInfo)
                    .addOnCompleteListener(task -> {
                        // Logged when the flow completes, whatever its outcome, since the task
                        // result is not checked.
                        analytics.logEvent("InAppReview_android_utrc", new Bundle());
                    });
        }
    }
}
