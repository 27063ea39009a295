/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class RsaEncryptException extends Exception {

	public RsaEncryptException() {
		super();
	}

	public RsaEncryptException(String msg) {
		super(msg);
	}

}
