/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class EncryptDataException extends Exception {

	public EncryptDataException() {
		super();
	}

	public EncryptDataException(String msg) {
		super(msg);
	}

}
