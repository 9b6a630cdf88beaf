/*
 * Enum whose constants each carry an android.view.KeyEvent key code, read through getCode(), for
 * the key a remote button sends to the TV.
 */
package keys;

import android.view.KeyEvent;

/**
 * The Android TV remote's keys, each with the Android key code sent to the TV.
 */
public enum RemoteKey {
    /**
     * Constant names are button names and can differ from their key code: Enter sends DPAD_CENTER
     * and Exit sends BACK.
     */
    Input(KeyEvent.KEYCODE_TV_INPUT),
    Tv(KeyEvent.KEYCODE_TV),
    Mute(KeyEvent.KEYCODE_VOLUME_MUTE),
    VolumeUp(KeyEvent.KEYCODE_VOLUME_UP),
    VolumeDown(KeyEvent.KEYCODE_VOLUME_DOWN),
    Play(KeyEvent.KEYCODE_MEDIA_PLAY),
    Pause(KeyEvent.KEYCODE_MEDIA_PAUSE),
    Next(KeyEvent.KEYCODE_MEDIA_NEXT),
    Prev(KeyEvent.KEYCODE_MEDIA_PREVIOUS),
    Rewind(KeyEvent.KEYCODE_MEDIA_REWIND),
    Forward(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD),
    Enter(KeyEvent.KEYCODE_DPAD_CENTER),
    Up(KeyEvent.KEYCODE_DPAD_UP),
    Down(KeyEvent.KEYCODE_DPAD_DOWN),
    Left(KeyEvent.KEYCODE_DPAD_LEFT),
    Right(KeyEvent.KEYCODE_DPAD_RIGHT),
    Exit(KeyEvent.KEYCODE_BACK),
    Home(KeyEvent.KEYCODE_HOME),
    Num0(KeyEvent.KEYCODE_0),
    Num1(KeyEvent.KEYCODE_1),
    Num2(KeyEvent.KEYCODE_2),
    Num3(KeyEvent.KEYCODE_3),
    Num4(KeyEvent.KEYCODE_4),
    Num5(KeyEvent.KEYCODE_5),
    Num6(KeyEvent.KEYCODE_6),
    Num7(KeyEvent.KEYCODE_7),
    Num8(KeyEvent.KEYCODE_8),
    Num9(KeyEvent.KEYCODE_9),
    ChannelUp(KeyEvent.KEYCODE_CHANNEL_UP),
    ChannelDown(KeyEvent.KEYCODE_CHANNEL_DOWN),
    TvPower(KeyEvent.KEYCODE_TV_POWER);

    /**
     * Fixed per constant. ordinal() gives the position in the declaration, not this code, so
     * getCode() is what must be sent.
     */
    private final int code;

    RemoteKey(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
