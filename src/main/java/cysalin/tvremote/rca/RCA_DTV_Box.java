package cysalin.tvremote.rca;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.remote.IrRemoteFragment2;

/**
 * The RCA DTV box remote: the keypad of IrRemoteFragment2, which sends its keys through the IR emitter.
 */
public class RCA_DTV_Box extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IrRemoteFragment2()).commit();
        }
    }
}
