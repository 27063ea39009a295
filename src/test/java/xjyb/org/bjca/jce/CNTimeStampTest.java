/*
 * Runs an SM2 time-stamp round trip. A request is made from an SM3 digest, a server instance
 * holding the TSA certificate reads it and signs a token with the raw private key, and a parser
 * verifies the token and returns its fields. The test then stamps a digest given to the server
 * directly, and checks that a foreign certificate or a damaged token fails verification.
 */
package xjyb.org.bjca.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.junit.Test;

import xjyb.org.bjca.ForkTestKeys;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;

public class CNTimeStampTest {
	@Test
	public void requestResponseVerify() throws Exception {
		ForkTestKeys tsa = new ForkTestKeys(true, 0x5151L);
		byte[] hash = new byte[32];
		SM3Digest d = new SM3Digest();
		d.update("document".getBytes(), 0, 8);
		d.doFinal(hash, 0);

		byte[] request = new CNTimeStamp().createRequest(hash, true);
		CNTimeStamp server = new CNTimeStamp(new X509CertificateStructure[] { tsa.struct() });
		server.updateRequest(request);
		byte[] token = server.getEncoded(tsa.sm2Private(), true);

		CNTimeStamp ts = new CNTimeStamp(token);
		// A null certificate makes verify use the one carried in the token; the next call checks
		// against the TSA's own DER certificate instead.
		assertTrue(ts.verify(null));
		assertTrue(ts.verify(tsa.cert.getEncoded()));
		assertArrayEquals(hash, ts.getOriginalHashByte());
		assertArrayEquals(tsa.cert.getEncoded(), ts.getSignCertByte());
		assertEquals("1.2.156.10197.1.401", ts.getHashDigestAlg());
		assertEquals(1, ts.getCertificates().length);

		// the server stamping a digest it was given directly
		server = new CNTimeStamp(new X509CertificateStructure[] { tsa.struct() });
		server.update(hash);
		ts = new CNTimeStamp(server.getEncoded(tsa.sm2Private(), true));
		assertTrue(ts.verify(null));
		assertArrayEquals(hash, ts.getOriginalHashByte());
		// each token gets its own serial number
		assertFalse(ASN1Sequence.getInstance(ts.getContentData()).getObjectAt(3)
				.equals(ASN1Sequence.getInstance(new CNTimeStamp(token).getContentData()).getObjectAt(3)));

		// another key's certificate, and a token whose signature is damaged
		assertFalse(ts.verify(new ForkTestKeys(true, 0x5152L).cert.getEncoded()));
		byte[] bad = token.clone();
		bad[bad.length - 10] ^= 1;
		assertFalse(new CNTimeStamp(bad).verify(null));
	}
}
