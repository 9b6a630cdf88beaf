/*
 * Tests the RCA_Generic infrared remote, with Phone.setUp preparing the environment and a
 * ShadowConsumerIrManager recording each transmission. It checks that every key in KEYS sends one
 * pattern at the same carrier, that nothing is sent when the device lacks the consumer-IR feature,
 * and that the banner and the back-press interstitial appear only while the remove-ads preference
 * is false. open writes that preference before building the activity, so the value is in place
 * when the screen is created.
 */
package cysalin.tvremote.rca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

import phone.Phone;
import phone.ShadowConsumerIrManager;
import phone.ShadowConsumerIrManager.Transmission;

@RunWith(RobolectricTestRunner.class)
public class IrGenericTest {

    /**
     * The 25 key ids in click order; the test relies on each click adding exactly one
     * transmission, found by its position.
     */
    private static final int[] KEYS = {R.id.powerOnOff, R.id.mute, R.id.buttonAV, R.id.button0, R.id.button1,
            R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8,
            R.id.button9, R.id.index, R.id.Ch_list, R.id.volume_UP, R.id.volume_DOWN, R.id.channel_UP,
            R.id.channel_DOWN, R.id.menu_full, R.id.Ok, R.id.Ok_left, R.id.Ok_right, R.id.Ok_Up, R.id.OK_Down};

    @Before
    public void setUp() {
        Phone.setUp(RuntimeEnvironment.getApplication());
    }

    /**
     * noAds of 1 removes ads; any other value keeps them.
     */
    private static RCA_Generic open(int noAds) {
        // What a remove-ads purchase stores (InAppActivity).
        RuntimeEnvironment.getApplication().getSharedPreferences("utrc_tv_remove_ads", Context.MODE_PRIVATE)
                .edit().putBoolean("remove_all_ads", noAds == 1).commit();
        RCA_Generic remote = Robolectric.buildActivity(RCA_Generic.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return remote;
    }

    private static List<Transmission> sent(RCA_Generic remote) {
        // Shadow.extract returns the recording shadow behind this activity's emitter service.
        ShadowConsumerIrManager emitter = Shadow.extract(remote.getSystemService(Context.CONSUMER_IR_SERVICE));
        return emitter.getTransmissions();
    }

    // parseSignal: the carrier from the second word, each duration word in microseconds (word *
    // 0x48 * 0.241246), and the trailing comma adds no empty duration. Every key sends, Index and
    // OK too: the emitter rejects a pattern with a non-positive slice.
    @Test
    public void eachKeySendsItsConvertedCode() {
        RCA_Generic remote = open(1);
        for (int i = 0; i < KEYS.length; i++) {
            remote.findViewById(KEYS[i]).performClick();
            // Each click must add exactly one transmission, so the size runs from 1 to 25.
            assertEquals(i + 1, sent(remote).size());
            assertEquals(57571, sent(remote).get(i).carrierFrequency);
        }
        Transmission power = sent(remote).get(0);
        // Checks the length and the first and last of the power key's durations.
        assertEquals(52, power.pattern.length);
        assertEquals(3960, power.pattern[0]);
        assertEquals(8146, power.pattern[51]);
    }

    @Test
    public void withoutAnEmitterNothingIsSent() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, false);
        RCA_Generic remote = open(1);
        remote.findViewById(R.id.powerOnOff).performClick();
        assertTrue(sent(remote).isEmpty());
    }

    @Test
    public void adsShowWhenOnAndTheBannerGoesWhenOff() {
        RCA_Generic remote = open(0);
        ViewGroup banner = remote.findViewById(R.id.adView2);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        // shownCount is not reset in this class, so the check is relative to the value read here.
        int shown = InterstitialAd.shownCount;
        remote.onBackPressed();
        assertEquals(shown + 1, InterstitialAd.shownCount);
        assertTrue(remote.isFinishing());

        remote = open(1);
        // With ads removed, the banner view is absent from the layout, not just hidden.
        assertNull(remote.findViewById(R.id.adView2));
        remote.onBackPressed();
        assertEquals(shown + 1, InterstitialAd.shownCount);
    }
}
