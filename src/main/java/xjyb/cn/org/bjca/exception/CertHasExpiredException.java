/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class CertHasExpiredException extends Exception {

	public CertHasExpiredException() {
		super();
	}

	public CertHasExpiredException(String msg) {
		super(msg);
	}
}
