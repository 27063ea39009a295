/*
 * Checked exception that carries only a message and no cause.
 */
package xjyb.org.bjca.jce.exception;

public class EncryptKeyException extends Exception {
	public EncryptKeyException(String message) {
		super(message);
	}
}
