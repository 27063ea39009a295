/*
 * Checked exception with an optional message, and optionally the underlying cause it wraps.
 */
package xjyb.cn.org.bjca.exception;

public class Pkcs7DecodeException extends Exception {

	public Pkcs7DecodeException() {
		super();
	}

	public Pkcs7DecodeException(String msg) {
		super(msg);
	}

	public Pkcs7DecodeException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
