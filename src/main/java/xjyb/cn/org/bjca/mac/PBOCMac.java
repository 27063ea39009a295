/*
 * Pads, encrypts and keeps the last cipher block in one static call that holds no state.
 */
package xjyb.cn.org.bjca.mac;

import java.security.InvalidKeyException;

import xjyb.cn.org.bjca.exception.AlgorithmNotFoundException;
import xjyb.org.bjca.sm4soft.crypto.SM4Crypto;

/**
 * PBOC 3.0 MAC（SM4）：数据后补0x80再补0至16字节整数倍，以iv为初值做SM4 CBC，取最后一块（16字节）
 */
public class PBOCMac {

	public static byte[] pbocV3Mac(byte[] key, byte[] data, byte[] iv)
			throws AlgorithmNotFoundException, InvalidKeyException {
		// At least one byte is always added: 20 bytes of data give 32 with 0x80 at index 20, and
		// 16 bytes give 32 with 0x80 at index 16.
		byte[] padded = new byte[(data.length / 16 + 1) * 16];
		System.arraycopy(data, 0, padded, 0, data.length);
		padded[data.length] = (byte) 0x80;
		byte[] cipher;
		try {
			cipher = new SM4Crypto().encrypt(SM4Crypto.CBC, key, iv, padded);
		} catch (Exception e) {
			// Any SM4 failure is rethrown as InvalidKeyException carrying its message.
			throw new InvalidKeyException(e.getMessage());
		}
		byte[] mac = new byte[16];
		System.arraycopy(cipher, cipher.length - 16, mac, 0, 16);
		return mac;
	}
}
