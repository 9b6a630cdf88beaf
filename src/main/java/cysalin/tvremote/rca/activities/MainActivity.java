/*
 * Menu screen whose buttons each start one activity. open() ties a button id in the main_menu
 * layout to the class started when that button is clicked.
 */
package cysalin.tvremote.rca.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.roku.remote.RCA_Android_TV;
import app.roku.remote.RCA_Roku_TV;
import app.roku.remote.RCA_WebOS_TV;
import app.roku.remote.RemoteControlActivity;
import app.roku.remote.SamsungRemoteActivity;
import app.roku.remote.WifiDeviceList;
import cysalin.tvremote.rca.R;
import cysalin.tvremote.rca.RemoteModels;

/**
 * Main screen: one button for each screen that nothing else opens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        open(R.id.open_in_app, InAppActivity.class);
        open(R.id.open_consent, _Consent_activity.class);
        open(R.id.open_help, Info_help.class);
        open(R.id.open_wifi_list, WifiDeviceList.class);
        open(R.id.open_samsung, SamsungRemoteActivity.class);
        open(R.id.open_remote_models, RemoteModels.class);
        open(R.id.open_roku, RCA_Roku_TV.class);
        open(R.id.open_garralia, RemoteControlActivity.class);
        open(R.id.open_webos, RCA_WebOS_TV.class);
        open(R.id.open_android_tv, RCA_Android_TV.class);
    }

    /**
     * findViewById returns null for an id missing from main_menu, and setOnClickListener would
     * then throw, so every id passed here must exist in that layout.
     */
    private void open(int buttonId, Class<?> screen) {
        // Inside the lambda, this is the activity, since lambdas have no this of their own. The
        // intent carries no extras.
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }
}
