/*
 * Builds, issues, parses and verifies time stamps in one of two formats chosen by initModel.
 * Values 7 and 8 use the CNTimeStamp SM2/SM3 format, and every other value uses Bouncy Castle RFC
 * 3161 tokens with SHA-1 request imprints. On the issuing side, data is hashed into a request by
 * createTimeStampRequestByHashedData and signed by timeStampResponseByRequest, which for RSA uses
 * the generator built in rsaGenerator. On the reading side, rsaTokenOf accepts either a bare token
 * or a full response. getTimeStampInfo turns either format into a positional list, which
 * verifyTimeStamp compares against a fresh hash of the content.
 */
package xjyb.cn.org.bjca.java.utils;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

import xjyb.cn.org.bjca.exception.HashException;
import xjyb.cn.org.bjca.exception.TsException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.cn.org.bjca.utils.HashUtil;
import xjyb.org.bjca.asn1.ASN1Object;
import xjyb.org.bjca.asn1.ASN1OctetString;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.jce.CNTimeStamp;
import xjyb.org.bjca.jce.interfaces.P11Interface;
import xjyb.org.bjca.util.TimeFormatUtil;

/**
 * 时间戳：SM2设备（类型7、8）用国密格式（CNTimeStamp，含GM/T 0033响应），其余（RSA）用RFC 3161（SHA1）。
 * 信息列表：[时间yyyyMMddHHmmss, 原文摘要Base64, 签名证书Base64（未带时为""）, 证书序列号(16进制), 摘要算法OID(, 精度)]
 */
public class TimeStampUtil extends SuperUtil {

	public TimeStampUtil(String appName) {
		super(appName);
	}

	/**
	 * By default the request asks the authority to include its certificate.
	 */
	public byte[] createTimeStampRequest(byte[] inData, int initModel) throws HashException {
		return createTimeStampRequest(inData, initModel, true);
	}

	public byte[] createTimeStampRequest(byte[] inData, int initModel, boolean isAttachCert) throws HashException {
		try {
			// SM2 devices hash with SM3 and all others with SHA-1. A TsException from building the
			// request is rewrapped as HashException, so this method exposes only one exception
			// type.
			return createTimeStampRequestByHashedData(HashUtil.hash(isSM2(initModel) ? "SM3" : "SHA1", inData, null),
					initModel, isAttachCert);
		} catch (TsException e) {
			throw new HashException(e.getMessage());
		}
	}

	public byte[] createTimeStampRequestByHashedData(byte[] hash, int initModel, boolean isAttachCert) throws TsException {
		try {
			if (isSM2(initModel)) {
				return new CNTimeStamp().createRequest(hash, isAttachCert);
			}
			TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
			// certReq asks the authority to put its signing certificate in the token.
			generator.setCertReq(isAttachCert);
			// The request is tagged as SHA-1 whatever the hash length, so the RSA path expects a
			// SHA-1 digest here.
			return generator.generate(TSPAlgorithms.SHA1, hash).getEncoded();
		} catch (Exception e) {
			errorlog("生成时间戳请求出错！", e);
			throw new TsException("生成时间戳请求出错！");
		}
	}

	/**
	 * 由请求签发时间戳（SM2：是否带证书由isAttachCert定）
	 */
	public byte[] timeStampResponseByRequest(byte[] request, boolean isAttachCert, int initModel,
			X509CertificateStructure cert, PrivateKey privateKey, byte[] privateKeyByte, P11Interface p11Impl) throws TsException {
		try {
			if (isSM2(initModel)) {
				// For SM2 the certificate and request are loaded into CNTimeStamp, and the token
				// is signed with the raw privateKeyByte.
				CNTimeStamp ts = new CNTimeStamp(new X509CertificateStructure[] { cert });
				ts.updateRequest(request);
				return ts.getEncoded(privateKeyByte, isAttachCert);
			}
			// For RSA, privateKey signs and the encoded token itself is returned, not a
			// TimeStampResp wrapper, and certificate inclusion follows the request's certReq flag
			// inside the generator.
			return rsaToken(new TimeStampRequest(request), cert, privateKey).getEncoded();
		} catch (Exception e) {
			errorlog("签发时间戳出错！", e);
			throw new TsException("签发时间戳出错！");
		}
	}

	/**
	 * 由请求签发时间戳（是否带证书由请求定）
	 */
	public byte[] timeStampResponseByRequest(byte[] request, int initModel, X509CertificateStructure cert,
			PrivateKey privateKey, byte[] privateKeyByte) throws TsException {
		// The default of true covers RSA, whose generator takes certReq from the request itself.
		boolean isAttachCert = true;
		try {
			if (isSM2(initModel)) {
				ASN1Sequence seq = (ASN1Sequence) ASN1Object.fromByteArray(request);
				// The third element of the SM2 request is read as its certReq flag, and only an
				// explicit DER TRUE means attach. A request with fewer elements throws here and
				// becomes TsException.
				isAttachCert = seq.getObjectAt(2).getDERObject().equals(xjyb.org.bjca.asn1.DERBoolean.TRUE);
			}
		} catch (Exception e) {
			errorlog("解析时间戳请求出错！", e);
			throw new TsException("解析时间戳请求出错！");
		}
		return timeStampResponseByRequest(request, isAttachCert, initModel, cert, privateKey, privateKeyByte, null);
	}

	/**
	 * 由请求签发GM/T 0033格式的时间戳响应（TimeStampResp，SM2）
	 */
	public byte[] timeStampResponseByRequest0033(byte[] request, int initModel, X509CertificateStructure cert,
			PrivateKey privateKey, byte[] privateKeyByte) throws TsException {
		try {
			if (isSM2(initModel)) {
				CNTimeStamp ts = new CNTimeStamp(new X509CertificateStructure[] { cert });
				ts.updateRequest0033(request);
				// The GM/T 0033 SM2 response is always built with the certificate attached.
				return ts.getEncoded0033(privateKeyByte, true);
			}
			TimeStampRequest req = new TimeStampRequest(request);
			// For RSA a full TimeStampResp is produced, with status and token, and any algorithm
			// in TSPAlgorithms.ALLOWED is accepted in the request.
			return new TimeStampResponseGenerator(rsaGenerator(cert, privateKey), TSPAlgorithms.ALLOWED)
					.generate(req, new BigInteger(64, new java.security.SecureRandom()), new Date()).getEncoded();
		} catch (Exception e) {
			errorlog("签发时间戳出错！", e);
			throw new TsException("签发时间戳出错！");
		}
	}

	/**
	 * 对原文签发时间戳，返回Base64
	 */
	public String timeStampResponse(byte[] inData, boolean isAttachCert, long hashMethod, int initModel,
			X509CertificateStructure cert, byte[] pfx, byte[] certBytes, String keyType, String container,
			PrivateKey privateKey, byte[] privateKeyByte, P11Interface p11Impl) throws TsException {
		try {
			// The request is built and signed in-process, so the same isAttachCert drives both the
			// request flag and the SM2 response. The result is Base64-encoded, and a hashing
			// failure is rewrapped as TsException.
			byte[] request = createTimeStampRequest(inData, initModel, isAttachCert);
			return new Base64Util(applicationName).BJS_EncodeBase64(timeStampResponseByRequest(request, isAttachCert,
					initModel, cert, privateKey, privateKeyByte, p11Impl));
		} catch (HashException e) {
			throw new TsException(e.getMessage());
		}
	}

	/**
	 * 取出GM/T 0033时间戳响应（TimeStampResp）中的时间戳
	 */
	public byte[] getTsResp(byte[] timeStamp) throws TsException {
		try {
			ASN1Sequence seq = (ASN1Sequence) ASN1Object.fromByteArray(timeStamp);
			// The response sequence holds the status and then the token, so element 1 is
			// re-encoded and returned. A response without a token, such as a rejection, fails here
			// as TsException.
			return seq.getObjectAt(1).getDERObject().getEncoded();
		} catch (Exception e) {
			errorlog("解析时间戳响应出错！", e);
			throw new TsException("解析时间戳响应出错！");
		}
	}

	/**
	 * 用证书验证时间戳（cert为null时用时间戳中的证书）
	 */
	public boolean verifyTimeStamp(byte[] timeStamp, byte[] cert, int initModel) throws TsException {
		try {
			if (isSM2(initModel)) {
				// SM2 verification is handed entirely to CNTimeStamp, and cert may be null.
				return new CNTimeStamp(timeStamp).verify(cert);
			}
			TimeStampToken token = rsaTokenOf(timeStamp);
			// Without a cert, the certificate embedded in the token and matched by its signer ID
			// is used. A token without one throws NoSuchElementException, which is logged and
			// gives false.
			X509CertificateHolder holder = cert != null ? new X509CertificateHolder(cert)
					: (X509CertificateHolder) token.getCertificates().getMatches(token.getSID()).iterator().next();
			SignerInformationVerifier verifier = new JcaSimpleSignerInfoVerifierBuilder().build(holder);
			token.validate(verifier);
			return true;
		} catch (org.bouncycastle.tsp.TSPValidationException e) {
			return false;
		} catch (Exception e) {
			errorlog("验证时间戳出错！", e);
			return false;
		}
	}

	/**
	 * 验证时间戳(Base64)且其摘要与原文相符
	 */
	public boolean verifyTimeStamp(String content, String tsResponseData, byte[] cert, int initModel) throws TsException {
		Base64Util base64Util = new Base64Util(applicationName);
		byte[] timeStamp = base64Util.BJS_DecodeBase64(tsResponseData);
		try {
			// content.getBytes uses the platform default charset, which must match how the stamped
			// data was encoded, and the hash uses the same SM3/SHA-1 split as request creation.
			byte[] hash = HashUtil.hash(isSM2(initModel) ? "SM3" : "SHA1", content.getBytes(), null);
			String oriHash = (String) getTimeStampInfo(timeStamp, initModel).get(1);
			// Element 1 of the info list is the Base64 imprint. The string comparison runs first,
			// so the signature is checked only when the digests match.
			return oriHash.equals(base64Util.BJS_EncodeBase64(hash)) && verifyTimeStamp(timeStamp, cert, initModel);
		} catch (HashException e) {
			throw new TsException(e.getMessage());
		}
	}

	public ArrayList getTimeStampInfo(String tsResponseData, int initModel) throws TsException {
		return getTimeStampInfo(new Base64Util(applicationName).BJS_DecodeBase64(tsResponseData), initModel);
	}

	public ArrayList getTimeStampInfo(byte[] timeStamp, int initModel) throws TsException {
		Base64Util base64Util = new Base64Util(applicationName);
		ArrayList infoList = new ArrayList();
		try {
			// The SM2 list has a sixth accuracy entry, Base64 or empty, and takes its serial
			// number as given by CNTimeStamp. The RSA list has five entries.
			if (isSM2(initModel)) {
				CNTimeStamp ts = new CNTimeStamp(timeStamp);
				infoList.add(TimeFormatUtil.convertTimeFormat(ts.getTimeByte(), "yyyyMMddHHmmss"));
				infoList.add(base64Util.BJS_EncodeBase64(ts.getOriginalHashByte()));
				infoList.add(ts.getSignCertByte() == null ? "" : base64Util.BJS_EncodeBase64(ts.getSignCertByte()));
				infoList.add(ts.getSerialNumber());
				infoList.add(ts.getHashDigestAlg());
				infoList.add(ts.getAccuracy() == null ? "" : base64Util.BJS_EncodeBase64(ts.getAccuracy()));
				return infoList;
			}
			TimeStampToken token = rsaTokenOf(timeStamp);
			// SimpleDateFormat uses the JVM default time zone, so the formatted time depends on
			// where this runs.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			// The signer certificate is looked up by the token's signer ID, and when nothing
			// matches, slot 2 gets an empty string instead of an error.
			Collection certs = token.getCertificates().getMatches(token.getSID());
			infoList.add(format.format(token.getTimeStampInfo().getGenTime()));
			infoList.add(base64Util.BJS_EncodeBase64(token.getTimeStampInfo().getMessageImprintDigest()));
			infoList.add(certs.isEmpty() ? "" : base64Util.BJS_EncodeBase64(((X509CertificateHolder) certs.iterator().next()).getEncoded()));
			// The signer serial is written in lowercase hex, so 255 becomes ff.
			infoList.add(token.getSID().getSerialNumber().toString(16));
			infoList.add(token.getTimeStampInfo().getMessageImprintAlgOID().getId());
			return infoList;
		} catch (Exception e) {
			errorlog("解析时间戳出错！", e);
			throw new TsException("解析时间戳出错！");
		}
	}

	public ArrayList getTimeStampInfo0033(byte[] timeStamp, int initModel) throws TsException {
		// For RSA, rsaTokenOf also accepts a full TimeStampResp, so the general parser serves this
		// layout as well.
		return getTimeStampInfo(timeStamp, initModel);
	}

	/**
	 * 取时间戳请求中的原文摘要
	 */
	public byte[] getOriDateByTsRequest(byte[] tsRequest, int initModel) throws TsException {
		try {
			if (isSM2(initModel)) {
				ASN1Sequence seq = (ASN1Sequence) ASN1Object.fromByteArray(tsRequest);
				// In the SM2 request, the second element is a sequence whose own second element
				// holds the digest octets.
				return ASN1OctetString.getInstance(((ASN1Sequence) seq.getObjectAt(1)).getObjectAt(1)).getOctets();
			}
			return new TimeStampRequest(tsRequest).getMessageImprintDigest();
		} catch (Exception e) {
			errorlog("解析时间戳请求出错！", e);
			throw new TsException("解析时间戳请求出错！");
		}
	}

	/**
	 * Device types 7 and 8 are treated as SM2, and every other value takes the RSA paths.
	 */
	private boolean isSM2(int initModel) {
		return initModel == 7 || initModel == 8;
	}

	private TimeStampTokenGenerator rsaGenerator(X509CertificateStructure cert, PrivateKey privateKey) throws Exception {
		X509CertificateHolder holder = new X509CertificateHolder(cert.getEncoded());
		// Signer info uses SHA1withRSA, the second argument computes the certificate ID digest
		// with SHA-1, and the fixed OID is the TSA policy written into every token.
		TimeStampTokenGenerator generator = new TimeStampTokenGenerator(
				new JcaSimpleSignerInfoGeneratorBuilder().build("SHA1withRSA", privateKey, holder),
				new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
				new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.156.112562.1.1"));
		// The certificate is added to the generator's store so that it can be embedded in the
		// token when the request asks for it.
		generator.addCertificates(new org.bouncycastle.util.CollectionStore(Arrays.asList(holder)));
		return generator;
	}

	private TimeStampToken rsaToken(TimeStampRequest request, X509CertificateStructure cert, PrivateKey privateKey) throws Exception {
		TimeStampTokenGenerator generator = rsaGenerator(cert, privateKey);
		// Each token gets a fresh random non-negative 64-bit serial and the current time. Because
		// serials are random rather than sequential, duplicates are unlikely but not ruled out.
		return generator.generate(request, new BigInteger(64, new java.security.SecureRandom()), new Date());
	}

	// an RFC 3161 token, or a TimeStampResp holding one
	private TimeStampToken rsaTokenOf(byte[] timeStamp) throws Exception {
		try {
			// A bare CMS SignedData token is tried first.
			return new TimeStampToken(new org.bouncycastle.cms.CMSSignedData(timeStamp));
		} catch (Exception e) {
			// If that parse fails, the bytes are read as a TimeStampResp. The first error is
			// discarded, so only the second failure reaches the caller.
			return new TimeStampResponse(timeStamp).getTimeStampToken();
		}
	}
}
