package mediaserver;

/**
 * A media file being served to the TV; stop() ends serving it.
 */
public interface MediaSession {
   /**
    * For LocalMediaServer this is NanoHTTPD's stop(), which closes its listening socket.
    */
   void stop();
}
