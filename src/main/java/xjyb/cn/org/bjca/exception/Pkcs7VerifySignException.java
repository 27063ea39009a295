/*
 * Checked exception with an optional message and an optional wrapped cause, for chaining failures.
 */
package xjyb.cn.org.bjca.exception;

public class Pkcs7VerifySignException extends Exception {

	public Pkcs7VerifySignException() {
		super();
	}

	public Pkcs7VerifySignException(String msg) {
		super(msg);
	}

	public Pkcs7VerifySignException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
