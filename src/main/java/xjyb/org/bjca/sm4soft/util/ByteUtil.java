/*
 * Hex-encodes a byte array two digits per byte, high nibble first.
 */
package xjyb.org.bjca.sm4soft.util;

public class ByteUtil {
	/** 字节转为小写十六进制字符串 */
	public static String bytes2hex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// The mask after the signed shift undoes sign extension: 0xA5 >> 4 is -6, and -6 & 0xf
			// is 10, digit 'a'.
			sb.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16)).append(Character.forDigit(bytes[i] & 0xf, 16));
		}
		return sb.toString();
	}
}
