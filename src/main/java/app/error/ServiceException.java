/*
 * Checked base exception whose integer code is set once by each constructor, alongside an optional
 * message or cause.
 */
package app.error;

public class ServiceException extends Exception {
	private final int code;

	public ServiceException(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public ServiceException(int code, String message) {
		super(message);
		this.code = code;
	}

	/**
	 * The inherited message becomes the cause's toString text, or null when the cause is null.
	 */
	public ServiceException(int code, Throwable cause) {
		super(cause);
		this.code = code;
	}
}
