/*
 * Parses certificates and checks that a certificate was signed by the key in a given issuer
 * certificate. The static methods only parse bytes. validateCert depends on the provider passed to
 * the constructor, which does the hashing and the signature check.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.asn1.ASN1Object;
import cn.org.bjca.gaia.asn1.gm.GMObjectIdentifiers;
import cn.org.bjca.gaia.asn1.pkcs.PKCSObjectIdentifiers;
import cn.org.bjca.gaia.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.gaia.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.cert.BjcaCert;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.SM3Param;

public class CertificateUtil {
	
	private GaiaProvider provider=null;
	
	
	public CertificateUtil(GaiaProvider provider) {
		this.provider=provider;
	}
	
	
	public static BjcaCert createCert(byte[] usrCert) throws PkiException {
		BjcaCert bjcaCert=new BjcaCert(usrCert);
		
		return bjcaCert;
	}
	
	public static Certificate convertToCertificate(byte[] usrCert) throws PkiException {
		ASN1Object pkcs=ASN1Util.checkAndGetASN1Object(usrCert);
		return Certificate.getInstance(pkcs);
	}


	/**
	 * Hashes the DER-encoded TBS part of the child certificate, then asks the provider to check
	 * the child's signature bits over that hash with the parent's public key. The provider's
	 * verdict is returned.
	 */
	public boolean validateCert(byte[] usrCert,byte[] fatherCert) throws PkiException {
		boolean ret=false;
		try {
			//提取父证书公钥
			BjcaCert fatherCertOb=new BjcaCert(fatherCert);
			byte[] pubKey=fatherCertOb.getPublicKeyData();
			//提取子证书签名数据 及 算法
			ASN1Object pkcs=ASN1Util.checkAndGetASN1Object(usrCert);
			Certificate uCert=Certificate.getInstance(pkcs);
			byte[] toBeSignCert=uCert.getTBSCertificate().getEncoded();
			byte[] signedData=uCert.getSignature().getBytes();
			AlgorithmIdentifier signAlgIdentifier=uCert.getSignatureAlgorithm();
			//验证签名
			String algId=signAlgIdentifier.getAlgorithm().getId();
			AlgPolicy hashAlg=null;
			AlgPolicy signAlg=null;
			BjcaKey bjcaKey=null;
			
			// The signature algorithm OID selects the hash policy, the signature policy and the
			// key type. Only SHA1withRSA, SHA256withRSA and SM3withSM2 are accepted. For SM2, the
			// parent's public key goes into the SM3 hash parameters as well as into the key.
			if(algId.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId())){
				hashAlg=new AlgPolicy("SHA1");
				signAlg=new AlgPolicy("SHA1WithRSA");
				
				bjcaKey=new BjcaKey("RSA_Public",pubKey);
			}else if(algId.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId())){
				hashAlg=new AlgPolicy("SHA256");
				signAlg=new AlgPolicy("SHA256WithRSA");
				
				bjcaKey=new BjcaKey("RSA_Public",pubKey);
			}else if(algId.equals(GMObjectIdentifiers.sm2sign_with_sm3.getId())){
				SM3Param sm3Param = new SM3Param(pubKey);
				hashAlg = new AlgPolicy("SM3", sm3Param);
				signAlg=new AlgPolicy("SM3WithSM2");
				
				bjcaKey=new BjcaKey("SM2_Public",pubKey);
			}else{
				throw new PkiException("11006003","验证证书失败 证书类型不支持");
			}
			
			byte[] hash=provider.hash(hashAlg, toBeSignCert);
			ret=provider.verifySignHashedData(signAlg, hash, signedData, bjcaKey);
			
			return ret;
		}catch (Exception e) {
			throw new PkiException("11006003","验证证书失败", e);
		}
	}
}
