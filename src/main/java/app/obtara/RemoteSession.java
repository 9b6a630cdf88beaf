package app.obtara;

/**
 * One remote session with an Android TV set: the link service hands it to each listener callback.
 */
public class RemoteSession {
}
