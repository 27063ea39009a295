/*
 * Checked exception with an optional message and an optional wrapped cause.
 */
package xjyb.cn.org.bjca.exception;

public class AlgorithmNotFoundException extends Exception {

	public AlgorithmNotFoundException() {
		super();
	}

	public AlgorithmNotFoundException(String msg) {
		super(msg);
	}

	public AlgorithmNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
