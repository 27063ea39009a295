/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class XmlVerifySignException extends Exception {

	public XmlVerifySignException() {
		super();
	}

	public XmlVerifySignException(String msg) {
		super(msg);
	}

}
