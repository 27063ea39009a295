/*
 * Loads a private key and certificate from a PKCS#12 file into a synchronized map under a
 * caller-chosen alias. It then serves signing, verification, asymmetric encryption, envelope
 * decryption and certificate export for that alias, all through Bouncy Castle. The key-based calls
 * look the alias up in the map and throw IllegalStateException when it is absent, so initLoadCert
 * must run first for each alias. Loading the same alias again replaces its entry. The SM4 cipher,
 * MAC and key-derivation calls take their keys as arguments and do not touch the map.
 */
package org.cn.sansec.define;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.PKCS12PfxPdu;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS12SafeBagFactory;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.bouncycastle.util.Arrays;

/**
 * Stand-in for the Sansec crypto SDK org.cn.sansec.define.CNInterfaceimpl (a vendor jar that can't be had here):
 * the same calls done in software with Bouncy Castle 1.62 on SM2 P12 files loaded from disk. SM2 sign/encrypt,
 * SM3, SM4 (algFlag "2"; algMode "1" ECB, "2" CBC), SM4 CBC-MAC, SM3 key derivation, SM2 PKCS#7 signed and
 * enveloped data. The gateway stand-in uses this same class for its side of the framing.
 */
public class CNInterfaceimpl implements CNInterface {

    /** Provider object, not name: the service re-registers a relocated provider under the name "BC". */
    public static final Provider BC = new BouncyCastleProvider();

    private final Map<String, KeyStore.PrivateKeyEntry> entries = Collections.synchronizedMap(new HashMap<>());

    /** Read with BC's PKCS#12 parser, not a KeyStore: the service registers a relocated provider under the name "BC". */
    @Override
    public void initLoadCert(String p12Path, String pwd, String alias) throws Exception {
        InputDecryptorProvider dec = new JcePKCSPBEInputDecryptorProviderBuilder().setProvider(BC).build(pwd.toCharArray());
        PrivateKey key = null;
        X509Certificate cert = null;
        for (org.bouncycastle.asn1.pkcs.ContentInfo ci : new PKCS12PfxPdu(Files.readAllBytes(Paths.get(p12Path))).getContentInfos()) {
            PKCS12SafeBagFactory bags = ci.getContentType().equals(PKCSObjectIdentifiers.encryptedData)
                    ? new PKCS12SafeBagFactory(ci, dec) : new PKCS12SafeBagFactory(ci);
            for (PKCS12SafeBag bag : bags.getSafeBags()) {
                if (bag.getBagValue() instanceof X509CertificateHolder) {
                    cert = new JcaX509CertificateConverter().setProvider(BC).getCertificate((X509CertificateHolder) bag.getBagValue());
                } else if (bag.getBagValue() instanceof PKCS8EncryptedPrivateKeyInfo) {
                    key = KeyFactory.getInstance("EC", BC).generatePrivate(new PKCS8EncodedKeySpec(
                            ((PKCS8EncryptedPrivateKeyInfo) bag.getBagValue()).decryptPrivateKeyInfo(dec).getEncoded()));
                }
            }
        }
        if (key == null || cert == null) {
            throw new IllegalArgumentException("no private key and certificate in " + p12Path);
        }
        entries.put(alias, new KeyStore.PrivateKeyEntry(key, new Certificate[]{cert}));
    }

    private KeyStore.PrivateKeyEntry entry(String alias) {
        KeyStore.PrivateKeyEntry e = entries.get(alias);
        if (e == null) {
            throw new IllegalStateException("certificate " + alias + " is not loaded");
        }
        return e;
    }

    private X509Certificate cert(String alias) {
        return (X509Certificate) entry(alias).getCertificate();
    }

    @Override
    public String p7Sign(byte[] data, String alias) throws Exception {
        PrivateKey key = entry(alias).getPrivateKey();
        X509Certificate cert = cert(alias);
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(key), cert));
        gen.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
        return Base64.getEncoder().encodeToString(gen.generate(new CMSProcessableByteArray(data), true).getEncoded());
    }

    @Override
    public boolean verifySignWithCert(byte[] data, String signData, String alias) throws Exception {
        CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(data), Base64.getMimeDecoder().decode(signData));
        X509Certificate cert = cert(alias);
        for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
            if (signer.getSID().match(new JcaX509CertificateHolder(cert))
                    && signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public byte[] encryptWithCert(String alias, byte[] data) throws Exception {
        SM2Engine engine = new SM2Engine();
        engine.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(cert(alias).getPublicKey().getEncoded())));
        return engine.processBlock(data, 0, data.length);
    }

    @Override
    public byte[] decryptWithCert(String alias, byte[] data) throws Exception {
        SM2Engine engine = new SM2Engine();
        engine.init(false, PrivateKeyFactory.createKey(entry(alias).getPrivateKey().getEncoded()));
        return engine.processBlock(data, 0, data.length);
    }

    /** SM2 PKCS#7 enveloped data: one KeyTransRecipientInfo (SM2-encrypted SM4 key), SM4-CBC content, IV as parameter. */
    @Override
    public byte[] pkcs7Decrypt(byte[] envelope, String alias) throws Exception {
        EnvelopedData env = EnvelopedData.getInstance(ContentInfo.getInstance(envelope).getContent());
        KeyTransRecipientInfo ktri = KeyTransRecipientInfo.getInstance(
                RecipientInfo.getInstance(env.getRecipientInfos().getObjectAt(0)).getInfo());
        byte[] sm4Key = decryptWithCert(alias, ktri.getEncryptedKey().getOctets());
        EncryptedContentInfo eci = env.getEncryptedContentInfo();
        byte[] iv = ASN1OctetString.getInstance(eci.getContentEncryptionAlgorithm().getParameters()).getOctets();
        return symmetryDecryptByte(sm4Key, "2", "2", iv, eci.getEncryptedContent().getOctets(), true);
    }

    @Override
    public String getCertWithType(String alias) throws Exception {
        return Base64.getEncoder().encodeToString(cert(alias).getEncoded());
    }

    @Override
    public String getPubKeyWithCert(String alias) throws Exception {
        return Base64.getEncoder().encodeToString(cert(alias).getPublicKey().getEncoded());
    }

    private static byte[] sm4(boolean encrypt, byte[] key, String algFlag, String algMode, byte[] iv, byte[] data, boolean padding) throws Exception {
        if (!"2".equals(algFlag)) {
            throw new IllegalArgumentException("unsupported algFlag " + algFlag + " (2 = SM4)");
        }
        CipherParameters params = new KeyParameter(key);
        BufferedBlockCipher cipher;
        if ("2".equals(algMode)) {
            params = new ParametersWithIV(params, iv);
            cipher = padding ? new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()), new PKCS7Padding())
                    : new BufferedBlockCipher(new CBCBlockCipher(new SM4Engine()));
        } else {
            cipher = padding ? new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding()) : new BufferedBlockCipher(new SM4Engine());
        }
        cipher.init(encrypt, params);
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int n = cipher.processBytes(data, 0, data.length, out, 0);
        n += cipher.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }

    @Override
    public byte[] symmetryEncryptByte(byte[] key, String algFlag, String algMode, byte[] iv, byte[] data, boolean padding) throws Exception {
        return sm4(true, key, algFlag, algMode, iv, data, padding);
    }

    @Override
    public byte[] symmetryDecryptByte(byte[] key, String algFlag, String algMode, byte[] iv, byte[] data, boolean padding) throws Exception {
        return sm4(false, key, algFlag, algMode, iv, data, padding);
    }

    /** SM4 CBC-MAC over the data padded with 0x80 00.. (ISO 9797-1 method 2), full 16-byte block. */
    @Override
    public byte[] calculateMACByte(byte[] key, String algFlag, String macFlag, byte[] iv, byte[] data) throws Exception {
        if (!"2".equals(algFlag)) {
            throw new IllegalArgumentException("unsupported algFlag " + algFlag + " (2 = SM4)");
        }
        CBCBlockCipherMac mac = new CBCBlockCipherMac(new SM4Engine(), 128, new ISO7816d4Padding());
        mac.init(new ParametersWithIV(new KeyParameter(key), iv));
        mac.update(data, 0, data.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }

    @Override
    public boolean verifyMACByte(byte[] key, String algFlag, String macFlag, byte[] iv, byte[] data, byte[] mac) throws Exception {
        return Arrays.constantTimeAreEqual(calculateMACByte(key, algFlag, macFlag, iv, data), mac);
    }

    /** 64 bytes key1|iv1|key2|iv2 = SM3(masterKey | transId | times | counter), counter 1 and 2. */
    @Override
    public byte[] deriveKey(byte[] masterKey, String transId, int times) throws Exception {
        byte[] out = new byte[64];
        byte[] id = transId.getBytes(StandardCharsets.UTF_8);
        for (int counter = 1; counter <= 2; counter++) {
            SM3Digest sm3 = new SM3Digest();
            sm3.update(masterKey, 0, masterKey.length);
            sm3.update(id, 0, id.length);
            sm3.update((byte) times);
            sm3.update((byte) counter);
            sm3.doFinal(out, (counter - 1) * 32);
        }
        return out;
    }
}
