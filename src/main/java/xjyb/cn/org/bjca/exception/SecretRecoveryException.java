/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class SecretRecoveryException extends Exception {

	public SecretRecoveryException() {
		super();
	}

	public SecretRecoveryException(String msg) {
		super(msg);
	}

}
