/*
 * Shows a TV keypad whose buttons send infrared codes through the device's consumer IR
 * transmitter, and reports button use to Firebase Analytics. onCreateView inflates the layout and
 * wires a page button to a fading ViewFlipper. It makes the fragment the click listener for the
 * keypad buttons and uses buildIrPattern to turn a Pronto hex string for each transmitting button
 * into a comma-separated pattern. Last, it looks up the IR service. A keypad click reaches
 * onClick, which counts it and calls sendIrPattern. That method finds the stored pattern by view
 * id, parses it back into a carrier frequency and an int array of durations, and passes both to
 * ConsumerIrManager.transmit.
 */
package app.remote;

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

/**
 * The fragment is the single click listener for every keypad button, so all keypad handling goes
 * through onClick and the id-to-pattern map.
 */
public class IrRemoteFragment extends Fragment implements View.OnClickListener {


    View rootView;
    ConsumerIrManager irManager;
    /**
     * Set once in onCreateView from the package manager; sendIrPattern transmits only when it is
     * true, so on devices without an IR emitter keypad presses send nothing.
     */
    Boolean hasIrBlaster;
    /**
     * Maps a button's view id to the string built by buildIrPattern. Ids registered as listeners
     * but absent here, such as Ok or function1, make get return null and send nothing.
     */
    SparseArray patternsByButtonId;
    ViewFlipper viewFlipper;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    Button nextButton;

    /**
     * Counts keypad clicks since the last analytics event; set to zero when the view is created
     * and after every seventh click.
     */
    int clickCount;

    FirebaseAnalytics analytics;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = layoutInflater.inflate(R.layout.tv_keypad, viewGroup, false);
        analytics = FirebaseAnalytics.getInstance(requireContext());

        clickCount = 0;

        nextButton = rootView.findViewById(R.id.nextButton);
        viewFlipper = rootView.findViewById(R.id.view_flipper);
        // Both animations come from the platform fade resources and become the flipper's in and
        // out animations, so each page change cross-fades.
        fadeInAnimation = AnimationUtils.loadAnimation(requireContext().getApplicationContext(), android.R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(requireContext().getApplicationContext(), android.R.anim.fade_out);

        viewFlipper.setInAnimation(fadeInAnimation);
        viewFlipper.setOutAnimation(fadeOutAnimation);

        // The page button has its own listener, so paging is not counted in clickCount and sends
        // no IR code.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showNext moves to the following child and wraps back to the first after the
                // last.
                viewFlipper.showNext();
            }
        });

        // Read before any keypad listener is registered, so the Boolean is already set when
        // sendIrPattern unboxes it.
        hasIrBlaster = requireActivity().getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.consumerir");

        // Every keypad id below is routed to this fragment's onClick; only those later given an
        // entry in patternsByButtonId actually transmit.
        this.rootView.findViewById(R.id.mute).setOnClickListener(this);
        this.rootView.findViewById(R.id.power2).setOnClickListener(this);
        this.rootView.findViewById(R.id.power).setOnClickListener(this);
        this.rootView.findViewById(R.id.buttonAV).setOnClickListener(this);
        this.rootView.findViewById(R.id.button0).setOnClickListener(this);
        this.rootView.findViewById(R.id.button1).setOnClickListener(this);
        this.rootView.findViewById(R.id.button2).setOnClickListener(this);
        this.rootView.findViewById(R.id.button3).setOnClickListener(this);
        this.rootView.findViewById(R.id.button4).setOnClickListener(this);
        this.rootView.findViewById(R.id.button5).setOnClickListener(this);
        this.rootView.findViewById(R.id.button6).setOnClickListener(this);
        this.rootView.findViewById(R.id.button7).setOnClickListener(this);
        this.rootView.findViewById(R.id.button8).setOnClickListener(this);
        this.rootView.findViewById(R.id.button9).setOnClickListener(this);
        this.rootView.findViewById(R.id.index).setOnClickListener(this);
        this.rootView.findViewById(R.id.Ch_list).setOnClickListener(this);
        this.rootView.findViewById(R.id.Ok_Up).setOnClickListener(this);
        this.rootView.findViewById(R.id.volume_UP).setOnClickListener(this);
        this.rootView.findViewById(R.id.channel_UP).setOnClickListener(this);
        this.rootView.findViewById(R.id.Ok_left).setOnClickListener(this);
        this.rootView.findViewById(R.id.Ok).setOnClickListener(this);
        this.rootView.findViewById(R.id.Ok_right).setOnClickListener(this);
        this.rootView.findViewById(R.id.volume_DOWN).setOnClickListener(this);
        this.rootView.findViewById(R.id.channel_DOWN).setOnClickListener(this);
        this.rootView.findViewById(R.id.OK_Down).setOnClickListener(this);
        this.rootView.findViewById(R.id.menu_full).setOnClickListener(this);
        this.rootView.findViewById(R.id.function3).setOnClickListener(this);
        this.rootView.findViewById(R.id.function2).setOnClickListener(this);
        this.rootView.findViewById(R.id.function1).setOnClickListener(this);
        this.rootView.findViewById(R.id.function4).setOnClickListener(this);

        // Patterns are converted once per view creation, so a press only splits and parses decimal
        // text instead of reparsing hex.
        patternsByButtonId = new SparseArray();
        patternsByButtonId.put(R.id.power2,
                buildIrPattern("0000 0048 0001 001a 047d 00d9 001d 0070 001d 0070 001d 0070 001d 0070 001d 0037 001d 0037 001d 0070 001d 0070 001d 0070 001d 0037 001d 0070 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0070 001d 0070 001d 0037 001d 0037 001d 0037 001d 0070 001d 0037 001d 0070 003f 01ca 00e8 00d8"));
        this.patternsByButtonId.put(R.id.power,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(R.id.mute,
                buildIrPattern("0000 0048 0001 001a 047d 00d9 001d 0070 001d 0070 001d 0070 001d 0070 001d 0037 001d 0037 001d 0070 001d 0070 001d 0070 001d 0070 001d 0070 001d 0070 001d 0037 001d 0037 001d 0037 001d 0037 001d 0070 001d 0070 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 003f 01ca 00e8 00d8"));
        this.patternsByButtonId.put(R.id.buttonAV,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 003f 01ca 00e8 00d8"));
        this.patternsByButtonId.put(R.id.button1,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(R.id.button2,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(R.id.button3,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 003f 01ca 00e8 00d8"));
        this.patternsByButtonId.put(R.id.button4,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 003f 01ca 00e8 00d8"));
        this.patternsByButtonId.put(R.id.button5,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 0037 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(R.id.button6,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 001d 006f 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(R.id.button7,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(R.id.button8,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 006f 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(R.id.button9,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(R.id.button0,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 006f 001d 006f 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(R.id.index,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 003f 01ca 00e8 00d8"));
        this.patternsByButtonId.put(R.id.volume_UP,
                buildIrPattern("0000 0048 0001 001a 047d 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(R.id.channel_UP,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(R.id.volume_DOWN,
                buildIrPattern("0000 0048 0001 001a 047d 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 003f 01ca 00e8 00d8"));
        this.patternsByButtonId.put(R.id.channel_DOWN,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 003f 01ca 00e8 00d8"));
        // Runs at the end of onCreateView, before the view is returned, so irManager is assigned
        // before any click can reach sendIrPattern.
        this.initIrManager();
        return this.rootView;
    }

    // Converts a Pronto hex code into a "frequency,duration,duration,..." list
    protected String buildIrPattern(String prontoCode) {
        // The ArrayList copy is needed because a list from Arrays.asList is fixed-size and header
        // words are removed below. Splitting on a single space means the input must use exactly
        // one space between hex words.
        ArrayList words = new ArrayList<>(Arrays.asList(prontoCode.split(" ")));
        int index = 0;
        // Once the first word is dropped, the frequency word sits at index 0; the two words after
        // it are then discarded, leaving only timing words for the loop.
        words.remove(0);
        int frequencyCode = Integer.parseInt((String) words.remove(0), 16);
        words.remove(0);
        words.remove(0);
        // Each remaining hex word counts carrier periods of frequencyCode * 0.241246 microseconds
        // and is kept as a decimal string of microseconds. For example, 0x0010 = 16 with a code of
        // 0x48 becomes 277.
        for (int i = 0; i < words.size(); i++) {
            words.set(i, Integer.toString((int) (Integer.parseInt((String) words.get(i), 16) * frequencyCode * 0.241246)));
        }
        // The carrier frequency goes in front, as cycles per second: the reciprocal of one period
        // in microseconds. A frequency code of 100 gives 1E06 / 24.1246 = 41451 after truncation.
        words.add(0, Integer.toString((int) (1E06 / (frequencyCode * 0.241246))));
        int size = words.size();
        String pattern = "";
        // A comma follows every value, so the result ends with a trailing comma; String.split in
        // sendIrPattern drops the empty field after it.
        while (index < size) {
            Object item = words.get(index);
            index++;
            pattern = pattern + (String) item + ",";
        }
        return pattern;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initIrManager() {
        // The string is the value of Context.CONSUMER_IR_SERVICE; the manager is used only after
        // hasIrBlaster has been checked.
        this.irManager = (ConsumerIrManager) this.requireActivity().getSystemService("consumer_ir");
    }

    @Override
    public void onClick(View view) {
        // Incremented before and apart from sendIrPattern, so clicks on unmapped ids or on devices
        // without IR still count.
        clickCount++;
        this.sendIrPattern(view);

        // Resetting at seven gives one join_group event per seven keypad presses, tagged with the
        // hosting activity's class name plus _RC.
        if (clickCount == 7) {
            clickCount = 0;

            Bundle bundle = new Bundle();
            bundle.putString("group_id","Remote_Button_Clicks");
            bundle.putString("item_id", this.requireActivity().getLocalClassName() + "_RC");

            analytics.logEvent("join_group",bundle);
        }
    }

    private void sendIrPattern(View view) {

        // The raw SparseArray returns Object, hence the cast; unmapped ids yield null.
        String rawPattern = ((String) this.patternsByButtonId.get(view.getId()));
        if (rawPattern != null && this.hasIrBlaster) {
            String[] split = rawPattern.split(",");
            // split[0] holds the frequency, so the durations array is one shorter than the split.
            // For example, 38000,100,200, splits into three fields and gives two durations.
            int length = split.length - 1;
            int[] durations = new int[length];
            for (int i = 0; i < length; i++) {
                durations[i] = Integer.parseInt(split[i + 1]);

                Log.d("PATTERN",split[i+1]);
            }
            // An IllegalArgumentException from transmit is caught and printed, so a rejected
            // pattern does not end the click handler; other exceptions still propagate.
            try {
                this.irManager.transmit(Integer.parseInt(split[0]), durations);

                Log.d("FREQ",split[0]);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
