package cysalin.tvremote.rca;

import androidx.fragment.app.Fragment;

import app.remote.IrRemoteFragment3;

/**
 * The RCA 42PA30RQ TV remote: the keypad of IrRemoteFragment3.
 */
public class RCA_42PA30RQ extends RCA_TV {

    /**
     * RCA_TV.onCreate calls this to fill the screen on first creation.
     */
    @Override
    protected Fragment keypad() {
        return new IrRemoteFragment3();
    }
}
