/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class DecryptDataException extends Exception {

	public DecryptDataException() {
		super();
	}

	public DecryptDataException(String msg) {
		super(msg);
	}

}
