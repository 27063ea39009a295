/*
 * Checks SM4Crypto against Bouncy Castle's SM4Engine in the matching mode class, with one fixed
 * key and IV. It covers raw ECB on the standard example, unpadded CBC on three whole blocks,
 * PKCS#5-padded ECB and CBC, and OFB, CFB and CTR on a 41-byte text, each followed by decryption
 * back to the input. The second test expects ParameterException for bad keys, IVs and data, and
 * for one mode number.
 */
package xjyb.org.bjca.sm4soft.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.StreamBlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.modes.OFBBlockCipher;
import org.bouncycastle.crypto.modes.SICBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class SM4CryptoTest {
	static final byte[] KEY = Hex.decode("0123456789abcdeffedcba9876543210");
	static final byte[] IV = Hex.decode("000102030405060708090a0b0c0d0e0f");

	/**
	 * ECB is the bare engine, recognised by instanceof, and gets a key with no IV; every mode
	 * class gets both key and IV. With padding the output size rounds up, so 41 input bytes give
	 * 48.
	 */
	static byte[] bc(BlockCipher mode, boolean pad, byte[] in) throws Exception {
		BufferedBlockCipher c = pad ? new PaddedBufferedBlockCipher(mode) : new BufferedBlockCipher(mode);
		c.init(true, mode instanceof SM4Engine ? new KeyParameter(KEY) : new ParametersWithIV(new KeyParameter(KEY), IV));
		byte[] out = new byte[c.getOutputSize(in.length)];
		int n = c.processBytes(in, 0, in.length, out, 0);
		c.doFinal(out, n);
		return out;
	}

	/**
	 * These modes work byte by byte, so the output is exactly the input length (41 bytes here)
	 * with no padding.
	 */
	static byte[] bcStream(StreamBlockCipher mode, byte[] in) {
		mode.init(true, new ParametersWithIV(new KeyParameter(KEY), IV));
		byte[] out = new byte[in.length];
		mode.processBytes(in, 0, in.length, out, 0);
		return out;
	}

	@Test
	public void everyModeAgainstBc() throws Exception {
		SM4Crypto sm4 = new SM4Crypto();
		// GB/T 32907 example
		assertArrayEquals(Hex.decode("681edf34d206965e86b3e94f536e4246"), sm4.encrypt(SM4Crypto.ECB, KEY, null, KEY));
		// 48 bytes valued 0 to 47 make three whole blocks, because unpadded modes refuse a partial
		// block, as the 17-byte case below shows.
		byte[] blocks = new byte[48];
		byte[] odd = "forty-one bytes of plain text for modes!!".getBytes();
		for (int i = 0; i < blocks.length; i++) {
			blocks[i] = (byte) i;
		}
		byte[] c = sm4.encrypt(SM4Crypto.CBC, KEY, IV, blocks);
		assertArrayEquals(bc(new CBCBlockCipher(new SM4Engine()), false, blocks), c);
		assertArrayEquals(blocks, sm4.decrypt(SM4Crypto.CBC, KEY, IV, c));
		c = sm4.encrypt_pkcs5(SM4Crypto.ECB, KEY, null, odd);
		assertArrayEquals(bc(new SM4Engine(), true, odd), c);
		assertArrayEquals(odd, sm4.decrypt_pkcs5(SM4Crypto.ECB, KEY, null, c));
		c = sm4.encrypt_pkcs5(SM4Crypto.CBC, KEY, IV, odd);
		assertArrayEquals(bc(new CBCBlockCipher(new SM4Engine()), true, odd), c);
		assertArrayEquals(odd, sm4.decrypt_pkcs5(SM4Crypto.CBC, KEY, IV, c));

		c = sm4.encryptOFB(KEY, IV, odd);
		// 128-bit feedback makes OFB and CFB work on whole blocks; SICBlockCipher is counter mode
		// starting from the IV.
		assertArrayEquals(bcStream(new OFBBlockCipher(new SM4Engine(), 128), odd), c);
		assertArrayEquals(odd, sm4.decryptOFB(KEY, IV, c));
		c = sm4.encryptCFB(KEY, IV, odd);
		assertArrayEquals(bcStream(new CFBBlockCipher(new SM4Engine(), 128), odd), c);
		assertArrayEquals(odd, sm4.decryptCFB(KEY, IV, c));
		c = sm4.encryptCTR(KEY, IV, odd);
		assertArrayEquals(bcStream(new SICBlockCipher(new SM4Engine()), odd), c);
		assertArrayEquals(odd, sm4.decryptCTR(KEY, IV, c));
	}

	@Test
	public void parameterErrors() {
		SM4Crypto sm4 = new SM4Crypto();
		// Each row is key, IV and data: a 15-byte key, a null IV, an 8-byte IV and null data, all
		// of which encryptCTR must refuse.
		byte[][][] bad = { { new byte[15], IV, new byte[16] }, { KEY, null, new byte[16] }, { KEY, new byte[8], new byte[16] },
				{ KEY, IV, null } };
		for (int i = 0; i < bad.length; i++) {
			try {
				sm4.encryptCTR(bad[i][0], bad[i][1], bad[i][2]);
				fail("case " + i);
			} catch (ParameterException e) {
			}
		}
		try {
			sm4.encrypt(SM4Crypto.ECB, KEY, null, new byte[17]);
			fail();
		} catch (ParameterException e) {
		}
		try {
			sm4.decrypt(3, KEY, IV, new byte[16]);
			fail();
		} catch (ParameterException e) {
		}
	}
}
