/*
 * Implements SecureService by routing each operation to one of several cryptographic back ends.
 * CNInterface handles work tied to certificates held under label strings, SecurityUtil handles SM3
 * hashing, certificate fields and enveloping, BouncyCastleProvider classes handle SM2 keys, raw
 * signatures, CMS signed data and SM2/SM4 key envelopes, and the Gaia provider handles signature
 * verification. checkCertExists loads the CERT_PRE_ID_P12 and CERT_ENCRYPT_KEY_P12 certificates
 * into the shared cnInterface, so calls naming those labels depend on it having run first. Most
 * methods wrap failures in CertificateAPIException, while the time-stamp, signing-time and
 * Gaia-based verification methods print caught exceptions and return a fallback value.
 */
package com.velberio.ca.sansec;

import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.cert.BjcaCert;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.security.Gaia;
import cn.org.bjca.gaia.assemb.util.CertificateUtil;
import cn.org.bjca.gaia.assemb.util.Pkcs7Util;

import com.owca.asn1.ASN1BitString;
import com.owca.asn1.ASN1Encodable;
import com.owca.asn1.ASN1EncodableVector;
import com.owca.asn1.ASN1GeneralizedTime;
import com.owca.asn1.ASN1InputStream;
import com.owca.asn1.ASN1Integer;
import com.owca.asn1.ASN1ObjectIdentifier;
import com.owca.asn1.ASN1OctetString;
import com.owca.asn1.ASN1Primitive;
import com.owca.asn1.ASN1Sequence;
import com.owca.asn1.ASN1SequenceParser;
import com.owca.asn1.ASN1String;
import com.owca.asn1.ASN1Set;
import com.owca.asn1.ASN1TaggedObject;
import com.owca.asn1.ASN1UTCTime;
import com.owca.asn1.DERBoolean;
import com.owca.asn1.DERNull;
import com.owca.asn1.DEROctetString;
import com.owca.asn1.DERPrintableString;
import com.owca.asn1.DERSequence;
import com.owca.asn1.DERUTF8String;
import com.owca.asn1.gm.GMObjectIdentifiers;
import com.owca.cert.jcajce.JcaCertStore;
import com.owca.cms.CMSProcessableByteArray;
import com.owca.cms.CMSSignedData;
import com.owca.cms.CMSSignedDataGenerator;
import com.owca.cms.CMSTypedData;
import com.owca.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import com.owca.crypto.engines.SM2Engine;
import com.owca.crypto.params.ECDomainParameters;
import com.owca.crypto.params.ECPrivateKeyParameters;
import com.owca.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import com.owca.jcajce.provider.asymmetric.ec.BCECPublicKey;
import com.owca.jce.provider.BouncyCastleProvider;
import com.owca.jce.spec.ECParameterSpec;
import com.owca.math.ec.ECPoint;
import com.owca.operator.ContentSigner;
import com.owca.operator.jcajce.JcaContentSignerBuilder;
import com.owca.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import com.owca.util.Store;
import com.velberio.ca.SecureService;
import com.velberio.ca.sansec.restful.CreateTsRequest;
import com.velberio.ca.sansec.util.Util;
import com.velberio.exception.CertificateAPIException;
import com.velberio.exception.InvalidArgumentException;
import com.velberio.util.SecureCommonUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.cn.sansec.define.CNInterface;
import org.cn.sansec.define.CNInterfaceimpl;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

import xjyb.cn.org.bjca.security.SecurityUtil;

/**
 * 证书相关Api
 **/
public class SansecSecureServiceImpl implements SecureService {

    /**
     * Supplies the paths and keys of the two certificates that checkCertExists loads; no other
     * method reads it.
     */
    private final SansecCertificateConfig certificateInfo;

    /**
     * checkCertExists loads certificates into this object under label strings, and later calls
     * such as p7Sign or decryptWithCert select them only by passing the same label text.
     */
    private final CNInterface cnInterface = new CNInterfaceimpl();

    /**
     * Obtained once through getInstance when the service is built; used for SM3 hashing, reading
     * certificate fields and P7 enveloping.
     */
    private final SecurityUtil bjcaInstance = SecurityUtil.getInstance();

    public static final String iv="00000000000000000000000000000000";

    /**
     * Stores the configuration only; no certificate is loaded until checkCertExists is called.
     */
    public SansecSecureServiceImpl(SansecCertificateConfig certificateConfig) {
        this.certificateInfo = certificateConfig;
    }

    /**
     * 签名认证
     *
     * @param plainData 签名数据
     * @param signData  签名信息
     * @return 验证结果
     * @throws CertificateAPIException
     */
    @Override
    public boolean validateSignature(String plainData, String signData) throws CertificateAPIException {
        // The plain text is turned into UTF-8 bytes before verification, so the signer must have
        // signed the UTF-8 form of the same string; the signature stays a string and is checked
        // against the CERT_PRE_ID_P12 certificate. Any exception, including a NullPointerException
        // for null plainData, becomes a CertificateAPIException carrying the original message and
        // cause.
        try {
            return cnInterface.verifySignWithCert(plainData.getBytes(StandardCharsets.UTF_8),
                    signData, "CERT_PRE_ID_P12");
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }


    /**
     * 签名
     *
     * @param json 签名对象
     * @return 签名请求返回
     * @throws CertificateAPIException
     */
    @Override
    public String signatureByUKey(String json) throws CertificateAPIException {
        // Returns the argument exactly as it came in; no key, certificate or back-end call is
        // involved, whatever the json holds.
        return json;
    }


    /**
     * 证书签名
     *
     * @param data 签名数据
     * @return 证书签名信息
     * @throws CertificateAPIException
     */
    @Override
    public String signatureByPreIDP12(String data) throws CertificateAPIException {
        // Passes the UTF-8 bytes of data to p7Sign with the CERT_PRE_ID_P12 label and returns its
        // string unchanged; validateSignature checks against the same label and also uses UTF-8,
        // so both sides agree on the byte form of the text.
        try {
            // 签名
            String signData = cnInterface.p7Sign(data.getBytes(StandardCharsets.UTF_8), "CERT_PRE_ID_P12");
            return signData;
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    /**
     * 用加密证书解key
     *
     * @param key 待解key
     * @return 解码后的key
     * @throws CertificateAPIException
     */
    @Override
    public byte[] decryptByEncryptP12(byte[] key) throws CertificateAPIException {
        // Hands the bytes to decryptWithCert with CERT_ENCRYPT_KEY_P12, the same label
        // encryptByEncryptKeyP12 uses to encrypt, so only data encrypted for that certificate
        // comes back here.
        try {
            byte[] resultDecry = cnInterface.decryptWithCert("CERT_ENCRYPT_KEY_P12", key);
            return resultDecry;
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }


    /**
     * 用key解密数据
     *
     * @param key
     * @param encd
     * @param iv
     * @return
     * @throws CertificateAPIException
     */
    @Override
    public byte[] decryptByKey(byte[] key, byte[] encd, byte[] iv) throws CertificateAPIException {
        // Every symmetric and MAC call in this class passes the same two code strings "2","2" to
        // cnInterface, and every symmetric call adds the flag true. Data from encryptByKey or
        // encryptByEnck therefore decrypts here with the same key and iv. Input and output are raw
        // bytes with no Base64 or text step.
        try {
            byte[] decryBytes= cnInterface.symmetryDecryptByte(key, "2","2",iv,encd,true);
            return decryBytes;
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    /**
     * 用enck解密数据
     *
     * @param enck ENCK密钥
     * @param data BASE64格式cipherdata
     * @return 解密后的数据
     * @throws CertificateAPIException
     */
    @Override
    public String decryptByEnck(byte[] enck, String data, byte[] iv) throws CertificateAPIException {
        // Base64 decoding runs before the try block, so malformed Base64 or null data escapes as
        // an unchecked exception rather than CertificateAPIException. The decrypted bytes are read
        // as UTF-8, mirroring encryptByEnck, which encodes the text as UTF-8 and Base64-encodes
        // the ciphertext.
        byte[] dataBytes = Base64.getDecoder().decode(data);
        try {
            byte[] decryBytes= cnInterface.symmetryDecryptByte(enck, "2","2",iv,dataBytes,true);
            return new String(decryBytes,StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    /**
     * 加密enck
     *
     * @param key 待加密的ENCK密钥数据
     * @return 加密后的ENCK密钥数据
     * @throws CertificateAPIException
     */
    @Override
    public byte[] encryptByEncryptKeyP12(byte[] key) throws CertificateAPIException {
        try {
            byte[] resultEncry = cnInterface.encryptWithCert( "CERT_ENCRYPT_KEY_P12",key);
            return resultEncry;
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    /**
     * 用enck加密数据
     *
     * @param enck        ENCK密钥
     * @param data        待加密数据
     * @return BASE64格式加密后的数据
     * @throws CertificateAPIException
     */
    @Override
    public String encryptByEnck(byte[] enck, String data, byte[] iv) throws CertificateAPIException {
        // The text becomes UTF-8 outside the try block, so a null data fails with
        // NullPointerException rather than CertificateAPIException. The ciphertext is returned as
        // standard Base64 for decryptByEnck to reverse.
        byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
        try {
            byte[] encryptData = cnInterface.symmetryEncryptByte(enck, "2","2",iv,dataBytes,true);
            return Base64.getEncoder().encodeToString(encryptData);
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    /**
     * 生成MAC
     *
     * @param mak  MAC密钥
     * @param data BASE64格式待生成MAC的数据
     * @return
     * @throws CertificateAPIException
     */
    @Override
    public String encryptByMak(byte[] mak,String data,byte[] iv) throws CertificateAPIException {
        try {
            // The MAC is computed over the Base64-decoded data, and the result is hex text from
            // bytesToHexString; both verifyMAC overloads turn such hex back into bytes with
            // stringToBytes before checking. Decoding happens inside the try, so bad Base64
            // surfaces as CertificateAPIException.
            byte[] calculateMAC = cnInterface.calculateMACByte(mak, "2","2",iv, Base64.getDecoder().decode(data));
            return SecureCommonUtil.bytesToHexString(calculateMAC);
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    /**
     * 校验Mac
     * @param mak
     * @param macData
     * @param iv
     * @param mac
     * @return
     */
    public boolean verifyMAC(byte[] mak,String macData,byte[] iv,String mac) {
        // Unlike the overriding verifyMAC further down, this overload reads macData as UTF-8 text
        // rather than Base64, and its parameters run key, data, iv, mac. mac is hex text converted
        // by stringToBytes. The result is whatever verifyMACByte returns, and any exception is
        // rethrown as CertificateAPIException.
        boolean validateResult;
        try {
            byte[] macBytes= SecureCommonUtil.stringToBytes(mac);
            validateResult = cnInterface.verifyMACByte(mak, "2","2", iv, macData.getBytes(StandardCharsets.UTF_8),macBytes);
            return validateResult;
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    /**
     * 用key加密数据
     *
     * @param key 密钥
     * @param encd 待加密数据
     * @return BASE64格式加密后的数据
     * @throws CertificateAPIException
     */
    @Override
    public String encryptByKey(byte[] key,String encd,byte[] iv) throws CertificateAPIException {

        // Same transformation as encryptByEnck: UTF-8 bytes in, symmetric encryption with the
        // shared "2","2" codes and the flag true, and standard Base64 out. The text conversion is
        // done before the try, so a null encd escapes as NullPointerException.
        byte[] encdData = encd.getBytes(StandardCharsets.UTF_8);
        try {
            return Base64.getEncoder()
                    .encodeToString(cnInterface.symmetryEncryptByte(key, "2","2",iv, encdData,true));
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }

    }

    /**
     * 加密会话密钥
     *
     * @param key 待加密的会话密钥数据
     * @return 加密后的会话密钥数据
     * @throws CertificateAPIException
     */
    @Override
    public byte[] encryptBySessionKeyP12(byte[] key)  {
        // Encrypts key with the certificate selected by CERT_SESSION_KEY_P12, the same label
        // getSessionPk reads the public key from.
        try {
            byte[] resultEncry = cnInterface.encryptWithCert("CERT_SESSION_KEY_P12",key);
            return resultEncry;
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    /**
     * 创建证书请求文件
     *
     * @return CSR文件的base64
     */
    @Override
    public String createCsr() {
        // Always throws UnsupportedOperationException, so no CSR ever comes from this method.
        throw new UnsupportedOperationException();
    }


    /**
     * 获取会话密钥P12的公钥
     *
     * @return 会话密钥P12的公钥
     * @throws CertificateAPIException
     */
    @Override
    public String getSessionPk() {
        try {
            // Returns the public key text that cnInterface reports for the CERT_SESSION_KEY_P12
            // certificate, in that library's own string form.
            return cnInterface.getPubKeyWithCert("CERT_SESSION_KEY_P12");
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    /**
     * Same lookup as getSessionPk but for CERT_ENCRYPT_KEY_P12, the certificate that
     * encryptByEncryptKeyP12, decryptByEncryptP12 and decryptKeyBLob also address.
     */
    @Override
    public String getEncryptPk() {
        try {
            return cnInterface.getPubKeyWithCert("CERT_ENCRYPT_KEY_P12");
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    /**
     * 初始化安全环境，加载证书。
     *
     * @return true表示加载成功
     * @throws CertificateAPIException
     */
    @Override
    public boolean checkCertExists() {
        // Either returns true or throws; there is no false path, so the result cannot signal a
        // missing certificate. A failure in any step is reported with a fixed code and message,
        // and the original exception is kept as the cause.
        try{
            // addProvider refuses a provider whose name is already installed, so the existing BC
            // entry is removed first; otherwise the new BouncyCastleProvider would be ignored. The
            // provider list is JVM-wide, so this affects every thread.
            Security.removeProvider("BC");
            Security.addProvider(new BouncyCastleProvider());
            // The signing certificate is loaded before the encryption certificate; if the first
            // load fails, the second is never attempted. These label strings must match, character
            // for character, the ones the signing, verification and decryption methods pass.
            cnInterface.initLoadCert(certificateInfo.getCertPrePath(), certificateInfo.getCertPreKey(),
                    "CERT_PRE_ID_P12");
            cnInterface.initLoadCert(certificateInfo.getCertEncryptPath(), certificateInfo.getCertEncryptKey(),
                    "CERT_ENCRYPT_KEY_P12");
           return true;
        }catch (Exception e){
            throw new CertificateAPIException("0101001004001", "证书读取失败，无法初始化！",e);
        }
    }

    /**
     * 获取加密证书信息
     *
     * @return 加密证书
     * @throws CertificateAPIException
     */
    @Override
    public String getEncryptCert() {
        try {
            // Returns the certificate held under CERT_ENCRYPT_KEY_P12 in the string form
            // getCertWithType produces.
            return  cnInterface.getCertWithType("CERT_ENCRYPT_KEY_P12");
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    /**
     * DeriveKey 派生密钥
     * @param key 封装密钥内容
     * @param transId 传输请求流水号
     * @return
     */
    @Override
    public byte[] decryptKey(byte[] key,String transId) {
        try{
            // Returns what deriveKey yields for the wrapped key bytes, the transaction serial
            // number and the fixed third argument 1; any failure becomes CertificateAPIException.
            byte[] encryptPk = cnInterface.deriveKey(key, transId, 1);
            return encryptPk;
        }catch (Exception e){
            throw new CertificateAPIException(e.getMessage(), e);
        }

    }

    /**
     * 校验Mac
     * @param iv
     * @param macData
     * @param mac
     * @return
     * @throws CertificateAPIException
     */
    @Override
    public boolean verifyMAC(byte[] key,byte[] iv, String macData,String mac) {
        // Here macData is Base64, the same input format encryptByMak takes, and mac is the hex
        // text encryptByMak returns, so a MAC made there over the same data, key and iv is what
        // this method checks. Exceptions, including bad Base64, become CertificateAPIException.
        boolean validateResult;
        try {
            byte[] macDataBytes=Base64.getDecoder().decode(macData);
            byte[] macBytes= SecureCommonUtil.stringToBytes(mac);

            validateResult = cnInterface.verifyMACByte(key, "2","2",iv, macDataBytes,macBytes);
            return validateResult;
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    /**
     *  解密EnvelopedKeyBlob
     * @param key
     * @return
     * @throws CertificateAPIException
     */
    @Override
    public byte[] decryptKeyBLob(byte[] key) throws CertificateAPIException {
        try{
            // Opens the blob through pkcs7Decrypt with the CERT_ENCRYPT_KEY_P12 certificate and
            // returns the recovered bytes; note the blob comes first and the label second here.
            byte[] resultDecry = cnInterface.pkcs7Decrypt(key, "CERT_ENCRYPT_KEY_P12");
            return  resultDecry;
        }catch (Exception e){
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    /**
     * 摘要计算
     * @param file BASE64格式文件内容
     * @return
     * @throws CertificateAPIException
     */
    @Override
    public String calcHash(String file) {
        try {
           // file is decoded from Base64 before hashing, so the digest covers the file bytes
           // rather than their Base64 text; the SM3 result is returned Base64-encoded.
           byte[] sm3s= bjcaInstance.hash_byte(Base64.getDecoder().decode(file),"SM3");
            return Base64.getEncoder().encodeToString(sm3s);
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    @Override
    public String calcHash(String file, String pubKey)  {
        try {
           // Both arguments are Base64-decoded. The public key bytes take the place of the
           // algorithm name "SM3" that the one-argument variant passes to hash_byte, and the
           // result is returned as Base64.
           byte[] bytes= bjcaInstance.hash_byte(Base64.getDecoder().decode(file),Base64.getDecoder().decode(pubKey));
            return Base64.getEncoder().encodeToString(bytes);
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    /**
     * 获取证书公钥
     * @param cert
     * @return
     * @throws CertificateAPIException
     */
    @Override
    public String getPubKey(String cert)  {
        String pubKey;
        try {
            // The certificate string goes to getCertInfo with the selector 30, and that result is
            // returned as the public key. A thrown exception and a null result both produce
            // InvalidArgumentException with the certificate text in the message, but only the
            // first keeps a cause.
            pubKey=bjcaInstance.getCertInfo(cert,30);
        } catch (Exception e) {
            throw new InvalidArgumentException("证书：【" + cert + "】非法，无法获取有效证书信息！",e);
        }
        if(pubKey ==null )
        {
            throw new InvalidArgumentException("证书：【" + cert + "】非法，无法获取有效证书信息！");
        }
        return   pubKey;
    }

    /**
     * Envelopes the UTF-8 bytes of jsonData for the certificate given in p12Cert and returns the
     * library's string. On failure the BC provider is removed and registered anew, the same reset
     * checkCertExists performs, before the error is rethrown, so the next call runs with a fresh
     * provider instance.
     */
    @Override
    public String envelopedData(String p12Cert,String jsonData) {

        try {
            String p7Envelop= bjcaInstance.encodeP7EnvelopedData(p12Cert,jsonData.getBytes(StandardCharsets.UTF_8));
            return p7Envelop;
        } catch (Exception e) {
            Security.removeProvider("BC");
            Security.addProvider(new BouncyCastleProvider());
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    @Override
    public String p10GeneratorHash(String dn, String pubKey) {
        String strBase64P10;
        try{
            // The public key arrives as Base64 and is decoded first. A new WrapCardUtil is made
            // per call and given null as its second argument, and its string is returned
            // unchanged. Any failure, including bad Base64, becomes CertificateAPIException.
            byte[] publicKey = Base64.getDecoder().decode(pubKey);
            WrapCardUtil util=new WrapCardUtil();
            strBase64P10=util.p10GeneratorHash(dn,null,publicKey);
        }catch (Exception e){
            throw new CertificateAPIException(e.getMessage(), e);
        }
        return strBase64P10;
    }

    @Override
    public String p10GeneratorString(String dn, String pubKey, String sign) {
        String strBase64P10 ;
        try{
            // Like p10GeneratorHash, but the caller's sign string is passed through unchanged to
            // p10GeneratorString_SM2ForDZHT together with the decoded key.
            byte[] publicKey = Base64.getDecoder().decode(pubKey);
            WrapCardUtil util=new WrapCardUtil();
            strBase64P10= util.p10GeneratorString_SM2ForDZHT(dn,publicKey,sign);
        }catch (Exception e){
            throw new CertificateAPIException(e.getMessage(), e);
        }
        return strBase64P10;
    }

    @Override
    public String[] getGenKeyPairs() {
        // Returns {public, private}. Element 0 is the Base64 of the raw X and Y public
        // coordinates, and element 1 is the Base64 of the PKCS#8 private key, the form
        // getSignHash, getGenPkcs7 and getDecryptPrivateKey decode with PKCS8EncodedKeySpec.
        try{
        //生成sm2密钥对
        // 公钥去掉04前缀后用base64存储
        ECGenParameterSpec sm2Spec = new ECGenParameterSpec("sm2p256v1");
        // A new BouncyCastleProvider instance is passed directly, so key generation does not
        // depend on what is registered in Security.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
        kpg.initialize(sm2Spec);
        //随机数生成器
        kpg.initialize(sm2Spec, new SecureRandom());
        KeyPair keyPair = kpg.generateKeyPair();
        PublicKey pubKey = keyPair.getPublic();
        PrivateKey priKey = keyPair.getPrivate();
        BCECPublicKey ecpub = (BCECPublicKey)pubKey;
        ECPoint publicKey1 = ecpub.getQ();
        // getEncoded(false) gives the uncompressed point: one 0x04 prefix byte, then 32 bytes of X
        // and 32 of Y, 65 bytes in total for this 256-bit curve.
        byte[] pubbytes = publicKey1.getEncoded(false);

        // Dropping the prefix leaves 64 bytes, which Base64-encode to 88 characters; an encoding
        // of any other length is stored as it is.
        if (pubbytes.length == 65) {
            pubbytes = Arrays.copyOfRange(pubbytes, 1, pubbytes.length);
        }

        String pubstr = Base64.getEncoder().encodeToString(pubbytes);
        // The private key's getEncoded returns its PKCS#8 form, which is what the KeyFactory calls
        // elsewhere in this class expect.
        String pristr = Base64.getEncoder().encodeToString(priKey.getEncoded());
        String[] genKeyPairs = new String[2];
        genKeyPairs[0]=pubstr;
        genKeyPairs[1]=pristr;
        return genKeyPairs;
        }catch (Exception e){
            throw new CertificateAPIException(e.getMessage(), e);
        }

    }

    @Override
    public String getSignHash(String privateKey, String hash) {

        try{
            // privateKey must be Base64 PKCS#8, as made by getGenKeyPairs. The decoded hash bytes
            // go to an SM2-with-SM3 Signature, which applies SM3 to whatever update receives, so
            // these bytes are hashed again during signing even when they already are a digest. The
            // signature is returned Base64-encoded in the provider's own encoding.
            byte[] makePrivateKey = Base64.getDecoder().decode(privateKey);
            KeyFactory keyFact = KeyFactory.getInstance("EC", new BouncyCastleProvider());
            PrivateKey priv = keyFact.generatePrivate(new PKCS8EncodedKeySpec(makePrivateKey));
            // The algorithm is looked up by the OID string of SM2 with SM3, and the provider
            // instance is given directly rather than by registered name.
            Signature signature = Signature.getInstance(GMObjectIdentifiers.sm2sign_with_sm3.toString(), new BouncyCastleProvider());
            signature.initSign(priv);
            signature.update(Base64.getDecoder().decode(hash));
            byte[] signatureValue = signature.sign();
            String signHash = Base64.getEncoder().encodeToString(signatureValue);
            return signHash;
        }catch (Exception e){
            throw new CertificateAPIException(e.getMessage(), e);
        }

    }

    @Override
    public String getGenPkcs7(String newP10, String cst, String privateKey) {

        try{
            // newP10's UTF-8 bytes are the signed content as given, not Base64-decoded. cst is a
            // Base64 DER X.509 certificate that is both the signer identity and the single
            // embedded certificate. The PKCS#8 key from privateKey must belong to that certificate
            // for the result to verify.
            byte[] data = newP10.getBytes(StandardCharsets.UTF_8);
            KeyFactory keyFact = KeyFactory.getInstance("EC", new BouncyCastleProvider());
            PrivateKey priv = keyFact.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
            CertificateFactory fact = CertificateFactory.getInstance("X.509", new BouncyCastleProvider());
            InputStream sbs = new ByteArrayInputStream(Base64.getDecoder().decode(cst));
            X509Certificate cerx509 = (X509Certificate) fact.generateCertificate(sbs);
            List<X509Certificate> certList = new ArrayList<>();
            certList.add(cerx509);
            Store<?> certs = new JcaCertStore(certList);
            // 使用证书自身的签名算法
            ContentSigner contentSigner = new JcaContentSignerBuilder(cerx509.getSigAlgName()).setProvider(new BouncyCastleProvider()).build(priv);
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            // Direct signature means no signed attributes are added, so the signature is computed
            // over the content itself instead of over an attribute block; the digest calculator
            // gets its own BouncyCastleProvider instance.
            gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(new BouncyCastleProvider()).build()).setDirectSignature(true).build(contentSigner, cerx509));
            gen.addCertificates(certs);
            CMSTypedData msg = new CMSProcessableByteArray(data);
            // true encapsulates the content, so the result carries the signed bytes rather than
            // being detached; it is DER-encoded and then Base64-encoded.
            CMSSignedData sigData = gen.generate(msg, true);
            return (Base64.getEncoder().encodeToString(sigData.toASN1Structure().getEncoded("DER")));
        }catch (Exception e){
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }


    /**
     * 解析加密私钥
     *
     * @param signCertPrivateKey 签名密钥
     * @param encPrivateKey      加密后私钥
     * @return
     */
    @Override
    public String getDecryptPrivateKey(String signCertPrivateKey, String encPrivateKey) {
        // Rebuilds the SM2 ciphertext of a symmetric key from its ASN.1 parts, decrypts it with
        // the signing private key, and uses the resulting SM4 key on the private-key bit string.
        // The returned Base64 is the raw SM4 output with nothing stripped. encPrivateKey is
        // decoded before the try, so bad Base64 escapes as IllegalArgumentException.
        byte[] data = Base64.getDecoder().decode(encPrivateKey);

        try (ByteArrayInputStream bis = new ByteArrayInputStream(data);
             ASN1InputStream ais = new ASN1InputStream(bis);) {

            // SM2信封密钥
            ASN1Sequence SM2EnvelopedKey = (ASN1Sequence) ais.readObject();

            // 加密的对称密钥
            ASN1Sequence symEncrptedKey = (ASN1Sequence) SM2EnvelopedKey.getObjectAt(1);
            // 0x04 is the uncompressed point prefix; SM2Engine reads the ciphertext's leading
            // point in that encoded form.
            byte[] uncompressedMarker = new byte[]{0x04};

            // ASN1Integer values are signed, so a coordinate whose top bit is set comes out of
            // toByteArray as 33 bytes with a leading 0x00, which is removed. One with leading zero
            // bytes comes out shorter and is padded; a 31-byte X gains one zero in front, reaching
            // the fixed 32 bytes the point needs.
            byte[] xBytes = ((ASN1Integer) symEncrptedKey.getObjectAt(0).toASN1Primitive()).getValue().toByteArray();
            byte[] yBytes = ((ASN1Integer) symEncrptedKey.getObjectAt(1).toASN1Primitive()).getValue().toByteArray();
            if (xBytes.length == 33) {
                xBytes = Arrays.copyOfRange(xBytes, 1, xBytes.length);
            }
            if (yBytes.length == 33) {
                yBytes = Arrays.copyOfRange(yBytes, 1, yBytes.length);
            }
            xBytes = leftPad32(xBytes);
            yBytes = leftPad32(yBytes);

            // Element 2 is the hash value and element 3 the ciphertext; they are read in that
            // order but merged the other way round.
            byte[] hash = ((ASN1OctetString) symEncrptedKey.getObjectAt(2).toASN1Primitive()).getOctets();
            byte[] cipherText = ((ASN1OctetString) symEncrptedKey.getObjectAt(3).toASN1Primitive()).getOctets();
            // The layout 04 || X || Y || ciphertext || hash is the C1C2C3 order that an SM2Engine
            // built without a mode argument decrypts. Its length is 1 + 32 + 32 + ciphertext +
            // hash, e.g. 113 bytes for a 16-byte ciphertext and a 32-byte hash.
            byte[] encSymmKey = SecureCommonUtil.byteMergerAll(uncompressedMarker, xBytes, yBytes, cipherText, hash);

            // 加密的私钥
            byte[] encPriKey = ((ASN1BitString) SM2EnvelopedKey.getObjectAt(3).toASN1Primitive()).getBytes();
            // signCertPrivateKey is Base64 PKCS#8. The key is unpacked into its scalar D and its
            // curve, generator and order, because SM2Engine works on low-level parameter objects
            // rather than JCA keys.
            byte[] makePrivateKey = Base64.getDecoder().decode(signCertPrivateKey);
            KeyFactory keyFact = KeyFactory.getInstance("EC", new BouncyCastleProvider());
            PrivateKey priv = keyFact.generatePrivate(new PKCS8EncodedKeySpec(makePrivateKey));
            BCECPrivateKey localECPrivateKey = (BCECPrivateKey)priv;
            ECParameterSpec localECParameterSpec = localECPrivateKey.getParameters();
            ECDomainParameters localECDomainParameters = new ECDomainParameters(localECParameterSpec.getCurve(), localECParameterSpec.getG(), localECParameterSpec.getN());
            ECPrivateKeyParameters localECPrivateKeyParameters = new ECPrivateKeyParameters(localECPrivateKey.getD(), localECDomainParameters);
            SM2Engine sm2Engine = new SM2Engine();
            // false selects decryption.
            sm2Engine.init(false, localECPrivateKeyParameters);
            byte[] sm4Key = sm2Engine.processBlock(encSymmKey, 0, encSymmKey.length);
            Key symKey = new SecretKeySpec(sm4Key, "SM4");
            // ECB without padding means encPriKey must be a whole number of 16-byte SM4 blocks, or
            // doFinal throws; any filler bytes the sender appended remain in the returned
            // plaintext.
            Cipher sm4Cipher = Cipher.getInstance("SM4/ECB/NOPADDING", new BouncyCastleProvider());
            sm4Cipher.init(Cipher.DECRYPT_MODE, symKey);
            byte[] plain = sm4Cipher.doFinal(encPriKey);
            return Base64.getEncoder().encodeToString(plain);
        } catch (Exception e) {
            throw new CertificateAPIException(e.getMessage(), e);
        }
    }

    private static byte[] leftPad32(byte[] b) {
        // Arrays of 32 bytes or more are returned untouched. Shorter ones are copied into the
        // right end of a zeroed 32-byte array, so a 30-byte input lands at offset 2 behind two
        // zero bytes.
        if (b.length >= 32) {
            return b;
        }
        byte[] out = new byte[32];
        System.arraycopy(b, 0, out, 32 - b.length, b.length);
        return out;
    }

    @Override
    public String getCreateTsRequest(String requestType, String hashAlgorithm, String inData) {
        // requestId is always 1. Math.random() lies in [0,1), so the cast gives 0 to 9999 and the
        // nonce ends up between 1 and 10000.
        Integer requestId = 1;
        Integer nonce = (int) (Math.random() * 10000) + 1;
        Boolean certReq = false;
        // A certificate is requested only for requestType "1"; any other value leaves certReq
        // false.
        if (requestType.equals("1")) {
            certReq = true;
        }
        String hashOid = null;
        // Only the codes "0", "3" and "4" pick a hash OID; any other code leaves hashOid null.
        if (hashAlgorithm.equals("0")) {
            hashOid = "1.2.156.10197.1.401";          //国密算法杂凑算法SM3
        } else if (hashAlgorithm.equals("3")) {
            hashOid = "1.3.14.3.2.26";            //sha-1
        } else if (hashAlgorithm.equals("4")) {
            hashOid = "2.16.840.1.101.3.4.2.1";
        }
        // The same fixed policy OID is sent with every request.
        String policyOid = "1.3.6.1.4.1.6449.2.1.1";  //默认值
        String data = null;
        try {
            // Each OID text goes through a GSS Oid, out to DER and back to a dotted string;
            // malformed OID text therefore raises GSSException here, before any ASN.1 is built.
            Oid hashOidObj = new Oid(hashOid);
            hashOidObj = new Oid(hashOidObj.getDER());
            hashOid = hashOidObj.toString();

            Oid policyOidObj = new Oid(policyOid);
            policyOidObj = new Oid(policyOidObj.getDER());
            policyOid = policyOidObj.toString();

            // Builds SEQUENCE { SEQUENCE { hash OID, NULL }, OCTET STRING of the decoded inData }.
            // The digest bytes are used as given; nothing is hashed in this method.
            ASN1EncodableVector asn1EncodableVector = new ASN1EncodableVector();
            asn1EncodableVector.add(new ASN1ObjectIdentifier(hashOid));
            asn1EncodableVector.add(new DERNull());

            ASN1EncodableVector asn1EncodableVector2 = new ASN1EncodableVector();
            asn1EncodableVector2.add(new DERSequence(asn1EncodableVector));

            byte[] dataBytes = Base64.getDecoder().decode(inData);
            asn1EncodableVector2.add(new DEROctetString(dataBytes));


            // Arguments go to CreateTsRequest in the order request id, imprint, policy OID, nonce
            // and certificate flag.
            CreateTsRequest tsRequest = new CreateTsRequest(new ASN1Integer(requestId), new DERSequence(asn1EncodableVector2), new ASN1ObjectIdentifier(policyOid),
                    new ASN1Integer(nonce), new DERBoolean(certReq));

            data = com.owca.util.encoders.Base64.toBase64String(tsRequest.getEncoded());


        } catch (IOException e) {
            // Only IOException and GSSException are caught; they are printed and null is returned.
            // Unchecked exceptions, such as IllegalArgumentException from bad Base64 in inData,
            // reach the caller.
            e.printStackTrace();
        }   catch (GSSException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public String getVerifyTsValidity(String timestampResponse, String hashAlgorithm, String signAlgorithm) {
        // Returns null for every input; no verification takes place.
        return null;
    }

    @Override
    public String[] getTsInfo(String timestampResponse) {
        List<String> list = new ArrayList<String>();
        String utctime = "";
        String tsa = "";
        byte[] data = com.owca.util.encoders.Base64.decode(timestampResponse);
        ASN1InputStream ais = new ASN1InputStream(data);
        ASN1Primitive p = null;
        try {
            // The walk goes by element type, not field name: the top sequence, each inner
            // sequence, then the explicit content of each tagged object. At that level a tagged
            // element is taken as the certificate list, a sequence as the encapsulated content,
            // and anything else is skipped.
            while ((p = ais.readObject()) != null) {
                if (p instanceof ASN1Sequence) {
                    ASN1Sequence sequence = (ASN1Sequence) p;
                    ASN1SequenceParser brTsa = sequence.parser();
                    ASN1Encodable derTsa = null;
                    while ((derTsa = brTsa.readObject()) != null) {
                        p = derTsa.toASN1Primitive();
                        if (p instanceof ASN1Sequence) {
                            ASN1Sequence sequence_1 = (ASN1Sequence) p;
                            ASN1SequenceParser brTsa_1 = sequence_1.parser();
                            ASN1Encodable derTsa_1 = null;
                            while ((derTsa_1 = brTsa_1.readObject()) != null) {
                                p = derTsa_1.toASN1Primitive();
                                if (p instanceof ASN1TaggedObject) {
                                    ASN1TaggedObject taggedObject_2 = (ASN1TaggedObject) p;
                                    // getObjectParser(0, true) reads the tagged content explicitly
                                    // and casts it to a sequence. Any other content throws
                                    // ClassCastException, which the outer catch prints, keeping
                                    // whatever had been collected so far.
                                    ASN1Sequence sequence_2 = (ASN1Sequence) taggedObject_2.getObjectParser(0, true);
                                    ASN1SequenceParser brTsa_2 = sequence_2.parser();
                                    ASN1Encodable derTsa_2 = null;
                                    while ((derTsa_2 = brTsa_2.readObject()) != null) {
                                        p = derTsa_2.toASN1Primitive();
                                        if (p instanceof ASN1TaggedObject) {
                                            ASN1TaggedObject taggedObject_3 = (ASN1TaggedObject) p;
                                            // For the certificate list this opens the first
                                            // certificate; its sequence members, and in turn their
                                            // sequence members, are visited, and only sets met at
                                            // that depth are mined for attribute pairs.
                                            ASN1Sequence sequence_3 = (ASN1Sequence) taggedObject_3.getObjectParser(0, true);
                                            ASN1SequenceParser brTsa_3 = sequence_3.parser();
                                            ASN1Encodable derTsa_3 = null;
                                            while ((derTsa_3 = brTsa_3.readObject()) != null) {
                                                p = derTsa_3.toASN1Primitive();
                                                if (p instanceof ASN1Sequence) {
                                                    ASN1Sequence sequence_4 = (ASN1Sequence) p;
                                                    ASN1SequenceParser brTsa_4 = sequence_4.parser();
                                                    ASN1Encodable derTsa_4 = null;
                                                    while ((derTsa_4 = brTsa_4.readObject()) != null) {
                                                        p = derTsa_4.toASN1Primitive();
                                                        if (p instanceof ASN1Sequence) {
                                                            ASN1Sequence sequence_5 = (ASN1Sequence) p;
                                                            ASN1SequenceParser brTsa_5 = sequence_5.parser();
                                                            ASN1Encodable derTsa_5 = null;
                                                            while ((derTsa_5 = brTsa_5.readObject()) != null) {
                                                                p = derTsa_5.toASN1Primitive();
                                                                if (p instanceof ASN1Set) {
                                                                    ASN1Set set_1 = (ASN1Set) p;
                                                                    // Only the first type-and-value pair of each set is
                                                                    // read, so a multi-valued name part adds just its
                                                                    // first pair. The OID is added before the value,
                                                                    // keeping the list in OID, value order.
                                                                    ASN1Sequence sequence_6 = (ASN1Sequence) set_1.getObjectAt(0);

                                                                    ASN1SequenceParser brTsa_6 = sequence_6.parser();
                                                                    ASN1Encodable derTsa_6 = null;
                                                                    while ((derTsa_6 = brTsa_6.readObject()) != null) {
                                                                        p = derTsa_6.toASN1Primitive();
                                                                        if (p instanceof ASN1ObjectIdentifier) {
                                                                            ASN1ObjectIdentifier value = (ASN1ObjectIdentifier) p;
                                                                            list.add(value.getId());
                                                                        }
                                                                        if (p instanceof DERUTF8String) {
                                                                            DERUTF8String value = (DERUTF8String) p;
                                                                            list.add(value.getString());
                                                                        }
                                                                        if (p instanceof DERPrintableString) {
                                                                            DERPrintableString value = (DERPrintableString) p;
                                                                            list.add(value.getString());
                                                                        }
                                                                        // DERUTF8String and DERPrintableString are
                                                                        // ASN1String types too, so they are excluded here to
                                                                        // avoid adding a value twice; other string types
                                                                        // such as IA5String enter through this branch.
                                                                        if (p instanceof ASN1String && !(p instanceof DERUTF8String) && !(p instanceof DERPrintableString)) {
                                                                            list.add(((ASN1String) p).getString());
                                                                        }

                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // p still holds the last primitive seen inside the
                                                        // element just handled. When that was a
                                                        // GeneralizedTime, as in a validity period, every
                                                        // pair gathered so far is dropped, leaving only
                                                        // names after it in X.509 order, the subject. A
                                                        // UTCTime validity clears nothing; issuer and
                                                        // subject pairs both remain, and subject values win
                                                        // in the map.
                                                        if (p instanceof ASN1GeneralizedTime) {
                                                            list.clear();
                                                        }


                                                    }
                                                }
                                            }
                                        } else if (p instanceof ASN1Sequence) {
                                            // For the encapsulated content, the tagged element
                                            // holds an OCTET STRING whose bytes are DER in their
                                            // own right, so a second ASN1InputStream parses them
                                            // to reach the token info sequence.
                                            ASN1Sequence sequence_3 = (ASN1Sequence) p;
                                            ASN1SequenceParser brTsa_3 = sequence_3.parser();
                                            ASN1Encodable derTsa_3 = null;
                                            while ((derTsa_3 = brTsa_3.readObject()) != null) {
                                                p = derTsa_3.toASN1Primitive();
                                                if (p instanceof ASN1TaggedObject) {
                                                    ASN1TaggedObject taggedObject_3 = (ASN1TaggedObject) p;
                                                    ASN1OctetString octetString = (ASN1OctetString) taggedObject_3.getObjectParser(0, true);
                                                    ASN1InputStream sequence_4_inputstream = new ASN1InputStream(octetString.getOctetStream());
                                                    p = sequence_4_inputstream.readObject();
                                                    sequence_4_inputstream.close();
                                                    ASN1Sequence sequence_4 = (ASN1Sequence) p;
                                                    ASN1SequenceParser brTsa_4 = sequence_4.parser();
                                                    ASN1Encodable derTsa_4 = null;
                                                    while ((derTsa_4 = brTsa_4.readObject()) != null) {
                                                        p = derTsa_4.toASN1Primitive();
                                                        // Each GeneralizedTime in the token info overwrites
                                                        // utctime, so the last one wins; only its leading
                                                        // digits and fraction are used below.
                                                        if (p instanceof ASN1GeneralizedTime) {
                                                            utctime = ((ASN1GeneralizedTime) p).getTime();
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps 14 digits for yyyyMMddHHmmss, plus the dot and three fraction digits when index 14
        // is a dot; longer fractions and zone text are cut off. If no time was found, utctime is
        // still empty, and substring throws StringIndexOutOfBoundsException to the caller because
        // this part is outside the try.
        boolean hasFraction = utctime.length() > 14 && utctime.charAt(14) == '.';
        utctime = utctime.substring(0, hasFraction ? 18 : 14);
        String stringDate = utctime;


        // Parsing and formatting both use the JVM default time zone, so the clock digits carry
        // through unchanged and the original zone is not applied. A parse failure is only printed.
        SimpleDateFormat sdf = new SimpleDateFormat(hasFraction ? "yyyyMMddHHmmss.SSS" : "yyyyMMddHHmmss");
        Date date = null;
        try {
            date = sdf.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        HashMap<String, String> hm = new HashMap<String, String>();
        // The list alternates OID and value, so it is read two entries at a time; a repeated OID
        // keeps its last value.
        for (int i = 0; i < list.size(); i += 2) {
            hm.put(list.get(i), list.get(i + 1));
        }
        // A missing common name yields the literal "error" rather than null.
        String str1 = hm.get("2.5.4.3");
        String str2 = sdf.format(date);
        if (str1 == null) {
            str1 = "error";
        }
        String[] result = {str1, str2};
        return result;
    }

    @Override
    public String getTsDetail(String timestampResponse, String itemNumber) {
        // Walks the same kind of Base64 time-stamp response as getTsInfo and returns one field
        // chosen by itemNumber, an index into the twelve-entry list built at the end.
        List<String> list = new ArrayList<String>();
        List<String> list1 = new ArrayList<String>();

        String cer = null;
        String utctime=null;
        byte[] data = com.owca.util.encoders.Base64.decode(timestampResponse);
        ASN1InputStream ais = new ASN1InputStream(data);
        ASN1Primitive p = null;
        try {
            // Unlike getTsInfo, the sequence branch (encapsulated content) is tested before the
            // tagged branch (certificate list); the two branches fill utctime and the certificate
            // fields independently.
            while ((p = ais.readObject()) != null) {
                if (p instanceof ASN1Sequence) {
                    ASN1Sequence sequence = (ASN1Sequence) p;
                    ASN1SequenceParser brTsa = sequence.parser();
                    ASN1Encodable derTsa = null;
                    while ((derTsa = brTsa.readObject()) != null) {
                        p = derTsa.toASN1Primitive();
                        if (p instanceof ASN1Sequence) {
                            ASN1Sequence sequence_1 = (ASN1Sequence) p;
                            ASN1SequenceParser brTsa_1 = sequence_1.parser();
                            ASN1Encodable derTsa_1 = null;
                            while ((derTsa_1 = brTsa_1.readObject()) != null) {
                                p = derTsa_1.toASN1Primitive();
                                if (p instanceof ASN1TaggedObject) {
                                    ASN1TaggedObject taggedObject_2 = (ASN1TaggedObject) p;
                                    ASN1Sequence sequence_2 = (ASN1Sequence) taggedObject_2.getObjectParser(0, true);
                                    ASN1SequenceParser brTsa_2 = sequence_2.parser();
                                    ASN1Encodable derTsa_2 = null;
                                    while ((derTsa_2 = brTsa_2.readObject()) != null) {
                                        p = derTsa_2.toASN1Primitive();
                                        if (p instanceof ASN1Sequence) {
                                            ASN1Sequence sequence_3 = (ASN1Sequence) p;
                                            ASN1SequenceParser brTsa_3 = sequence_3.parser();
                                            ASN1Encodable derTsa_3 = null;
                                            while ((derTsa_3 = brTsa_3.readObject()) != null) {
                                                p = derTsa_3.toASN1Primitive();
                                                if (p instanceof ASN1TaggedObject) {
                                                    ASN1TaggedObject taggedObject_3 = (ASN1TaggedObject) p;
                                                    // The encapsulated OCTET STRING holds its own DER,
                                                    // so a second ASN1InputStream parses it; the last
                                                    // GeneralizedTime among its members becomes utctime.
                                                    ASN1OctetString octetString = (ASN1OctetString) taggedObject_3.getObjectParser(0, true);
                                                    ASN1InputStream sequence_4_inputstream = new ASN1InputStream(octetString.getOctetStream());
                                                    p = sequence_4_inputstream.readObject();
                                                    sequence_4_inputstream.close();
                                                    ASN1Sequence sequence_4 = (ASN1Sequence) p;
                                                    ASN1SequenceParser brTsa_4 = sequence_4.parser();
                                                    ASN1Encodable derTsa_4 = null;
                                                    while ((derTsa_4 = brTsa_4.readObject()) != null) {
                                                        p = derTsa_4.toASN1Primitive();
                                                        if (p instanceof ASN1GeneralizedTime) {
                                                            utctime = ((ASN1GeneralizedTime) p).getTime();
                                                        }
                                                    }
                                                }
                                            }

                                        } else if (p instanceof ASN1TaggedObject) {
                                            // The first certificate is re-encoded and kept as
                                            // Base64 in cer, which item 3 returns; the tagged
                                            // object is then read again to walk that certificate's
                                            // name attributes.
                                            ASN1TaggedObject certTaggedObject = (ASN1TaggedObject) p;
                                            ASN1Sequence certSequence = (ASN1Sequence) certTaggedObject.getObjectParser(0, true);
                                            cer = Base64.getEncoder().encodeToString(certSequence.getEncoded());

                                            ASN1Sequence sequence_3 = (ASN1Sequence) certTaggedObject.getObjectParser(0, true);
                                            ASN1SequenceParser brTsa_3 = sequence_3.parser();
                                            ASN1Encodable derTsa_3 = null;
                                            while ((derTsa_3 = brTsa_3.readObject()) != null) {
                                                p = derTsa_3.toASN1Primitive();
                                                if (p instanceof ASN1Sequence) {
                                                    ASN1Sequence sequence_4 = (ASN1Sequence) p;
                                                    ASN1SequenceParser brTsa_4 = sequence_4.parser();
                                                    ASN1Encodable derTsa_4 = null;
                                                    while ((derTsa_4 = brTsa_4.readObject()) != null) {
                                                        p = derTsa_4.toASN1Primitive();
                                                        if (p instanceof ASN1Sequence) {
                                                            ASN1Sequence sequence_5 = (ASN1Sequence) p;
                                                            ASN1SequenceParser brTsa_5 = sequence_5.parser();
                                                            ASN1Encodable derTsa_5 = null;
                                                            while ((derTsa_5 = brTsa_5.readObject()) != null) {
                                                                p = derTsa_5.toASN1Primitive();
                                                                if (p instanceof ASN1Set) {
                                                                    ASN1Set set_1 = (ASN1Set) p;
                                                                    // As in getTsInfo, the first pair of each name set
                                                                    // is added as an OID followed by its value.
                                                                    ASN1Sequence sequence_6 = (ASN1Sequence) set_1.getObjectAt(0);

                                                                    ASN1SequenceParser brTsa_6 = sequence_6.parser();
                                                                    ASN1Encodable derTsa_6 = null;
                                                                    while ((derTsa_6 = brTsa_6.readObject()) != null) {
                                                                        p = derTsa_6.toASN1Primitive();
                                                                        if (p instanceof ASN1ObjectIdentifier) {
                                                                            ASN1ObjectIdentifier value = (ASN1ObjectIdentifier) p;
                                                                            list.add(value.getId());
                                                                        }
                                                                        if (p instanceof DERUTF8String) {
                                                                            DERUTF8String value = (DERUTF8String) p;
                                                                            list.add(value.getString());
                                                                        }
                                                                        if (p instanceof DERPrintableString) {
                                                                            DERPrintableString value = (DERPrintableString) p;
                                                                            list.add(value.getString());
                                                                        }
                                                                        if (p instanceof ASN1String && !(p instanceof DERUTF8String) && !(p instanceof DERPrintableString)) {
                                                                            list.add(((ASN1String) p).getString());
                                                                        }

                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Once an element of the certificate body leaves a
                                                        // time in p, which is the validity period, reading
                                                        // stops. Only attributes before it, the issuer name
                                                        // in X.509 order, are collected, and the subject is
                                                        // never read; no clearing happens here.
                                                        if (p instanceof ASN1GeneralizedTime || p instanceof ASN1UTCTime) {
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same trimming as getTsInfo. Here utctime starts as null, so when no time was found, the
        // length call throws NullPointerException to the caller.
        boolean hasFraction = utctime.length() > 14 && utctime.charAt(14) == '.';
        utctime=utctime.substring(0, hasFraction ? 18 : 14);
        String stringDate=utctime;


        // Parsed and reformatted in the default time zone, giving yyyy-MM-dd HH:mm:ss.SSS text
        // with the same clock digits.
        SimpleDateFormat sdf = new SimpleDateFormat(hasFraction ? "yyyyMMddHHmmss.SSS" : "yyyyMMddHHmmss");
        Date date = null;
        try {
            date = sdf.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        HashMap<String, String> hm = new HashMap<String, String>();
        for (int i = 0; i < list.size(); i += 2) {
            hm.put(list.get(i), list.get(i + 1));
        }
        list1.add(sdf.format(date));
        list1.add(hm.get("2.5.4.3"));
        list1.add("");
        list1.add(cer);
        list1.add("");
        list1.add("");
        list1.add("");
        list1.add("");
        list1.add(hm.get("2.5.4.6"));
        list1.add(hm.get("2.5.4.11"));
        list1.add(hm.get("2.5.4.7"));
        list1.add(hm.get("1.2.840.113549.1.9.1"));
        String itemValue=null;
        // A null or empty entry gives "error", so items 2 and 4 to 7 always answer "error";
        // itemNumber "3" returns the certificate. Non-numeric input throws NumberFormatException,
        // and an index outside 0 to 11 throws IndexOutOfBoundsException.
        if(list1.get(Integer.parseInt(itemNumber))==null||list1.get(Integer.parseInt(itemNumber)).equals("")){
            itemValue="error";
        }else {
            itemValue=list1.get(Integer.parseInt(itemNumber));
        }
        return itemValue;
    }

    @Override
    public boolean hashSignVerify(String reqDocHash, String signValue) {
        // Verifies a PKCS#7 signature over a precomputed digest, with both arguments given as
        // Base64. The Gaia provider is initialised and opened on each call, and
        // verifyPkcs7SignDigest decides. A non-null result means success; a null result or any
        // exception, which is printed, gives false.
        boolean ret = false;
        byte[] hashSignVerify;

        try {

            GaiaProvider provider = null;
            Gaia sec = Gaia.getInstance();
            sec.initProvider("BJCAJE");
            provider = sec.openProvider("BJCAJE");
            Pkcs7Util pkcs7Util = new Pkcs7Util(provider);
            byte[] sign = Base64.getDecoder().decode(signValue);
            byte[] hash = Base64.getDecoder().decode(reqDocHash);
            hashSignVerify = pkcs7Util.verifyPkcs7SignDigest(sign, hash);

            if (hashSignVerify == null) {
                return ret;
            }

        } catch (PkiException e) {
                e.printStackTrace();
                return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }
        ret = true;
        return ret;
    }

    @Override
    public boolean hashSignVerifyP1(String serviceCode, String reqDocHash, String signValue, String signCert) {
        // Verifies a raw signature over a precomputed digest with the public key of signCert, a
        // Base64 certificate. The provider's boolean is returned, and exceptions are printed and
        // give false.
        boolean ret = false;
        boolean signVerify;
        try {

            Util util = new Util();
            GaiaProvider provider = null;
            Gaia sec = Gaia.getInstance();
            sec.initProvider("BJCAJE");
            provider = sec.openProvider("BJCAJE");

            BjcaCert cert = CertificateUtil.createCert(Base64.getDecoder().decode(signCert));
            byte[] publicKey = (cert.getPublicKeyData());

            // The same public key bytes feed both the SM3 parameters of the SM3WithSM2 policy and
            // the verification key.
            SM3Param sm3Param = new SM3Param(publicKey);
            AlgPolicy signPolicy = new AlgPolicy("SM3WithSM2", sm3Param);
            BjcaKey bjcaKey = new BjcaKey("SM2_Public", publicKey);

            // serviceCode "1" converts signValue with SM2SignHardToSoft before verifying; any
            // other code treats signValue as Base64 signature bytes.
            if (serviceCode.equals("1")) {
                signVerify = provider.verifySignHashedData(signPolicy, Base64.getDecoder().decode(reqDocHash),
                        util.SM2SignHardToSoft(signValue), bjcaKey);
            } else {
                signVerify = provider.verifySignHashedData(signPolicy, Base64.getDecoder().decode(reqDocHash),
                        Base64.getDecoder().decode(signValue), bjcaKey);
            }
            ret = signVerify;

        } catch (PkiException e) {
                e.printStackTrace();
                return ret;
            } catch (Exception e) {
                e.printStackTrace();
                return ret;

        }
        return ret;
    }

    @Override
    public boolean signVerify(String reqDoc, String signValue) {
        // Same as hashSignVerify, but verifyPkcs7Sign receives the original content,
        // Base64-decoded from reqDoc, instead of a digest; success is any non-null result with no
        // exception.
        boolean ret = false;
        byte[] signVerify;

        try {
            GaiaProvider provider = null;
            Gaia sec = Gaia.getInstance();
            sec.initProvider("BJCAJE");
            provider = sec.openProvider("BJCAJE");

            Pkcs7Util pkcs7Util = new Pkcs7Util(provider);
            byte[] sign = Base64.getDecoder().decode(signValue);
            byte[] value = Base64.getDecoder().decode(reqDoc);
            signVerify = pkcs7Util.verifyPkcs7Sign(sign, value);
            if (signVerify == null) {
                return ret;
            }

        } catch (PkiException e) {

                e.printStackTrace();
                return ret;

        } catch (Exception e) {
                e.printStackTrace();
                return ret;
        }
        ret = true;
        return ret;
    }

    @Override
    public boolean signVerifyP1(String serviceCode, String reqDoc, String signValue, String signCert) {
        // Like hashSignVerifyP1, but the full decoded reqDoc, rather than a digest, goes to
        // verifySignData.
        boolean ret = false;
        boolean signVerify;
        try {

            Util util = new Util();
            GaiaProvider provider = null;
            Gaia sec = Gaia.getInstance();
            sec.initProvider("BJCAJE");
            provider = sec.openProvider("BJCAJE");

            BjcaCert cert = CertificateUtil.createCert(Base64.getDecoder().decode(signCert));
            byte[] publicKey = (cert.getPublicKeyData());

            byte[] ori = Base64.getDecoder().decode(reqDoc);

            SM3Param sm3Param = new SM3Param(publicKey);
            AlgPolicy signPolicy = new AlgPolicy("SM3WithSM2", sm3Param);
            BjcaKey bjcaKey = new BjcaKey("SM2_Public", publicKey);

            // serviceCode "1" routes signValue through SM2SignHardToSoft, as in the digest
            // variant; other codes decode it as Base64.
            if (serviceCode.equals("1")) {
                signVerify = provider.verifySignData(signPolicy, ori, util.SM2SignHardToSoft(signValue), bjcaKey);
            } else {
                signVerify = provider.verifySignData(signPolicy, ori, Base64.getDecoder().decode(signValue), bjcaKey);
            }
            ret = signVerify;

        } catch (PkiException e) {
                e.printStackTrace();
                return ret;
            } catch (Exception e) {
                e.printStackTrace();
                return ret;

        }
        return ret;
    }

    @Override
    public String getSignTime(String signTime) {
        // Pulls a signing time out of a Base64 signed structure and returns it as yyyy-MM-dd
        // HH:mm:ss text, or the fixed failure message when any step fails.
        List<String> list = new ArrayList<String>();
        String cer = null;
        byte[] data = com.owca.util.encoders.Base64.decode(signTime);
        ASN1InputStream ais = new ASN1InputStream(data);
        ASN1Primitive p = null;
        try {
            // The walk alternates between tagged objects, read explicitly as sequences, and sets,
            // of which only the first member is taken, skipping other element types at each level.
            // It reaches sequence_8, whose last element is expected to be a set holding the time.
            while ((p = ais.readObject()) != null) {
                if (p instanceof ASN1Sequence) {
                    ASN1Sequence sequence = (ASN1Sequence) p;
                    ASN1SequenceParser brTsa = sequence.parser();
                    ASN1Encodable derTsa = null;
                    while ((derTsa = brTsa.readObject()) != null) {
                        p = derTsa.toASN1Primitive();
                        if (p instanceof ASN1TaggedObject) {
                            ASN1TaggedObject taggedObject_1 = (ASN1TaggedObject) p;
                            ASN1Sequence sequence_1 = (ASN1Sequence) taggedObject_1.getObjectParser(0, true);
                            ASN1SequenceParser brTsa_1 = sequence_1.parser();
                            ASN1Encodable derTsa_1 = null;
                            while ((derTsa_1 = brTsa_1.readObject()) != null) {
                                p = derTsa_1.toASN1Primitive();
                                if (p instanceof ASN1Set) {
                                    ASN1Set set = (ASN1Set) p;
                                    ASN1Sequence sequence_2 = (ASN1Sequence) set.getObjectAt(0);
                                    ASN1SequenceParser brTsa_2 = sequence_2.parser();
                                    ASN1Encodable derTsa_2 = null;
                                    while ((derTsa_2 = brTsa_2.readObject()) != null) {
                                        p = derTsa_2.toASN1Primitive();
                                        if (p instanceof ASN1TaggedObject) {
                                            ASN1TaggedObject taggedObject_2 = (ASN1TaggedObject) p;
                                            ASN1Sequence sequence_3 = (ASN1Sequence) taggedObject_2.getObjectParser(0, true);
                                            ASN1SequenceParser brTsa_3 = sequence_3.parser();
                                            ASN1Encodable derTsa_3 = null;
                                            while ((derTsa_3 = brTsa_3.readObject()) != null) {
                                                p = derTsa_3.toASN1Primitive();
                                                if (p instanceof ASN1Set) {
                                                    ASN1Set set_2 = (ASN1Set) p;
                                                    ASN1Sequence sequence_4 = (ASN1Sequence) set_2.getObjectAt(0);
                                                    ASN1SequenceParser brTsa_4 = sequence_4.parser();
                                                    ASN1Encodable derTsa_4 = null;
                                                    while ((derTsa_4 = brTsa_4.readObject()) != null) {
                                                        p = derTsa_4.toASN1Primitive();
                                                        if (p instanceof ASN1TaggedObject) {
                                                            ASN1TaggedObject taggedObject_4 = (ASN1TaggedObject) p;
                                                            ASN1Sequence sequence_5 = (ASN1Sequence) taggedObject_4.getObjectParser(0, true);
                                                            ASN1SequenceParser brTsa_5 = sequence_5.parser();
                                                            ASN1Encodable derTsa_5 = null;
                                                            while ((derTsa_5 = brTsa_5.readObject()) != null) {
                                                                p = derTsa_5.toASN1Primitive();
                                                                if (p instanceof ASN1Set) {
                                                                    ASN1Set set_3 = (ASN1Set) p;
                                                                    ASN1Sequence sequence_6 = (ASN1Sequence) set_3.getObjectAt(0);
                                                                    ASN1SequenceParser brTsa_6 = sequence_6.parser();
                                                                    ASN1Encodable derTsa_6 = null;
                                                                    while ((derTsa_6 = brTsa_6.readObject()) != null) {
                                                                        p = derTsa_6.toASN1Primitive();
                                                                        if (p instanceof ASN1TaggedObject) {
                                                                            ASN1TaggedObject taggedObject_6 = (ASN1TaggedObject) p;
                                                                            ASN1Sequence sequence_7 = (ASN1Sequence) taggedObject_6.getObjectParser(0, true);
                                                                            ASN1SequenceParser brTsa_7 = sequence_7.parser();
                                                                            ASN1Encodable derTsa_7 = null;
                                                                            while ((derTsa_7 = brTsa_7.readObject()) != null) {
                                                                                p = derTsa_7.toASN1Primitive();
                                                                                if (p instanceof ASN1Sequence) {
                                                                                    ASN1Sequence sequence_8 = (ASN1Sequence) p;
                                                                                    ASN1SequenceParser brTsa_8 = sequence_8.parser();
                                                                                    ASN1Encodable derTsa_8 = null;
                                                                                    while ((derTsa_8 = brTsa_8.readObject()) != null) {
                                                                                        p = derTsa_8.toASN1Primitive();
                                                                                        // 取该序列的最后一个元素
                                                                                        ASN1SequenceParser brTsa_9 = sequence_8.parser();
                                                                                        // For each element of sequence_8, a fresh parser
                                                                                        // re-reads the whole sequence to reach its last
                                                                                        // element. That element is therefore added once per
                                                                                        // element of sequence_8, and the duplicates do no
                                                                                        // harm because only the last matching entry is kept
                                                                                        // below.
                                                                                        ASN1Encodable derTsa_9 = null;
                                                                                        while ((derTsa_9 = brTsa_9.readObject()) != null) {
                                                                                            p = derTsa_9.toASN1Primitive();
                                                                                        }
                                                                                        // Only a set is recorded, and as its toString text
                                                                                        // rather than a decoded value.
                                                                                        if (p instanceof ASN1Set) {
                                                                                            ASN1Set setII = (ASN1Set) p;
                                                                                            list.add(setII.toString());
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Keeps the last entry exactly 15 characters long: a set holding one UTCTime prints as
            // the 13-character time text inside square brackets.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).length() == 15) {
                    cer = list.get(i);
                }
            }
            // substring(1, 13) drops the opening bracket and the trailing Z and bracket, leaving
            // 12 digits in yyMMddHHmmss order. If nothing matched, cer is null here and the
            // NullPointerException lands in the catch below.
            cer = cer.substring(1, 13);
            String stringDate = cer;

            // SimpleDateFormat places the two-digit year in a century window around the current
            // date, and both parse and format use the default time zone. A parse failure is
            // printed and leaves date null, and formatting it then fails into the same catch.
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
            Date date = null;
            try {
                date = sdf.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            cer = sdf.format(date);
        } catch (Exception e) {
            // Any failure along the way returns this fixed message instead of a date, so callers
            // must compare against it to detect errors.
            e.printStackTrace();
            cer = "解析签名值失败!";
        }
        return cer;
    }
}
