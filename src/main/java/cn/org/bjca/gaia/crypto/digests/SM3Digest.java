package cn.org.bjca.gaia.crypto.digests;

import java.math.BigInteger;

import cn.org.bjca.gaia.asn1.gm.GMNamedCurves;
import cn.org.bjca.gaia.asn1.x9.X9ECParameters;
import cn.org.bjca.gaia.util.BigIntegers;

/**
 * Bouncy Castle 1.62's SM3Digest (renamed BcSM3Digest in the relocated copy) with BJCA's addId: feeds the
 * SM2 value Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA) of a public key and user ID first.
 */
public class SM3Digest
    extends BcSM3Digest
{
    public SM3Digest()
    {
        super();
    }

    public void addId(BigInteger x, BigInteger y, byte[] id)
    {
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        BcSM3Digest z = new BcSM3Digest();
        int bits = id.length * 8;
        z.update((byte)(bits >> 8));
        z.update((byte)bits);
        z.update(id, 0, id.length);
        BigInteger[] values = { sm2.getCurve().getA().toBigInteger(), sm2.getCurve().getB().toBigInteger(),
            sm2.getG().getAffineXCoord().toBigInteger(), sm2.getG().getAffineYCoord().toBigInteger(), x, y };
        for (int i = 0; i < values.length; i++)
        {
            byte[] v = BigIntegers.asUnsignedByteArray(32, values[i]);
            z.update(v, 0, v.length);
        }
        byte[] zValue = new byte[z.getDigestSize()];
        z.doFinal(zValue, 0);
        update(zValue, 0, zValue.length);
    }
}
