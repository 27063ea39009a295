/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class HashException extends Exception {

	public HashException() {
		super();
	}

	public HashException(String msg) {
		super(msg);
	}

}
