/*
 * Adds to the library SM3 digest a step that hashes the SM2 Z value into the running digest, using
 * the sm2p256v1 curve constants.
 */
package xjyb.org.bjca.crypto.digests.sm3.util;

import java.math.BigInteger;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.util.BigIntegers;

/**
 * SM3 digest; addId feeds the SM2 Z value of a public key (x, y) and a user id first.
 */
public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {
	public void addId(BigInteger x, BigInteger y, byte[] id) {
		X9ECParameters p = GMNamedCurves.getByName("sm2p256v1");
		org.bouncycastle.crypto.digests.SM3Digest z = new org.bouncycastle.crypto.digests.SM3Digest();
		// ENTL is the id length in bits as two bytes: a 16-byte id gives 128, written as 0x00 then
		// 0x80.
		int bits = id.length * 8;
		z.update((byte) (bits >> 8));
		z.update((byte) bits);
		z.update(id, 0, id.length);
		BigInteger[] v = { p.getCurve().getA().toBigInteger(), p.getCurve().getB().toBigInteger(),
				p.getG().getAffineXCoord().toBigInteger(), p.getG().getAffineYCoord().toBigInteger(), x, y };
		for (int i = 0; i < v.length; i++) {
			// Each of a, b, the base point and the key point goes in as 32 unsigned big-endian
			// bytes, left-padded with zeros.
			z.update(BigIntegers.asUnsignedByteArray(32, v[i]), 0, 32);
		}
		byte[] zv = new byte[32];
		z.doFinal(zv, 0);
		// Z enters the outer digest at once, so addId must run before the message bytes.
		update(zv, 0, zv.length);
	}
}
