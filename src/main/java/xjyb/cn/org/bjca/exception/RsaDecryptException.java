/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class RsaDecryptException extends Exception {

	public RsaDecryptException() {
		super();
	}

	public RsaDecryptException(String msg) {
		super(msg);
	}

}
