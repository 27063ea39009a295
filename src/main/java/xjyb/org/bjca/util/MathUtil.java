/*
 * Reads a little-endian int from a byte array, and derives a key by XOR of a seed with a repeating
 * public key.
 */
package xjyb.org.bjca.util;

public class MathUtil {
	/** 4 字节小端序整数 */
	public static int byte2int(byte[] buffer, int offset) {
		int num = 0;
		for (int i = 0; i < 4; i++) {
			// For example, bytes 01 02 00 00 give 1 | 2 << 8 = 513; the & 0xFF stops a negative
			// byte from filling the high bits.
			num |= (buffer[i + offset] & 0xFF) << (8 * i);
		}
		return num;
	}

	/** 由种子与公钥派生密钥: 种子逐字节与公钥 (循环) 异或, 长度同种子 */
	public static byte[] conversionKey(byte[] seed, byte[] pubKey) {
		byte[] key = new byte[seed.length];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) (seed[i] ^ pubKey[i % pubKey.length]);
		}
		return key;
	}
}
