/*
 * Encrypts and decrypts with the SM4 block cipher through one static engine, always with 16-byte
 * keys and blocks. ECB and CBC, selected by mode value 1 or 2, work on whole blocks; the pkcs5
 * variants add padding before encryption or strip it after decryption. OFB, CFB and CTR go through
 * the private stream routine, which takes any length and adds no padding. The cipher methods check
 * key, data and IV before any block is processed and report bad input with ParameterException. The
 * unpadding helpers throw IllegalArgumentException instead. Every method clones the IV, so
 * chaining never writes into the caller's array.
 */
package xjyb.org.bjca.sm4soft.crypto;

import xjyb.org.bjca.sm4soft.sm4.SM4;

public class SM4Crypto {
	private static final SM4 engine = new SM4();
	/**
	 * These are the mode values for encrypt, decrypt and their padded variants, but the methods
	 * test the literals 1 and 2, so changing these constants alone changes no behaviour.
	 */
	public static final int ECB = 1;
	public static final int CBC = 2;

	/**
	 * Plain must already be a whole number of 16-byte blocks, and the IV is required only for CBC.
	 * In CBC each plaintext block is XORed with the previous ciphertext block (the IV for the
	 * first) before it is encrypted.
	 */
	public byte[] encrypt(int mode, byte[] key, byte[] iv,
						  byte[] plain) throws ParameterException {
		if (mode != 1 && mode != 2)
			throw new ParameterException("不支持的反馈(" + mode + ")");
		if (key == null)
			throw new ParameterException("密钥参数为空");
		if (key.length != 16)
			throw new ParameterException("密钥长度(" + key.length + ")非法");
		if (plain == null)
			throw new ParameterException("明文参数为空");
		if (plain.length % 16 != 0)
			throw new ParameterException("明文长度(" + plain.length
					+ ")不是分组长度整数倍");
		if (mode != 1)
			if (iv == null)
				throw new ParameterException("初始化向量参数为空");
			else if (iv.length != 16)
				throw new ParameterException("初始化向量长度(" + iv.length + ")非法");
		byte[] encrypted = (byte[]) null;
		// In ECB the vector may be null, but it is never read in that mode.
		byte[] vector = iv == null ? null : iv.clone();
		byte[] temp = new byte[plain.length];
		byte[] input = new byte[16];
		for (int i = 0; i < plain.length; i += 16) {
			System.arraycopy(plain, i, input, 0, 16);
			if (mode == 2)
				input = XOR(input, vector);
			encrypted = this.engine.processBlock(true, key, input);
			if (mode == 2)
				vector = encrypted.clone();
			System.arraycopy(encrypted, 0, temp, i, 16);
		}
		return temp;
	}

	/**
	 * Behaves like encrypt after padding, so the output is 1 to 16 bytes longer than plain and the
	 * block-length check below always passes. For example, 20 bytes are padded to 32.
	 */
	public byte[] encrypt_pkcs5(int mode, byte[] key, byte[] iv,
								byte[] plain) throws ParameterException {
		plain = packData(plain);
		if (mode != 1 && mode != 2)
			throw new ParameterException("不支持的反馈(" + mode + ")");
		if (key == null)
			throw new ParameterException("密钥参数为空");
		if (key.length != 16)
			throw new ParameterException("密钥长度(" + key.length + ")非法");
		if (plain == null)
			throw new ParameterException("明文参数为空");
		if (plain.length % 16 != 0)
			throw new ParameterException("明文长度(" + plain.length
					+ ")不是分组长度整数倍");
		if (mode != 1)
			if (iv == null)
				throw new ParameterException("初始化向量参数为空");
			else if (iv.length != 16)
				throw new ParameterException("初始化向量长度(" + iv.length + ")非法");
		byte[] encrypted = (byte[]) null;
		byte[] vector = iv == null ? null : iv.clone();
		byte[] temp = new byte[plain.length];
		byte[] input = new byte[16];
		for (int i = 0; i < plain.length; i += 16) {
			System.arraycopy(plain, i, input, 0, 16);
			if (mode == 2)
				input = XOR(input, vector);
			encrypted = this.engine.processBlock(true, key, input);
			if (mode == 2)
				vector = encrypted.clone();
			System.arraycopy(encrypted, 0, temp, i, 16);
		}
		return temp;
	}

	public byte[] encryptOFB(byte[] key, byte[] iv, byte[] plain) throws ParameterException {
		return stream(3, true, key, iv, plain);
	}

	public byte[] decryptOFB(byte[] key, byte[] iv, byte[] cipher) throws ParameterException {
		return stream(3, false, key, iv, cipher);
	}

	public byte[] encryptCFB(byte[] key, byte[] iv, byte[] plain) throws ParameterException {
		return stream(4, true, key, iv, plain);
	}

	public byte[] decryptCFB(byte[] key, byte[] iv, byte[] cipher) throws ParameterException {
		return stream(4, false, key, iv, cipher);
	}

	public byte[] encryptCTR(byte[] key, byte[] iv, byte[] plain) throws ParameterException {
		return stream(5, true, key, iv, plain);
	}

	public byte[] decryptCTR(byte[] key, byte[] iv, byte[] cipher) throws ParameterException {
		return stream(5, false, key, iv, cipher);
	}

	// OFB(3), CFB(4, 128 位反馈), CTR(5, 计数器为初始化向量按大端递增): 任意长度, 无填充
	private byte[] stream(int mode, boolean enc, byte[] key, byte[] iv,
						  byte[] data) throws ParameterException {
		if (key == null)
			throw new ParameterException("密钥参数为空");
		if (key.length != 16)
			throw new ParameterException("密钥长度(" + key.length + ")非法");
		if (data == null)
			throw new ParameterException("数据参数为空");
		if (iv == null)
			throw new ParameterException("初始化向量参数为空");
		else if (iv.length != 16)
			throw new ParameterException("初始化向量长度(" + iv.length + ")非法");
		// The working copy is needed because OFB replaces it, CFB overwrites it and CTR increments
		// it in place.
		byte[] vector = iv.clone();
		byte[] temp = new byte[data.length];
		for (int i = 0; i < data.length; i += 16) {
			// The cipher always runs forward to make a keystream that is XORed with the data, so
			// encryption and decryption differ only in the CFB feedback source.
			byte[] stream = this.engine.processBlock(true, key, vector);
			// Only the last block may be short: for 20 bytes the passes use n = 16 and then n = 4.
			// Empty data returns an empty array.
			int n = Math.min(16, data.length - i);
			for (int j = 0; j < n; j++)
				temp[i + j] = (byte) (data[i + j] ^ stream[j]);
			if (mode == 3) {
				vector = stream;
			} else if (mode == 4) {
				// CFB feeds back the ciphertext, which is the output when encrypting and the input
				// when decrypting; a short final block refreshes only n bytes, but no later block
				// reads them.
				System.arraycopy(enc ? temp : data, i, vector, 0, n);
			} else {
				// This is a big-endian increment with carry: bytes change from the last one
				// leftward, stopping at the first that does not wrap, so ...00 FF becomes ...01
				// 00. Sixteen FF bytes wrap to all zeros.
				for (int j = 15; j >= 0 && ++vector[j] == 0; j--)
					;
			}
		}
		return temp;
	}

	/**
	 * The length of x is used, so y must be at least as long as x.
	 */
	private byte[] XOR(byte[] x, byte[] y) {
		for (int i = 0; i < x.length; i++)
			x[i] = (byte) (x[i] ^ y[i]);
		return x;
	}

	/**
	 * The plain argument carries the ciphertext here. Each block is decrypted and, in CBC, XORed
	 * with the previous ciphertext block.
	 */
	public byte[] decrypt(int mode, byte[] key, byte[] iv,
						  byte[] plain) throws ParameterException {
		if (mode != 1 && mode != 2)
			throw new ParameterException("不支持的反馈(" + mode + ")");
		if (key == null)
			throw new ParameterException("密钥参数为空");
		if (key.length != 16)
			throw new ParameterException("密钥长度(" + key.length + ")非法");
		if (plain == null)
			throw new ParameterException("密文参数为空");
		if (plain.length % 16 != 0)
			throw new ParameterException("密文长度(" + plain.length
					+ ")不是分组长度整数倍");
		if (mode != 1)
			if (iv == null)
				throw new ParameterException("初始化向量参数为空");
			else if (iv.length != 16)
				throw new ParameterException("初始化向量长度(" + iv.length + ")非法");
		byte[] decrypted = (byte[]) null;
		byte[] vector = iv == null ? null : iv.clone();
		byte[] temp = new byte[plain.length];
		byte[] input = new byte[16];
		for (int i = 0; i < plain.length; i += 16) {
			System.arraycopy(plain, i, input, 0, 16);
			decrypted = this.engine.processBlock(false, key, input);
			if (mode == 2) {
				// The XOR must use the chaining value before the next line overwrites it with this
				// ciphertext block; swapping these two steps would XOR with the wrong block.
				decrypted = XOR(decrypted, vector);
				System.arraycopy(plain, i, vector, 0, 16);
			}
			System.arraycopy(decrypted, 0, temp, i, 16);
		}
		return temp;
	}

	public byte[] decrypt_pkcs5(int mode, byte[] key, byte[] iv,
								byte[] plain) throws ParameterException {
		if (mode != 1 && mode != 2)
			throw new ParameterException("不支持的反馈(" + mode + ")");
		if (key == null)
			throw new ParameterException("密钥参数为空");
		if (key.length != 16)
			throw new ParameterException("密钥长度(" + key.length + ")非法");
		if (plain == null)
			throw new ParameterException("密文参数为空");
		if (plain.length % 16 != 0)
			throw new ParameterException("密文长度(" + plain.length
					+ ")不是分组长度整数倍");
		if (mode != 1)
			if (iv == null) {
				throw new ParameterException("初始化向量参数为空");
			} else if (iv.length != 16)
				throw new ParameterException("初始化向量长度(" + iv.length + ")非法");
		byte[] decrypted = (byte[]) null;
		byte[] vector = iv == null ? null : iv.clone();
		byte[] temp = new byte[plain.length];
		byte[] input = new byte[16];
		for (int i = 0; i < plain.length; i += 16) {
			System.arraycopy(plain, i, input, 0, 16);
			decrypted = this.engine.processBlock(false, key, input);
			if (mode == 2) {
				decrypted = XOR(decrypted, vector);
				System.arraycopy(plain, i, vector, 0, 16);
			}
			System.arraycopy(decrypted, 0, temp, i, 16);
		}
		temp = dePackData(temp);
		return temp;
	}

	/**
	 * Decrypts like decrypt, then keeps the 32 bytes that dePackDataGA returns instead of removing
	 * padding.
	 */
	public byte[] decrypt_pkcs5_forJit(int mode, byte[] key, byte[] iv,
				byte[] plain) throws ParameterException {
		if (mode != 1 && mode != 2)
			throw new ParameterException("不支持的反馈(" + mode + ")");
		if (key == null)
			throw new ParameterException("密钥参数为空");
		if (key.length != 16)
			throw new ParameterException("密钥长度(" + key.length + ")非法");
		if (plain == null)
			throw new ParameterException("密文参数为空");
		if (plain.length % 16 != 0)
			throw new ParameterException("密文长度(" + plain.length
					+ ")不是分组长度整数倍");
		if (mode != 1)
			if (iv == null) {
				throw new ParameterException("初始化向量参数为空");
			} else if (iv.length != 16)
				throw new ParameterException("初始化向量长度(" + iv.length + ")非法");
		byte[] decrypted = (byte[]) null;
		byte[] vector = iv == null ? null : iv.clone();
		byte[] temp = new byte[plain.length];
		byte[] input = new byte[16];
		for (int i = 0; i < plain.length; i += 16) {
			System.arraycopy(plain, i, input, 0, 16);
			decrypted = this.engine.processBlock(false, key, input);
			if (mode == 2) {
				decrypted = XOR(decrypted, vector);
				System.arraycopy(plain, i, vector, 0, 16);
			}
			System.arraycopy(decrypted, 0, temp, i, 16);
		}
		temp = dePackDataGA(temp);
		return temp;
	}

	/**
	 * Appends fillNum bytes, each equal to fillNum, always at least one: 5 bytes gain eleven 0x0B
	 * bytes, 32 bytes gain sixteen 0x10 bytes, and an empty array becomes one block of 0x10.
	 */
	public byte[] packData(byte[] inData) {
		int inDataLen = inData.length;

		int fillNum = 0;

		if (inDataLen < 16) {
			fillNum = 16 - inDataLen;
		} else {
			fillNum = 16 - inDataLen % 16;
		}
		if (fillNum == 0) {
			fillNum = 16;
		}
		byte[] fillData = new byte[fillNum];
		for (int i = 0; i < fillNum; i++) {
			fillData[i] = (byte) fillNum;
		}

		byte[] outData = new byte[inDataLen + fillNum];

		System.arraycopy(inData, 0, outData, 0, inDataLen);
		System.arraycopy(fillData, 0, outData, inDataLen, fillNum);
		return outData;
	}

	public byte[] dePackData(byte[] inData) {
		int inDataLen = inData.length;
		if (inDataLen == 0)
			throw new IllegalArgumentException("填充数据非法");
		// The last byte gives the pad length; read as a signed byte, values 0x80 and above are
		// negative and fail the range check.
		int fillNum = inData[(inDataLen - 1)];
		if (fillNum < 1 || fillNum > 16 || fillNum > inDataLen)
			throw new IllegalArgumentException("填充数据非法");
		// Every pad byte must equal the pad length: a block ending 03 03 03 loses three bytes,
		// while one ending 01 03 03 is rejected.
		for (int i = inDataLen - fillNum; i < inDataLen; i++)
			if (inData[i] != fillNum)
				throw new IllegalArgumentException("填充数据非法");

		int outLen = inDataLen - fillNum;
		byte[] outData = new byte[outLen];

		for (int i = 0; i < outLen; i++) {
			outData[i] = inData[i];
		}

		return outData;
	}

	// keeps only bytes 32..63 of the decrypted data
	public byte[] dePackDataGA(byte[] inData) {
		// Input shorter than 64 bytes throws ArrayIndexOutOfBoundsException, and no padding is
		// checked.
		int outLen = 64;
		byte[] outData = new byte[32];

		for (int i = 32; i < outLen; i++) {
			outData[(i - 32)] = inData[i];
		}

		return outData;
	}
}
