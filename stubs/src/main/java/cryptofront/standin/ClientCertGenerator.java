/*
 * Writes two PKCS#12 files into one directory. Each holds a fresh SM2 key pair under the alias
 * "client" and a self-signed SM3withSM2 certificate. The critical key usage is signing on one
 * certificate and encipherment on the other, and each serial is the current time in milliseconds.
 */
package cryptofront.standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.cn.sansec.define.CNInterfaceimpl;

/**
 * Stand-in for the client certificates that the gateway's operator would issue: writes the client's two SM2 P12
 * files (identity pre.p12 with a signing cert, encryption enc.p12 with an encryption cert), self-signed with
 * SM3withSM2, as config.properties names them (certurl, certPreName, certEncryptName, password cryptofront12345).
 * Run: java -cp cryptofront.jar cryptofront.standin.ClientCertGenerator [dir] [password]
 *      (defaults /tmp/cryptofront/cert/ and cryptofront12345)
 */
public class ClientCertGenerator {

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "/tmp/cryptofront/cert/");
        char[] pwd = (args.length > 1 ? args[1] : "cryptofront12345").toCharArray();
        dir.mkdirs();
        write(new File(dir, "pre.p12"), "CN=cryptofront client identity", KeyUsage.digitalSignature | KeyUsage.nonRepudiation, pwd);
        write(new File(dir, "enc.p12"), "CN=cryptofront client encryption", KeyUsage.keyEncipherment | KeyUsage.dataEncipherment, pwd);
        System.out.println("wrote pre.p12 and enc.p12 in " + dir.getAbsolutePath());
    }

    private static void write(File file, String dn, int usage, char[] pwd) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", CNInterfaceimpl.BC);
        kpg.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair kp = kpg.generateKeyPair();
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(dn), BigInteger.valueOf(now),
                new Date(now - 86400000L), new Date(now + 3650L * 86400000L), new X500Name(dn), kp.getPublic());
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
        X509Certificate cert = new JcaX509CertificateConverter().setProvider(CNInterfaceimpl.BC).getCertificate(
                builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(CNInterfaceimpl.BC).build(kp.getPrivate())));
        KeyStore ks = KeyStore.getInstance("PKCS12", CNInterfaceimpl.BC);
        ks.load(null, null);
        ks.setKeyEntry("client", kp.getPrivate(), pwd, new Certificate[]{cert});
        try (OutputStream out = new FileOutputStream(file)) {
            ks.store(out, pwd);
        }
    }
}
