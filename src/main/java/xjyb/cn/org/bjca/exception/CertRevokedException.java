/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class CertRevokedException extends Exception {

	public CertRevokedException() {
		super();
	}

	public CertRevokedException(String msg) {
		super(msg);
	}
}
