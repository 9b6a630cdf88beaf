/*
 * Inflates an address field and a text field and fills the address from DeviceStore. The host
 * activity, taken as Listener on attach, gets the typed address when Connect is clicked and the
 * typed text when Send is clicked. onResume and onPause tell the host when the fields become
 * visible and when they are hidden.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.roku.remote.R;
import device.DeviceInfo;
import storage.DeviceStore;

/**
 * Where the user gives the Android TV set to connect to (its address, the stored one filled in),
 * and text to send to it once connected. The attached activity is the Listener.
 */
public class InputFragment extends Fragment {

    private Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement Listener.
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.android_tv_input, container, false);
        final EditText addressInput = view.findViewById(R.id.tvAddressInput);
        final EditText textInput = view.findViewById(R.id.tvTextInput);
        // DeviceStore.load calls this callback at once on the same thread, so the field is filled
        // before the view is returned. A null info means no host is stored, and the field stays as
        // inflated.
        DeviceStore.load(requireContext(), new DeviceInfo.Callback() {
            @Override
            public void onLoadStarted(DeviceInfo info) {
            }

            @Override
            public void onLoadSucceeded(DeviceInfo info) {
                if (info != null) {
                    addressInput.setText(info.getHost());
                }
            }

            @Override
            public void onLoadFailed(Exception e) {
            }
        });
        view.findViewById(R.id.tvConnectButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is trimmed but not checked: ' tv ' becomes 'tv', and an empty field
                // is passed on as a DeviceInfo with an empty host.
                listener.onDeviceSelected(new DeviceInfo(addressInput.getText().toString().trim()));
            }
        });
        view.findViewById(R.id.tvSendTextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, untrimmed, and it may be empty.
                listener.onTextSubmitted(textInput.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on each resume, with onInputDismissed on each pause, so the host hears shown and
        // dismissed in pairs, also when the activity is recreated or left.
        listener.onInputShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        listener.onInputDismissed();
    }

    public interface Listener {

        void onDeviceSelected(DeviceInfo info);

        void onTextSubmitted(String text);

        void onInputShown();

        void onInputDismissed();
    }
}
