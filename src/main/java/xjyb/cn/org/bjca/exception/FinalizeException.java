/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class FinalizeException extends Exception {

	public FinalizeException() {
		super();
	}

	public FinalizeException(String msg) {
		super(msg);
	}

}
