/*
 * Builds, parses and verifies PKCS#7 signed data and digital envelopes. It picks RSA or SM2 either
 * from initModel (7 or 8 means SM2) or from whether the certificate's public key is an EC key.
 * Signing methods get a raw signature value from WrapCard and wrap it with encodePkcs7Data or
 * encodeSignedData. Parsing goes through getSignedData, which first trims trailing bytes, and the
 * verify and info methods read only the first signer and the first certificate. Counter-signing,
 * sign-and-envelope, and the timestamp packages are built from these pieces, so their index
 * conventions (content, certificate, signature value at 0, 1, 2) must stay in step. Most public
 * methods log a failure through errorlog, then rethrow it as their own exception type or return an
 * error code.
 */
package xjyb.cn.org.bjca.java.utils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.text.SimpleDateFormat;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;

import xjyb.cn.org.bjca.exception.Pkcs7DecodeEnvelopeException;
import xjyb.cn.org.bjca.exception.Pkcs7DecodeException;
import xjyb.cn.org.bjca.exception.Pkcs7EncodeException;
import xjyb.cn.org.bjca.exception.Pkcs7EncodeEnvelopeException;
import xjyb.cn.org.bjca.exception.Pkcs7SignException;
import xjyb.cn.org.bjca.exception.Pkcs7VerifySignException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.cn.org.bjca.utils.CertificateUtil;
import xjyb.cn.org.bjca.utils.HashUtil;
import xjyb.com.alibaba.fastjson.JSONObject;
import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.asn1.ASN1EncodableVector;
import xjyb.org.bjca.asn1.ASN1Object;
import xjyb.org.bjca.asn1.ASN1OctetString;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.ASN1Set;
import xjyb.org.bjca.asn1.DERInteger;
import xjyb.org.bjca.asn1.DERNull;
import xjyb.org.bjca.asn1.DERObjectIdentifier;
import xjyb.org.bjca.asn1.DEROctetString;
import xjyb.org.bjca.asn1.DERSequence;
import xjyb.org.bjca.asn1.DERSet;
import xjyb.org.bjca.asn1.DERUTCTime;
import xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber;
import xjyb.org.bjca.asn1.pkcs.Attribute;
import xjyb.org.bjca.asn1.pkcs.ContentInfo;
import xjyb.org.bjca.asn1.pkcs.PKCSObjectIdentifiers;
import xjyb.org.bjca.asn1.pkcs.SignedData;
import xjyb.org.bjca.asn1.pkcs.SignerInfo;
import xjyb.org.bjca.asn1.x509.AlgorithmIdentifier;
import xjyb.org.bjca.asn1.x509.Time;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.asn1.x9.X9ObjectIdentifiers;
import xjyb.org.bjca.jce.CNEnvelopedData;
import xjyb.org.bjca.jce.CNPKCS7SignedData;
import xjyb.org.bjca.jce.PKCS7EnvelopedData;
import xjyb.org.bjca.jce.PKCS7SignedData;
import xjyb.org.bjca.crypto.params.RSAPrivateCrtKeyParameters;
import xjyb.org.bjca.jce.interfaces.P11Interface;

/**
 * PKCS#7签名数据与数字信封（RSA：SHA1withRSA签名、3DES信封；SM2：SM3withSM2签名、SM4信封）。
 * 带签名属性的P7（contentType、signingTime、messageDigest）对属性签名；副署为签名者信息的不签名属性countersignature；
 * 签名并数字信封为对带原文P7签名再制作数字信封；P7与时间戳分离包为SEQUENCE{P7, 对其签名值的时间戳(RFC 3161), 原文摘要}
 */
public class Pkcs7Util extends SuperUtil {

	public Pkcs7Util(String appName) {
		// applicationName, handed to every helper created below, is not declared in this class, so
		// it is the value kept by SuperUtil.
		super(appName);
	}

	/**
	 * 验证P7签名(Base64)；inData为null时用P7中的原文
	 */
	public boolean BJE_Pkcs7Verify(byte[] inData, String pkcs7SignData) throws Pkcs7VerifySignException {
		try {
			SignedData signedData = getSignedData(new Base64Util(applicationName).BJS_DecodeBase64(pkcs7SignData));
			// Only the first signer and the first embedded certificate are used; any further
			// signers are not checked.
			SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
			X509CertificateStructure cert = X509CertificateStructure.getInstance(signedData.getCertificates().getObjectAt(0));
			// The algorithm is chosen from the certificate's key type and not from the signer's
			// algorithm fields.
			boolean isSM2 = X9ObjectIdentifiers.id_ecPublicKey.equals(cert.getSubjectPublicKeyInfo().getAlgorithmId().getObjectId());
			String digestOid = signerInfo.getDigestAlgorithm().getObjectId().getId();
			// A detached P7 carries no content (getContent returns null), so inData must be
			// supplied for it.
			byte[] signedBytes = inData != null ? inData : getContent(signedData);
			ASN1Set attributes = signerInfo.getAuthenticatedAttributes();
			// With signed attributes, the messageDigest attribute must equal the digest of the
			// content. If that attribute is absent, messageDigest stays null, Arrays.equals fails,
			// and the method returns false.
			if (attributes != null) {
				byte[] messageDigest = null;
				for (int i = 0; i < attributes.size(); i++) {
					Attribute attribute = Attribute.getInstance(attributes.getObjectAt(i));
					if (PKCSObjectIdentifiers.pkcs_9_at_messageDigest.equals(attribute.getAttrType())) {
						messageDigest = ASN1OctetString.getInstance(attribute.getAttrValues().getObjectAt(0)).getOctets();
					}
				}
				if (!Arrays.equals(messageDigest, isSM2 ? new WrapCard().sm3(signedBytes, null, null)
						: MessageDigest.getInstance(digestOid).digest(signedBytes))) {
					return false;
				}
				// The signature then covers the DER encoding of the attribute set, not the content
				// itself.
				signedBytes = attributes.getDEREncoded();
			}
			byte[] signValue = signerInfo.getEncryptedDigest().getOctets();
			if (isSM2) {
				return new WrapCard().vefiySM3WithSM2Sign(signedBytes, cert, signValue);
			}
			// On the RSA path the bytes are hashed with the signer's digest OID and the hash is
			// checked. On the SM2 path the raw bytes go to WrapCard, which applies SM3 itself.
			return new RsaUtil(applicationName).verifySignHashedData(
					MessageDigest.getInstance(digestOid).digest(signedBytes), signValue, cert);
		} catch (Exception e) {
			// A parse or crypto failure becomes an exception; false is returned only for a digest
			// mismatch or a rejected signature.
			errorlog("P7验证签名出错！", e);
			throw new Pkcs7VerifySignException("P7验证签名出错！");
		}
	}

	/**
	 * 解析P7签名，返回[原文, 签名证书, 签名值]
	 */
	public ArrayList getP7SignDataInfo(byte[] p7SignedData) throws Pkcs7DecodeException {
		try {
			SignedData signedData = getSignedData(p7SignedData);
			ArrayList infoList = new ArrayList();
			// The order is content (null for a detached P7), certificate DER, signature value;
			// callers read these by index.
			infoList.add(getContent(signedData));
			infoList.add(X509CertificateStructure.getInstance(signedData.getCertificates().getObjectAt(0)).getEncoded());
			infoList.add(SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0)).getEncryptedDigest().getOctets());
			return infoList;
		} catch (Exception e) {
			errorlog("P7解码出错！", e);
			throw new Pkcs7DecodeException("P7解码出错！");
		}
	}

	/**
	 * 由签名证书、签名值和原文组装带原文的P7签名（RSA：SHA1，SM2：SM3）
	 */
	public byte[] encodePkcs7Data(byte[] signCert, byte[] signedData, byte[] originalData) throws Pkcs7SignException {
		try {
			X509CertificateStructure cert = new CertificateUtil(applicationName).getX509CertStrc(signCert);
			// An EC key in the certificate selects the SM2 encoder with SM3; any other key uses
			// the JDK X.509 factory and the RSA encoder with SHA1. signedData must already be a
			// signature made with the matching algorithm.
			if (X9ObjectIdentifiers.id_ecPublicKey.equals(cert.getSubjectPublicKeyInfo().getAlgorithmId().getObjectId())) {
				return new CNPKCS7SignedData(new X509CertificateStructure[] { cert }, null, "SM3", "")
						.getEncoded(signedData, originalData);
			}
			Certificate x509Cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(signCert));
			return new PKCS7SignedData(new Certificate[] { x509Cert }, null, "SHA1", "").getEncoded(signedData, originalData);
		} catch (Exception e) {
			errorlog("组装P7签名出错！", e);
			throw new Pkcs7SignException("组装P7签名出错！");
		}
	}

	/**
	 * 去掉P7数据尾部多余的字节（不定长编码时原样返回）
	 */
	public byte[] getValidP7Length(byte[] p7Data) {
		// Reads the DER length of the outer element. Example: 30 82 01 F4 gives len 0x82, so two
		// length bytes follow; headLen becomes 4 and len becomes 0x01F4 = 500, and 504 bytes are
		// kept. A short form such as 30 45 keeps 2 + 69 = 71 bytes. The array must hold at least
		// two bytes.
		int len = p7Data[1] & 0xff;
		// 0x80 marks indefinite length, where no total size can be read from the header.
		if (len == 0x80) {
			return p7Data;
		}
		int headLen = 2;
		if (len > 0x80) {
			headLen += len - 0x80;
			len = 0;
			for (int i = 2; i < headLen; i++) {
				len = (len << 8) | (p7Data[i] & 0xff);
			}
		}
		// Math.min keeps a truncated input at its own length instead of padding it with zeros.
		return Arrays.copyOf(p7Data, Math.min(p7Data.length, headLen + len));
	}

	/**
	 * RSA数字信封（100-DES，其余-3DES）
	 */
	public byte[] BJE_Pkcs7EncodeEnvelope(byte[] inData, byte[] cert, long encryptMethod) throws Pkcs7EncodeEnvelopeException {
		try {
			// Only 100 selects DES; every other value, such as the 102 passed by
			// BJE_Pkcs7EncodeSignAndEnvelope, gives 3DES.
			return new PKCS7EnvelopedData().encrypt(inData, cert, encryptMethod == 100L ? "DES" : "3DES", "BC",
					new CertificateUtil(applicationName).getCertPublicKey(cert));
		} catch (Exception e) {
			errorlog("制作数字信封出错！", e);
			throw new Pkcs7EncodeEnvelopeException("制作数字信封出错！");
		}
	}

	/**
	 * 按原文长度及指定的3DES密钥、初始向量生成RSA数字信封头
	 */
	public byte[] BJE_Pkcs7EncodeEnvelope(long inDataLen, byte[] cert, byte[] key, byte[] iv) throws Pkcs7EncodeEnvelopeException {
		try {
			// Only the content length is passed, so the result depends on the caller's key and iv
			// and does not contain the content.
			return new PKCS7EnvelopedData().encrypt(inDataLen, cert, "3DES", "BC",
					new CertificateUtil(applicationName).getCertPublicKey(cert), key, iv);
		} catch (Exception e) {
			errorlog("制作数字信封出错！", e);
			throw new Pkcs7EncodeEnvelopeException("制作数字信封出错！");
		}
	}

	/**
	 * SM2数字信封
	 */
	public byte[] pkcs7EncodeEnvelope_sm2(byte[] inData, byte[] cert) throws Pkcs7EncodeEnvelopeException {
		try {
			return new CNEnvelopedData().encrypt(inData, new CertificateUtil(applicationName).getX509CertStrc(cert));
		} catch (Exception e) {
			errorlog("制作SM2数字信封出错！", e);
			throw new Pkcs7EncodeEnvelopeException("制作SM2数字信封出错！");
		}
	}

	/**
	 * 按原文长度及指定的SM4密钥、初始向量生成SM2数字信封头
	 */
	public byte[] pkcs7EncodeEnvelope_sm2(long inDataLen, byte[] cert, byte[] key, byte[] iv) throws Pkcs7EncodeEnvelopeException {
		try {
			return new CNEnvelopedData().encrypt(inDataLen, new CertificateUtil(applicationName).getX509CertStrc(cert), key, iv);
		} catch (Exception e) {
			errorlog("制作SM2数字信封出错！", e);
			throw new Pkcs7EncodeEnvelopeException("制作SM2数字信封出错！");
		}
	}

	/**
	 * 解SM2数字信封
	 */
	public byte[] pkcs7DecodeEnvelope_sm2(byte[] envelope, byte[] privateKey, byte[] cert) throws Pkcs7DecodeEnvelopeException {
		try {
			return new CNEnvelopedData().decrypt(envelope, privateKey, new CertificateUtil(applicationName).getX509CertStrc(cert));
		} catch (Exception e) {
			errorlog("解SM2数字信封出错！", e);
			throw new Pkcs7DecodeEnvelopeException("解SM2数字信封出错！");
		}
	}

	/**
	 * P7签名（isAttach：是否带原文）
	 */
	public byte[] BJE_Pkcs7Sign(byte[] inData, long signMethod, int initModel, byte[] pfx, byte[] signCert,
			String keyType, String container, PrivateKey privateKey, P11Interface p11Impl, byte[] privateKeyByte,
			boolean isAttach, RSAPrivateCrtKeyParameters privateCrtKey) throws Pkcs7SignException {
		try {
			// On the SM2 path WrapCard signs the raw data with the SM2 certificate and key bytes.
			// On the RSA path the data is hashed with SHA-1 first, and the digest is signed with
			// privateCrtKey.
			byte[] signValue = isSM2(initModel)
					? new WrapCard().sm3WithSM2Sign(inData, new CertificateUtil(applicationName).getX509CertStrc(signCert), privateKeyByte)
					: new WrapCard().externalSign(privateCrtKey, MessageDigest.getInstance("SHA-1").digest(inData), privateKeyByte);
			// When isAttach is false, null content is passed, so the P7 carries no original data.
			return encodePkcs7Data(signCert, signValue, isAttach ? inData : null);
		} catch (Pkcs7SignException e) {
			// Rethrown as is, so the message from encodePkcs7Data is not replaced by the general
			// one.
			throw e;
		} catch (Exception e) {
			errorlog("P7签名出错！", e);
			throw new Pkcs7SignException("P7签名出错！");
		}
	}

	public byte[] BJE_Pkcs7SignForJit(byte[] inData, long signMethod, int initModel, byte[] pfx, byte[] signCert,
			String keyType, String container, PrivateKey privateKey, P11Interface p11Impl, byte[] privateKeyByte,
			boolean isAttach, RSAPrivateCrtKeyParameters privateCrtKey) throws Pkcs7SignException {
		return BJE_Pkcs7Sign(inData, signMethod, initModel, pfx, signCert, keyType, container, privateKey, p11Impl,
				privateKeyByte, isAttach, privateCrtKey);
	}

	/**
	 * 对文件做不带原文的P7签名，返回Base64
	 */
	public String BJE_Pkcs7Sign_file_detach(String sFilePath, long signMethod, int initModel, byte[] pfx,
			byte[] signCert, String keyType, String container, PrivateKey privateKey, P11Interface p11Impl,
			byte[] privateKeyByte) throws Pkcs7SignException {
		try {
			// The whole file is read into memory. Only the RSA path needs the CRT key, which
			// KeyUtil derives from privateKey; SM2 passes null.
			byte[] p7 = BJE_Pkcs7Sign(readFile(sFilePath), signMethod, initModel, pfx, signCert, keyType, container,
					privateKey, p11Impl, privateKeyByte, false, isSM2(initModel) ? null : new KeyUtil(applicationName).getPrivateKey(privateKey));
			return new Base64Util(applicationName).BJS_EncodeBase64(p7);
		} catch (Pkcs7SignException e) {
			throw e;
		} catch (Exception e) {
			errorlog("P7文件签名出错！", e);
			throw new Pkcs7SignException("P7文件签名出错！");
		}
	}

	/**
	 * 对摘要做不带原文的P7签名（签名值直接对摘要计算）
	 */
	public byte[] signHashedDataByP7Detach(byte[] hashedData, int initModel, byte[] signCert, String keyType,
			String container, RSAPrivateCrtKeyParameters privateCrtKey, byte[] privateKeyByte) throws Pkcs7SignException {
		try {
			// The supplied digest is signed directly, without hashing it again, and the signer
			// gets no signed attributes.
			byte[] signValue = isSM2(initModel) ? new WrapCard().sm2SignWithHashedData(hashedData, privateKeyByte)
					: new WrapCard().externalSign(privateCrtKey, hashedData, privateKeyByte);
			// A 32-byte digest on RSA is labelled with the OID that signAttributeP7Ybq pairs with
			// SHA-256. Other lengths, and every SM2 call, take the default from encodeSignedData.
			return encodeSignedData(signCert, hashedData.length == 32 && !isSM2(initModel) ? "2.16.840.1.101.3.4.2.1" : null,
					null, null, signValue, null);
		} catch (Exception e) {
			errorlog("P7摘要签名出错！", e);
			throw new Pkcs7SignException("P7摘要签名出错！");
		}
	}

	/**
	 * 对摘要做带签名属性的不带原文P7签名
	 */
	public byte[] signAttributeP7(byte[] hashedData, int initModel, byte[] signCert, String keyType, String container,
			PrivateKey privateKey, byte[] privateKeyByte, RSAPrivateCrtKeyParameters privateCrtKey) throws Pkcs7SignException {
		// With oids null, the signed attributes are contentType, signingTime set to now, and
		// messageDigest.
		return signAttributeP7Ybq(hashedData, null, initModel, signCert, keyType, container, privateKey, privateKeyByte);
	}

	/**
	 * 对摘要做带签名属性的不带原文P7签名，oids为JSON（属性OID→属性值DER的Base64），同内容类型与摘要一起签名（null时加签名时间）
	 */
	public byte[] signAttributeP7Ybq(byte[] hashedData, String oids, int initModel, byte[] signCert,
			String keyType, String container, PrivateKey privateKey, byte[] privateKeyByte) throws Pkcs7SignException {
		try {
			X509CertificateStructure cert = new CertificateUtil(applicationName).getX509CertStrc(signCert);
			// The same data OID is used as the contentType attribute and as the content type of
			// the resulting SignedData, so the two always agree.
			String dataOid = isSM2(initModel) ? "1.2.156.10197.6.1.4.2.1" : "1.2.840.113549.1.7.1";
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(new DERObjectIdentifier(dataOid))));
			if (oids == null) {
				v.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_signingTime, new DERSet(new Time(new java.util.Date()))));
			} else {
				JSONObject json = JSONObject.parseObject(oids);
				// Each JSON key must be a dotted OID string, and its value Base64 of one DER
				// object, which becomes that attribute's single value.
				for (String oid : json.keySet()) {
					v.add(new Attribute(new DERObjectIdentifier(oid), new DERSet(ASN1Object.fromByteArray(
							new Base64Util(applicationName).BJS_DecodeBase64(json.getString(oid))))));
				}
			}
			v.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DERSet(new DEROctetString(hashedData))));
			DERSet attributes = new DERSet(v);
			// The signature covers the DER of the attribute set. For RSA the hash algorithm
			// follows the digest length: 32 bytes gives SHA-256, anything else SHA-1. For example,
			// a 20-byte digest gets SHA-1 and the default OID at 404.
			byte[] signValue = isSM2(initModel) ? new WrapCard().sm3WithSM2Sign(attributes.getDEREncoded(), cert, privateKeyByte)
					: new WrapCard().externalSign(new KeyUtil(applicationName).getPrivateKey(privateKey),
							MessageDigest.getInstance(hashedData.length == 32 ? "SHA-256" : "SHA-1").digest(attributes.getDEREncoded()),
							privateKeyByte);
			// Uses the same length rule as the hash choice above, so the declared digest algorithm
			// matches the one used to sign.
			return encodeSignedData(signCert, hashedData.length == 32 && !isSM2(initModel) ? "2.16.840.1.101.3.4.2.1" : null,
					dataOid, attributes, signValue, null);
		} catch (Exception e) {
			errorlog("P7属性签名出错！", e);
			throw new Pkcs7SignException("P7属性签名出错！");
		}
	}

	public boolean BJE_Pkcs7Verify(byte[] inData, byte[] pkcs7SignData) throws Pkcs7VerifySignException {
		// Encodes to Base64 only so that the String overload can decode it again.
		return BJE_Pkcs7Verify(inData, new Base64Util(applicationName).BJS_EncodeBase64(pkcs7SignData));
	}

	/**
	 * 用原文验证不带原文的P7签名(Base64)，返回签名证书；验证不通过抛出异常
	 */
	public byte[] BJE_Pkcs7Verify_reCert(byte[] inData, String pkcs7SignData) throws Pkcs7VerifySignException {
		// A false result is turned into an exception, so callers of this method see only success
		// or an exception.
		if (!BJE_Pkcs7Verify(inData, pkcs7SignData)) {
			throw new Pkcs7VerifySignException("P7验证签名失败！");
		}
		try {
			// Index 1 of the info list is the DER of the signing certificate.
			return (byte[]) getP7SignDataInfo(new Base64Util(applicationName).BJS_DecodeBase64(pkcs7SignData)).get(1);
		} catch (Pkcs7DecodeException e) {
			throw new Pkcs7VerifySignException(e.getMessage());
		}
	}

	public byte[] BJE_Pkcs7Verify_reCert_ForJit(byte[] inData, String pkcs7SignData) throws Pkcs7VerifySignException {
		return BJE_Pkcs7Verify_reCert(inData, pkcs7SignData);
	}

	/**
	 * 用原文摘要验证P7签名(Base64)，返回Base64签名证书；验证不通过抛出异常
	 */
	public String BJE_Pkcs7Verify_byHash_reCert(byte[] hashedData, String pkcs7SignData) throws Pkcs7VerifySignException {
		// The Base64 input is decoded once here, and the byte overload does the work.
		return BJE_Pkcs7Verify_byHash_reCert(hashedData, new Base64Util(applicationName).BJS_DecodeBase64(pkcs7SignData));
	}

	public String BJE_Pkcs7Verify_byHash_reCert(byte[] hashedData, byte[] pkcs7SignData) throws Pkcs7VerifySignException {
		try {
			SignedData signedData = getSignedData(pkcs7SignData);
			SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
			X509CertificateStructure cert = X509CertificateStructure.getInstance(signedData.getCertificates().getObjectAt(0));
			// The digest stands in for the content: without attributes it must be what was signed,
			// with attributes it must equal messageDigest.
			if (verifySigner(signerInfo, cert, hashedData)) {
				return new Base64Util(applicationName).BJS_EncodeBase64(cert.getEncoded());
			}
		} catch (Exception e) {
			errorlog("P7摘要验证签名出错！", e);
		}
		// Reached both when verifySigner returns false and after a logged exception, so callers
		// cannot tell the two apart.
		throw new Pkcs7VerifySignException("P7摘要验证签名失败！");
	}

	public String BJE_Pkcs7Verify_byHash_reCertForCPIC(byte[] hashedData, byte[] pkcs7SignData) throws Pkcs7VerifySignException {
		// Forwards unchanged to BJE_Pkcs7Verify_byHash_reCert.
		return BJE_Pkcs7Verify_byHash_reCert(hashedData, pkcs7SignData);
	}

	public String BJE_Pkcs7TsVerify_byHash_reCert(byte[] hashedData, String pkcs7SignData) throws Pkcs7VerifySignException {
		// Forwards to the plain by-hash check; this call does not read or verify any timestamp.
		return BJE_Pkcs7Verify_byHash_reCert(hashedData, pkcs7SignData);
	}

	/**
	 * 用文件验证不带原文的P7签名(Base64)
	 */
	public boolean BJE_Pkcs7_file_Verify(String sFilePath, String pkcs7SignData) throws Pkcs7VerifySignException {
		try {
			// Only the file read is caught here; failures inside verification come out as that
			// method's own exception.
			return BJE_Pkcs7Verify(readFile(sFilePath), pkcs7SignData);
		} catch (java.io.IOException e) {
			errorlog("读取文件出错！", e);
			throw new Pkcs7VerifySignException("读取文件出错！");
		}
	}

	public byte[] pkcs7EncodeEnvelope_sm24Jit(byte[] inData, byte[] cert) throws Pkcs7EncodeEnvelopeException {
		// Forwards unchanged to pkcs7EncodeEnvelope_sm2.
		return pkcs7EncodeEnvelope_sm2(inData, cert);
	}

	public byte[] pkcs7DecodeEnvelope_sm24Jit(byte[] envelope, byte[] privateKey, byte[] cert) throws Pkcs7DecodeEnvelopeException {
		// Forwards unchanged to pkcs7DecodeEnvelope_sm2.
		return pkcs7DecodeEnvelope_sm2(envelope, privateKey, cert);
	}

	/**
	 * 解RSA数字信封
	 */
	public byte[] BJE_Pkcs7DecodeEnvelope(byte[] inData, int initModel, byte[] pfx, String keyType, String container,
			PrivateKey privateKey, P11Interface p11Impl, byte[] cert) throws Pkcs7DecodeEnvelopeException {
		try {
			// The recipient certificate is parsed with the JDK X.509 factory and paired with
			// privateKey to open the envelope.
			Certificate x509Cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
			return new PKCS7EnvelopedData().decrypt(inData, x509Cert, privateKey);
		} catch (Exception e) {
			errorlog("解数字信封出错！", e);
			throw new Pkcs7DecodeEnvelopeException("解数字信封出错！");
		}
	}

	/**
	 * 签名并制作数字信封（SM2），返回Base64
	 */
	public String BJE_Pkcs7EncodeSignAndEnvelope_SM2(byte[] inData, byte[] signCert, byte[] privateKeyByte, byte[] encCert)
			throws Pkcs7EncodeException {
		try {
			// initModel 8 forces the SM2 path, and isAttach is true, so the envelope holds a P7
			// that carries the original data.
			byte[] p7 = BJE_Pkcs7Sign(inData, 0L, 8, null, signCert, null, null, null, null, privateKeyByte, true, null);
			return new Base64Util(applicationName).BJS_EncodeBase64(pkcs7EncodeEnvelope_sm2(p7, encCert));
		} catch (Exception e) {
			errorlog("签名并制作数字信封出错！", e);
			throw new Pkcs7EncodeException("签名并制作数字信封出错！");
		}
	}

	/**
	 * 签名并制作数字信封（RSA，3DES），返回Base64
	 */
	public String BJE_Pkcs7EncodeSignAndEnvelope(byte[] inData, int initModel, byte[] signCert, String keyType,
			String container, PrivateKey privateKey, P11Interface p11Impl, byte[] encCert) throws Pkcs7EncodeException {
		try {
			// The key is supplied in two forms: encoded bytes and the CRT parameters from KeyUtil.
			// Method 102 then selects 3DES for the envelope.
			byte[] p7 = BJE_Pkcs7Sign(inData, 3L, initModel, null, signCert, keyType, container, privateKey, p11Impl,
					privateKey.getEncoded(), true, new KeyUtil(applicationName).getPrivateKey(privateKey));
			return new Base64Util(applicationName).BJS_EncodeBase64(BJE_Pkcs7EncodeEnvelope(p7, encCert, 102L));
		} catch (Exception e) {
			errorlog("签名并制作数字信封出错！", e);
			throw new Pkcs7EncodeException("签名并制作数字信封出错！");
		}
	}

	/**
	 * 解数字信封并验证签名（SM2），返回原文
	 */
	public byte[] BJE_Pkcs7DecodeSignAndEnvelope_SM2(String inData, byte[] privateKeyByte, byte[] cert) throws Pkcs7DecodeException {
		try {
			// The envelope must hold a P7 with content, because verifiedContent verifies against
			// the embedded original.
			return verifiedContent(pkcs7DecodeEnvelope_sm2(new Base64Util(applicationName).BJS_DecodeBase64(inData), privateKeyByte, cert));
		} catch (Exception e) {
			errorlog("解签名数字信封出错！", e);
			throw new Pkcs7DecodeException("解签名数字信封出错！");
		}
	}

	public byte[] BJE_Pkcs7DecodeSignAndEnvelope_SM2_Jit(String inData, byte[] privateKeyByte, byte[] cert) throws Pkcs7DecodeException {
		return BJE_Pkcs7DecodeSignAndEnvelope_SM2(inData, privateKeyByte, cert);
	}

	/**
	 * 解数字信封并验证签名（RSA），返回原文
	 */
	public byte[] BJE_Pkcs7DecodeSignAndEnvelope(String inData, int initModel, String keyType, String container,
			PrivateKey privateKey, P11Interface p11Impl, byte[] cert) throws Pkcs7DecodeException {
		try {
			// Same sequence as the SM2 variant: open the envelope, verify the inner P7 with its
			// own content, return that content.
			return verifiedContent(BJE_Pkcs7DecodeEnvelope(new Base64Util(applicationName).BJS_DecodeBase64(inData),
					initModel, null, keyType, container, privateKey, p11Impl, cert));
		} catch (Exception e) {
			errorlog("解签名数字信封出错！", e);
			throw new Pkcs7DecodeException("解签名数字信封出错！");
		}
	}

	/**
	 * 取P7第一个签名者的签名值
	 */
	public byte[] getP7SignDataInfoR(byte[] p7SignedData) throws Pkcs7DecodeException {
		// Index 2 of the info list is the first signer's signature value.
		return (byte[]) getP7SignDataInfo(p7SignedData).get(2);
	}

	/**
	 * 把副署P7（signAttributeP7的结果）中的签名者信息作为countersignature加入原P7第一个签名者，并加入副署证书
	 */
	public byte[] pkcs7CounterSign(byte[] p7SignedData, byte[] counterSignData, int initModel, byte[] signCert)
			throws Pkcs7SignException {
		try {
			SignedData signedData = getSignedData(p7SignedData);
			SignedData counter = getSignedData(counterSignData);
			SignerInfo signer = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
			ASN1EncodableVector unauth = new ASN1EncodableVector();
			// Existing unsigned attributes are kept, and the new countersignature is appended
			// after them.
			ASN1Set old = signer.getUnauthenticatedAttributes();
			for (int i = 0; old != null && i < old.size(); i++) {
				unauth.add(old.getObjectAt(i));
			}
			// Only the first SignerInfo of counterSignData is embedded. verifyPkcs7CounterSign
			// later checks it against a digest of this signer's signature value, so the counter P7
			// must be made over that digest.
			unauth.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_counterSignature, new DERSet(counter.getSignerInfos().getObjectAt(0))));
			ASN1EncodableVector signers = new ASN1EncodableVector();
			// A new SignerInfo is built with every field of the original except the unsigned
			// attributes.
			signers.add(new SignerInfo(signer.getVersion(), signer.getIssuerAndSerialNumber(), signer.getDigestAlgorithm(),
					signer.getAuthenticatedAttributes(), signer.getDigestEncryptionAlgorithm(), signer.getEncryptedDigest(),
					new DERSet(unauth)));
			// Any other signers are copied unchanged after the rebuilt first one.
			for (int i = 1; i < signedData.getSignerInfos().size(); i++) {
				signers.add(signedData.getSignerInfos().getObjectAt(i));
			}
			ASN1EncodableVector certs = new ASN1EncodableVector();
			for (int i = 0; i < signedData.getCertificates().size(); i++) {
				certs.add(signedData.getCertificates().getObjectAt(i));
			}
			// Only the counter P7's first certificate is added; it is appended even if the same
			// certificate is already present.
			certs.add(counter.getCertificates().getObjectAt(0));
			// The original content info, digest algorithms and CRLs are reused, so an attached
			// original stays in the result.
			return new ContentInfo(PKCSObjectIdentifiers.signedData, new SignedData(signedData.getVersion(),
					signedData.getDigestAlgorithms(), signedData.getContentInfo(), new DERSet(certs, false),
					signedData.getCRLs(), new DERSet(signers, false))).getDEREncoded();
		} catch (Exception e) {
			errorlog("P7副署出错！", e);
			throw new Pkcs7SignException("P7副署出错！");
		}
	}

	/**
	 * 副署信息：[副署证书列表, 副署签名者信息列表, 原签名值, 副署时间列表(yyyy-MM-dd HH:mm:ss)]，没有副署时为null
	 */
	public Object[] getP7CounterSignDataInfo(byte[] p7SignedData) throws Pkcs7DecodeException {
		try {
			SignedData signedData = getSignedData(p7SignedData);
			SignerInfo signer = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
			ASN1Set unauth = signer.getUnauthenticatedAttributes();
			ArrayList certs = new ArrayList(), signerInfos = new ArrayList(), times = new ArrayList();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Each countersignature attribute adds one entry to each of the three lists, so a
			// given index refers to the same counter-signer in all of them.
			for (int i = 0; unauth != null && i < unauth.size(); i++) {
				Attribute attribute = Attribute.getInstance(unauth.getObjectAt(i));
				if (PKCSObjectIdentifiers.pkcs_9_at_counterSignature.equals(attribute.getAttrType())) {
					SignerInfo counter = SignerInfo.getInstance(attribute.getAttrValues().getObjectAt(0));
					signerInfos.add(counter.getDEREncoded());
					// findCert returns null when the counter-signer's certificate is not in the
					// P7; getEncoded then fails and the whole call ends in the decode exception.
					certs.add(findCert(signedData, counter).getEncoded());
					Attribute time = getAttribute(counter.getAuthenticatedAttributes(), PKCSObjectIdentifiers.pkcs_9_at_signingTime);
					// A counter-signer without signingTime gets an empty string, which keeps the
					// lists aligned.
					times.add(time == null ? "" : format.format(Time.getInstance(time.getAttrValues().getObjectAt(0)).getDate()));
				}
			}
			if (certs.isEmpty()) {
				return null;
			}
			return new Object[] { certs, signerInfos, signer.getEncryptedDigest().getOctets(), times };
		} catch (Exception e) {
			errorlog("P7副署解码出错！", e);
			throw new Pkcs7DecodeException("P7副署解码出错！");
		}
	}

	/**
	 * 验证全部副署：0-通过，-1-有副署验证不通过，-2-参数不对
	 */
	public int verifyPkcs7CounterSign(Object[] infoList) {
		// Only entries 0 to 2 are read; the time list at index 3 is not checked.
		if (infoList == null || infoList.length < 4) {
			return -2;
		}
		try {
			ArrayList certs = (ArrayList) infoList[0];
			ArrayList signerInfos = (ArrayList) infoList[1];
			byte[] encryptedDigest = (byte[]) infoList[2];
			for (int i = 0; i < certs.size(); i++) {
				X509CertificateStructure cert = new CertificateUtil(applicationName).getX509CertStrc((byte[]) certs.get(i));
				SignerInfo counter = SignerInfo.getInstance(ASN1Object.fromByteArray((byte[]) signerInfos.get(i)));
				// The digest is taken over the original signature value. For SM2 it is computed by
				// HashUtil with the certificate; for RSA, with the counter-signer's digest
				// algorithm.
				byte[] hash = isSM2Cert(cert) ? HashUtil.hash("SM3", encryptedDigest, cert)
						: MessageDigest.getInstance(counter.getDigestAlgorithm().getObjectId().getId()).digest(encryptedDigest);
				// The first failing counter-signer ends the loop with -1; an empty certificate
				// list returns 0.
				if (!verifySigner(counter, cert, hash)) {
					return -1;
				}
			}
			return 0;
		} catch (Exception e) {
			errorlog("P7副署验证出错！", e);
			return -2;
		}
	}

	/**
	 * 对摘要做不带原文的P7签名（RSA），并以同一密钥对其签名值签发时间戳，组成分离包
	 */
	public byte[] createP7DetachedAndTimeStampedData(byte[] hashedOriginalData, byte[] signCert, PrivateKey privateKey)
			throws GeneralSecurityException {
		try {
			// initModel 4 is neither 7 nor 8, so this takes the RSA path, and the key is passed in
			// both its CRT and encoded forms.
			byte[] p7 = signHashedDataByP7Detach(hashedOriginalData, 4, signCert, null, null,
					new KeyUtil(applicationName).getPrivateKey(privateKey), privateKey.getEncoded());
			TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
			X509CertificateStructure cert = new CertificateUtil(applicationName).getX509CertStrc(signCert);
			// The timestamp request covers the P7's signature value, which
			// verifyP7DetachedAndTimeStampedData later compares using SHA-1.
			byte[] request = tsUtil.createTimeStampRequest(getP7SignDataInfoR(p7), 4, true);
			// The same certificate and private key that signed the P7 also sign the timestamp
			// response.
			byte[] timeStamp = tsUtil.timeStampResponseByRequest(request, true, 4, cert, privateKey, null, null);
			return encodePackage(p7, timeStamp, hashedOriginalData);
		} catch (Exception e) {
			errorlog("生成P7与时间戳分离包出错！", e);
			throw new GeneralSecurityException("生成P7与时间戳分离包出错！", e);
		}
	}

	/**
	 * 由P7签名和原文摘要组成分离包：这里没有时间戳签发密钥，包中放对其签名值的时间戳请求（RFC 3161）；验证时按时间戳不通过。
	 * 签发的时间戳只能同带原文的P7用generateP7DetachedByP7AndTimeStampedData组包：那里不放摘要
	 */
	public byte[] createP7DetachedAndTimeStampedData_ts(byte[] p7sign, byte[] hashedOriginalData) throws GeneralSecurityException {
		try {
			// Only the request is stored in the time-stamp slot; no response is produced here.
			byte[] request = new TimeStampUtil(applicationName).createTimeStampRequest(getP7SignDataInfoR(p7sign), 4, true);
			return encodePackage(p7sign, request, hashedOriginalData);
		} catch (Exception e) {
			errorlog("生成P7与时间戳分离包出错！", e);
			throw new GeneralSecurityException("生成P7与时间戳分离包出错！", e);
		}
	}

	/**
	 * 由带原文的P7签名和时间戳组成分离包（包中没有摘要，验证时P7按其原文验证；不带原文的P7因此按P7签名不通过）
	 */
	public byte[] generateP7DetachedByP7AndTimeStampedData(byte[] p7sign, byte[] timeStamp) throws GeneralSecurityException {
		// With a null digest, the package has two elements, and verification falls back to the
		// P7's own content.
		return encodePackage(p7sign, timeStamp, null);
	}

	/**
	 * 验证分离包：1-通过，1400-P7签名不通过，1401-时间戳不通过，1402-时间戳与P7签名值不符
	 */
	public int verifyP7DetachedAndTimeStampedData(byte[] p7Byte) {
		try {
			// Input that is not a SEQUENCE fails the cast, and the outer catch reports it as 1400.
			ASN1Sequence seq = (ASN1Sequence) ASN1Object.fromByteArray(p7Byte);
			byte[] p7 = seq.getObjectAt(0).getDERObject().getEncoded();
			byte[] timeStamp = seq.getObjectAt(1).getDERObject().getEncoded();
			try {
				// A third element means a digest is present, and the by-hash check throws on
				// failure. With two elements the P7 must carry its content.
				if (seq.size() > 2) {
					BJE_Pkcs7Verify_byHash_reCert(ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets(), p7);
				} else if (!BJE_Pkcs7Verify(null, p7)) {
					return 1400;
				}
			} catch (Pkcs7VerifySignException e) {
				return 1400;
			}
			TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
			// The timestamp is checked on its own first; matching it to the signature comes after.
			if (!tsUtil.verifyTimeStamp(timeStamp, null, 4)) {
				return 1401;
			}
			// Index 1 of the timestamp info is compared as a Base64 string, so the stored imprint
			// must be the SHA-1 of the signature value.
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(getP7SignDataInfoR(p7));
			String tsHash = (String) tsUtil.getTimeStampInfo(timeStamp, 4).get(1);
			return tsHash.equals(new Base64Util(applicationName).BJS_EncodeBase64(hash)) ? 1 : 1402;
		} catch (Exception e) {
			errorlog("验证P7与时间戳分离包出错！", e);
			// Parsing and other unexpected failures are also reported as 1400, the same code as a
			// rejected P7 signature.
			return 1400;
		}
	}

	/**
	 * 分离包信息：[签名证书, 签名值, 时间戳时间, 时间戳证书, 原文摘要]（Base64，时间yyyyMMddHHmmss）
	 */
	public ArrayList getP7DetachedAndTimeStampedDataInfo(byte[] p7Byte, int initModel) throws java.io.IOException {
		try {
			Base64Util base64Util = new Base64Util(applicationName);
			ASN1Sequence seq = (ASN1Sequence) ASN1Object.fromByteArray(p7Byte);
			ArrayList p7Info = getP7SignDataInfo(seq.getObjectAt(0).getDERObject().getEncoded());
			ArrayList tsInfo = new TimeStampUtil(applicationName).getTimeStampInfo(seq.getObjectAt(1).getDERObject().getEncoded(), 4);
			ArrayList infoList = new ArrayList();
			// Index 1 of the P7 info is the certificate and index 2 the signature value; of the
			// timestamp info, index 0 is the time and index 2 the certificate.
			infoList.add(base64Util.BJS_EncodeBase64((byte[]) p7Info.get(1)));
			infoList.add(base64Util.BJS_EncodeBase64((byte[]) p7Info.get(2)));
			infoList.add(tsInfo.get(0));
			infoList.add(tsInfo.get(2));
			// A two-element package, which has no digest, yields an empty string in the last slot.
			infoList.add(seq.size() > 2 ? base64Util.BJS_EncodeBase64(ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets()) : "");
			return infoList;
		} catch (Exception e) {
			errorlog("解析P7与时间戳分离包出错！", e);
			throw new java.io.IOException("解析P7与时间戳分离包出错！");
		}
	}

	private byte[] encodePackage(byte[] p7, byte[] timeStamp, byte[] hash) throws GeneralSecurityException {
		try {
			ASN1EncodableVector v = new ASN1EncodableVector();
			// The inputs are parsed back into ASN.1, so the package embeds them as structures, not
			// as octet strings. Their order (P7, timestamp, digest) matches the indexes the
			// readers use.
			v.add(ASN1Object.fromByteArray(p7));
			v.add(ASN1Object.fromByteArray(timeStamp));
			if (hash != null) {
				v.add(new DEROctetString(hash));
			}
			return new DERSequence(v).getDEREncoded();
		} catch (Exception e) {
			throw new GeneralSecurityException("组装P7与时间戳分离包出错！", e);
		}
	}

	// verifies a signer over the given digest: with signed attributes their messageDigest must equal it
	private boolean verifySigner(SignerInfo signerInfo, X509CertificateStructure cert, byte[] hashedData) throws Exception {
		// Without signed attributes, hashedData must be exactly what was signed. With them,
		// messageDigest must match it, and the signature must cover the DER of the attribute set.
		byte[] signValue = signerInfo.getEncryptedDigest().getOctets();
		ASN1Set attributes = signerInfo.getAuthenticatedAttributes();
		if (attributes == null) {
			return isSM2Cert(cert) ? new WrapCard().vefiySm2SignWithHashedData(hashedData, cert, signValue)
					: new RsaUtil(applicationName).verifySignHashedData(hashedData, signValue, cert);
		}
		Attribute messageDigest = getAttribute(attributes, PKCSObjectIdentifiers.pkcs_9_at_messageDigest);
		// A missing messageDigest attribute fails the check rather than skipping it.
		if (messageDigest == null || !Arrays.equals(hashedData,
				ASN1OctetString.getInstance(messageDigest.getAttrValues().getObjectAt(0)).getOctets())) {
			return false;
		}
		if (isSM2Cert(cert)) {
			return new WrapCard().vefiySM3WithSM2Sign(attributes.getDEREncoded(), cert, signValue);
		}
		// For RSA the attribute set is hashed with the digest algorithm declared by the signer.
		return new RsaUtil(applicationName).verifySignHashedData(MessageDigest.getInstance(
				signerInfo.getDigestAlgorithm().getObjectId().getId()).digest(attributes.getDEREncoded()), signValue, cert);
	}

	// P7 SignedData with one signer (digestOid null: SHA1 for RSA, SM3 for SM2; contentOid null: no content type given)
	private byte[] encodeSignedData(byte[] signCert, String digestOid, String contentOid, ASN1Set attributes,
			byte[] signValue, ASN1Set unauthAttributes) throws Exception {
		X509CertificateStructure cert = new CertificateUtil(applicationName).getX509CertStrc(signCert);
		boolean sm2 = isSM2Cert(cert);
		// A non-null digestOid always wins. Otherwise the default depends on the certificate's key
		// type, not on initModel.
		AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(new DERObjectIdentifier(
				digestOid != null ? digestOid : sm2 ? "1.2.156.10197.1.401" : "1.3.14.3.2.26"), new DERNull());
		AlgorithmIdentifier encAlg = new AlgorithmIdentifier(new DERObjectIdentifier(
				sm2 ? "1.2.156.10197.1.301.1" : "1.2.840.113549.1.1.1"), new DERNull());
		// The version is 1, and the signer is identified by the issuer and serial number of
		// signCert.
		SignerInfo signerInfo = new SignerInfo(new DERInteger(1), new IssuerAndSerialNumber(cert.getIssuer(),
				cert.getSerialNumber()), digestAlg, attributes, encAlg, new DEROctetString(signValue), unauthAttributes);
		String dataOid = contentOid != null ? contentOid : sm2 ? "1.2.156.10197.6.1.4.2.1" : "1.2.840.113549.1.7.1";
		// The inner content info has null content, so the result is always detached, holding one
		// certificate and one signer with no CRLs.
		SignedData signedData = new SignedData(new DERInteger(1), new DERSet(digestAlg),
				new ContentInfo(new DERObjectIdentifier(dataOid), null), new DERSet(cert), null, new DERSet(signerInfo));
		// The outer content type OID also switches between RSA and SM2, following the certificate.
		return new ContentInfo(new DERObjectIdentifier(sm2 ? "1.2.156.10197.6.1.4.2.2" : "1.2.840.113549.1.7.2"),
				signedData).getDEREncoded();
	}

	// content of an attached P7 after checking its signature
	private byte[] verifiedContent(byte[] p7) throws Exception {
		// Passing null makes verification use the P7's embedded content, so a detached P7 cannot
		// get past this check.
		if (!BJE_Pkcs7Verify(null, p7)) {
			throw new Pkcs7VerifySignException("P7验证签名失败！");
		}
		return (byte[]) getP7SignDataInfo(p7).get(0);
	}

	private X509CertificateStructure findCert(SignedData signedData, SignerInfo signer) {
		ASN1Set certs = signedData.getCertificates();
		for (int i = 0; i < certs.size(); i++) {
			X509CertificateStructure cert = X509CertificateStructure.getInstance(certs.getObjectAt(i));
			// A certificate matches only when both the serial number and the issuer name equal
			// those in the signer's IssuerAndSerialNumber.
			if (cert.getSerialNumber().getValue().equals(signer.getIssuerAndSerialNumber().getCertificateSerialNumber().getValue())
					&& cert.getIssuer().equals(signer.getIssuerAndSerialNumber().getName())) {
				return cert;
			}
		}
		return null;
	}

	private Attribute getAttribute(ASN1Set attributes, DERObjectIdentifier oid) {
		// A null set is treated as empty, and the first attribute with the OID is returned.
		for (int i = 0; attributes != null && i < attributes.size(); i++) {
			Attribute attribute = Attribute.getInstance(attributes.getObjectAt(i));
			if (oid.equals(attribute.getAttrType())) {
				return attribute;
			}
		}
		return null;
	}

	private boolean isSM2(int initModel) {
		// 7 and 8 are the only values that select SM2; any other initModel goes down the RSA path.
		return initModel == 7 || initModel == 8;
	}

	private boolean isSM2Cert(X509CertificateStructure cert) {
		return X9ObjectIdentifiers.id_ecPublicKey.equals(cert.getSubjectPublicKeyInfo().getAlgorithmId().getObjectId());
	}

	private byte[] readFile(String path) throws java.io.IOException {
		InputStream in = new FileInputStream(path);
		try {
			// The whole file is loaded into memory, and the stream is closed even if reading
			// fails.
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private SignedData getSignedData(byte[] p7) throws Exception {
		// The input must be an outer ContentInfo; bytes past its declared length are cut off
		// before parsing.
		return SignedData.getInstance(ContentInfo.getInstance(ASN1Object.fromByteArray(getValidP7Length(p7))).getContent());
	}

	private byte[] getContent(SignedData signedData) {
		Object content = signedData.getContentInfo().getContent();
		// A detached P7 has no content, and null is returned instead of an empty array.
		return content == null ? null : ASN1OctetString.getInstance(content).getOctets();
	}
}
