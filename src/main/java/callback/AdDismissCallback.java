package callback;

import androidx.activity.OnBackPressedCallback;

/**
 * Back-press callback of the remote screens: a back press calls onBack().
 */
public abstract class AdDismissCallback extends OnBackPressedCallback {

    /**
     * Pass false to leave back presses to the system until setEnabled(true) is called.
     */
    public AdDismissCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public void handleOnBackPressed() {
        onBack();
    }

    public abstract void onBack();
}
