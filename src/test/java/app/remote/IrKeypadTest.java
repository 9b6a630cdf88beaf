/*
 * Drives each RCA model screen on a phone prepared by Phone.setUp, presses keys and reads what the
 * IR emitter recorded. SCREENS, KEYS and SENDS are read together by index, and open() empties the
 * recorded list before each screen so counts start at zero. The tests cover the shape of each
 * converted code, RCA_TV's extra keys, the next button and the analytics event after repeated
 * presses, and keys that send nothing because they have no code or the emitter feature is off.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

import cysalin.tvremote.rca.RCA_42PA30RQ;
import cysalin.tvremote.rca.RCA_DTV_Box;
import cysalin.tvremote.rca.RCA_RLDED3258A;
import cysalin.tvremote.rca.RCA_RLDED3258A_C;
import cysalin.tvremote.rca.RCA_TV;
import phone.Phone;
import phone.ShadowConsumerIrManager;
import phone.ShadowConsumerIrManager.Transmission;

@RunWith(RobolectricTestRunner.class)
public class IrKeypadTest {

    // Each model screen, a key its keypad has a code for, and how many times a press sends it.
    private static final List<Class<? extends Activity>> SCREENS = List.of(RCA_TV.class, RCA_DTV_Box.class,
            RCA_RLDED3258A.class, RCA_RLDED3258A_C.class, RCA_42PA30RQ.class);
    /**
     * Entry i of both arrays belongs to SCREENS entry i. For example, RCA_42PA30RQ's button1 must
     * transmit twice per press, while every other key transmits once.
     */
    private static final int[] KEYS = {R.id.button1, R.id.button_play, R.id.volume_UP, R.id.volume_UP, R.id.button1};
    private static final int[] SENDS = {1, 1, 1, 1, 2};

    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Phone.setUp(application);
    }

    private static Activity open(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Idling first lets work posted while the screen starts run, so anything it transmits is
        // cleared rather than counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The activities of a test share one emitter: count from this screen on.
        sent(activity).clear();
        return activity;
    }

    private static List<Transmission> sent(Activity activity) {
        // Shadow.extract returns the ShadowConsumerIrManager behind the manager, and
        // getTransmissions gives its own list, so clear() in open empties what later calls read.
        ShadowConsumerIrManager emitter = Shadow.extract(activity.getSystemService(Context.CONSUMER_IR_SERVICE));
        return emitter.getTransmissions();
    }

    // Each keypad's converter: the carrier from the second word, each duration word in microseconds
    // (word * carrier word * 0.241246), and the trailing comma adds no empty duration.
    @Test
    public void eachModelScreenSendsThePressedKeysConvertedCode() {
        // Each row holds, for the screen at the same index, the carrier frequency, the pattern
        // length, the first slice and the last slice.
        int[][] expected = {{57571, 52, 3960, 8146}, {58382, 52, 3682, 6902},
                {57571, 54, 19957, 3751}, {57571, 54, 19957, 3751}, {39857, 26, 2408, 27598}};
        for (int i = 0; i < SCREENS.size(); i++) {
            Activity activity = open(SCREENS.get(i));
            activity.findViewById(KEYS[i]).performClick();
            assertEquals(SCREENS.get(i).getSimpleName(), SENDS[i], sent(activity).size());
            // On the screen that sends twice, both transmissions must match the same row.
            for (Transmission transmission : sent(activity)) {
                int[] pattern = transmission.pattern;
                assertEquals(expected[i][0], transmission.carrierFrequency);
                assertEquals(expected[i][1], pattern.length);
                assertEquals(expected[i][2], pattern[0]);
                assertEquals(expected[i][3], pattern[pattern.length - 1]);
            }
        }
    }

    // The emitter rejects a pattern with a non-positive slice: these codes must have none.
    @Test
    public void rcaTvIndexOkAndFunctionKeysSend() {
        Activity activity = open(RCA_TV.class);
        int[] keys = {R.id.index, R.id.Ok, R.id.function1, R.id.function2, R.id.function3, R.id.function4};
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
        // One transmission per key; since transmit throws on a non-positive slice, a bad code
        // would fail before this count.
        assertEquals(keys.length, sent(activity).size());
    }

    @Test
    public void nextFlipsThePageAndEverySeventhKeyPressLogsOneJoinGroup() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(application);
        for (int i = 0; i < SCREENS.size(); i++) {
            Activity activity = open(SCREENS.get(i));
            ViewFlipper flipper = activity.findViewById(R.id.view_flipper);
            activity.findViewById(R.id.nextButton).performClick();
            assertEquals(1, flipper.getDisplayedChild());
            // Recorded events accumulate across screens, so only those logged after this count are
            // examined.
            int before = joinGroups(analytics).size();
            // Thirteen presses, with one event for every seventh press, reach the seventh but not
            // the fourteenth, so exactly one new event is expected.
            for (int press = 0; press < 13; press++) {
                activity.findViewById(KEYS[i]).performClick();
            }
            List<Bundle> logged = joinGroups(analytics);
            assertEquals(before + 1, logged.size());
            assertEquals("Remote_Button_Clicks", logged.get(before).getString("group_id"));
            assertEquals(SCREENS.get(i).getSimpleName() + "_RC", logged.get(before).getString("item_id"));
        }
    }

    /**
     * Keeps the bundles of "join_group" events in logged order, so index before is the first one
     * the current screen logged.
     */
    private static List<Bundle> joinGroups(FirebaseAnalytics analytics) {
        List<Bundle> joinGroups = new ArrayList<>();
        for (Pair<String, Bundle> event : analytics.getLoggedEvents()) {
            if (event.first.equals("join_group")) {
                joinGroups.add(event.second);
            }
        }
        return joinGroups;
    }

    @Test
    public void keysWithoutACodeOrWithoutAnEmitterSendNothing() {
        Activity activity = open(RCA_RLDED3258A.class);
        activity.findViewById(R.id.Ok).performClick();
        assertTrue(sent(activity).isEmpty());

        // With the consumerir feature off, the same keys that transmitted in the first test must
        // record nothing; each screen is opened after the change.
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, false);
        for (int i = 0; i < SCREENS.size(); i++) {
            activity = open(SCREENS.get(i));
            activity.findViewById(KEYS[i]).performClick();
            assertTrue(sent(activity).isEmpty());
        }
    }
}
