/*
 * Shows the Roku's apps in a list. Each onResume starts a background GET of query/apps, readApps
 * turns the XML answer into AppInfo entries, and the list is refilled on the main thread; onPause
 * empties it. A tap starts a background POST that launches the tapped app. Both requests are built
 * by open() from the address that RemoteFragment holds, so that address must be set before this
 * screen is used.
 */
package w.a.l;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.connectsdk.core.AppInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import remote.RemoteFragment;

import ui.AppInfoAdapter;

import cysalin.tvremote.rca.R;

/**
 * Lists the apps the Roku reports (GET /query/apps) and launches the tapped one (POST
 * /launch/&lt;id&gt;), both on port 8060 at RemoteFragment.ipAddress.
 */
public class AppsListRoku extends Activity {
    public ListView list;
    public AppInfoAdapter adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch_view);
        list = findViewById(R.id.listView1);

        adapter = new AppInfoAdapter(this, R.layout.list_item_sm);

        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                AppInfo app = (AppInfo) parent.getItemAtPosition(position);
                launchApp(app);
            }
        });
    }

    private static HttpURLConnection open(String path) throws IOException {
        URL url = new URL("http://" + RemoteFragment.ipAddress + ":8060/" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Six-second limits on connecting and reading. A TV that does not answer ends the request
        // with an exception, caught in the calling thread.
        connection.setConnectTimeout(6000);
        connection.setReadTimeout(6000);
        return connection;
    }

    // Asks the Roku for its apps on a background thread and shows them on the main thread.
    private void loadApps() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = open("query/apps");
                    // The stream is read in full before disconnect. apps is effectively final, so
                    // the UI runnable can capture it.
                    List<AppInfo> apps = readApps(connection.getInputStream());
                    connection.disconnect();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Clears first, so a repeated load replaces the list instead of
                            // appending to it.
                            adapter.clear();
                            adapter.addAll(apps);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // The launch is a POST with an empty body, sent on a background thread.
    private void launchApp(final AppInfo app) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = open("launch/" + app.getId());
                    connection.setRequestMethod("POST");
                    // With setDoOutput and an output stream closed at once, the POST carries an
                    // empty body. getResponseCode blocks until the TV answers, and its code is not
                    // used.
                    connection.setDoOutput(true);
                    connection.getOutputStream().close();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // Each <app id="..."> element of the answer gives one entry, named by its text.
    private static List<AppInfo> readApps(InputStream input) throws Exception {
        List<AppInfo> apps = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(input, "UTF-8");
        // nextText() moves past the app's text to its end tag, so the following next() continues
        // after that element.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("app")) {
                // A missing id attribute gives a null id.
                AppInfo app = new AppInfo(parser.getAttributeValue(null, "id"));
                app.setName(parser.nextText());
                apps.add(app);
            }
        }
        return apps;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Emptied on pause, so a return to the screen shows only the fresh answer.
        adapter.clear();
    }

    @Override
    public void onResume() {
        // Loads on every resume, including the first one after onCreate.
        loadApps();
        super.onResume();
    }
}
