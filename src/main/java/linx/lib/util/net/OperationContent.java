/*
 * Mutable holder for one request: the caller sets the operation and JSON before MultiPostTask
 * runs, and the task then fills either responseContent or exception.
 */
package linx.lib.util.net;

/**
 * Uma requisição de um {@link MultiPostTask}: a operação, o JSON enviado e a resposta ou a
 * exceção.
 */
public class OperationContent {

	private Service.Operation operation;
	private String requestContent;
	private String responseContent;
	private Exception exception;

	public Service.Operation getOperation() {
		return operation;
	}

	public void setOperation(Service.Operation operation) {
		this.operation = operation;
	}

	public String getRequestContent() {
		return requestContent;
	}

	public void setRequestContent(String requestContent) {
		this.requestContent = requestContent;
	}

	public String getResponseContent() {
		return responseContent;
	}

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}

	public Exception getException() {
		return exception;
	}

	/**
	 * When the post throws, only this is set and responseContent keeps its previous value,
	 * normally null.
	 */
	public void setException(Exception exception) {
		this.exception = exception;
	}
}
