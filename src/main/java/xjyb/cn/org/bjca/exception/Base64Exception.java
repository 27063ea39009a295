/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class Base64Exception extends Exception {

	public Base64Exception() {
		super();
	}

	public Base64Exception(String msg) {
		super(msg);
	}

}
