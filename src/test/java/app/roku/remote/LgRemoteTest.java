/*
 * Checks the webOS remote screen twice. First, while Connect SDK's DiscoveryManager knows no
 * devices, it reports a search and hides its TV screens. Then, once LgTv.onNetwork supplies a
 * WebOSTVService, it reports the connection and returns that same service as launcher, TV control
 * and media player. Finally, its three buttons open the apps, channels and media screens.
 */
package app.roku.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.WebOSTVService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cysalin.tvremote.rca.R;
import w.a.l.AppsList;
import w.a.l.BrowseGallery;
import w.a.l.ChannelList;
import w.a.l.LgTv;

@RunWith(RobolectricTestRunner.class)
public class LgRemoteTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(RCA_WebOS_TV remote, int id) {
        return ((TextView) remote.findViewById(id)).getText().toString();
    }

    @Test
    public void connectsToTheTvFoundThenOpensItsScreens() {
        // No TV on the network: the screens that talk to it stay hidden.
        DiscoveryManager.init(app);
        // DiscoveryManager is a shared instance, so devices left by earlier use are cleared to
        // make the first screen find none.
        DiscoveryManager.getInstance().getAllDevices().clear();
        RCA_WebOS_TV remote = Robolectric.buildActivity(RCA_WebOS_TV.class).setup().get();
        assertEquals("Searching for an LG TV…", text(remote, R.id.webos_status));
        assertEquals(View.GONE, remote.findViewById(R.id.webos_screens).getVisibility());

        WebOSTVService tv = LgTv.onNetwork(app);
        // A second activity is built after the service exists; the later assertions read this one.
        remote = Robolectric.buildActivity(RCA_WebOS_TV.class).setup().get();
        assertEquals("Connected to LG webOS TV", text(remote, R.id.webos_status));
        assertSame(tv, RCA_WebOS_TV.getLauncher());
        assertSame(tv, RCA_WebOS_TV.getTVControl());
        assertSame(tv, RCA_WebOS_TV.getMediaPlayer());
        int[] buttons = {R.id.webos_apps, R.id.webos_channels, R.id.webos_media};
        Class<?>[] screens = {AppsList.class, ChannelList.class, BrowseGallery.class};
        // buttons[i] and screens[i] pair by index; each getNextStartedActivity takes that click's
        // intent off the queue.
        for (int i = 0; i < buttons.length; i++) {
            remote.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
