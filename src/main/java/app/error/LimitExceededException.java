/*
 * Service exception with code 1009 that also records a numeric limit, with an optional message.
 */
package app.error;

public class LimitExceededException extends ServiceException {
	private final int limit;

	/**
	 * The superclass gets only the code, so the message stays null.
	 */
	public LimitExceededException(int limit) {
		super(1009);
		this.limit = limit;
	}

	public int getLimit() {
		return limit;
	}

	public LimitExceededException(String message, int limit) {
		super(1009, message);
		this.limit = limit;
	}

	/**
	 * Without a limit, getLimit reports Integer.MAX_VALUE.
	 */
	public LimitExceededException(String message) {
		this(message, Integer.MAX_VALUE);
	}
}
