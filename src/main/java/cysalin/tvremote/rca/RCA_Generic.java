/*
 * Drives an infrared remote screen. onCreate reads the ad preference and sets up interstitial and
 * banner ads when ads are allowed. It then converts a fixed set of hex code strings through
 * parseSignal into comma-separated strings keyed by button view id, and prepares one of two
 * emitters by API level. A button press reaches irSend, which looks up the string for the pressed
 * view and sends it through ConsumerIrManager from API 19, or through a reflected write_irsend
 * method on the irda service below it. Both send paths need onCreate to have filled irCodes and
 * set hasIrEmitter first, and both do nothing when no string is mapped or no emitter was found.
 */
package cysalin.tvremote.rca;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RCA_Generic extends Activity {

    /**
     * Handle to the irda service and its write_irsend(String) method; only initIrda assigns them,
     * so both stay null when initIrda is not run.
     */
    Object irdaService;
    Method writeIrsendMethod;
    /**
     * Maps a button's view id to its converted signal string; filled once in onCreate, and an
     * unmapped id yields null, which both send paths treat as nothing to send.
     */
    SparseArray<String> irCodes;

    int counter = 0;


    /**
     * Boxed flag assigned once in onCreate; both send paths unbox it, so they rely on onCreate
     * having run before any button press.
     */
    Boolean hasIrEmitter;

    /**
     * Set by initConsumerIr on API 19 and above and used only by sendIrPattern.
     */
    ConsumerIrManager irManager;

    /**
     * Stays null when ads are turned off, which makes showInterstitial return without doing
     * anything.
     */
    InterstitialAd interstitialAd;
    /**
     * 1 when the stored remove_all_ads preference is true, otherwise 0; only onCreate reads it.
     */
    int noAdsState;


    @TargetApi(Build.VERSION_CODES.M)
    private void sendIrPattern(View v) {

        // The string comes from parseSignal, so its first comma field is the carrier frequency and
        // every later field is one duration.
        String pattern = irCodes.get(v.getId());

        if (pattern != null && hasIrEmitter) {
            // split drops the empty field after parseSignal's final comma, so ir_series gets
            // exactly one slot per duration; for example "57571,29,114," gives three values and
            // ir_series {29, 114}.
            String[] values = pattern.split(",");
            int[] ir_series = new int[values.length - 1];
            for (int i = 0; i < ir_series.length; ++i) {
                // The index is shifted by one to skip the frequency field; a non-numeric field
                // throws NumberFormatException here, outside the try below.
                ir_series[i] = Integer.parseInt(values[i + 1]);
                Log.d("PATTERN", Integer.toString(ir_series[i]));
            }


            // Only IllegalArgumentException is caught, which includes a NumberFormatException from
            // parsing the frequency field; it is printed and the press sends nothing.
            try {
                // On API 19 and 20, parseSignal leaves durations as raw counts. From API 21 they
                // are converted to microseconds, so this call gets different units depending on
                // the platform.
                irManager.transmit(Integer.parseInt(values[0]), ir_series);
                Log.d("FREQ", values[0]);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Pre-API-19 path: hands the stored string unchanged to the reflected write_irsend method, so
     * it needs initIrda to have run; any reflection failure is printed and the press is dropped.
     */
    private void sendIrdaSignal(View v) {

        String signal = irCodes.get(v.getId());

        if (signal != null && hasIrEmitter) {
            try {
                writeIrsendMethod.invoke(irdaService, signal);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Shows an ad only when ads are enabled and one has finished loading; it never waits, so a
     * back press before loading completes shows nothing.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Called once from onCreate and again after each close, so the next back press can find a
     * loaded ad; needs interstitialAd to be non-null, which holds only when ads are on.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Turns space-separated hex tokens into a comma-separated string: the first token is dropped,
     * the second is read as the frequency code, the third and fourth are dropped, and each
     * remaining token becomes one output field. The output starts with the carrier frequency
     * derived from the code. Input with fewer than four tokens makes remove throw
     * IndexOutOfBoundsException.
     */
    protected String parseSignal(String signal) {

        String parsedSignal = "";

        // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and the
        // remove and add calls below would throw UnsupportedOperationException on it.
        List<String> raw_ircode_array = new ArrayList<String>(Arrays.asList(signal.split(" ")));

        //remove type
        raw_ircode_array.remove(0);

        //get the carrier frequency code; converted to a frequency in Hz below
        int frequency;
        double carrierFrequency;
        // The same factor feeds both the duration scaling and the carrier calculation, so both
        // derive from one frequency code.
        double frequency_multiplicator = 0.241246;

        // Parsed as base 16; a token that is not hex throws NumberFormatException.
        frequency = Integer.parseInt(raw_ircode_array.remove(0), 16);

        //skip sequence lengths
        raw_ircode_array.remove(0);
        raw_ircode_array.remove(0);

        //convert hex to decimal, scaled to microseconds where the platform expects it
        for (int i = 0; i < raw_ircode_array.size(); i++) {
            int n;

            // API 19 and 20 keep the raw count. API 21 and above, or an HTC device on any API
            // level, get count * frequency * 0.241246 microseconds. For example, "001d" is 29 raw,
            // or 503 when scaled with "0048".
            if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
                // This branch is checked first, so an HTC device on API 19 or 20 also keeps raw
                // counts.
                n = Integer.parseInt(raw_ircode_array.get(i), 16);
            } else if (Build.VERSION.SDK_INT >= 21 || Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
                n = (int) ((Integer.parseInt(raw_ircode_array.get(i), 16)) * frequency * frequency_multiplicator);
            } else {
                // On API levels below 19 from any maker other than HTC, the token is left as its
                // original hex text.
                continue;
            }

            // Overwrites in place, so the list size stays fixed and index i stays aligned with the
            // token it converted.
            raw_ircode_array.set(i, Integer.toString(n));
        }

        // Runs after the loop so the value put in front is never scaled. Worked number: a
        // frequency code of "0048" is 72, 72 * 0.241246 ≈ 17.37, and 1000000 / 17.37 ≈ 57571. The
        // cast to int drops the fraction.
        carrierFrequency = (1000000 / (frequency * frequency_multiplicator));
        // A frequency code of 0 makes the division yield Infinity, which the int cast turns into
        // Integer.MAX_VALUE instead of throwing.
        raw_ircode_array.add(0, Integer.toString((int) carrierFrequency));
        parsedSignal = "";
        // Every field, the last one included, is followed by a comma; sendIrPattern's split
        // discards the empty tail this leaves.
        for (String item : raw_ircode_array) {
            parsedSignal = parsedSignal + item + ",";
        }

        return parsedSignal;
    }


    /**
     * Called from onCreate only on API 19 and above; sendIrPattern touches the result only when
     * hasIrEmitter is true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void initConsumerIr() {
        irManager = (ConsumerIrManager) getSystemService(CONSUMER_IR_SERVICE);
    }


    /**
     * Requires getSystemService("irda") to return non-null, since getClass is called on it
     * directly; if no public write_irsend(String) exists, the exception is printed and
     * writeIrsendMethod stays null.
     */
    public void initIrda() {
        irdaService = getSystemService("irda");
        Class serviceClass = irdaService.getClass();
        Class[] paramTypes = new Class[1];
        paramTypes[0] = String.class;
        try {
            writeIrsendMethod = serviceClass.getMethod("write_irsend", paramTypes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses the sender from the API level alone; each sender then checks for a mapped string and
     * an emitter itself. The public (View) signature is the form Android accepts for click
     * handlers named in layout XML.
     */
    public void irSend(View v) {

        if (Build.VERSION.SDK_INT >= 19) {
            sendIrPattern(v);
        } else {
            sendIrdaSignal(v);
        }

    }

    /**
     * Shows an interstitial only if ads are on and one is already loaded, then finishes the screen
     * whether or not an ad appeared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        showInterstitial();

        finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_remote_new);


        // This flag gates both sending paths. When it is false, buttons are silently ignored.
        // The consumerir feature exists from API 19; below it, an "irda" service is the emitter.
        hasIrEmitter = getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.consumerir")
                || Build.VERSION.SDK_INT < 19 && getSystemService("irda") != null;

        // RemoteModels reads the same preferences file and key, so both screens agree on whether
        // ads are off; a missing key counts as ads on.
        SharedPreferences sp1 = getSharedPreferences("utrc_tv_remove_ads", MODE_PRIVATE);

        noAdsState = sp1.getBoolean("remove_all_ads", false) ? 1 : 0;

        // Loading starts before the listener is attached; the listener then reloads after each
        // close so a shown ad is replaced for the next back press.
        if (noAdsState == 0) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            requestAd();

            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    requestAd();
                }
            });


            // The banner sends its own separate request, independent of the interstitial.
            AdView adView = findViewById(R.id.adView2);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else if (noAdsState == 1) {
            // With ads off, the banner view is removed from its container rather than left in
            // place.
            LinearLayout adsContainer = findViewById(R.id.adsContainer);
            adsContainer.removeView(findViewById(R.id.adView2));
        }


        // Filled after hasIrEmitter is known but before an emitter is set up. parseSignal runs
        // once per button here, so the API-level conversion is fixed when the screen is created,
        // not on each press. Every string below carries the same frequency code, so every entry
        // gets the same leading carrier field.
        irCodes = new SparseArray<String>();

        //Power On/ Off
        irCodes.put(R.id.powerOnOff, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0072 001c 0073 001d 0072 001c 003a 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a" +
                " 001c 003a 001d 0072 001d 0039 001c 003a 001d 01d5"));

        //Mute
        irCodes.put(R.id.mute, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0072 001c 0073 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 01d5"));

        //AUX
        irCodes.put(R.id.buttonAV, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 0073 001d 0039 001d 0072 001c 003a 001d 0039 001c 003a 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0039 001c 0073 001c 003a 001c 0073" +
                " 001c 0073 001d 0072 001d 0039 001c 003a 001d 01d5"));

        // Num 1
        irCodes.put(R.id.button1, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 003a 001c 003a 001c 0073" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a" +
                " 001c 0073 001d 0072 001d 0072 001c 003a 001d 01d5"));


        // Num 2
        irCodes.put(R.id.button2, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 003a 001c 0073 001c 003a" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a" +
                " 001c 0073 001d 0072 001d 0039 001c 0073 001d 01d5"));

        // Num 3
        irCodes.put(R.id.button3, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 003a 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a" +
                " 001c 0073 001d 0072 001d 0039 001c 003a 001d 01d5"));


        // Num 4
        irCodes.put(R.id.button4, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 0073 001c 003a 001c 003a" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a" +
                " 001c 0073 001d 0039 001d 0072 001c 0073 001d 01d5"));

        // Num 5
        irCodes.put(R.id.button5, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 0073 001c 003a 001c 0073" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a" +
                " 001c 0073 001d 0039 001d 0072 001c 003a 001d 01d5"));

        // Num 6
        irCodes.put(R.id.button6, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 0073 001c 0073 001c 003a" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a" +
                " 001c 0073 001d 0039 001d 0039 001c 0073 001d 01d5"));


        // Num 7
        irCodes.put(R.id.button7, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a" +
                " 001c 0073 001d 0039 001d 0039 001c 003a 001d 01d5"));


        // Num 8
        irCodes.put(R.id.button8, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0072 001c 0073 001d 0072 001c 003a 001c 003a 001c 003a" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a" +
                " 001c 003a 001d 0072 001d 0072 001c 0073 001d 01d5"));

        // Num 9
        irCodes.put(R.id.button9, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0072 001c 0073 001d 0072 001c 003a 001c 003a 001c 0073" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a" +
                " 001c 003a 001d 0072 001d 0072 001c 003a 001d 01d5"));


        // Num 0
        irCodes.put(R.id.button0, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 003a 001c 003a 001c 003a" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a" +
                " 001c 0073 001d 0072 001d 0072 001c 0073 001d 01d5"));

        // Index
        irCodes.put(R.id.index, parseSignal("0000 0048 0000 001A 00E4 00DC" + " 001D 0070 001D 0070 001D 0070 001D 0070 001D 0035" +
                " 001D 0035 001D 0070 001D 0035 001D 0034 001D 006F 001D 006F 001D 006F 001D 0034" +
                " 001D 0034 001D 0034 001D 0034 001D 006F 001D 006F 001D 0034 001D 0070 001D 0070" +
                " 001D 0035 001D 0035 001D 0035 001D 01D4"));

        // Ch List
        irCodes.put(R.id.Ch_list, parseSignal("0000 0048 0001 001a" + " 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f" +
                " 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 001d 0037" +
                " 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f" +
                " 001d 006f 001d 006f 001d 0037 003f 01ca 00e8 00d8"));

        //Vol Up
        irCodes.put(R.id.volume_UP, parseSignal("0000 0048 0001 001a" + " 047d 00d9 001d 006f 001d 006f 001d 006f 001d 006f" +
                " 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 006f 001d 006f" +
                " 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f" +
                " 001d 0037 001d 0037 001d 0037 001d 0037 003f 01c9 00e8 00d8"));

        //Vol Down
        irCodes.put(R.id.volume_DOWN, parseSignal("0000 0048 0001 001a" + " 047d 00d9 001d 006f 001d 006f 001d 006f 001d 006f" +
                " 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037" +
                " 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f" +
                " 001d 0037 001d 0037 001d 0037 001d 006f 003f 01ca 00e8 00d8"));

        //Ch Up
        irCodes.put(R.id.channel_UP, parseSignal("0000 0048 0001 001a" + " 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f" +
                " 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f" +
                " 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f" +
                " 001d 0037 001d 0037 001d 006f 001d 0037 003f 01c9 00e8 00d8"));

        //Ch Down
        irCodes.put(R.id.channel_DOWN, parseSignal("0000 0048 0001 001a" + " 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f" +
                " 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037" +
                " 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f" +
                " 001d 0037 001d 0037 001d 006f 001d 006f 003f 01ca 00e8 00d8"));

        //Menu
        irCodes.put(R.id.menu_full, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 003a 001c 003a 001c 003a" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0072 001d 0072 001c 0073 001d 01d5"));


        //Ok
        irCodes.put(R.id.Ok, parseSignal("0000 0048 0000 001A 00E4 00DC" + " 001D 0070 001D 0070 001D 0070 001D 0070 001D 0070" +
                " 001D 0070 001D 0070 001D 0070 001D 0070 001D 0070 001D 0070 001D 0070" +
                " 001D 0035 001D 0035 001D 0035 001D 0035 001D 0034 001D 0034 001D 0034 001D 0034" +
                " 001D 0034 001D 0034 001D 0035 001D 0035 001D 01D4"));


        //Ok_left
        irCodes.put(R.id.Ok_left, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0072 001d 0039 001c 0073 001d 0039 001c 0073 001c 0073 001c 003a" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 003a 001c 0073 001c 003a" +
                " 001c 0073 001d 0039 001d 0039 001c 0073 001d 01d5"));


        //Ok_Right
        irCodes.put(R.id.Ok_right, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0072 001d 0039 001c 0073 001d 0039 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 003a 001c 0073 001c 003a" +
                " 001c 0073 001d 0039 001d 0039 001c 003a 001d 01d5"));


        //Ok_Up
        irCodes.put(R.id.Ok_Up, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0072 001d 0039 001c 0073 001d 0072 001c 003a 001c 003a 001c 0073" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 003a 001c 0073 001c 003a" +
                " 001c 003a 001d 0072 001d 0072 001c 003a 001d 01d5"));

        //Ok_Down
        irCodes.put(R.id.OK_Down, parseSignal("0000 0048 0000 001a" + " 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073" +
                " 001c 003a 001d 0072 001d 0039 001c 0073 001d 0072 001c 003a 001c 003a 001c 003a" +
                " 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 003a 001c 0073 001c 003a" +
                " 001c 003a 001d 0072 001d 0072 001c 0073 001d 01d5"));


        // Runs after irCodes is filled. Below API 19, the irda service is looked up only when it
        // exists.
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the manager is fetched even when hasIrEmitter is false; sendIrPattern
            // checks the flag before using it.
            initConsumerIr();
        } else {
            if (Build.VERSION.SDK_INT < 19 && hasIrEmitter) {
                initIrda();
            }
        }
    }

}
