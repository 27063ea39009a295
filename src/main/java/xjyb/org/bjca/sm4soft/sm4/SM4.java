package xjyb.org.bjca.sm4soft.sm4;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM4 分组运算 (GB/T 32907)
 */
public class SM4 {
	/**
	 * @param forEncryption
	 *            true 加密, false 解密
	 * @return 16 字节结果
	 */
	public byte[] processBlock(boolean forEncryption, byte[] key, byte[] input) {
		SM4Engine engine = new SM4Engine();
		engine.init(forEncryption, new KeyParameter(key));
		byte[] out = new byte[16];
		engine.processBlock(input, 0, out, 0);
		return out;
	}
}
