/*
 * Checked exception with only an optional message, passed on to Exception.
 */
package xjyb.com.bjca.security.exception;

public class VerifyException extends Exception {

	/**
	 * 构造方法
	 */
	public VerifyException() {
		super();
	}

	/**
	 * 构造方法
	 * @param pros
	 */
	public VerifyException(String pros) {
		super(pros);
	}
}
