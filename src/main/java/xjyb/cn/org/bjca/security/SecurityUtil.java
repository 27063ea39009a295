/*
 * Gathers the program's cryptographic operations behind one object: random bytes, Base64,
 * SHA-1/SHA-256/SM3 digests, 3DES and SM4 ciphers, RSA and SM2 signing, verification and
 * public-key encryption, PKCS#7 signed and enveloped data, PKCS#10 requests, PKCS#12 files and
 * MACs. Nearly every method builds fresh helper objects (Base64Util, CertificateUtil, CryptoUtil,
 * WrapCard and others) on each call and delegates to them, so nothing carries over from one call
 * to the next. The only shared state is the static singleton and the process-wide JCA provider
 * list. getInstance adds Bouncy Castle to that list before any instance exists, and parsePFXSM2
 * swaps the "BC" entry while it runs. Methods that take a certificate usually read its key type
 * through getCertInfo with info type 31, branch on "RSA" or "ECC", and pass the key or certificate
 * to the matching RSA or SM2 routine.
 */
package xjyb.cn.org.bjca.security;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bjca.bc.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.util.Base64;

import xjyb.bjca.org.jdom.JDOMException;
import xjyb.bjca.org.multi.util.LoggerUtil;
import xjyb.cn.org.bjca.exception.AlgorithmNotFoundException;
import xjyb.cn.org.bjca.exception.Base64Exception;
import xjyb.cn.org.bjca.exception.DecryptDataException;
import xjyb.cn.org.bjca.exception.EncryptDataException;
import xjyb.cn.org.bjca.exception.GetCertInfoException;
import xjyb.cn.org.bjca.exception.GetXMLSignInfoException;
import xjyb.cn.org.bjca.exception.HashException;
import xjyb.cn.org.bjca.exception.Pkcs7DecodeEnvelopeException;
import xjyb.cn.org.bjca.exception.Pkcs7DecodeException;
import xjyb.cn.org.bjca.exception.Pkcs7EncodeEnvelopeException;
import xjyb.cn.org.bjca.exception.Pkcs7SignException;
import xjyb.cn.org.bjca.exception.Pkcs7VerifySignException;
import xjyb.cn.org.bjca.exception.RsaDecryptException;
import xjyb.cn.org.bjca.exception.RsaEncryptException;
import xjyb.cn.org.bjca.exception.RsaVerifySignException;
import xjyb.cn.org.bjca.exception.SecretRecoveryException;
import xjyb.cn.org.bjca.exception.SecretSegmentException;
import xjyb.cn.org.bjca.exception.VerifySignDataException;
import xjyb.cn.org.bjca.exception.XmlVerifySignException;
import xjyb.cn.org.bjca.java.security.SecurityEngine;
import xjyb.cn.org.bjca.java.utils.CryptoUtil;
import xjyb.cn.org.bjca.java.utils.FileUtil;
import xjyb.cn.org.bjca.java.utils.KeyPairUtil;
import xjyb.cn.org.bjca.java.utils.KeyUtil;
import xjyb.cn.org.bjca.java.utils.NumberUtil;
import xjyb.cn.org.bjca.java.utils.P10Util;
import xjyb.cn.org.bjca.java.utils.Pkcs7Util;
import xjyb.cn.org.bjca.java.utils.RsaUtil;
import xjyb.cn.org.bjca.java.utils.XMLSignUtil;
import xjyb.cn.org.bjca.mac.ASN1Mac;
import xjyb.cn.org.bjca.mac.PBOCMac;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.cn.org.bjca.utils.CertificateUtil;
import xjyb.cn.org.bjca.utils.HashUtil;
import xjyb.cn.org.bjca.utils.P12Util;
import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.ASN1Set;
import xjyb.org.bjca.asn1.DERConstructedSequence;
import xjyb.org.bjca.asn1.DERConstructedSet;
import xjyb.org.bjca.asn1.DEREncodableVector;
import xjyb.org.bjca.asn1.DERObjectIdentifier;
import xjyb.org.bjca.asn1.DEROctetString;
import xjyb.org.bjca.asn1.DERSet;
import xjyb.org.bjca.asn1.DERUTF8String;
import xjyb.org.bjca.asn1.pkcs.Attribute;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.crypto.CryptoException;
import xjyb.org.bjca.crypto.digests.sm3.util.SM3Digest;
import xjyb.org.bjca.crypto.params.RSAPrivateCrtKeyParameters;
import xjyb.org.bjca.jce.CNEnvelopedData;
import xjyb.org.bjca.jce.CNPKCS7SignedData;
import xjyb.org.bjca.jce.PKCS7EnvelopedData;
import xjyb.org.bjca.jce.PKCS7SignedData;
import xjyb.org.bjca.jce.fastparser.DerUtil;
import xjyb.org.bjca.jce.valuebean.DeviceKeyPair;
import xjyb.org.bjca.sm4soft.crypto.ParameterException;
import xjyb.org.bjca.util.GetP7InfoUtil;
import xjyb.org.bjca.util.P7bUtil;
import xjyb.org.bjca.util.PrintUtil;

/**
 * Instances come only from getInstance because the constructor is private; the class has no
 * instance fields, so one object can serve every caller.
 */
public class SecurityUtil
{
	/**
	 * Lazily created singleton; it stays null when provider registration in getInstance fails, so
	 * a later call tries again.
	 */
	private static SecurityUtil secUtil = null;

	private SecurityUtil() {
	}

	/**
	 * Registers the Bouncy Castle provider, then registers it again and reads the second result.
	 * Security.addProvider returns -1 when a provider of that name is already installed, so -1
	 * confirms that this registration or an earlier one took effect, and only then is the instance
	 * created. Any other result is logged and null is returned, so callers must check for null.
	 * Once the instance exists, later calls skip registration and return the same object.
	 */
	public static SecurityUtil getInstance() {
		if (secUtil == null) {
			synchronized (SecurityUtil.class) {
				// 动态添加BC的Provider
				Security.addProvider(new BouncyCastleProvider());
				// 再次添加返回-1表示Provider已存在
				int tag = Security.addProvider(new BouncyCastleProvider());
				if (tag == -1) {
					secUtil = new SecurityUtil();
				} else {
					System.out
							.println("Add provider failed when SecurityUtil initialization !");
					LoggerUtil.errorlog("all",
							"Add provider failed when SecurityUtil initialization !");
					return null;
				}
			}
		}
		return secUtil;
	}

	/*
	 * ******************************************************* 功 能：生成随机数 返回值：String base64Random 表示Base64编码的10字节随机数据
	 * *******************************************************
	 */
	public String genRandom() throws Base64Exception {
		Base64Util base64Util = new Base64Util("");
		NumberUtil numberUtil = new NumberUtil("");

		// Draws 10 random bytes and Base64-encodes them; in standard Base64, 10 bytes become 16
		// characters, the last two of which are "=" padding.
		byte[] random = numberUtil.BJK_GenRandomBytes(10);

		String randomString = base64Util.BJS_EncodeBase64(random);

		return randomString;
	}

	/*
	 * ********************************************************** 功 能：按指定字节长度生成随机数
	 * 输 入：int len 随机数长度 返回值：String base64Random 表示Base64编码的len字节随机数据
	 * ********************************************************
	 */
	public String genRandom(int len) throws Base64Exception {
		Base64Util base64Util = new Base64Util("");
		NumberUtil numberUtil = new NumberUtil("");

		// Same as genRandom() but with a length chosen by the caller; 16 bytes give 24 Base64
		// characters, which testPriKeySignAndEnc decodes back into a 16-byte SM4 key.
		byte[] random = numberUtil.BJK_GenRandomBytes(len);
		String randomString = base64Util.BJS_EncodeBase64(random);

		return randomString;
	}
	/**
	 * Raw-byte form of genRandom(int): it returns the random bytes without Base64 encoding.
	 */
	public byte[] genRandomNumber(int len)
	{
		NumberUtil numberUtil = new NumberUtil("");

		byte[] random = numberUtil.BJK_GenRandomBytes(len);
		
		return random;
	}
	/*
	 * ********************************************************** 功 能：获取证书基本信息
	 * 输 入：String base64EncodeCert Base64数字证书 int type 证书信息标识 返 回：证书信息
	 * ********************************************************
	 */
	public String getCertInfo(String base64EncodeCert, int type)
	{
		Base64Util base64Util = new Base64Util("");
		CertificateUtil certificatUtil = new CertificateUtil("");

		// The int type selects which field BJC_GetBasicCertInfo returns. Within this class, type
		// 31 is compared with "RSA" or "ECC" to choose an algorithm branch, types 11 and 12 are
		// parsed as yyyy/MM/dd validity dates, and types 20 and 21 fill the issuer and subject DN
		// fields in assembleCounterSignInfoList.
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64EncodeCert);

		String certInfo = certificatUtil.BJC_GetBasicCertInfo(certbuf, type);

		return certInfo;
	}

	/*
	 * ********************************************************** 功 能：获取证书扩展信息
	 * 输 入：String base64EncodeCert Base64数字证书 String oid 扩展域对象标识 返 回：证书扩展项信息
	 * ********************************************************
	 */
	public String getCertInfoByOid(String base64EncodeCert, String oid)
			throws Base64Exception, GetCertInfoException
	{
		Base64Util base64Util = new Base64Util("");
		CertificateUtil certificatUtil = new CertificateUtil("");

		// Decodes the Base64 certificate and looks up the extension with the given OID in its DER
		// bytes.
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64EncodeCert);

		String info = certificatUtil.BJC_GetExtCertInfo(certbuf, oid);

		return info;
	}

	/*
	 * ********************************************************** 功 能：校验证书有效性 输 入：byte[]
	 * usrCert 数字证书 String inDate 指定校验日期 返 回：证书有效性类别（在有效期内，过期还是未生效）
	 * ********************************************************
	 */
	public int checkCertValidity(byte[] usrCert, String inDate)
	{
		CertificateUtil certificatUtil = new CertificateUtil("");

		// Delegates with the raw certificate bytes. The returned int classifies the certificate
		// against inDate, and CertificateUtil decides which format inDate must have.
		int validityDay = certificatUtil.BJC_CheckCertValidity(usrCert, inDate);

		return validityDay;
	}

	/*
	 * ********************************************************** 功 能：获取CRL基本信息 输
	 * 入： byte[] crlByte crl int infoType crl信息标识 返 回：crl信息
	 * ********************************************************
	 */
	public String getCRLInfo(byte[] crlByte, int infoType)
	{
		CertificateUtil certificatUtil = new CertificateUtil("");
		// Reads one CRL field, chosen by infoType, straight from the CRL bytes; no Base64 step is
		// involved.
		return certificatUtil.getCRLInfo(crlByte, infoType);
	}

	/*
	 * ********************************************************** 功 能：验证CRL有效性 输 入：byte[]
	 * crlByte crl byte[] p7Byte p7证书 返 回：true-有效，false-无效
	 * ********************************************************
	 */

	public boolean isCRLValid(byte[] crlByte, byte[] p7Byte)
			throws Exception
	{
		CertificateUtil certificatUtil = new CertificateUtil("");
		// Checks the CRL against the P7 certificate bytes; any failure propagates as a plain
		// Exception.
		return certificatUtil.isCRLValid(crlByte, p7Byte);
	}

	

	/*
	 * ********************************************************** 功 能：验证p7证书完整性
	 * 输 入：byte[] p7Byte p7证书 Bytecode 返 回：0-验证签名成功
	 * ********************************************************
	 */
	public int validateP7Cert(byte[] p7Byte) throws CryptoException,
			CertificateException, IOException
	{
		CertificateUtil certificatUtil = new CertificateUtil("");
		// Returns CertificateUtil's integer result as is; parsing or crypto failures surface as
		// the declared exceptions.
		return certificatUtil.validateP7Cert(p7Byte);
	}

	/*
	 * ********************************************************** 功 能：验证签名数据(不带签名原文)
	 * 输 入：String base64EncodeCert Base64数字证书 String inData 原文 String signValue
	 * Base64签名数据 返 回：true-验证签名数据成功，false-验证签名数据失败
	 * ********************************************************
	 */
	public boolean verifySignedData(String base64EncodeCert, String inData,
			String signValue) throws Base64Exception, HashException,
			GetCertInfoException, RsaVerifySignException
	{
		RsaUtil rsaUtil = new RsaUtil("");
		Base64Util base64Util = new Base64Util("");

		byte[] certbuf = base64Util.BJS_DecodeBase64(base64EncodeCert);
		byte[] signatureByte = base64Util.BJS_DecodeBase64(signValue);

		// Both the certificate and the signature arrive Base64-encoded and are decoded here. The
		// original text is turned into bytes with the platform default charset, so signer and
		// verifier must use the same charset for non-ASCII text.
		boolean ret = rsaUtil.BJK_RsaVerifyNoHash(inData.getBytes(),
				signatureByte, certbuf, 3L);

		return ret;
	}

	/**
	 * Byte-array form of the previous overload: the same BJK_RsaVerifyNoHash call and mode value
	 * 3L, with no Base64 or charset conversion.
	 */
	public boolean verifySignedData(byte[] cert, byte[] inData, byte[] signValue)
			throws Base64Exception, HashException, GetCertInfoException,
			RsaVerifySignException
	{
		RsaUtil rsaUtil = new RsaUtil("");

		boolean ret = rsaUtil.BJK_RsaVerifyNoHash(inData, signValue, cert, 3L);

		return ret;
	}
	/**
	 * Verifies against bare public-key bytes through SecurityEngine instead of against a
	 * certificate; any failure propagates as a plain Exception.
	 */
	public boolean verifySignedDataByPubKey(byte[] pubKey, byte[] inData, byte[] signValue)
	throws Exception
	{
		SecurityEngine securityEngine = new SecurityEngine("");

		return securityEngine.verifySignedData(inData, signValue, pubKey);
	}
	/*
	 * ********************************************************** 功 能：验签文件
	 * 输 入：String base64EncodeCert Base64数字证书 String inFile 文件名 String signValue
	 * Base64签名数据 返 回：true-验证签名数据成功，false-验证签名数据失败
	 * ********************************************************
	 */
	public boolean verifySignedFile(String base64EncodeCert, String inFile,
			String signValue) throws Base64Exception, HashException,
			GetCertInfoException, RsaVerifySignException
	{
		RsaUtil rsaUtil = new RsaUtil("");

		// Unlike verifySignedData, the certificate and the signature stay Base64 strings here, and
		// RsaUtil reads the file by path, using the same mode value 3L.
		boolean ret = rsaUtil.BJK_RsaVerify_File(inFile, signValue,
				base64EncodeCert, 3L);

		return ret;
	}

	/*
	 * ********************************************************** 功 能：分割对称密钥（未实现，返回null）
	 * 输 入：String secert 被分割密钥 int m 分割成m个子钥 int n 恢复下限为n int k 恢复上限为k
	 */

	public String secretSegment(String secert, int m, int n, int k)
			throws SecretSegmentException
	{
		return null;

	}

	/*
	 * ********************************************************** 功 能：组装密钥（未实现，返回null）
	 * 输 入：String seg 子钥组
	 * ********************************************************
	 */

	public String secretRecovery(String seg) throws SecretRecoveryException
	{
		return null;
	}

	/*
	 * ********************************************************** 功 能：加密数据
	 * 输 入：String key 密钥 String inData 加密原文 返 回：加密数据密文的Base64编码
	 * ********************************************************
	 */
	public String encryptData(String key, String inData)
			throws EncryptDataException, IOException, Base64Exception
	{
		Base64Util base64Util = new Base64Util("");
		CryptoUtil cryptoUtil = new CryptoUtil("");
		byte[] bKey = null;
		// Builds the fixed 8-byte IV this class uses for 3DES-CBC: byte i holds i + 2, giving 2,
		// 3, …, 9. The decrypting methods build the same IV with the same loop, which is what lets
		// their outputs pair up.
		byte[] iv = new byte[8];

		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}

		// The JDK MIME decoder skips characters outside the Base64 alphabet, such as line breaks,
		// so a key string wrapped over several lines still decodes.
		Base64.Decoder base64Decode = Base64.getMimeDecoder();
		bKey = base64Decode.decode(key);

		// inData is encoded with the platform default charset, and decryptData(String, String)
		// rebuilds the text with the same default, so both sides must run under one charset.
		byte[] sdata = cryptoUtil.encryptData_3des_cbc(bKey, iv,
				inData.getBytes());

		String outData = base64Util.BJS_EncodeBase64(sdata);

		return outData;
	}

	/**
	 * The caller supplies the IV here; no default is substituted, unlike in the algType overload.
	 */
	public byte[] encryptData(byte[] key, byte[] iv, byte[] inData)
	{
		CryptoUtil cryptoUtil = new CryptoUtil("");
		byte[] enData = cryptoUtil.encryptData_3des_cbc(key, iv, inData);
		return enData;
	}

	/*
	 * ********************************************************** 功 能：解密数据
	 * 输 入：String key 密钥 String inData 解密的数据的Base64编码 返 回：解密结果
	 * ********************************************************
	 */
	public String decryptData(String key, String inData)
			throws DecryptDataException, Base64Exception, IOException
	{
		CryptoUtil cryptoUtil = new CryptoUtil("");
		byte[] bKey = null;

		byte[] iv = new byte[8];

		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}

		Base64.Decoder base64Decode = Base64.getMimeDecoder();
		// The key and the ciphertext are decoded with the same MIME decoder, which tolerates line
		// breaks in either string.
		bKey = base64Decode.decode(key);
		byte[] inDataByte = base64Decode.decode(inData);

		byte[] sdata = cryptoUtil.decryptData_3des_cbc(bKey, iv, inDataByte);

		// Rebuilds the text with the platform default charset, mirroring the getBytes() call in
		// encryptData(String, String).
		String outData = new String(sdata);

		return outData;
	}
	/**
	 * Pairs with encryptData(byte[], byte[], byte[]); the same key and IV must be given to recover
	 * the plaintext.
	 */
	public byte[] decryptData(byte[] key, byte[] iv, byte[] inData)
	{
		CryptoUtil cryptoUtil = new CryptoUtil("");
		byte[] sdata = cryptoUtil.decryptData_3des_cbc(key, iv, inData);

		return sdata;
	}	
	
	/*
	 * ********************************************************** 功 能：加密数据
	 * 输 入：byte[] key 密钥 byte[] inData 加密原文 返 回：加密数据密文
	 * ********************************************************
	 */
	public byte[] encryptData(byte[] key, byte[] inData)
	{
		CryptoUtil cryptoUtil = new CryptoUtil("");
		byte[] iv = new byte[8];

		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}

		// Uses the fixed IV 2..9. The result therefore decrypts with decryptData(byte[], byte[]),
		// or with the algType overload given 1022 and a null IV, which builds the same bytes.
		byte[] bData = cryptoUtil.encryptData_3des_cbc(key, iv, inData);

		return bData;
	}

	/*
	 * ********************************************************** 功 能：解密数据
	 * 输 入：byte[] key 密钥 byte[] inData 待解密的数据 返 回：解密结果
	 * ********************************************************
	 */
	public byte[] decryptData(byte[] key, byte[] inData)
	{
		CryptoUtil cryptoUtil = new CryptoUtil("");
		byte[] iv = new byte[8];

		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}

		byte[] bData = cryptoUtil.decryptData_3des_cbc(key, iv, inData);

		return bData;
	}
	/**
	 * algType picks the cipher: 1022 runs 3DES-CBC, 1021 runs 3DES-ECB and ignores iv, and 400
	 * runs SM4-CBC. Any other value leaves bData null, so null is returned. A null iv is replaced
	 * with the class's fixed pattern, 8 bytes for 3DES and 16 for SM4, where each byte i holds i +
	 * 2.
	 */
	public byte[] encryptData(byte[] key, byte[] inData, int algType, byte[] iv)
	{
		CryptoUtil cryptoUtil = new CryptoUtil("");
		byte[] bData = null;

		if(algType == 1022)
		{
		    if (null == iv) {
		      iv = new byte[8];
		      for (int i = 0; i < 8; i++) {
		        iv[i] = (byte) (i + 2);
		      }
		    }
		    bData = cryptoUtil.encryptData_3des_cbc(key, iv, inData);
		}
		else if(algType == 1021)
		{
	    	bData = cryptoUtil.encryptData_3des_ecb(key, inData);
	    }
	    else if(algType == 400)
		{
	    	if(null == iv)
	    	{
				// SM4 works on 16-byte blocks, so its default IV is 16 bytes long: 2, 3, …, 17.
				iv = new byte[16];

				for (int i = 0; i < 16; i++) {
					iv[i] = (byte) (i + 2);
				}
	    	}

	    	bData = cryptoUtil.encryptData_sm4_cbc(key, iv, inData);
	    }

		return bData;
	}
	/**
	 * Mirror of the encrypting overload, with the same algType codes and default IVs. Ciphertext
	 * decrypts only when the algType and IV match those used to encrypt it, and an unknown algType
	 * returns null.
	 */
	public byte[] decryptData(byte[] key, byte[] inData, int algType, byte[] iv)
	{
		CryptoUtil cryptoUtil = new CryptoUtil("");
		byte[] bData = null;

		if(algType == 1022)
		{
		    if (null == iv) {
		      iv = new byte[8];
		      for (int i = 0; i < 8; i++) {
		        iv[i] = (byte) (i + 2);
		      }
		    }

		    bData = cryptoUtil.decryptData_3des_cbc(key, iv, inData);
		}
		else if(algType == 1021)
		{
	    	bData = cryptoUtil.decryptData_3des_ecb(key, inData);
	    }
	    else if(algType == 400)
		{
	    	if(null == iv)
	    	{
				iv = new byte[16];

				for (int i = 0; i < 16; i++) {
					iv[i] = (byte) (i + 2);
				}
	    	}

	    	bData = cryptoUtil.decryptData_sm4_cbc(key, iv, inData);
	    }

		return bData;
	}
	
	/**
	 * Uses the same algType codes and default IVs as encryptData(byte[], byte[], int, byte[]), but
	 * routes them to CryptoUtil's no-padding routines. The checks come in a different order, which
	 * doesn't change the result.
	 */
	public byte[] encryptDataNoPadding(byte[] key, byte[] inData, int algType, byte[] iv)
	{
		CryptoUtil cryptoUtil = new CryptoUtil("");
		byte[] bData = null;

		if(algType == 1021)
		{
			bData = cryptoUtil.encryptData_3des_ecb_noPadding(key, inData);
		}
		else if(algType == 1022)
		{
			if (null == iv) {
				iv = new byte[8];
				for (int i = 0; i < 8; i++) {
					iv[i] = (byte) (i + 2);
				}
			}

			bData = cryptoUtil.encryptData_3des_cbc_nopadding(key, iv, inData);
		}
		else if(algType == 400)
		{
			if(null == iv)
			{
				iv = new byte[16];

				for (int i = 0; i < 16; i++) {
					iv[i] = (byte) (i + 2);
				}
			}

			bData = cryptoUtil.encryptData_sm4_cbc_nopadding(key, iv, inData);
		}

		return bData;
	}
	
	/**
	 * Inverse of encryptDataNoPadding with the same mapping: 1021 runs ECB and needs no IV, 1022
	 * and 400 run CBC with the default IV when iv is null, and anything else returns null.
	 */
	public byte[] decryptDataNoPadding(byte[] key, byte[] inData, int algType, byte[] iv)
	{
		CryptoUtil cryptoUtil = new CryptoUtil("");
		byte[] bData = null;

		if(algType == 1021)
		{
			bData = cryptoUtil.decryptData_3des_ecb_noPadding(key, inData);
		}
		else if(algType == 1022)
		{
			if (null == iv) {
				iv = new byte[8];
				for (int i = 0; i < 8; i++) {
					iv[i] = (byte) (i + 2);
				}
			}

			bData = cryptoUtil.decryptData_3des_cbc_nopadding(key, iv, inData);
		}
		else if(algType == 400)
		{
			if(null == iv)
			{
				iv = new byte[16];

				for (int i = 0; i < 16; i++) {
					iv[i] = (byte) (i + 2);
				}
			}

			bData = cryptoUtil.decryptData_sm4_cbc_nopadding(key, iv, inData);
		}

		return bData;
	}
	
	/*
	 * ********************************************************** 功 能：加密文件
	 * 输 入：String key 密钥 String inFile 加密文件名 String outFile 加密结果文件名 返 回：true-成功
	 * ********************************************************
	 */
	public boolean encryptFile(String key, String inFile, String outFile)
			throws Base64Exception, EncryptDataException
	{
		Base64Util base64Util = new Base64Util("");
		FileUtil fileUtil = new FileUtil("");

		byte[] keybuf = base64Util.BJS_DecodeBase64(key);

		// The Base64 key is decoded here, while the file paths go straight to FileUtil with the
		// mode values 102L and 1L. decryptFile passes the same two values, so the pair must stay
		// in step.
		boolean rv = fileUtil.BJS_SymmEncFile(inFile, outFile, keybuf, 102L, 1L);

		return rv;
	}

	/*
	 * ********************************************************** 功 能：解密文件
	 * 输 入：String key 密钥 String inFile 解密文件名 String outFile 解密结果文件 返 回：true-成功
	 * ********************************************************
	 */
	public boolean decryptFile(String key, String inFile, String outFile)
			throws Base64Exception, DecryptDataException
	{
		Base64Util base64Util = new Base64Util("");
		FileUtil fileUtil = new FileUtil("");

		byte[] keybuf = base64Util.BJS_DecodeBase64(key);

		// Passes the same 102L and 1L as encryptFile; changing one without the other would stop
		// files written by the other method from decrypting.
		boolean rv = fileUtil.BJS_SymmDecFile(inFile, outFile, keybuf, 102L, 1L);

		return rv;
	}

	/*
	 * ********************************************************** 功 能：公钥加密 输
	 * 入：String base64EncodeCert Base64编码的证书 String inData 加密原文
	 * 返回：公钥加密数据结果  	 
	 * ********************************************************
	 */
	public String pubKeyEncrypt(String base64EncodeCert, String inData)
			throws Base64Exception, GetCertInfoException, RsaEncryptException
	{
		CertificateUtil certU = new CertificateUtil("");
		// Info type 31 of the certificate picks the cipher. An ECC certificate is parsed into a
		// structure and SM2-encrypted through WrapCard; any other type goes to RSA encryption with
		// the decoded certificate bytes.
		String certType = getCertInfo(base64EncodeCert, 31);
		byte[] enData = null;
		if ("ECC".endsWith(certType)) {
			try {
				CertificateUtil certU1 = new CertificateUtil("");
				X509CertificateStructure strcCert = certU1
						.getX509CertStrc(base64EncodeCert);
				WrapCard wCard = new WrapCard();
				enData = wCard.sm2Encrypt(strcCert, inData.getBytes());
			} catch (Exception e) {
				// Any failure on the SM2 path is swallowed and returned as null, while RSA
				// failures propagate as the declared exceptions.
				return null;
			}
		} else {
			RsaUtil rsaUtil = new RsaUtil("");

			enData = rsaUtil.BJK_RsaEncrypt(inData.getBytes(), base64Decode(base64EncodeCert));
		}
		return base64Encode(enData);
	}

	/**
	 * Encrypts with SM2 directly from public-key bytes, with no certificate and no type check.
	 */
	public byte[] pubKeyEncrypt(byte[] publicKey, byte[] inData)
	{
		WrapCard wrapCard = new WrapCard();
		
		return wrapCard.sm2Encrypt(publicKey, inData);
	}

	/*
	 * ********************************************************** 功 能：验证P7签名(带签名原文)
	 * 输 入：String pkcs7SignData Base64编码的带原文的P7数据 返 回：验证结果
	 * ********************************************************
	 */
	public boolean verifySignedDataPkcs7(String pkcs7SignData)
			throws Pkcs7VerifySignException
	{
		Pkcs7Util pkcs7Util = new Pkcs7Util("");

		// Passes null as the first argument and the Base64 P7 as the second; verifyP7SignAttach
		// relies on this same call for attached signatures.
		boolean isSuccess = pkcs7Util.BJE_Pkcs7Verify(null, pkcs7SignData);

		return isSuccess;
	}

	/*
	 * ********************************************************** 功 能：获取P7信息 输
	 * 入：String pkcs7SignData Base64编码的P7数据 int type P7信息类型 返回：P7信息类型值 P7数据
	 * ********************************************************
	 */
	public String getP7SignDataInfo(String pkcs7SignData, int type)
			throws Pkcs7DecodeException
	{
		Base64Util base64Util = new Base64Util("");
		Pkcs7Util pkcs7Util = new Pkcs7Util("");

		byte[] p7SignedData = base64Util.BJS_DecodeBase64(pkcs7SignData);

		// The list's first three entries, read here at index type - 1, are the original data, the
		// signer certificate and the signature value. Type 1 returns the data as default-charset
		// text, types 2 and 3 return Base64, and any other type returns null.
		ArrayList infoList = pkcs7Util.getP7SignDataInfo(p7SignedData);

		if (type == 1) {
			byte[] inData = (byte[]) infoList.get(type - 1);
			String origialData = new String(inData);

			return origialData;
		}
		if (type == 2) {
			byte[] certCode = (byte[]) infoList.get(type - 1);
			String base64Cert = base64Util.BJS_EncodeBase64(certCode);

			return base64Cert;
		}

		if (type == 3) {
			byte[] signValue = (byte[]) infoList.get(type - 1);
			String base64SignValue = base64Util.BJS_EncodeBase64(signValue);

			return base64SignValue;
		}

		return null;
	}

	/*
	 * ********************************************************** 功 能：加密数字信封 输
	 * 入：String base64EncodeCert 加密证书 String inDataByte 加密原文 返 回：P7数字信封
	 * ********************************************************
	 */
	public byte[] encodeEnvelopedDataByKeyAndIV(String base64EncodeCert,
			byte[] inDataByte, byte[] key, byte[] iv) throws Exception
	{
		byte[] outData = null;

		byte[] certByte = base64Decode(base64EncodeCert);

		// The caller's key and IV are used instead of generated ones. An RSA certificate yields a
		// PKCS7EnvelopedData built with "3DES" through the "BC" provider that getInstance
		// registers and the certificate's public key. An ECC certificate yields a CNEnvelopedData
		// built from the parsed certificate structure, and any other type returns null.
		String certType = getCertInfo(base64EncodeCert, 31);

		if ("RSA".equals(certType)) {
			CertificateUtil certUtil = new CertificateUtil("");
			PKCS7EnvelopedData pkcs7Envelope = new PKCS7EnvelopedData();

			PublicKey pubKey = certUtil.getCertPublicKey(certByte);

			outData = pkcs7Envelope.encrypt(inDataByte, certByte, "3DES", "BC",
					pubKey, key, iv);
		} else if ("ECC".equals(certType)) {
			CNEnvelopedData pkcs7Envelope = new CNEnvelopedData();
			CertificateUtil certU = new CertificateUtil("");

			X509CertificateStructure strcCert = certU
					.getX509CertStrc(base64EncodeCert);
			outData = pkcs7Envelope.encrypt(inDataByte, strcCert, key, iv);
		}

		return outData;
	}

	/*
	 * 按原文长度及指定的对称密钥、初始化向量生成P7数字信封
	 * base64EncodeCert=加密证书Base64编码, inDataLen=原文长度, key=对称密钥, iv=初始化向量
	 */
	public byte[] encodeP7EnvelopedDataByInDataLenAndKeyIV(
			String base64EncodeCert, long inDataLen, byte[] key, byte[] iv)
			throws Pkcs7EncodeEnvelopeException
	{
		byte[] outData = null;

		byte[] certByte = base64Decode(base64EncodeCert);

		// Only the content length is passed, not the content itself, together with the caller's
		// key and IV. RSA goes to BJE_Pkcs7EncodeEnvelope and ECC to pkcs7EncodeEnvelope_sm2; any
		// other type returns null.
		String certType = getCertInfo(base64EncodeCert, 31);
		Pkcs7Util pkcs7Util = new Pkcs7Util("");

		if ("RSA".equals(certType)) {
			outData = pkcs7Util.BJE_Pkcs7EncodeEnvelope(inDataLen, certByte,
					key, iv);
		} else if ("ECC".equals(certType)) {
			Base64Util base64Util = new Base64Util("");
			byte[] certbuf = base64Util.BJS_DecodeBase64(base64EncodeCert);
			outData = pkcs7Util.pkcs7EncodeEnvelope_sm2(inDataLen,
					certbuf, key, iv);
		}

		return outData;
	}

	/*
	 * ********************************************************** 功 能：加密数字信封（带原文）
	 * 输 入：String base64EncodeCert 加密证书 String inData 加密原文 返 回：P7数字信封
	 * ********************************************************
	 */
	public String encodeP7EnvelopedData(String base64EncodeCert, String inData)
			throws Pkcs7EncodeEnvelopeException, Base64Exception
	{
		// Converts the text with the platform default charset and defers to the byte-array
		// overload, so whoever decrypts must decode the bytes with the same charset.
		return encodeP7EnvelopedData(base64EncodeCert, inData.getBytes()); 
	}

	/*
	 * ********************************************************** 功 能：验证XML签名数据 输
	 * 入：String inData 待验证数据 返 回：true-成功，false-失败
	 * ********************************************************
	 */

	public boolean verifySignedDataXML(String inData)
			throws XmlVerifySignException
	{
		XMLSignUtil xs = new XMLSignUtil("");

		// Hands the whole XML document to XMLSignUtil with the mode value 3L, the same value the
		// RSA verifiers in this class pass.
		boolean ret = xs.BJX_SignedDataXML_Verify(inData, 3L);

		return ret;
	}

	/*
	 * ********************************************************** 功 能：获取XML签名数据信息
	 * 输 入：String XMLSignedData XML签名数据 int type 签名数据信息类型 返 回：签名值或者指定类型Hash摘要之值
	 * ********************************************************
	 */
	public String getXMLSignatureInfo(String XMLSignedData, int type)
			throws GetXMLSignInfoException, JDOMException
	{
		XMLSignUtil xs = new XMLSignUtil("");

		// type selects whether the signature value or one of the digest values is returned; JDOM
		// parse failures surface as JDOMException.
		String ret = xs.BJX_getXMLSignatureInfo(XMLSignedData, type);

		return ret;
	}

	/** *********************************************************
	 * 功 能：Base64编码 输 入：byte [] inData 原文 返 回：String 编码结果
	 * *********************************************************
	 */
	public String base64Encode(byte[] inData)
	{
		// The Base64 helpers below are what the rest of this class uses to move certificates,
		// keys, signatures and envelopes between text and bytes.
		Base64Util base64Util = new Base64Util("");

		return base64Util.BJS_EncodeBase64(inData);
	}

	/*
	 * ********************************************************* 功 能： Base64编码 输 入:
	 * InputStream inStream 原文 outputStream 编码结果
	 * *********************************************************
	 */
	public void base64Encode(InputStream inStream, OutputStream outStream)
			throws IOException
	{
		Base64Util base64Util = new Base64Util("");

		base64Util.base64Encode(inStream, outStream);
	}

	/** *********************************************************
	 * 功 能：Base64解码 输 入：String inData 原文 返 回：byte[] 解码结果
	 * *********************************************************
	 */
	public byte[] base64Decode(String inData)
	{
		Base64Util base64Util = new Base64Util("");

		return base64Util.BJS_DecodeBase64(inData);

	}

	/*
	 * ********************************************************* 功 能： base64解码 输 入:
	 * InputStream inStream 原文 outputStream 解码结果
	 * *********************************************************
	 */
	public void base64Decode(InputStream inStream, OutputStream outStream)
			throws IOException
	{
		Base64Util base64Util = new Base64Util("");

		base64Util.base64Decode(inStream, outStream);
	}

	/** *********************************************************
	 * 功 能：摘要 输 入：String inData 原文 返 回：String Base64编码的摘要值
	 * *********************************************************
	 */
	public String hash_string(String inData) throws HashException,
			Base64Exception
	{
		HashUtil hashUtil = new HashUtil("");
		Base64Util base64U = new Base64Util("");

		// Hashes the default-charset bytes with HashUtil algorithm code 0L, the same code the
		// "SHA1" branch of hash_byte uses, and returns the digest Base64-encoded.
		byte[] hashedData = hashUtil.BJS_HashBytes(0L, inData.getBytes());

		return base64U.BJS_EncodeBase64(hashedData);
	}

	/*
	 * *********************************************************** 功 能：摘要 输 入： byte []
	 * inData 原文 alg 计算类型 “SM3” “SHA1” 返 回：byte[] 摘要值
	 * ********************************************************
	 */
	public byte[] hash_byte(byte[] inData, String alg) throws HashException
	{
		// alg is matched case-sensitively. "SM3" hashes through WrapCard with a null public key
		// and ID, "SHA1" through HashUtil with code 0L, and anything else, including "sha1" or
		// "SHA256", returns null. An IOException from WrapCard is rethrown as HashException with
		// the same message.
		if ("SM3".equals(alg)) {
			WrapCard wCard = new WrapCard();
			byte[] hashedData = null;

			try {
				hashedData = wCard.sm3(inData, null, null);
			} catch (IOException e) {
				throw new HashException(e.getMessage());
			}

			return hashedData;
		} else if ("SHA1".equals(alg)) {
			HashUtil hashUtil = new HashUtil("");

			return hashUtil.BJS_HashBytes(0L, inData);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * 带有公钥的SM3杂凑
	 * @param inData
	 * @param pubKey
	 * @return
	 * @throws HashException
	 */
	public byte[] hash_byte(byte[] inData,byte[] pubKey) throws HashException
	{
		// Calls WrapCard.sm3 with the public key and the fixed 16-byte identifier
		// "1234567812345678"; a null pubKey returns null without hashing. signData uses this
		// overload for its ECC branch.
		if (pubKey != null) {
			WrapCard wCard = new WrapCard();
			byte[] hashedData = null;

			try {
				byte[] id = ("1234567812345678").getBytes();
				hashedData = wCard.sm3(inData, pubKey, id);
			} catch (IOException e) {
				throw new HashException(e.getMessage());
			}

			return hashedData;
		} else {
			return null;
		}
	}
	
	/**
	 * 带有公钥和身份ID的SM3杂凑
	 * @param inData
	 * @param pubKey
	 * @param ID
	 * @return
	 * @throws HashException
	 */
	public byte[] hash_byte(byte[] inData,byte[] pubKey,byte[] ID) throws HashException
	{
		if (pubKey != null) {
			WrapCard wCard = new WrapCard();
			byte[] hashedData = null;

			try {
				byte[] id = null;
				// A null ID falls back to the same 16-byte default as the two-argument overload,
				// so hash_byte(d, k, null) and hash_byte(d, k) give the same digest.
				if(ID != null){
					id = ID;
				}else{
					id = ("1234567812345678").getBytes();
				}
				
				hashedData = wCard.sm3(inData, pubKey, id);
			} catch (IOException e) {
				throw new HashException(e.getMessage());
			}

			return hashedData;
		} else {
			return null;
		}		
	}
	
	/*
	 * ********************************************************** 功 能：文件摘要 输 入：String
	 * filePath 文件名 返 回：byte [] 摘要
	 * **********************************************************
	 */
	public byte[] hash_file(String filePath) throws HashException
	{
		HashUtil hashUtil = new HashUtil("");
		// Hashes the file at filePath with HashUtil code 0L, the same algorithm code hash_string
		// uses.
		byte[] fileByte = hashUtil.BJS_HashFile(0L, filePath);
		return fileByte;
	}

	/*
	 * ********************************************************** 功 能：获取P10中公钥 输 入：byte
	 * [] p10 返 回：String Base64编码的公钥
	 * ********************************************************
	 */
	public String getP10PublicKey(byte[] p10) throws Exception
	{
		P10Util p10U = new P10Util("");
		// Extracts the public-key bytes from the P10 request and returns them Base64-encoded.
		byte[] pubKey = p10U.getP10PublicKey(p10);
		String publicKeyBase64 = this.base64Encode(pubKey);
		return publicKeyBase64;
	}

	public boolean isTimeStampCert(byte[] usrCert)
	{
		CertificateUtil certificatUtil = new CertificateUtil("");
		// Takes the raw certificate bytes; CertificateUtil decides what counts as a time-stamp
		// certificate.
		return certificatUtil.isTimeStampCert(usrCert);
	}

	/*
	 * ********************************************************** 功 能：获取证书链 输 入：byte
	 * []p7证书 返 回：ArrayList 证书链
	 * ********************************************************
	 */
	public ArrayList getCertChainByP7(byte[] p7Data) throws CryptoException,
			IOException
	{
		ArrayList certList = P7bUtil.getCertChainByP7(p7Data);
		return certList;
	}

	/*
	 * 组装P7签名数据
	 * param: signCert=签名证书, signedData=原始数据签名值, originalData=原始数据
	 */
	public byte[] encodePkcs7Data(byte[] signCert, byte[] signedData, byte[] originalData)
			throws Pkcs7SignException
	{
		Pkcs7Util pkcs7Util = new Pkcs7Util("");
		// Wraps a signature produced elsewhere into P7 form, together with its certificate and the
		// original data; nothing is signed here.
		byte[] signedP7Data = pkcs7Util.encodePkcs7Data(signCert, signedData, originalData);
		return signedP7Data;
	}

	/**
	 * @param alias
	 * @param password
	 * @param base64Cert
	 * @param priKey
	 * @param pfxPath
	 * @return
	 */
	public boolean exportPFXByCertAndPriKey(String alias, String password,
			String base64Cert, String priKey, String pfxPath) throws Exception
	{
		java.security.cert.CertificateFactory oCf = java.security.cert.CertificateFactory
				.getInstance("X.509");

		InputStream ois = new java.io.ByteArrayInputStream(base64Decode(base64Cert));
		java.security.cert.X509Certificate oCert = (X509Certificate) oCf
				.generateCertificate(ois);
		// The certificate goes through the JCA X.509 factory, and the private key must be PKCS#8
		// DER. The KeyFactory is fixed to "RSA", so a non-RSA key fails in generatePrivate with
		// InvalidKeySpecException.
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
				base64Decode(priKey));
		KeyFactory factory = KeyFactory.getInstance("RSA");
		P12Util p12Util = new P12Util();
		// The same password is passed for both password parameters of p12Generator. The method
		// returns true whenever nothing was thrown; failures surface only as exceptions.
		p12Util.p12Generator(pfxPath, alias, factory
				.generatePrivate(pkcs8KeySpec), password, password, oCert);
		return true;
	}

	/**
	 * @param alias
	 * @param password
	 * @param base64Cert
	 * @param priKey
	 * @return
	 */
	public byte[] exportPFXByCertAndPriKey(String alias, String password,
			String base64Cert, String priKey) throws Exception
	{
		// In-memory form of the previous method, with the same parsing and key rules; p12Generator
		// returns the PKCS#12 bytes instead of writing them to a path.
		java.security.cert.CertificateFactory oCf = java.security.cert.CertificateFactory
				.getInstance("X.509");

		InputStream ois = new java.io.ByteArrayInputStream(base64Decode(base64Cert));
		java.security.cert.X509Certificate oCert = (X509Certificate) oCf
				.generateCertificate(ois);

		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
				base64Decode(priKey));

		KeyFactory factory = KeyFactory.getInstance("RSA");
		P12Util p12Util = new P12Util();
		byte[] pfxCxt = p12Util.p12Generator(alias, factory
				.generatePrivate(pkcs8KeySpec), password, password, oCert);

		return pfxCxt;
	}

	/*
	 * ********************************************************** 功 能：从数字信封中获取使用公钥序列号
	 * 输 入：String 带序列号的数字信封 返 回：String 使用公钥的证书序列号
	 * ********************************************************
	 */
	public String getSerialNumFromEnvelope(String envelope) throws Exception
	{
		CNEnvelopedData cnEnvelopedData = new CNEnvelopedData();
		// The Base64 envelope is decoded and handed to CNEnvelopedData, the same class that builds
		// ECC envelopes in encodeEnvelopedDataByKeyAndIV.
		return cnEnvelopedData.getSerialNumFromEnvelopedData(base64Decode(envelope));
	}
	
	/*
	 * ********************************************************** 功 能：获取多签名者或者多人全部数字签名验证信息列表字符串 输
	 * 入：基本验证成功的情况下返回的数字签名信息列表 返 回：String 验证成功下返回数字签名信息列表，参数无效时返回null
	 * ********************************************************
	 */
	public String assembleCounterSignInfoList(Object[] infoList) throws Base64Exception,
			GetCertInfoException, ParseException
	{
		Base64Util base64Util = new Base64Util("");
		
		// A null array or any null element returns null. infoList needs at least four entries:
		// index 0 holds a list of DER certificates as byte arrays and index 3 the signing times in
		// the same order, while indexes 1 and 2 are only checked for null.
		if (infoList == null){return null;}
		for (int i = 0; i < infoList.length; i++){if(infoList[i] == null){return null;}}
		
		ArrayList certs = (ArrayList)infoList[0];
		ArrayList signingTimeList = (ArrayList)infoList[3];
		// A count mismatch returns null because the loop pairs certificates and signing times by
		// index.
		if (certs.size() != signingTimeList.size()){return null;}
		
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		// Each certificate is re-encoded to Base64 for every getCertInfo call, four times per
		// signer. With two signers the output is "[{...},{...}]": a comma follows every object
		// except the last, and empty lists give "[]".
		for (int i =0; i < certs.size(); i++)
		{
			
			// The validity dates come back as yyyy/MM/dd and are rewritten as yyyy-MM-dd by
			// convertFormat. If the text doesn't start with a date in that pattern, ParseException
			// is thrown.
			String beforeDate = convertFormat(getCertInfo(base64Util.BJS_EncodeBase64(
					(byte[])certs.get(i)), 11), "yyyy/MM/dd", "yyyy-MM-dd");
			String endDate = convertFormat(getCertInfo(base64Util.BJS_EncodeBase64(
					(byte[])certs.get(i)), 12),"yyyy/MM/dd", "yyyy-MM-dd");
			
			sb.append("{\"beforeDate\":\"").append(beforeDate);
			sb.append("\",\"endDate\":\"").append(endDate);
			// The signing time is appended through String.valueOf of whatever object the list
			// holds, with no reformatting.
			sb.append("\",\"signDate\":\"").append(signingTimeList.get(i));
		    sb.append("\",\"issueDN\":\"").append(getCertInfo(base64Util.BJS_EncodeBase64(
		    		(byte[])certs.get(i)), 20));
			sb.append("\",\"subjectDN\":\"").append(getCertInfo(base64Util.BJS_EncodeBase64(
					(byte[])certs.get(i)), 21)).append("\"}");
			if (i != certs.size() - 1) sb.append(",");
		}
		sb.append("]");
		
		return sb.toString();
	}
	
	/*
	 * ********************************************************** 功 能：组合多人全部数字签名验证返回信息字符串 输
	 * 入：数字签名对应id信息 返 回：String 组装好的字符串
	 * ********************************************************
	 */
	public String jointVerifyCounterSignRetStr(String preCheckSchedule, int preErrorCode,
			String preInfoList, boolean status)
	{
		// Builds {"checkSchedule":"…","errorCode":n,"infoList":…,"status":true|false}. Only
		// checkSchedule is quoted; infoList is inserted raw, so it should already be JSON, such as
		// the array from assembleCounterSignInfoList. A null preInfoList becomes the literal null,
		// because StringBuilder appends "null" for a null String.
		StringBuilder sb = new StringBuilder();
		sb.append("{\"checkSchedule\":\"").append(preCheckSchedule);
		sb.append("\",\"errorCode\":").append(preErrorCode);
		sb.append(",\"infoList\":").append(preInfoList);
		sb.append(",\"status\":").append(status);
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * 返回格式化的时间字符串
	 * @param time  需要转换的时间字符串
	 * @param oriFormat  源时间格式
	 * @param desFormat  转换目标的时间格式
	 * @return  格式化后的时间字符串
	 * @throws ParseException 格式化失败抛出的异常
	 */
	public String convertFormat(String time, String oriFormat, String desFormat) 
	throws ParseException{
		    // Parses with oriFormat and formats with desFormat; going from "yyyy/MM/dd" to
		    // "yyyy-MM-dd" only swaps the separators. SimpleDateFormat is lenient by default, and
		    // DateFormat.parse(String) need not consume the whole string, so text after the date
		    // is ignored.
		    SimpleDateFormat in =new SimpleDateFormat(oriFormat);
		    SimpleDateFormat out = new SimpleDateFormat(desFormat);
		    String desTime = out.format(in.parse(time));
		    return desTime;
	}
	
	/*
	 * ********************************************************** 功 能：用私钥签名HASH之后的数据并返回Base64编码的签名值
	 * 输 入：String certType 证书类型 Hash之后的数据 privateKey 私钥，RSA时为私钥编码，SM2时为私钥值
	 * 返回：签名值
	 * @throws Exception 
	 * ********************************************************
	 */
	public String signHashedData(String certType, byte[] hash,
			byte[] privateKey) throws Exception
	{
		byte[] signedData = null;
		// The hash is signed as given, with no further hashing. For "RSA", privateKey is PKCS#8
		// DER turned into a key by the JCA RSA KeyFactory; for "ECC", it is the raw SM2 private
		// value passed to WrapCard. Any other certType leaves signedData null and returns null.
		if ("RSA".equals(certType)) {
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
					privateKey);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			KeyPairUtil keyPairUtil = new KeyPairUtil("");
			signedData = keyPairUtil.signHashedData(hash, factory
					.generatePrivate(pkcs8KeySpec));
		} else if ("ECC".equals(certType)) {
			WrapCard wCard = new WrapCard();
			signedData = wCard.sm2SignWithHashedData(hash, privateKey);
		}

		if (signedData != null) {
			return base64Encode(signedData);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @param certType
	 * @param data
	 * @param privateKey
	 * @param publickKey
	 * @return
	 * @throws Exception
	 */
	public String signData(String certType, String data, byte[] privateKey,
			byte[] publickKey) throws Exception
	{
		byte[] signedData = null;
		byte[] hash = null;
		// For "RSA" the text is hashed with SHA1 through hash_byte and then signed as a hash. For
		// "ECC" the SM3 hash takes in publickKey and the default identifier from hash_byte(byte[],
		// byte[]); a null publickKey makes that hash null. The text becomes bytes through the
		// platform default charset.
		if ("RSA".equals(certType)) {
			hash = hash_byte(data.getBytes(), "SHA1");
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			KeyPairUtil keyPairUtil = new KeyPairUtil("");
			signedData = keyPairUtil.signHashedData(hash, factory
					.generatePrivate(pkcs8KeySpec));
		} else if ("ECC".equals(certType)) {
			hash = hash_byte(data.getBytes(), publickKey);
			WrapCard wCard = new WrapCard();
			signedData = wCard.sm2SignWithHashedData(hash, privateKey);
		}

		if (signedData != null) {
			return base64Encode(signedData);
		} else {
			return null;
		}
	}
	
	/*
	 * ********************************************************** 功 能：签名
	 * 输 入：
	 * String certType 证书类型 
	 * byte[] data 待签名数据
	 * byte[] privateKey 签名私钥，RSA时为PKCS8编码，SM2时为私钥值 
	 * byte[] publickKey 公钥编码,SM2签名时使用 
	 * 返回：签名值
	 * ********************************************************
	 */
	public String signData(String certType, byte[] data, byte[] privateKey,
			byte[] publickKey) throws Exception
	{
		byte[] signedData = null;
		byte[] hash = null;
		// Same branching as the String overload, working on the bytes as given.
		if ("RSA".equals(certType)) {
			hash = hash_byte(data, "SHA1");

			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
					privateKey);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			KeyPairUtil keyPairUtil = new KeyPairUtil("");
			
			// Every RSA call writes the data, the hash and the signature in hex to standard output
			// through PrintUtil.
			System.out.println("-----------data-----------");
			PrintUtil.printWithHex(data);
			
			System.out.println("-----------hash-----------");
			PrintUtil.printWithHex(hash);
			signedData = keyPairUtil.signHashedData(hash, factory
					.generatePrivate(pkcs8KeySpec));
			
			System.out.println("-----------signedData-----------");
			PrintUtil.printWithHex(signedData);
		} else if ("ECC".equals(certType)) {
			hash = hash_byte(data, publickKey);
			WrapCard wCard = new WrapCard();
			signedData = wCard.sm2SignWithHashedData(hash, privateKey);
		}

		if (signedData != null) {
			return base64Encode(signedData);
		} else {
			return null;
		}
	}
	
	/**
	 * Same steps and console output as signData(String, byte[], byte[], byte[]), but returns the
	 * raw signature bytes instead of Base64.
	 */
	public byte[] signData_retByte(String certType, byte[] data, byte[] privateKey,
			byte[] publickKey) throws Exception
			{
				byte[] signedData = null;
				byte[] hash = null;
				if ("RSA".equals(certType)) {
					hash = hash_byte(data, "SHA1");

					PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
							privateKey);
					KeyFactory factory = KeyFactory.getInstance("RSA");
					KeyPairUtil keyPairUtil = new KeyPairUtil("");
					
					System.out.println("-----------data-----------");
					PrintUtil.printWithHex(data);
					
					System.out.println("-----------hash-----------");
					PrintUtil.printWithHex(hash);
					signedData = keyPairUtil.signHashedData(hash, factory
							.generatePrivate(pkcs8KeySpec));
					
					System.out.println("-----------signedData-----------");
					PrintUtil.printWithHex(signedData);
				} else if ("ECC".equals(certType)) {
					hash = hash_byte(data, publickKey);
					WrapCard wCard = new WrapCard();
					signedData = wCard.sm2SignWithHashedData(hash, privateKey);
				}

				if (signedData != null) {
					return signedData;
				} else {
					return null;
				}
			}

	/*
	 * ********************************************************** 功 能：验证签名数据
	 * 输 入：String certType 数字证书类型,String cert Base64数字证书 String inData 原文 String
	 * signValue Base64签名数据 返 回：true-验证签名数据成功，false-验证签名数据失败
	 * ********************************************************
	 */
	public boolean verifySignedData(String certType, String cert, String inData,
			String signValue) throws Base64Exception, HashException,
			GetCertInfoException, RsaVerifySignException, IOException
	{

		boolean verify = false;

		byte[] certByte = base64Decode(cert);

		// For "RSA" the check defers to the three-string overload, which decodes cert and
		// signValue itself. For "ECC" the certificate DER is parsed into a structure, and WrapCard
		// checks an SM3withSM2 signature over the default-charset bytes of inData. Any other
		// certType returns false.
		if ("RSA".equals(certType)) {
			verify = verifySignedData(cert, inData, signValue);
		} else if ("ECC".equals(certType)) {
			X509CertificateStructure strcCert = null;
			strcCert = new X509CertificateStructure(
					(ASN1Sequence) DerUtil.writeBytesToDERObj(certByte));
			WrapCard wCard = new WrapCard();
			verify = wCard.vefiySM3WithSM2Sign(inData.getBytes(),
					strcCert, base64Decode(signValue));
		}

		return verify;
	}
	
	public boolean verifySignedHashData(String certType, String cert, byte[] hash, String signValue)
	throws Base64Exception, HashException,
	GetCertInfoException, RsaVerifySignException, IOException{
		boolean verify = false;
		byte[] certByte = base64Decode(cert);
		if ("RSA".equals(certType)) {
			
		} else if ("ECC".equals(certType)) {
			// Parses the certificate DER and checks the decoded signature against the supplied
			// hash, without hashing again.
			X509CertificateStructure strcCert = null;
			strcCert = new X509CertificateStructure(
					(ASN1Sequence) DerUtil.writeBytesToDERObj(certByte));
			WrapCard wCard = new WrapCard();
			verify = wCard.vefiySm2SignWithHashedData(hash,
					strcCert, base64Decode(signValue));
		}

		return verify;
	}
	
	/*
	 * ********************************************************** 功 能：私钥解密
	 * 输 入：byte[] encData 密文, byte[] sm2PriKey SM2私钥, PrivateKey rsaPriKey RSA私钥（二者只能传其一）
	 * 返 回：解密后的明文
	 * ********************************************************
	 */
	public byte[] priKeyDecrypt(byte[] encData, byte[] sm2PriKey,PrivateKey rsaPriKey)
	throws ParameterException, Base64Exception, RsaDecryptException
	{
		// Exactly one key must be given; passing both or neither throws ParameterException before
		// any decryption. The SM2 key is the raw private value, while the RSA path passes the
		// PrivateKey object to BJK_RsaDecrypt with the other key arguments empty or null.
		if (sm2PriKey != null && rsaPriKey != null) {
			throw new ParameterException("sm2PriKey和rsaPriKey不能同时存在");
		} else if (sm2PriKey == null && rsaPriKey == null) {
			throw new ParameterException("sm2PriKey和rsaPriKey不能同时为空");
		}
		byte[] outData = null;
		if (sm2PriKey != null) {
			WrapCard wCard = new WrapCard();
			outData = wCard.sm2Decrypt(sm2PriKey, encData);

		} else if (rsaPriKey != null) {
			RsaUtil rsaUtil = new RsaUtil("");
			outData = rsaUtil.BJK_RsaDecrypt(encData, 4, "", "", null, rsaPriKey, null);
		}

		return outData;
	}
	
	/*
	 * ********************************************************** 功 能：生成P10
	 * 输 入：
	 * String 	alg(RSA/ECC) 		证书类型
	 * String 	dn  			主题
	 * Object[] keyPairObjects	 		密钥对，RSA时为公钥与私钥对象，ECC时为DeviceKeyPair  
	 * 返回：P10
	 * ********************************************************
	 */
	public String generatorP10(String alg,String dn,Object[] keyPairObjects) throws Exception
	{
		String p10 = "";
		P10Util p10Util = new P10Util("");

		// For "RSA", keyPairObjects must be {PublicKey, PrivateKey}; for "ECC", it must be a
		// single DeviceKeyPair. A wrong count throws, and a wrong element type fails with
		// ClassCastException. Any other alg returns the initial empty string instead of throwing.
		if ("RSA".equals(alg)) {
			if(keyPairObjects == null || keyPairObjects.length != 2)
			{
				throw new Exception("keyPair is invalid");
			}
			p10 = p10Util.p10GeneratorString(dn, (PublicKey) keyPairObjects[0],
					(PrivateKey) keyPairObjects[1]);
		} else if ("ECC".equals(alg)) {
			if(keyPairObjects == null || keyPairObjects.length != 1)
			{
				throw new Exception("keyPair is invalid");
			}
			p10 = p10Util.p10GeneratorString_sm2(dn,
					(DeviceKeyPair) keyPairObjects[0]);
		}
		return p10;
	}

	/**
	 * 对数据进行杂凑  
	 * alg	目前支持SHA1/SHA256/SM3  
	 * dataBytes  需杂凑的原文
	 */
	public byte[] hashByData(String alg,byte[] dataBytes){
		// Plain digest with no SM2 public-key information mixed in.
		return hashByData(alg,dataBytes,null);
	}
	/**
	 * 对数据进行杂凑  
	 * alg	目前支持SHA1/SHA256/SM3  
	 * dataBytes  需杂凑的原文
	 * pubInfoStr  公钥信息，SM2杂凑时使用
	 */
	public byte[] hashByData(String alg,byte[] dataBytes,String pubInfoStr){
		//针对SM3或ECC(软硬算法过度时)
		if("SM3".equals(alg.toUpperCase()) ||  "ECC".equals(alg.toUpperCase())){
				InputStream in = null;
				byte[] bHash = null;
				try {
					
					// SM3 output is 32 bytes, which is the size doFinal writes into bHash. "SM3"
					// and "ECC" are matched ignoring case through toUpperCase, while the SHA
					// branch below needs exactly "SHA1" or "SHA256". A null alg throws
					// NullPointerException before any try block.
					bHash = new byte[32];
					SM3Digest digestU = new SM3Digest();
					
					// pubInfoStr holds the Base64 x, y and ID separated by '#'. StringTokenizer
					// treats each '#' as a delimiter, so "###" runs collapse and no empty tokens
					// appear. Fewer than three tokens throw IndexOutOfBoundsException, which is
					// caught below and gives null; tokens after the third are ignored. A null or
					// empty string skips addId.
					if(null != pubInfoStr&&!"".equals(pubInfoStr)){
						Base64Util base64U = new Base64Util("");
						ArrayList pubInfoList = new ArrayList();
						StringTokenizer pubInfoSt = new StringTokenizer(pubInfoStr,"###");
						while (pubInfoSt.hasMoreElements()) {
							String pubInfo = pubInfoSt.nextElement().toString();
							
							byte [] pubInfoByte = base64U.BJS_DecodeBase64(pubInfo);
							pubInfoList.add(pubInfoByte);
						}
					    byte[] xByte = (byte[])pubInfoList.get(0);
						// new BigInteger(byte[]) reads two's complement, so a coordinate whose
						// first byte is 0x80 or higher is negative unless its encoding starts with
						// a zero byte.
						BigInteger xBigInt = new BigInteger(xByte);
						byte[]  yByte = (byte[])pubInfoList.get(1);
						BigInteger yBigInt = new BigInteger(yByte);
					    byte[] idByte = (byte[])pubInfoList.get(2);
					    
						digestU.addId(xBigInt, yBigInt, idByte);
					}
					in = new ByteArrayInputStream(dataBytes);
					
					// Feeds the digest in 128 KiB blocks of 131072 bytes; for 300000 bytes the
					// reads return 131072, 131072 and 37856, then -1. An empty array reads -1 at
					// once and gives the digest of no input, and a null array throws inside the
					// try and returns null.
					int blockSize = 1024 * 128;
					byte[] inBytes = new byte[blockSize];
					int len;
					while (true) {
						len = in.read(inBytes);
						if (len == -1){
							break;
						}
						else{
							digestU.update(inBytes, 0, len);
						}
					}
					digestU.doFinal(bHash, 0);
				} catch (Exception e) {
					// Failures are logged at debug and error level and returned as null, the same
					// value an unsupported alg reaches at the end of the method.
					LoggerUtil.debuglog("all", "Hash file error!", e);
					LoggerUtil.errorlog("all", "Hash file error!", e);
					return null;
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (Exception ex) {
						LoggerUtil
								.debuglog("all", "Close FileInputStream error!",
										ex);
						LoggerUtil.errorlog("all",
								"Close FileInputStream error!", ex);
					}
				}
				return bHash;
			}else if ("SHA1".equals(alg) || "SHA256".equals(alg)) {
			// Maps the short names to the JCA names "SHA-1" and "SHA-256"; the same 128 KiB read
			// loop then feeds MessageDigest.
			String algorithm = "SHA1".equals(alg) ? "SHA-1":"SHA-256";
			InputStream in = null;
			try {
			// Get a message digest object
			MessageDigest md = MessageDigest.getInstance(algorithm);
			// Read bytes from the data, and send these into the
			// MessageDigest object using it's update() method.
			in = new ByteArrayInputStream(dataBytes);
			int blockSize = 1024 * 128;
			byte[] inBytes = new byte[blockSize];
			int len;
			while (true) {
			len = in.read(inBytes);
			if (len == -1) {
			break;
			}
			else{
			md.update(inBytes, 0, len);
			}
			}
			// Complete the digest computation
			byte[] hashValue = md.digest();
			return hashValue;
			} catch (Exception e) {
			LoggerUtil.debuglog("all", "Hash file error!", e);
			LoggerUtil.errorlog("all", "Hash file error!", e);
			return null;
			} finally {
			try {
			if (in != null) {
			in.close();
			}
			} catch (Exception ex) {
			LoggerUtil.debuglog("all", "Close FileInputStream error!", ex);
			LoggerUtil.errorlog("all", "Close FileInputStream error!", ex);
			}
			}
		}
		return null;
	}
	
	/**
	 * 对文件信息进行杂凑 alg 目前支持SHA1/SHA256/SM3 sFilePath 文件路径
	 */
	public byte[] hashByFile(String alg, String sFilePath) {
		// File counterpart of hashByData, with the same algorithm names and the same pubInfoStr
		// format.
		return hashByFile(alg, sFilePath, null);
	}

	/**
	 * 对文件信息进行杂凑 alg 目前支持SHA1/SHA256/SM3 sFilePath 文件路径 pubInfoStr 公钥信息，SM2杂凑时使用
	 */
	public byte[] hashByFile(String alg, String sFilePath, String pubInfoStr) {
		// 针对SM3或ECC(软硬算法过度时)
		if ("SM3".equals(alg.toUpperCase())
				|| "ECC".equals(alg.toUpperCase())) {
			InputStream in = null;
			byte[] bHash = null;
			try {

				bHash = new byte[32];
				SM3Digest digestU = new SM3Digest();

				// Same '#'-separated x, y and ID parsing as hashByData; fewer than three parts
				// ends in the catch and returns null.
				if (null != pubInfoStr && !"".equals(pubInfoStr)) {
					Base64Util base64U = new Base64Util("");
					ArrayList pubInfoList = new ArrayList();
					StringTokenizer pubInfoSt = new StringTokenizer(pubInfoStr, "###");
					while (pubInfoSt.hasMoreElements()) {
						String pubInfo = pubInfoSt.nextElement().toString();

						byte[] pubInfoByte = base64U.BJS_DecodeBase64(pubInfo);
						pubInfoList.add(pubInfoByte);
					}
					byte[] xByte = (byte[]) pubInfoList.get(0);
					BigInteger xBigInt = new BigInteger(xByte);
					byte[] yByte = (byte[]) pubInfoList.get(1);
					BigInteger yBigInt = new BigInteger(yByte);
					byte[] idByte = (byte[]) pubInfoList.get(2);

					digestU.addId(xBigInt, yBigInt, idByte);
				}
				in = new FileInputStream(sFilePath);

				// The file is streamed in 131072-byte blocks, so large files are never loaded
				// whole. A missing or unreadable file throws inside the try and gives null.
				int blockSize = 1024 * 128;
				byte[] inBytes = new byte[blockSize];
				int len;
				while (true) {
					len = in.read(inBytes);
					if (len == -1) {
						break;
					} else {
						digestU.update(inBytes, 0, len);
					}
				}
				digestU.doFinal(bHash, 0);
			} catch (Exception e) {
				LoggerUtil.debuglog("all", "Hash file error!", e);
				LoggerUtil.errorlog("all", "Hash file error!", e);
				return null;
			} finally {
				try {
					// Closing in finally releases the file handle after both success and failure;
					// an error while closing is only logged.
					if (in != null) {
						in.close();
					}
				} catch (Exception ex) {
					LoggerUtil.debuglog("all", "Close FileInputStream error!",
							ex);
					LoggerUtil.errorlog("all",
							"Close FileInputStream error!", ex);
				}
			}
			return bHash;
		}
		// 针对SHA1/SHA256
		else if ("SHA1".equals(alg)
				|| "SHA256".equals(alg)) {
			// Exact-case match only; this branch uses the same streaming loop with MessageDigest
			// in place of SM3Digest.
			String algorithm = "SHA1".equals(alg) ? "SHA-1" : "SHA-256";
			InputStream in = null;
			try {
				// Get a message digest object
				MessageDigest md = MessageDigest.getInstance(algorithm);
				// Read bytes from the specified file, and send these into the
				// MessageDigest object using it's update() method.
				in = new FileInputStream(sFilePath);
				int blockSize = 1024 * 128;
				byte[] inBytes = new byte[blockSize];
				int len;
				while (true) {
					len = in.read(inBytes);
					if (len == -1) {
						break;
					} else {
						md.update(inBytes, 0, len);
					}
				}
				// Complete the digest computation
				byte[] hashValue = md.digest();
				return hashValue;
			} catch (Exception e) {
				LoggerUtil.debuglog("all", "Hash file error!", e);
				LoggerUtil.errorlog("all", "Hash file error!", e);
				return null;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception ex) {
					LoggerUtil.debuglog("all", "Close FileInputStream error!",
							ex);
					LoggerUtil.errorlog("all",
							"Close FileInputStream error!", ex);
				}
			}
		}
		return null;
	}
	
	/**
	 * 从P7中获取对应扩展属性
	 * @param p7SignEnvelope 需解析的P7签名
	 * @return 返回byte[3][]数据，依次对应OID 1.2.156.112562.9.7.1/2/3 的属性值
	 */
	public byte[][] getHashDataFromP7Sign(byte[] p7SignEnvelope){
		// Null input throws IllegalArgumentException. Every later failure is caught and logged, so
		// the method returns whichever slots were filled before the error, and each unfilled slot
		// stays null.
		if (p7SignEnvelope == null) {
			throw new IllegalArgumentException("P7签名值参数不能为空");
		}
		Pkcs7Util pkcs7Util = new Pkcs7Util("");

		byte[] validP7SignBytes = pkcs7Util.getValidP7Length(p7SignEnvelope);
		
		byte[][] retValues = new byte[3][];
		
		DERConstructedSequence constructedSequence = null;
		try {
			constructedSequence = GetP7InfoUtil.getUnauthAttrs(validP7SignBytes);
			Object tmpObject = constructedSequence.getObjectAt(0);
			// Two layouts are handled. If the first element is an OID, the sequence is a single
			// attribute, and only the 9.7.1 OID is looked for, filling slot 0. If the first
			// element is a sequence, each element is an attribute whose OID selects slot 0, 1 or
			// 2. In both layouts the value is the first octet string in the attribute's value set.
			if(tmpObject instanceof DERObjectIdentifier){
				String id = ((DERObjectIdentifier)tmpObject).getId();	

				if(id.equals("1.2.156.112562.9.7.1")){
					DERConstructedSet valSet = (DERConstructedSet)constructedSequence.getObjectAt(1);
					DEROctetString octetString = (DEROctetString)valSet.getObjectAt(0);
					retValues[0] = octetString.getOctets();
				}
				
			}else if(tmpObject instanceof DERConstructedSequence){
				
				DERConstructedSequence derSequence;
				DERConstructedSet valSet;
				DEROctetString octetString;
				for(int i = 0 ;i < constructedSequence.size() ;i++){
					derSequence = (DERConstructedSequence)constructedSequence.getObjectAt(i);
					String id = ((DERObjectIdentifier)derSequence.getObjectAt(0)).getId();
					if(id.equals("1.2.156.112562.9.7.1")){
						valSet = (DERConstructedSet)derSequence.getObjectAt(1);
						octetString = (DEROctetString)valSet.getObjectAt(0);
						retValues[0] = octetString.getOctets();
					}else if(id.equals("1.2.156.112562.9.7.2")){
						valSet = (DERConstructedSet)derSequence.getObjectAt(1);
						octetString = (DEROctetString)valSet.getObjectAt(0);
						retValues[1] = octetString.getOctets();
						
					}else if(id.equals("1.2.156.112562.9.7.3")){
						valSet = (DERConstructedSet)derSequence.getObjectAt(1);
						octetString = (DEROctetString)valSet.getObjectAt(0);
						retValues[2] = octetString.getOctets();
					}
				}
			}
		} catch (Exception e) {
			LoggerUtil.errorlog("all","从P7中获取扩展属性时发生异常", e);
		}
		return retValues;
	}

	public String generatorP10ForDZHT(String alg,String dn,Map extension,Object[] keyPairObjects) throws Exception
	{
		
		// Each map entry becomes an Attribute whose OID is the key and whose single value is the
		// map value as a UTF8String. All attributes go into one set for P10Util, and a null or
		// empty map passes a null set. Keys and values must be Strings, or the casts throw
		// ClassCastException.
		String p10 = "";
		ASN1Set extentionSet = null;
		// 处理额外扩展属性的拼接
		if (extension != null && extension.size() > 0) {
				
				 	DEREncodableVector v = new DEREncodableVector();
				    // 获取extension的扩展项
					Iterator iter = extension.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						String oid = (String) entry.getKey();
						String value = (String) entry.getValue();
						DERObjectIdentifier derOid = new DERObjectIdentifier(oid);
						DERUTF8String oidValue = new DERUTF8String(value);
						ASN1Set asn1Set = new DERSet(oidValue);
						Attribute att = new Attribute(derOid, asn1Set);
						v.add(att);
					}
					extentionSet = new DERSet(v);
				
		}
		P10Util p10Util = new P10Util("");
		// RSA is matched with contains, so an alg such as "SHA256withRSA" takes this branch and is
		// passed on to p10GeneratorString; "SM2" must match exactly. Both branches expect {public
		// key bytes, private key bytes}, and any other alg throws AlgorithmNotFoundException.
		if(alg.contains("RSA")){
			if(keyPairObjects == null || keyPairObjects.length != 2)
			{
				throw new InvalidKeySpecException("keyPair is invalid");
			}
	    	KeyPairUtil KeyPairUtil = new KeyPairUtil("");
	    	PublicKey pubkey = KeyPairUtil.createPublicKey((byte[])keyPairObjects[0]);
	    	PrivateKey privateKey = KeyPairUtil.createPrivateKeyWithKeyEncoded((byte[])keyPairObjects[1]);
	    	p10 = p10Util.p10GeneratorString(alg, dn, extentionSet,pubkey, privateKey);
		}else if("SM2".equals(alg)){
			if(keyPairObjects == null || keyPairObjects.length != 2)
			{
				throw new InvalidKeySpecException("keyPair is invalid");
			}
			DeviceKeyPair deviceKeyPair = new DeviceKeyPair();
			deviceKeyPair.setPublicKey((byte[])keyPairObjects[0]);
			deviceKeyPair.setPrivateKey((byte[])keyPairObjects[1]);
			p10 = p10Util.p10GeneratorString_sm2(dn,extentionSet, deviceKeyPair);
		}else{
			throw new AlgorithmNotFoundException(alg + "is not supported!");
		}
		
		return p10;
	}

	/*
	 * ********************************************************** 功 能：私钥签名HASH之后的数据（不做DER编码）
	 * 输 入：
	 * String certType 证书类型 
	 * Hash之后的数据 
	 * privateKey 私钥，RSA时为私钥编码，SM2时为私钥值
	 * 返回：签名值
	 * @throws Exception 
	 * ********************************************************
	 */
	public byte[] signHashedDataNoDer(String certType, byte[] hash, byte[] privateKey)
			throws Exception
			{
				byte[] signedData = null;
				
				// For "RSA" the encoded private key is rebuilt as a PrivateKey and converted to
				// CRT parameters, and both the parameters and the key's encoding go to
				// WrapCard.externalSign. For "ECC" the raw SM2 value signs without DER-encoding
				// the result. Other types return null.
				if ("RSA".equals(certType)) {
					KeyPairUtil keyPairUtil = new KeyPairUtil("");
					KeyUtil keyUtil = new KeyUtil("");
					PrivateKey priKey = keyPairUtil.createPrivateKeyWithKeyEncoded(privateKey);
					RSAPrivateCrtKeyParameters privateCrtKey = keyUtil.getPrivateKey(priKey);
					
					WrapCard wrapCard = new WrapCard();
					signedData = wrapCard.externalSign(privateCrtKey, hash, priKey.getEncoded());
					
				} else if ("ECC".equals(certType)) {
					WrapCard wCard = new WrapCard();
					signedData = wCard.sm2SignWithHashedDataNoDER(hash, privateKey);
				}
				
				return signedData;
			}
	

	/*
	 * ********************************************************** 功 能：使用证书公钥对HASH值进行验签
	 * 输 入：
	 * byte[] certBytes 证书
	 * Hash数据 
	 * byte[] signedDataBytes 签名
	 * 返回：验签
	 * ********************************************************
	 */
	public boolean verifySignByHashedDataNoDer(byte[] certBytes, byte[] hashData, byte[] signedDataBytes) throws VerifySignDataException
	{
		RsaUtil rsaUtil = new RsaUtil("");
		
		CertificateUtil certU = new CertificateUtil("");
		
		// Info type 31 sends ECC certificates to the SM2 check of a non-DER signature, wrapping
		// any exception in VerifySignDataException; any other type goes to
		// RsaUtil.verifySignHashedData with the parsed certificate structure.
		String certType = certU.BJC_GetBasicCertInfo(certBytes, 31L);
		
		X509CertificateStructure strcCert = certU.getX509CertStrc(certBytes);
		
		if("ECC".endsWith(certType)){		
			try {
				WrapCard wCard = new WrapCard();
				boolean isTrue = wCard.vefiySM3WithSM2SignByHashedDataNoDER(hashData, strcCert,signedDataBytes);
				return isTrue;
			} catch (Exception e) {
				LoggerUtil.errorlog("all", "Exception in sm2 signature with hashed Data!", e);
				throw new VerifySignDataException("Exception in sm2 signature with hashed Data!");
			}
			
		} else {
			boolean isTrue = rsaUtil.verifySignHashedData(hashData, signedDataBytes, strcCert);
			return isTrue;
		}
		
	}


	/*uses-model, 创建P1签名]
	 * param: priKeyBytes=签名私钥字节数组|编码存储SM2私钥数据, base64Cert=签名证书(Base64格式), oriDataBytes=待签名原始数据,  signAlgIdentifier=签名算法标识[SHA1withRSA/SHA256withRSA/SM3withSM2]
	 * return: String=创建P1签名
	 * ]
	 */
	public String p1Sign(byte[] priKeyBytes, String base64Cert, byte[] oriDataBytes, String signAlgIdentifier)
			throws InvalidKeySpecException,AlgorithmNotFoundException, HashException, IOException
	{
		// Base64 form of p1SignReByte; a null signature stays null.
		byte[] p1Sign =  p1SignReByte(priKeyBytes,base64Cert, oriDataBytes, signAlgIdentifier);
		if(p1Sign !=null){
			return base64Encode(p1Sign);
		}else{
			return null;
		}
	}

	/*uses-model, 创建P1签名]
	 * param: priKeyBytes=签名私钥字节数组|编码存储SM2私钥数据, base64Cert=签名证书(Base64格式), oriDataBytes=待签名原始数据,  signAlgIdentifier=签名算法标识[SHA1withRSA/SHA256withRSA/SM3withSM2]
	 * return: byte[]=创建P1签名
	 * ]
	 */
	public byte[] p1SignReByte(byte[] priKeyBytes, String base64Cert,
			byte[] oriDataBytes, String signAlgIdentifier)
			throws HashException, InvalidKeySpecException,
			AlgorithmNotFoundException, IOException {
		WrapCard wrapCard = new WrapCard();
		byte[] p1Sign  = null;
		// Removing "withRSA" leaves "SHA1" or "SHA256", the digest name given to HashUtil.hash.
		// The RSA path never reads base64Cert, which is why testPriKeySignAndEnc can pass null.
		// The encoded private key is used both to build the CRT parameters and as the last
		// argument to externalSign.
		if("SHA1withRSA".equals(signAlgIdentifier) || "SHA256withRSA".equals(signAlgIdentifier)){
			byte[] hashData = HashUtil.hash(signAlgIdentifier.replace("withRSA", ""), oriDataBytes, null);
			KeyPairUtil keyPairUtil = new KeyPairUtil("");
			KeyUtil keyUtil = new KeyUtil("");
			PrivateKey priKey = keyPairUtil
			.createPrivateKeyWithKeyEncoded(priKeyBytes);
			p1Sign = wrapCard.externalSign(keyUtil.getPrivateKey(priKey), hashData, priKeyBytes);
		}else if("SM3withSM2".equals(signAlgIdentifier)){
			
			CertificateUtil certUtil = new CertificateUtil("");
			X509CertificateStructure certStr = certUtil.getX509CertStrc(base64Cert);
			
			// For SM2, the certificate structure goes into the SM3 hash, so base64Cert must belong
			// to the signing key; the hash is then signed with the raw private value.
			byte[] hashData = HashUtil.hash("SM3", oriDataBytes, certStr);
			
			p1Sign = wrapCard.sm2SignWithHashedData(hashData, priKeyBytes);
			
		}else{
			throw new AlgorithmNotFoundException(signAlgIdentifier+" is not supported! only support [SHA1withRSA/SHA256withRSA/SM3withSM2]");
		}
		return p1Sign;
	}

	
	
	/**
	 * uses-model, 验证P1签名或P7分离签名
	 * param: oriDataBytes=原始数据, p1Sign=数字签名(Base64编码), base64Cert=签名证书(Base64格式), signAlgIdentifier=签名算法标识[SHA1withRSA/SHA256withRSA/SM3withSM2]
	 * return: boolean=验签结果
	 * ]
	 */
	public boolean verifyP1Sign(byte[] oriDataBytes, String p1Sign, String base64Cert, String signAlgIdentifier) 
	throws RsaVerifySignException, IOException, AlgorithmNotFoundException{
		byte[] certBytes = base64Decode(base64Cert);
		byte[] p1SignBytes = base64Decode(p1Sign);
		// A failed decode is only logged; the null arrays still go on to the byte-array overload.
		if(certBytes == null || p1SignBytes == null){
			LoggerUtil.errorlog("SecX", "证书数据或签名数据Base64解码失败![base64Cert="+base64Cert+",p1Sign="+p1Sign+"]");
		}		
		return verifyP1Sign(oriDataBytes, p1SignBytes, certBytes, signAlgIdentifier);
	}
	/**
	 * uses-model, 验证P1签名或P7分离签名
	 * param: oriDataBytes=原始数据, p1SignBytes=数字签名字节数组, certBytes=签名证书字节数组, signAlgIdentifier=签名算法标识[SHA1withRSA/SHA256withRSA/SM3withSM2]
	 * return: boolean=验签结果
	 * ]
	 */
	public boolean verifyP1Sign(byte[] oriDataBytes, byte[] p1SignBytes, byte[] certBytes, String signAlgIdentifier) 
	throws RsaVerifySignException, IOException, AlgorithmNotFoundException{
		boolean verifyRes = false;
		// The identifier doubles as the JCA Signature algorithm name. Any exception, such as an
		// unparsable certificate or a malformed signature, becomes RsaVerifySignException, while a
		// well-formed signature that doesn't match returns false.
		if("SHA1withRSA".equals(signAlgIdentifier) || "SHA256withRSA".equals(signAlgIdentifier)){
			try {
				java.security.cert.CertificateFactory oCf = java.security.cert.CertificateFactory.getInstance("X.509");				
				InputStream ois = new java.io.ByteArrayInputStream(certBytes);
				X509Certificate x509Cert = (X509Certificate)oCf.generateCertificate(ois);
				Signature signature = Signature.getInstance(signAlgIdentifier);
				signature.initVerify(x509Cert);
				signature.update(oriDataBytes);
				verifyRes = signature.verify(p1SignBytes);
			} catch (Exception e) {
				throw new RsaVerifySignException("RSA Sign verify Exception:"+e.getMessage());
			}
		}else if("SM3withSM2".equals(signAlgIdentifier)){
			// WrapCard checks the signature over the original data, using the parsed certificate
			// structure for the public key.
			WrapCard wrapCard = new WrapCard();
			CertificateUtil certUtil = new CertificateUtil("");
			X509CertificateStructure certStr = certUtil.getX509CertStrc(certBytes);
			verifyRes = wrapCard.vefiySM3WithSM2Sign(oriDataBytes, certStr, p1SignBytes);
		}else{
			throw new AlgorithmNotFoundException(signAlgIdentifier+" is not supported! only support [SHA1withRSA/SHA256withRSA/SM3withSM2]");
		}
		return verifyRes;
	}
	
	/*uses-model, 创建P7签名包含原文]
	 * param: priKeyBytes=签名私钥字节数组|编码存储SM2私钥数据, base64Cert=签名证书(Base64格式), oriDataBytes=待签名原始数据,  signAlgIdentifier=签名算法标识[SHA1withRSA/SHA256withRSA/SM3withSM2]
	 * return: String=带原文的P7签名值(base64)
	 * ]
	 */
	public String p7SignAttach(byte[] priKeyBytes, String base64Cert, byte[] oriDataBytes, String signAlgIdentifier)
	throws HashException, InvalidKeySpecException,AlgorithmNotFoundException, IOException{
		byte[] certBytes = base64Decode(base64Cert);
		// Signs first through p1SignReByte, so an unsupported identifier throws
		// AlgorithmNotFoundException before any P7 work; a null signature is logged and returns
		// null.
		byte[] p1SignBytes = p1SignReByte(priKeyBytes, base64Cert, oriDataBytes, signAlgIdentifier);
		if(p1SignBytes == null){
			LoggerUtil.errorlog("SecX", "p7Sign error:create sign is null!");
			return null;
		}
		// isAttach is fixed at true, so oriDataBytes is embedded in the P7.
		boolean isAttach = true;
		byte[] p7SignBytes = null;
		if("SHA1withRSA".equals(signAlgIdentifier) || "SHA256withRSA".equals(signAlgIdentifier)){
			try {
				java.security.cert.CertificateFactory oCf = java.security.cert.CertificateFactory.getInstance("X.509");				
				InputStream ois = new java.io.ByteArrayInputStream(certBytes);
				java.security.cert.X509Certificate oCert = (X509Certificate)oCf.generateCertificate(ois);
				java.security.cert.Certificate[] certs = new java.security.cert.Certificate[1];
				certs[0] = oCert;
				// The RSA container is given the digest name without "withRSA", which matches the
				// hash p1SignReByte used.
				PKCS7SignedData p7sign = new PKCS7SignedData(certs, null, signAlgIdentifier.replace("withRSA",""), "");
				if(isAttach){
					p7SignBytes = p7sign.getEncoded(p1SignBytes, oriDataBytes);
				}else{
					p7SignBytes = p7sign.getEncoded(p1SignBytes, null);
				}
			} catch (Exception e) {
				LoggerUtil.errorlog("SecX", "create RSA p7Sign body exception!", e);
			}
		}else if("SM3withSM2".equals(signAlgIdentifier)){
			try {
				//将证书包装为结构体后用于SM2签名
				X509CertificateStructure x509Cert = new X509CertificateStructure((ASN1Sequence) DerUtil.getDerObject(certBytes));
				X509CertificateStructure[] x509Certs =  new X509CertificateStructure[1];
				x509Certs[0] = x509Cert;
				
				// The SM2 container takes the certificate structure and "SM3" as its digest name.
				CNPKCS7SignedData cnP7sign = new CNPKCS7SignedData(x509Certs, null, "SM3", "");
				if(isAttach){
					p7SignBytes = cnP7sign.getEncoded(p1SignBytes, oriDataBytes);
				}else{
					p7SignBytes = cnP7sign.getEncoded(p1SignBytes, null);
				}
			} catch (Exception e) {
				LoggerUtil.errorlog("SecX", "create SM2 p7Sign body exception!", e);
			}
		}
		// Exceptions in either branch are logged and leave p7SignBytes null, so the method returns
		// null instead of throwing.
		if(p7SignBytes == null){
			return null;
		}else{
			return base64Encode(p7SignBytes);
		}
	}

	/*uses-model,验证带原文的P7签名]
	 * param: p7SignAttach=[带原文P7签名]
	 * return: boolean=验签结果
	 * ]
	 */
	public boolean verifyP7SignAttach(String p7SignAttach)
	throws Pkcs7VerifySignException{
		// An attached signature carries its own data and certificate, so only the P7 string is
		// needed.
		return verifySignedDataPkcs7(p7SignAttach);
	}
	
	/*uses-model, 创建P7数字信封]
	 * param: base64Cert=[证书(Base64)], oriDataBytes=[原始数据]
	 * return: String=P7数字信封(Base64)
	 * ]
	 */
	public String encodeP7EnvelopedData(String base64Cert, byte[] oriDataBytes)
	throws Pkcs7EncodeEnvelopeException{
		Pkcs7Util pkcs7Util = new Pkcs7Util("");
		Base64Util base64Util = new Base64Util("");
		// Only an exact "RSA" type takes the RSA path, with mode value 102L; every other type, not
		// only ECC, goes to the SM2 envelope routine. A null envelope returns null, and anything
		// else is returned as Base64.
		String type = getCertInfo(base64Cert, 31);
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64Cert);
		byte[] p7envdata = null;
		if ("RSA".equals(type)) {
			p7envdata = pkcs7Util.BJE_Pkcs7EncodeEnvelope(oriDataBytes, certbuf, 102L);
		} else{
			p7envdata = pkcs7Util.pkcs7EncodeEnvelope_sm2(oriDataBytes, certbuf);
		}

		if (p7envdata == null) {
			return null;
		} else {
			return base64Util.BJS_EncodeBase64(p7envdata);
		}
	}
	
	
	/*uses-model, 解析P7带原文信封内容]
	 * param: priKeyBytes=[(RSA)私钥编码|(SM2)私钥D], base64Cert=[证书Base64编码], p7EnvelopedData=[(RSA/SM2)P7信封数据]
	 * return: byte[]
	 * ]
	 */
	public byte[] decodeP7EnvelopedData(byte[] priKeyBytes,
			String base64Cert, String p7EnvelopedData)
			throws Pkcs7DecodeException {
		// certType decides the key format. For "RSA", priKeyBytes is an encoded private key
		// rebuilt by KeyPairUtil, and the certificate is parsed by the JCA X.509 factory. For
		// "ECC", the raw private value and the certificate bytes go to pkcs7DecodeEnvelope_sm2.
		// Errors are logged and rethrown as Pkcs7DecodeException, and any other type returns null.
		String certType = this.getCertInfo(base64Cert, 31);
		byte[] certBytes = base64Decode(base64Cert);
		byte[] p7EnvelopedBytes = base64Decode(p7EnvelopedData);
		byte[] plainDataBytes = null;
		if ("RSA".equals(certType)) {
			try {
				KeyPairUtil keyPairUtil = new KeyPairUtil("");
				PrivateKey priKey = keyPairUtil
						.createPrivateKeyWithKeyEncoded(priKeyBytes);
				final java.security.cert.CertificateFactory oCf = java.security.cert.CertificateFactory
						.getInstance("X.509");

				final InputStream ois = new java.io.ByteArrayInputStream(
						certBytes);
				final X509Certificate oCert = (X509Certificate) oCf
						.generateCertificate(ois);
				PKCS7EnvelopedData pkcs7Envelope = new PKCS7EnvelopedData();
				plainDataBytes = pkcs7Envelope.decrypt(p7EnvelopedBytes, oCert,
						priKey);
			} catch (Exception e) {
				LoggerUtil.errorlog("SecX", "decode RSA p7Envelop exception:"
						+ e.getMessage(), e);
				throw new Pkcs7DecodeException("decode RSA p7Envelop exception:"
						+ e.getMessage());
			}
		} else if ("ECC".equals(certType)) {
			try {
				Pkcs7Util pkcs7Util = new Pkcs7Util("");
				plainDataBytes = pkcs7Util.pkcs7DecodeEnvelope_sm2(p7EnvelopedBytes, priKeyBytes, certBytes);
			} catch (Pkcs7DecodeEnvelopeException e) {
				//抛出异常
				LoggerUtil.errorlog("SecX", "decode SM2 p7Envelop exception:"
						+ e.getMessage(), e);
				throw new Pkcs7DecodeException("decode SM2 p7Envelop exception:"
						+ e.getMessage());
			}
		}
		return plainDataBytes;
	}

	/*uses-model,使用对称密钥算法加密数据]
	 * param: plainDataBytes=明文, symmKeyBytes=对称密钥, symmAlg=对称密钥算法
	 * return: 对称加密值
	 * ]
	 */
	public byte[] symmEncryptData(byte[] plainDataBytes, byte[] symmKeyBytes, String symmAlg)
	throws AlgorithmNotFoundException{
		CryptoUtil cryptoUtil = new CryptoUtil("");
		byte[] cipherData = null;
		// SM4 runs in CBC mode with the fixed 16-byte IV 2, 3, …, 17 and zero padding applied
		// here: 13 bytes grow to 16, 16 stay 16, and an empty array stays empty. "T-DES" uses
		// 3DES-ECB with no IV. Names are case-sensitive, and anything else throws
		// AlgorithmNotFoundException.
		if("SM4".equals(symmAlg)){
			byte[] iv = new byte[16];
			for (int i = 0; i < 16; i++) {
				iv[i] = (byte) (i + 2);
			}
			// zero bytes fill the last block; data of whole blocks is enciphered as it is
			plainDataBytes = Arrays.copyOf(plainDataBytes, (plainDataBytes.length + 15) / 16 * 16);
			cipherData = cryptoUtil.encryptData_sm4_cbc_nopadding(symmKeyBytes, iv, plainDataBytes);
		}else if("T-DES".equals(symmAlg)){
			cipherData = cryptoUtil.encryptData_3des_ecb(symmKeyBytes, plainDataBytes);
		}else{
			throw new AlgorithmNotFoundException(symmAlg+" not supported! only support [SM4/T-DES]");
		}
		return cipherData;
	}
	
	/*uses-model,使用对称密钥算法解密数据]
	 * param: cipherDataBytes=密文, symmKeyBytes=对称密钥, symmAlg=对称密钥算法
	 * return: 解密的明文
	 * ]
	 */
	public byte[] symmDecryptData(byte[] cipherDataBytes, byte[] symmKeyBytes, String symmAlg)
	throws AlgorithmNotFoundException{
		CryptoUtil cryptoUtil = new CryptoUtil("");
		byte[] cipherData = null;
		if("SM4".equals(symmAlg)){
			byte[] iv = new byte[16];
			for (int i = 0; i < 16; i++) {
				iv[i] = (byte) (i + 2);
			}
			cipherData = cryptoUtil.decryptData_sm4_cbc_nopadding(symmKeyBytes, iv, cipherDataBytes);
			// Undoes the zero padding by dropping every trailing zero byte. Thirteen data bytes
			// padded with three zeros come back as 13, but plaintext that itself ended in 0x00
			// loses those bytes too, so the pair round-trips only data whose last byte is nonzero.
			int length = cipherData.length;
			while (length > 0 && cipherData[length - 1] == 0) {
				length--;
			}
			cipherData = Arrays.copyOf(cipherData, length);
		}else if("T-DES".equals(symmAlg)){
			// 3DES-ECB decryption with no IV, the inverse of symmEncryptData's "T-DES" branch.
			cipherData = cryptoUtil.decryptData_3des_ecb(symmKeyBytes, cipherDataBytes);
		}else{
			throw new AlgorithmNotFoundException(symmAlg+" not supported! only support [SM4/T-DES]");
		}
		return cipherData;
	}
	
	/*uses-model,使用HmacSHA1或HmacSHA256计算消息认证码]
	 * param: plainDataBytes=明文, keyBytes=密钥, digestAlg=摘要算法
	 * return: HMAC值
	 * ]
	 */
	public byte[] hmacDigest(byte[] plainDataBytes, byte[] keyBytes, String digestAlg) throws NoSuchAlgorithmException, InvalidKeyException {
		byte[] hashBytes = null;
		// Only the JCA names "HmacSHA1" and "HmacSHA256" are accepted, case-sensitively, and the
		// same name serves as both the key algorithm and the Mac algorithm. An empty key makes
		// SecretKeySpec throw IllegalArgumentException.
		if ("HmacSHA1".equals(digestAlg) || "HmacSHA256".equals(digestAlg)){

			SecretKeySpec signingKey = new SecretKeySpec(keyBytes, digestAlg);
			Mac mac = Mac.getInstance(digestAlg);
			mac.init(signingKey);
			
			hashBytes = mac.doFinal(plainDataBytes);
		} else{
			throw new NoSuchAlgorithmException(digestAlg+" not supported! only support [HmacSHA1/HmacSHA256]");
		}
		return hashBytes;
	}
	
	/*uses-model,解析PFX信封(含私钥)，返回私钥Base64和证书Base64]
	 * param: pfxPass=[PFX密码], pfxFile=[PFX文件]
	 * return: 返回[0]=私钥Base64|[1]=证书Base64
	 * ]
	 */
	public String[] parsePFXRSA(File pfxFile, String pfxPass) 
	throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException{
		// Loads the PKCS#12 file with the JCA default provider for that type and uses only the
		// first alias; a file with no alias is logged and returns null. A null password is passed
		// as null to both load and getKey. The key encoding and the certificate DER are returned
		// Base64-encoded, in that order.
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		FileInputStream fis = new FileInputStream(pfxFile);
		keyStore.load(fis, pfxPass==null?null:pfxPass.toCharArray());
		Enumeration<String> aliases = keyStore.aliases();
		String keyAlias = null;
		if(aliases.hasMoreElements()){
			keyAlias = aliases.nextElement();
		}else{
			LoggerUtil.errorlog("SecX", "PFX中不包含任何keyAlias！");
			return null;
		}
		Base64Util base64Util = new Base64Util("");
		//获取私钥
        PrivateKey privateKey = (PrivateKey)keyStore.getKey(keyAlias, pfxPass==null?null:pfxPass.toCharArray());  
        Certificate certificate = keyStore.getCertificate(keyAlias);
        
        String base64priKey = base64Util.BJS_EncodeBase64(privateKey.getEncoded());
        String base64Cert = base64Util.BJS_EncodeBase64(certificate.getEncoded());
        return new String[]{base64priKey, base64Cert};
	}
	
	/**
	 * uses-model,解析SM2 PFX信封(含私钥)、返回私钥Base64和证书Base64]
	 * param: pfxPass=[PFX密码], pfxFile=[PFX文件]
	 * return: 返回[0]=私钥Base64|[1]=证书Base64
	 * ]
	 * @throws NoSuchProviderException 
	 */
	public String[] parsePFXSM2(File pfxFile, String pfxPass)
	 throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchProviderException{
		// Replaces the registered "BC" provider for the whole JVM with the other
		// BouncyCastleProvider class named in full here, because the keystore below is requested
		// from "BC" by name. After the key is read, the standard Bouncy Castle provider is put
		// back. Other code that uses "BC" while this runs sees the replacement.
		Security.removeProvider("BC");
		Security.addProvider(new org.bjca.bc.jce.provider.BouncyCastleProvider());
		
		FileInputStream fis = null;
		String base64priKey = null;
		String base64Cert = null;
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
			fis = new FileInputStream(pfxFile);
			keyStore.load(fis, pfxPass==null?null:pfxPass.toCharArray());
			Enumeration<String> aliases = keyStore.aliases();
			String keyAlias = null;
			if(aliases.hasMoreElements()){
				keyAlias = aliases.nextElement();
			}else{
				LoggerUtil.errorlog("SecX", "PFX中不包含任何keyAlias！");
				return null;
			}
			Base64Util base64Util = new Base64Util("");
			//获取私钥
	        ECPrivateKey privateKey = (ECPrivateKey)keyStore.getKey(keyAlias, pfxPass==null?null:pfxPass.toCharArray());  
	        Certificate certificate = keyStore.getCertificate(keyAlias);
	        
	        // The key is returned as the Base64 of its scalar D in BigInteger.toByteArray form.
	        // That form carries a leading zero byte when the top bit is set, so a 32-byte scalar
	        // can come out as 33 bytes.
	        base64priKey = base64Util.BJS_EncodeBase64(privateKey.getD().toByteArray());
	        base64Cert = base64Util.BJS_EncodeBase64(certificate.getEncoded());
	        
	        Security.removeProvider("BC");
			Security.addProvider(new BouncyCastleProvider());
		} finally {
			// The file stream is closed in finally, whether or not parsing succeeded.
			if(fis != null){fis.close();}
		}
        return new String[]{base64priKey, base64Cert};
	}
	
	/*uses-model,ANSI DSS X9.9 数字摘要算法]
	 * param: key=密钥，16字节或24字节二进制数据, data=待生成MAC数据
	 * return: byte[]=返回MAC生成结果
	 * ]
	 */
	public byte[] asn1X9_9Mac(byte[] key, byte[] data) throws Exception{
		// Static delegate to ASN1Mac; no provider or instance state is involved.
		return ASN1Mac.ansiX9_9MAC(key, data);
	}
	
	/*uses-model,PBOC V3.0 MAC算法]
	 * param: key=密钥，16字节二进制数据, data=待生成MAC数据，iv_sm4，初始向量，16字节二进制数据
	 * return: byte[]=返回MAC生成结果
	 * ]
	 */
	public byte[] pboc3Mac(byte[] key, byte[] data, byte[] iv_sm4)
	throws AlgorithmNotFoundException, InvalidKeyException{
		// Static delegate to PBOCMac; the declared exceptions pass through unchanged.
		return PBOCMac.pbocV3Mac(key, data, iv_sm4);
	}
	

	/**
	 * Self-check that round-trips the SM2 and RSA operations: P1 sign and verify, attached P7 sign
	 * and verify, and P7 envelope and decryption. It then runs SM4 symmetric encryption with a
	 * fresh 16-byte key and an HmacSHA1 digest, printing each result. It needs two PKCS#12 files
	 * on the local disk, and any thrown exception ends the run.
	 */
	public static void testPriKeySignAndEnc() throws Exception {
		// getInstance returns null when provider registration fails, in which case the first call
		// below throws NullPointerException.
		SecurityUtil securityUtil = SecurityUtil.getInstance();
		File sm2Pfx = new File("C:\\Users\\user\\Desktop\\12.pfx");
		File rsaPfx = new File("C:\\Users\\user\\Desktop\\11.pfx");
		String[] rsa = securityUtil.parsePFXRSA(rsaPfx, "11111111");
		String sm2PriKey = "a1fNcuBuATw7AMOkFWrPhEmmQCS1SjE8WeC1P3U0kFc=";
		String sm2Cert = "MIIEdDCCBBugAwIBAgIKLRAAAAAAAAVtfTAKBggqgRzPVQGDdTBEMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTENMAsGA1UECwwEQkpDQTEXMBUGA1UEAwwOQmVpamluZyBTTTIgQ0EwHhcNMTYwMTEyMTYwMDAwWhcNMjIwMTEzMTU1OTU5WjB8MRIwEAYDVQQpDAkxMjM0NTY3ODExIjAgBgNVBAMMGURzdnPmlbDlrZfnrb7lkI3mtYvor5VzbTIxETAPBgNVBAsMCDFkc3Zzc20yMQ0wCwYDVQQKDARCSkNBMRMwEQYDVQQKDApkc3ZzdGVzdGVyMQswCQYDVQQGDAJDTjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABOKwPDJgWmqSIwdoXVUKwNkVMtJyOUNitq9AFxzFZyqv7x+Iw1zcUWJq9WAGTaVooSgSGcudaqSpf1bcYuBGxlGjggK7MIICtzAfBgNVHSMEGDAWgBQf5s/Uj8UiKpdKKYoV5xbJkjTEtjAdBgNVHQ4EFgQUUf6Xdl6N29PZSMIoBkddSDxVsH0wCwYDVR0PBAQDAgbAMIGbBgNVHR8EgZMwgZAwX6BdoFukWTBXMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTENMAsGA1UECwwEQkpDQTEXMBUGA1UEAwwOQmVpamluZyBTTTIgQ0ExETAPBgNVBAMTCGNhMjFjcmwyMC2gK6AphidodHRwOi8vY3JsLmJqY2Eub3JnLmNuL2NybC9jYTIxY3JsMi5jcmwwGwYKKoEchu8yAgEBAQQNDAtKSjEyMzQ1Njc4MTBgBggrBgEFBQcBAQRUMFIwIwYIKwYBBQUHMAGGF09DU1A6Ly9vY3NwLmJqY2Eub3JnLmNuMCsGCCsGAQUFBzAChh9odHRwOi8vY3JsLmJqY2Eub3JnLmNuL2NhaXNzdWVyMGwGA1UdIARlMGMwMAYDVR0gMCkwJwYIKwYBBQUHAgEWGyBodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczAvBgNVHSAwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwEQYJYIZIAYb4QgEBBAQDAgD/MBkGCiqBHIbvMgIBAQgECwwJMTIzNDU2NzgxMBsGCiqBHIbvMgIBAgIEDQwLSkoxMjM0NTY3ODEwHwYKKoEchu8yAgEBDgQRDA85OTkwMDAxMDAxMTgwMTMwGwYKKoEchu8yAgEBBAQNDAtKSjEyMzQ1Njc4MTAlBgoqgRyG7zICAQEXBBcMFTEyQDIxNTAwOUpKMDEyMzQ1Njc4MTAXBggqgRzQFAQBBAQLDAkxMjM0NTY3ODEwFAYKKoEchu8yAgEBHgQGDAQxMDUwMAoGCCqBHM9VAYN1A0cAMEQCIDirDrNgmm94vQIGRynhX4Qr27Ok6/z8uDb/Bu6x4+G2AiArrk9MUv0TUdARUPZsQyZRRJEkDBrDzpICtCIEszoFJQ==";
		KeyPairUtil rsaKeyPair = new KeyPairUtil("");
		byte[] rsaPriKeyBytes = securityUtil.base64Decode(rsa[0]);
		String rsaCert = rsa[1];
		byte[] sm2PriKeyBytes = securityUtil.base64Decode(sm2PriKey);
		String p1Sign = securityUtil.p1Sign(sm2PriKeyBytes, sm2Cert, "123".getBytes(), "SM3withSM2");
		System.out.println("p1Sign=" + p1Sign);
		boolean sm2P1Verify = securityUtil.verifyP1Sign("123".getBytes(), p1Sign, sm2Cert, "SM3withSM2");
		System.out.println("p1Verify=" + sm2P1Verify);
		
		String p7SignAttach = securityUtil.p7SignAttach(sm2PriKeyBytes, sm2Cert, "123".getBytes(), "SM3withSM2");
		System.out.println("p7Sign=" + p7SignAttach);
		boolean sm2P7Verify = securityUtil.verifyP7SignAttach(p7SignAttach);
		System.out.println("p7Verify=" + sm2P7Verify);

		String p7Envelop = securityUtil.encodeP7EnvelopedData(sm2Cert, ("123测试数据").getBytes());
		byte[] plainData = securityUtil.decodeP7EnvelopedData(sm2PriKeyBytes, sm2Cert, p7Envelop);
		System.out.println("p7EnvelopTest=" + ("123测试数据").equals(new String(plainData)));
		
		// RSA P1 signing passes null for the certificate, which p1SignReByte never reads on its
		// RSA path.
		String rsaP1Sign = securityUtil.p1Sign(rsaPriKeyBytes, null, "123".getBytes(), "SHA256withRSA");
		System.out.println("rsaP1Sign=" + rsaP1Sign);
		boolean rsaP1Verify = securityUtil.verifyP1Sign("123".getBytes(), rsaP1Sign, rsaCert, "SHA256withRSA");
		System.out.println("rsaP1Verify=" + rsaP1Verify);
		
		String rsaP7SignAttach = securityUtil.p7SignAttach(rsaPriKeyBytes, rsaCert, "123".getBytes(), "SHA256withRSA");
		System.out.println("rsaP7Sign=" + rsaP7SignAttach);
		boolean rsaP7Verify = securityUtil.verifyP7SignAttach(rsaP7SignAttach);
		System.out.println("rsaP7Verify=" + rsaP7Verify);

		String rsaP7Envelop = securityUtil.encodeP7EnvelopedData(rsaCert, ("123测试数据").getBytes());
		byte[] rsaPlainData = securityUtil.decodeP7EnvelopedData(rsaPriKeyBytes, rsaCert, rsaP7Envelop);
		System.out.println("rsaP7EnvelopTest=" + ("123测试数据").equals(new String(rsaPlainData)));
		
		String keyRandom = securityUtil.genRandom(16);
		byte[] symmKey = securityUtil.base64Decode(keyRandom);
		byte[] encData = securityUtil.symmEncryptData(("123测试数据").getBytes(), symmKey, "SM4");
		// Comparing the decrypted text with the original also checks that symmDecryptData stripped
		// the zero padding that symmEncryptData added.
		byte[] plainDa = securityUtil.symmDecryptData(encData, symmKey, "SM4");
		System.out.println("对称加密测试结果："+("123测试数据").equals(new String(plainDa)));
		
		byte[] hash = securityUtil.hmacDigest("123".getBytes(), "12".getBytes(), "HmacSHA1");
		// Arrays.toString prints the MAC as signed decimal bytes, so values of 0x80 and above
		// appear negative.
		System.out.println("HmacSHA1:" + Arrays.toString(hash));
	}

	/**
	 * Runs the self-check; its exceptions propagate out of main.
	 */
	public static void main(String[] args) throws Exception {
		testPriKeySignAndEnc();
	}

}
