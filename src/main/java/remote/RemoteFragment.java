package remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.movilizado.utrc.R;

/**
 * The Roku picker shown over the remote: the user gives the Roku's address, which every key of
 * RCA_Roku_TV is then sent to, and the picker hides.
 */
public class RemoteFragment extends Fragment {
    /**
     * Static and null until an address is entered. The Roku screens build their URLs from it.
     */
    public static String ipAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roku_picker, container, false);
        EditText addressInput = view.findViewById(R.id.roku_address);
        Button connectButton = view.findViewById(R.id.roku_connect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = addressInput.getText().toString().trim();
                // An empty field leaves the picker shown and keeps the earlier address.
                if (!address.equals("")) {
                    ipAddress = address;
                    // This hides the whole picker view, and nothing here shows it again.
                    view.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }
}
