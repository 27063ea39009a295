/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class WriteFileException extends Exception {

	public WriteFileException() {
		super();
	}

	public WriteFileException(String msg) {
		super(msg);
	}

}
