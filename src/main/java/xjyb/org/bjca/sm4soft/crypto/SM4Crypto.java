package xjyb.org.bjca.sm4soft.crypto;

import xjyb.org.bjca.sm4soft.sm4.SM4;

public class SM4Crypto {
	private static final SM4 engine = new SM4();
	public static final int ECB = 1;
	public static final int CBC = 2;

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
		byte[] vector = iv == null ? null : (byte[]) iv.clone();
		byte[] temp = new byte[plain.length];
		byte[] input = new byte[16];
		for (int i = 0; i < plain.length; i += 16) {
			System.arraycopy(plain, i, input, 0, 16);
			if (mode == 2)
				input = XOR(input, vector);
			encrypted = this.engine.processBlock(true, key, input);
			if (mode == 2)
				vector = (byte[]) encrypted.clone();
			System.arraycopy(encrypted, 0, temp, i, 16);
		}
		return temp;
	}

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
		byte[] vector = iv == null ? null : (byte[]) iv.clone();
		byte[] temp = new byte[plain.length];
		byte[] input = new byte[16];
		for (int i = 0; i < plain.length; i += 16) {
			System.arraycopy(plain, i, input, 0, 16);
			if (mode == 2)
				input = XOR(input, vector);
			encrypted = this.engine.processBlock(true, key, input);
			if (mode == 2)
				vector = (byte[]) encrypted.clone();
			System.arraycopy(encrypted, 0, temp, i, 16);
		}
		return temp;
	}

	private byte[] XOR(byte[] x, byte[] y) {
		for (int i = 0; i < x.length; i++)
			x[i] = (byte) (x[i] ^ y[i]);
		return x;
	}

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
		byte[] vector = iv == null ? null : (byte[]) iv.clone();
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
		byte[] vector = iv == null ? null : (byte[]) iv.clone();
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
		byte[] vector = iv == null ? null : (byte[]) iv.clone();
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
		int fillNum = inData[(inDataLen - 1)];

		int outLen = inDataLen - fillNum;
		byte[] outData = new byte[outLen];

		for (int i = 0; i < outLen; i++) {
			outData[i] = inData[i];
		}

		return outData;
	}

	// keeps only bytes 32..63 of the decrypted data
	public byte[] dePackDataGA(byte[] inData) {
		int outLen = 64;
		byte[] outData = new byte[32];

		for (int i = 32; i < outLen; i++) {
			outData[(i - 32)] = inData[i];
		}

		return outData;
	}
}
