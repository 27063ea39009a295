/*
 * Checked exception that carries only a message and no cause.
 */
package xjyb.org.bjca.jce.exception;

public class CertificateNotMatchException extends Exception {
	public CertificateNotMatchException(String message) {
		super(message);
	}
}
