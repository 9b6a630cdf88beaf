/*
 * Unchecked exception with no code; since it declares no constructor, only the default one exists.
 */
package app.error;

public class AppRuntimeException extends RuntimeException {
}
