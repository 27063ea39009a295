/*
 * Checked exception with an optional message, and optionally the underlying cause it wraps.
 */
package xjyb.cn.org.bjca.exception;

public class Pkcs7SignException extends Exception {

	public Pkcs7SignException() {
		super();
	}

	public Pkcs7SignException(String msg) {
		super(msg);
	}

	public Pkcs7SignException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
