/*
 * Checked exception carrying an optional message; callers must catch or declare it.
 */
package xjyb.cn.org.bjca.exception;

public class GetXMLSignInfoException extends Exception {

	public GetXMLSignInfoException() {
		super();
	}

	public GetXMLSignInfoException(String msg) {
		super(msg);
	}

}
