package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.roku.remote.R;

/**
 * Shows the state of the link to the TV while it is being made.
 */
public class RemoteFragment extends Fragment {

    // The activity's state numbers this fragment tells apart.
    private static final int STATE_CONNECTED = 1;
    /**
     * Any other number, including an unknown one, shows not connected.
     */
    private static final int STATE_CONNECTING = 2;

    private TextView stateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.android_tv_state, container, false);
        stateView = view.findViewById(R.id.tvStateText);
        return view;
    }

    /**
     * Call this only after onCreateView, because stateView is null before then.
     */
    public void setConnectionState(int state) {
        if (state == STATE_CONNECTED) {
            stateView.setText(R.string.android_tv_connected);
        } else if (state == STATE_CONNECTING) {
            stateView.setText(R.string.android_tv_connecting);
        } else {
            stateView.setText(R.string.android_tv_not_connected);
        }
    }
}
