/*
 * Checked exception with an optional message, plus two static message texts on the m and n limits
 * and factor count.
 */
package xjyb.cn.org.bjca.exception;

public class SecretSegmentException extends Exception {

	public SecretSegmentException() {
		super();
	}

	public SecretSegmentException(String msg) {
		super(msg);
	}
	
	public static String PARAMETER_ERROR = "参数错误,m必须小于n,并且n必须小于8";
	public static String YINZI_NOTENOUGH = "加密因子个数和m不相符";

}
