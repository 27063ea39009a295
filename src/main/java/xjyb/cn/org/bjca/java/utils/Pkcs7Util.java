package xjyb.cn.org.bjca.java.utils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;

import xjyb.cn.org.bjca.exception.Pkcs7DecodeEnvelopeException;
import xjyb.cn.org.bjca.exception.Pkcs7DecodeException;
import xjyb.cn.org.bjca.exception.Pkcs7EncodeEnvelopeException;
import xjyb.cn.org.bjca.exception.Pkcs7SignException;
import xjyb.cn.org.bjca.exception.Pkcs7VerifySignException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.cn.org.bjca.utils.CertificateUtil;
import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.asn1.ASN1Object;
import xjyb.org.bjca.asn1.ASN1OctetString;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.ASN1Set;
import xjyb.org.bjca.asn1.pkcs.Attribute;
import xjyb.org.bjca.asn1.pkcs.ContentInfo;
import xjyb.org.bjca.asn1.pkcs.PKCSObjectIdentifiers;
import xjyb.org.bjca.asn1.pkcs.SignedData;
import xjyb.org.bjca.asn1.pkcs.SignerInfo;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.asn1.x9.X9ObjectIdentifiers;
import xjyb.org.bjca.jce.CNEnvelopedData;
import xjyb.org.bjca.jce.CNPKCS7SignedData;
import xjyb.org.bjca.jce.PKCS7EnvelopedData;
import xjyb.org.bjca.jce.PKCS7SignedData;

/**
 * PKCS#7签名数据与数字信封（RSA：3DES信封；SM2：SM4信封）
 */
public class Pkcs7Util extends SuperUtil {

	public Pkcs7Util(String appName) {
		super(appName);
	}

	/**
	 * 验证P7签名(Base64)；inData为null时用P7中的原文
	 */
	public boolean BJE_Pkcs7Verify(byte[] inData, String pkcs7SignData) throws Pkcs7VerifySignException {
		try {
			SignedData signedData = getSignedData(new Base64Util(applicationName).BJS_DecodeBase64(pkcs7SignData));
			SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
			X509CertificateStructure cert = X509CertificateStructure.getInstance(signedData.getCertificates().getObjectAt(0));
			boolean isSM2 = X9ObjectIdentifiers.id_ecPublicKey.equals(cert.getSubjectPublicKeyInfo().getAlgorithmId().getObjectId());
			String digestOid = signerInfo.getDigestAlgorithm().getObjectId().getId();
			byte[] signedBytes = inData != null ? inData : getContent(signedData);
			ASN1Set attributes = signerInfo.getAuthenticatedAttributes();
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
				signedBytes = attributes.getDEREncoded();
			}
			byte[] signValue = signerInfo.getEncryptedDigest().getOctets();
			if (isSM2) {
				return new WrapCard().vefiySM3WithSM2Sign(signedBytes, cert, signValue);
			}
			return new RsaUtil(applicationName).verifySignHashedData(
					MessageDigest.getInstance(digestOid).digest(signedBytes), signValue, cert);
		} catch (Exception e) {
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
		int len = p7Data[1] & 0xff;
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
		return Arrays.copyOf(p7Data, Math.min(p7Data.length, headLen + len));
	}

	/**
	 * RSA数字信封（100-DES，其余-3DES）
	 */
	public byte[] BJE_Pkcs7EncodeEnvelope(byte[] inData, byte[] cert, long encryptMethod) throws Pkcs7EncodeEnvelopeException {
		try {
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

	private SignedData getSignedData(byte[] p7) throws Exception {
		return SignedData.getInstance(ContentInfo.getInstance(ASN1Object.fromByteArray(getValidP7Length(p7))).getContent());
	}

	private byte[] getContent(SignedData signedData) {
		Object content = signedData.getContentInfo().getContent();
		return content == null ? null : ASN1OctetString.getInstance(content).getOctets();
	}
}
