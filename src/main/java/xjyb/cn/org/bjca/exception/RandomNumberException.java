/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class RandomNumberException extends Exception {

	public RandomNumberException() {
		super();
	}

	public RandomNumberException(String msg) {
		super(msg);
	}

}
