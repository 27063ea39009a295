/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class Pkcs7EncodeEnvelopeException extends Exception {

	public Pkcs7EncodeEnvelopeException() {
		super();
	}

	public Pkcs7EncodeEnvelopeException(String msg) {
		super(msg);
	}

}
