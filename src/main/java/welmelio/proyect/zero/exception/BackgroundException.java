package welmelio.proyect.zero.exception;

/**
 * Failure of a method run in the background: its name and the exception it threw.
 */
public class BackgroundException extends Exception {

	private static final long serialVersionUID = 1L;

	private String methodName;
	private Exception exception;

	public BackgroundException(String methodName, Exception exception) {
		super(methodName, exception);
		this.methodName = methodName;
		this.exception = exception;
	}

	public String getMethodName() {
		return methodName;
	}

	public Exception getException() {
		return exception;
	}
}
