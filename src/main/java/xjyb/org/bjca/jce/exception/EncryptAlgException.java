/*
 * Checked exception that carries only a message and no cause.
 */
package xjyb.org.bjca.jce.exception;

public class EncryptAlgException extends Exception {
	public EncryptAlgException(String message) {
		super(message);
	}
}
