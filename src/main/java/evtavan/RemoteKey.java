package evtavan;

/**
 * Maps remote buttons to the key code strings sent to the TV. Several constants share a code, so a
 * code does not identify a single constant.
 */
public enum RemoteKey {

    /**
     * Number 1 Key
     */
    Num1("KEY_1"),

    /**
     * Number 2 Key
     */
    Num2("KEY_2"),

    /**
     * Number 3 Key
     */
    Num3("KEY_3"),

    /**
     * Number 4 Key
     */
    Num4("KEY_4"),

    /**
     * Number 5 Key
     */
    Num5("KEY_5"),

    /**
     * Number 6 Key
     */
    Num6("KEY_6"),

    /**
     * Number 7 Key
     */
    Num7("KEY_7"),

    /**
     * Number 8 Key
     */
    Num8("KEY_8"),

    /**
     * Number 9 Key
     */
    Num9("KEY_9"),

    /**
     * Number 0 Key
     */
    Num0("KEY_0"),

    /**
     * Sends the same code as ChannelDown.
     */
    buttonDown3d("KEY_PANNEL_CHDOWN"),

    /**
     * Shares its code with button_123; both send the same key.
     */
    button_CHList("KEY_MORE"),


    button_123("KEY_MORE"),


    /**
     * Enter Key
     */
    Enter("KEY_ENTER"),

    /**
     * Guide Key
     */
    Guide("KEY_GUIDE"),

    /**
     * Channel Up Key
     */
    ChannelUp("KEY_CHUP"),

    /**
     * Channel Down Key
     */
    ChannelDown("KEY_CHDOWN"),

    /**
     * Volume Up Key
     */
    VolumeUp("KEY_VOLUP"),

    /**
     * Volume Down Key
     */
    VolumeDown("KEY_VOLDOWN"),

    /**
     * Mute Key
     */
    Mute("KEY_MUTE"),

    /**
     * Power Key
     */
    TvPower("KEY_POWER"),

    /**
     * TV Shortcut Key
     */
    Tv("KEY_DTV"),

    /**
     * Source Key
     */
    Source("KEY_SOURCE"),

    /**
     * TV Input Key
     */
    TvInput("KEY_DTV"),

    /**
     * Power Off Key
     */
    PowerOff("KEY_POWEROFF"),

    /**
     * Right Direction Key
     */
    Right("KEY_RIGHT"),

    /**
     * Left Direction Key
     */
    Left("KEY_LEFT"),

    /**
     * Tools Key
     */
    Tools("KEY_TOOLS"),

    /**
     * Home Key
     */
    Home("KEY_HOME"),

    /**
     * Exit Key
     */
    Exit("KEY_RETURN"),

    /**
     * Confirm Key
     */
    Confirm("KEY_ENTER"),

    /**
     * Up Direction Key
     */
    Up("KEY_UP"),

    /**
     * Down Direction Key
     */
    Down("KEY_DOWN"),

    /**
     * Stop Key
     */
    Stop("KEY_STOP"),

    /**
     * Pause Key
     */
    Pause("KEY_PAUSE"),

    /**
     * Play Key
     */
    Play("KEY_PLAY"),

    /**
     * Rewind Key
     */
    Rewind("KEY_REWIND"),

    /**
     * Forward Key
     */
    Forward("KEY_FF"),

    /**
     * Rec Key
     */
    Rec("KEY_REC"),

    /**
     * Return Key
     */
    Return("KEY_RETURN"),

    /**
     * Blue Key
     */
    Blue("KEY_BLUE"),

    /**
     * Red Key
     */
    Red("KEY_RED"),

    /**
     * Green Key
     */
    Green("KEY_GREEN"),

    /**
     * Yellow Key
     */
    Yellow("KEY_YELLOW"),

    /**
     * Previous Key
     */
    Prev("KEY_PREVIOUS"),


    /**
     * Next Key
     */
    Next("KEY_NEXT"),


    /**
     * DPAD Center Key
     */
    DpadCenter("KEY_ENTER"),

    /**
     * Cursor Up Key
     */
    CursorUp("KEY_UP"),

    /**
     * Cursor Down Key
     */
    CursorDown("KEY_DOWN"),

    /**
     * Cursor Left Key
     */
    CursorLeft("KEY_LEFT"),

    /**
     * Cursor Right Key
     */
    CursorRight("KEY_RIGHT"),

    /**
     * HDMI Source key
     */
    HdmiSource("KEY_HDMI"),

    /**
     * MENU Key
     */
    Menu("KEY_MENU");

    /**
     * Set once per constant; getKeyCode returns it unchanged.
     */
    private final String keyCode;

    /**
     * Key Constructor
     *
     * @param keyCode key code
     */
    RemoteKey(String keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * Get Key Code
     *
     * @return key code for specific key
     */
    public String getKeyCode() {
        return keyCode;
    }
}
