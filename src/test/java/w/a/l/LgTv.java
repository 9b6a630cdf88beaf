package w.a.l;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.connectsdk.core.AppInfo;
import com.connectsdk.core.ChannelInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.WebOSTVService;

import org.robolectric.Robolectric;

import app.roku.remote.RCA_WebOS_TV;

/**
 * Plays the LG TV for the tests: a Connect SDK stand-in TV put on the network, which the LG screen
 * finds and connects to.
 */
public final class LgTv {

    private LgTv() {
    }

    /**
     * Puts one TV, under the name "LG webOS TV", as the only device the discovery manager knows;
     * any devices already there are cleared first.
     */
    public static WebOSTVService onNetwork(Application application) {
        DiscoveryManager.init(application);
        DiscoveryManager.getInstance().getAllDevices().clear();
        WebOSTVService tv = new WebOSTVService();
        DiscoveryManager.getInstance().getAllDevices().put("LG webOS TV", new ConnectableDevice("LG webOS TV", tv));
        return tv;
    }

    /** A TV on the network, connected through the LG screen. */
    public static WebOSTVService connected(Application application) {
        WebOSTVService tv = onNetwork(application);
        // setup() takes the screen through create, start and resume; idle() then runs the
        // main-looper work posted meanwhile.
        Robolectric.buildActivity(RCA_WebOS_TV.class).setup();
        idle();
        return tv;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AppInfo app(String id, String name) {
        AppInfo app = new AppInfo(id);
        app.setName(name);
        return app;
    }

    public static ChannelInfo channel(int major, int minor, String name) {
        ChannelInfo channel = new ChannelInfo();
        channel.setId(name.toLowerCase());
        channel.setName(name);
        // For example channel(7, 1, "News") gives the number "7-1" and the id "news".
        channel.setNumber(major + "-" + minor);
        channel.setMajorNumber(major);
        channel.setMinorNumber(minor);
        return channel;
    }
}
