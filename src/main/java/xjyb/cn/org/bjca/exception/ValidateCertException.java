/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class ValidateCertException extends Exception {

	public ValidateCertException() {
		super();
	}

	public ValidateCertException(String msg) {
		super(msg);
	}

}
