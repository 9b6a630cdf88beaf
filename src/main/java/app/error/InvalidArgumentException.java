/*
 * Service exception whose code is always 1002, with an optional message.
 */
package app.error;

public class InvalidArgumentException extends ServiceException {

	public InvalidArgumentException() {
		super(1002);
	}

	public InvalidArgumentException(String message) {
		super(1002, message);
	}
}
