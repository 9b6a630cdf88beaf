package cysalin.tvremote.rca;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.remote.IrRemoteFragment4;

/**
 * The RCA TV remote: the keypad of IrRemoteFragment4, which sends its keys through the IR emitter.
 */
public class RCA_TV extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IrRemoteFragment4()).commit();
        }
    }
}
