/*
 * Service exception with code 1002 (the same as InvalidArgumentException) that always takes a
 * message.
 */
package app.error;

public class InvalidDataException extends ServiceException {
	public InvalidDataException(String message) {
		super(1002, message);
	}
}
