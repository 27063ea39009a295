/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class SignDataException extends Exception {

	public SignDataException() {
		super();
	}

	public SignDataException(String msg) {
		super(msg);
	}

}
