package model;

/**
 * The outcome of asking the TV to play or show media: whether it started, a status code and a
 * message.
 */
public class LaunchResult {
   public final boolean success;
   /**
    * All three fields are fixed at construction and are read directly.
    */
   public final int code;
   public final String message;

   public LaunchResult(boolean success, int code, String message) {
      this.success = success;
      this.code = code;
      this.message = message;
   }
}
