package input;

import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

/**
 * The remote's side of text and key input: the phone's editor hands each input connection call
 * here, and the TV applies it to its focused text field. Voice input is started and stopped here too.
 */
public interface InputBridge {

    /**
     * Each method is named after the InputConnection call of the phone's editor that it carries to
     * the TV's focused text field.
     */
    void commitCompletion(CompletionInfo text);

    void commitText(CharSequence text, int newCursorPosition);

    void setComposingText(CharSequence text, int newCursorPosition);

    void setComposingRegion(int start, int end);

    void deleteSurroundingText(int beforeLength, int afterLength);

    int getCursorCapsMode(int reqModes);

    void performEditorAction(int editorAction);

    void beginBatchEdit();

    void endBatchEdit();

    void finishComposingText();

    CharSequence getSelectedText(int flags);

    CharSequence getTextBeforeCursor(int n, int flags);

    CharSequence getTextAfterCursor(int n, int flags);

    ExtractedText getExtractedText(ExtractedTextRequest request, int flags);

    void setSelection(int start, int end);

    void sendKey(int keyCode, int action);

    void requestCursorUpdates(int cursorUpdateMode);

    /**
     * Voice input is controlled through the same bridge as text, separately from the editor calls
     * above.
     */
    boolean isVoiceActive();

    void startVoice();

    void stopVoice();
}
