/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class RsaVerifySignException extends Exception {

	public RsaVerifySignException() {
		super();
	}

	public RsaVerifySignException(String msg) {
		super(msg);
	}

}
