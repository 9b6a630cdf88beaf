package cysalin.tvremote.rca;

import androidx.fragment.app.Fragment;

import app.remote.IrRemoteFragment2;

/**
 * The RCA DTV box remote: the keypad of IrRemoteFragment2.
 */
public class RCA_DTV_Box extends RCA_TV {

    /**
     * RCA_TV.onCreate calls this to fill the screen on first creation.
     */
    @Override
    protected Fragment keypad() {
        return new IrRemoteFragment2();
    }
}
