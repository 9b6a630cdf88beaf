/*
 * Starts Connect SDK discovery when the screen is created and connects to every TV that discovery
 * reports. When a device becomes ready, it stores the device with its launcher, TV control and
 * media player in static fields, which the apps, channels and media screens read through the
 * static getters. The three buttons open those screens, and their container is shown once a device
 * is ready. The statics outlive this activity, and onDestroy only detaches this activity's
 * listeners.
 */
package app.roku.remote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.TVControl;

import w.a.l.AppsList;
import w.a.l.BrowseGallery;
import w.a.l.ChannelList;

/**
 * LG webOS screen: finds an LG TV through Connect SDK and connects to it, then holds the device and
 * its launcher, TV control and media player for the apps, channels and media screens it opens.
 */
public class RCA_WebOS_TV extends Activity implements DiscoveryManagerListener, ConnectableDeviceListener {
    /**
     * Static so other activities can read it without a reference to this one. Each device that
     * becomes ready overwrites it, so with several TVs the last ready one wins.
     */
    private static ConnectableDevice device;
    private static Launcher launcher;
    private static TVControl tvControl;
    private static MediaPlayer mediaPlayer;
    TextView statusLabel;

    public static ConnectableDevice getDevice() {
        return device;
    }

    public static Launcher getLauncher() {
        return launcher;
    }

    public static TVControl getTVControl() {
        return tvControl;
    }

    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webos_tv);
        statusLabel = findViewById(R.id.webos_status);
        openOnClick(R.id.webos_apps, AppsList.class);
        openOnClick(R.id.webos_channels, ChannelList.class);
        openOnClick(R.id.webos_media, BrowseGallery.class);

        // getInstance() needs init first, and the listener is added before start() so that devices
        // found once discovery runs reach onDeviceAdded.
        DiscoveryManager.init(getApplicationContext());
        DiscoveryManager.getInstance().addListener(this);
        DiscoveryManager.getInstance().start();
    }

    private void openOnClick(int buttonId, final Class<? extends Activity> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RCA_WebOS_TV.this, screen));
            }
        });
    }

    @Override
    public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice foundDevice) {
        // The listener is attached before connect() so this device's ready callback reaches
        // onDeviceReady.
        foundDevice.addListener(this);
        foundDevice.connect();
    }

    // The screens' buttons show only once a TV is connected, since those screens talk to it.
    @Override
    public void onDeviceReady(ConnectableDevice readyDevice) {
        device = readyDevice;
        launcher = readyDevice.getLauncher();
        tvControl = readyDevice.getTVControl();
        mediaPlayer = readyDevice.getMediaPlayer();
        statusLabel.setText(getString(R.string.webos_connected, readyDevice.getFriendlyName()));
        findViewById(R.id.webos_screens).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DiscoveryManager.getInstance().removeListener(this);
        // device stays null until some device has become ready.
        if (device != null) {
            device.removeListener(this);
        }
    }
}
