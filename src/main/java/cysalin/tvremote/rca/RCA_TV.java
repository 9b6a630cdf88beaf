package cysalin.tvremote.rca;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.remote.IrRemoteFragment4;

/**
 * The RCA TV remote: the keypad of IrRemoteFragment4, which sends its keys through the IR emitter.
 * The other model screens show their own keypad the same way.
 */
public class RCA_TV extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore, the fragment manager brings the keypad back on its own. Adding it again
        // would stack a second keypad.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, keypad()).commit();
        }
    }

    /**
     * Subclasses override this to show their own model's keypad in the same place.
     */
    protected Fragment keypad() {
        return new IrRemoteFragment4();
    }
}
