/*
 * Checked exception that carries only a message string.
 */
package xjyb.org.bjca.sm4soft.crypto;

public class ParameterException extends Exception {
	public ParameterException(String message) {
		super(message);
	}
}
