package device;

/**
 * Build switches of the remote.
 */
public final class BuildFlags {

    // When set, a cut or paste in the phone's editor is not copied to the TV.
    public static boolean pasteBlocked = false;
}
