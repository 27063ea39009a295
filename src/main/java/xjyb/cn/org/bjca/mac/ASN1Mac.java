/*
 * Computes the MAC with CBCBlockCipherMac over DESede; the 64-bit size gives an 8-byte result, and
 * the key must have a length DESede accepts.
 */
package xjyb.cn.org.bjca.mac;

import xjyb.org.bjca.crypto.engines.DESedeEngine;
import xjyb.org.bjca.crypto.macs.CBCBlockCipherMac;
import xjyb.org.bjca.crypto.params.KeyParameter;

/**
 * ANSI X9.9 MAC：3DES CBC，初始向量全0，末块补0，取最后一块（8字节）
 */
public class ASN1Mac {

	public static byte[] ansiX9_9MAC(byte[] key, byte[] data) throws Exception {
		CBCBlockCipherMac mac = new CBCBlockCipherMac(new DESedeEngine(), 64);
		mac.init(new KeyParameter(key));
		mac.update(data, 0, data.length);
		byte[] out = new byte[mac.getMacSize()];
		mac.doFinal(out, 0);
		return out;
	}
}
