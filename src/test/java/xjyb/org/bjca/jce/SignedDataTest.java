/*
 * Checks that two signed-data builders wrap a signature made elsewhere. The RSA builder takes a
 * JCA SHA256withRSA signature, and its output is read back and verified with Bouncy Castle's CMS
 * classes in attached and detached form. The SM2 builder takes the card's SM3withSM2 signature,
 * and its output is read back with FastPkcs7 and with Bouncy Castle's ASN.1 classes. Each builder
 * also refuses an unsupported digest name in its constructor.
 */
package xjyb.org.bjca.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.Certificate;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.Test;

import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.ForkTestKeys;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.jce.fastparser.DerUtil;
import xjyb.org.bjca.jce.fastparser.FastPkcs7;

public class SignedDataTest {
	static final byte[] DATA = "content signed elsewhere".getBytes();

	@Test
	public void rsaSignedDataFromASignature() throws Exception {
		ForkTestKeys rsa = new ForkTestKeys(false, 0x99L);
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(rsa.keyPair.getPrivate());
		s.update(DATA);
		// sig covers DATA itself, so the CMS verify below passes only if the package carries no
		// signed attributes and names SHA-256 with RSA.
		PKCS7SignedData p7 = new PKCS7SignedData(new Certificate[] { rsa.cert }, null, "SHA256", "");
		byte[] sig = s.sign();

		CMSSignedData attached = new CMSSignedData(p7.getEncoded(sig, DATA));
		assertArrayEquals(DATA, (byte[]) attached.getSignedContent().getContent());
		SignerInformation si = (SignerInformation) attached.getSignerInfos().getSigners().iterator().next();
		assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(ForkTestKeys.BC).build(rsa.cert)));
		// With null content the package is detached, so CMS needs DATA supplied separately to
		// check it.
		CMSSignedData detached = new CMSSignedData(new CMSProcessableByteArray(DATA), p7.getEncoded(sig, null));
		si = (SignerInformation) detached.getSignerInfos().getSigners().iterator().next();
		assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(ForkTestKeys.BC).build(rsa.cert)));

		try {
			new PKCS7SignedData(new Certificate[] { rsa.cert }, null, "SHA384", "");
			fail();
		} catch (NoSuchAlgorithmException e) {
		}
	}

	@Test
	public void sm2SignedDataFromASignature() throws Exception {
		ForkTestKeys sm2 = new ForkTestKeys(true, 0x98L);
		X509CertificateStructure cert = sm2.struct();
		WrapCard card = new WrapCard();
		// The card takes the certificate structure and the raw 32-byte private scalar.
		byte[] sig = card.sm3WithSM2Sign(DATA, cert, sm2.sm2Private());
		byte[] p7 = new CNPKCS7SignedData(new X509CertificateStructure[] { cert }, null, "SM3", "").getEncoded(sig, DATA);

		FastPkcs7 fp = new FastPkcs7();
		assertTrue(fp.pkcs7Data(p7));
		// 2 is FastPkcs7's content type for signed data; the enveloped sample in FastPkcs7Test
		// gives 3.
		assertEquals(2, fp.getContentType());
		// These are the SM3 digest OID and the SM2 signature OID.
		assertEquals("1.2.156.10197.1.401", fp.getDigestAlgorithm());
		assertEquals("1.2.156.10197.1.301.1", fp.getDigestEncryptionAlgorithm());
		// getSignCert gives an offset and length into p7, and the slice they mark must equal the
		// certificate's DER.
		assertArrayEquals(sm2.cert.getEncoded(), DerUtil.getItemData(p7, fp.getSignCert()));
		// the signature in the package verifies against the content
		org.bouncycastle.asn1.cms.SignedData sd = org.bouncycastle.asn1.cms.SignedData.getInstance(
				org.bouncycastle.asn1.cms.ContentInfo.getInstance(p7).getContent());
		// The raw signature octets are pulled out by hand so that the card's own verifier can
		// check them against DATA.
		byte[] signed = org.bouncycastle.asn1.cms.SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0))
				.getEncryptedDigest().getOctets();
		assertTrue(card.vefiySM3WithSM2Sign(DATA, cert, signed));
		try {
			new CNPKCS7SignedData(new X509CertificateStructure[] { cert }, null, "SHA1", "");
			fail();
		} catch (NoSuchAlgorithmException e) {
		}
	}
}
