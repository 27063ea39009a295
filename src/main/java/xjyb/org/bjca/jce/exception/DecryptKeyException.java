/*
 * Checked exception that carries only a message and no cause.
 */
package xjyb.org.bjca.jce.exception;

public class DecryptKeyException extends Exception {
	public DecryptKeyException(String message) {
		super(message);
	}
}
