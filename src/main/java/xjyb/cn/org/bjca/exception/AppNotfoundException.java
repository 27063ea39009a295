/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class AppNotfoundException extends Exception {

	public AppNotfoundException() {
		super();
	}

	public AppNotfoundException(String msg) {
		super(msg);
	}
}
