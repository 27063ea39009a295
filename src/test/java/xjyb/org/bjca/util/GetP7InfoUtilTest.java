/*
 * Builds a signed-data package with Bouncy Castle, using SHA256withRSA, signed attributes,
 * embedded content and the signer certificate. It then checks that GetP7InfoUtil returns the same
 * parts Bouncy Castle reports. A second package, made with direct signature, has no signed
 * attributes and must give empty results without failing.
 */
package xjyb.org.bjca.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.security.MessageDigest;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.Test;

import xjyb.org.bjca.ForkTestKeys;

public class GetP7InfoUtilTest {
	@Test
	public void attributesOfASignedP7() throws Exception {
		ForkTestKeys rsa = new ForkTestKeys(false, 0x777L);
		byte[] data = "signed content".getBytes();
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder()
				.setProvider(ForkTestKeys.BC).build()).build(new JcaContentSignerBuilder("SHA256withRSA")
				.setProvider(ForkTestKeys.BC).build(rsa.keyPair.getPrivate()), rsa.cert));
		gen.addCertificates(new JcaCertStore(java.util.Collections.singletonList(rsa.cert)));
		// true embeds the content, which parts[4] must return.
		CMSSignedData sd = gen.generate(new CMSProcessableByteArray(data), true);
		byte[] p7 = sd.toASN1Structure().getEncoded("DER");
		SignerInformation si = (SignerInformation) sd.getSignerInfos().getSigners().iterator().next();

		// The parts come in order: certificate, signature, encoded signed attributes,
		// messageDigest value, content.
		byte[][] parts = GetP7InfoUtil.getAttributeSignValueAndCert(p7);
		assertArrayEquals(rsa.cert.getEncoded(), parts[0]);
		assertArrayEquals(si.getSignature(), parts[1]);
		assertArrayEquals(si.getEncodedSignedAttributes(), parts[2]);
		// The messageDigest attribute must equal SHA-256 of the content.
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), parts[3]);
		assertArrayEquals(data, parts[4]);

		// The three entries are the content type OID, a 14-character value checked only by its
		// length, and the Base64 of the digest.
		String[] attrs = GetP7InfoUtil.getAttrsFromP7(p7);
		assertEquals("1.2.840.113549.1.7.1", attrs[0]);
		assertEquals(14, attrs[1].length());
		assertEquals(java.util.Base64.getEncoder().encodeToString(parts[3]), attrs[2]);

		// a P7 signed without signed attributes: no attributes, no crash
		gen = new CMSSignedDataGenerator();
		// setDirectSignature(true) leaves out signed attributes, so the signature covers the
		// content itself.
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder()
				.setProvider(ForkTestKeys.BC).build()).setDirectSignature(true).build(new JcaContentSignerBuilder("SHA256withRSA")
				.setProvider(ForkTestKeys.BC).build(rsa.keyPair.getPrivate()), rsa.cert));
		gen.addCertificates(new JcaCertStore(java.util.Collections.singletonList(rsa.cert)));
		byte[] direct = gen.generate(new CMSProcessableByteArray(data), true).toASN1Structure().getEncoded("DER");
		// Three nulls: the array keeps its length with every entry unset.
		assertArrayEquals(new String[3], GetP7InfoUtil.getAttrsFromP7(direct));
		// The engine's lookup with argument 5 gives null for this package rather than failing.
		assertNull(new xjyb.cn.org.bjca.java.security.SecurityEngine("t").getP7SignDataInfo(direct, 5));
	}
}
