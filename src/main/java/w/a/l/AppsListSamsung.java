/*
 * Each onResume opens a WebSocket to SamsungRemoteActivity.wsUrl with the token stored under
 * 'token', and once it is open, asks the TV for its installed apps. The answer replaces both apps
 * and the adapter's names on the main thread, so row i of the list is entry i of apps. A tap looks
 * up the app at its position and sends a launch event over the open socket. onPause closes the
 * socket and empties the list.
 */
package w.a.l;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;

import app.roku.remote.SamsungRemoteActivity;

import cysalin.tvremote.rca.R;

/**
 * Lists the apps installed on the Samsung TV, asked for over the remote's secure WebSocket channel
 * with the saved token, and launches the tapped one.
 */
public class AppsListSamsung extends Activity {
    public ListView list;
    public ArrayAdapter<String> adapter;
    /**
     * Entry i holds the app shown at row i. It stays empty until the first answer arrives.
     */
    JSONArray apps = new JSONArray();
    /**
     * A new client is made on each resume, and the current one is closed on pause.
     */
    WebSocketClient socket;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch_view);
        list = findViewById(R.id.listView1);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);

        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                try {
                    // getJSONObject throws JSONException for a position outside apps, and that
                    // exception is caught and printed below.
                    JSONObject app = apps.getJSONObject(position);
                    // Apps of type 2 open by deep link, the others by a native launch.
                    JSONObject data = new JSONObject().put("appId", app.getString("appId"))
                            .put("action_type", app.optInt("app_type") == 2 ? "DEEP_LINK" : "NATIVE_LAUNCH");
                    // For appId 'x' of type 2, the message is method ms.channel.emit with params
                    // event ed.apps.launch, to host, and data holding appId x and action_type
                    // DEEP_LINK.
                    socket.send(emit("ed.apps.launch", data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // An event for the TV itself on the remote control channel; a null data is left out.
    private String emit(String event, JSONObject data) throws JSONException {
        JSONObject params = new JSONObject().put("event", event).put("to", "host").put("data", data);
        return new JSONObject().put("method", "ms.channel.emit").put("params", params).toString();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null when onResume could not build the URI.
        if (socket != null)
            socket.close();
        // The list is emptied on pause and asked for again in onResume.
        adapter.clear();
    }

    @Override
    public void onResume() {
        // Null when no token has been stored. The value is appended to the URL as it is.
        String token = PreferenceManager.getDefaultSharedPreferences(this).getString("token", null);
        try {
            // The URI is wsUrl followed by '&token=' and the token, which assumes wsUrl already
            // carries a query string.
            socket = new WebSocketClient(new URI(SamsungRemoteActivity.wsUrl + "&token=" + token)) {

                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    try {
                        // The request goes out from onOpen, after the handshake, because send
                        // fails on a socket that is not open yet.
                        send(emit("ed.installedApp.get", null));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMessage(String message) {
                    try {
                        JSONObject answer = new JSONObject(message);
                        // Other events are ignored. A message without an event field throws
                        // JSONException, which is caught below.
                        if (answer.getString("event").equals("ed.installedApp.get")) {
                            // The app array sits under data.data of the answer.
                            JSONArray installed = answer.getJSONObject("data").getJSONArray("data");
                            // onMessage runs on the client's own thread, so apps and the adapter
                            // are changed on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Replaces the list, so a repeated answer adds no duplicates.
                                    apps = installed;
                                    adapter.clear();
                                    for (int i = 0; i < installed.length(); i++) {
                                        // optString gives an empty name when the field is missing,
                                        // so the row still exists and positions stay aligned with
                                        // apps.
                                        adapter.add(installed.optJSONObject(i).optString("name"));
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClose(int i, String s, boolean b) {
                }

                @Override
                public void onError(Exception e) {
                    // Errors are only logged, and the list stays as it was.
                    Log.d("onError", e.toString());
                }
            };
            // The remote's own socket factory, which accepts the certificate the TV presents.
            socket.setSocketFactory(SamsungRemoteActivity.sslSocketFactory);
            // connect() returns at once and connects on the client's own thread, where the
            // callbacks above then run.
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        super.onResume();
    }
}
