/*
 * Dumps bytes to standard output as uppercase two-digit hex; a null array prints just an empty
 * line.
 */
package xjyb.org.bjca.util;

public class PrintUtil {
	/** 以十六进制打印, 每行 16 字节 */
	public static void printWithHex(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; data != null && i < data.length; i++) {
			sb.append(String.format("%02X", data[i] & 0xff)).append((i + 1) % 16 == 0 ? "\n" : " ");
		}
		System.out.println(sb.toString());
	}
}
