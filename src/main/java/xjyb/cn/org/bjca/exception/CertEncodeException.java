/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class CertEncodeException extends Exception {

	public CertEncodeException() {
		super();
	}

	public CertEncodeException(String msg) {
		super(msg);
	}

}
