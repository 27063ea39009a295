/*
 * Checked exception that carries only a message and no cause.
 */
package xjyb.org.bjca.jce.exception;

public class EncryptDataException extends Exception {
	public EncryptDataException(String message) {
		super(message);
	}
}
