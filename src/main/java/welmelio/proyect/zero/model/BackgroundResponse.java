package welmelio.proyect.zero.model;

/**
 * Result of a method run in the background: its name and what it returned (boxed).
 */
public class BackgroundResponse {

	private String methodName;
	private Object data;

	public BackgroundResponse(String methodName, Object data) {
		this.methodName = methodName;
		this.data = data;
	}

	public String getMethodName() {
		return methodName;
	}

	public Object getData() {
		return data;
	}
}
