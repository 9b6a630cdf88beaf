package cysalin.tvremote.rca;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.remote.IrRemoteFragment;

/**
 * The RCA RLDED3258A-C TV remote: the keypad of IrRemoteFragment, which sends its keys through the IR emitter.
 */
public class RCA_RLDED3258A_C extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IrRemoteFragment()).commit();
        }
    }
}
