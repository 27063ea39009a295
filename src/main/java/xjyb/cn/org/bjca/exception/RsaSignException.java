/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class RsaSignException extends Exception {

	public RsaSignException() {
		super();
	}

	public RsaSignException(String msg) {
		super(msg);
	}
}
