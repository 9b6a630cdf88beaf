package cysalin.tvremote.rca;

import androidx.fragment.app.Fragment;

import app.remote.IrRemoteFragment;

/**
 * The RCA RLDED3258A TV remote: the keypad of IrRemoteFragment.
 */
public class RCA_RLDED3258A extends RCA_TV {

    /**
     * RCA_RLDED3258A_C uses this unchanged, since it overrides nothing.
     */
    @Override
    protected Fragment keypad() {
        return new IrRemoteFragment();
    }
}
