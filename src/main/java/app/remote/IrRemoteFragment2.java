/*
 * Shows a screen of remote-control buttons that send infrared codes through the device's consumer
 * IR emitter. onCreateView inflates the layout, sets up a ViewFlipper with fade animations, makes
 * this fragment the click listener for each remote button, and converts one Pronto hex string per
 * coded button into a cached "frequency,duration,...," string with parsePattern, then fetches the
 * ConsumerIrManager. A click goes through onClick to transmitPattern, which looks up the cached
 * string by the clicked view's id, splits it back into integers and transmits it only when an
 * emitter was detected. onClick also counts clicks and sends an analytics event on every seventh
 * one.
 */
package app.remote;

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
import java.util.Iterator;

/**
 * Handles every remote button's click itself through onClick, so which code is sent depends only
 * on the clicked view's id.
 */
public class IrRemoteFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Holds the pages of the layout; nextButton steps through them.
     */
    ViewFlipper viewFlipper;
    Button nextButton;
    /**
     * Loaded once per view creation and set as the flipper's page transition.
     */
    Animation fadeInAnimation, fadeOutAnimation;

    View rootView;
    // hasIrEmitter is a boolean for checking if the system has an infrared emitter
    Boolean hasIrEmitter;
    /**
     * Raw SparseArray keyed by button view id; each value is a String produced by parsePattern, so
     * reads must cast back to String.
     */
    SparseArray patterns;
    /**
     * Set by initConsumerIrManager at the end of onCreateView; only used after hasIrEmitter has
     * been checked.
     */
    ConsumerIrManager consumerIrManager;

    /**
     * Counts remote button clicks since the view was created; reset to zero on each analytics
     * event.
     */
    int clickCount;
    FirebaseAnalytics analytics;

    /**
     * Turns the cached string for the clicked view back into a carrier frequency and an int array
     * of durations, then sends it; does nothing for views without a code or on devices without an
     * IR emitter.
     */
    private void transmitPattern(View v) {

        // Buttons that were registered for clicks but never given a code (ok, sound, power, mute,
        // menu) get null here.
        String pattern = (String) patterns.get(v.getId());
        // Both the missing-code and the no-emitter cases leave the click counted in onClick but
        // send nothing.
        if (pattern == null || !(hasIrEmitter)) {
            return;
        }
        // The stored string ends with a comma, but String.split drops trailing empty strings, so
        // "58382,3682,462," splits into exactly three elements.
        String[] patternArray = pattern.split(",");

        // One slot fewer than the split result, because element 0 is the frequency rather than a
        // duration.
        int[] intArray = new int[patternArray.length - 1];

        for (int i = 0; i < intArray.length; i++) {
            // Shifted by one so that intArray[0] takes the first duration, skipping the frequency.
            intArray[i] = Integer.parseInt(patternArray[i + 1]);
            Log.d("PATTERN", patternArray[i + 1]);
        }


        try {
            // The frequency is in hertz and the array alternates on and off times in microseconds,
            // matching the units parsePattern writes.
            consumerIrManager.transmit(Integer.parseInt(patternArray[0]), intArray);
            Log.d("FREQ", patternArray[0]);

        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from transmit is printed and swallowed, so a rejected
            // pattern does not crash the fragment.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ir_remote2, container, false);
        // Created with each view so onClick can send events without looking up the instance.
        analytics = FirebaseAnalytics.getInstance(requireContext());
        // Restarts the seven-click cycle every time the view is rebuilt.
        clickCount =0;

        nextButton = rootView.findViewById(R.id.nextButton);
        viewFlipper = rootView.findViewById(R.id.view_flipper);
        // Uses the application context, so the loaded animations are not tied to the activity.
        fadeInAnimation = android.view.animation.AnimationUtils.loadAnimation(requireContext().getApplicationContext(), android.R.anim.fade_in);
        fadeOutAnimation = android.view.animation.AnimationUtils.loadAnimation(requireContext().getApplicationContext(), android.R.anim.fade_out);
        viewFlipper.setInAnimation(fadeInAnimation);
        viewFlipper.setOutAnimation(fadeOutAnimation);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances to the next child of the flipper, wrapping back to the first after the
                // last, with the fade animations set above.
                viewFlipper.showNext();
            }
        });

        // Checked once here; transmitPattern relies on this flag instead of asking the system on
        // every click.
        hasIrEmitter = requireActivity().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR);


        // All remote buttons share this fragment as listener; their codes are filled into patterns
        // further down, which is fine because no click can arrive before this method returns the
        // view.
        rootView.findViewById(R.id.button_onoff).setOnClickListener(this);
        rootView.findViewById(R.id.button_vup).setOnClickListener(this);
        rootView.findViewById(R.id.button_vdown).setOnClickListener(this);

        rootView.findViewById(R.id.button_0).setOnClickListener(this);
        rootView.findViewById(R.id.button_1).setOnClickListener(this);
        rootView.findViewById(R.id.button_2).setOnClickListener(this);
        rootView.findViewById(R.id.button_3).setOnClickListener(this);
        rootView.findViewById(R.id.button_4).setOnClickListener(this);
        rootView.findViewById(R.id.button_5).setOnClickListener(this);
        rootView.findViewById(R.id.button_6).setOnClickListener(this);
        rootView.findViewById(R.id.button_7).setOnClickListener(this);
        rootView.findViewById(R.id.button_8).setOnClickListener(this);
        rootView.findViewById(R.id.button_9).setOnClickListener(this);
        rootView.findViewById(R.id.button_ok).setOnClickListener(this);
        rootView.findViewById(R.id.button_back).setOnClickListener(this);

        // Every button registered from here on counts toward analytics, but only those that also
        // receive an entry in patterns below actually transmit.
        rootView.findViewById(R.id.button_cup).setOnClickListener(this);
        rootView.findViewById(R.id.button_cdown).setOnClickListener(this);
        rootView.findViewById(R.id.button_prev).setOnClickListener(this);
        rootView.findViewById(R.id.button_next).setOnClickListener(this);
        rootView.findViewById(R.id.button_play).setOnClickListener(this);
        rootView.findViewById(R.id.button_pause).setOnClickListener(this);
        rootView.findViewById(R.id.button_rew).setOnClickListener(this);
        rootView.findViewById(R.id.button_fwd).setOnClickListener(this);
        rootView.findViewById(R.id.button_stop).setOnClickListener(this);
        rootView.findViewById(R.id.button_modes).setOnClickListener(this);
        rootView.findViewById(R.id.button_sound).setOnClickListener(this);
        rootView.findViewById(R.id.button_power).setOnClickListener(this);
        rootView.findViewById(R.id.button_mute).setOnClickListener(this);
        rootView.findViewById(R.id.button_menu).setOnClickListener(this);

        // IR codes in Pronto hex format, keyed by button id
        patterns = new SparseArray<String>();

        // Each Pronto string is converted once per view creation, so clicks only split and parse
        // the cached decimal form.
        patterns.put(R.id.button_vup, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 0036 001B 006B 001B 0036 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 006B 001B 0036 001B 006B 001B 0193"));
        patterns.put(R.id.button_onoff, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 006B 001B 006B 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 0036 001B 0036 001B 0036 001B 0193"));

        patterns.put(R.id.button_vdown, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 0036 001B 006B 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 0193"));
        patterns.put(R.id.button_1, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0193"));

        patterns.put(R.id.button_2, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 006B 001B 0193"));
        patterns.put(R.id.button_3, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 0193"));
        patterns.put(R.id.button_4, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 0036 001B 006B 001B 006B 001B 0193"));
        patterns.put(R.id.button_5, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 0036 001B 006B 001B 0036 001B 0193"));
        patterns.put(R.id.button_6, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 0036 001B 0036 001B 006B 001B 0193"));
        patterns.put(R.id.button_7, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 006B 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 0193"));
        patterns.put(R.id.button_8, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 006B 001B 0193"));
        patterns.put(R.id.button_9, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0193"));
        patterns.put(R.id.button_0, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 006B 001B 006B 001B 0193"));
        patterns.put(R.id.button_back, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 006B 001B 006B 001B 0036 001B 0193"));

        patterns.put(R.id.button_cdown, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 0036 001B 006B 001B 006B 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 0036 001B 0193"));
        patterns.put(R.id.button_rew, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 0193"));
        patterns.put(R.id.button_prev, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 0036 001B 006B 001B 006B 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 006B 001B 0036 001B 0193"));
        patterns.put(R.id.button_fwd, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 0193"));
        patterns.put(R.id.button_modes, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 006B 001B 006B 001B 006B 001B 0036 001B 006B 001B 006B 001B 006B 001B 0193"));
        patterns.put(R.id.button_play, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 006B 001B 006B 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 0036 001B 0036 001B 0036 001B 0036 001B 006B 001B 0036 001B 006B 001B 006B 001B 0193"));

        patterns.put(R.id.button_next, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 006B 001B 0036 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 0036 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 006B 001B 0193"));
        patterns.put(R.id.button_pause, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 006B 001B 0036 001B 006B 001B 006B 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 0036 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 0193"));
        patterns.put(R.id.button_cup, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 0036 001B 0193"));

        patterns.put(R.id.button_stop, parsePattern("0000 0047 0000 001A 00D7 00D7 001B 0036 001B 006B 001B 006B 001B 006B 001B 0036 001B 006B 001B 0036 001B 006B 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 0036 001B 0036 001B 0036 001B 006B 001B 0036 001B 006B 001B 0036 001B 0036 001B 006B 001B 006B 001B 006B 001B 0193"));
        initConsumerIrManager();

        return rootView;
    }
    // parses a Pronto hex code and returns
    // "frequency,duration,duration,...,"
    protected String parsePattern(String prontoCode)
    {
        // in below line we are splitting the string
        // and storing it in array list.
        ArrayList words = new ArrayList(Arrays.asList(prontoCode.split(" ")));

        // in below line we are removing the first element from local array list.
        words.remove(0);
        //now we will get frequency
        double frequency = 1.0E06D/(Integer.parseInt((String)words.remove(0), 16)*0.241246D);
        // in below line we are removing the two sequence length elements
        words.remove(0);
        // The first removed word and these two counts are thrown away, so every word left after
        // the header is converted, however many burst pairs the counts announce.
        words.remove(0);
        // Every remaining word counts carrier periods (1.0E06 / frequency microseconds, 17.13 for 0047) and
        // is written as a decimal string of microseconds. For 001B this gives 462, for 0036 it
        // gives 924, and for 0193 it gives 6902.
        int i;
        // in below for loop we are parsing our pattern
        for (i = 0; i < words.size(); i++) {

            // in below line we are updating our value at particular index.
            words.set(i, Integer.toString((int) (1.0E06D / frequency * Integer.parseInt((String)words.get(i ), 16))));
        }
        // adding the frequency in front of the pattern
        words.add(0, Integer.toString((int)frequency));
        // at last we are joining frequency and pattern into one string.
        Iterator iterator = words.iterator();

        // Appends a comma after every word, including the last, so words [58382, 3682] become
        // "58382,3682,"; transmitPattern's split tolerates that trailing comma.
        String pattern = "";
        while (iterator.hasNext()) {
            pattern = pattern + (String)iterator.next() + ",";
        }
        // at last we are returning our joined string.
        return pattern;
    }

    @Override
    public void onResume()
    {
        // in below line we are calling super method.
        super.onResume();
    }

    /**
     * Needs the fragment to be attached, since requireActivity throws IllegalStateException
     * otherwise; onCreateView calls it last, after the patterns are built.
     */
    public void initConsumerIrManager()
    {
        // in this method we get
        // the consumer ir manager.
        consumerIrManager = ((ConsumerIrManager)requireActivity().getSystemService("consumer_ir"));
    }

    /**
     * Runs for every remote button; the flipper's next button has its own listener and is not
     * counted.
     */
    public void onClick(View view) {

        // Counted before transmitting, so clicks that send nothing still count toward the next
        // analytics event.
        clickCount++;
        transmitPattern(view);
        // Fires on clicks 7, 14, 21 and so on: the count reaches 7, the event is logged, and the
        // count starts again from 0.
        if (clickCount==7)
        {
            clickCount=0;
            Bundle bundle = new Bundle();
            bundle.putString("group_id", "Remote_Button_Clicks");
            // The item id is the hosting activity's class name with "_RC" appended, so the same
            // event from different host activities can be told apart.
            bundle.putString("item_id", requireActivity().getLocalClassName() + "_RC");
            // Uses the predefined JOIN_GROUP event, with the group id marking these as remote
            // button clicks.
            analytics.logEvent(FirebaseAnalytics.Event.JOIN_GROUP, bundle);
        }
    }
}
