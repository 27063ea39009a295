/*
 * Test helper whose provider method initializes and opens BJCAJE on each call. cert fills a
 * version 3 TBSCertificate, signs its DER with the issuer's private key, and wraps it as a
 * sequence of the TBS, the signature algorithm and the signature bit string; selfSigned uses one
 * key pair and name for both subject and issuer.
 */
package cn.org.bjca.gaia.assemb;

import java.math.BigInteger;
import java.util.Date;

import cn.org.bjca.gaia.asn1.ASN1EncodableVector;
import cn.org.bjca.gaia.asn1.ASN1Integer;
import cn.org.bjca.gaia.asn1.DERBitString;
import cn.org.bjca.gaia.asn1.DERSequence;
import cn.org.bjca.gaia.asn1.x500.X500Name;
import cn.org.bjca.gaia.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.gaia.asn1.x509.SubjectPublicKeyInfo;
import cn.org.bjca.gaia.asn1.x509.TBSCertificate;
import cn.org.bjca.gaia.asn1.x509.Time;
import cn.org.bjca.gaia.asn1.x509.V3TBSCertificateGenerator;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.security.Gaia;
import cn.org.bjca.gaia.assemb.util.KeyPairUtil;

/** Test helper: the BJCAJE provider as callers get it, and certificates made and signed with it. */
public class GaiaTestSupport {

    public static GaiaProvider provider() throws Exception {
        Gaia gaia = Gaia.getInstance();
        gaia.initProvider("BJCAJE");
        return gaia.openProvider("BJCAJE");
    }

    /** DER certificate for subjectPub, signed by issuerPri (SM3WithSM2 or SHA256WithRSA after the key type). */
    public static byte[] cert(String subject, String issuer, long serial, BjcaKey subjectPub,
                              BjcaKeyPair issuerKeys, Date notBefore, Date notAfter) throws Exception {
        GaiaProvider p = provider();
        // The algorithm follows the issuer's key, not the subject's, so an RSA CA can certify any
        // key.
        boolean sm2 = issuerKeys.getPublicKey().getKeyType().startsWith("SM2");
        String alg = sm2 ? "SM3WithSM2" : "SHA256WithRSA";
        // An SM2 key is read as a prefix byte, 32 bytes of X and 32 of Y, and rebuilt as
        // SubjectPublicKeyInfo; any other key must already be SubjectPublicKeyInfo DER.
        byte[] spki = subjectPub.getKeyType().startsWith("SM2")
                ? KeyPairUtil.getPublickeyFromXY(new BigInteger(1, java.util.Arrays.copyOfRange(subjectPub.getKey(), 1, 33)),
                        new BigInteger(1, java.util.Arrays.copyOfRange(subjectPub.getKey(), 33, 65))).getEncoded()
                : subjectPub.getKey();
        V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
        gen.setSerialNumber(new ASN1Integer(serial));
        gen.setIssuer(new X500Name(issuer));
        gen.setSubject(new X500Name(subject));
        gen.setStartDate(new Time(notBefore));
        gen.setEndDate(new Time(notAfter));
        gen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(spki));
        AlgorithmIdentifier sigAlg = AlgConstant.convertAlgorithmIdentifier(alg);
        // The same AlgorithmIdentifier goes in the TBS and the outer certificate, which X.509
        // requires to match.
        gen.setSignature(sigAlg);
        TBSCertificate tbs = gen.generateTBSCertificate();
        // SM2 signing needs the issuer's public key through SM3Param for the hash preprocessing.
        AlgPolicy policy = sm2 ? new AlgPolicy(alg, new SM3Param(issuerKeys.getPublicKey().getKey())) : new AlgPolicy(alg);
        byte[] sig = p.signData(policy, tbs.getEncoded("DER"), issuerKeys.getPrivateKey());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(sigAlg);
        v.add(new DERBitString(sig));
        return new DERSequence(v).getEncoded("DER");
    }

    public static byte[] selfSigned(String name, BjcaKeyPair keys) throws Exception {
        long now = System.currentTimeMillis();
        // Serial 1, valid from one day back to 365 days ahead.
        return cert(name, name, 1, keys.getPublicKey(), keys, new Date(now - 86400000L), new Date(now + 365 * 86400000L));
    }
}
