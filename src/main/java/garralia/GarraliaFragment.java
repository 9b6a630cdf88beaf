/*
 * Screen for choosing a TV to control. When the view is created it reads a saved URL from
 * preferences and offers it as a one-tap choice. It also starts SSDP discovery, which fills the
 * static deviceAdapter, and lets the user type a URL. Each choice stores the address in the static
 * selectedUrl, hides the selection card and calls connect() on the hosting RemoteControlActivity.
 * The list and typed-URL paths also write the address back to preferences.
 */
package garralia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.obtara.PermissionHelper;
import app.roku.remote.RemoteControlActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GarraliaFragment extends Fragment {
    /**
     * These are static so Device's main-thread callback can reach them. Each onCreateView
     * overwrites them with the widgets of the newest view.
     */
    public static ListView deviceList;
    public static DeviceAdapter deviceAdapter;
    public static TextView statusText, titleText, infoText;
    public static ProgressBar progressBar;
    public static EditText urlInput;
    /**
     * selectedUrl is set just before every connect() call on the three choice paths.
     */
    public static String savedUrl, selectedUrl;
    public static String savedDevice;
    public static Button saveButton;
    public static LinearLayout deviceLayout;
    FirebaseAnalytics analytics;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("garralia_saved_device", Context.MODE_PRIVATE);
        SharedPreferences prefs = getActivity().getSharedPreferences("garralia_url", Context.MODE_PRIVATE);
        savedDevice = sharedPreferences.getString("garralia_device", "");
        // Read once per view creation, and an empty string when nothing was saved.
        savedUrl = prefs.getString("garralia_url_string", "");
        PermissionHelper.requestPermission(getContext());
        analytics = FirebaseAnalytics.getInstance(getContext());
        View view = inflater.inflate(R.layout.vzfragment, container, false);
        FrameLayout layout = view.findViewById(R.id.selection_card);
        deviceList = view.findViewById(R.id.device_list);
        progressBar = view.findViewById(R.id.progressBar);

        progressBar.setIndeterminate(true);

        infoText = view.findViewById(R.id.search_info);
        titleText = view.findViewById(R.id.selection_title);
        urlInput = view.findViewById(R.id.url_input);
        saveButton = view.findViewById(R.id.save_button);


        // Typed text is used to connect only when it is non-empty, but it is saved even when
        // empty, which replaces any earlier saved URL.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedUrl = String.valueOf(urlInput.getText());
                if (!selectedUrl.equals("")) {
                    layout.setVisibility(View.GONE);
                    ((RemoteControlActivity) getActivity()).connect();
                }
                GarraliaFragment.deviceList.clearChoices();
                if (GarraliaFragment.this.getActivity() == null) {
                    return;
                }
                SharedPreferences.Editor edit = GarraliaFragment.this.getActivity().getSharedPreferences("garralia_url", Context.MODE_PRIVATE).edit();
                edit.putString("garralia_url_string", selectedUrl);
                edit.apply();

            }
        });

        statusText = view.findViewById(R.id.status_text);
        deviceLayout = view.findViewById(R.id.saved_device_layout);
        TextView savedDeviceName = view.findViewById(R.id.saved_device_name);
        TextView savedDeviceUrl = view.findViewById(R.id.saved_device_url);

        // The saved row appears only for a non-empty saved URL. The progress bar is shown here
        // too, and Device hides it again once a matching TV is listed.
        if (!(savedUrl == null) && !savedUrl.equals("")) {
            deviceLayout.setVisibility(View.VISIBLE);
            savedDeviceUrl.setText(savedUrl);

            progressBar.setVisibility(View.VISIBLE);
            // Tapping the saved name reuses savedUrl and does not write preferences again.
            savedDeviceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GarraliaFragment.selectedUrl = GarraliaFragment.savedUrl;
                    layout.setVisibility(View.GONE);
                    ((RemoteControlActivity) getActivity()).connect();
                }
            });
        }

        // A new adapter is created on each view creation, so results from an earlier discovery are
        // not carried over.
        deviceAdapter = new DeviceAdapter(getContext(), R.layout.vztileview);
        deviceList.setAdapter(deviceAdapter);
        // Discovery runs on its own thread. Results reach deviceAdapter through Device, not
        // through this object.
        SsdpDiscovery discovery = new SsdpDiscovery();
        discovery.startDiscovery(getActivity());
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The device's ip, not its LOCATION URL, becomes the selected address, and it is
                // saved the same way as a typed URL.
                selectedUrl = ((Device) parent.getItemAtPosition(position)).getIp();
                layout.setVisibility(View.GONE);
                ((RemoteControlActivity) getActivity()).connect();
                GarraliaFragment.deviceList.clearChoices();
                if (GarraliaFragment.this.getActivity() == null) {
                    return;
                }
                SharedPreferences.Editor edit = GarraliaFragment.this.getActivity().getSharedPreferences("garralia_url", Context.MODE_PRIVATE).edit();
                edit.putString("garralia_url_string", selectedUrl);
                edit.apply();
            }
        });


        return view;
    }

    @Override
    public void onDestroy() {
        // Closing the shared socket ends a discovery still blocked in receive(). The receive then
        // throws on the discovery thread.
        if (SsdpDiscovery.socket != null) {
            SsdpDiscovery.socket.close();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
