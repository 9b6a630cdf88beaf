/*
 * Pairs the phone with a TV over a secure WebSocket, then sends one remote-control key per button
 * press. onCreate builds a wss URL from the selected device IP, port 8002 and a Base64 client
 * name. connectSocket then opens a pairing connection on a background thread, and handleMessage
 * stores the token from the TV's ms.channel.connect reply in default preferences before closing
 * that socket. Each later press goes through sendRemoteKey to sendKey, which opens a fresh
 * connection carrying the stored token, sends one Click command when it opens and closes after the
 * first reply. The static wsUrl and authToken fields, together with the samsung_rate_us
 * preferences that gate a delayed in-app review prompt, carry state between these steps.
 */
package app.roku.remote;

import org.java_websocket.handshake.ServerHandshake;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import cysalin.tvremote.rca.R;
import cysalin.tvremote.rca.activities.SplashActivity;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONException;
import org.json.JSONObject;

import app.remote.ActivityHelper;
import app.remote.NativeAdSmallHelper;

import com.google.android.play.core.review.ReviewInfo;

import review.ReviewHelper;

import evtavan.DeviceListFragment;
import evtavan.RemoteKey;

import w.a.l.AppsListSamsung;

/**
 * Connects to the Samsung TV in the network over a secure WebSocket
 * and sends remote key commands to it.
 */
public class SamsungRemoteActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener

{
    /**
     * Base URL without the token. sendKey builds every key connection by appending &token= to it,
     * so onCreate must set it before any button press.
     */
    public static String wsUrl = "";
    /**
     * Copied from DeviceListFragment.selectedIp once in onCreate and used only for the URL built
     * there. connectSocket reads selectedIp directly instead.
     */
    public static String tvHost = "";
    /**
     * Read from preferences once in onCreate and used only by connectSocket. sendKey rereads the
     * preference on every press, so a token saved later reaches key presses but not a reconnect
     * made by this instance.
     */
    public static String authToken;
    /**
     * Static, so the count survives across instances of this activity within the same process.
     */
    public static int powerToggleCount = 0;
    /**
     * Reassigned to the default preferences on every getPref call.
     */
    public static SharedPreferences sharedPrefs;
    /**
     * Reassigned to the default preferences on every savePref call.
     */
    public static SharedPreferences defaultPrefs;
    /**
     * Holds the factory built by the most recent connectSocket; sendKey builds its own local
     * factory instead.
     */
    public static SSLSocketFactory sslSocketFactory;
    /**
     * Read once in onCreate: 0 until a successful connect has written 6 to samsung_rate_us_id.
     */
    int rateUsState;
    FirebaseAnalytics analytics;
    /**
     * Used only for the pairing connection; every key press opens its own socket.
     */
    WebSocketClient socket;
    /**
     * Must be created before connectSocket runs, because the socket's onOpen and onClose callbacks
     * show and dismiss it.
     */
    ProgressDialog connectProgress;
    LinearLayout bannerLayout;


    public Button upButton, leftButton, rightButton, exitButton, downButton, homeButton,sourceButton;
    public Button toolsButton, channelUpButton, guideButton,channelDownButton;
    public Button powerButton, dpadCenterButton;
    public CheckBox muteCheckBox;
    public Button volumeUpButton, volumeDownButton, menuButton, numberPadButton, hdmiButton, appsButton;
    public Button playPauseButton, nextButton, prevButton, rewindButton, forwardButton;
    String deviceModel=Build.MODEL;
    /**
     * Sent Base64-encoded as the value of the name query parameter.
     */
    String clientName="SamMatics-"+deviceModel;
    int tvPort = 8002;
    /**
     * Ends with "name=", so the encoded client name is appended straight after it and the token
     * follows as a second parameter.
     */
    String apiPath = "/api/v2/channels/samsung.remote.control?name=";
    /**
     * A local guess of the playback state; because it starts false, the first press sends Pause.
     */
    boolean isPaused = false;
    private Vibrator vibrator;


    /**
     * Opens the app list screen; nothing is sent to the TV from here.
     */
    private View.OnClickListener appsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(SamsungRemoteActivity.this, AppsListSamsung.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener sourceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendRemoteKey(RemoteKey.Source);
        }
    };
    /**
     * Sends Mute on every click, whether the box ends up checked or unchecked; the checked state
     * itself is never sent.
     */
    private View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (muteCheckBox.isChecked()) {
                sendRemoteKey(RemoteKey.Mute);
            } else {
                if (!muteCheckBox.isChecked()) {
                    sendRemoteKey(RemoteKey.Mute);
                }
            }
        }
    };


    /**
     * Alternates keys using the local flag: first press Pause, second Play, third Pause, and so
     * on.
     */
    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isPaused) {
                sendRemoteKey(RemoteKey.Play);
                isPaused = false;
            } else {
                sendRemoteKey(RemoteKey.Pause);
                isPaused = true;
            }

        }
    };

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendRemoteKey(RemoteKey.Next);
        }
    };

    private View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendRemoteKey(RemoteKey.Prev);
        }
    };

    private View.OnClickListener rewindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendRemoteKey(RemoteKey.Rewind);
        }
    };

    private View.OnClickListener forwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendRemoteKey(RemoteKey.Forward);
        }
    };


    /**
     * apply writes to disk in the background but updates the in-memory preferences at once, so a
     * getPref("token") call made straight after this sees the new value. A null value removes the
     * key.
     */
    private void savePref(String key, String value) {
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString(key, value);
        editor.apply();
        // A null value triggers a reconnect, because onSharedPreferenceChanged calls connectSocket
        // when the key it receives is null.
        if (value == null)
            this.onSharedPreferenceChanged(sharedPrefs, null);
    }

    /**
     * Does nothing until ReviewHelper.reviewInfo has been filled. The completion listener fires
     * whether the flow succeeds or fails, so the analytics event is logged in either case.
     */
    private void requestInAppReview() {
        ReviewInfo reviewInfo = ReviewHelper.reviewInfo;
        if (reviewInfo != null) {
            SamsungRemoteActivity activity = this;
            ReviewHelper.reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(task -> {
                Bundle params = new Bundle();
                activity.analytics.logEvent("InAppReview_Samsung_utrc", params);
            });
        }
    }

    /**
     * Runs on a new thread because connectBlocking waits for the handshake to finish. It rebuilds
     * wsUrl from the current selectedIp, so a device chosen after onCreate is used here and by
     * later key presses.
     */
    public void connectSocket() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Overwrites the static URL that sendKey depends on. getBytes uses the
                    // platform default charset, which is UTF-8 on Android, so the result matches
                    // the name built in onCreate.
                    wsUrl = "wss://" + DeviceListFragment.selectedIp + ":" + tvPort + apiPath + Base64.encodeToString(clientName.getBytes(), Base64.NO_WRAP);
                    // If authToken is null, string concatenation appends the literal text "null"
                    // as the token.
                    socket = new WebSocketClient(new URI(wsUrl + "&token=" + authToken)) {

                        @Override
                        public void onOpen(ServerHandshake serverHandshake) {

                            // The Thread object is only passed as a Runnable and is never started,
                            // so its run method executes on the UI thread.
                            runOnUiThread(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    connectProgress.show();
                                    // Being cancelable lets the user dismiss the spinner with Back
                                    // while waiting for the TV's answer.
                                    connectProgress.setCancelable(true);

                                }
                            }));

                        }

                        @Override
                        public void onMessage(String s) {
                            // Every message on the pairing socket, including unauthorized replies,
                            // sets samsung to 1 before the message is handled.
                            SharedPreferences prefs = getSharedPreferences("samsung_rate_us", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("samsung", 1);
                            editor.apply();
                            // Runs on the socket library's own thread, which is why handleMessage
                            // routes its toasts through runOnUiThread.
                            handleMessage(s);
                        }

                        @Override
                        public void onClose(int i, String s, boolean b) {
                            runOnUiThread(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on every close, including the close that handleMessage
                                    // triggers after saving a token.
                                    connectProgress.dismiss();
                                }
                            }));
                        }

                        @Override
                        public void onError(Exception e) {
                            // Errors are only logged, and the progress dialog is left as it was.
                            Log.d("onError",e.toString());

                        }
                    };
                    // Accept any certificate the TV presents
                    final TrustManager[] trustAllCerts = new TrustManager[]{
                            new X509TrustManager() {
                                @Override
                                public void checkClientTrusted(final X509Certificate[] chain,
                                                               final String authType) {
                                }

                                @Override
                                public void checkServerTrusted(final X509Certificate[] chain,
                                                               final String authType) {
                                }

                                @Override
                                public X509Certificate[] getAcceptedIssuers() {
                                    return new X509Certificate[0];
                                }
                            }
                    };

                    final SSLContext sslContext = SSLContext.getInstance("TLS");

                    // Null key managers mean no client certificate is offered; a null SecureRandom
                    // selects the default random source.
                    sslContext.init(null, trustAllCerts,null);

                    sslSocketFactory = sslContext.getSocketFactory();

                    // Must be set before the connection starts, which happens only at
                    // connectBlocking below.
                    socket.setSocketFactory(sslSocketFactory);

                    // Blocks this background thread until the handshake completes or fails; the
                    // boolean result is not read.
                    socket.connectBlocking();

                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }


        }).start();

    }

    /**
     * Returns null when the key is absent, for example before the first successful pairing.
     */
    public String getPref(String key) {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPrefs.getString(key, null);
    }


    /**
     * Called from the pairing socket's onMessage on the socket thread. The reply is JSON with an
     * event name; on ms.channel.connect, the data field is itself parsed as JSON to read the
     * token.
     */
    public void handleMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String event = json.getString("event");
            Log.d("event", event);

            if (event.equals("ms.channel.connect")) {
                String dataValue = json.getString("data");
                JSONObject obj = new JSONObject(dataValue);
                // A missing token field throws JSONException, which the catch below handles by
                // closing the socket. An empty token is skipped, leaving any previously saved
                // token in place.
                if (!obj.getString("token").isEmpty()) {
                    String token = obj.getString("token");
                    savePref("token", token);

                }
                runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SamsungRemoteActivity.this, "Successfully connected", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }
                }));
                // Writing 6 makes the next onCreate schedule the in-app review prompt.
                SharedPreferences prefs = getSharedPreferences("samsung_rate_us", MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putInt("samsung_rate_us_id", 6);
                prefsEditor.apply();
                // Pairing ends once the token is stored; the resulting onClose dismisses the
                // spinner.
                socket.close();
            } else if (event.equals("ms.channel.unauthorized")) {
                runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SamsungRemoteActivity.this, "You Denied access to the app. Kindly allow the connection from your TV's Device Connection Manager", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }));
                // After a denial the socket is closed with no retry.
                socket.close();
            } else {
                runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SamsungRemoteActivity.this, "Connection Unsuccessful. Kindly allow the connection from your TV remote", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }));
                // Any other event closes the socket and reconnects. This repeats, on a new thread
                // each time, until the TV answers with connect or unauthorized.
                socket.close();
                connectSocket();
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing field closes the pairing socket without retrying.
            socket.close();
            e.printStackTrace();
        }
    }

    /**
     * connect below returns immediately, so this can run on the UI thread from click handlers.
     * Each call opens a separate TLS connection; nothing is reused, so rapid presses produce
     * overlapping connections.
     */
    public void sendKey(String key) {
        // Rereads the token on every call, so a token saved by handleMessage takes effect on the
        // very next press. If no token is stored, getPref returns null and the text "null" goes
        // into the URL.
        String commandUrl = wsUrl + "&token=" + getPref("token");

        try {
            // Each key has its own connection, kept apart from the pairing's socket field.
            WebSocketClient socket = new WebSocketClient(new URI(commandUrl)) {

                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    // For example, VolumeUp produces {"method": "ms.remote.control","params":
                    // {"Cmd": "Click","DataOfCmd":"<code>","Option": "false","TypeOfRemote":
                    // "SendRemoteKey"}}, where <code> is the value from RemoteKey.getKeyCode.
                    String jsonString = "{\"method\": \"ms.remote.control\",";
                    jsonString += "\"params\": {\"Cmd\": \"Click\",";
                    jsonString += "\"DataOfCmd\":\"" + key + "\",";
                    jsonString += "\"Option\": \"false\",";
                    jsonString += "\"TypeOfRemote\": \"SendRemoteKey\"";
                    jsonString += "}}";

                    // Sent as soon as the handshake completes, without waiting for the TV's first
                    // event.
                    send(jsonString);
                }

                @Override
                public void onMessage(String s) {
                    try {
                        JSONObject json = new JSONObject(s);
                        String event = json.getString("event");
                        Log.d("event", event);

                        if (event.equals("ms.channel.connect")) {
                            // rateUsState is only read in onCreate, so while it stays 0 every
                            // press that gets a connect reply writes 6 again.
                            if (rateUsState == 0) {
                                SharedPreferences prefs = getSharedPreferences("samsung_rate_us", MODE_PRIVATE);
                                SharedPreferences.Editor prefsEditor = prefs.edit();
                                prefsEditor.putInt("samsung_rate_us_id", 6);
                                prefsEditor.apply();
                            }
                        }
                        // The key was sent on open, before any answer is read; the connection is done.
                        close();
                    } catch (JSONException e) {
                        close();
                        e.printStackTrace();
                    }
                }

                // Nothing to clean up here: key sockets never show the progress dialog.
                @Override
                public void onClose(int i, String s, boolean b) {

                }

                @Override
                public void onError(Exception e) {
                    // A failed key is only logged; the user gets no feedback beyond the button's
                    // vibration.
                    Log.d("onError", e.toString());
                }
            };
            // Accept any certificate the TV presents
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(final X509Certificate[] chain,
                                                       final String authType) {
                        }

                        @Override
                        public void checkServerTrusted(final X509Certificate[] chain,
                                                       final String authType) {
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }
            };

            final SSLContext sslContext = SSLContext.getInstance("TLS");

            sslContext.init(null, trustAllCerts, null);

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            socket.setSocketFactory(sslSocketFactory);
            // Starts the library's connection thread and returns at once; onOpen then sends the
            // command.
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the enum to the string code that sendKey places in DataOfCmd.
     */
    public void sendRemoteKey(RemoteKey key) {
        sendKey(key.getKeyCode());
    }

    @Override
    public void onBackPressed() {

        // Records the samsungAndroid flag before leaving the screen.
        SharedPreferences prefs = getSharedPreferences("Samsung_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("samsungAndroid", 1);
        editor.apply();
        // The ad is shown before super.onBackPressed finishes the activity.
        if (!SplashActivity.adsRemoved)
        ActivityHelper.showAd(SamsungRemoteActivity.this);

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Defaults to 0 when no connect has ever succeeded; 6 means a previous connect did
        // succeed.
        rateUsState = getSharedPreferences("samsung_rate_us", MODE_PRIVATE).getInt("samsung_rate_us_id", 0);
        super.onCreate(savedInstanceState);

        tvHost = DeviceListFragment.selectedIp;
        setContentView(R.layout.samsung_remote_main_activity);
        DeviceListFragment listFragment = new DeviceListFragment();
        // Puts a new DeviceListFragment into fragment_container every time the activity is
        // created.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, listFragment).commit();
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        analytics = FirebaseAnalytics.getInstance(this);
        ReviewHelper.init(SamsungRemoteActivity.this);
        bannerLayout = findViewById(R.id.advertisement_layout);
        if (!SplashActivity.adsRemoved) {
            bannerLayout.setVisibility(View.VISIBLE);
            NativeAdSmallHelper.showBestAd(this, NativeAdSmallHelper.highAd, NativeAdSmallHelper.mediumAd,NativeAdSmallHelper.lowAd);

        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        // Keeps the screen on while this remote is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (rateUsState == 6) {
            // Waits 100 * 1000 = 100000 ms, that is 100 seconds after creation, before asking for
            // the review.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestInAppReview();
                }
            }, 100 * 1000);
        }

        // Each id must exist in samsung_remote_main_activity; otherwise findViewById returns null
        // and the setOnClickListener calls below throw.
        homeButton = (Button) findViewById(R.id.gmtHomeKey);
        powerButton = (Button) findViewById(R.id.powerKey);
        muteCheckBox =  findViewById(R.id.mute_key);
        guideButton = (Button) findViewById(R.id.guideKey);
        toolsButton = (Button) findViewById(R.id.toolsKey);
        menuButton = (Button) findViewById(R.id.gmtMenuKey);
        hdmiButton = (Button) findViewById(R.id.gmtHdmiKey);
        appsButton = (Button) findViewById(R.id.gmtAppsKey);
        channelUpButton = (Button) findViewById(R.id.paginaKeyPlus);
        channelDownButton = (Button) findViewById(R.id.paginaKeyMinus);
        dpadCenterButton = (Button) findViewById(R.id.keyOkKey);
        upButton = (Button) findViewById(R.id.arrowUpKey);
        leftButton = (Button) findViewById(R.id.arrowLeftKey);
        rightButton = (Button) findViewById(R.id.arrowRightKey);
        downButton = (Button) findViewById(R.id.arrowDownKey);
        volumeUpButton = (Button) findViewById(R.id.volumeKeyPlus);
        volumeDownButton = (Button) findViewById(R.id.volumeKeyMinus);
        exitButton = (Button) findViewById(R.id.exitKey);
        numberPadButton = (Button) findViewById(R.id.gmtNumericKey);
        sourceButton = (Button) findViewById(R.id.gmtSourceKey);

        playPauseButton = (Button) findViewById(R.id.playPauseKey);
        prevButton = (Button) findViewById(R.id.prevKey);
        nextButton = (Button) findViewById(R.id.nextKey);
        rewindButton = (Button) findViewById(R.id.rewindKay);
        forwardButton = (Button) findViewById(R.id.fastForwardKey);

        sourceButton.setOnClickListener(sourceClickListener);
        muteCheckBox.setOnClickListener(muteClickListener);
        playPauseButton.setOnClickListener(playPauseClickListener);
        nextButton.setOnClickListener(nextClickListener);
        prevButton.setOnClickListener(prevClickListener);
        rewindButton.setOnClickListener(rewindClickListener);
        forwardButton.setOnClickListener(forwardClickListener);
        appsButton.setOnClickListener(appsClickListener);

        // This and the following listeners send one key each, then give a 5 ms haptic pulse.
        menuButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.Menu);
                vibrator.vibrate(5);
            }
        });

        dpadCenterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.DpadCenter);
                vibrator.vibrate(5);
            }
        });

        volumeUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.VolumeUp);
                vibrator.vibrate(5);
            }
        });

        volumeDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.VolumeDown);
                vibrator.vibrate(5);
            }
        });

        upButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.Up);
                vibrator.vibrate(5);
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.Left);
                vibrator.vibrate(5);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.Right);
                vibrator.vibrate(5);
            }
        });

        downButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.Down);
                vibrator.vibrate(5);
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.Exit);
                vibrator.vibrate(5);
            }
        });

        numberPadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.button_123);
                vibrator.vibrate(5);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.Home);
                vibrator.vibrate(5);
            }
        });

        hdmiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.HdmiSource);
                vibrator.vibrate(5);
            }
        });

        guideButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.Guide);
                vibrator.vibrate(5);
            }
        });

        toolsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.Tools);
                vibrator.vibrate(5);
            }
        });

        channelUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.ChannelUp);
                vibrator.vibrate(5);
            }
        });

        channelDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemoteKey(RemoteKey.ChannelDown);
                vibrator.vibrate(5);
            }
        });
        // Each press sends TvPower, vibrates and adds one to the static powerToggleCount; both
        // parity branches do the same work.
        powerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (powerToggleCount % 2 == 0) {
                    sendRemoteKey(RemoteKey.TvPower);
                    vibrator.vibrate(5);
                    powerToggleCount++;
                } else {
                    sendRemoteKey(RemoteKey.TvPower);
                    vibrator.vibrate(5);
                    powerToggleCount++;
                }

            }
        });

        // Stays null only if UTF-8 were unsupported, and every Java platform is required to
        // support UTF-8.
        String encodedName = null;
        try {
            byte[] clientNameBytes = clientName.getBytes("UTF-8");
            encodedName = Base64.encodeToString(clientNameBytes, Base64.NO_WRAP);
            Log.d("BaseEncodedName", encodedName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A provisional URL that connectSocket rebuilds immediately from selectedIp.
        wsUrl = "wss://" + tvHost + ":" + tvPort + apiPath + encodedName;
        // Captured once here; connectSocket uses this value for the pairing URL.
        authToken = getPref("token");

        connectProgress = new ProgressDialog(this);
        connectProgress.setTitle(R.string.connect_samsung);
        connectProgress.setMessage(getString(R.string.please_wait));
        connectProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Called last so the dialog, URL and token are all ready before the socket callbacks can
        // fire.
        connectSocket();


    }

    /**
     * Every resume schedules another ad load 15 * 1000 = 15000 ms later. The first resume follows
     * the load already started in onCreate, so the ad is requested twice.
     */
    @Override
    public void onResume() {
        if (!SplashActivity.adsRemoved) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeAdSmallHelper.showBestAd(SamsungRemoteActivity.this, NativeAdSmallHelper.highAd, NativeAdSmallHelper.mediumAd,NativeAdSmallHelper.lowAd);

                }
            }, 15 * 1000);
        } else {
            // Hidden here as well, in case adsRemoved changed since onCreate.
            bannerLayout.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * Reconnects only on a null key, which is what savePref passes after storing a null value;
     * changes to any named key are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null)
            connectSocket();
    }


}
