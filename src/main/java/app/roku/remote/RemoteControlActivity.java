/*
 * Turns button presses into HTTPS PUT requests with JSON bodies, sent to the TV address chosen in
 * GarraliaFragment with port 7345 appended. Key and app-launch requests go out only when an auth
 * token is held; when it is null they start pairing instead. Pairing fetches a pairing request
 * token, shows a PIN dialog, then trades the PIN for an auth token that is saved in default shared
 * preferences and reloaded in onCreate. A 403 reply to a command reopens the PIN dialog. Static
 * baseUrl, pairingToken and authToken are written by worker threads and read by later requests;
 * ads and an in-app review prompt run alongside.
 */
package app.roku.remote;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import cysalin.tvremote.rca.activities.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.remote.ActivityHelper;
import app.remote.NativeAdSmallHelper;
import garralia.GarraliaFragment;
import review.ReviewHelper;
import com.google.android.play.core.review.ReviewInfo;

/**
 * Each network call runs on its own new Thread, and any UI work it triggers goes back through
 * showPairingDialog, which posts to the UI thread.
 */
public class RemoteControlActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Assigned in onCreate from the layout; each gets a listener that sends one fixed key command
     * or app launch.
     */
    public Button upButton, leftButton,rightButton,menuButton, okButton,infoButton, backButton, homeButton,channelUpButton
            ,channelDownButton,sourceButton,volumeDownButton,exitButton,playButton,toggleButton,pauseButton,launchAppButton1,vuduLaunchButton,launchAppButton6,launchAppButton2,castLoadButton,launchAppButton4,launchAppButton5,launchAppButton7;
    public Button downButton;
    public CheckBox muteCheckBox;
    /**
     * Chooses which of two input codes the toggle button sends; reset to false in onCreate and
     * flipped on every press.
     */
    boolean inputToggled;
    public Button volumeUpButton;

    static String baseUrl = "https://";
    /**
     * Reassigned to the default shared preferences on every savePref or getStoredPref call;
     * readPrefs stays null until getStoredPref has run once.
     */
    public static SharedPreferences writePrefs,readPrefs;

    private Vibrator vibrator;

    FirebaseAnalytics analytics;
    LinearLayout bannerLayout;
    /**
     * pairingToken comes from the pairing start reply and goes unquoted into the pair request;
     * authToken is loaded in onCreate, set after a successful pairing, and sent as the Auth
     * header.
     */
    public static String pairingToken,authToken;

    Dialog pairingDialog;
    EditText pinInput;
    /**
     * pinCode holds the last PIN read from pinInput and keeps its old value when pinInput is null.
     */
    String pinCode,startPairingPath = "/pairing/start";
    String pairPath = "/pairing/pair",keyCommandPath = "/key_command/",appLaunchPath = "/app/launch";
    /**
     * Rebuilt as deviceBaseName plus "(" + Build.MODEL + ")" before each pairing call, so both
     * pairing requests send the same name and device id.
     */
    String deviceName = "";
    String deviceBaseName = "VizMaticsMote";
    boolean pairingActive = false;

    final HostnameVerifier hostVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            if (baseUrl.contains(hostname)) {
                Log.d("Host Name", hostname);
                return true;
            }
            else
            {
                Log.d("Host Name", baseUrl);
                return false;
            }
        }
    };

    /**
     * Sends {"VALUE":{"MESSAGE":data,"NAME_SPACE":n,"APP_ID":"id"}}; data goes in raw, so callers
     * pass a JSON literal such as "null", a quoted string or an object. With no auth token the
     * launch is dropped and pairing starts instead; the launch is not queued.
     */
    private void launchApp(String data, int nameSpace, String appId){
        if (authToken != null) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String urlBase = String.format("%s%s", baseUrl, appLaunchPath);
                        // For launchApp("null",5,"1") this builds {"VALUE": {"MESSAGE":
                        // null,"NAME_SPACE":5 ,"APP_ID": "1"}}; appId is wrapped in quotes and
                        // nameSpace is written as a number.
                        String json = "{\"VALUE\": {\"MESSAGE\": " + data + ",\"NAME_SPACE\":" + nameSpace + " ,\"APP_ID\": \"" + appId + "\"}}";
                        Log.d("Json", json);
                        URL url = new URL(urlBase);
                        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                        urlConnection.setHostnameVerifier(hostVerifier);
                        urlConnection.setRequestMethod("PUT");
                        urlConnection.setDoOutput(true);
                        urlConnection.addRequestProperty("Content-Type", "application/json");
                        urlConnection.setRequestProperty("Accept", "application/json");
                        urlConnection.setRequestProperty("Auth", authToken);

                        // The body is written and closed before getResponseCode, which is the call
                        // that sends the request and waits for the reply.
                        OutputStreamWriter osr = new OutputStreamWriter(
                                urlConnection.getOutputStream());
                        osr.write(json);
                        osr.flush();
                        osr.close();
                        int responseCode = urlConnection.getResponseCode();
                        // A 403 means the device refused the Auth token, so the user is sent back
                        // to PIN entry.
                        if (responseCode == 403) {
                            showPairingDialog();
                        }
                        else {
                            // Each reply line is parsed as its own JSON object; a line that is not
                            // a full object throws JSONException, which the catch below prints.
                            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                                    urlConnection.getInputStream()))) {
                                String response;
                                while ((response = in.readLine()) != null) {

                                    JSONObject jObject = new JSONObject(response);
                                    System.out.println(jObject);
                                }
                            } finally {
                                urlConnection.disconnect();
                            }
                        }
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                }
            }).start();
        }
        else
        {
            requestPairingToken();
        }
    }

    /**
     * commit writes synchronously, which suits the worker threads that call this. A null value
     * removes the key, and the listener method below is then called by hand with key null.
     */
    private void savePref(String key,String value) {
        writePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = writePrefs.edit();
        editor.putString(key, value);
        editor.commit();
        if (value==null)
        {
            onSharedPreferenceChanged(readPrefs,null);
        }
    }

    /**
     * Same request flow as launchApp, sent to the key command path; with no auth token the key is
     * dropped and pairing starts.
     */
    private void sendKeyCommand(int codeSet, int code, String action) {
        if (authToken != null) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String urlBase = String.format("%s%s", baseUrl, keyCommandPath);
                        // For sendKeyCommand(11,2,"KEYPRESS") the body is {"KEYLIST": [{"CODESET":
                        // "11", "CODE":2, "ACTION": "KEYPRESS" }]}; CODESET goes as a JSON string
                        // and CODE as a number.
                        String json = "{\"KEYLIST\": [{\"CODESET\": \"" + codeSet + "\", \"CODE\":" + code + ", \"ACTION\": \"" + action + "\" }]}";
                        Log.d("Command", json);
                        URL url = new URL(urlBase);
                        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                        urlConnection.setHostnameVerifier(hostVerifier);
                        urlConnection.setRequestMethod("PUT");
                        urlConnection.setDoOutput(true);
                        urlConnection.addRequestProperty("Content-Type", "application/json");

                        urlConnection.setRequestProperty("Accept", "application/json");
                        urlConnection.setRequestProperty("Auth", authToken);

                        OutputStreamWriter osr = new OutputStreamWriter(
                                urlConnection.getOutputStream());
                        osr.write(json);
                        osr.flush();
                        osr.close();
                        int responseCode = urlConnection.getResponseCode();
                        // Same 403 handling as in launchApp: the token was refused, so the PIN
                        // dialog opens again.
                        if (responseCode == 403) {
                            showPairingDialog();
                        }
                        else {
                            // read the output from the server
                            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                                    urlConnection.getInputStream()))) {
                                String response;
                                while ((response = in.readLine()) != null) {
                                    JSONObject jObject = new JSONObject(response);
                                    System.out.println(jObject);
                                }
                            } finally {
                                urlConnection.disconnect();
                            }
                        }

                    } catch (ProtocolException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                }
            }).start();
        }
        else
        {
            requestPairingToken();
        }
    }

    /**
     * Safe to call from any thread: the extra Thread only posts the dialog work to the UI thread.
     * Each call builds a new Dialog, and pairingDialog and pinInput then point at the newest one.
     */
    private void showPairingDialog() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pairingDialog = new Dialog(RemoteControlActivity.this);
                        pairingDialog.setContentView(R.layout.pairing_dialog);
                        pairingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        // Keeps the soft keyboard open so the PIN can be typed at once.
                        pairingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        // show pair button
                        Button pairButton = pairingDialog.findViewById(R.id.button_pairme);
                        Button cancelPairing = pairingDialog.findViewById(R.id.no_pair);

                        pinInput = pairingDialog.findViewById(R.id.editText1);

                        cancelPairing.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pairingDialog.dismiss();
                            }
                        });

                        pairButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // submitPairingCode reads pinInput on its own thread; the
                                // dismissed dialog's EditText stays referenced by pinInput, so its
                                // text can still be read.
                                submitPairingCode();
                                pairingDialog.dismiss();
                                Handler handler = new Handler(Looper.getMainLooper());
                                Runnable r = new Runnable() {
                                    public void run() {
                                        requestReview();
                                    }
                                };
                                // Schedules the review prompt 60 000 ms later on the main looper,
                                // whatever the pairing result.
                                handler.postDelayed(r, 60000); }
                        });

                        // Back and outside taps cannot close it; only the two buttons do.
                        pairingDialog.setCancelable(false);
                        pairingDialog.show();
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Does nothing until ReviewHelper has a ReviewInfo ready (ReviewHelper.init runs in onCreate).
     * The listener logs the analytics event with an empty bundle when the flow completes.
     */
    private void requestReview() {
        ReviewInfo reviewInfo = ReviewHelper.reviewInfo;
        if (reviewInfo != null) {
            ReviewHelper.reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(task -> {
                Bundle params = new Bundle();

                analytics.logEvent("InAppReview_Garralia_utrc", params);
            });
        }
    }

    /**
     * Returns null when the key is absent, which is how onCreate sees that no auth token was
     * saved.
     */
    public String getStoredPref(String key)
    {
        readPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        return readPrefs.getString(key, null);
    }

    /**
     * Sends DEVICE_NAME and DEVICE_ID to the pairing start path. On a 500 reply it disconnects and
     * stops without telling the user. Other error codes make getInputStream throw an IOException,
     * which is only printed.
     */
    void requestPairingToken(){
        new Thread(new Runnable() {
            // Captured when the Runnable is built, so it uses baseUrl as it was when pairing was
            // requested.
            final String urlBase =  String.format("%s%s",baseUrl, startPairingPath);
            String urlParameters;


            public void run() {


                try {
                    // With a model of "ABC" the name is "VizMaticsMote(ABC)" and DEVICE_ID is
                    // "VizMaticsMote(ABC)111"; submitPairingCode builds the same id.
                    deviceName = deviceBaseName + "("+ Build.MODEL + ")";
                    urlParameters = "{\"DEVICE_ID\":\""+ deviceName + "111\",\"DEVICE_NAME\":\""+ deviceName + "\"}";

                    URL url = new URL(urlBase);
                    HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();

                    urlConnection.setHostnameVerifier(hostVerifier);

                    urlConnection.setRequestMethod("PUT");
                    urlConnection.setDoOutput(true);
                    urlConnection.addRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Accept", "application/json");

                    OutputStreamWriter osr = new OutputStreamWriter (
                            urlConnection.getOutputStream());
                    osr.write(urlParameters);
                    osr.flush();
                    osr.close();

                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode==500) urlConnection.disconnect();

                    // read the output from the server
                    else
                    {
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(urlConnection.getInputStream()));
                        String response;
                        while ((response = in.readLine()) != null) {

                            JSONObject jObject = new JSONObject(response);
                            System.out.println(jObject);
                            // The raw line is tested before the JSON is read, so a line without
                            // the token leaves pairingToken unchanged.
                            if (response.contains("PAIRING_REQ_TOKEN")) {
                                // Read from ITEM.PAIRING_REQ_TOKEN as text and saved; onCreate
                                // reloads only AUTH_TOKEN, not this value.
                                pairingToken = jObject.getJSONObject("ITEM").getString("PAIRING_REQ_TOKEN");
                                savePref("PAIRING_REQ_TOKEN",pairingToken);

                            }

                            // Runs once per reply line, token or not, so the PIN dialog opens
                            // after each line read.
                            showPairingDialog();
                        }
                        urlConnection.disconnect();
                    }

                }
                catch (ProtocolException e) {
                    e.printStackTrace();
                }
                catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
                catch (IOException e2) {
                    e2.printStackTrace();
                }
                catch (JSONException e3) {
                    e3.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends the PIN with the pairing token to the pair path. A reply carrying AUTH_TOKEN completes
     * pairing. A refusal reopens the dialog, an invalid-parameter reply restarts pairing, and an
     * IOException reopens the dialog.
     */
    void submitPairingCode() {

        new Thread(new Runnable() {
            final String urlBase =  String.format("%s%s", baseUrl, pairPath);
            String urlParameters;

            public void run() {
                try {
                    if(pinInput != null) {
                        pinCode = pinInput.getText().toString();
                    }
                    deviceName = deviceBaseName + "("+ Build.MODEL + ")";
                    // With pin "1234" and token 77 this ends in "RESPONSE_VALUE":
                    // "1234","PAIRING_REQ_TOKEN":77}. The PIN is escaped by JSONObject.quote and a
                    // null PIN becomes "null" in quotes. The token goes in unquoted, so a null
                    // token is written as JSON null.
                    urlParameters = "{\"DEVICE_ID\": \"" + deviceName + "111\",\"CHALLENGE_TYPE\": "+ 1 + ",\"RESPONSE_VALUE\": "+ JSONObject.quote(String.valueOf(pinCode)) + ",\"PAIRING_REQ_TOKEN\":"+ pairingToken + "}";

                    URL url = new URL(urlBase);
                    HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();

                    urlConnection.setHostnameVerifier(hostVerifier);

                    urlConnection.setRequestMethod("PUT");
                    urlConnection.setDoOutput(true);
                    urlConnection.addRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Accept", "application/json");

                    OutputStreamWriter osr = new OutputStreamWriter (
                            urlConnection.getOutputStream());
                    osr.write(urlParameters);
                    osr.flush();
                    osr.close();
                    int responseCode = urlConnection.getResponseCode();
                    // A 403 here reopens the PIN dialog so another PIN can be tried.
                    if (responseCode == 403) {
                        showPairingDialog();
                    }
                    else {
                        // read the output from the server
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(urlConnection.getInputStream()));
                        String response;
                        while ((response = in.readLine()) != null) {

                            JSONObject jObject = new JSONObject(response);
                            // responses carrying the auth token are not printed
                            if (!response.contains("AUTH_TOKEN")) {
                                System.out.println(jObject);
                            }
                            if (response.contains("AUTH_TOKEN")) {
                                // Both command methods read this static value as the Auth header
                                // from now on; it is saved as well, so onCreate finds it next
                                // time.
                                authToken = jObject.getJSONObject("ITEM").getString("AUTH_TOKEN");
                                savePref("AUTH_TOKEN",authToken);

                                // Writes 5 under garralia_rate_us_id in its own preferences file,
                                // synchronously, next to the review prompt scheduled below.
                                SharedPreferences.Editor editor = getSharedPreferences("garralia_rate_us", MODE_PRIVATE).edit();
                                editor.putInt("garralia_rate_us_id", 5);
                                editor.commit();


                                Handler handler = new Handler(Looper.getMainLooper());
                                Runnable r = new Runnable() {
                                    public void run() {
                                        requestReview();
                                    }
                                };
                                // Prompts for a review 100 000 ms after the token arrives, posted
                                // to the main looper.
                                handler.postDelayed(r, 100000);
                            }

                            // These checks look at the raw reply text, so one line can trigger
                            // more than one branch. A denied request reopens PIN entry, while an
                            // invalid parameter restarts pairing for a fresh pairing token.
                            if (response.contains("Pairing request denied")) {
                                showPairingDialog();
                            }

                            if (response.contains("Invalid parameter")) {
                                requestPairingToken();
                            }

                        }
                        urlConnection.disconnect();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                    showPairingDialog();
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Saves flag 1 under garraliaAndroid with apply, which does not block. It shows an ad through
     * ActivityHelper unless ads were removed, then lets the default back handling run.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor = getSharedPreferences("Garralia_prefs", MODE_PRIVATE).edit();
        editor.putInt("garraliaAndroid", 1);
        editor.apply();
        if(!SplashActivity.adsRemoved) {
            ActivityHelper.showAd(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.garralia_activity_remote_control);

        GarraliaFragment pairFragment = new GarraliaFragment();
        // Puts the GarraliaFragment in remote_container; it calls connect once a TV is chosen.
        getSupportFragmentManager().beginTransaction().replace(R.id.remote_container, pairFragment).commit();

        baseUrl = "https://";

        authToken = getStoredPref("AUTH_TOKEN");
        // Logs only whether a token exists, never its value.
        Log.d("AUTH_TOKEN", "hello" + (authToken != null));

        baseUrl += GarraliaFragment.selectedUrl+":7345";
        Log.d("CONNECTIONPATH",baseUrl);

        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        analytics = FirebaseAnalytics.getInstance(this);

        // Prepares the ReviewInfo that requestReview later needs.
        ReviewHelper.init(this);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        bannerLayout = findViewById(R.id.bannerLayout);

        // Ads load at once here unless removed; when removed, the banner area is hidden.
        if(!SplashActivity.adsRemoved) {
            NativeAdSmallHelper.showBestAd(RemoteControlActivity.this, NativeAdSmallHelper.highAd, NativeAdSmallHelper.mediumAd, NativeAdSmallHelper.lowAd);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        // The first toggle press after creation therefore sends code (2,2).
        inputToggled = false;

        okButton = (Button) findViewById(R.id.button_ok);
        muteCheckBox = findViewById(R.id.button_mute);

        volumeUpButton = (Button) findViewById(R.id.button_volUp);
        volumeDownButton = (Button) findViewById(R.id.button_volDown);

        channelUpButton = (Button) findViewById(R.id.button_chanUp);
        channelDownButton = (Button) findViewById(R.id.button_chanDown);

        upButton = (Button) findViewById(R.id.button_up);
        infoButton = (Button) findViewById(R.id.button_settings);

        leftButton=(Button) findViewById(R.id.button_left);
        rightButton=(Button) findViewById(R.id.button_right);
        downButton=(Button) findViewById(R.id.button_down);

        menuButton = (Button) findViewById(R.id.button_menu);
        backButton = (Button) findViewById(R.id.button_back);

        homeButton = (Button) findViewById(R.id.button_home);
        exitButton = (Button) findViewById(R.id.button_exit);

        sourceButton = (Button) findViewById(R.id.button_source);
        toggleButton = (Button) findViewById(R.id.button_input);
        pauseButton = (Button) findViewById(R.id.button_pause);
        playButton = (Button) findViewById(R.id.button_play);

        launchAppButton1 = (Button) findViewById(R.id.button_launch_app1);
        vuduLaunchButton = (Button) findViewById(R.id.button_launch_vudo);


        launchAppButton6 = (Button) findViewById(R.id.button_launch_app6);

        launchAppButton2 = (Button) findViewById(R.id.button_launch_app2);

        castLoadButton = (Button) findViewById(R.id.button_launch_cast);

        launchAppButton4 = (Button) findViewById(R.id.button_launch_app4);

        launchAppButton5 = (Button) findViewById(R.id.button_launch_app5);

        launchAppButton7 = (Button) findViewById(R.id.button_launch_app7);





        // Every key listener follows this pattern: one KEYPRESS request, then a 5 ms vibration.
        // The vibration fires even when there is no token and pairing starts instead.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(11,2,"KEYPRESS");
                vibrator.vibrate(5);
            }
        });

        volumeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(5,1,"KEYPRESS");
                vibrator.vibrate(5);
            }
        });

        volumeDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(5,0,"KEYPRESS");
                vibrator.vibrate(5);
            }
        });

        // The checkbox flips its checked state on its own, but each click sends the same (5,4)
        // code; the device's mute state is never read back.
        muteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(5,4,"KEYPRESS");
                vibrator.vibrate(5);
            }
        });

        channelUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(8,1,"KEYPRESS");    // TV Channel
                vibrator.vibrate(5);
            }
        });

        channelDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(8,0,"KEYPRESS");    // TV Channel
                vibrator.vibrate(5);
            }
        });

        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(3,8,"KEYPRESS");    // Dpad
                vibrator.vibrate(5);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(3,0,"KEYPRESS");    // Dpad
                vibrator.vibrate(5);
            }
        });

         leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(3,1,"KEYPRESS");    // Dpad
                vibrator.vibrate(5);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(3,7,"KEYPRESS");    // Dpad
                vibrator.vibrate(5);
            }
        });

        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(3,2,"KEYPRESS");    // Dpad
                vibrator.vibrate(5);
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(4,0,"KEYPRESS");
                vibrator.vibrate(5);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(7,1,"KEYPRESS");
                vibrator.vibrate(5);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(4,6,"KEYPRESS");
                vibrator.vibrate(5);
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(4,8,"KEYPRESS");
                vibrator.vibrate(5);
            }
        });

        sourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(4,3,"KEYPRESS");
                vibrator.vibrate(5);
            }
        });



        // Every launch button passes a JSON literal as the message plus a namespace and app id;
        // "null" makes MESSAGE a JSON null.
        launchAppButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApp("null",5,"1");
                vibrator.vibrate(5);
            }
        });

        vuduLaunchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is a quoted JSON string, so MESSAGE reaches the device as a string
                // value.
                launchApp("\"https://my.vudu.com/castReceiver/index.html?launch-source=app-icon\"",2,"31");   //   tv cast vudu
                vibrator.vibrate(5);
            }
        });

        launchAppButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApp("null",3,"1");
                vibrator.vibrate(5);
            }
        });

        launchAppButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApp("null",2,"4");
                vibrator.vibrate(5);
            }
        });

        castLoadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message here is a whole JSON object with namespace 0, so MESSAGE is sent as
                // a nested object.
                launchApp("{\"CAST_NAMESPACE\":\"urn:x-cast:com.google.cast.media\",\"CAST_MESSAGE\":{\"type\":\"LOAD\",\"media\":{},\"autoplay\":true,\"currentTime\":0,\"customData\":{}}}",0,"36E1EA1F");    // Cast Load
                vibrator.vibrate(5);
            }
        });

        launchAppButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApp("null",2,"3");
                vibrator.vibrate(5);
            }
        });

        launchAppButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApp("null",2,"41");
                vibrator.vibrate(5);
            }
        });

        launchAppButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApp("null",2,"22");
                vibrator.vibrate(5);
            }
        });

        // Alternates between (2,2) and (2,3) on each press. The flag flips even when the request
        // fails or no token is held, so it tracks presses, not device state.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (inputToggled)
                {
                    sendKeyCommand(2,3,"KEYPRESS");
                    vibrator.vibrate(5);
                    inputToggled=false;
                }
                else
                {
                    sendKeyCommand(2,2,"KEYPRESS");
                    vibrator.vibrate(5);
                    inputToggled=true;
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(2,0,"KEYPRESS");    //Media Play
                vibrator.vibrate(5);
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyCommand(2,1,"KEYPRESS");    //Media Pause
                vibrator.vibrate(5);
            }
        });







    }

    // Called by GarraliaFragment once a TV is chosen: requests go to it, and pairing starts without a stored token.
    public void connect() {
        // Rebuilds baseUrl from scratch, unlike onCreate, which appends to the prefix. When a
        // token is already held nothing more happens; the next command uses the new address.
        baseUrl = "https://" + GarraliaFragment.selectedUrl + ":7345";
        if (authToken == null){
            // pair
            requestPairingToken();
        }

    }

    /**
     * Each resume posts an ad refresh 15 000 ms later on the main looper unless ads were removed.
     * super.onResume runs after this setup.
     */
    @Override
    public void onResume() {
        if(!SplashActivity.adsRemoved) {
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable r = new Runnable() {
                public void run() {
                    NativeAdSmallHelper.showBestAd(RemoteControlActivity.this, NativeAdSmallHelper.highAd, NativeAdSmallHelper.mediumAd, NativeAdSmallHelper.lowAd);
                }
            };
            handler.postDelayed(r, 15000);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * Empty; in this class its only caller is savePref, when a null value is saved.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

    }

}
