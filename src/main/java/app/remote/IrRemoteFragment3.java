/*
 * Shows a TV keypad whose buttons send infrared codes, and a Next button that flips between keypad
 * pages with fade animations. onCreateView wires the listeners, checks for an IR emitter, fills a
 * table that maps each button's view id to a timing string converted from Pronto hex by parseCode,
 * and fetches the ConsumerIrManager. A click on a keypad button goes through onClick to
 * sendIrCode, which splits the stored string into a carrier frequency and a pulse pattern and
 * sends it. The click handlers read irCodes, hasIrEmitter, irManager and analytics, and
 * onCreateView sets all four.
 */
package app.remote;

import android.content.Context;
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
import java.util.List;

public class IrRemoteFragment3 extends Fragment implements View.OnClickListener {

    View rootView;
    /**
     * Raw SparseArray keyed by view id, holding strings built by parseCode, so each get needs a
     * String cast.
     */
    SparseArray irCodes;
    ConsumerIrManager irManager;
    /**
     * A boxed Boolean that stays null until onCreateView sets it.
     */
    Boolean hasIrEmitter;
    FirebaseAnalytics analytics;
    Button nextButton;
    Animation fadeIn, fadeOut;
    ViewFlipper flipper;

    /**
     * Counts IR-button clicks since the last analytics event, so it stays between 0 and 6 between
     * clicks.
     */
    int clickCount;

    /**
     * Looks up the clicked view's entry. The first comma-separated field is the carrier frequency
     * in hertz, and the rest are on/off durations in microseconds.
     */
    private void sendIrCode(View v){
        String codeStr = (String)irCodes.get(v.getId());
        // Views with no entry in irCodes give null and send nothing. The emitter check comes after
        // the null test, so hasIrEmitter must already be set by onCreateView before any click arrives.
        if (codeStr != null  && hasIrEmitter){
            // String.split drops the trailing empty field left by parseCode's final comma. For
            // example, "39856,602,1204," gives three elements, so the pattern has two entries.
            String[] codeStrArray = codeStr.split(",");
            int[] pattern = new int[codeStrArray.length-1];

            for (int i = 0; i < pattern.length; i++){
                // This parse sits outside the try block, so a non-numeric duration would throw out
                // of onClick.
                pattern[i] = Integer.parseInt(codeStrArray[i+1]);
                Log.d("PATTERN", codeStrArray[i+1]);
            }
            try {
                // The same frame is transmitted twice back to back at the same frequency.
                irManager.transmit(Integer.parseInt(codeStrArray[0]), pattern);
                irManager.transmit(Integer.parseInt(codeStrArray[0]), pattern);
                Log.d("FREQ", codeStrArray[0]);
            }catch (java.lang.IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment hands the view back to its host
        // from this method.
        rootView = inflater.inflate(R.layout.tv_keypad, container ,false);

        //Firebase start
        analytics = FirebaseAnalytics.getInstance(requireContext());
        // Resetting here means each newly created view starts its analytics count from zero.
        clickCount = 0;

        nextButton = rootView.findViewById(R.id.nextButton);
        flipper = rootView.findViewById(R.id.view_flipper);

        fadeIn = AnimationUtils.loadAnimation(requireContext().getApplicationContext(), android.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(requireContext().getApplicationContext(), android.R.anim.fade_out);

        flipper.setInAnimation(fadeIn);
        flipper.setOutAnimation(fadeOut);

        // The Next button gets its own listener rather than this fragment. Flipping pages
        // therefore sends no IR code and does not add to clickCount.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flipper.showNext();
            }
        });

        // Checked once per view creation. sendIrCode reads the result on every click.
        hasIrEmitter = requireActivity().getApplicationContext().getPackageManager().
                hasSystemFeature("android.hardware.consumerir");

        // Every view registered with this listener below has a matching irCodes entry. A new
        // button needs both the registration and an entry, or its clicks are counted but send
        // nothing.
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

        // The table is filled before onCreateView returns, so no click can find it empty.
        irCodes = new SparseArray<String>();

        irCodes.put(R.id.powerOnOff,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0018 0018 0030 0018 0018 0018 0030 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0404"));

        irCodes.put(R.id.mute,
                parseCode("0000 0068 0000 000D 0060 0018 0018 0018 0018 0018 0030 0018 0018 0018 0030 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 041C"));

        irCodes.put(R.id.buttonAV,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0030 0018 0018 0018 0018 0018 0030 0018 0030 0018 0030 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 03D4"));

        irCodes.put(R.id.button1,
                parseCode("0000 0068 0000 000D 0060 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 044C"));

        irCodes.put(R.id.button2,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0434"));

        irCodes.put(R.id.button3,
                parseCode("0000 0068 0000 000D 0060 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0434"));

        irCodes.put(R.id.button4,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 041C"));

        irCodes.put(R.id.button5,
                parseCode("0000 0068 0000 000D 0060 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0434"));

        irCodes.put(R.id.button6,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 041C"));

        irCodes.put(R.id.button7,
                parseCode("0000 0068 0000 000D 0060 0018 0018 0018 0030 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 041C"));

        irCodes.put(R.id.button8,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0030 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0404"));

        irCodes.put(R.id.button9,
                parseCode("0000 0068 0000 000D 0060 0018 0018 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0434"));

        irCodes.put(R.id.button0,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 041C"));

        irCodes.put(R.id.index,
                parseCode("0000 0068 0000 000D 0060 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0030 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0434"));

        irCodes.put(R.id.Ch_list,
                parseCode("0000 0068 0000 000D 0060 0018 0018 0018 0018 0018 0018 0018 0030 0018 0030 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 041C"));

        irCodes.put(R.id.volume_UP,
                parseCode("0000 0068 0000 000D 0060 0018 0018 0018 0030 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 041C"));

        irCodes.put(R.id.volume_DOWN,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0030 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0404"));

        irCodes.put(R.id.channel_UP,
                parseCode("0000 0068 0000 000D 0060 0018 0018 0018 0018 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0434"));

        irCodes.put(R.id.channel_DOWN,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0018 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 041C"));

        irCodes.put(R.id.menu_full,
                parseCode("0000 0068 0000 000D 0060 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0018 0030 0018 0030 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 041C"));

        irCodes.put(R.id.Ok,
                parseCode("0000 0068 0000 000D 0060 0018 0018 0018 0030 0018 0030 0018 0018 0018 0030 0018 0030 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 03EC"));

        irCodes.put(R.id.Ok_left,
                parseCode("0000 0068 0000 000D 0060 0018 0018 0018 0018 0018 0030 0018 0018 0018 0030 0018 0030 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0404"));

        irCodes.put(R.id.Ok_right,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0030 0018 0018 0018 0018 0018 0030 0018 0030 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 03EC"));

        irCodes.put(R.id.Ok_Up,
                parseCode("0000 0068 0000 000D 0060 0018 0018 0018 0018 0018 0030 0018 0018 0018 0030 0018 0030 0018 0030 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 03EC"));

        irCodes.put(R.id.OK_Down,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0018 0018 0030 0018 0018 0018 0030 0018 0030 0018 0030 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 03D4"));

        irCodes.put(R.id.function3,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0018 0018 0030 0018 0018 0018 0018 0018 0030 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 0404"));

        irCodes.put(R.id.function2,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0030 0018 0018 0018 0018 0018 0018 0018 0030 0018 0030 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 03EC"));

        irCodes.put(R.id.function1,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0030 0018 0030 0018 0018 0018 0030 0018 0018 0018 0018 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 03EC"));

        irCodes.put(R.id.function4,
                parseCode("0000 0068 0000 000D 0060 0018 0030 0018 0030 0018 0018 0018 0018 0018 0030 0018 0018 0018 0030 0018 0030 0018 0018 0018 0018 0018 0018 0018 0018 03EC"));

        // Fetched last, but still before the view is returned, so irManager is set before any
        // transmit can run.
        initIrManager();

        return rootView;
    }

    // Converts a Pronto hex code into "frequency,duration,duration,..." for ConsumerIrManager
    protected String parseCode(String code){
        // Copied into an ArrayList because the list returned by Arrays.asList cannot shrink, and
        // remove is needed below.
        List<String> lstCode = new ArrayList<>(Arrays.asList(code.split(" ")));
        int freq;
        String returnCode = "";

        // Each removal shifts the list. This first call drops word 0, the next takes the original
        // word 1 as freq, and the last two drop the original words 2 and 3. Only durations remain,
        // and the header's count is never compared with the list length.
        lstCode.remove(0);
        freq = Integer.parseInt(lstCode.remove(0), 16);
        lstCode.remove(0);
        lstCode.remove(0);

        for (int i = 0; i < lstCode.size(); i++){
            // Each hex duration word counts carrier periods of freq * 0.241246 microseconds, and
            // the microseconds are passed to transmit. Example: 0018 is 24, giving 602, and 0030
            // is 48, giving 1204. This runs before the frequency is inserted, so the frequency is
            // not scaled.
            lstCode.set(i, Integer.toString((int) (Integer.parseInt(lstCode.get(i), 16) * freq * 0.241246)));
        }

        // The int cast truncates the frequency toward zero. Inserting at index 0 puts it first,
        // where sendIrCode expects it.
        lstCode.add(0, Integer.toString((int)(1000000/(freq * 0.241246))));

        for (String s:lstCode) {
            // Every element, including the last, is followed by a comma. If the input has no
            // durations, the result is just the frequency and one comma, and sendIrCode then sends
            // an empty pattern.
            returnCode = returnCode + s + ",";
        }

        return returnCode;
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the superclass behaviour.
        super.onResume();

    }

    public void initIrManager()
    {
        // Only used in sendIrCode, and only after hasIrEmitter has been found true.
        irManager = (ConsumerIrManager)requireActivity().getSystemService(Context.CONSUMER_IR_SERVICE);
    }

    @Override
    public void onClick(View v) {
        // Incremented before sending and whether or not anything is transmitted. On a device
        // without an emitter, clicks still lead to analytics events.
        clickCount++;
        sendIrCode(v);

        // One analytics event is logged per 7 IR-button clicks, and the count restarts at 0
        // afterwards. The count lives only in this instance, because onCreateView resets it to 0.
        if(clickCount == 7){
            clickCount = 0;
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.GROUP_ID, "Remote_Button_Clicks");
            // The item id is the host activity's local class name plus "_RC", so events from
            // different activities stay distinct.
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, requireActivity().getLocalClassName() + "_RC");
            analytics.logEvent(FirebaseAnalytics.Event.JOIN_GROUP, bundle);
        }
    }

}
