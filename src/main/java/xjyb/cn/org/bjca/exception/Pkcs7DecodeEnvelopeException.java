/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class Pkcs7DecodeEnvelopeException extends Exception {

	public Pkcs7DecodeEnvelopeException() {
		super();
	}

	public Pkcs7DecodeEnvelopeException(String msg) {
		super(msg);
	}
}
