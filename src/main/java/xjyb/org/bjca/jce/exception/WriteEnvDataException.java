/*
 * Checked exception that carries only a message and no cause.
 */
package xjyb.org.bjca.jce.exception;

public class WriteEnvDataException extends Exception {
	public WriteEnvDataException(String message) {
		super(message);
	}
}
