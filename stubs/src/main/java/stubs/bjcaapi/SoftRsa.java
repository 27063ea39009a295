/*
 * Stand-in for the native library libsoftrsajni.so behind xjyb.cn.org.bjca.SoftRSAJni, a software RSA signer over
 * OpenSSL. The C layer stubs/src/main/c/softrsajni.c, built into stubs/target/native/libsoftrsajni.so, hands RsaSign
 * here: the input is hashed with the digest of OpenSSL id digestType (64 SHA-1, 4 MD5, 3 MD2) and signed with the
 * key, a PKCS#1 RSAPrivateKey DER, as a PKCS#1 v1.5 signature. It answers 1 on success and 0 on failure, as OpenSSL.
 */
package stubs.bjcaapi;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class SoftRsa {

	public static int RsaSign(byte[] input, long inputLength, long digestType, byte[] key, long keyLength, byte[] signature,
			long[] signatureLength) {
		try {
			String digest = digestType == 64 ? "SHA1" : digestType == 4 ? "MD5" : digestType == 3 ? "MD2" : null;
			PrivateKeyInfo info = new PrivateKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
					ASN1Sequence.getInstance(Arrays.copyOf(key, (int) keyLength)));
			Signature signer = Signature.getInstance(digest + "withRSA");
			signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(info.getEncoded())));
			signer.update(input, 0, (int) inputLength);
			byte[] r = signer.sign();
			System.arraycopy(r, 0, signature, 0, r.length);
			signatureLength[0] = r.length;
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}
}
