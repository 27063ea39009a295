/*
 * Signs or verifies a hash that the caller has already computed: update only collects bytes, and
 * the digest passed to the constructor supplies just its name, which selects the DigestInfo
 * algorithm OID. Calls run init, then update, then generateSignature or verifySignature.
 */
package xjyb.org.bjca.crypto.signers;

import java.io.ByteArrayOutputStream;

import xjyb.org.bjca.asn1.DERNull;
import xjyb.org.bjca.asn1.DERObjectIdentifier;
import xjyb.org.bjca.asn1.nist.NISTObjectIdentifiers;
import xjyb.org.bjca.asn1.x509.AlgorithmIdentifier;
import xjyb.org.bjca.asn1.x509.DigestInfo;
import xjyb.org.bjca.asn1.x509.X509ObjectIdentifiers;
import xjyb.org.bjca.crypto.CipherParameters;
import xjyb.org.bjca.crypto.CryptoException;
import xjyb.org.bjca.crypto.Digest;
import xjyb.org.bjca.crypto.encodings.PKCS1Encoding;
import xjyb.org.bjca.crypto.engines.RSABlindedEngine;
import xjyb.org.bjca.util.Arrays;

/**
 * RSA PKCS#1 v1.5 signature over an already computed hash: the data given to update is the hash
 * of the named digest, put in a DigestInfo and signed as is.
 */
public class BJCASigner {
	private final DERObjectIdentifier oid;
	private final PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
	private final ByteArrayOutputStream hash = new ByteArrayOutputStream();

	public BJCASigner(Digest digest) {
		String name = digest.getAlgorithmName();
		// Only the names SHA-1, SHA-256 and SHA-512 are accepted; any other digest fails here, not
		// at signing.
		oid = "SHA-1".equals(name) ? X509ObjectIdentifiers.id_SHA1 : "SHA-256".equals(name) ? NISTObjectIdentifiers.id_sha256
				: "SHA-512".equals(name) ? NISTObjectIdentifiers.id_sha512 : null;
		if (oid == null) {
			throw new IllegalArgumentException("unsupported digest " + name);
		}
	}

	public void init(boolean forSigning, CipherParameters param) {
		rsa.init(forSigning, param);
		// Clearing the buffer lets one instance sign or verify again after each init.
		hash.reset();
	}

	public void update(byte[] in, int off, int len) {
		hash.write(in, off, len);
	}

	private byte[] digestInfo() {
		return new DigestInfo(new AlgorithmIdentifier(oid, DERNull.INSTANCE), hash.toByteArray()).getDEREncoded();
	}

	public byte[] generateSignature() throws CryptoException {
		byte[] di = digestInfo();
		return rsa.processBlock(di, 0, di.length);
	}

	public boolean verifySignature(byte[] signature) {
		try {
			// The signature is opened with PKCS#1 and compared with the DigestInfo rebuilt from
			// the buffered hash; bad padding or any other exception yields false.
			return Arrays.constantTimeAreEqual(digestInfo(), rsa.processBlock(signature, 0, signature.length));
		} catch (Exception e) {
			return false;
		}
	}
}
