/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class GetCertInfoException extends Exception {

	public GetCertInfoException() {
		super();
	}

	public GetCertInfoException(String msg) {
		super(msg);
	}

}
