package phone;

import static org.robolectric.Shadows.shadowOf;

import a.c.i.m.ClientListenerService;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * The phone's part in a run or a test: what the device holds that the app only uses (an IR emitter,
 * a Wi-Fi address), set up here and not in the app.
 */
public final class Phone {

    private Phone() {
    }

    /**
     * Call before starting any activity that uses these: the bound service has to be registered
     * here before the app's bindService call asks for it.
     */
    public static void setUp(Application application) {
        // The IR emitter (its transmissions are recorded by ShadowConsumerIrManager).
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, true);
        // The phone's Wi-Fi address (this machine), which the LG media browser gives the TV in its URLs.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // Loopback, so any URL built from the phone's address points back at this machine.
        shadowOf(wifiInfo).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // SSDP discovery searches this machine instead of the network's multicast group.
        System.setProperty("ssdp.host", "127.0.0.1");
        // The Android TV remote's link service runs in the app's process: Robolectric creates no
        // service, so the one the app starts and binds is made here and handed to its bindService.
        ClientListenerService androidTvLink = Robolectric.setupService(ClientListenerService.class);
        // onBind(null) gives the binder that a bindService call for this component receives. Tests
        // reach the same service instance through the activity.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, ClientListenerService.class), androidTvLink.onBind(null));
    }
}
