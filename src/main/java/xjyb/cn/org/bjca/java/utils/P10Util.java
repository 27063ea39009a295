/*
 * Builds PKCS#10 certificate requests and reads public keys back out of them. RSA requests are
 * signed here with the library's PKCS10CertificationRequest and returned as Base64; SM2 requests
 * are produced entirely by WrapCard from a DeviceKeyPair. The two readers parse the same DER
 * request, one returning the raw public key bit string and the other rebuilding a JCA RSA key from
 * the whole SubjectPublicKeyInfo.
 */
package xjyb.cn.org.bjca.java.utils;

import java.security.PrivateKey;
import java.security.PublicKey;

import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.asn1.ASN1Object;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.ASN1Set;
import xjyb.org.bjca.asn1.pkcs.CertificationRequest;
import xjyb.org.bjca.asn1.x509.X509Name;
import xjyb.org.bjca.asn1.x509.X5094JitEntryConverter;
import xjyb.org.bjca.jce.PKCS10CertificationRequest;
import xjyb.org.bjca.jce.valuebean.DeviceKeyPair;
import xjyb.org.bjca.util.encoders.Base64;

/**
 * 证书请求（P10）：生成（RSA、SM2）与取公钥
 */
public class P10Util extends SuperUtil {

	public P10Util(String appName) {
		super(appName);
	}

	/**
	 * 取P10中的公钥（SubjectPublicKeyInfo中的公钥数据）
	 */
	public byte[] getP10PublicKey(byte[] p10) throws Exception {
		// A top-level element that is not a SEQUENCE throws ClassCastException before any field is
		// read.
		CertificationRequest request = new CertificationRequest((ASN1Sequence) ASN1Object.fromByteArray(p10));
		// Returns only the contents of the public key bit string, not the SubjectPublicKeyInfo, so
		// the result cannot go into X509EncodedKeySpec; getRsaPublicKeyFromP10 uses the full
		// encoding for that.
		return request.getCertificationRequestInfo().getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
	}

	/**
	 * RSA P10（SHA1withRSA），返回Base64
	 */
	public String p10GeneratorString(String dn, PublicKey publicKey, PrivateKey privateKey) throws Exception {
		return p10GeneratorString("SHA1withRSA", dn, null, publicKey, privateKey);
	}

	/**
	 * RSA P10，alg为签名算法（"RSA"时用SHA1withRSA），extension为请求属性，返回Base64
	 */
	public String p10GeneratorString(String alg, String dn, ASN1Set extension, PublicKey publicKey,
			PrivateKey privateKey) throws Exception {
		// Only the exact string "RSA" is mapped to SHA1withRSA; any other value is passed through
		// as a JCA signature name, for example "SHA256withRSA". A null extension gives a request
		// without attributes.
		PKCS10CertificationRequest request = new PKCS10CertificationRequest("RSA".equals(alg) ? "SHA1withRSA" : alg,
				new X509Name(dn), publicKey, extension, privateKey, null);
		// Base64 output is ASCII, so the platform default charset used by this String constructor
		// does not change the text.
		return new String(Base64.encode(request.getEncoded()));
	}

	/**
	 * SM2 P10，返回Base64
	 */
	public String p10GeneratorString_sm2(String dn, DeviceKeyPair keyPair) throws Exception {
		return new WrapCard().p10GeneratorString_SM2(dn, keyPair);
	}

	/**
	 * SM2 P10（带请求属性），返回Base64
	 */
	public String p10GeneratorString_sm2(String dn, ASN1Set extension, DeviceKeyPair keyPair) throws Exception {
		return new WrapCard().p10GeneratorString_SM2ForDZHT(dn, extension, keyPair);
	}

	/**
	 * 取P10中的RSA公钥
	 */
	public PublicKey getRsaPublicKeyFromP10(byte[] p10) throws Exception {
		CertificationRequest request = new CertificationRequest((ASN1Sequence) ASN1Object.fromByteArray(p10));
		// A request carrying a non-RSA key, such as an SM2 request, fails in generatePublic with
		// InvalidKeySpecException.
		return java.security.KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.X509EncodedKeySpec(
				request.getCertificationRequestInfo().getSubjectPublicKeyInfo().getEncoded()));
	}

	/**
	 * RSA P10（SHA1withRSA，DN按JIT的顺序编码），返回Base64
	 */
	public String p10GeneratorStringForJit(String dn, PublicKey publicKey, PrivateKey privateKey) throws Exception {
		// Differs from the plain RSA builder only in the entry converter given to X509Name for
		// encoding the DN; attributes are always absent.
		PKCS10CertificationRequest request = new PKCS10CertificationRequest("SHA1withRSA",
				new X509Name(dn, new X5094JitEntryConverter()), publicKey, null, privateKey, null);
		return new String(Base64.encode(request.getEncoded()));
	}

	/**
	 * SM2 P10（DN按JIT的顺序编码），返回Base64
	 */
	public String p10GeneratorString_sm2ForJit(String dn, DeviceKeyPair keyPair) throws Exception {
		return new WrapCard().p10GeneratorString_SM2ForJit(dn, keyPair);
	}
}
