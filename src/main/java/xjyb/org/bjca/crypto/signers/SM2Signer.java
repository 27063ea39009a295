package xjyb.org.bjca.crypto.signers;

import java.math.BigInteger;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.Arrays;

import xjyb.org.bjca.math.ec.ECCurve;
import xjyb.org.bjca.math.ec.ECPoint;

/**
 * SM2 on the curve sm2p256v1
 */
public class SM2Signer {
	private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

	/** public key point from its encoding (04||X||Y) */
	public ECPoint decodePoint(byte[] encoded) {
		ECCurve curve = new ECCurve.Fp(SM2.getCurve().getField().getCharacteristic(),
				SM2.getCurve().getA().toBigInteger(), SM2.getCurve().getB().toBigInteger());
		return curve.decodePoint(encoded);
	}

	/**
	 * SM2 decryption of the cipher text C1 = (x, y), C3 = hash, C2 = c with the private key d; null when it does not decrypt
	 */
	public byte[] decrypt(byte[] privateKey, byte[] x, byte[] y, byte[] hash, byte[] c) {
		byte[] in = Arrays.concatenate(new byte[] { 4 }, Arrays.concatenate(x, y), Arrays.concatenate(c, hash));
		SM2Engine engine = new SM2Engine();
		engine.init(false, new ECPrivateKeyParameters(new BigInteger(1, privateKey),
				new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN())));
		try {
			return engine.processBlock(in, 0, in.length);
		} catch (InvalidCipherTextException e) {
			return null;
		}
	}
}
