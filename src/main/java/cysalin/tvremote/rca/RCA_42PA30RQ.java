package cysalin.tvremote.rca;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.remote.IrRemoteFragment3;

/**
 * The RCA 42PA30RQ TV remote: the keypad of IrRemoteFragment3, which sends its keys through the IR emitter.
 */
public class RCA_42PA30RQ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IrRemoteFragment3()).commit();
        }
    }
}
