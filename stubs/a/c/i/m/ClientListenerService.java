// Stand-in for the Android TV remote client's link service: the TV set and its remote protocol
// cannot be had here, so nothing goes over the network. A started and bound service in the app's
// process (LocalBinder.getService()); when a listener is added while no link is up, it takes the
// TV from storage.DeviceStore and reports the link connected and ready to its listeners on the main
// thread (with no stored TV it reports the connection failed). It is the InputBridge the remote
// screen types through: it keeps the keys it is sent where a test can read them, and applies each
// text and edit it is sent to its own copy of the TV's text field. focusEditor, loseLink and retry
// play the TV's side (a text field focused, the link lost, the link being retried).
package a.c.i.m;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import app.obtara.RemoteSession;
import device.DeviceInfo;
import input.ImeEvent;
import input.InputBridge;
import storage.DeviceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ClientListenerService extends Service implements InputBridge {

    public enum ConnectionState { CONNECTED, CONNECTING, DISCONNECTED, NO_CONNECTION }

    /** Each key sent, as {keyCode, action}, in order. */
    public final List<int[]> keys = new ArrayList<>();
    /** The TV's focused text field as the edits left it, its cursor at the start when empty. */
    public Editable text;
    public boolean statusPolling;

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private ConnectionState state = ConnectionState.NO_CONNECTION;
    private RemoteSession session;
    private boolean voiceActive;
    private BaseInputConnection field;

    @Override
    public void onCreate() {
        super.onCreate();
        field = new BaseInputConnection(new View(this), true);
        text = field.getEditable();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (state == ConnectionState.NO_CONNECTION || state == ConnectionState.DISCONNECTED) {
            connect();
        }
    }

    private void connect() {
        DeviceStore.load(this, new DeviceInfo.Callback() {
            @Override
            public void onLoadStarted(DeviceInfo info) {
            }

            @Override
            public void onLoadSucceeded(DeviceInfo info) {
                if (info == null) {
                    onLoadFailed(null);
                    return;
                }
                session = new RemoteSession();
                state = ConnectionState.CONNECTING;
                final RemoteSession connecting = session;
                mainHandler.post(() -> state = ConnectionState.CONNECTED);
                report(listener -> {
                    listener.onConnected(connecting);
                    listener.onReady(connecting);
                });
            }

            @Override
            public void onLoadFailed(Exception e) {
                state = ConnectionState.NO_CONNECTION;
                report(listener -> listener.onConnectionFailed(null));
            }
        });
    }

    // Calls each listener on the main thread, as the link's callbacks arrive there.
    private void report(Consumer<Listener> call) {
        mainHandler.post(() -> {
            for (Listener listener : new ArrayList<>(listeners)) {
                call.accept(listener);
            }
        });
    }

    public void setStatusPolling(boolean polling) {
        statusPolling = polling;
    }

    public ConnectionState getConnectionState() {
        return state;
    }

    /** Ends the session; the listeners hear it disconnected. */
    public void disconnect() {
        final RemoteSession ended = session;
        session = null;
        state = ConnectionState.DISCONNECTED;
        report(listener -> listener.onDisconnected(ended, 0));
    }

    public void sendText(String sent) {
        field.commitText(sent, 1);
    }

    public void clearInput() {
        text.clear();
        Selection.setSelection(text, 0);
    }

    /** Plays the TV focusing a text field described by editorInfo. */
    public void focusEditor(final EditorInfo editorInfo) {
        final ExtractedText extracted = getExtractedText(new ExtractedTextRequest(), 0);
        report(listener -> listener.onEditorState(session, editorInfo, false, extracted));
    }

    /** Plays the TV going away: the link is lost. */
    public void loseLink() {
        state = ConnectionState.NO_CONNECTION;
        report(listener -> listener.onLinkLost(session));
    }

    /** Plays the TV not answering: the link is being retried. */
    public void retry() {
        state = ConnectionState.CONNECTING;
        report(listener -> listener.onRetry(session));
    }

    @Override
    public void commitCompletion(CompletionInfo completion) {
        field.commitText(completion.getText(), 1);
    }

    @Override
    public void commitText(CharSequence committed, int newCursorPosition) {
        field.commitText(committed, newCursorPosition);
    }

    @Override
    public void setComposingText(CharSequence composing, int newCursorPosition) {
        field.setComposingText(composing, newCursorPosition);
    }

    @Override
    public void setComposingRegion(int start, int end) {
        field.setComposingRegion(start, end);
    }

    @Override
    public void deleteSurroundingText(int beforeLength, int afterLength) {
        field.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        return field.getCursorCapsMode(reqModes);
    }

    @Override
    public void performEditorAction(int editorAction) {
    }

    @Override
    public void beginBatchEdit() {
        field.beginBatchEdit();
    }

    @Override
    public void endBatchEdit() {
        field.endBatchEdit();
    }

    @Override
    public void finishComposingText() {
        field.finishComposingText();
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        return field.getSelectedText(flags);
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        return field.getTextBeforeCursor(n, flags);
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        return field.getTextAfterCursor(n, flags);
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        ExtractedText extracted = new ExtractedText();
        extracted.text = text.toString();
        extracted.selectionStart = Selection.getSelectionStart(text);
        extracted.selectionEnd = Selection.getSelectionEnd(text);
        return extracted;
    }

    @Override
    public void setSelection(int start, int end) {
        field.setSelection(start, end);
    }

    @Override
    public void sendKey(int keyCode, int action) {
        keys.add(new int[] {keyCode, action});
    }

    @Override
    public void requestCursorUpdates(int cursorUpdateMode) {
    }

    @Override
    public boolean isVoiceActive() {
        return voiceActive;
    }

    @Override
    public void startVoice() {
        voiceActive = true;
    }

    @Override
    public void stopVoice() {
        voiceActive = false;
    }

    public class LocalBinder extends Binder {
        public ClientListenerService getService() {
            return ClientListenerService.this;
        }
    }

    public interface Listener {
        void onConnected(RemoteSession remote);

        void onDisconnected(RemoteSession remote, int reason);

        void onReady(RemoteSession remote);

        void onCompletionsUpdated(RemoteSession remote, CompletionInfo[] completions);

        void onEditorState(RemoteSession remote, EditorInfo editorInfo, boolean cleared, ExtractedText extractedText);

        void onFocusChanged(RemoteSession remote, boolean focused);

        void onSoundLevel(RemoteSession remote, int level);

        void onKeyboardShown(RemoteSession remote);

        void onKeyboardHidden(RemoteSession remote);

        void onRemoteInfo(RemoteSession remote, ImeEvent ev);

        void onDataReceived(RemoteSession remote, String type, Map ints, byte[] data);

        void onRequestInput(RemoteSession remote);

        void onStateChanged(RemoteSession remote);

        void onRemoteStatus(RemoteSession remote, int status);

        void onRemoteBundle(RemoteSession remote, int status, Bundle extras);

        void onError(RemoteSession remote, Exception e);

        void onRetry(RemoteSession remote);

        void onLinkLost(RemoteSession remote);

        void onConnectionFailed(RemoteSession remote);

        void onServiceDisconnected();
    }
}
