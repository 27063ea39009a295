/*
 * Builds and strips block paddings: PKCS#1 v1.5 type 1 and type 2 blocks around a DER DigestInfo
 * of the data's hash, PKCS#7 through the library's PKCS7Padding, and 0x80-then-zeros padding to
 * 16-byte multiples. The PKCS#5 methods simply call the PKCS#7 ones, using 8-byte groups for
 * encoding. A static block registers BJCAJEProvider when the class loads, before any digest lookup
 * in encodePkcs1Padding. decodePkcs1Padding returns the parsed DigestInfo, not raw bytes.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.asn1.ASN1ObjectIdentifier;
import cn.org.bjca.gaia.asn1.DERNull;
import cn.org.bjca.gaia.asn1.nist.NISTObjectIdentifiers;
import cn.org.bjca.gaia.asn1.oiw.OIWObjectIdentifiers;
import cn.org.bjca.gaia.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.gaia.asn1.x509.DigestInfo;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.crypto.CryptoServicesRegistrar;
import cn.org.bjca.gaia.crypto.InvalidCipherTextException;
import cn.org.bjca.gaia.crypto.paddings.PKCS7Padding;
import cn.org.bjca.gaia.jce.provider.BJCAJEProvider;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;

/**
 *
 * 类说明: 填充数据生成工具类
 *
 */
public class PaddingUtil {

	static {
		// Runs once per class load, so MessageDigest.getInstance below can resolve names through
		// this provider.
		Security.addProvider(new BJCAJEProvider());
	}

	/**
	 *
	 * 功能描述：PKCS1填充 Block Type(0或者1或者2)+填充数据+0+hash(hash算法+摘要)
	 *
	 * 参数说明：
	 *
	 * @param data 待填充的数据
	 * @param isPrivate 是否是私钥填充
	 * @param modulusLength 模 长度
	 * @param algPolicy hash摘要算法类型
	 * @throws PkiException
	 * @return: byte[]
	 */
	public static byte[] encodePkcs1Padding(byte[] data, boolean isPrivate, int modulusLength, AlgPolicy algPolicy) throws PkiException {
		try {
			// A value divisible by 1024 is read as bits and converted to bytes, e.g. 2048 becomes
			// 256. The byte length must then be a multiple of 128.
			if (modulusLength % 1024 == 0) {
				modulusLength = modulusLength / 8;
			}

			if (modulusLength % 128 != 0) {
				throw new PkiException("11007017", "PKCS填充参数错误");
			}
			String policyType = algPolicy.getPolicyType();

			// For any policy type not listed, hashOid stays null, while the digest lookup below
			// still uses the raw policy name.
			ASN1ObjectIdentifier hashOid = null;
			if ("SHA256".equals(policyType)) {
				hashOid = NISTObjectIdentifiers.id_sha256;
			} else if ("SHA1".equals(policyType)) {
				hashOid = OIWObjectIdentifiers.idSHA1;
			} else if ("SHA224".equals(policyType)) {
				hashOid = NISTObjectIdentifiers.id_sha224;
			} else if ("SHA384".equals(policyType)) {
				hashOid = NISTObjectIdentifiers.id_sha384;
			} else if ("SHA512".equals(policyType)) {
				hashOid = NISTObjectIdentifiers.id_sha512;
			}

			// 对原文做hash的hash摘要
			MessageDigest digest = MessageDigest.getInstance(policyType);
			digest.update(data);
			byte[] hash = digest.digest();

			int T = hash.length;
			int emLen = modulusLength - 1;
			if (emLen < T + 10) {
				throw new PkiException("11007017", "PKCS填充参数错误");
			}
			// Example: a 256-byte modulus with SHA256 gives T=32, emLen=255 and psLength=221, so
			// the block is 3+221+32=256 bytes.
			int psLength = Math.max(emLen - T - 2, 8);// PS长度

			AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(hashOid, DERNull.INSTANCE);
			// 获取对应的DigestInfo
			DigestInfo dInfo = new DigestInfo(algorithmIdentifier, hash);
			// 用DigestInfo生成DER编码
			byte[] in = dInfo.getEncoded("DER");

			// -----------------prepare
			// EB-------------------------
			SecureRandom random = CryptoServicesRegistrar.getSecureRandom();
			byte[] block = new byte[3 + psLength + T];// 输出block
			int inLen = in.length;
			if (isPrivate) {
				// --------------------填充格式00 01 FF..FF FF
				// 00---------------------
				block[1] = 0x01;
				// Fills from index 2 up to the start of the DigestInfo; the last byte filled is
				// then overwritten by the 0x00 separator below. For the SHA256 example, bytes
				// 2..203 become 0xFF, byte 204 becomes 0x00, and the 51-byte DigestInfo fills
				// 205..255.
				for (int i = 2; i != block.length - inLen; i++) {
					block[i] = (byte) 0xFF;
				}
			} else {
				// -------------------填充格式 00 02 随机数[不为0]------------------------
				// 00----------------------
				random.nextBytes(block);
				block[0] = 0x00;
				block[1] = 0x02;
				for (int i = 2; i != block.length - inLen; i++) {
					// Zero bytes are redrawn until nonzero, so the separator is the only zero
					// after the two header bytes.
					while (block[i] == 0) {
						block[i] = (byte) random.nextInt();
					}
				}
			}
			block[block.length - inLen - 1] = 0x00;
			System.arraycopy(in, 0, block, block.length - inLen, inLen);

			return block;
		} catch (Exception e) {
			// Every failure, including the parameter errors thrown above, is caught here and
			// reported as 11007016.
			throw new PkiException("11007016", "PKCS7编码失败");
		}

	}

	/**
	 *
	 * 功能描述: 对原文做PKCS5填充（补齐为8字节的整数倍）
	 *
	 * 参数说明:
	 *
	 * @param data
	 * @return
	 * @return: byte[]
	 */
	public static byte[] encodePkcs5Padding(byte[] data) {
		return encodePkcs7Padding(data, 8);
	}

	/**
	 *
	 * 功能描述: 去除PKCS5(同PKCS7)填充数据
	 *
	 * 参数说明:
	 *
	 * @param data
	 * @return
	 * @return: byte[]
	 */
	public static byte[] decodePkcs5Padding(byte[] data) throws PkiException {
		return decodePkcs7Padding(data);
	}

	/**
	 *
	 * 功能描述: 对原文做PKCS7填充（补齐为分组长度的整数倍，对于一个完整的分组,即使长度正好,依然要填充一个完整分组)
	 *
	 * 参数说明:
	 *
	 * @param data 原文明文
	 * @param groupLength 分组长度(字节)
	 * @return
	 * @return: byte[]
	 */
	public static byte[] encodePkcs7Padding(byte[] data, int groupLength) {
		byte[] result;

		PKCS7Padding pkcs7Padding = new PKCS7Padding();
		// An exact multiple still gains a whole group: 16 bytes with group 16 become 32, while 10
		// bytes become (10+16)/16*16=16.
		if (data.length % groupLength == 0) {
			result = new byte[data.length + groupLength];
		} else {
			result = new byte[(data.length + groupLength) / groupLength * groupLength];
		}

		System.arraycopy(data, 0, result, 0, data.length);

		// Writes the pad count into every byte from data.length to the end.
		pkcs7Padding.addPadding(result, data.length);

		return result;
	}

	/**
	 *
	 * 功能描述: 去除PKCS7填充数据
	 *
	 * 参数说明:
	 *
	 * @param data
	 * @return
	 * @return: byte[]
	 */
	public static byte[] decodePkcs7Padding(byte[] data) throws PkiException {
		byte[] result = new byte[0];
		try {
			PKCS7Padding pkcs7Padding = new PKCS7Padding();
			// padCount reads the count from the last byte; invalid padding raises
			// InvalidCipherTextException, which becomes 11007014.
			int paddingCode = pkcs7Padding.padCount(data);
			result = new byte[data.length - paddingCode];

			System.arraycopy(data, 0, result, 0, result.length);

			return result;
		} catch (InvalidCipherTextException e) {
			throw new PkiException("11007014", "PKCS7编码失败");
		}
	}

	/**
	 *
	 * 功能描述: 将PKCS1填充后的数据分解为DigestInfo
	 *
	 * 参数说明:
	 *
	 * @param data 待解析的PKCS1数据
	 * @return
	 * @throws PkiException
	 * @return: DigestInfo
	 */
	public static DigestInfo decodePkcs1Padding(byte[] data) throws PkiException {
		// 11 bytes is the minimum: two header bytes, eight padding bytes and one separator.
		if (data == null || data.length < 11) {
			throw new PkiException("11007013", "PKCS1数据结构错误");
		}
		byte tag = data[1];
		if (data[0] != (byte) 0x00 || (tag != (byte) 0x01 && data[1] != (byte) 0x02)) {
			throw new PkiException("11007013", "PKCS1数据结构错误");
		}

		// The first zero after the header ends the padding, and everything after it is parsed as a
		// DigestInfo. A zero before index 10 means fewer than eight padding bytes. Type 1 padding
		// must be all 0xFF, while type 2 only has to be nonzero.
		for (int i = 2; i < data.length; i++) {
			if (data[i] == (byte) 0x00) {
				if (i < 10) {
					throw new PkiException("11007013", "PKCS1数据结构错误");
				}
				byte[] hash = new byte[data.length - i - 1];
				System.arraycopy(data, i + 1, hash, 0, hash.length);
				return DigestInfo.getInstance(hash);
			}
			if (tag == (byte) 0x01 && data[i] != (byte) 0xFF) {
				throw new PkiException("11007013", "PKCS1数据结构错误");
			}
		}

		throw new PkiException("11007013", "PKCS1数据结构错误");
	}

	/**
	 * ISO7816填充：追加0x80及若干0x00，补齐为16字节的整数倍
	 */
	public static byte[] encodeISO7816Padding(byte[] data) {
		int length = data.length;
		int paddingLength = 16;
		// Examples: 20 bytes gives 12 padding bytes (32 total), 5 gives 11 (16 total), and 16 or 0
		// gives 0.
		if (length > 16) {
			paddingLength = 16 - length % 16;
		} else {
			paddingLength = paddingLength - length % 16;

		}

		// A zero length means the data is already aligned, so a full 16-byte block of 0x80
		// followed by zeros is appended.
		byte[] padding = new byte[paddingLength == 0 ? 16 : paddingLength];
		padding[0] = (byte) 0x80;

		return ByteArrayUtil.mergeBytes(data, padding);
	}

	/**
	 *
	 * 功能描述：去除ISO7816填充，未找到0x80时返回空数组
	 *
	 * 参数说明：
	 *
	 * @param data
	 * @return
	 * @return: byte[]
	 */
	public static byte[] decodeISO7816Padding(byte[] data) {
		byte[] result = null;

		// Scans from the end for the last 0x80 and keeps only the bytes before it; the bytes after
		// it are not checked to be zero.
		for (int i = data.length - 1; i >= 0; i--) {
			if (data[i] == (byte) 0x80) {
				result = new byte[i];
				System.arraycopy(data, 0, result, 0, i);
				return result;
			}
		}

		return new byte[0];
	}

}
