/*
 * Checks MainActivity's navigation and the help screen's feedback button. One test clicks every
 * main button and matches the started component by index against a parallel array of screens. The
 * other two send feedback with and without an activity able to take the mail intent.
 */
package cysalin.tvremote.rca.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.roku.remote.RCA_Android_TV;
import app.roku.remote.RCA_Roku_TV;
import app.roku.remote.RCA_WebOS_TV;
import app.roku.remote.RemoteControlActivity;
import app.roku.remote.SamsungRemoteActivity;
import app.roku.remote.WifiDeviceList;
import cysalin.tvremote.rca.R;
import cysalin.tvremote.rca.RemoteModels;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buttons and screens must keep the same length and order. Each intent is removed as it is
        // read, so every click is checked on its own.
        int[] buttons = {R.id.open_in_app, R.id.open_consent, R.id.open_help, R.id.open_wifi_list,
                R.id.open_samsung, R.id.open_remote_models, R.id.open_roku, R.id.open_garralia,
                R.id.open_android_tv, R.id.open_webos};
        Class<?>[] screens = {InAppActivity.class, _Consent_activity.class, Info_help.class, WifiDeviceList.class,
                SamsungRemoteActivity.class, RemoteModels.class, RCA_Roku_TV.class, RemoteControlActivity.class,
                RCA_Android_TV.class, RCA_WebOS_TV.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void feedbackOpensTheMailComposer() {
        Activity help = Robolectric.buildActivity(Info_help.class).setup().get();
        help.findViewById(R.id.button_email).performClick();
        Intent sent = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // Only the action and the mailto scheme are checked, so the address and subject can change
        // without affecting this test.
        assertEquals("mailto", sent.getData().getScheme());
    }

    @Test
    public void feedbackWithoutMailClientShowsToast() {
        // checkActivities(true) makes starting an unresolved intent throw, and the help screen
        // must catch that and show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity help = Robolectric.buildActivity(Info_help.class).setup().get();
        help.findViewById(R.id.button_email).performClick();
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
    }
}
