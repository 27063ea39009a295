/*
 * Builds and opens PKCS#7 enveloped-data messages. The encrypt overloads make or take a symmetric
 * content key and encrypt it with the recipient's RSA public key under RSA/ECB/PKCS1Padding. They
 * encrypt the payload with the chosen block cipher and nest the DER structures: ContentInfo, then
 * a [0]-tagged EnvelopedData holding a one-element RecipientInfo set and an EncryptedContentInfo.
 * The decrypt overloads load the input into the instance's FastPkcs7 parser, whose Items are
 * offsets into that same array, and match the first recipient's serial number against the given
 * certificate. They then recover the content key through WrapCard or a P11Interface and decrypt.
 * Algorithms move between 1-based numeric ids, OIDs and JCE transformation strings.
 */
package xjyb.org.bjca.jce;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.asn1.ASN1InputStream;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.DERConstructedSequence;
import xjyb.org.bjca.asn1.DERInputStream;
import xjyb.org.bjca.asn1.DERInteger;
import xjyb.org.bjca.asn1.DERObject;
import xjyb.org.bjca.asn1.DERObjectIdentifier;
import xjyb.org.bjca.asn1.DEROctetString;
import xjyb.org.bjca.asn1.DEROctetString_;
import xjyb.org.bjca.asn1.DEROutputStream;
import xjyb.org.bjca.asn1.DERSet;
import xjyb.org.bjca.asn1.DERTaggedObject;
import xjyb.org.bjca.asn1.pkcs.PKCSObjectIdentifiers;
import xjyb.org.bjca.asn1.x509.AlgorithmIdentifier;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.asn1.x509.X509Name;
import xjyb.org.bjca.jce.exception.AlgorithmNotFoundException;
import xjyb.org.bjca.jce.exception.CertificateNotMatchException;
import xjyb.org.bjca.jce.exception.DecryptDataException;
import xjyb.org.bjca.jce.exception.DecryptKeyException;
import xjyb.org.bjca.jce.exception.EncryptAlgException;
import xjyb.org.bjca.jce.exception.EncryptDataException;
import xjyb.org.bjca.jce.exception.EncryptKeyException;
import xjyb.org.bjca.jce.exception.WriteEnvDataException;
import xjyb.org.bjca.jce.fastparser.DerUtil;
import xjyb.org.bjca.jce.fastparser.EncryptedContentInfo;
import xjyb.org.bjca.jce.fastparser.EnvelopedData;
import xjyb.org.bjca.jce.fastparser.FastPkcs7;
import xjyb.org.bjca.jce.fastparser.IssuerAndSerialNumber;
import xjyb.org.bjca.jce.fastparser.Item;
import xjyb.org.bjca.jce.fastparser.RecipientInfo;
import xjyb.org.bjca.jce.interfaces.P11Interface;
import xjyb.org.bjca.jce.provider.BouncyCastleProvider;
import xjyb.org.bjca.util.encoders.Base64;

/**
 * PKCS7 Enveloped Data object * *
 */
public class PKCS7EnvelopedData implements PKCSObjectIdentifiers {
	
	/**
	 * Class-wide mutable key; every method shown here declares its own local key, which shadows
	 * this field inside that method.
	 */
	public static SecretKey key;

    /**
     * Public content-cipher selectors for encrypt(byte[], Certificate, int). Their values 1 to 3
     * are the same as the internal MD5, MD2 and SHA1 ids, so that method remaps them to DESEDE,
     * DES and RC2 before any lookup.
     */
    public static final int TRIPLE_DES_CBC = 1;

    public static final int DES_CBC = 2;

    public static final int RC2_CBC = 3;

    /**
     * Internal algorithm ids are 1-based positions into algArray and algArray2: MD5 = 1 reads
     * index 0, and AES = 14 reads index 13, the last entry.
     */
    final static int MD5 = 1;

    final static int MD2 = 2;

    final static int SHA1 = 3;

    final static int RSA = 4;

    final static int DSA = 5;

    final static int SHA224 = 6;
    
    final static int SHA256 = 7;

    final static int SHA384 = 8;

    final static int SHA512 = 9;

    final static int RC4 = 10;

    final static int DES = 11;

    final static int DESEDE = 12;

    final static int RC2 = 13;

    final static int AES = 14;

    /**
     * Eight bytes is the IV size that getAlgorithmIdentifier and getAlgorithmIdentifier_bjca
     * generate, and it matches the 8-byte block of DES, triple DES and RC2.
     */
    public static final int IV_LENGTH = 8;

    /**
     * Standard PKCS#7 envelopedData content type; it is written as the first element of the outer
     * ContentInfo sequence.
     */
    private static final String OID_ENVELOPEDDATATYPE = "1.2.840.113549.1.7.3";

    /**
     * Standard PKCS#7 data content type; it is written as the contentType of the
     * EncryptedContentInfo.
     */
    private static final String OID_ENCRYPTCONTENT = "1.2.840.113549.1.7.1";

    /**
     * rsaEncryption identifier, the same value as ID_RSA; each RecipientInfo records it with null
     * parameters as the key-encryption algorithm.
     */
    private static final String OID_RSA_ECB_PKCS1PADDING = "1.2.840.113549.1.1.1";

    final static String ID_MD5 = "1.2.840.113549.2.5";

    final static String ID_MD2 = "1.2.840.113549.2.2";

    final static String ID_SHA1 = "1.3.14.3.2.26";

    final static String ID_RSA = "1.2.840.113549.1.1.1";

    final static String ID_DSA = "1.2.840.10040.4.1";

    final static String ID_SHA224 = "2.16.840.1.101.3.4.2.4";
    
    final static String ID_SHA256 = "2.16.840.1.101.3.4.2.1";

    final static String ID_SHA384 = "2.16.840.1.101.3.4.2.2";

    final static String ID_SHA512 = "2.16.840.1.101.3.4.2.3";

    final static String ID_RC4 = "1.2.840.113549.3.4";

    final static String ID_DES = "1.3.14.3.2.7";

    final static String ID_DESEDE = "1.2.840.113549.3.7";

    final static String ID_RC2 = "1.2.840.113549.3.2";

    final static String ID_AES = "2.16.840.1.101.3.4.2";

    /**
     * JCE names indexed by id - 1. getAlgName(int) reads from here, so DESEDE (12) gives
     * "DESede/CBC/PKCS5Padding", AES (14) gives "AES/ECB/PKCS5Padding", and DES (11) gives the
     * bare "DES".
     */
    static String[] algArray = { "MD5", "MD2", "SHA1", "RSA", "DSA", "SHA224","SHA256", "SHA384",
                                "SHA512", "RC4", "DES", "DESede/CBC/PKCS5Padding", "RC2",
                                "AES/ECB/PKCS5Padding" };
    /**
     * Caller-facing names that getAlgID matches without regard to case; the entry at index i
     * becomes id i + 1, so "3des" gives 12 (DESEDE) and "aes" gives 14.
     */
    static String[] algArray2 = { "MD5", "MD2", "SHA1", "RSA", "DSA", "SHA224","SHA256", "SHA384",
                               "SHA512", "RC4", "DES", "3DES", "RC2",
                               "AES" };
    /**
     * OID-to-short-name table, filled once in the static block below and read by
     * getAlgName(String).
     */
    static HashMap algmap = null;
    static {
        algmap = new HashMap();
        algmap.put(ID_MD5, "MD5");
        algmap.put(ID_MD2, "MD2");
        algmap.put(ID_SHA1, "SHA1");
        algmap.put(ID_RSA, "RSA");
        algmap.put(ID_DSA, "DSA");
        algmap.put(ID_SHA224, "SHA224");
        algmap.put(ID_SHA256,"SHA256");
        algmap.put(ID_SHA384,"SHA384");
        algmap.put(ID_SHA512,"SHA512");
        algmap.put(ID_RC4, "RC4");
        algmap.put(ID_DES, "DES");
        algmap.put(ID_DESEDE, "DESEDE");
        algmap.put(ID_RC2, "RC2");
        algmap.put(ID_AES, "AES");

    }

    /** DER-Encoded Enveloped data. */
    byte[] bsPKCS7 = null;

    /**
     * The parser every decrypt call loads with its input. The Items it hands back carry offset and
     * length into the caller's array, which is why decrypt keeps indexing envelopedData.
     */
    FastPkcs7 fxPKCS7 = null;

    /**
     * Create PKCS7 enveloped data object. * *
     */
    public PKCS7EnvelopedData() {
        // The parser is created once per instance and reused by every decrypt call on that
        // instance.
        fxPKCS7 = new FastPkcs7();
    }

    /**
     * Decrypt the data from the enveloped PKCS#7 object and return the raw
     * data. * * @param envelopeddata DER-encoded Data object in DER format
     * @param cert *
     * @param prik *
     * @param provider *
     * @return decrypted Data in byte array form * *
     */
    public byte[] decrypt(byte[] envelopeddata, Certificate cert, PrivateKey prik,
                          String provider) throws SecurityException,
        CertificateNotMatchException, DecryptKeyException, DecryptDataException, IOException {
        Item item;
        byte[] bs;

        // Parses the whole message; false means the bytes could not be decoded as PKCS#7 at all.
        if (fxPKCS7.pkcs7Data(envelopeddata) != true) {
            throw new SecurityException("can't decode PKCS7EnvlopedData object");
        }

        // A null result means the message parsed but its content type is not enveloped data; the
        // exception text appends the type that was found.
        EnvelopedData ed = fxPKCS7.getEnvelopedData();
        if (ed == null) {
            throw new SecurityException("Not a valid PKCS#7 envloped-data object - wrong header" +
                                        fxPKCS7.getContentType());
        }

        ArrayList riList = ed.getVRecipientInfo();
        // Only the first RecipientInfo is read. A message addressed to several recipients
        // therefore opens here only for the one listed first, and an empty list makes
        // ArrayList.get throw IndexOutOfBoundsException.
        RecipientInfo ri = (RecipientInfo) riList.get(0);

        //////////////////////////////////////////
        //        check receipt information     //
        //////////////////////////////////////////
        item = ri.getIssuerAndSerialNumber();
        // The issuer and serial sub-items are located inside envelopeddata using the offsets that
        // item carries.
        IssuerAndSerialNumber iasn = new IssuerAndSerialNumber(envelopeddata, item);

        // parse the issuer dn
        item = iasn.getIssuer();
        bs = new byte[item.length];
        // The array allocated on the previous line is replaced by the one getItemDataAndTag
        // returns. That array is parsed as a DER sequence into an X509Name; a parse failure is
        // printed and leaves issuer as the empty string.
        bs = DerUtil.getItemDataAndTag(envelopeddata, item);
        ASN1InputStream in = new ASN1InputStream(bs);
        String issuer = "";
        try {
            DERObject obj = in.readObject();
            ASN1Sequence seq = ASN1Sequence.getInstance(obj);
            X509Name name = new X509Name(seq);
            issuer = name.toString();

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // check the SerialNumber
        String sn = iasn.getSerialNumber().getSerialNumber().toString(10);
        String certIssuerDN = ( (X509Certificate) cert).getIssuerDN().toString();
        String certSN = ( (X509Certificate) cert).getSerialNumber().toString(10);
        // A mismatch stops decryption here, before the private key is ever used.
        if ( !certSN.equals(sn)) {
            throw new CertificateNotMatchException("Certificate is not match");
        }

        // get en-key
        byte[] encKey = ri.getEncKey();

        //////////////////////////////////////////
        //      check encrypted content info    //
        //////////////////////////////////////////
        EncryptedContentInfo eci = ed.getEncryptedContentInfoObject();

        // get encrypted content algorithm
        item = eci.getContentEncryptionAlgorithm();
        bs = new byte[item.length];
        // The AlgorithmIdentifier bytes are copied from their offset and parsed. The OID is mapped
        // by getAlgorithmNameByOid; an unsupported OID is only printed and leaves algName empty,
        // so the Cipher.getInstance call further down fails and surfaces as DecryptDataException.
        System.arraycopy(envelopeddata, item.offset, bs, 0, bs.length);
        in = new ASN1InputStream(bs);
        String algName = "";
        try {
            AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(in.readObject());
            String algoid = alg.getObjectId().getId();
            algName = PKCS7EnvelopedData.getAlgorithmNameByOid(algoid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // get ivparameter
        item = eci.getIvParameter();
        bs = DerUtil.getItemDataAndTag(envelopeddata, item);
        IvParameterSpec param = null;

        // The IV element is skipped when it is an ASN.1 NULL (05 00) or two bytes or shorter, and
        // then param stays null. Otherwise exactly 8 bytes are taken. For 30 0A 04 08 followed by
        // 8 bytes (a SEQUENCE wrapping an 8-byte OCTET STRING) they start at index 4. For any
        // other form, such as 04 08 followed by 8 bytes, they start after the 2-byte tag and
        // length.
        if (bs.length != 0 && bs.length > 2 && (bs[0] != 0x05 || bs[1] != 0x00)) {
            byte[] tmp = new byte[8];
            if (bs[0] == 0x30 && bs[1] == 0x0A && bs[2] == 0x04 && bs[3] == 0x08) {
                System.arraycopy(bs, 4, tmp, 0, tmp.length);
            } else {
                System.arraycopy(bs, 2, tmp, 0, tmp.length);
            }
            param = new IvParameterSpec(tmp);
        }

        // get the encrypted content
        item = eci.getEncryptedContent();
        byte[] encdata = new byte[item.length];
        // The content is copied exactly as the parser's item covers it. The first decryption
        // attempt treats these bytes as raw ciphertext.
        System.arraycopy(envelopeddata, item.offset, encdata, 0, encdata.length);

        ////////////////////////////////////////
        ////         decrypte enc key           //
        ////////////////////////////////////////
        byte[] key = null;
        try {
        	 WrapCard wrapCard = new WrapCard();
	         // The content key is recovered with the caller's private key through WrapCard. Any
	         // failure, whatever its type, becomes DecryptKeyException carrying the original
	         // message.
	         key = wrapCard.rsaExternalDecrypt(prik, encKey);
        } catch (Exception ex) {
            throw new DecryptKeyException(ex.getMessage());
        }
	        
        ////////////////////////////////////////
        ////             decrypte data        ////
        ////////////////////////////////////////
        byte[] out = null;
        try {
            Cipher cd = Cipher.getInstance(algName);
            // The key algorithm is the transformation cut at its first slash, e.g.
            // "DESede/CBC/PKCS5Padding" gives "DESede". A null param is what AES/ECB gets, since
            // ECB takes no IV.
            SecretKey sk = new SecretKeySpec(key, PKCS7EnvelopedData.getAlgorithmFromAllName(algName));
            cd.init(Cipher.DECRYPT_MODE, sk, param);
            try {
                // A failure here is swallowed on purpose so that the OCTET STRING fallback below
                // can retry with the header removed.
                out = cd.doFinal(encdata);
            } catch (Exception e2) {
                
            }
            if(out != null)
            {
            	return out;
            }
            
            out = null;
            // Fallback: if encdata itself decodes as a DER OCTET STRING, its tag and length bytes
            // are dropped and doFinal runs again on the remainder. Any failure here is swallowed
            // too.
            DERInputStream derInputStream =  new DERInputStream(new ByteArrayInputStream(encdata));
            if(derInputStream != null)
            {
            	try {
                    Object whole = derInputStream.readObject();
                    if(whole instanceof DEROctetString)
                    {
                    	
                    	// 去掉 OCTET STRING 的标签和长度，剩下的才是密文
                    	byte contextHeadLen = encdata[1];
                    	// The second byte is the DER length byte. If its high nibble is 0x80, this
                    	// is the long form and the low nibble counts the length bytes that follow:
                    	// 04 82 01 00 gives encLengthLength 2 and ciphertext from index 4. A short
                    	// form such as 04 10 gives ciphertext from index 2.
                    	int lengthType = contextHeadLen & 0xf0;
                    	byte[] encDataAct=null;
                    	int encLengthLength = 0;
                    	if(lengthType == 0x80)
                    	{
                    		encLengthLength = contextHeadLen & 0x0f;
                    		encDataAct = new byte[encdata.length - 2 - encLengthLength];
                    	}
                    	else 
                    	{
                    		encDataAct = new byte[encdata.length - 2];
                    	}
                    	System.arraycopy(encdata, 2+encLengthLength, encDataAct, 0, encDataAct.length);
                    	out = cd.doFinal(encDataAct);

                    }
                }
                catch (Exception e2) {
                }
            	
            }
            // Null is returned when both attempts fail. Only failures from getInstance, the key
            // spec or init reach DecryptDataException.
            return out;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new DecryptDataException(ex.getMessage());
        }

    }
    
    /**
     * Decrypt the data from the enveloped PKCS#7 object and return the raw
     * data. * * @param envelopeddata DER-encoded Data object in DER format
     * @param cert *
     * @param p11Impl *
     * @param m_keyType *
     * @param m_container *
     * @return 解密后的数据 * *
     */
    public byte[] decrypt(byte[] envelopeddata, Certificate cert,P11Interface p11Impl,String m_keyType,String m_container) throws Exception
    {
    	// Same parsing and certificate check as the PrivateKey overload. Here the content key is
    	// decrypted by a P11Interface token, and the ciphertext is decrypted once, with no OCTET
    	// STRING fallback.
    	Item item;
        byte[] bs;

        if (fxPKCS7.pkcs7Data(envelopeddata) != true) {
            throw new SecurityException("can't decode PKCS7EnvlopedData object");
        }

        EnvelopedData ed = fxPKCS7.getEnvelopedData();
        if (ed == null) {
            throw new SecurityException("Not a valid PKCS#7 envloped-data object - wrong header" +
                                        fxPKCS7.getContentType());
        }

        ArrayList riList = ed.getVRecipientInfo();
        RecipientInfo ri = (RecipientInfo) riList.get(0);

        //////////////////////////////////////////
        //        check receipt information     //
        //////////////////////////////////////////
        item = ri.getIssuerAndSerialNumber();
        IssuerAndSerialNumber iasn = new IssuerAndSerialNumber(envelopeddata, item);

        // parse the issuer dn
        item = iasn.getIssuer();
        bs = new byte[item.length];
        bs = DerUtil.getItemDataAndTag(envelopeddata, item);
        ASN1InputStream in = new ASN1InputStream(bs);
        String issuer = "";
        try {
            DERObject obj = in.readObject();
            ASN1Sequence seq = ASN1Sequence.getInstance(obj);
            X509Name name = new X509Name(seq);
            issuer = name.toString();

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // check the SerialNumber
        String sn = iasn.getSerialNumber().getSerialNumber().toString(10);
        String certIssuerDN = ( (X509Certificate) cert).getIssuerDN().toString();
        String certSN = ( (X509Certificate) cert).getSerialNumber().toString(10);
        if ( !certSN.equals(sn)) {
            // As in the other overload, only the decimal serial numbers decide the match, and a
            // mismatch stops before the token is called.
            throw new CertificateNotMatchException("Certificate is not match");
        }

        // get en-key
        byte[] encKey = ri.getEncKey();

        //////////////////////////////////////////
        //      check encrypted content info    //
        //////////////////////////////////////////
        EncryptedContentInfo eci = ed.getEncryptedContentInfoObject();

        // get encrypted content algorithm
        item = eci.getContentEncryptionAlgorithm();
        bs = new byte[item.length];
        System.arraycopy(envelopeddata, item.offset, bs, 0, bs.length);
        in = new ASN1InputStream(bs);
        String algName = "";
        try {
            AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(in.readObject());
            String algoid = alg.getObjectId().getId();
            // An OID outside getAlgorithmNameByOid's three is printed and leaves algName empty, so
            // Cipher.getInstance below fails into DecryptDataException.
            algName = PKCS7EnvelopedData.getAlgorithmNameByOid(algoid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // get ivparameter
        item = eci.getIvParameter();
        bs = DerUtil.getItemDataAndTag(envelopeddata, item);
        IvParameterSpec param = null;

        // A leading 0x30 means the IV sits in a SEQUENCE, so its 2-byte header is skipped. Unless
        // the element is NULL (05 00), the byte after the inner tag gives the IV length. For 30 0A
        // 04 08 followed by 8 bytes, off is 2, the length is 8 and bytes 4 to 11 are copied. For
        // 04 10 followed by 16 bytes, a 16-byte IV is taken from index 2.
        int off = (bs.length != 0 && bs[0] == 0x30) ? 2 : 0;
        if (bs.length != 0 && (bs[off] != 0x05 || bs[off + 1] != 0x00)) {
            byte[] tmp = new byte[bs[off + 1]];
            System.arraycopy(bs, off + 2, tmp, 0, tmp.length);
            param = new IvParameterSpec(tmp);
        }

        // get the encrypted content
        item = eci.getEncryptedContent();
        byte[] encdata = new byte[item.length];
        System.arraycopy(envelopeddata, item.offset, encdata, 0, encdata.length);

        ////////////////////////////////////////
        ////         decrypte enc key          ////
        ////////////////////////////////////////
        byte[] key = null;
        // m_keyType must be a decimal integer string. Integer.parseInt's NumberFormatException and
        // any token error propagate unchanged, because this overload declares throws Exception.
        key = p11Impl.priKeyDecryptByRsa(m_container, Integer.parseInt(m_keyType), encKey);

        ////////////////////////////////////////
        ////             decrypte data        ////
        ////////////////////////////////////////
        byte[] out = null;
        try {
            Cipher cd = Cipher.getInstance(algName);
            SecretKey sk = new SecretKeySpec(key, PKCS7EnvelopedData.getAlgorithmFromAllName(algName));
            cd.init(Cipher.DECRYPT_MODE, sk, param);
            // A single attempt is made; any failure from getInstance, init or doFinal becomes
            // DecryptDataException.
            out = cd.doFinal(encdata);
            return out;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new DecryptDataException(ex.getMessage());
        }
    }

    /**
     * Decrypt the data from the enveloped PKCS#7 object and return the raw
     * data. * * @param envelopeddata DER-encoded Data object in DER format
     * @param cert * @param prik *
     * @return decrypted Data in byte array form * *
     */
    public byte[] decrypt(byte[] envelopeddata, Certificate cert, PrivateKey prik)
        throws SecurityException, CertificateNotMatchException, DecryptKeyException,
        DecryptDataException, IOException {
        // Delegates with the provider name "BC".
        return decrypt(envelopeddata, cert, prik, "BC");
    }

    /**
     * Maps external method names to key algorithm names. Both "DES" and "T-DES" map to "3DES", and
     * any other string, null included, throws AlgorithmNotFoundException.
     */
    private String getKeyMethodFromEncryMethod(String str) throws AlgorithmNotFoundException {
        if ("RSA-SHA1".equals(str)) {
            return "RSA";
        }
        if ("DES".equals(str)) {
            return "3DES";
        }
        if ("T-DES".equals(str)) {
            return "3DES";
        }

        throw new AlgorithmNotFoundException("此算法无效！");
    }

    /**
     * encrypt the plain data * *
     * @param plaindata the plain content
     * @param cert the encoded recipient certificate
     * @param algStr the encrypt algorithm
     * @param provider the provider name
     * @param pubk the public key to encrypt the content key
     * @return the PKCS7 enveloped data bytes * *
     */
    public byte[] encrypt(byte[] plaindata, byte[] cert, String algStr, String provider,
                          PublicKey pubk) throws EncryptAlgException, EncryptDataException,
        EncryptKeyException, WriteEnvDataException, IOException {
        // getAlgID returns 0 for a name outside algArray2, and getAlgName(0) then reads
        // algArray[-1], which throws ArrayIndexOutOfBoundsException out of this method.
        int alg = PKCS7EnvelopedData.getAlgID(algStr);

        String algName = PKCS7EnvelopedData.getAlgName(alg);
        DERObject version = new DERInteger(0);
        DERObject recpientver = new DERInteger(0);

        // The DER certificate is parsed to obtain the issuer, rebuilt from its string form, and
        // the serial number. decrypt later compares that serial number against the recipient's
        // certificate.
        X509CertificateStructure x509Cert = new X509CertificateStructure( (ASN1Sequence) DerUtil
            .getDerObject(cert));
        xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber isAndSN = new xjyb.org.bjca.asn1.
            pkcs.IssuerAndSerialNumber(new X509Name(x509Cert.getIssuer().toString()),
                                       x509Cert.getSerialNumber());

        AlgorithmIdentifier derAlgEncKey = new AlgorithmIdentifier(new DERObjectIdentifier(
            OID_RSA_ECB_PKCS1PADDING), null);

        KeyGenerator kg = null;
        try {
            // The KeyGenerator is looked up by the bare algorithm name, e.g. "DESede" for 3DES or
            // "AES", with the default provider search; the provider argument is not passed to this
            // lookup.
            kg = KeyGenerator.getInstance(PKCS7EnvelopedData.getAlgorithmFromAllName(algName));
        } catch (NoSuchAlgorithmException ex) {
            throw new EncryptAlgException("AlgException");
        }

        SecretKey key = kg.generateKey();

        byte[] keyData = key.getEncoded();
        
       
        Cipher c = null;
        byte[] encKey = null;
        try {
    		// The content key's encoded bytes are wrapped with RSA PKCS#1 v1.5 under the
    		// recipient's public key. Any failure becomes EncryptKeyException with the cause's
    		// message.
    		c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, pubk);
            encKey = c.doFinal(keyData);
        } catch (Exception ex) {
            ex.printStackTrace(); 
            throw new EncryptKeyException("enc key exception ,"+ex.getMessage());
        }
        
        DEROctetString derEncKey = new DEROctetString(encKey);

        // The element order is version, issuerAndSerialNumber, keyEncryptionAlgorithm,
        // encryptedKey, as the RecipientInfo structure defines it and as the decrypt parser reads
        // it.
        DERConstructedSequence recipientInfo = new DERConstructedSequence();
        recipientInfo.addObject(recpientver);
        recipientInfo.addObject(isAndSN);
        recipientInfo.addObject(derAlgEncKey);
        recipientInfo.addObject(derEncKey);
        DERSet recipientInfos = new DERSet(recipientInfo);

        DERObjectIdentifier contentType = new DERObjectIdentifier(OID_ENCRYPTCONTENT);
        // getAlgorithmIdentifier draws a fresh random 8-byte IV for RC2, DESede and DES and stores
        // it as the OCTET STRING parameters. Reading it back here makes the cipher use the same IV
        // the message records. For AES and RC4 the parameters are null, so param stays null.
        AlgorithmIdentifier derAlg = PKCS7EnvelopedData.getAlgorithmIdentifier(alg);
        DERObject derParam = (DERObject) derAlg.getParameters();

        IvParameterSpec param = null;
        if (derParam != null) {
            param = new IvParameterSpec( ( (DEROctetString) derParam).getOctets());
        }

        byte[] encdata = null;
        try {
            c = Cipher.getInstance(algName);
            c.init(Cipher.ENCRYPT_MODE, key, param);
            encdata = c.doFinal(plaindata);
        } catch (Exception ex) {
            throw new EncryptDataException("encrypt data error");
        }
        
        
        
        // The ciphertext is wrapped with DEROctetString_, whereas the Certificate-based overloads
        // wrap it as an explicit [0] around a DEROctetString.
        DEROctetString_ encContent = new DEROctetString_(encdata);
        // EncryptedContentInfo: content type, content-encryption algorithm with IV, then the
        // encrypted content.
        DERConstructedSequence cont = new DERConstructedSequence();

        cont.addObject(contentType);
        cont.addObject(derAlg);
        cont.addObject(encContent);

        // EnvelopedData version 0, the recipient set, then the encrypted content info; decrypt
        // reads the parts in this order.
        DERConstructedSequence env = new DERConstructedSequence();
        env.addObject(version);
        env.addObject(recipientInfos);
        env.addObject(cont);

        String envdatatype = OID_ENVELOPEDDATATYPE;
        DERConstructedSequence p7 = new DERConstructedSequence();

        p7.addObject(new DERObjectIdentifier(envdatatype));
        // Explicit [0] tag around EnvelopedData, as the ContentInfo content field requires; the
        // preceding element is the envelopedData type OID.
        DERTaggedObject dtCont = new DERTaggedObject(true, 0, env);
        p7.addObject(dtCont);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DEROutputStream dout = new DEROutputStream(baos);

        try {
            // Serializes the whole tree as DER; an IOException becomes WriteEnvDataException.
            dout.writeObject(p7);
        } catch (IOException ex) {
            throw new WriteEnvDataException("write Envelop Data Error!");
        }

        // The bytes are taken before close; closing a ByteArrayOutputStream has no effect, so the
        // empty catch never matters.
        byte[] bs = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException ex) {
        }
        
        return bs;

    }
    /**
     * Variant with a caller-chosen content key and IV, so the same values can be reproduced
     * elsewhere. The key must be DESede key material: DESedeKeySpec rejects fewer than 24 bytes
     * with InvalidKeyException, which propagates.
     */
    public byte[] encrypt(byte[] plaindata, byte[] cert, String algStr, String provider,
    		PublicKey pubk,byte[] key,byte[] iv) throws Exception{
    	
    	int alg = PKCS7EnvelopedData.getAlgID(algStr);

        String algName = PKCS7EnvelopedData.getAlgName(alg);
        DERObject version = new DERInteger(0);
        DERObject recpientver = new DERInteger(0);

        X509CertificateStructure x509Cert = new X509CertificateStructure( (ASN1Sequence) DerUtil
            .getDerObject(cert));
        xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber isAndSN = new xjyb.org.bjca.asn1.
            pkcs.IssuerAndSerialNumber(new X509Name(x509Cert.getIssuer().toString()),
                                       x509Cert.getSerialNumber());

        AlgorithmIdentifier derAlgEncKey = new AlgorithmIdentifier(new DERObjectIdentifier(
            OID_RSA_ECB_PKCS1PADDING), null);
        
        SecretKeyFactory keyfactory=SecretKeyFactory.getInstance("DESede");
        DESedeKeySpec keyspec = new DESedeKeySpec(key);
        
        // The content cipher is always keyed with this DESede key, whatever algStr names; algStr
        // selects only the transformation and the OID.
        SecretKey deskey = keyfactory.generateSecret(keyspec);
        
        // The raw caller bytes, not the SecretKey's encoding, are what the RSA step wraps.
        byte[] keyData = key;
        Cipher c = null;
        byte[] encKey = null;
        try {
    		c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, pubk);
            encKey = c.doFinal(keyData);
        } catch (Exception ex) {
            ex.printStackTrace(); 
            throw new EncryptKeyException("enc key exception ,"+ex.getMessage());
        }
        
        DEROctetString derEncKey = new DEROctetString(encKey);

        DERConstructedSequence recipientInfo = new DERConstructedSequence();
        recipientInfo.addObject(recpientver);
        recipientInfo.addObject(isAndSN);
        recipientInfo.addObject(derAlgEncKey);
        recipientInfo.addObject(derEncKey);
        DERSet recipientInfos = new DERSet(recipientInfo);

        DERObjectIdentifier contentType = new DERObjectIdentifier(OID_ENCRYPTCONTENT);
        // Only the OID of this identifier is kept. Its random IV is replaced on the next lines by
        // the caller's iv, so the IV recorded in the message and the IV given to the cipher are
        // the same.
        AlgorithmIdentifier derAlgTmp = PKCS7EnvelopedData.getAlgorithmIdentifier(alg);
        
        DERObject sIV = new DEROctetString(iv);
        
        AlgorithmIdentifier derAlg = new AlgorithmIdentifier(derAlgTmp.getObjectId(),sIV);
        IvParameterSpec param = new IvParameterSpec(iv);

        byte[] encdata = null;
        try {
            
            c = Cipher.getInstance(algName);
            c.init(Cipher.ENCRYPT_MODE, deskey,param );
            encdata = c.doFinal(plaindata);
        } catch (Exception ex) {
            throw new EncryptDataException("encrypt data error");
        }
        
        
        
        // From here on the message is assembled exactly as in the first encrypt overload.
        DEROctetString_ encContent = new DEROctetString_(encdata);
        DERConstructedSequence cont = new DERConstructedSequence();

        cont.addObject(contentType);
        cont.addObject(derAlg);
        cont.addObject(encContent);

        DERConstructedSequence env = new DERConstructedSequence();
        env.addObject(version);
        env.addObject(recipientInfos);
        env.addObject(cont);

        String envdatatype = OID_ENVELOPEDDATATYPE;
        DERConstructedSequence p7 = new DERConstructedSequence();

        p7.addObject(new DERObjectIdentifier(envdatatype));
        DERTaggedObject dtCont = new DERTaggedObject(true, 0, env);
        p7.addObject(dtCont);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DEROutputStream dout = new DEROutputStream(baos);

        try {
            dout.writeObject(p7);
        } catch (IOException ex) {
            throw new WriteEnvDataException("write Envelop Data Error!");
        }

        byte[] bs = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException ex) {
        }
        
        return bs;

    
    	
    }
    
    /**
     * Returns only the DER header bytes of an enveloped-data message. The caller appends
     * plaindataLen bytes of already-encrypted content, so plaindataLen must equal that ciphertext
     * length exactly, because every enclosing length adds it. key is RSA-wrapped for the recipient
     * and iv is only recorded; no content encryption runs here.
     */
    public byte[] encrypt(long plaindataLen, byte[] cert, String algStr, String provider,
    		PublicKey pubk,byte[] key,byte[] iv) throws Exception{
    	
        DERObject version = new DERInteger(0);
        DERObject recpientver = new DERInteger(0);

        X509CertificateStructure x509Cert = new X509CertificateStructure( (ASN1Sequence) DerUtil
            .getDerObject(cert));
        xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber isAndSN = new xjyb.org.bjca.asn1.
            pkcs.IssuerAndSerialNumber(new X509Name(x509Cert.getIssuer().toString()),
                                       x509Cert.getSerialNumber());

        AlgorithmIdentifier derAlgEncKey = new AlgorithmIdentifier(new DERObjectIdentifier(
            OID_RSA_ECB_PKCS1PADDING), null);
        
        byte[] keyData = key;
        Cipher c = null;
        byte[] encKey = null;
        // Unlike the other overloads, failures in the RSA wrap are not converted; they propagate
        // as thrown.
        c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, pubk);
        encKey = c.doFinal(keyData);
        DEROctetString derEncKey = new DEROctetString(encKey);
        DERConstructedSequence recipientInfo = new DERConstructedSequence();
        recipientInfo.addObject(recpientver);
        recipientInfo.addObject(isAndSN);
        recipientInfo.addObject(derAlgEncKey);
        recipientInfo.addObject(derEncKey);
        DERSet recipientInfos = new DERSet(recipientInfo);
        
        DERObjectIdentifier contentType = new DERObjectIdentifier(OID_ENCRYPTCONTENT);
        // algStr is used only to pick the OID of the content algorithm; getAlgorithmIdentifier's
        // random IV is replaced below by the caller's iv.
        int alg = PKCS7EnvelopedData.getAlgID(algStr);  
        AlgorithmIdentifier derAlgTmp = PKCS7EnvelopedData.getAlgorithmIdentifier(alg);
        
        DERObject sIV = new DEROctetString(iv);
        
        AlgorithmIdentifier derAlg = new AlgorithmIdentifier(derAlgTmp.getObjectId(),sIV);

        // only the headers are built here; the encrypted content of plaindataLen bytes follows them
        byte[] lengthByte = DerUtil.getDerLength(plaindataLen);
        
        
        // Header of the encrypted content: context tag 0x80 ([0], primitive) followed by the DER
        // length of plaindataLen, with the content bytes themselves left out.
        byte[] encdata = new byte[lengthByte.length + 1];
        encdata[0] = (byte) 0x80;
		System.arraycopy(lengthByte, 0, encdata, 1, lengthByte.length);
        
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		
		byte[] contentTypeByte = contentType.getEncoded();
		
		byte[] derAlgByte = derAlg.getEncoded();
		// The EncryptedContentInfo sequence length counts the OID, the algorithm identifier, the
		// content header and the content bytes not yet written.
		long contLeng = contentTypeByte.length + derAlgByte.length + encdata.length + plaindataLen;
		byteArrayOutputStream.write(0x30);
		byteArrayOutputStream.write(DerUtil.getDerLength(contLeng));
		byteArrayOutputStream.write(contentTypeByte);
		byteArrayOutputStream.write(derAlgByte);
		byteArrayOutputStream.write(encdata);

		ByteArrayOutputStream envByteArrayOutputStream = new ByteArrayOutputStream();
		
		byte[] versionByte = version.getEncoded();
		
		byte[] recipientInfosByte = recipientInfos.getEncoded();
		// The EnvelopedData length counts version, the recipient set, the full
		// EncryptedContentInfo header built above and, again, the absent content bytes.
		long envLeng = versionByte.length + recipientInfosByte.length + byteArrayOutputStream.toByteArray().length + plaindataLen; 
		envByteArrayOutputStream.write(0x30);
        envByteArrayOutputStream.write(DerUtil.getDerLength(envLeng));
        envByteArrayOutputStream.write(versionByte);
        envByteArrayOutputStream.write(recipientInfosByte);
        envByteArrayOutputStream.write(byteArrayOutputStream.toByteArray());
        
		ByteArrayOutputStream derTagByteArrayOutputStream = new ByteArrayOutputStream();
		// 0xA0 is the explicit constructed [0] wrapper of ContentInfo. Its length is the
		// EnvelopedData header bytes plus plaindataLen.
		derTagByteArrayOutputStream.write(0xA0);
		derTagByteArrayOutputStream.write(DerUtil.getDerLength(envByteArrayOutputStream.toByteArray().length + plaindataLen));
		derTagByteArrayOutputStream.write(envByteArrayOutputStream.toByteArray());
		
		ByteArrayOutputStream p7ByteArrayOutputStream = new ByteArrayOutputStream();
		
		String envdatatype = OID_ENVELOPEDDATATYPE;
		byte[] identifierByte = new DERObjectIdentifier(envdatatype).getEncoded();
		// The outer ContentInfo length: type OID, the [0] header bytes and plaindataLen. Every
		// level adds plaindataLen once because each one encloses the same missing content.
		long p7Leng = identifierByte.length + derTagByteArrayOutputStream.toByteArray().length + plaindataLen;
		p7ByteArrayOutputStream.write(0x30);
		p7ByteArrayOutputStream.write(DerUtil.getDerLength(p7Leng));
		p7ByteArrayOutputStream.write(identifierByte);
		p7ByteArrayOutputStream.write(derTagByteArrayOutputStream.toByteArray());
        if(byteArrayOutputStream != null){
        	byteArrayOutputStream.close();
        }
        if(envByteArrayOutputStream != null){
        	envByteArrayOutputStream.close();
        }
        if(derTagByteArrayOutputStream != null){
        	derTagByteArrayOutputStream.close();
        }
        if(p7ByteArrayOutputStream != null){
        	p7ByteArrayOutputStream.close();
        }
        // toByteArray still returns the data after close, since closing a ByteArrayOutputStream
        // does not discard it.
        return p7ByteArrayOutputStream.toByteArray();

    
    	
    }

    /**
     * encrypt the plain data * *
     * @param plaindata the plain content
     * @param cert the certificate to get public key to encrypt the content
     * @param algStr the encrypt algorithm
     * @param provider the provider name * @return the PKCS7 enveloped data
     * bytes * *
     */
    public byte[] encrypt(byte[] plaindata, Certificate cert, String algStr, String provider) throws
        EncryptAlgException, EncryptDataException, EncryptKeyException,
        WriteEnvDataException {

        // algStr is matched against algArray2, so "3DES" gives 12 and "AES" gives 14. An unmatched
        // name gives 0, and getAlgName(0) further down throws ArrayIndexOutOfBoundsException.
        int alg = PKCS7EnvelopedData.getAlgID(algStr);

        DERObject version = new DERInteger(0);

        DERObject recpientver = new DERInteger(0);

        // The issuer comes from the certificate's getIssuerDN string, re-parsed into an X509Name,
        // and the serial number is wrapped as a DER INTEGER.
        xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber isAndSN = new xjyb.org.bjca.asn1.
            pkcs.IssuerAndSerialNumber(new X509Name( ( (X509Certificate) cert).
                                                    getIssuerDN().toString()),
                                       new DERInteger( ( (X509Certificate) cert).getSerialNumber()));

        AlgorithmIdentifier derAlgEncKey = new AlgorithmIdentifier(new DERObjectIdentifier(
            OID_RSA_ECB_PKCS1PADDING), null);

        KeyGenerator kg = null;

        try {
            // getKeyGenAlgName compares the algArray2 position against mixed constants. "3DES"
            // (12) gives "DESEDE" and "RC4" (10) gives "RC4". A NoSuchProviderException is ignored
            // and leaves kg null, so generateKey then throws NullPointerException.
            kg = KeyGenerator.getInstance(PKCS7EnvelopedData.getKeyGenAlgName(alg), provider);
        } catch (NoSuchProviderException ex) {
        } catch (NoSuchAlgorithmException ex) {
            throw new EncryptAlgException("AlgException");
        }

        SecretKey key = kg.generateKey();

        byte[] keyData = key.getEncoded();

        // The key is wrapped with the certificate's own public key, so the recipient named in the
        // RecipientInfo is the holder of that key.
        PublicKey pubk = cert.getPublicKey();

        Cipher c = null;
        byte[] encKey = null;

        try {
            c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, pubk);
            encKey = c.doFinal(keyData);
        } catch (Exception ex) {
            // The cause of the failure is not kept in this exception's message.
            throw new EncryptKeyException("enc key exception");
        }

        DEROctetString derEncKey = new DEROctetString(encKey);

        DERConstructedSequence recipientInfo = new DERConstructedSequence();
        recipientInfo.addObject(recpientver);
        recipientInfo.addObject(isAndSN);
        recipientInfo.addObject(derAlgEncKey);
        recipientInfo.addObject(derEncKey);
        DERSet recipientInfos = new DERSet(recipientInfo);

        DERObjectIdentifier contentType = new DERObjectIdentifier(OID_ENCRYPTCONTENT);
        AlgorithmIdentifier derAlg = PKCS7EnvelopedData.getAlgorithmIdentifier(alg);

        DERObject derParam = (DERObject) derAlg.getParameters();

        IvParameterSpec param = null;
        if (derParam != null) {
            param = new IvParameterSpec( ( (DEROctetString) derParam).getOctets());
        }

        byte[] encdata = null;
        try {
            // The content cipher comes from the named provider; any failure, an unknown provider
            // included, becomes EncryptDataException.
            c = Cipher.getInstance(PKCS7EnvelopedData.getAlgName(alg), provider);
            c.init(Cipher.ENCRYPT_MODE, key, param);
            encdata = c.doFinal(plaindata);
        } catch (Exception ex) {   
            throw new EncryptDataException("encrypt data error");
        }

        // The ciphertext is stored as an explicit [0] around a complete OCTET STRING. Content in
        // that shape, with its own tag and length in front, is what decrypt's OCTET STRING
        // fallback strips before retrying.
        DERTaggedObject encContent = new DERTaggedObject(true, 0, new DEROctetString(encdata));

        DERConstructedSequence cont = new DERConstructedSequence();

        cont.addObject(contentType);
        cont.addObject(derAlg);
        cont.addObject(encContent);

        DERConstructedSequence env = new DERConstructedSequence();
        env.addObject(version);
        env.addObject(recipientInfos);
        env.addObject(cont);

        String envdatatype = OID_ENVELOPEDDATATYPE;
        DERConstructedSequence p7 = new DERConstructedSequence();

        p7.addObject(new DERObjectIdentifier(envdatatype));
        DERTaggedObject dtCont = new DERTaggedObject(true, 0, env);
        p7.addObject(dtCont);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DEROutputStream dout = new DEROutputStream(baos);

        try {
            dout.writeObject(p7);
        } catch (IOException ex) {
            throw new WriteEnvDataException("write Envelop Data Error!");
        }

        byte[] bs = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException ex) {
        }

        return bs;
    }

    public byte[] encrypt(byte[] plaindata, Certificate cert, String algStr) throws
        EncryptAlgException, EncryptDataException, EncryptKeyException,
        WriteEnvDataException {
        // Delegates with the provider name "BC", which must be registered, as main does with
        // Security.addProvider.
        return encrypt(plaindata, cert, algStr, "BC");
    }

    /**
     * encrypt the plain data * *
     * @param plaindata the plain content
     * @param cert the certificate to get public key to encrypt the content
     * @param alg the encrypt algorithm * @return the PKCS7 enveloped data
     * bytes * *
     */
    public byte[] encrypt(byte[] plaindata, Certificate cert, int alg) throws
        EncryptAlgException, EncryptDataException, EncryptKeyException,
        WriteEnvDataException {
        // Public selectors are translated to internal ids, e.g. TRIPLE_DES_CBC (1) becomes DESEDE
        // (12). Any other value passes through unchanged, so internal ids such as AES (14) are
        // also accepted.
        alg = (alg == TRIPLE_DES_CBC) ? DESEDE : (alg == DES_CBC) ? DES : (alg == RC2_CBC) ? RC2 : alg;

        DERObject version = new DERInteger(0);

        DERObject recpientver = new DERInteger(0);

        xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber isAndSN = new xjyb.org.bjca.asn1.
            pkcs.IssuerAndSerialNumber(new X509Name( ( (X509Certificate) cert).
                                                    getIssuerDN().toString()),
                                       new DERInteger( ( (X509Certificate) cert).getSerialNumber()));

        AlgorithmIdentifier derAlgEncKey = new AlgorithmIdentifier(new DERObjectIdentifier(
            OID_RSA_ECB_PKCS1PADDING), null);

        KeyGenerator kg = null;

        try {
            // After the remap, DESEDE gives "DESEDE" to the BC KeyGenerator. If "BC" is not
            // registered, the NoSuchProviderException is ignored and kg stays null.
            kg = KeyGenerator.getInstance(PKCS7EnvelopedData.getKeyGenAlgName(alg), "BC");
        } catch (NoSuchProviderException ex) {
        } catch (NoSuchAlgorithmException ex) {
            throw new EncryptAlgException("AlgException");
        }

        SecretKey key = kg.generateKey();

        byte[] keyData = key.getEncoded();

        PublicKey pubk = cert.getPublicKey();

        Cipher c = null;
        byte[] encKey = null;

        try {
            // The RSA wrap also names "BC"; if the provider is missing, the failure becomes
            // EncryptKeyException.
            c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
            c.init(Cipher.ENCRYPT_MODE, pubk);
            encKey = c.doFinal(keyData);
        } catch (Exception ex) {
            throw new EncryptKeyException("enc key exception");
        }

        DEROctetString derEncKey = new DEROctetString(encKey);

        DERConstructedSequence recipientInfo = new DERConstructedSequence();
        recipientInfo.addObject(recpientver);
        recipientInfo.addObject(isAndSN);
        recipientInfo.addObject(derAlgEncKey);
        recipientInfo.addObject(derEncKey);
        DERSet recipientInfos = new DERSet(recipientInfo);

        DERObjectIdentifier contentType = new DERObjectIdentifier(OID_ENCRYPTCONTENT);
        AlgorithmIdentifier derAlg = PKCS7EnvelopedData.getAlgorithmIdentifier(alg);

        DERObject derParam = (DERObject) derAlg.getParameters();

        IvParameterSpec param = null;
        if (derParam != null) {
            param = new IvParameterSpec( ( (DEROctetString) derParam).getOctets());
        }

        byte[] rand = new byte[PKCS7EnvelopedData.IV_LENGTH];
        IvParameterSpec iv = new IvParameterSpec(rand);

        byte[] encdata = null;
        try {
            c = Cipher.getInstance(PKCS7EnvelopedData.getAlgName(alg), "BC");
            // The IV applied is param, taken from the AlgorithmIdentifier written into the
            // message, so decrypt reads back the same IV.
            c.init(Cipher.ENCRYPT_MODE, key, param);
            encdata = c.doFinal(plaindata);
        } catch (Exception ex) {
            throw new EncryptDataException("encrypt data error");
        }

        // Same explicit [0] OCTET STRING form as the provider-named overload.
        DERTaggedObject encContent = new DERTaggedObject(true, 0, new DEROctetString(encdata));

        DERConstructedSequence cont = new DERConstructedSequence();

        cont.addObject(contentType);
        cont.addObject(derAlg);
        cont.addObject(encContent);

        DERConstructedSequence env = new DERConstructedSequence();
        env.addObject(version);
        env.addObject(recipientInfos);
        env.addObject(cont);

        String envdatatype = OID_ENVELOPEDDATATYPE;
        DERConstructedSequence p7 = new DERConstructedSequence();

        p7.addObject(new DERObjectIdentifier(envdatatype));
        DERTaggedObject dtCont = new DERTaggedObject(true, 0, env);
        p7.addObject(dtCont);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DEROutputStream dout = new DEROutputStream(baos);

        try {
            dout.writeObject(p7);
        } catch (IOException ex) {
            throw new WriteEnvDataException("write Envelop Data Error!");
        }

        byte[] bs = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException ex) {
        }

        return bs;
    }

    /**
     * Only triple DES and DES (both CBC) and AES (ECB) are recognised. Every other OID throws
     * AlgorithmNotFoundException with the OID in its message, which both decrypt overloads catch
     * and print.
     */
    private static String getAlgorithmNameByOid(String oid) throws AlgorithmNotFoundException {
        if (oid.equals(ID_DESEDE)) {
            return "DESede/CBC/PKCS5Padding";
        }
        if (oid.equals(ID_DES)) {
            return "DES/CBC/PKCS5Padding";
        }
        if(oid.equals(ID_AES))
        {
        	return "AES/ECB/PKCS5Padding";
        }
        throw new AlgorithmNotFoundException("暂时不支持此种算法 oid: " + oid);
    }

    /**
     * Like getAlgorithmIdentifier, except that AES also gets an IV and the parameters are wrapped
     * in a SEQUENCE. For an 8-byte IV that gives the 30 0A 04 08 form both decrypt IV parsers
     * recognise.
     */
    private static AlgorithmIdentifier getAlgorithmIdentifier_bjca(int alg) {
        String oid = null;
        boolean hasIV = false;
        if (alg == RC4) {
            oid = ID_RC4;
            hasIV = false;
        } else if (alg == RC2) {
            oid = ID_RC2;
            hasIV = true;
        } else if (alg == DESEDE) {
            oid = ID_DESEDE;
            hasIV = true;
        } else if (alg == DES) {
            oid = ID_DES;
            hasIV = true;
        } else if (alg == AES) {
            oid = ID_AES;
            hasIV = true;
        }

        DERObject sIV = null;
        if (hasIV) {
            byte[] iv = new byte[PKCS7EnvelopedData.IV_LENGTH];
            // Each call draws a fresh random 8-byte IV.
            SecureRandom ivRandom = new SecureRandom();
            ivRandom.nextBytes(iv);
            sIV = new DEROctetString(iv);
        }
        
        DERConstructedSequence cont = new DERConstructedSequence();
        cont.addObject(sIV);
        
        AlgorithmIdentifier algID = new AlgorithmIdentifier(new DERObjectIdentifier(oid),cont);
        return algID;
    }
    /**
     * Builds the content-encryption AlgorithmIdentifier. RC2, DESede and DES get a fresh
     * SecureRandom 8-byte IV as bare OCTET STRING parameters; RC4 and AES get null parameters.
     * Callers read the IV back from here, so the message and the cipher agree on it.
     */
    private static AlgorithmIdentifier getAlgorithmIdentifier(int alg) {
        String oid = null;
        boolean hasIV = false;
        if (alg == RC4) {
            oid = ID_RC4;
            hasIV = false;
        } else if (alg == RC2) {
            oid = ID_RC2;
            hasIV = true;
        } else if (alg == DESEDE) {
            oid = ID_DESEDE;
            hasIV = true;
        } else if (alg == DES) {
            oid = ID_DES;
            hasIV = true;
        } else if (alg == AES) {
            oid = ID_AES;
        }

        DERObject sIV = null;
        if (hasIV) {
            byte[] iv = new byte[PKCS7EnvelopedData.IV_LENGTH];
            SecureRandom ivRandom = new SecureRandom();
            ivRandom.nextBytes(iv);
            sIV = new DEROctetString(iv);
        }
        AlgorithmIdentifier algID = new AlgorithmIdentifier(new DERObjectIdentifier(oid),sIV);
        return algID;
    }

    /**
     * Mixes the public selectors (RC2_CBC 3, DES_CBC 2, TRIPLE_DES_CBC 1) with the internal ids
     * RC4 (10) and DESEDE (12). Every other value, DES (11) and RC2 (13) included, gives the empty
     * string.
     */
    private static String getKeyGenAlgName(int alg) {
        String name = "";
        if (alg == RC4) {
            name = "RC4";
        } else if (alg == RC2_CBC) {
            name = "RC2";
        } else if (alg == DES_CBC) {
            name = "DES";
        } else if (alg == TRIPLE_DES_CBC || alg == DESEDE) {
            name = "DESEDE";
        }

        return name;
    }

    /**
     * Looks up algmap and returns null when the OID is absent, e.g. the rsaEncryption OID gives
     * "RSA".
     */
    private static String getAlgName(String oid) {
        String name = null;
        if (algmap.containsKey(oid)) {
            name = algmap.get(oid).toString();
        }

        return name;
    }

    /**
     * Valid ids are 1 to 14. An id of 0 or above 14 throws ArrayIndexOutOfBoundsException.
     */
    private static String getAlgName(int alg) {
        String name = null;
        name = algArray[alg - 1];

        return name;
    }

    /**
     * Returns the 1-based position of the first case-insensitive match, or 0 when nothing matches;
     * a null alg throws NullPointerException.
     */
    private static int getAlgID(String alg) {
        int id = 0;
        int loop = algArray2.length;
        for (int i = 0; i < loop; i++) {
            if (alg.equalsIgnoreCase(algArray2[i])) {
                id = i + 1;
                break;
            }
        }
        return id;
    }

    /**
     * Cuts a transformation at its first slash: "AES/ECB/PKCS5Padding" gives "AES", and a name
     * without a slash, such as "DES", is returned whole.
     */
    private static String getAlgorithmFromAllName(String allName) {
        int i = allName.indexOf("/");
        String algName = i < 0 ? allName : allName.substring(0, i);
        return algName;
    }
    public static void main(String[] args) {
    	// Registers the provider so that the "BC" lookups in the encrypt and decrypt overloads can
    	// resolve.
    	Security.addProvider(new BouncyCastleProvider());
        try {

            PKCS7EnvelopedData enc = new PKCS7EnvelopedData();
            byte[] test = Base64.decode("AEm/T1R1gsfGxsPKL/PRSa3N+X+2Tfhh");

            byte[] iv = new byte[8];
            for (int i = 0; i < 8; i++) {
                // Fills the sample IV with 2, 3, up to 9. The sample values built in this method
                // are not passed to any encrypt or decrypt call.
                iv[i] = (byte) (i + 2);
            }

            String certString = "MIIFJTCCBA2gAwIBAgIKQAAAAAAAABV0ZTANBgkqhkiG9w0BAQUFADBSMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTEYMBYGA1UECwwPUHVibGljIFRydXN0IENBMRowGAYDVQQDDBFQdWJsaWMgVHJ1c3QgQ0EtMjAeFw0xMzA0MTExNjAwMDBaFw0yMzA0MTIxNTU5NTlaMFoxCzAJBgNVBAYTAkNOMRkwFwYDVQQKDBBEU1ZT6K6+5aSH6K+B5LmmMRkwFwYDVQQLDBBEU1ZT6K6+5aSH6K+B5LmmMRUwEwYDVQQDDAzorr7lpIfor4HkuaYwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAKHIFxJQVK+BIx6uIG9CHDzCQUABWIsL9td/+t6ySRDyMZqvl0ZkomS6GFfeqcPjqs0/CDnWcyq7nfK3fmMrc9/Mf76p85eUfGxFCT2DPfvdZh0vuWKrHkoyEIlK34COgdYRPZ2yX82YLS9d5KlxG5JyfW2JKJMvpW79LD01iCZNAgMBAAGjggJ3MIICczAfBgNVHSMEGDAWgBT7t9RWF1iMI33V+EIB1O13m1fr6TAMBgNVHQ8EBQMDB/gAMCsGA1UdEAQkMCKADzIwMTMwNDEyMDAwMDAwWoEPMjAyMzA0MTIyMzU5NTlaMAkGA1UdEwQCMAAwga8GA1UdHwSBpzCBpDBtoGugaaRnMGUxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMRgwFgYDVQQLDA9QdWJsaWMgVHJ1c3QgQ0ExGjAYBgNVBAMMEVB1YmxpYyBUcnVzdCBDQS0yMREwDwYDVQQDEwhjYTRjcmwyNTAzoDGgL4YtaHR0cDovL2xkYXAuYmpjYS5vcmcuY24vY3JsL3B0Y2EvY2E0Y3JsMjUuY3JsMBEGCWCGSAGG+EIBAQQEAwIA/zAqBgtghkgBZQMCATAJCgQbaHR0cDovL2JqY2Eub3JnLmNuL2JqY2EuY3J0MBQGBSpWCwcJBAtKSjEyMzQ1Njc4OTAXBghghkgBhvhEAgQLSkoxMjM0NTY3ODkwGwYIKlaGSAGBMAEEDzAxMTAwMDEwMDA0ODkzMDAaBgYqVgsHAQgEEDE1MENASkoxMjM0NTY3ODkwgbAGA1UdIASBqDCBpTA1BgkqgRwBxTiBFQEwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwNQYJKoEcAcU4gRUCMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMDUGCSqBHAHFOIEVAzAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczANBgkqhkiG9w0BAQUFAAOCAQEADjI8yTkJPNNfjPnHtK3EwHUs1OtvcQWTdCZLlvr6zRiZTScPocvTJfyOX7RaAOhaZ0DzTKjpB/se+X6WUPDmaMaU74x+9KEXK7lyiidl5niiaV5ahV2ykH890je34Q2ILAn6k5b7nKOEoEeoQ0pzthKrTZnlbdm0MNU59Lnu4ePN2F+cyfXowrGiVSw3akglFoyeJ9b317gmsEBQ7VSVLJDhkcPyH4ygzwrMIzD9+e2fYJFyjJ4C+EdyV2mtk+3nOpeGasQtYKxaqiaqpg8eJP86tIKhWBnPzIr7Z4LN96+k8kkUJyTl0pQ+9lXmBF2pja5TrHkQNmdrp7+nW+5Mcg==";
        } catch (Exception ex) {
        	ex.printStackTrace();
        } 
    }
    
    /**
     * Compares DNs as strings. Null on either side gives false; otherwise the strings are tried
     * first as they are, then with JKSDN split on commas, each part trimmed and rejoined with ",".
     * For example, "CN=a, O=b" becomes "CN=a,O=b". DN1 is never normalised, so only spaces in
     * JKSDN are tolerated.
     */
    public static boolean compereDN(String DN1, String JKSDN)
	{
		if (DN1 == null || JKSDN == null) {
			return false;
		}

		if (DN1.equals(JKSDN)) {
			return true;
		}

		// compare again with the spaces around each RDN removed
		String temp[] = JKSDN.split(",");
		String turnDN = temp[0].trim();
		for (int i = 1; i <= temp.length - 1; i++) {
			turnDN = turnDN + "," + temp[i].trim();
		}
		if (DN1.equals(turnDN)) {
			return true;
		}
		return false;
	}
    
}
