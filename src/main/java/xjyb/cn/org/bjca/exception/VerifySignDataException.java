/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class VerifySignDataException extends Exception {

	public VerifySignDataException() {
		super();
	}

	public VerifySignDataException(String msg) {
		super(msg);
	}

}
