/*
 * Inflates a two-button panel whose clicks go to the host activity, which is cast to Listener on
 * attach. Either button first disables both, so one choice is reported per answer. The host calls
 * reset() to accept another answer.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.roku.remote.R;

/**
 * Shown while the link to the TV is being retried: the user disconnects or keeps waiting. An
 * answer disables both buttons until reset(). The attached activity is the Listener.
 */
public class DisconnectFragment extends Fragment {

    private Listener listener;
    private Button disconnectButton;
    private Button cancelButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement Listener.
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.android_tv_disconnect, container, false);
        disconnectButton = view.findViewById(R.id.tvDisconnectButton);
        cancelButton = view.findViewById(R.id.tvKeepTryingButton);
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled before the callback, so a second tap while the host
                // handles the first cannot report again.
                setButtonsEnabled(false);
                listener.onDisconnectRequested();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonsEnabled(false);
                listener.onDisconnectCancelled();
            }
        });
        return view;
    }

    /** Makes the buttons answerable again. */
    public void reset() {
        // The buttons are set in onCreateView, so reset() called before the view exists would hit
        // null fields.
        setButtonsEnabled(true);
    }

    private void setButtonsEnabled(boolean enabled) {
        disconnectButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
    }

    public interface Listener {

        void onDisconnectRequested();

        void onDisconnectCancelled();
    }
}
