/*
 * A PatternLayout that also carries a header string, stored by SetHeader and returned by
 * getHeader, null until set.
 */
package xjyb.bjca.org.multi.util.log;

import xjyb.bjca.org.apache.log4j.PatternLayout;

public class MyPatternLayout extends PatternLayout {
	public MyPatternLayout() {
	}
	private String Header = null;
	
	public MyPatternLayout(String pattern) {
		super(pattern);
	}
	
	public void SetHeader(String _header) {
		Header = _header;
	}

	public String getHeader() {
		return Header;
	}

	public static void main(String[] args) {

	}
}
