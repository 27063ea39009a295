/*
 * Checked exception that carries only a message and no cause.
 */
package xjyb.org.bjca.jce.exception;

public class AlgorithmNotFoundException extends Exception {
	public AlgorithmNotFoundException(String message) {
		super(message);
	}
}
