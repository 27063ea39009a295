/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class XmlSignException extends Exception {

	public XmlSignException() {
		super();
	}

	public XmlSignException(String msg) {
		super(msg);
	}

}
