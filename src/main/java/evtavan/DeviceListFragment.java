/*
 * Lists discovered TVs and hands the tapped one to the hosting activity. Creating the view
 * requests permissions, publishes the list, progress bar, empty view and adapter in static fields,
 * and starts an SSDP scan; TvDevice later fills those fields from the main thread. A tap stores
 * the address in selectedIp, logs analytics, hides the list container and calls connectSocket.
 */
package evtavan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.obtara.PermissionHelper;
import app.obtara.R;
import app.roku.remote.SamsungRemoteActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.DatagramSocket;

public class DeviceListFragment extends Fragment {
    public static TextView emptyView;
    public static ProgressBar progressBar;
    public static String selectedIp;
    /**
     * Replaced by a new empty adapter each time the view is created; TvDevice appends found
     * devices to whichever one is current.
     */
    public static DeviceDetailAdapter deviceAdapter;
    public static ListView listView;
    FirebaseAnalytics analytics;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PermissionHelper.requestPermission(requireContext());
        analytics = FirebaseAnalytics.getInstance(requireContext());
        View view = inflater.inflate(R.layout.fragment_layout, container, false);
        FrameLayout lyt = view.findViewById(R.id.lyt_v);
        listView = view.findViewById(R.id.device_i);
        progressBar = view.findViewById(R.id.progress);
        progressBar.setIndeterminate(true);
        emptyView = view.findViewById(R.id.samsung_device_empty);
        // Created before the scan starts, so the adapter exists when the first result is posted to
        // the main thread.
        deviceAdapter = new DeviceDetailAdapter(requireContext(), R.layout.device_list);
        SsdpScanner scanner = new SsdpScanner();
        scanner.startDiscovery(requireActivity());

        /*Get Clicked Listed Details*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TvDevice device = (TvDevice) adapterView.getItemAtPosition(i);
                selectedIp = device.getIp();
                Bundle devicename = new Bundle();
                // String.valueOf uses TvDevice.toString, so the item ID and the user property both
                // carry the IP address, not the name.
                devicename.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(device));
                analytics.setUserProperty("Samsung_TV_Name", String.valueOf(device));
                analytics.logEvent("Samsung_TV_Listed", devicename);
                lyt.setVisibility(View.GONE);
                listView.clearChoices();
                ((SamsungRemoteActivity) requireActivity()).connectSocket();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Closing the shared socket also makes a receive still blocked in the scan thread throw,
        // ending that scan early.
        DatagramSocket socket = SsdpScanner.socket;
        if (socket != null) {
            socket.close();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
