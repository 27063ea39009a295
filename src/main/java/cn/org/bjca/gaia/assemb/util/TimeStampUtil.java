/*
 * Builds time-stamp requests, issues signed time-stamp tokens and verifies them, with every
 * digest, signature and signature check delegated to the GaiaProvider held from construction. On
 * the request side, createTsReq hashes the original data and passes the digest to
 * createTsReqByHash. On the issuing side, createTsRespCMS wraps the token from createTsResp in a
 * granted TimeStampResp. Verification runs the other way: the CMS variants unwrap the
 * TimeStampResp to its token and call verifyTs or verifyTsByHash, and both of those parse it
 * through parseTsStructure. The provider is the only state, so the public methods can be called in
 * any order.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.asn1.ASN1Object;
import cn.org.bjca.gaia.asn1.ASN1ObjectIdentifier;
import cn.org.bjca.gaia.asn1.ASN1Sequence;
import cn.org.bjca.gaia.asn1.cmp.PKIStatus;
import cn.org.bjca.gaia.asn1.cmp.PKIStatusInfo;
import cn.org.bjca.gaia.asn1.cms.ContentInfo;
import cn.org.bjca.gaia.asn1.tsp.TimeStampResp;
import cn.org.bjca.gaia.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.cert.BjcaCert;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.generator.TsGenerator;
import cn.org.bjca.gaia.assemb.generator.TsReqGenerator;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.structure.BjcaTimeStamp;
import cn.org.bjca.gaia.tsp.TSPAlgorithms;
import cn.org.bjca.gaia.tsp.TimeStampRequest;
import cn.org.bjca.gaia.tsp.TimeStampRequestGenerator;
import cn.org.bjca.gaia.util.Arrays;
import cn.org.bjca.gaia.util.encoders.Base64;

import java.math.BigInteger;
import java.util.Date;

public class TimeStampUtil {
	
	/**
	 * Performs all hashing, signing and signature verification for this class; it is assigned only
	 * in the constructor.
	 */
	private GaiaProvider provider = null;
	
	public TimeStampUtil(GaiaProvider provider){
		this.provider = provider;
	}
    
    /**
     * 生成时间戳申请
     * @param algPolicy		摘要算法策略
     * @param oriData	待时间戳数据(原文数据)
     * @param isAttachCert	是否要求时间戳中携带证书
     * @return	时间戳请求码流
     */
    public byte[] createTsReq(AlgPolicy algPolicy, byte[] oriData, boolean isAttachCert) throws PkiException{
    	// The same algorithm check repeats in createTsReqByHash; doing it here as well rejects an
    	// unsupported policy before the data is hashed.
    	String policyType = algPolicy.getPolicyType();
    	if (!policyType.equals("SHA1") && !policyType.equals("SHA256")
    			&& !policyType.equals("SM3")) {
    		throw new PkiException("11014001", "产生时间戳请求失败不支持的算法类型 " + policyType);
		}
    	// The digest uses the same policy, so its length matches the digest OID that
    	// createTsReqByHash puts in the request.
    	byte[] hash = provider.hash(algPolicy, oriData);
		return createTsReqByHash(algPolicy, hash, isAttachCert);
    }
    
    /**
     * 根据摘要hash 产生时间请求
     * @param algPolicy		摘要算法策略
     * @param hash		摘要值
     * @param isAttachCert	是否要求时间戳中携带证书
     * @return                  时间戳请求码流
     */
    public byte[] createTsReqByHash(AlgPolicy algPolicy, byte[] hash, boolean isAttachCert) throws PkiException{
    	String policyType = algPolicy.getPolicyType();
    	if (!policyType.equals("SHA1") && !policyType.equals("SHA256")
    			&& !policyType.equals("SM3")) {
    		throw new PkiException("11014001", "产生时间戳请求失败不支持的算法类型 " + policyType);
		}
    	// Maps the policy name to a digest OID; the check above ensures one branch assigns it, so
    	// it is not null afterwards.
    	ASN1ObjectIdentifier digestAlgorithm = null;
    	if (policyType.equals("SHA1")) {
			digestAlgorithm = TSPAlgorithms.SHA1;
		} else if (policyType.equals("SHA256")) {
			digestAlgorithm = TSPAlgorithms.SHA256;
		} else if (policyType.equals("SM3")) {
			digestAlgorithm = TSPAlgorithms.SM3;
		}
		byte[] req = null;
		// SM3 requests are built by the library's own TsReqGenerator, which is given no nonce;
		// SHA1 and SHA256 requests use the standard generator with a nonce.
		if (policyType.equals("SM3")) {
			TsReqGenerator tsReqGenerator = new TsReqGenerator();
			try {
				req = tsReqGenerator.generate(digestAlgorithm, hash, isAttachCert);
			} catch (Exception e) {
				throw new PkiException("11014001", "产生时间戳请求失败 " + policyType, e);
			}
		} else {
			TimeStampRequestGenerator localTimeStampRequestGenerator = new TimeStampRequestGenerator();
	    	localTimeStampRequestGenerator.setCertReq(isAttachCert);
	    	// The nonce is the current wall-clock time in milliseconds, so two requests made in
	    	// the same millisecond carry the same nonce.
	    	BigInteger nonce = BigInteger.valueOf(System.currentTimeMillis());
			TimeStampRequest localTimeStampRequest = null;
			try {
				localTimeStampRequest = localTimeStampRequestGenerator.generate(digestAlgorithm, hash, nonce);
				req = localTimeStampRequest.getEncoded();
			} catch (Exception e) {
				throw new PkiException("11014001", "产生时间戳请求失败 " + policyType, e);
			}
		}
		
		return req;
    }
    
    /**
     * 根据时间戳请求产生时间戳
     * @param algPolicy            签名算法策略
     * @param bjcaKey              签名密钥
     * @param tsReq                请求时间戳码流
     * @param tsCert               时间戳证书(Base64编码)
     * @return                  时间戳码流
     */
    public byte[] createTsResp(AlgPolicy algPolicy, BjcaKey bjcaKey, byte[] tsReq, String tsCert) throws PkiException{
    	// Only three signature policies pass; each maps through convertSignAlgToHashAlg to a hash
    	// (SM3, SHA256 or SHA1) that must match the request's imprint algorithm.
    	String policyType = algPolicy.getPolicyType();
    	if (!policyType.equals("SM3WithSM2") && !policyType.equals("SHA256WithRSA")
    			&& !policyType.equals("SHA1WithRSA")) {
    		throw new PkiException("11014002", "根据时间戳请求产生时间戳失败 不支持的算法类型 " + policyType);
		}
    	byte[] ts = null;
    	try {
    		TimeStampRequest timeStampRequest = null;
    		// An SM2 request is converted into a standard TimeStampRequest with the same
    		// TsReqGenerator used for SM3 requests; only then can its message imprint OID be read.
    		if (policyType.equals("SM3WithSM2")) {
    			TsReqGenerator tsReqGenerator = new TsReqGenerator();
    			timeStampRequest = tsReqGenerator.convertReqToStandardReq(tsReq);
			} else {
				timeStampRequest = new TimeStampRequest(tsReq);
			}
    		// For example, a SHA256WithRSA policy needs a request whose imprint OID converts to
    		// SHA256, so a SHA1 request fails here; the catch below rewraps this exception under
    		// the same code.
    		String reqHashAlg = AlgConstant.convertOidToAlgName(timeStampRequest.getMessageImprintAlgOID());
    		String policyAlg = AlgConstant.convertSignAlgToHashAlg(policyType);
    		if (!reqHashAlg.equals(policyAlg)) {
    			throw new PkiException("11014002", "根据时间戳请求产生时间戳失败 请求中摘要算法与策略中传入摘要算法不一致，policy hashAlg =" + policyAlg + ", req hashAlg = " + reqHashAlg);
			}
			// tsCert is the Base64 certificate; the decoded bytes are reused for the SHA1
			// certificate hash and, for SM3, to read the public key.
			byte[] signCertBytes = Base64.decode(tsCert);
			ASN1Object signCertPkcs = ASN1Util.checkAndGetASN1Object(signCertBytes);
			Certificate signCertOb = Certificate.getInstance(signCertPkcs);
			Certificate[] certs = new Certificate[1];
			certs[0] = signCertOb;
			// TsGenerator derives the TSTInfo from the request; the hash of that TSTInfo and the
			// certificate hash become the signed attributes.
			TsGenerator tsGenerator = new TsGenerator(timeStampRequest, certs);
			byte[] timeStampInfo = tsGenerator.getTimeStampInfo();
			String hashAlg = AlgConstant.convertSignAlgToHashAlg(algPolicy.getPolicyType());
			AlgPolicy hashPolicy = new AlgPolicy(hashAlg);
			byte[] tstHash = provider.hash(hashPolicy, timeStampInfo);
			// The certificate hash is SHA1 whatever the signing policy is.
			AlgPolicy certPolicy = new AlgPolicy("SHA1");
			byte[] certHash = provider.hash(certPolicy, signCertBytes);
			byte[] attrBytes = tsGenerator.assembAttr(tstHash, certHash);
			
			// The SM3 parameter is attached only after tstHash, so the TSTInfo digest is plain SM3
			// while the attribute digest depends on the signer's public key; verifyTs applies the
			// same parameter, so the two must stay in step.
			if (hashAlg.equals("SM3")) {
				BjcaCert bjcaCert = new BjcaCert(signCertBytes);
				SM3Param sm3Param = new SM3Param(bjcaCert.getPublicKeyData());
				hashPolicy.setParam(sm3Param);
			}
			byte[] attrHash = provider.hash(hashPolicy, attrBytes);
			// Signs the precomputed attribute digest; getEncoded then builds the final token
			// around that signature value.
			byte[] signValue = provider.signHashedData(algPolicy, attrHash, bjcaKey);
			ts = tsGenerator.getEncoded(signValue);
			return ts;
		} catch (Exception e) {
			throw new PkiException("11014002", "根据时间戳请求产生时间戳失败 " + policyType, e);
		}
    }
    
    /**
     * 根据时间戳请求产生CMS包装的时间戳码流
     * @param algPolicy            签名算法策略
     * @param bjcaKey              签名密钥
     * @param tsReq                请求时间戳码流
     * @param tsCert               时间戳证书(Base64编码)
     * @return                     CMS包装的时间戳码流
     * @throws PkiException 
     */
    public byte[] createTsRespCMS(AlgPolicy algPolicy, BjcaKey bjcaKey, byte[] tsReq, String tsCert) throws PkiException {
    	try {
			byte[] ts = createTsResp(algPolicy, bjcaKey, tsReq, tsCert);
			// A PkiException from createTsResp passes through unchanged, and only other failures,
			// such as the token not parsing as a sequence, are wrapped; the status is always
			// granted.
			PKIStatusInfo pkiStatusInfo = new PKIStatusInfo(PKIStatus.granted);
			ts = new TimeStampResp(pkiStatusInfo, new ContentInfo(ASN1Sequence.getInstance(ts))).getEncoded("DER");
			return ts;
		} catch (PkiException e) {
			throw e;
    	}  catch (Exception e) {
			throw new PkiException("11014002", "根据时间戳请求产生时间戳失败 " + algPolicy.getPolicyType(), e);
		}
	}

    /**
     * 验证CMS包装的时间戳
     * @param inputData                 待验数据
     * @param timeStamp					CMS包装的时间戳码流
     * @param cert						证书数据(Base64编码)，时间戳中不含证书时使用
     * @return           1:验证成功 ；-1：时间戳验证失败 ；-2：未通过hash验证 ；-3：签发时间戳证书未生效  ；-4：签发时间戳证书已过期
     */
    public int verifyCMSTs(byte[] inputData, byte[] timeStamp, String cert) throws PkiException  {
    	try {
    		// The time-stamp bytes are replaced by the inner token's DER encoding before the
    		// check.
    		TimeStampResp timeStampResp = TimeStampResp.getInstance(timeStamp);
        	timeStamp = timeStampResp.getTimeStampToken().getEncoded("DER");
    		return verifyTs(inputData, timeStamp, cert);
		}  catch (PkiException e) {
			throw e;
    	}  catch (Exception e) {
			throw new PkiException("11014004", "验证时间戳失败", e);
		}
    }
    
    /**
     * Verifies a bare token against the original data and returns the codes listed for
     * verifyCMSTs. The checks run in order (data hash, signature, certificate validity at signing
     * time), and the first one that fails decides the result.
     */
    public int verifyTs(byte[] inputData, byte[] timeStamp, String cert) throws PkiException {
    	BjcaTimeStamp bjcaTimeStamp = parseTsStructure(timeStamp);
    	byte[] certFromTs = bjcaTimeStamp.getSignCert();
    	byte[] signCert = null;
		// A certificate embedded in the token takes precedence, and cert is used only when the
		// token has none; if neither is present, the method throws.
		if (certFromTs == null) {
			if (cert == null) {
				throw new PkiException("11014004", "验证时间戳失败, verify timeStamp fail, need a signCert!");
			} else {
				signCert = Base64.decode(cert);
			}
		} else {
			signCert = certFromTs;
		}
    	byte[] attri = bjcaTimeStamp.getAttribute();
    	byte[] signValue = bjcaTimeStamp.getSignValue();
    	byte[] hashFromTst = bjcaTimeStamp.getHashFromTst();
    	String hashAlg = bjcaTimeStamp.getHashAlg();
    	AlgPolicy algPolicy = new AlgPolicy(hashAlg);
    	// The data is hashed with the token's own algorithm and no SM3 parameter, because the
    	// parameter is attached only later, for the attribute digest.
    	byte[] oriHash = provider.hash(algPolicy, inputData);
    	if (!Arrays.areEqual(oriHash, hashFromTst)) {
    		return -2;
		}
    	BjcaCert bjcaCert = new BjcaCert(signCert);
    	// Applies the same key-dependent SM3 parameter that createTsResp used when it hashed the
    	// attributes.
    	if (hashAlg.equals("SM3")) {
    		SM3Param sm3Param = new SM3Param(bjcaCert.getPublicKeyData());
    		algPolicy.setParam(sm3Param);
    	}
    	byte[] hash = provider.hash(algPolicy, attri);
    	// The verifying policy is derived from the hash name, the reverse of the
    	// convertSignAlgToHashAlg mapping used when signing.
    	String toSignAlg = AlgConstant.convertHashAlgToSignAlg(hashAlg);
    	AlgPolicy tsPolicy = new AlgPolicy(toSignAlg);
		boolean verifySignHashedData = provider.verifySignHashedData(tsPolicy, hash, signValue, bjcaCert.getPublicKey());
		if (!verifySignHashedData) {
			return -1;
		}
		Date signTime = bjcaTimeStamp.getSignTime();
		Date notBefore = bjcaCert.getNotBefore();
		Date notAfter = bjcaCert.getNotAfter();
		// Before and after are strict comparisons, so a signing time exactly equal to notBefore or
		// notAfter still returns 1.
		if (signTime.before(notBefore)) {
			return -3;
		} else if (signTime.after(notAfter)) {
			return -4;
		}
		return 1;
    }

    /**
     * 
     * @param inputData  原文hash
     * @param timeStamp  CMS包装的时间戳码流
     * @param cert       签发时间戳证书(Base64编码)，时间戳中不含证书时使用
     * @return           1:验证成功 ；-1：时间戳验证失败 ；-2：未通过hash验证 ；-3：签发时间戳证书未生效  ；-4：签发时间戳证书已过期
     * @throws PkiException 
     */
    public int verifyCMSTsByHash(byte[] inputData, byte[] timeStamp, String cert) throws PkiException {
    	try {
			TimeStampResp timeStampResp = TimeStampResp.getInstance(timeStamp);
	    	timeStamp = timeStampResp.getTimeStampToken().getEncoded("DER");
			return verifyTsByHash(inputData, timeStamp, cert);
		}  catch (PkiException e) {
			throw e;
    	}  catch (Exception e) {
			throw new PkiException("11014004", "验证时间戳失败", e);
		}
    }
    
    
    /**
     * Same checks as verifyTs, but the caller supplies the data digest, which must be computed
     * with the token's hash algorithm without the SM3 parameter for the -2 check to pass.
     */
    public int verifyTsByHash(byte[] hash, byte[] timeStamp, String cert) throws PkiException {
    	BjcaTimeStamp bjcaTimeStamp = parseTsStructure(timeStamp);
    	byte[] certFromTs = bjcaTimeStamp.getSignCert();
    	byte[] signCert = null;
		if (certFromTs == null) {
			if (cert == null) {
				throw new PkiException("11014004", "验证时间戳失败, verify timeStamp fail, need a signCert!");
			} else {
				signCert = Base64.decode(cert);
			}
		} else {
			signCert = certFromTs;
		}
    	byte[] attri = bjcaTimeStamp.getAttribute();
    	byte[] signValue = bjcaTimeStamp.getSignValue();
    	byte[] hashFromTst = bjcaTimeStamp.getHashFromTst();
    	String hashAlg = bjcaTimeStamp.getHashAlg();
    	AlgPolicy algPolicy = new AlgPolicy(hashAlg);
    	if (!Arrays.areEqual(hash, hashFromTst)) {
    		return -2;
		}
    	BjcaCert bjcaCert = new BjcaCert(signCert);
    	if (hashAlg.equals("SM3")) {
    		SM3Param sm3Param = new SM3Param(bjcaCert.getPublicKeyData());
    		algPolicy.setParam(sm3Param);
    	}
    	byte[] attriHash = provider.hash(algPolicy, attri);
    	String toSignAlg = AlgConstant.convertHashAlgToSignAlg(hashAlg);
    	AlgPolicy tsPolicy = new AlgPolicy(toSignAlg);
		boolean verifySignHashedData = provider.verifySignHashedData(tsPolicy, attriHash, signValue, bjcaCert.getPublicKey());
		if (!verifySignHashedData) {
			return -1;
		}
		Date signTime = bjcaTimeStamp.getSignTime();
		Date notBefore = bjcaCert.getNotBefore();
		Date notAfter = bjcaCert.getNotAfter();
		if (signTime.before(notBefore)) {
			return -3;
		} else if (signTime.after(notAfter)) {
			return -4;
		}
		return 1;
    }
        
    /**
     * All parsing is done by the BjcaTimeStamp constructor; the verify methods then read the
     * signer certificate, attributes, signature, imprint hash, hash algorithm and signing time
     * from it.
     */
    public BjcaTimeStamp parseTsStructure(byte[] timeStamp) throws PkiException{
    	BjcaTimeStamp bjcaTimeStamp = new BjcaTimeStamp(timeStamp);
    	return bjcaTimeStamp;
    }

}
