package remote;

/**
 * Roku external-control key names, sent as the last part of POST /keypress/&lt;name&gt;. LIT_ is the
 * prefix of a typed character (Lit_a).
 */
public enum RemoteKey {
    POWER_OFF("PowerOff"),
    INPUTTUNER("InputTuner"),
    INPUTAV1("InputAV1"),
    INPUTHDMI1("InputHDMI1"),
    INPUTHDMI2("InputHDMI2"),
    INPUTHDMI3("InputHDMI3"),
    INPUTHDMI4("InputHDMI4"),
    BACK("Back"),
    UP("Up"),
    HOME("Home"),
    LEFT("Left"),
    SELECT("Select"),
    RIGHT("Right"),
    /**
     * The code string is what gets sent, not the constant's name.
     */
    INTANT_REPLAY("InstantReplay"),
    DOWN("Down"),
    INFO("Info"),
    REV("Rev"),
    PLAY("Play"),
    FWD("Fwd"),
    VOLUME_UP("VolumeUp"),
    VOLUME_DOWN("VolumeDown"),
    VOLUME_MUTE("VolumeMute"),
    CHANNELDOWN("ChannelDown"),
    CHANNELUP("ChannelUp"),
    BACKSPACE("Backspace"),
    /**
     * This is only a prefix, with the character appended: Lit_ plus a gives Lit_a.
     */
    LIT_("Lit_");

    private final String code;

    RemoteKey(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
