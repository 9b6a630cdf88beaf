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
 * A fragment that maps keypad buttons to IR patterns and sends them through ConsumerIrManager when
 * the device has an IR emitter.
 */
public class IrRemoteFragment extends Fragment implements View.OnClickListener {


    View rootView;
    ConsumerIrManager irManager;
    Boolean hasIrBlaster;
    SparseArray patternsByButtonId;
    ViewFlipper viewFlipper;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    Button nextButton;

    /**
     * Counts button presses. It is reset on every view creation and after each analytics event.
     */
    int clickCount;

    FirebaseAnalytics analytics;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.tv_keypad, viewGroup, false);
        analytics = FirebaseAnalytics.getInstance(requireContext());

        // Every new view starts the seven-press count from zero.
        clickCount = 0;

        nextButton = rootView.findViewById(R.id.nextButton);
        viewFlipper = rootView.findViewById(R.id.view_flipper);
        fadeInAnimation = AnimationUtils.loadAnimation(requireContext().getApplicationContext(), android.R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(requireContext().getApplicationContext(), android.R.anim.fade_out);

        viewFlipper.setInAnimation(fadeInAnimation);
        viewFlipper.setOutAnimation(fadeOutAnimation);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewFlipper.showNext();
            }
        });

        // This is checked once per view creation. Without the feature, presses still count for
        // analytics but send nothing.
        hasIrBlaster = requireActivity().getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.consumerir");

        Button button = (Button) this.rootView.findViewById(2131362421);
        button.setOnClickListener(this);
        Button button2 = (Button) this.rootView.findViewById(2131362515);
        button2.setOnClickListener(this);
        Button button3 = (Button) this.rootView.findViewById(2131362513);
        button3.setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361974)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361954)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361956)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361958)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361960)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361962)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361964)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361966)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361968)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361970)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361972)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131362189)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361796)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361804)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131362804)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131362012)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361805)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361803)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361807)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131362803)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131362011)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361802)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131362320)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131362540)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131362146)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131361925)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(2131362820)).setOnClickListener(this);

        // Maps a button id to an already-converted pattern string. Buttons with a listener but no
        // entry only count clicks.
        patternsByButtonId = new SparseArray();
        patternsByButtonId.put(2131362515,
                buildIrPattern("0000 0048 0001 001a 047d 00d9 001d 0070 001d 0070 001d 0070 001d 0070 001d 0037 001d 0037 001d 0070 001d 0070 001d 0070 001d 0037 001d 0070 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0070 001d 0070 001d 0037 001d 0037 001d 0037 001d 0070 001d 0037 001d 0070 003f 01ca 00e8 00d8"));
        this.patternsByButtonId.put(2131362513,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(2131362421,
                buildIrPattern("0000 0048 0001 001a 047d 00d9 001d 0070 001d 0070 001d 0070 001d 0070 001d 0037 001d 0037 001d 0070 001d 0070 001d 0070 001d 0070 001d 0070 001d 0070 001d 0037 001d 0037 001d 0037 001d 0037 001d 0070 001d 0070 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 003f 01ca 00e8 00d8"));
        this.patternsByButtonId.put(2131361974,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 003f 01ca 00e8 00d8"));
        this.patternsByButtonId.put(2131361956,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(2131361958,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(2131361960,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 003f 01ca 00e8 00d8"));
        this.patternsByButtonId.put(2131361962,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 003f 01ca 00e8 00d8"));
        this.patternsByButtonId.put(2131361964,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 0037 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(2131361966,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 001d 006f 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(2131361968,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(2131361970,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 006f 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(2131361972,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(2131361954,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 001d 006f 001d 006f 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(2131362189,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 003f 01ca 00e8 00d8"));
        this.patternsByButtonId.put(2131362804,
                buildIrPattern("0000 0048 0001 001a 047d 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(2131362012,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 003f 01c9 00e8 00d8"));
        this.patternsByButtonId.put(2131362803,
                buildIrPattern("0000 0048 0001 001a 047d 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 0037 001d 006f 003f 01ca 00e8 00d8"));
        this.patternsByButtonId.put(2131362011,
                buildIrPattern("0000 0048 0001 001a 0481 00d9 001d 006f 001d 006f 001d 006f 001d 006f 001d 0037 001d 0037 001d 006f 001d 0037 001d 006f 001d 006f 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 0037 001d 006f 001d 006f 001d 0037 001d 006f 001d 0037 001d 0037 001d 006f 001d 006f 003f 01ca 00e8 00d8"));
        // The manager is fetched after the table is built and before any click can reach
        // sendIrPattern.
        this.initIrManager();
        return this.rootView;
    }

    // Converts a Pronto hex code into a "frequency,duration,duration,..." list
    protected String buildIrPattern(String string) {
        // This expects single-space-separated hex words. Extra spaces would give empty words that
        // parseInt rejects.
        ArrayList arrayList = new ArrayList<>(Arrays.asList(string.split(" ")));
        int index = 0;
        // Of the first four words, only the second, the frequency code, is kept. The first, third
        // and fourth are dropped.
        arrayList.remove(0);
        int frequencyCode = Integer.parseInt((String) arrayList.remove(0), 16);
        arrayList.remove(0);
        arrayList.remove(0);
        // Each remaining hex word counts carrier periods of frequencyCode * 0.241246 microseconds
        // and is kept as a decimal string of microseconds. For example, 0x0010 = 16 with a code of
        // 0x48 becomes 277.
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.set(i, Integer.toString((int) (Integer.parseInt((String) arrayList.get(i), 16) * frequencyCode * 0.241246)));
        }
        // The carrier in Hz goes first. For example, a code of 100 gives 1000000 / (100 *
        // 0.241246) = 41451 after truncation.
        arrayList.add(0, Integer.toString((int) (1E06 / (frequencyCode * 0.241246))));
        int size = arrayList.size();
        String string2 = "";
        // The result always ends with a comma. split(",") drops the trailing empty item, so
        // sendIrPattern sees only numbers.
        while (index < size) {
            Object item = arrayList.get(index);
            index++;
            string2 = string2 + (String) item + ",";
        }
        return string2;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initIrManager() {
        this.irManager = (ConsumerIrManager) this.requireActivity().getSystemService("consumer_ir");
    }

    @Override
    public void onClick(View view) {
        clickCount++;
        this.sendIrPattern(view);

        // Every seventh press logs one join_group event and restarts the count.
        if (clickCount == 7) {
            clickCount = 0;

            Bundle bundle = new Bundle();
            bundle.putString("group_id","Remote_Button_Clicks");
            bundle.putString("item_id", this.requireActivity().getLocalClassName() + "_RC");

            analytics.logEvent("join_group",bundle);
        }
    }

    private void sendIrPattern(View view) {

        String rawPattern = ((String) this.patternsByButtonId.get(view.getId()));
        // Nothing is sent if the button has no pattern or the device reported no IR feature.
        if (rawPattern != null && this.hasIrBlaster) {
            String[] split = rawPattern.split(",");
            // The first item is the frequency, so the duration array is one shorter than the
            // split.
            int length = split.length - 1;
            int[] iArr = new int[length];
            for (int i = 0; i < length; i++) {
                iArr[i] = Integer.parseInt(split[i + 1]);

                Log.d("PATTERN",split[i+1]);
            }
            // transmit throws IllegalArgumentException for values it rejects. That is caught and
            // printed, so a bad pattern does not end the click handler.
            try {
                this.irManager.transmit(Integer.parseInt(split[0]), iArr);

                Log.d("FREQ",split[0]);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
