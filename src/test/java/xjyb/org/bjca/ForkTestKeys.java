/*
 * Makes one key pair per instance, SM2 on sm2p256v1 or 1024-bit RSA, plus a self-signed
 * certificate for it through an explicit Bouncy Castle provider object. The other methods only
 * reread these, either as the project's own certificate structure or as the raw SM2 key bytes that
 * card-style calls take.
 */
package xjyb.org.bjca;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.jce.fastparser.DerUtil;

/** Keys and self-signed certificates made for the fork's tests (SM2 with SM3withSM2, RSA with SHA256withRSA). */
public class ForkTestKeys {
	/**
	 * Handed to each getInstance call directly, so nothing here depends on a provider named "BC"
	 * being registered.
	 */
	public static final BouncyCastleProvider BC = new BouncyCastleProvider();

	public final KeyPair keyPair;
	public final X509Certificate cert;

	public ForkTestKeys(boolean sm2, long serial) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance(sm2 ? "EC" : "RSA", BC);
		if (sm2) {
			g.initialize(new ECGenParameterSpec("sm2p256v1"));
		} else {
			g.initialize(1024);
		}
		keyPair = g.generateKeyPair();
		X500Name name = new X500Name("CN=fork test " + serial + ",O=BJCA,C=CN");
		Date now = new Date();
		// Subject and issuer share one name and the pair's own private key signs, so the
		// certificate is self-signed. Validity runs from one hour before now to 365 days after.
		cert = new JcaX509CertificateConverter().setProvider(BC).getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.valueOf(serial), new Date(now.getTime() - 3600000L), new Date(now.getTime() + 86400000L * 365), name,
				keyPair.getPublic()).build(new JcaContentSignerBuilder(sm2 ? "SM3withSM2" : "SHA256withRSA").setProvider(BC)
				.build(keyPair.getPrivate())));
	}

	public X509CertificateStructure struct() throws Exception {
		return new X509CertificateStructure((ASN1Sequence) DerUtil.getDerObject(cert.getEncoded()));
	}

	/** SM2 private key d (32 bytes) */
	public byte[] sm2Private() {
		// Left-padded to 32 bytes, so a small d keeps its full length and gains no sign byte.
		return BigIntegers.asUnsignedByteArray(32, ((BCECPrivateKey) keyPair.getPrivate()).getD());
	}

	/** SM2 public key X||Y (64 bytes) */
	public byte[] sm2Public() {
		// The uncompressed form is 0x04 followed by X and Y, 65 bytes in all; the copy drops the
		// prefix byte.
		byte[] q = ((BCECPublicKey) keyPair.getPublic()).getQ().getEncoded(false);
		return Arrays.copyOfRange(q, 1, 65);
	}
}
