/*
 * Checks FastPkcs7 against Bouncy Castle and hand-built DER: content type, signing algorithms and
 * certificate of the signed sample, recipient and encrypted content of the enveloped one,
 * rejection of DER that is not PKCS#7, and what the items of a signedAndEnvelopedData cover.
 * Parsed parts come back as items, an offset and length into the parsed array rather than copied
 * bytes.
 */
package xjyb.org.bjca.jce.fastparser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.Test;

public class FastPkcs7Test {
	@Test
	public void signedDataAgainstBc() throws Exception {
		FastPkcs7 fp = new FastPkcs7();
		// getPkcs7 turns the sample text into the DER that both pkcs7Data and CMSSignedData read.
		byte[] p7 = fp.getPkcs7(Pkcs7Test.samplep7.getBytes());
		assertTrue(fp.pkcs7Data(p7));
		assertEquals(2, fp.getContentType());
		assertEquals(2, fp.getCerts().size());

		SignerInformation si = (SignerInformation) new CMSSignedData(p7).getSignerInfos().getSigners().iterator().next();
		assertEquals(si.getDigestAlgOID(), fp.getDigestAlgorithm());
		assertEquals(si.getEncryptionAlgOID(), fp.getDigestEncryptionAlgorithm());
		// Because the item indexes p7, the certificate is decoded straight from that slice and
		// matched to BC's signer by serial number.
		Item sc = fp.getSignCert();
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(p7, sc.offset, sc.length));
		assertEquals(si.getSID().getSerialNumber(), cert.getSerialNumber());

		// the author's own program on its samples
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is restored in finally so a failing main does not leave it redirected for
		// later tests.
		System.setOut(new PrintStream(buf));
		try {
			Pkcs7Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString(), buf.toString().contains("Signing PublicKey: X.509"));
	}

	@Test
	public void envelopedSampleAndDamagedInput() {
		FastPkcs7 fp = new FastPkcs7();
		assertTrue(fp.pkcs7Data(fp.getPkcs7(Pkcs7Test.envelopp7.getBytes())));
		assertEquals(3, fp.getContentType());
		ArrayList ris = fp.getEnvelopedData().getVRecipientInfo();
		assertEquals(1, ris.size());
		RecipientInfo ri = (RecipientInfo) ris.get(0);
		assertEquals("1.2.840.113549.1.1.1", ri.getEncryptedAlgorithmIdenfitier());
		assertEquals(128, ri.getEncKey().length);
		EncryptedContentInfo eci = fp.getEnvelopedData().getEncryptedContentInfoObject();
		assertEquals("1.2.840.113549.1.7.1", eci.getCt());
		assertEquals(3, eci.getEncryptedContent().length);

		// A SEQUENCE holding INTEGER 1 and an empty OCTET STRING are valid DER but not PKCS#7, so
		// both are rejected.
		assertFalse(fp.pkcs7Data(new byte[] { 0x30, 0x03, 0x02, 0x01, 0x01 }));
		assertFalse(fp.pkcs7Data(new byte[] { 0x04, 0x00 }));
	}

	/** signedAndEnvelopedData with [0] certificates and [1] CRLs: each item covers its content */
	@Test
	public void signedAndEnvelopedCertificatesAndCrls() throws Exception {
		EnvelopedData env = EnvelopedData.getInstance(ContentInfo.getInstance(
				ASN1Primitive.fromByteArray(new FastPkcs7().getPkcs7(Pkcs7Test.envelopp7.getBytes()))).getContent());
		DERSequence cert = new DERSequence(new ASN1Integer(7)), crl = new DERSequence(new ASN1Integer(8));
		// Field order: version 1, recipient infos, empty digest algorithms, encrypted content
		// info, implicit [0] certificates, implicit [1] CRLs, empty signer infos.
		byte[] sed = new DERSequence(new ASN1Encodable[] { new ASN1Integer(1), env.getRecipientInfos(), new DERSet(),
				env.getEncryptedContentInfo(), new DERTaggedObject(false, 0, new DERSet(cert)),
				new DERTaggedObject(false, 1, new DERSet(crl)), new DERSet() }).getEncoded();
		SignedAndEnvelopedData parsed = new SignedAndEnvelopedData();
		parsed.parse(sed, 0, sed.length);
		// cert encodes as 30 03 02 01 07, five bytes, and the item must yield exactly those, not
		// the A0 05 set wrapper around them.
		assertArrayEquals(cert.getEncoded(), DerUtil.getItemData(sed, parsed.getCertificates()));
		assertArrayEquals(crl.getEncoded(), DerUtil.getItemData(sed, parsed.getCrls()));
	}
}
