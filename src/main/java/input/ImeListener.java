package input;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;

/**
 * Gives the phone's editor the TV's last editor state: its editor info and its text.
 */
public interface ImeListener {

    /**
     * Both describe the TV's last reported editor, not the phone's own.
     */
    EditorInfo getEditorInfo();

    ExtractedText getExtractedText();
}
