/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class ParameterNotSupportException extends Exception {

	public ParameterNotSupportException() {
		super();
	}

	public ParameterNotSupportException(String msg) {
		super(msg);
	}

}
