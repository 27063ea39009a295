/*
 * Checked exception with an optional message and an optional wrapped cause.
 */
package xjyb.cn.org.bjca.exception;

public class TsException extends Exception {

	public TsException() {
		super();
	}

	public TsException(String msg) {
		super(msg);
	}

	public TsException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
