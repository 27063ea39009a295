package cn.org.bjca.gaia.crypto.signers;

import java.math.BigInteger;

import cn.org.bjca.gaia.crypto.CipherParameters;
import cn.org.bjca.gaia.crypto.CryptoException;

/**
 * Bouncy Castle 1.62's SM2Signer (renamed BcSM2Signer in the relocated copy) with BJCA's signing and
 * verifying of a hash computed beforehand (e = SM3(Z || M) given by the caller).
 */
public class SM2Signer
    extends BcSM2Signer
{
    private byte[] hashed;

    public SM2Signer()
    {
        super();
    }

    public void initHashed(boolean forSigning, CipherParameters param)
    {
        init(forSigning, param);
        hashed = null;
    }

    public void updateHashed(byte[] hash)
    {
        hashed = hash;
    }

    public byte[] generateHashedSignature()
        throws CryptoException
    {
        return generateSignature();
    }

    public boolean verifyHashedSignature(byte[] signature)
    {
        return verifySignature(signature);
    }

    protected BigInteger calculateE(BigInteger n, byte[] message)
    {
        return super.calculateE(n, hashed != null ? hashed : message);
    }
}
