/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class ReadFileException extends Exception {

	public ReadFileException() {
		super();
	}

	public ReadFileException(String msg) {
		super(msg);
	}

}
