/*
 * Unchecked exception carrying an integer code, settable by constructor or left at zero, with no
 * message.
 */
package app.error;

public class CodedRuntimeException extends RuntimeException {
	private final int code ;

	public CodedRuntimeException(int code) {
		this.code = code ;
	}

	public int getCode() {
		return code ;
	}

	public CodedRuntimeException() {
		code = 0 ;
	}
}
