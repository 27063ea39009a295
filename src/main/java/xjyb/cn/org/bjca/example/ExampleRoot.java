/*
 * Builds a complete set of test PKI material in one run. Fresh SM2 and RSA CA keys sign the server
 * and user certificates, the server keys are saved in three formats, a trust list is enveloped to
 * each server, and each CA issues one CRL. Keys are generated anew on every run, so files from
 * different runs do not chain to each other.
 */
package xjyb.cn.org.bjca.example;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.CollectionStore;

import xjyb.cn.org.bjca.java.utils.Pkcs7Util;
import xjyb.cn.org.bjca.utils.Base64Util;

/**
 * Writes the example BJCA root (the engine's configuration in its plainest working form) to a folder:
 * BJCA_ServerConfig.xml (from the jar's bjca-root/), the server certificates and keys under Cert/ (SM2Server: DER
 * certificate and raw 32-byte SM2 private key; RSAServer: DER certificate and JKS, password "example"; PfxServer: DER
 * certificate and PKCS#12, password "example"), the trust
 * list of each webapp under Trust/p7b/ (P7Bs of the Example CA's SM2 and RSA certificates, joined by "###" and
 * enveloped to the webapp's server certificate), one CRL per CA key under Trust/crl/ (serial 0bad revoked), and
 * example user certificates under users/ (sm2-valid, sm2-expired, sm2-revoked, sm2-prohibited (serial f0f0, in
 * the prohibit list), sm2-untrusted (another CA), rsa-valid).
 * Usage: java -cp cryptofront.jar xjyb.cn.org.bjca.example.ExampleRoot &lt;folder&gt;
 */
public class ExampleRoot {

	/**
	 * Serves as the subject of both CA certificates and as the issuer name of every certificate,
	 * including the untrusted one.
	 */
	private static final X500Name CA = new X500Name("CN=Example CA,O=cryptofront,C=CN");
	/**
	 * Milliseconds in a day; as a long it keeps days * DAY out of int overflow, e.g. 3650 days is
	 * 315,360,000,000 ms.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	public static void main(String[] args) throws Exception {
		// args[0] is the output folder; it is created along with its subfolders if missing.
		write(new File(args[0]));
		System.out.println("example BJCA root written to " + new File(args[0]).getAbsolutePath());
	}

	public static void write(File root) throws Exception {
		// The BC provider must be registered because key generation and the signers ask for it by
		// the name BC.
		Security.addProvider(new BouncyCastleProvider());
		new File(root, "Cert/SM2Server").mkdirs();
		new File(root, "Cert/RSAServer").mkdirs();
		new File(root, "Cert/PfxServer").mkdirs();
		new File(root, "Trust/p7b").mkdirs();
		new File(root, "Trust/crl").mkdirs();
		new File(root, "users").mkdirs();
		InputStream xml = ExampleRoot.class.getResourceAsStream("/bjca-root/BJCA_ServerConfig.xml");
		try {
			write(new File(root, "BJCA_ServerConfig.xml"), xml.readAllBytes());
		} finally {
			xml.close();
		}
		Date now = new Date();
		// Six key pairs: two CAs, three servers, and one outside key used only to sign the
		// untrusted user certificate.
		KeyPair sm2Ca = sm2(), rsaCa = rsa(), sm2Server = sm2(), rsaServer = rsa(), pfxServer = rsa(), other = sm2();
		// CA certificates are self-signed (subject and issuer both CA, signed with their own key),
		// last 3650 days and have serials 1 and 2.
		X509CertificateHolder sm2CaCert = cert(CA, sm2Ca.getPublic(), CA, sm2Ca, 1, now, 3650, Boolean.TRUE);
		X509CertificateHolder rsaCaCert = cert(CA, rsaCa.getPublic(), CA, rsaCa, 2, now, 3650, Boolean.TRUE);
		// Server certificates pass null for ca, which adds the time-stamping extended key usage;
		// SM2 Server is issued by the SM2 CA, the RSA and PFX servers by the RSA CA, each for 1825
		// days.
		X509CertificateHolder sm2ServerCert = cert(new X500Name("CN=SM2 Server,O=cryptofront,C=CN"),
				sm2Server.getPublic(), CA, sm2Ca, 0x2001, now, 1825, null);
		X509CertificateHolder rsaServerCert = cert(new X500Name("CN=RSA Server,O=cryptofront,C=CN"),
				rsaServer.getPublic(), CA, rsaCa, 0x2002, now, 1825, null);
		X509CertificateHolder pfxServerCert = cert(new X500Name("CN=PFX Server,O=cryptofront,C=CN"),
				pfxServer.getPublic(), CA, rsaCa, 0x2003, now, 1825, null);

		write(new File(root, "Cert/SM2Server/SM2Server-Encipherment.der"), sm2ServerCert.getEncoded());
		// toByteArray gives the two's-complement form, with a leading zero byte when the top bit
		// of d is set; keeping the last 32 bytes stores the bare scalar.
		byte[] d = ((org.bouncycastle.jce.interfaces.ECPrivateKey) sm2Server.getPrivate()).getD().toByteArray();
		write(new File(root, "Cert/SM2Server/SM2Server-Encipherment.sm2"), Arrays.copyOfRange(d, d.length - 32, d.length));
		write(new File(root, "Cert/RSAServer/RSAServer-Encipherment.der"), rsaServerCert.getEncoded());
		// Each key store holds the server key with a chain of its own certificate followed by the
		// RSA CA certificate.
		write(new File(root, "Cert/RSAServer/RSAServer-Encipherment.jks"),
				keyStore("JKS", "RSAServer", rsaServer.getPrivate(), rsaServerCert, rsaCaCert));
		write(new File(root, "Cert/PfxServer/PfxServer-Encipherment.der"), pfxServerCert.getEncoded());
		write(new File(root, "Cert/PfxServer/PfxServer-Encipherment.pfx"),
				keyStore("PKCS12", "PfxServer", pfxServer.getPrivate(), pfxServerCert, rsaCaCert));

		Base64Util base64 = new Base64Util("");
		// The trust text is the Base64 of the SM2 CA's P7B, then ###, then the Base64 of the RSA
		// CA's P7B. The same text is enveloped once for each server certificate: the SM2 call for
		// SM2App, the other call for the two RSA apps.
		String trust = base64.BJS_EncodeBase64(p7b(sm2CaCert)) + "###" + base64.BJS_EncodeBase64(p7b(rsaCaCert));
		Pkcs7Util pkcs7 = new Pkcs7Util("");
		write(new File(root, "Trust/p7b/SM2App"), base64.BJS_EncodeBase64(
				pkcs7.pkcs7EncodeEnvelope_sm2(trust.getBytes(), sm2ServerCert.getEncoded())).getBytes());
		write(new File(root, "Trust/p7b/RSAApp"), base64.BJS_EncodeBase64(
				pkcs7.BJE_Pkcs7EncodeEnvelope(trust.getBytes(), rsaServerCert.getEncoded(), 102L)).getBytes());
		write(new File(root, "Trust/p7b/PfxApp"), base64.BJS_EncodeBase64(
				pkcs7.BJE_Pkcs7EncodeEnvelope(trust.getBytes(), pfxServerCert.getEncoded(), 102L)).getBytes());
		// Each CRL lists serial 0x0bad, and only the SM2 CA issues a certificate with that serial,
		// the sm2-revoked one.
		write(new File(root, "Trust/crl/ExampleCA-SM2.crl"), crl(sm2CaCert, sm2Ca.getPrivate(), now));
		write(new File(root, "Trust/crl/ExampleCA-RSA.crl"), crl(rsaCaCert, rsaCa.getPrivate(), now));

		X500Name user = new X500Name("CN=Example User,O=cryptofront,C=CN");
		write(new File(root, "users/sm2-valid.der"), cert(user, sm2().getPublic(), CA, sm2Ca, 0x1001, now, 365, Boolean.FALSE).getEncoded());
		// Starting 400 days back and lasting 30, with the one-day backdating in cert, this
		// validity runs from 401 to 370 days ago.
		write(new File(root, "users/sm2-expired.der"), cert(user, sm2().getPublic(), CA, sm2Ca, 0x1002,
				new Date(now.getTime() - 400 * DAY), 30, Boolean.FALSE).getEncoded());
		write(new File(root, "users/sm2-revoked.der"), cert(user, sm2().getPublic(), CA, sm2Ca, 0x0bad, now, 365, Boolean.FALSE).getEncoded());
		write(new File(root, "users/sm2-prohibited.der"), cert(user, sm2().getPublic(), CA, sm2Ca, 0xf0f0, now, 365, Boolean.FALSE).getEncoded());
		// The issuer name is the Example CA, but the outside key signs it, so neither its
		// signature nor its authority key identifier matches either CA.
		write(new File(root, "users/sm2-untrusted.der"), cert(user, sm2().getPublic(), CA, other, 0x1003, now, 365, Boolean.FALSE).getEncoded());
		write(new File(root, "users/rsa-valid.der"), cert(user, rsa().getPublic(), CA, rsaCa, 0x1004, now, 365, Boolean.FALSE).getEncoded());
	}

	private static KeyPair sm2() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
		generator.initialize(new ECGenParameterSpec("sm2p256v1"));
		return generator.generateKeyPair();
	}

	private static KeyPair rsa() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	private static String alg(KeyPair issuer) {
		// The signature algorithm follows the issuer key: a key algorithm starting with RSA gives
		// SHA256withRSA, any other (the SM2 keys here) SM3withSM2.
		return issuer.getPrivate().getAlgorithm().startsWith("RSA") ? "SHA256withRSA" : "SM3withSM2";
	}

	// certificate with subject/authority key identifiers (key id only), valid from start for days; ca null: a server
	// certificate, which is also the engine's time-stamping certificate
	private static X509CertificateHolder cert(X500Name subject, PublicKey key, X500Name issuer, KeyPair issuerKeys,
			long serial, Date start, int days, Boolean ca) throws Exception {
		JcaX509ExtensionUtils utils = new JcaX509ExtensionUtils();
		// notBefore is start minus one day and notAfter is start plus days, so 365 days from now
		// spans 366 days in all.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(serial),
				new Date(start.getTime() - DAY), new Date(start.getTime() + days * DAY), subject, key);
		builder.addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(key));
		builder.addExtension(Extension.authorityKeyIdentifier, false,
				utils.createAuthorityKeyIdentifier(issuerKeys.getPublic()));
		// ca has three states: TRUE gives a CA with keyCertSign and cRLSign; FALSE and null give
		// an end entity with signature and encipherment usages; only null adds time-stamping.
		builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(Boolean.TRUE.equals(ca)));
		builder.addExtension(Extension.keyUsage, true, new KeyUsage(Boolean.TRUE.equals(ca) ? KeyUsage.keyCertSign | KeyUsage.cRLSign
				: KeyUsage.digitalSignature | KeyUsage.nonRepudiation | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));
		if (ca == null) {
			builder.addExtension(Extension.extendedKeyUsage, true,
					new org.bouncycastle.asn1.x509.ExtendedKeyUsage(org.bouncycastle.asn1.x509.KeyPurposeId.id_kp_timeStamping));
		}
		return builder.build(new JcaContentSignerBuilder(alg(issuerKeys)).setProvider("BC").build(issuerKeys.getPrivate()));
	}

	// a key store of the type, password "example", holding the key under the alias with its certificate chain
	private static byte[] keyStore(String type, String alias, PrivateKey key, X509CertificateHolder... chain) throws Exception {
		// Holders are converted to JCA certificates in the order given, leaf first, which the key
		// entry takes as the chain.
		Certificate[] certs = new Certificate[chain.length];
		for (int i = 0; i < chain.length; i++) {
			certs[i] = new JcaX509CertificateConverter().getCertificate(chain[i]);
		}
		KeyStore store = KeyStore.getInstance(type);
		// load(null, null) starts an empty store, needed before any entry can be set; the key
		// entry and the store share the password example.
		store.load(null, null);
		store.setKeyEntry(alias, key, "example".toCharArray(), certs);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.store(out, "example".toCharArray());
		return out.toByteArray();
	}

	private static byte[] p7b(X509CertificateHolder cert) throws Exception {
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addCertificates(new CollectionStore(Arrays.asList(cert)));
		// With no signers and absent content, the result is a certificates-only SignedData
		// carrying the one certificate.
		return generator.generate(new CMSAbsentContent()).getEncoded();
	}

	private static byte[] crl(X509CertificateHolder caCert, PrivateKey caKey, Date now) throws Exception {
		X509v2CRLBuilder builder = new X509v2CRLBuilder(caCert.getSubject(), now);
		builder.setNextUpdate(new Date(now.getTime() + 30 * DAY));
		// Serial 0x0bad is revoked as of now with reason keyCompromise; the next update is 30 days
		// later.
		builder.addCRLEntry(BigInteger.valueOf(0x0bad), now, org.bouncycastle.asn1.x509.CRLReason.keyCompromise);
		// The authority key identifier is built from the CA's public key, so it matches the one in
		// every certificate that CA issued.
		builder.addExtension(Extension.authorityKeyIdentifier, false, new JcaX509ExtensionUtils()
				.createAuthorityKeyIdentifier(org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(
						caCert.getSubjectPublicKeyInfo().getEncoded())));
		X509CRLHolder crl = builder.build(new JcaContentSignerBuilder(
				caKey.getAlgorithm().startsWith("RSA") ? "SHA256withRSA" : "SM3withSM2").setProvider("BC").build(caKey));
		return crl.getEncoded();
	}

	/**
	 * FileOutputStream creates or truncates the file but not its folder, so the folders must be
	 * created first, as write does.
	 */
	private static void write(File file, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
