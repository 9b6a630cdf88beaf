/*
 * Turns button taps, typed text and spoken text into HTTP POST requests to port 8060 on the device
 * address held in RemoteFragment.ipAddress, using the Roku External Control Protocol keypress
 * path. onCreate binds each remote button through bindKeyButton to sendKey, and the input field's
 * text watcher compares each edit with previousText to call sendText or sendBackspace. All three
 * build a URL and hand it to sendKeyRequest, which posts it on a new thread. Voice results are
 * written into the same input field, so they reach the device through that watcher. The
 * "roku_rate_us" preference is set to 3 by the back handler; a later onCreate that finds 3
 * schedules an in-app review, and native ads are shown unless SplashActivity.adsRemoved is set.
 */
package app.roku.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.movilizado.utrc.R;

import callback.AdDismissCallback;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import cysalin.tvremote.rca.activities.InAppActivity;
import cysalin.tvremote.rca.activities.SplashActivity;

import app.remote.ActivityHelper;
import app.remote.NativeAdSmallHelper;

import com.google.android.play.core.review.ReviewInfo;

import remote.RemoteFragment;
import remote.RemoteKey;

import review.ReviewHelper;

import ads.AdManager;

import w.a.l.AppsListRoku;

public class RCA_Roku_TV extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognize the result of startVoiceSearch.
     */
    private static final int GOOGLE_VOICE_RECOGNITION_REQUEST = 0;
    HttpURLConnection connection = null;
    BufferedReader responseReader = null;
    /**
     * Copy of "roku_rate_us_id" from the "roku_rate_us" preferences, read in onCreate and again in
     * every onResume; 3 is the value that schedules the review prompt.
     */
    int rateUsCount;
    /**
     * Time in ms of the previous back press made while the keyboard overlay was visible; it starts
     * at 0, so the first such press is never inside the 2000 ms window.
     */
    private long lastBackPressTime;
    LinearLayout adContainer;
    RelativeLayout inAppLayout;
    /**
     * URL most recently built by sendKey, sendBackspace or sendText, overwritten on every call.
     */
    String lastRequestUrl;
    RelativeLayout keyboardOverlay;
    FirebaseAnalytics analytics;

    InputStream responseStream = null;
    /**
     * Created by a request thread on its first non-empty read and then appended to by the response
     * of every later request.
     */
    ByteArrayOutputStream responseBuffer = null;
    /**
     * Byte count of the latest read in sendKeyRequest's loop, -1 before any read.
     */
    int bytesRead = -1;
    private Vibrator vibrator;
    private EditText inputField;
    private ImageView voiceButton;
    private ScrollView scrollView;
    private ImageView keyboardIcon;
    /**
     * Captured in onCreate before the background is removed, so ResetTextTask can put the original
     * background back.
     */
    private Drawable defaultInputBackground;
    /**
     * Last text the watcher saw; each edit is diffed against it, so it must be updated on every
     * change or the next diff counts the wrong characters.
     */
    private String previousText = "";
    /**
     * True from the key_search click until ResetTextTask finishes; while set, losing focus does
     * not hide the icons or the soft keyboard.
     */
    private boolean isSearching = false;
    /**
     * Main-thread handler that holds only the delayed ad reload posted by onResume, so onPause can
     * clear it without touching other messages.
     */
    private final Handler adHandler = new Handler(Looper.getMainLooper());

    /**
     * Writing the top match into the field fires the text watcher. For example, with previousText
     * "" and speech "news", four characters are added, so the autocomplete branch sends "news" as
     * one request.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GOOGLE_VOICE_RECOGNITION_REQUEST
                && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // Index 0 is the recognizer's first result; any other matches are ignored.
            String speech = matches.get(0);

            inputField.setText(speech);
        }
        // super is called for every request code, including the voice result handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rca_roku);
        RemoteFragment remoteFragment = new RemoteFragment();
        // The fragment supplies RemoteFragment.ipAddress, the static address that every request
        // URL built here reads.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, remoteFragment).commit();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Stores the shared ad manager where the back handler later calls showAd on it.
        SplashActivity.adHelper = AdManager.getInstance();
        analytics = FirebaseAnalytics.getInstance(this);

        // Prepared early so ReviewHelper.reviewInfo may be ready when showInAppReview runs; if it
        // is still null, the review is skipped.
        ReviewHelper.prepare(this);

        adContainer = findViewById(R.id.roku_remote_small_ad);
        if (!SplashActivity.adsRemoved) {
            adContainer.setVisibility(View.VISIBLE);
            NativeAdSmallHelper.showBestAd(this, NativeAdSmallHelper.highAd, NativeAdSmallHelper.mediumAd, NativeAdSmallHelper.lowAd);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        rateUsCount = getSharedPreferences("roku_rate_us", MODE_PRIVATE).getInt("roku_rate_us_id", 0);
        // The count is 3 only after the back handler has stored it on an earlier exit from this
        // screen. The review then opens 100000 ms, or 100 s, after creation.
        if (rateUsCount == 3) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInAppReview();
                }
            }, 100000);
        }

        inputField = findViewById(R.id.inputField);
        voiceButton = findViewById(R.id.voice_button);
        scrollView = findViewById(R.id.scrollView);
        keyboardIcon = findViewById(R.id.keyboardIcon);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startVoiceSearch();
            }
        });
        // Gives focus to the voice button at start, so the input field begins without focus.
        voiceButton.requestFocus();

        keyboardOverlay = findViewById(R.id.keyboard);
        // Hidden at start; only the key_search button shows it, and hideKeyboard hides it again.
        keyboardOverlay.setVisibility(View.GONE);


        // Each call ties one button id to one RemoteKey; a tap sends that key and then clears the
        // input field.
        bindKeyButton(RemoteKey.POWER_OFF, com.movilizado.utrc.R.id.power_btn);
        bindKeyButton(RemoteKey.INPUTTUNER, com.movilizado.utrc.R.id.space_src);
        bindKeyButton(RemoteKey.INPUTAV1, com.movilizado.utrc.R.id.rin_av1);
        bindKeyButton(RemoteKey.INPUTHDMI1, com.movilizado.utrc.R.id.rin_hdmi1);
        bindKeyButton(RemoteKey.INPUTHDMI2, com.movilizado.utrc.R.id.rin_hdmi2);
        bindKeyButton(RemoteKey.INPUTHDMI3, com.movilizado.utrc.R.id.rin_hdmi3);
        bindKeyButton(RemoteKey.INPUTHDMI4, com.movilizado.utrc.R.id.rin_hdmi4);
        bindKeyButton(RemoteKey.BACK, com.movilizado.utrc.R.id.back_btn);
        bindKeyButton(RemoteKey.UP, com.movilizado.utrc.R.id.up_nav_arrow);
        bindKeyButton(RemoteKey.HOME, com.movilizado.utrc.R.id.home_btn);
        bindKeyButton(RemoteKey.LEFT, com.movilizado.utrc.R.id.left_nav_arrow);
        bindKeyButton(RemoteKey.SELECT, com.movilizado.utrc.R.id.ok_nav_btn);
        bindKeyButton(RemoteKey.RIGHT, com.movilizado.utrc.R.id.right_nav_arrow);
        bindKeyButton(RemoteKey.INTANT_REPLAY, com.movilizado.utrc.R.id.replay_btn);
        bindKeyButton(RemoteKey.DOWN, com.movilizado.utrc.R.id.down_nav_arrow);
        bindKeyButton(RemoteKey.INFO, com.movilizado.utrc.R.id.rinfo_btn);
        bindKeyButton(RemoteKey.REV, com.movilizado.utrc.R.id.rrewind_btn);
        bindKeyButton(RemoteKey.PLAY, com.movilizado.utrc.R.id.play_btn);
        bindKeyButton(RemoteKey.FWD, com.movilizado.utrc.R.id.forward_btn);
        bindKeyButton(RemoteKey.VOLUME_UP, com.movilizado.utrc.R.id.rvol_forward);
        bindKeyButton(RemoteKey.VOLUME_DOWN, com.movilizado.utrc.R.id.rvol_backward);
        bindKeyButton(RemoteKey.VOLUME_MUTE, com.movilizado.utrc.R.id.rmute);
        bindKeyButton(RemoteKey.CHANNELDOWN , com.movilizado.utrc.R.id.r_ch_backward);
        bindKeyButton(RemoteKey.CHANNELUP, com.movilizado.utrc.R.id.r_ch_forward);

        // Opens the app list, vibrates for 5 ms and shows an ad unless ads were removed.
        Button appsButton = findViewById(R.id.cbtn);
        appsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AppsListRoku.class);
                startActivity(intent);
                vibrator.vibrate(5);
                if (!SplashActivity.adsRemoved) {
                    ActivityHelper.showAd(RCA_Roku_TV.this);
                }
            }
        });

        // The original background is kept and then cleared, so the field looks plain until
        // ResetTextTask restores it.
        defaultInputBackground = inputField.getBackground();
        inputField.setBackgroundResource(0);
        // The Done action, or the release of Enter, hides the keyboard and consumes the event. Any
        // other action returns false and gets the default handling.
        inputField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                            event.getAction() == KeyEvent.ACTION_UP)) {
                hideKeyboard();
                return true;
            }
            return false;
        });

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Negative for deletions: "abc" becoming "ab" gives -1.
                int numNewCharactersAdded = text.length() - previousText.length();
                // clearInput's setText("") also lands here. After typing "abc", tapping any remote
                // button sends its key and then three backspaces to the device.
                if (text.equals("")) {
                    // Field cleared: send one backspace per deleted character
                    final int numCharactersDeleted = previousText.length() - text.length();
                    for (int i = 0; i < numCharactersDeleted; i++) {
                        sendBackspace();
                    }
                    previousText = text;
                } else if (numNewCharactersAdded > 1) {
                    // The field has been autocompleted, just send the autocompleted text as a whole:
                    // what follows the earlier text when the field still starts with it
                    String autocompleteText = text.startsWith(previousText) ? text.substring(previousText.length()) : text.replace(previousText, "");
                    previousText = text;
                    sendText(autocompleteText);
                } else {
                    // Typing "b" after "a" gives start 1 and count 1, so the substring (1, 2) is
                    // "b".
                    String capturedInput = null;
                    if (count > 0) {
                        // A single-character change sends the character inserted (the last one
                        // when several were replaced), whatever position was edited.
                        capturedInput = text.substring(start + count - 1, start + count);
                    }
                    // Any shrink sends one backspace per character that vanished.
                    if (previousText.length() > text.length()) {
                        capturedInput = "BACKSPACE";
                    }

                    // Updated before any request is sent, so the next edit is diffed against the
                    // text now on screen.
                    previousText = text;

                    if (capturedInput != null) {
                        if (capturedInput.equals("BACKSPACE")) {
                            // The negated difference is the number of characters lost; deleting a
                            // two-character selection gives -2, so two backspaces are sent.
                            for (int i = 0; i < -numNewCharactersAdded; i++) {
                                sendBackspace();
                            }
                        } else {
                            sendText(capturedInput);
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The key_search click moves focus while isSearching is true, so the icons stay
                // visible until ResetTextTask clears the flag and restores them.
                if (!hasFocus && !isSearching) {
                    keyboardIcon.setVisibility(View.INVISIBLE);
                    voiceButton.setVisibility(View.INVISIBLE);
                    inputField.setBackgroundResource(0);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                    }
                }
            }
        });
        Button keyboardButton = findViewById(R.id.key_search);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSearching is set before requestFocus, so the focus changes caused by the click
                // do not hide the icons. The task then restores them 500 ms later.
                keyboardOverlay.setVisibility(View.VISIBLE);
                isSearching = true;
                new ResetTextTask().execute();
                inputField.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(inputField, 0);
                }
            }
        });

        inAppLayout = findViewById(R.id.roku_inapp_layout);
        // Opens InAppActivity and logs "InApps_fs" with an empty bundle.
        inAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RCA_Roku_TV.this, InAppActivity.class);
                startActivity(intent);
                Bundle bundle = new Bundle();
                analytics.logEvent("InApps_fs", bundle);
            }
        });

        // Registered below on the back dispatcher, so it handles this screen's back presses in
        // place of the default finish.
        AdDismissCallback mBackPressCallback = new AdDismissCallback(true) {
            @Override
            public void onBack() {
                // Leaving this screen stores 3 under "roku_rate_us_id" in "roku_rate_us" on every
                // back press, before the keyboard check.
                SharedPreferences prefs = getSharedPreferences("roku_rate_us", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("roku_rate_us_id", 3);
                editor.apply();
                // With the overlay visible, a press inside 2000 ms of the previous overlay press
                // shows an ad and finishes; otherwise it only hides the keyboard. For example, a
                // first press at t=10000 gives 0+2000 <= 10000, so the keyboard is hidden.
                if (keyboardOverlay.getVisibility() == View.VISIBLE) {
                    if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                        if (!SplashActivity.adsRemoved) {
                            SplashActivity.adHelper.showAd(RCA_Roku_TV.this);
                        }
                        finish();
                    } else {
                        hideKeyboard();
                    }
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // Without the overlay, a single back press leaves the screen, after an ad
                    // unless ads were removed.
                    if (!SplashActivity.adsRemoved) {
                        SplashActivity.adHelper.showAd(RCA_Roku_TV.this);
                    }
                    finish();
                }
            }
        };
        // Passing this activity as lifecycle owner makes the callback active only while the
        // activity is started, and removes it on destroy.
        getOnBackPressedDispatcher().addCallback(this, mBackPressCallback);
    }

    /**
     * Asks the system recognizer for free-form speech; the result comes back through
     * onActivityResult with request code 0.
     */
    private void startVoiceSearch() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(intent, GOOGLE_VOICE_RECOGNITION_REQUEST);
    }

    /**
     * Waits 500 ms on a background thread, then restores the search UI on the main thread in
     * onPostExecute; the String result is always null and is not used.
     */
    private class ResetTextTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Sleep for 0.5 seconds
                Thread.sleep(500);
            } catch (Exception e) {
                // Ignore any exceptions
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Restore icons
            scrollView.fullScroll(View.FOCUS_DOWN);
            keyboardIcon.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.VISIBLE);
            inputField.setBackground(defaultInputBackground);
            inputField.requestFocus();
            // Clearing the flag last means that later focus loss hides the icons again.
            isSearching = false;
        }
    }

    /**
     * setText("") runs the watcher's cleared branch, which sends one backspace per character.
     * clearFocus then fires the focus listener, which hides the icons unless a search is starting.
     */
    private void clearInput() {
        inputField.setText("");
        inputField.clearFocus();
    }

    /**
     * An IOException from sendKey is only printed. clearInput runs either way, so every remote
     * button also empties the field.
     */
    private void bindKeyButton(final RemoteKey key, int id) {
        Button button = findViewById(id);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    sendKey(key);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                clearInput();
            }
        });
    }

    /**
     * Hides the soft keyboard, then the overlay, then drops focus from the field; dropping focus
     * also fires the focus listener.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        }
        keyboardOverlay.setVisibility(View.GONE);
        inputField.clearFocus();
    }

    /**
     * Vibrates for 5 ms on the caller's thread, then runs the request on a new thread for each
     * call. The method returns at once, and no result or error reaches the caller.
     */
    private void sendKeyRequest(final StringBuilder sb) {
        vibrator.vibrate(5);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                HttpURLConnection connection = null;
                BufferedOutputStream output = null;
                InputStream input = null;
                try {
                    URL url = new URL(sb.toString());
                    if (url.getProtocol().equalsIgnoreCase("http")) {
                        connection = (HttpURLConnection) url.openConnection();
                    } else {
                        connection = (HttpsURLConnection) url.openConnection();
                    }

                    // Set some default properties
                    connection.setRequestProperty("User-Agent", "Roku");
                    // Connect and read each time out after 6000 ms; a timeout surfaces as an
                    // IOException below.
                    connection.setConnectTimeout(6000);
                    connection.setReadTimeout(6000);
                    // Keypress commands in the External Control Protocol are POST requests, sent
                    // here with a zero-byte body.
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    byte[] outputInBytes = "".getBytes(StandardCharsets.UTF_8);

                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                    // The empty body is written after connect; getInputStream then sends the
                    // request and waits for the reply.
                    connection.connect();
                    output = new BufferedOutputStream(connection.getOutputStream());
                    output.write(outputInBytes);

                    // Read the response from the http connection
                    input = connection.getInputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at end of stream; the loop also stops on a 0-byte read. Each
                    // chunk of up to 4096 bytes is appended to the shared responseBuffer.
                    while ((bytesRead = input.read(buffer)) > 0) {
                        if (responseBuffer == null) {
                            responseBuffer = new ByteArrayOutputStream();
                        }
                        responseBuffer.write(buffer, 0, bytesRead);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {

                    // Each resource is closed on its own try, so a failure closing the output
                    // still lets the input close and the connection disconnect.
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        thread.start();
    }

    private void sendKey(final RemoteKey key) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("http://");
        sb.append(RemoteFragment.ipAddress);
        sb.append(":");
        sb.append(8060);
        sb.append("/");
        sb.append("keypress/");
        sb.append(key.getCode());
        lastRequestUrl = sb.toString();
        sendKeyRequest(sb);
    }

    /**
     * Same URL shape with the BACKSPACE code; the watcher calls this once for each deleted
     * character.
     */
    private void sendBackspace() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://");
        sb.append(RemoteFragment.ipAddress);
        sb.append(":");
        sb.append(8060);
        sb.append("/");
        sb.append("keypress/");
        sb.append(RemoteKey.BACKSPACE.getCode());
        lastRequestUrl = sb.toString();
        sendKeyRequest(sb);
    }

    /**
     * The whole string goes in one request: the LIT_ code followed by the encoded text, so "a b"
     * is appended as "a%20b".
     */
    private void sendText(String text) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://");
        sb.append(RemoteFragment.ipAddress);
        sb.append(":");
        sb.append(8060);
        sb.append("/");
        sb.append("keypress/");
        sb.append(RemoteKey.LIT_.getCode());
        // The text is URL-encoded, so spaces or reserved characters stay inside the path.
        sb.append(Uri.encode(text));
        lastRequestUrl = sb.toString();
        sendKeyRequest(sb);
    }


    @Override
    protected void onResume() {
        // Re-read on every resume, so the value reflects what the back handler last stored.
        rateUsCount = getSharedPreferences("roku_rate_us", MODE_PRIVATE).getInt("roku_rate_us_id", 0);
        // The adsRemoved flag is checked again on each resume, so a removal made on another screen
        // hides the ad container here.
        if (!SplashActivity.adsRemoved) {
            // Ads are reloaded 15000 ms after each resume; onPause cancels a reload still waiting.
            adHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeAdSmallHelper.showBestAd(RCA_Roku_TV.this, NativeAdSmallHelper.highAd, NativeAdSmallHelper.mediumAd, NativeAdSmallHelper.lowAd);
                }
            }, 15000);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        // super.onResume is called after the ad work, at the end of the method.
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Passing null removes every pending callback on adHandler, including a 15000 ms reload
        // that has not yet run.
        adHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Opens the review flow only when ReviewHelper already holds review info. The analytics event
     * is logged whenever the flow's task completes, whether or not a review was given.
     */
    private void showInAppReview(){
        ReviewInfo info = ReviewHelper.reviewInfo;
        if (info != null) {
            ReviewHelper.reviewManager.launchReviewFlow(this, info).addOnCompleteListener(task -> {
                Bundle bundle = new Bundle();
                analytics.logEvent("InAppReview_ROKU_utrc", bundle);
            });
        }
    }
}
