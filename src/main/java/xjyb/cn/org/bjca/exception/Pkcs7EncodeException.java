/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class Pkcs7EncodeException extends Exception {

	public Pkcs7EncodeException() {
		super();
	}

	public Pkcs7EncodeException(String msg) {
		super(msg);
	}

}
