/*
 * Drives an infrared remote keypad: each key's Pronto-style hex code is converted once when the
 * view is created, and the result is sent through the consumer IR service when the key is tapped.
 * onCreateView inflates the layout, wires a page flipper, records whether the device has an IR
 * emitter, registers this fragment as click listener for the keys, fills a map from view id to
 * converted pattern via buildPattern, and finally fetches the IR manager. onClick hands the tapped
 * view to transmitPattern, which splits the stored string into a carrier frequency and durations
 * and transmits them; every seventh tap also logs an analytics event. All of this relies on
 * onCreateView having run first.
 */
package app.remote;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.ConsumerIrManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;

public class IrRemoteFragment4 extends Fragment implements View.OnClickListener {
    /**
     * Counts key taps since the last analytics event; it is reset to 0 when the view is created
     * and after every seventh tap in onClick.
     */
    int clickCount;
    /**
     * Set once in onCreateView from the package manager. It stays null until then, so transmitPattern must
     * not run before the view is created.
     */
    Boolean hasIrEmitter;
    /**
     * Fetched by initIrManager at the end of onCreateView and used only by transmitPattern.
     */
    ConsumerIrManager irManager;
    /**
     * Maps a key's view id to the comma-separated string built by buildPattern; it is rebuilt from
     * scratch on every onCreateView, and transmitPattern ignores views with no entry.
     */
    SparseArray<String> patterns;
    Button nextButton;
    ViewFlipper flipper;
    View rootView;
    /**
     * Fade animations that the flipper plays when the next button switches pages.
     */
    Animation enterAnimation;
    Animation exitAnimation;
    /**
     * Used only in onClick, to log one event per seven taps.
     */
    FirebaseAnalytics analytics;

    // Converts a Pronto hex code into "frequency,duration,duration,..." form
    protected String buildPattern(String pattern) {
        String conversion = "";
        // Splitting on single spaces means words must be separated by exactly one space; a double
        // space yields an empty token, and parseInt then throws NumberFormatException.
        ArrayList<String> patternSegment = new ArrayList<String>(Arrays.asList(pattern.split(" ")));
        // The first word is dropped unread and the second, parsed as hex, is the frequency word
        // (0x0048 = 72 in every code here); input with fewer than four words makes remove(0) throw
        // IndexOutOfBoundsException.
        patternSegment.remove(0);
        int frequency = Integer.parseInt(patternSegment.remove(0), 16);
        // The two count words are discarded and never used, so every remaining word is converted
        // and sent in order, including the trailing pair in codes whose third word is 0001.
        patternSegment.remove(0);
        patternSegment.remove(0);
        // Converts each duration from carrier cycles to microseconds, one cycle being frequency *
        // 0.241246 of them. Example: "001d" is 29 cycles, giving 503 with "0048".
        for (int i = 0; i < patternSegment.size(); i++) {
            // Radix 16 accepts both lower- and upper-case digits, so codes written as 001D or 01D4
            // convert the same as 001d.
            int k = Integer.parseInt(patternSegment.get(i), 16);

            // The product is a double and the cast truncates toward zero; for example, 0x01d5 =
            // 469 cycles gives 469 * 72 * 0.241246 = 8146.4, stored as 8146.
            k = (int) (k * frequency * 0.241246);

            patternSegment.set(i, Integer.toString(k));
        }

        // The frequency is inserted at index 0 only after the loop, so it is not converted.
        // transmitPattern reads it back from split[0].
        patternSegment.add(0, Integer.toString((int) (1000000 / (frequency * 0.241246))));

        // Every value, the last included, gets a trailing comma; the empty field this leaves at
        // the end vanishes again because String.split drops trailing empty strings.
        for (String segment : patternSegment){
            conversion += segment + ",";
        }

        return conversion;
    }

    /**
     * Reverses the string built by buildPattern: split[0] is the carrier frequency, and the
     * remaining fields, in order, form the alternating on/off microsecond durations passed to
     * ConsumerIrManager.transmit.
     */
    private void transmitPattern(View view) {
        String pattern = patterns.get(view.getId());
        // The null check comes first, so hasIrEmitter is only unboxed for views that have a
        // pattern; on a device without an emitter a tap sends nothing.
        if(pattern != null && hasIrEmitter) {
            String[] split = pattern.split(",");
            // One slot fewer than the split, because split[0] holds the frequency, so slot i is
            // filled from split[i+1].
            int[] intArray = new int[split.length-1];

            for(int i = 0; i < intArray.length; i++){
                intArray[i] = Integer.parseInt(split[i+1]);
                Log.d("PATTERN",split[i+1]);
            }

            // transmit throws IllegalArgumentException when it rejects a pattern; catching it
            // keeps the click handler from crashing. The FREQ log appears only after a transmit
            // that did not throw.
            try {
                irManager.transmit(Integer.parseInt(split[0]), intArray);
                Log.d("FREQ",split[0]);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not here.
        rootView = inflater.inflate(R.layout.tv_keypad, container, false);

        analytics = FirebaseAnalytics.getInstance(requireContext());

        // Restarting the count here means a recreated view begins a fresh run of seven taps.
        clickCount = 0;

        nextButton      = rootView.findViewById(R.id.nextButton);
        flipper         = rootView.findViewById(R.id.view_flipper);
        enterAnimation  = AnimationUtils.loadAnimation(requireContext().getApplicationContext(),android.R.anim.fade_in);
        exitAnimation   = AnimationUtils.loadAnimation(requireContext().getApplicationContext(),android.R.anim.fade_out);

        flipper.setInAnimation(enterAnimation);
        flipper.setOutAnimation(exitAnimation);

        // The next button has its own listener rather than this fragment, so it neither transmits
        // nor counts toward analytics; showNext moves the flipper to its next child using the
        // fades set above.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipper.showNext();
            }
        });

        // Checks the device for the consumer IR feature; the result is stored before any of the
        // key listeners below can fire.
        hasIrEmitter = (requireActivity().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR));

        // Every key registered here also gets an entry in patterns below, so each one transmits; a
        // key registered without an entry would still count toward analytics but send nothing.
        rootView.findViewById(R.id.mute).setOnClickListener(this);
        rootView.findViewById(R.id.powerOnOff).setOnClickListener(this);
        rootView.findViewById(R.id.buttonAV).setOnClickListener(this);
        rootView.findViewById(R.id.button0).setOnClickListener(this);
        rootView.findViewById(R.id.button1).setOnClickListener(this);
        rootView.findViewById(R.id.button2).setOnClickListener(this);
        rootView.findViewById(R.id.button3).setOnClickListener(this);
        rootView.findViewById(R.id.button4).setOnClickListener(this);
        rootView.findViewById(R.id.button5).setOnClickListener(this);
        rootView.findViewById(R.id.button6).setOnClickListener(this);
        rootView.findViewById(R.id.button7).setOnClickListener(this);
        rootView.findViewById(R.id.button8).setOnClickListener(this);
        rootView.findViewById(R.id.button9).setOnClickListener(this);
        rootView.findViewById(R.id.index).setOnClickListener(this);
        rootView.findViewById(R.id.Ch_list).setOnClickListener(this);
        rootView.findViewById(R.id.Ok_Up).setOnClickListener(this);
        rootView.findViewById(R.id.volume_UP).setOnClickListener(this);
        rootView.findViewById(R.id.channel_UP).setOnClickListener(this);
        rootView.findViewById(R.id.Ok_left).setOnClickListener(this);
        rootView.findViewById(R.id.Ok).setOnClickListener(this);
        rootView.findViewById(R.id.Ok_right).setOnClickListener(this);
        rootView.findViewById(R.id.volume_DOWN).setOnClickListener(this);
        rootView.findViewById(R.id.channel_DOWN).setOnClickListener(this);
        rootView.findViewById(R.id.OK_Down).setOnClickListener(this);
        rootView.findViewById(R.id.menu_full).setOnClickListener(this);
        rootView.findViewById(R.id.function3).setOnClickListener(this);
        rootView.findViewById(R.id.function2).setOnClickListener(this);
        rootView.findViewById(R.id.function1).setOnClickListener(this);
        rootView.findViewById(R.id.function4).setOnClickListener(this);

        // Each put runs buildPattern once, so the conversion cost falls on view creation and not
        // on every tap.
        patterns = new SparseArray<>();

        patterns.put(R.id.powerOnOff,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0072 001c 0073 001d 0072 001c 003a 001c 0073 001c 0073 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a 001c 003a 001d 0072 001d 0039 001c 003a 001d 01d5"));
        patterns.put(R.id.mute,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0072 001c 0073 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a 001c 003a 001d 0039 001d 0039 001c 003a 001d 01d5"));
        patterns.put(R.id.buttonAV,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 0073 001d 0039 001d 0072 001c 003a 001d 0039 001c 003a 001c 0073 001c 0073 001c 003a 001d 0039 001d 0039 001c 003a 001d 0039 001c 0073 001c 003a 001c 0073 001c 0073 001d 0072 001d 0039 001c 003a 001d 01d5"));
        patterns.put(R.id.button1,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 003a 001c 003a 001c 0073 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a 001c 0073 001d 0072 001d 0072 001c 003a 001d 01d5"));
        patterns.put(R.id.button2,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 003a 001c 0073 001c 003a 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a 001c 0073 001d 0072 001d 0039 001c 0073 001d 01d5"));
        patterns.put(R.id.button3,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 003a 001c 0073 001c 0073 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a 001c 0073 001d 0072 001d 0039 001c 003a 001d 01d5"));
        patterns.put(R.id.button4,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 0073 001c 003a 001c 003a 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a 001c 0073 001d 0039 001d 0072 001c 0073 001d 01d5"));
        patterns.put(R.id.button5,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 0073 001c 003a 001c 0073 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a 001c 0073 001d 0039 001d 0072 001c 003a 001d 01d5"));
        patterns.put(R.id.button6,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 0073 001c 0073 001c 003a 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a 001c 0073 001d 0039 001d 0039 001c 0073 001d 01d5"));
        patterns.put(R.id.button7,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a 001c 0073 001d 0039 001d 0039 001c 003a 001d 01d5"));
        patterns.put(R.id.button8,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0072 001c 0073 001d 0072 001c 003a 001c 003a 001c 003a 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a 001c 003a 001d 0072 001d 0072 001c 0073 001d 01d5"));
        patterns.put(R.id.button9,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0072 001c 0073 001d 0072 001c 003a 001c 003a 001c 0073 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a 001c 003a 001d 0072 001d 0072 001c 003a 001d 01d5"));
        patterns.put(R.id.button0,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0072 001c 0073 001d 0039 001c 003a 001c 003a 001c 003a 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 003a 001c 003a 001c 0073 001d 0072 001d 0072 001c 0073 001d 01d5"));
        patterns.put(R.id.index,buildPattern("0000 0048 0000 001A 00E4 00DC 001D 0070 001D 0070 001D 0070 001D 0070 001D 0035 001D 0035 001D 0070 001D 0035 001D 0034 001D 006F 001D 006F 001D 006F 001D 0034 001D 0034 001D 0034 001D 0034 001D 006F 001D 006F 001D 0034 001D 0070 001D 0070 001D 0035 001D 0035 001D 0035 001D 01D4"));
        patterns.put(R.id.Ch_list,buildPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 003f 01ca 00e8 00d8"));
        patterns.put(R.id.volume_UP,buildPattern("0000 0048 0001 001a 047d 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 003f 01c9 00e8 00d8"));
        patterns.put(R.id.volume_DOWN,buildPattern("0000 0048 0001 001a 047d 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 003f 01ca 00e8 00d8"));
        patterns.put(R.id.channel_UP,buildPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 003f 01c9 00e8 00d8"));
        patterns.put(R.id.channel_DOWN,buildPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 003f 01ca 00e8 00d8"));
        patterns.put(R.id.menu_full,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 003a 001c 003a 001c 003a 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0072 001d 0072 001c 0073 001d 01d5"));
        patterns.put(R.id.Ok,buildPattern("0000 0048 0000 001A 00E4 00DC 001D 0070 001D 0070 001D 0070 001D 0070 001D 0070 001D 0070 001D 0070 001D 0070 001D 0070 001D 0070 001D 0070 001D 0070 001D 0035 001D 0035 001D 0035 001D 0035 001D 0034 001D 0034 001D 0034 001D 0034 001D 0034 001D 0034 001D 0035 001D 0035 001D 01D4"));
        patterns.put(R.id.Ok_left,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0072 001d 0039 001c 0073 001d 0039 001c 0073 001c 0073 001c 003a 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 003a 001c 0073 001c 003a 001c 0073 001d 0039 001d 0039 001c 0073 001d 01d5"));
        patterns.put(R.id.Ok_right,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0072 001d 0039 001c 0073 001d 0039 001c 0073 001c 0073 001c 0073 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 003a 001c 0073 001c 003a 001c 0073 001d 0039 001d 0039 001c 003a 001d 01d5"));
        patterns.put(R.id.Ok_Up,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0072 001d 0039 001c 0073 001d 0072 001c 003a 001c 003a 001c 0073 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 003a 001c 0073 001c 003a 001c 003a 001d 0072 001d 0072 001c 003a 001d 01d5"));
        patterns.put(R.id.OK_Down,buildPattern("0000 0048 0000 001a 00e4 00e5 001d 0072 001c 0073 001c 0073 001c 0073 001c 003a 001d 0072 001d 0039 001c 0073 001d 0072 001c 003a 001c 003a 001c 003a 001c 003a 001d 0039 001d 0039 001c 003a 001d 0072 001c 003a 001c 0073 001c 003a 001c 003a 001d 0072 001d 0072 001c 0073 001d 01d5"));
        patterns.put(R.id.function3,buildPattern("0000 0048 0000 001A 00E4 00DC 001D 0070 001D 0070 001D 0070 001D 0035 001D 0035 001D 0035 001D 0035 001D 0070 001D 0070 001D 0070 001D 0070 001D 0070 001D 0034 001D 0034 001D 0034 001D 006F 001D 006F 001D 006F 001D 006F 001D 0034 001D 0034 001D 0035 001D 0035 001D 0035 001D 01F8"));
        patterns.put(R.id.function2,buildPattern("0000 0048 0000 001A 00E4 00DC 001D 0070 001D 0070 001D 0070 001D 0035 001D 0035 001D 0035 001D 0035 001D 0070 001D 0034 001D 006F 001D 0034 001D 006F 001D 0034 001D 0034 001D 0034 001D 0070 001D 0070 001D 0070 001D 0070 001D 0035 001D 0070 001D 0035 001D 0070 001D 0035 001D 01F8"));
        patterns.put(R.id.function1,buildPattern("0000 0048 0000 001A 00E4 00DC 001D 0070 001D 0070 001D 0070 001D 0035 001D 0035 001D 0035 001D 0034 001D 006F 001D 006F 001D 006F 001D 0034 001D 006F 001D 0034 001D 0034 001D 0034 001D 006F 001D 006F 001D 006F 001D 006F 001D 0034 001D 0035 001D 0035 001D 0070 001D 0035 001D 01F8"));
        patterns.put(R.id.function4,buildPattern("0000 0048 0000 001A 00E4 00DC 001D 0070 001D 0070 001D 0070 001D 0035 001D 0035 001D 0035 001D 0035 001D 0070 001D 0070 001D 0070 001D 0034 001D 0034 001D 0034 001D 0034 001D 0034 001D 006F 001D 006F 001D 006F 001D 006F 001D 0034 001D 0035 001D 0035 001D 0070 001D 0070 001D 01F8"));

        // Runs last, but still before the view is returned, so no tap can reach transmitPattern
        // before irManager is set.
        initIrManager();

        return this.rootView;
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so this
     * works only while attached, as it is during onCreateView.
     */
    public void initIrManager(){
        irManager = (ConsumerIrManager) requireActivity().getSystemService(Context.CONSUMER_IR_SERVICE);
    }

    @Override
    public void onClick(View view) {
        // The tap is counted before transmitting, whether or not a pattern exists or the device
        // has an emitter.
        clickCount++;
        transmitPattern(view);
        // On the seventh tap the counter resets and one event is logged, so analytics sees one
        // event per seven taps; taps left over when the view is recreated are dropped.
        if(clickCount==7) {
            clickCount = 0;

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.GROUP_ID, "Remote_Button_Clicks");
            // The item id is the hosting activity's class name relative to its package, with _RC
            // appended.
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, requireActivity().getLocalClassName()+"_RC");

            analytics.logEvent(FirebaseAnalytics.Event.JOIN_GROUP, bundle);

        }
    }
}
