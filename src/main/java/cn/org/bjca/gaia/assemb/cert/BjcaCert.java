/*
 * Wraps one parsed X.509 certificate and exposes its fields, extensions and a signature check
 * against an issuer certificate. The byte and stream constructors first turn the input into
 * binary: Base64 text is decoded, PEM text has its markers stripped and is then decoded, and
 * anything else is passed through as DER. initCert then decodes that binary as an ASN.1 sequence
 * into the Certificate held in the cert field, which every getter reads. Extension lookups share
 * the extensions field: getExtensionByteData fills it and getExtensionCritical reads it, so they
 * must run in that order. validateCert chooses hash and signature policies from the signature OID
 * and has a provider verify the TBSCertificate hash with the issuer's key.
 */
package cn.org.bjca.gaia.assemb.cert;

import cn.org.bjca.gaia.asn1.ASN1Encodable;
import cn.org.bjca.gaia.asn1.ASN1InputStream;
import cn.org.bjca.gaia.asn1.ASN1Integer;
import cn.org.bjca.gaia.asn1.ASN1ObjectIdentifier;
import cn.org.bjca.gaia.asn1.ASN1Sequence;
import cn.org.bjca.gaia.asn1.DERBitString;
import cn.org.bjca.gaia.asn1.gm.GMObjectIdentifiers;
import cn.org.bjca.gaia.asn1.pkcs.PKCSObjectIdentifiers;
import cn.org.bjca.gaia.asn1.x500.X500Name;
import cn.org.bjca.gaia.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.gaia.asn1.x509.Certificate;
import cn.org.bjca.gaia.asn1.x509.Extensions;
import cn.org.bjca.gaia.asn1.x509.SubjectPublicKeyInfo;
import cn.org.bjca.gaia.asn1.x509.TBSCertificate;
import cn.org.bjca.gaia.asn1.x509.Time;
import cn.org.bjca.gaia.asn1.x509.X509Name;
import cn.org.bjca.gaia.asn1.x9.X9ObjectIdentifiers;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.extension.Extension;
import cn.org.bjca.gaia.assemb.extension.SelfDefExtension;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.util.Base64Util;
import cn.org.bjca.gaia.assemb.util.KeyPairUtil;
import cn.org.bjca.gaia.util.encoders.Base64;
import cn.org.bjca.gaia.util.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Date;

public class BjcaCert
{

    /**
     * Normalizes the bytes to binary with parseCertData, then decodes them into cert; any failure
     * surfaces as PkiException 11006001.
     */
    public BjcaCert(byte[] certData) throws PkiException
    {
        byte[] binCert = parseCertData(certData);
        initCert(binCert);
    }

    /**
     * Reads the whole stream in 4096-byte chunks before parsing. The stream is closed in the
     * finally block even on failure, and a failing close is only printed. A read error throws
     * before initCert is reached.
     */
    public BjcaCert(InputStream in) throws PkiException
    {
         byte[] certData = null;
         byte[] binCert = null;
         
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] temp = new byte[4096];
            int i;
            while ((i = in.read(temp)) != -1)
            {
                bos.write(temp, 0, i);
            }
            certData = bos.toByteArray();
            binCert = parseCertData(certData);
        }
        catch (IOException ex)
        {
            throw new PkiException("11006001",
                    "解析证书时初始化证书失败", ex);
        }
        finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        initCert(binCert);
    }

    /**
     * The PEM markers are compared as bytes from the platform default charset; the header is 27
     * bytes long and the footer 25.
     */
    private final String CERT_HEAD = "-----BEGIN CERTIFICATE-----";
    private final String CERT_END = "-----END CERTIFICATE-----";
    /**
     * Set only by the constructors; every accessor dereferences it.
     */
    private Certificate cert = null;
    /**
     * Holds the extensions from the latest getExtensionByteData call so that getExtensionCritical
     * can reuse them.
     */
    private Extensions extensions = null;

    // 对数据做判断，是base64或PEM格式就取出二进制，否则视为原始DER数据直接返回
    private byte[] parseCertData(byte[] certData) throws PkiException
    {
        try
        {
            // The first 27 bytes are copied before any format test. Input shorter than the header,
            // including short DER, makes arraycopy throw, which becomes PkiException 11006001.
            byte[] tempHead = new byte[CERT_HEAD.length()];
            System.arraycopy(certData, 0, tempHead, 0, tempHead.length);
            // The Base64 test runs before the PEM test, so input that Base64Util accepts never
            // reaches the marker stripping.
            if (Base64Util.isBase64Encode(certData))
            {
                certData = Base64Util.convertBase64(certData);
                certData = Base64.decode(certData);
            }
            else if (Arrays.equals(tempHead, CERT_HEAD.getBytes()))
            {
                // 这是取出了header部分
                int length = certData.length;
                // Drops the 27 header bytes from the front of the input.
                byte[] withoutHead = new byte[length - CERT_HEAD.length()];
                System.arraycopy(certData, CERT_HEAD.length(), withoutHead, 0,
                        withoutHead.length);
                // Cuts the 25 footer bytes plus one more from the end, so exactly one byte may
                // follow the footer. For a 1000-byte input, withoutHead is 973 bytes and
                // withoutEnd is 947.
                byte[] withoutEnd = new byte[withoutHead.length
                        - (CERT_END.length() + 1)];
                System.arraycopy(withoutHead, 0, withoutEnd, 0,
                        withoutEnd.length);
                byte[] withoutEnter = Base64Util.convertBase64(withoutEnd);
                return Base64.decode(withoutEnter);
            }
        }
        catch (Exception ex)
        {
            throw new PkiException("11006001",
                    "解析证书时初始化证书失败", ex);
        }
        // Returns the decoded bytes from the Base64 branch, or the untouched input when neither
        // format matched.
        return certData;
    }
    
    private void initCert(byte[] certData) throws PkiException
    {
        try
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(certData);
            ASN1InputStream dis = new ASN1InputStream(bis);
            // Only the first ASN.1 object is read. If it is not a sequence, the cast fails and the
            // failure is wrapped like any other decoding error.
            ASN1Sequence seq = (ASN1Sequence) dis.readObject();
            cert = Certificate.getInstance(seq);
        }
        catch (Exception ex)
        {
            throw new PkiException("11006001",
                    "11006001", ex);
        }
    }
    
    /**
     * Stores the given structure without parsing or copying it.
     */
    public BjcaCert(Certificate x509CertStructure)
    {
        cert = x509CertStructure;
    }
    
    public Certificate getX509CertStructure()
    {
        return cert;
    }
    
    /**
     * 获取证书编码值
     * 
     * @return 二进制的ASN.1编码信息
     */
    public byte[] getEncoded() throws PkiException
    {
        byte[] encoded = null;
        try
        {
            // Produces the DER form of the certificate, so the result can be fed back into the
            // byte[] constructor.
            encoded = cert.getEncoded("DER");
        }
        catch (Exception ex)
        {
            throw new PkiException("11006002", "获得证书编码失败", ex);
        }
        return encoded;
    }

    /**
     * 获取证书版本信息
     * 
     * @return 证书的版本号
     */
    public int getVersion()
    {
        return cert.getVersionNumber();
    }

    /**
     * 获取证书颁发者信息
     * 
     * @return 证书颁发者信息
     */
    public String getIssuer()
    {
        // Rebuilds the issuer through X509Name with its first argument set to true. The text can
        // therefore differ in RDN order from getReverseIssuer, which returns the X500Name string
        // directly.
        return new X509Name(true, cert.getIssuer().toString()).toString();
    }

    public String getReverseIssuer()
    {
        X500Name x500IssuerName = cert.getIssuer();
        return x500IssuerName.toString();
    }

    /**
     * 获取证书使用者信息
     * 
     * @return 证书使用者信息
     */
    public String getSubject()
    {
        // Uses the same X509Name conversion as getIssuer; getReverseSubject returns the raw
        // X500Name string instead.
        return new X509Name(true, cert.getSubject().toString()).toString();
    }

    public String getReverseSubject()
    {
        X500Name x500SubjectName = cert.getSubject();
        return x500SubjectName.toString();
    }

    /**
     * 获取证书开始有效期
     * 
     * @return 证书开始有效期
     */
    public Date getNotBefore()
    {
        Time startTime = cert.getStartDate();
        return startTime.getDate();
    }

    /**
     * 获取证书过期时间
     * 
     * @return 证书过期时间
     */
    public Date getNotAfter()
    {
        Time endTime = cert.getEndDate();
        return endTime.getDate();
    }

    /**
     * 获得证书序列号
     * 
     * @return 证书序列号
     */
    public BigInteger getSerialNumber()
    {
        ASN1Integer serialNumber = cert.getSerialNumber();
        return serialNumber.getValue();
    }

    public String getStringSerialNumber()
    {
        ASN1Integer serialNumber = cert.getSerialNumber();
        // Gives lowercase hexadecimal without leading zeros, for example a serial of 255 yields
        // "ff".
        return serialNumber.getValue().toString(16);
    }

    /**
     * 获取签名算法名
     * 
     * @return 签名算法名
     */
    public String getSignatureAlgName() throws PkiException
    {
        String algName;
        AlgorithmIdentifier algID = cert.getSignatureAlgorithm();
        // The OID-to-name mapping is done by AlgConstant, which may throw PkiException for an OID
        // it does not map.
        algName = AlgConstant.convertOidToAlgName(algID.getAlgorithm());

        return algName;
    }

    /**
     * 获取签名算法Object Identifier信息
     * 
     * @return 签名算法OID
     */
    public String getSignatureAlgOID()
    {
        String oid = null;
        AlgorithmIdentifier algID = cert.getSignatureAlgorithm();
        oid = algID.getAlgorithm().getId();

        return oid;
    }

    /**
     * 获取证书公钥信息
     * 
     * @return 证书公钥信息

     */
    public BjcaKey getPublicKey() throws PkiException
    {
        BjcaKey pubKey = null;
        SubjectPublicKeyInfo spki = cert.getSubjectPublicKeyInfo();
        pubKey = KeyPairUtil.subjectPubKeyInfo2Key(spki);

        return pubKey;
    }

    public PublicKey getSecurityPublicKey() throws PkiException
    {
        BjcaKey bjcaKey = getPublicKey();
        
        return KeyPairUtil.convertPublicKey(bjcaKey);
    }

    /**
     * 获取证书公钥算法参数
     * 
     * @return 证书公钥算法参数

     */
    public String getPublicKeyAlgorithmParameters() throws PkiException
    {
        String algParam;
        try
        {
            ASN1Encodable parameters = cert.getSubjectPublicKeyInfo().getAlgorithm().getParameters();
            // Returns the DER encoding of the key algorithm's parameters as hex, for an EC key the
            // encoded curve OID.
            algParam = Hex.toHexString(parameters.toASN1Primitive().getEncoded());
        }
        catch (IOException e)
        {
            throw new PkiException("11006007", "获取证书公钥信息失败", e);
        }
        return algParam;
    }

    /**
     * 获取证书公钥算法OID
     * 
     * @return 证书公钥算法OID
     */
    public String getPublicKeyAlgorithmId()
    {
        String algId;
        algId = cert.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm().getId();

        return algId;
    }
    
    /**
     * 获取证书内的公钥数据：SM2公钥返回BitString数据值，其它返回SubjectPublicKeyInfo编码
     * 
     * @return 公钥数据值

     */
    public byte[] getPublicKeyData() throws PkiException
    {
        byte[] bPubKey = null;
        try
        {
            SubjectPublicKeyInfo spki = cert.getSubjectPublicKeyInfo();
            // Starts with the full SubjectPublicKeyInfo encoding; this is the result unless the
            // SM2 case below replaces it.
            bPubKey = spki.getEncoded();
            ASN1ObjectIdentifier algorithmIdentifier = spki.getAlgorithm().getAlgorithm();
            if (X9ObjectIdentifiers.id_ecPublicKey.equals(algorithmIdentifier))
            {
                // For EC keys the parameters are read as a named-curve OID. Parameters of another
                // type throw here and become PkiException 11006004.
                ASN1ObjectIdentifier algId = ASN1ObjectIdentifier.getInstance(spki.getAlgorithm().getParameters());

                if ((null != algId) && (algId.equals(GMObjectIdentifiers.sm2p256v1)))
                {
                    // For SM2 only the bit string content of the key is returned, not the
                    // surrounding structure.
                    bPubKey = spki.getPublicKeyData().getBytes();
                }
            }
        }
        catch (Exception e)
        {
            throw new PkiException("11006004", "从证书获取公钥失败", e);
        }
        return bPubKey;
    }

    /**
     * 获取证书数字签名值
     * 
     * @return 证书数字签名值
     */
    public byte[] getSignature()
    {
        DERBitString signature = cert.getSignature();
        // Returns the raw content of the signature bit string.
        return signature.getBytes();
    }

    /**
     * 获取证书使用者唯一标识
     * 
     * @return 证书使用者唯一标识
     */
    public byte[] getSubjectUniqueId()
    {
        DERBitString subjectUniqueId = cert.getTBSCertificate().getSubjectUniqueId();
        if (subjectUniqueId != null) {
            // Returns null when the optional field is absent, so callers must handle null.
            return subjectUniqueId.getBytes();
        }
        return null;
    }

    /**
     * 获取证书颁发者唯一标识
     * 
     * @return 证书颁发者唯一标识
     */
    public byte[] getIssuerUniqueId()
    {
        DERBitString issuerUniqueId = cert.getTBSCertificate().getIssuerUniqueId();
        if (issuerUniqueId != null) {
            // Returns null when the optional field is absent, so callers must handle null.
            return issuerUniqueId.getBytes();
        }
        return null;
    }

    /**
     * 根据OID号获取证书扩展
     * 
     * @param oid
     *            证书扩展对象标识符
     * @return 证书扩展，不存在时返回null
     */
    public SelfDefExtension getSelfDefExtension(String oid) throws PkiException
    {
        // A malformed dotted OID string throws while the identifier is built. This lookup also
        // refreshes the extensions field used by getExtensionCritical.
        byte[] selfDefExtData = getExtensionByteData(new ASN1ObjectIdentifier(oid));
        // Returning early when the extension is absent means getExtensionCritical only runs for an
        // extension that exists.
        if (selfDefExtData == null) return null;
        SelfDefExtension selfDefExtension = new SelfDefExtension(oid, selfDefExtData);
        getExtensionCritical(selfDefExtension);
        return selfDefExtension;
    }

    /**
     * Reads the extensions field instead of the certificate, so getExtensionByteData must have run
     * first for the same certificate. The lookup is then non-null because the caller returns early
     * on absence.
     */
    private void getExtensionCritical(Extension extension) {
        ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(extension
                .getOID());
        cn.org.bjca.gaia.asn1.x509.Extension ext = extensions
                .getExtension(oid);
        extension.setCritical(ext.isCritical());
    }

    /**
     * 获得扩展值
     * 
     * @param oid 证书扩展对象标识符
     * @return 二进制扩展内容，不存在时返回null
     */
    private byte[] getExtensionByteData(ASN1ObjectIdentifier oid)
    {
        TBSCertificate tbsCert = cert.getTBSCertificate();
        // Assigned on every call, including null when the certificate has no extensions.
        extensions = tbsCert.getExtensions();

        if (extensions == null) {
            return null;
        }
        cn.org.bjca.gaia.asn1.x509.Extension extension = extensions
                .getExtension(oid);
        if (extension == null) {
            return null;
        }

        // Returns the inner bytes of the extnValue OCTET STRING, that is, the DER-encoded
        // extension value without its wrapper.
        return extension.getExtnValue().getOctets();
    }


    /**
     *  返回证书的类型
     * @return RSA、SM2、ECC，其它算法返回公钥算法OID
     */
    public String getCertType()
    {
        // For example, an EC key on sm2p256v1 gives "SM2", an EC key on any other curve gives
        // "ECC", rsaEncryption gives "RSA", and any other algorithm gives its dotted OID.
        String keyType = null ;
        ASN1ObjectIdentifier algorithmIdenti = cert.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm() ;
        if(X9ObjectIdentifiers.id_ecPublicKey.equals(algorithmIdenti))
        {
            //ECC 算法
            keyType = "ECC";
            ASN1ObjectIdentifier algId = ASN1ObjectIdentifier.getInstance(cert.getSubjectPublicKeyInfo().getAlgorithm().getParameters());
            if((null != algId) && (algId.equals(GMObjectIdentifiers.sm2p256v1))) {
                keyType = "SM2";
            }
        } 
        else if (PKCSObjectIdentifiers.rsaEncryption.equals(algorithmIdenti)) 
        {
            //RSA 算法
            keyType = "RSA" ;
        }
        else
        {
            keyType = algorithmIdenti.getId() ;
        }
        return keyType ;
    }


    /**
     *  证书的验证 
     *  @param fatherCert 父证书的二进制数据，主证书的上一级：比如是根证书、中间证书
     *  @param provider 验证证书时所用的算法提供者
     *  @return 验证是否通过
     *  @throws  PkiException 
     */
    public boolean validateCert(byte[] fatherCert , GaiaProvider provider) throws PkiException
    {   
        boolean ret = false ;
        
        try
        {   
            // The issuer certificate goes through the full byte constructor, so it may be Base64,
            // PEM or DER.
            BjcaCert fatherCertOb = new BjcaCert(fatherCert);
            // For RSA issuers this is the SubjectPublicKeyInfo encoding; for SM2 issuers it is the
            // bare key bits. The branches below wrap it in a key of the matching type.
            byte[] pubKey = fatherCertOb.getPublicKeyData();
             //被签名的数据，即TBSCertificate的编码
            byte[] toBeSignCert  = cert.getTBSCertificate().getEncoded() ;
            //证书的签名数据 
            byte[] signedData = cert.getSignature().getBytes() ;
            //证书的签名算法
            AlgorithmIdentifier signAlgIdentifier = cert.getSignatureAlgorithm() ;
            // The signature algorithm comes from the outer certificate field, not from the copy
            // inside TBSCertificate.
            String algId = signAlgIdentifier.getAlgorithm().getId();
            
            AlgPolicy hashAlg = null ;
            AlgPolicy signAlg = null ;
            BjcaKey bjcaKey = null ;
            // Only SHA1withRSA, SHA256withRSA and SM3withSM2 are handled. Any other OID throws
            // 11006003, which the catch below wraps again with the same code.
            if(algId.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId()))
            {
                hashAlg = new AlgPolicy("SHA1");
                signAlg = new AlgPolicy("SHA1WithRSA");
                bjcaKey = new BjcaKey("RSA_Public", pubKey);
            }
            else if(algId.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId()))
            {
                hashAlg = new AlgPolicy("SHA256");
                signAlg = new AlgPolicy("SHA256WithRSA");
                bjcaKey = new BjcaKey("RSA_Public", pubKey);
                        
            }
            else if(algId.equals(GMObjectIdentifiers.sm2sign_with_sm3.getId()))
            {
                // The SM3 hash policy carries the issuer's public key data as its parameter; the
                // RSA branches hash without one.
                SM3Param sm3Param = new SM3Param(pubKey);
                hashAlg = new AlgPolicy("SM3",sm3Param);
                signAlg = new AlgPolicy("SM3WithSM2");
                bjcaKey = new BjcaKey("SM2_Public", pubKey);
            }
            
            else 
            {
                throw new PkiException("11006003", "验证证书失败 证书类型不支持");
            }
            //计算摘要
            byte[] hash = provider.hash(hashAlg, toBeSignCert);
            ret = provider.verifySignHashedData(signAlg, hash, signedData, bjcaKey) ;
            return ret ;
        }
        catch(Exception e)
        {
            // Every failure, including parsing the issuer certificate and provider errors, becomes
            // PkiException 11006003.
            throw new PkiException("11006003", "验证证书失败", e) ;
        }
    }
}
