/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class XmlEncodeException extends Exception {

	public XmlEncodeException() {
		super();
	}

	public XmlEncodeException(String msg) {
		super(msg);
	}

}
