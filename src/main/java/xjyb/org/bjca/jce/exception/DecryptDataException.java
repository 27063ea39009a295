/*
 * Checked exception that carries only a message and no cause.
 */
package xjyb.org.bjca.jce.exception;

public class DecryptDataException extends Exception {
	public DecryptDataException(String message) {
		super(message);
	}
}
