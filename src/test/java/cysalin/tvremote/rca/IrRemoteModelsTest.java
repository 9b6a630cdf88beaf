/*
 * Drives the RemoteModels screen under Robolectric. It checks that each model button starts its
 * own remote activity. It also checks that back picks a dialog based on IR emitter support and the
 * remove-ads flag. Each test first runs Phone.setUp on the application. open then writes the
 * remove-ads preference before building the activity, so the flag is in place before setup reads
 * it. The emitter is switched off through the shadow package manager's consumer-IR feature, so the
 * no-emitter checks come last in the back test.
 */
package cysalin.tvremote.rca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class IrRemoteModelsTest {

    @Before
    public void setUp() {
        Phone.setUp(RuntimeEnvironment.getApplication());
    }

    /**
     * Only 1 maps to ads removed, so open(0) or any other value leaves ads on. commit writes
     * synchronously, so the value is stored before setup() runs.
     */
    private static RemoteModels open(int noAds) {
        // What a remove-ads purchase stores (InAppActivity).
        RuntimeEnvironment.getApplication().getSharedPreferences("utrc_tv_remove_ads", Context.MODE_PRIVATE)
                .edit().putBoolean("remove_all_ads", noAds == 1).commit();
        return Robolectric.buildActivity(RemoteModels.class).setup().get();
    }

    @Test
    public void eachButtonOpensItsRemote() {
        RemoteModels models = open(0);
        // buttons and remotes are parallel arrays matched by index: button i must start
        // remotes[i], so both need the same order and length.
        int[] buttons = {R.id.button, R.id.button10, R.id.button12, R.id.button13, R.id.button14, R.id.button15};
        Class<?>[] remotes = {RCA_Generic.class, RCA_TV.class, RCA_DTV_Box.class, RCA_RLDED3258A.class,
                RCA_RLDED3258A_C.class, RCA_42PA30RQ.class};
        for (int i = 0; i < buttons.length; i++) {
            models.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the start caused by its own click.
            assertEquals(remotes[i].getName(), shadowOf(models).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backOffersTheDialogThatFitsEmitterAndAds() {
        // With an emitter and ads removed, back leaves with no dialog.
        RemoteModels models = open(1);
        models.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(models.isFinishing());

        // With an emitter and ads on: the other remote, Quit and Privacy Policy; Quit finishes.
        models = open(0);
        models.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Universal TV Remote", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Privacy Policy", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Dialog button clicks are delivered through a handler message, so the main looper is
        // idled before checking that the activity finishes.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(models.isFinishing());

        // Without an emitter, whatever the ads: the more-apps dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, false);
        // The feature is turned off before open(1) builds a new activity, so the new activity sees
        // no emitter, and removed ads still give the more-apps dialog.
        models = open(1);
        models.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("More Apps", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(models.isFinishing());
    }
}
