package xjyb.org.bjca.jce;

import java.security.NoSuchAlgorithmException;

import xjyb.org.bjca.asn1.DEREncodable;
import xjyb.org.bjca.asn1.x509.CertificateList;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;

/**
 * SM2 signed data (GM/T 0010, 1.2.156.10197.6.1.4.2.2) built from a signature made elsewhere.
 */
public class CNPKCS7SignedData {
	private final X509CertificateStructure[] certs;
	private final CertificateList[] crls;

	/**
	 * @param hashAlgorithm
	 *            SM3
	 * @param provider
	 *            未用
	 */
	public CNPKCS7SignedData(X509CertificateStructure[] certChain, CertificateList[] crlList, String hashAlgorithm,
			String provider) throws NoSuchAlgorithmException {
		if (!"SM3".equals(hashAlgorithm)) {
			throw new NoSuchAlgorithmException("Unknown Hash Algorithm " + hashAlgorithm);
		}
		certs = certChain;
		crls = crlList == null ? new CertificateList[0] : crlList;
	}

	/**
	 * @param signature
	 *            SM2 签名值 (DER)
	 * @param content
	 *            原文, 为 null 时不含原文
	 */
	public byte[] getEncoded(byte[] signature, byte[] content) {
		return PKCS7SignedData.encode("1.2.156.10197.6.1.4.2.2", "1.2.156.10197.6.1.4.2.1", "1.2.156.10197.1.401",
				"1.2.156.10197.1.301.1", certs, (DEREncodable[]) crls, signature, content);
	}
}
