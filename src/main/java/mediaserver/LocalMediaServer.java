package mediaserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves one file over HTTP on port 8088 at its absolute path, with the given MIME type, for the TV
 * to fetch. Any other path answers 404.
 */
public class LocalMediaServer extends NanoHTTPD implements MediaSession {
   private final String mimeType;
   private final String path;

   public LocalMediaServer(String mimeType, String path) {
      // The port is fixed at 8088, so the URL given to the TV must use it.
      super(8088);
      this.mimeType = mimeType;
      this.path = path;
   }

   @Override
   public Response serve(IHTTPSession session) {
      File file = new File(this.path);
      // The request URI must equal the file path exactly. A file at /sdcard/a.mp4 is served under
      // that same path on port 8088.
      if (!session.getUri().equals(this.path)) {
         return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
      }

      try {
         // A missing file throws FileNotFoundException, an IOException, and the request answers
         // 404 with its message.
         return newFixedLengthResponse(Response.Status.OK, this.mimeType, new FileInputStream(file), file.length());
      } catch (IOException e) {
         return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, e.getMessage());
      }
   }
}
