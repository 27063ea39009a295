/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class CertInvalidException extends Exception {

	public CertInvalidException() {
		super();
	}

	public CertInvalidException(String msg) {
		super(msg);
	}

}
