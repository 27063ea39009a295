package xjyb.org.bjca.util;

public class ByteArrayUtil {
	/** 自 offset 起 4 字节小端序整数 (设备返回的状态码) */
	public static int getFirstIntFromByteArray(byte[] buffer, int offset) {
		return MathUtil.byte2int(buffer, offset);
	}
}
