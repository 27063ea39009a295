/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class InitException extends Exception {

	public InitException() {
		super();
	}

	public InitException(String msg) {
		super(msg);
	}

}
