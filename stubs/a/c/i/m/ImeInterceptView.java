// Stand-in for the Android TV remote client's intercepting editor: an EditText whose input
// connection applies each edit to the view's own text and hands every call to its Interceptor,
// whose answer the keyboard gets. The editor info set is the TV field's, shown to the keyboard.
package a.c.i.m;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ImeInterceptView extends EditText {

    private Interceptor interceptor;
    private EditorInfo editorInfo;

    public ImeInterceptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setEditorInfo(EditorInfo editorInfo) {
        this.editorInfo = editorInfo;
    }

    /** Takes the focus and opens the keyboard on a new input connection. */
    public void startInput() {
        requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.restartInput(this);
        inputMethodManager.showSoftInput(this, 0);
    }

    /** Closes the keyboard and ends composing; the text stays. */
    public void resetState() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        clearComposingText();
        clearFocus();
    }

    public void setCompletions(CompletionInfo[] completions) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.displayCompletions(this, completions);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection local = super.onCreateInputConnection(outAttrs);
        if (editorInfo != null) {
            if (editorInfo.inputType != InputType.TYPE_NULL) {
                outAttrs.inputType = editorInfo.inputType;
            }
            outAttrs.imeOptions = editorInfo.imeOptions;
        }
        return new InterceptingConnection(local);
    }

    /** Every call goes to the interceptor; the edits are applied to the view's own text first. */
    private class InterceptingConnection extends InputConnectionWrapper {
        private final InputConnection local;

        InterceptingConnection(InputConnection local) {
            super(interceptor, true);
            this.local = local;
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            local.commitText(text, newCursorPosition);
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean commitCompletion(CompletionInfo text) {
            local.commitCompletion(text);
            return super.commitCompletion(text);
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            local.setComposingText(text, newCursorPosition);
            return super.setComposingText(text, newCursorPosition);
        }

        @Override
        public boolean setComposingRegion(int start, int end) {
            local.setComposingRegion(start, end);
            return super.setComposingRegion(start, end);
        }

        @Override
        public boolean finishComposingText() {
            local.finishComposingText();
            return super.finishComposingText();
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            local.deleteSurroundingText(beforeLength, afterLength);
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean setSelection(int start, int end) {
            local.setSelection(start, end);
            return super.setSelection(start, end);
        }

        @Override
        public boolean performContextMenuAction(int id) {
            local.performContextMenuAction(id);
            return super.performContextMenuAction(id);
        }
    }

    public interface Interceptor extends InputConnection {
    }
}
