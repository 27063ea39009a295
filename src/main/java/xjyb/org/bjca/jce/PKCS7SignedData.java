/*
 * Builds the DER encoding of a PKCS#7 SignedData message around a signature computed elsewhere.
 * The constructor maps the hash name to a digest OID, requires an RSA key in the first certificate
 * and re-parses each certificate and CRL into ASN.1 objects; getEncoded then hands them to the
 * static encode, which CNPKCS7SignedData also calls with SM2 OIDs.
 */
package xjyb.org.bjca.jce;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;

import xjyb.org.bjca.asn1.ASN1EncodableVector;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.DEREncodable;
import xjyb.org.bjca.asn1.DERInteger;
import xjyb.org.bjca.asn1.DERNull;
import xjyb.org.bjca.asn1.DERObjectIdentifier;
import xjyb.org.bjca.asn1.DEROctetString;
import xjyb.org.bjca.asn1.DERSequence;
import xjyb.org.bjca.asn1.DERSet;
import xjyb.org.bjca.asn1.DERTaggedObject;
import xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber;
import xjyb.org.bjca.asn1.x509.AlgorithmIdentifier;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.jce.fastparser.DerUtil;

/**
 * PKCS#7 signed data built from a signature made elsewhere (BJCA's form of the class).
 */
public class PKCS7SignedData {
	private final String digestAlgorithm;
	private final String digestEncryptionAlgorithm;
	private final X509CertificateStructure[] certs;
	private final DEREncodable[] crls;

	/**
	 * @param certChain
	 *            签名证书在前的证书链
	 * @param crlList
	 *            可为 null
	 * @param hashAlgorithm
	 *            MD5, SHA1 (SHA), SHA256
	 * @param provider
	 *            未用
	 */
	public PKCS7SignedData(Certificate[] certChain, CRL[] crlList, String hashAlgorithm, String provider)
			throws NoSuchAlgorithmException {
		// Names match exactly, so "sha1" or "SHA-256" throws NoSuchAlgorithmException.
		if ("MD5".equals(hashAlgorithm)) {
			digestAlgorithm = "1.2.840.113549.2.5";
		} else if ("SHA1".equals(hashAlgorithm) || "SHA".equals(hashAlgorithm)) {
			digestAlgorithm = "1.3.14.3.2.26";
		} else if ("SHA256".equals(hashAlgorithm)) {
			digestAlgorithm = "2.16.840.1.101.3.4.2.1";
		} else {
			throw new NoSuchAlgorithmException("Unknown Hash Algorithm " + hashAlgorithm);
		}
		// certChain[0] is taken as the signer and its key must be RSA; an empty chain fails with
		// ArrayIndexOutOfBoundsException.
		if (!"RSA".equals(certChain[0].getPublicKey().getAlgorithm())) {
			throw new NoSuchAlgorithmException("Unknown Key Algorithm " + certChain[0].getPublicKey().getAlgorithm());
		}
		digestEncryptionAlgorithm = "1.2.840.113549.1.1.1";
		// Encoding or parsing errors, and a CRL that is not an X509CRL, surface as
		// IllegalArgumentException carrying the cause's text.
		try {
			certs = new X509CertificateStructure[certChain.length];
			for (int i = 0; i < certChain.length; i++) {
				certs[i] = new X509CertificateStructure((ASN1Sequence) DerUtil.getDerObject(certChain[i].getEncoded()));
			}
			// A null crlList gives an empty array, which later drops the [1] field.
			crls = new DEREncodable[crlList == null ? 0 : crlList.length];
			for (int i = 0; i < crls.length; i++) {
				crls[i] = DerUtil.getDerObject(((X509CRL) crlList[i]).getEncoded());
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	/**
	 * @param signature
	 *            签名值
	 * @param content
	 *            原文, 为 null 时不含原文
	 * @return PKCS#7 签名数据的DER编码
	 */
	public byte[] getEncoded(byte[] signature, byte[] content) {
		return encode("1.2.840.113549.1.7.2", "1.2.840.113549.1.7.1", digestAlgorithm, digestEncryptionAlgorithm, certs,
				crls, signature, content);
	}

	/**
	 * Produces ContentInfo { signedDataOid, [0] EXPLICIT SignedData }, where SignedData holds
	 * version 1, a one-element digest algorithm set, the inner ContentInfo, [0] IMPLICIT
	 * certificates, optional [1] IMPLICIT CRLs, both as sets kept in the given order, and one
	 * SignerInfo.
	 */
	static byte[] encode(String signedDataOid, String dataOid, String digestOid, String encOid,
			X509CertificateStructure[] certs, DEREncodable[] crls, byte[] signature, byte[] content) {
		ASN1EncodableVector ci = new ASN1EncodableVector();
		ci.add(new DERObjectIdentifier(dataOid));
		// With null content the inner ContentInfo holds only its type, giving a detached
		// signature.
		if (content != null) {
			ci.add(new DERTaggedObject(0, new DEROctetString(content)));
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (int i = 0; i < certs.length; i++) {
			v.add(certs[i]);
		}
		ASN1EncodableVector si = new ASN1EncodableVector();
		si.add(new DERInteger(1));
		// The signer is identified by the issuer and serial number of certs[0], so the signing
		// certificate must come first.
		si.add(new IssuerAndSerialNumber(certs[0].getIssuer(), certs[0].getSerialNumber().getValue()));
		si.add(new AlgorithmIdentifier(new DERObjectIdentifier(digestOid), DERNull.INSTANCE));
		si.add(new AlgorithmIdentifier(new DERObjectIdentifier(encOid), DERNull.INSTANCE));
		// There are no authenticated attributes, so the signature must be over the content digest
		// itself for a verifier to accept it.
		si.add(new DEROctetString(signature));

		ASN1EncodableVector body = new ASN1EncodableVector();
		body.add(new DERInteger(1));
		body.add(new DERSet(new AlgorithmIdentifier(new DERObjectIdentifier(digestOid), DERNull.INSTANCE)));
		body.add(new DERSequence(ci));
		body.add(new DERTaggedObject(false, 0, new DERSet(v, false)));
		if (crls.length > 0) {
			ASN1EncodableVector c = new ASN1EncodableVector();
			for (int i = 0; i < crls.length; i++) {
				c.add(crls[i]);
			}
			body.add(new DERTaggedObject(false, 1, new DERSet(c, false)));
		}
		body.add(new DERSet(new DERSequence(si)));

		ASN1EncodableVector whole = new ASN1EncodableVector();
		whole.add(new DERObjectIdentifier(signedDataOid));
		whole.add(new DERTaggedObject(0, new DERSequence(body)));
		return new DERSequence(whole).getDEREncoded();
	}
}
