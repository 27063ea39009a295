/*
 * Parses X.509 certificates and CRLs and checks them against trust anchors, validity periods,
 * revocation data and application blocklists. BJC_GetBasicCertInfo, BJC_GetBasicCertInfo0020 and
 * BJC_GetExtCertInfo pull single fields out of DER certificate bytes by numeric code or OID and
 * return null when an exception occurs. The verification methods reuse these getters for serial
 * numbers, dates and unique IDs. Each verification method returns an integer status and checks in
 * a fixed order: signature by a trust anchor, then the validity dates, then revocation, then the
 * blocklist, so a failed step returns before the later ones run. Signature checks for certificates
 * and CRLs branch on the signer's public-key algorithm: EC keys go to SM3-with-SM2 verification
 * and other keys to RSA with two digest attempts.
 */
package xjyb.cn.org.bjca.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;

import xjyb.cn.org.bjca.exception.HashException;
import xjyb.cn.org.bjca.exception.ValidateCertException;
import xjyb.cn.org.bjca.exception.VerifySignDataException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.java.utils.RsaUtil;
import xjyb.cn.org.bjca.security.SuperEngine;
import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.asn1.ASN1InputStream;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.ASN1TaggedObject;
import xjyb.org.bjca.asn1.DERObjectIdentifier;
import xjyb.org.bjca.asn1.pkcs.PKCSObjectIdentifiers;
import xjyb.org.bjca.asn1.x509.CertificateList;
import xjyb.org.bjca.asn1.x509.RSAPublicKeyStructure;
import xjyb.org.bjca.asn1.x509.SubjectPublicKeyInfo;
import xjyb.org.bjca.asn1.x509.TBSCertificateStructure;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.asn1.x509.X509Extension;
import xjyb.org.bjca.asn1.x509.X509Extensions;
import xjyb.org.bjca.asn1.x509.X509Name;
import xjyb.org.bjca.asn1.x9.X9ObjectIdentifiers;
import xjyb.org.bjca.crypto.CryptoException;
import xjyb.org.bjca.crypto.digests.SHA1Digest;
import xjyb.org.bjca.crypto.params.RSAKeyParameters;
import xjyb.org.bjca.crypto.signers.BJCASigner;
import xjyb.org.bjca.crypto.signers.SM2Signer;
import xjyb.org.bjca.jce.fastparser.DerUtil;
import xjyb.org.bjca.jce.provider.X509CRLObject;
import xjyb.org.bjca.math.ec.ECPoint;
import xjyb.org.bjca.util.P7bUtil;

/**
 * 该类实现了证书的验证操作
 */

public class CertificateUtil extends SuperUtil {

    /**
     * Extended key usage OID for time-stamping. isTimeStampCert compares each extended key usage
     * entry with it as a dotted string.
     */
    public final static String timestamp = "1.3.6.1.5.5.7.3.8";

    /**
     * The application name is handed to SuperUtil and read back as applicationName when helpers
     * such as Base64Util are created.
     */
    public CertificateUtil(String appName) {
        super(appName);
    }

    /**
     * 功能：获得证书中的公钥
     *
     * @param usrCert 用户证书
     * @return 公钥
     * @throws CertificateException
     */
    public PublicKey getCertPublicKey(byte[] usrCert) throws CertificateException {
        //证书初始化
        CertificateFactory oCf = CertificateFactory.getInstance("X.509");
        // Parsing uses the platform's default X.509 CertificateFactory, so malformed bytes raise
        // CertificateException to the caller instead of yielding null.
        InputStream ois = new ByteArrayInputStream(usrCert);
        X509Certificate oCert = (X509Certificate) oCf.generateCertificate(ois);

        //获取证书公钥
        PublicKey pubKey = oCert.getPublicKey();
        return pubKey;
    }

    /**
     * 判断证书是否是时间戳证书，返回布尔类型
     *
     * @param usrCert
     * @return
     */
    public boolean isTimeStampCert(byte[] usrCert) {
        // The factory comes from the provider registered as "BC". If that provider is absent or
        // parsing fails, the exception is caught and the method reports false.
        try {
            //证书初始化
            CertificateFactory oCf = CertificateFactory.getInstance("X.509", "BC");
            InputStream ois = new ByteArrayInputStream(usrCert);
            X509Certificate oCert = (X509Certificate) oCf.generateCertificate(ois);
            //获取扩展密钥用法
            List ls = oCert.getExtendedKeyUsage();
            // getExtendedKeyUsage returns null when the certificate has no extended key usage
            // extension. The resulting NullPointerException lands in the catch, so such
            // certificates give false, with an error logged.
            for (int i = 0, len = ls.size(); i < len; ++i) {
                String extendedOid = (String) ls.get(i);
                // Matching is on the exact dotted OID string, and the first match ends the scan.
                if (timestamp.equals(extendedOid)) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            // Every failure is logged and falls through to the false result; nothing is thrown to
            // the caller.
            errorlog("Exception in parsing timestamp certificate", e);
            debuglog("Exception in parsing timestamp certificate");

        }
        return false;
    }

    /**
     * 功能：根据证书属性标识，获得证书中的属性值
     *
     * @param usrCert  用户证书
     * @param infoType 证书属性标识
     * @return 获得证书中的属性值
     */
    public String BJC_GetBasicCertInfo(byte[] usrCert, long infoType) {
        Base64Util base64Util = new Base64Util(applicationName);

        // Stays null for type codes that have no value, and is reset to null by the catch when any
        // step throws, including a missing extension that a case dereferences.
        String info = null;
        try {
            // SimpleDateFormat uses the JVM's default time zone, so types 11, 12, 34 and 35 give
            // local calendar values. Fresh instances per call keep formatter state out of shared
            // fields.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
            //增加新的时间模式
            SimpleDateFormat newDateformat = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");

            //==================================得到各个属性值========================================
            X509CertificateStructure cert = new X509CertificateStructure((ASN1Sequence) DerUtil.getDerObject(usrCert));

            // 得到證書主體源字段值
            X509Name subjectX509Name = cert.getSubject();
            // X509Name.toString renders the DN as comma-separated key=value pairs. The loops below
            // split on every comma and rely on that format.
            String subjectName = subjectX509Name.toString().trim();
            // 得到證書頒發者原字段值
            X509Name issuerX509Name = cert.getIssuer();
            String issuerName = issuerX509Name.toString().trim();

            // These hold the subject DN attributes returned by types 13 to 19. Each stays null
            // when its attribute is absent.
            String striC = null;
            String striO = null;
            String striOU = null;
            String striS = null;
            String striCN = null;
            String striL = null;
            String striE = null;
            // Each token is tested against the keys in this fixed order, and the first key found
            // anywhere in the token decides the branch. When an attribute repeats, for example two
            // OU entries, the later token overwrites the earlier one, so the last value is
            // returned.
            StringTokenizer stSubjectDN = new StringTokenizer(subjectName, ",");
            while (stSubjectDN.hasMoreTokens()) {
                String strSubj = stSubjectDN.nextToken().trim();
                if (strSubj.indexOf("C=") != -1) {
                    striC = strSubj.substring(strSubj.indexOf("C=") + 2);
                } else if (strSubj.indexOf("ST=") != -1) {
                    striS = strSubj.substring(strSubj.indexOf("ST=") + 3);
                } else if (strSubj.indexOf("O=") != -1) {
                    striO = strSubj.substring(strSubj.indexOf("O=") + 2);
                } else if (strSubj.indexOf("OU=") != -1) {
                    striOU = strSubj.substring(strSubj.indexOf("OU=") + 3);
                } else if (strSubj.indexOf("CN=") != -1) {
                    striCN = strSubj.substring(strSubj.indexOf("CN=") + 3);
                } else if (strSubj.indexOf("L=") != -1) {
                    striL = strSubj.substring(strSubj.indexOf("L=") + 2);
                } else if (strSubj.indexOf("EMAILADDRESS=") != -1) {
                    // EMAILADDRESS= is tested before E= and its 13-character key is skipped.
                    striE = strSubj.substring(strSubj.indexOf("EMAILADDRESS=") + 13);
                } else if (strSubj.indexOf("E=") != -1) {
                    striE = strSubj.substring(strSubj.indexOf("E=") + 2);
                }
            }

            // These hold attributes of a directory name inside the subject alternative name
            // extension, returned by types 23 to 29. They stay null when the extension or a
            // directory name is missing.
            String strC = null;
            String strO = null;
            String strOU = null;
            String strS = null;
            String strCN = null;
            String strL = null;
            String strE = null;
            X509Extensions extensions = cert.getTBSCertificate().getExtensions();
            if (extensions != null) {
                X509Extension alternativeExt = extensions.getExtension(X509Extensions.SubjectAlternativeName);
                if (alternativeExt != null) {
                    // The extension value decodes to a GeneralNames sequence of context-tagged
                    // entries. Tag number 4 is the directoryName choice, and only the first such
                    // entry is used.
                    ASN1Sequence sequence = (ASN1Sequence) X509Extension.convertValueToObject(alternativeExt);
                    Enumeration enumeration = sequence.getObjects();

                    ASN1Sequence sequence1 = null;
                    while (enumeration.hasMoreElements()) {
                        // Every element is cast to ASN1TaggedObject. An element of another type
                        // throws, and the whole call returns null.
                        ASN1TaggedObject object = (ASN1TaggedObject) enumeration.nextElement();
                        int tagNo = object.getTagNo();
                        if (tagNo == 4) {
                            sequence1 = (ASN1Sequence) object.getObject();
                            break;
                        }
                    }
                    if (sequence1 != null) {
                        X509Name x509Name = new X509Name(sequence1);
                        String strName = x509Name.toString().trim();
                        debuglog(strName);
                        StringTokenizer st = new StringTokenizer(strName, ",");
                        while (st.hasMoreTokens()) {
                            String str = st.nextToken().trim();
                            // Unlike the subject loop, the key is taken to start the token and a
                            // fixed key length is cut off. For example, "OU=Sales" gives "Sales",
                            // while C= only matches at position 0.
                            if (str.indexOf("C=") == 0) {
                                strC = str.substring(2);
                            } else if (str.indexOf("O=") != -1) {
                                strO = str.substring(2);
                            } else if (str.indexOf("OU=") != -1) {
                                strOU = str.substring(3);
                            } else if (str.indexOf("ST=") != -1) {
                                strS = str.substring(3);
                            } else if (str.indexOf("CN=") != -1) {
                                strCN = str.substring(3);
                            } else if (str.indexOf("L=") != -1) {
                                strL = str.substring(2);
                            } else if (str.indexOf("E=") != -1) {
                                strE = str.substring(2);
                            }
                        }
                    }
                }
            }

            // Codes with no case, namely 4 to 7, 9, 10 and anything above 35, fall to the default
            // and return null.
            int itype = (int) infoType;
            String infostr = null;
            switch (itype) {
                case 1:    //证书版本
                    info = String.valueOf(cert.getVersion());
                    break;
                case 2:    //证书序列号
                    // Serial is lowercase hexadecimal without leading zeros, for example 255 gives
                    // "ff". The old verification method matches the serialnum blocklist against
                    // this exact form.
                    info = cert.getSerialNumber().getValue().toString(16);
                    break;
                case 3:    //证书笺名算法
                    // Returns the dotted OID of the signature algorithm, not an algorithm name.
                    info = cert.getSignatureAlgorithm().getObjectId().getId();
                    break;
                case 8:    //证书发行者通用名
                    // Scans the issuer DN and keeps the last token that begins with CN=. The
                    // result is null when the issuer has none.
                    infostr = issuerName;
                    StringTokenizer stIssuerDN = new StringTokenizer(infostr, ",");
                    while (stIssuerDN.hasMoreTokens()) {
                        String strIss = stIssuerDN.nextToken().trim();
                        if (strIss.indexOf("CN=") == 0) {
                            info = strIss.substring(3);
                        }
                    }
                    break;
                case 11: {
                    Date startDate = cert.getStartDate().getDate();
                    // Start date at day precision only. isCertEffective parses this string back as
                    // midnight of that day.
                    info = dateformat.format(startDate);
                    break;
                }
                case 12: {
                    Date endDate = cert.getEndDate().getDate();
                    // End date at day precision. BJC_CheckCertValidity parses this string back as
                    // midnight, which sets how it counts days.
                    info = dateformat.format(endDate);
                    break;
                }
                case 13:    //证书国家
                    info = striC;
                    break;
                case 14:    //证书组织名称
                    info = striO;
                    break;
                case 15:    //证书组织机构名称
                    info = striOU;
                    break;
                case 16:    //证书所在州省名称
                    info = striS;
                    break;
                case 17:    //证书通用名
                    info = striCN;
                    break;
                case 18:    //证书所在城市名称
                    info = striL;
                    break;
                case 19:    //证书电子邮件地址
                    info = striE;
                    break;
                case 20: //证书发行者名称
                    info = issuerName;
                    break;
                case 21: //证书主题名称
                    info = subjectName;
                    break;
                case 22: //证书类型, 媒体证书, 设备证书, 企业证书, 自定义证书
                    info = null;
                    break;
                case 23: //证书国家
                    info = strC;
                    break;
                case 24: // 证书组织名称
                    info = strO;
                    break;
                case 25: // 证书组织机构名称
                    info = strOU;
                    break;
                case 26: // 证书所在州省名称
                    info = strS;
                    break;
                case 27: // 证书通用名
                    info = strCN;
                    break;
                case 28: // 证书所在城市名称
                    info = strL;
                    break;
                case 29: // 证书电子邮件地址
                    info = strE;
                    break;
                case 30: { // 证书绑定公钥
                    SubjectPublicKeyInfo spki = cert.getSubjectPublicKeyInfo();
                    byte[] bPubKey = spki.getPublicKeyData().getBytes();
                    // Encodes only the bytes inside the subjectPublicKey BIT STRING, so the
                    // algorithm identifier is not included.
                    info = base64Util.BJS_EncodeBase64(bPubKey);
                    break;
                }
                case 31: // 证书公钥算法, RSA算法? SM2 算法? 根据算法返回相应字符串
                {
                    DERObjectIdentifier algorithmIdenti = cert.getSubjectPublicKeyInfo().getAlgorithmId().getObjectId();
                    // Only the EC and RSA key OIDs are named. Any other algorithm gives an empty
                    // string rather than null.
                    if (X9ObjectIdentifiers.id_ecPublicKey.equals(algorithmIdenti)) {
                        info = "ECC";
                    } else if (PKCSObjectIdentifiers.rsaEncryption.equals(algorithmIdenti)) {
                        info = "RSA";
                    } else {
                        info = "";
                    }
                    break;
                }
                case 32: { // 获取证书策略OID
                    // Reads the first PolicyInformation of the certificate policies extension and
                    // returns its policy OID. Without that extension the chained calls throw and
                    // the catch returns null.
                    byte[] certificatePolicies = cert.getTBSCertificate().getExtensions().getExtension(X509Extensions.CertificatePolicies).getValue().getOctets();
                    ByteArrayInputStream bIn = new ByteArrayInputStream(certificatePolicies);
                    ASN1InputStream aIn = new ASN1InputStream(bIn);
                    ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
                    ASN1Sequence seq2 = (ASN1Sequence) seq.getObjectAt(0);
                    DERObjectIdentifier oid = (DERObjectIdentifier) seq2.getObjectAt(0);
                    info = oid.toString();
                    break;
                }
                case 33: { // 获取SM2证书的公钥， 并返回 公钥的x,y 坐标值， 以及ID
                    // 获取公钥字符串
                    SubjectPublicKeyInfo PubKey = cert.getSubjectPublicKeyInfo();
                    byte[] pubKeyByte = PubKey.getPublicKeyData().getBytes();
                    SM2Signer sm2 = new SM2Signer();
                    // 公钥格式转换
                    ECPoint pubkey = sm2.decodePoint(pubKeyByte);
                    BigInteger affineX = pubkey.getX().toBigInteger();
                    BigInteger affineY = pubkey.getY().toBigInteger();
                    // 转换为Base64
                    byte[] xByte = affineX.toByteArray();
                    String xStr = base64Util.BJS_EncodeBase64(xByte);
                    byte[] yByte = affineY.toByteArray();
                    String yStr = base64Util.BJS_EncodeBase64(yByte);
                    // 获取ID
                    byte[] id = "1234567812345678".getBytes();
                    String idStr = base64Util.BJS_EncodeBase64(id);
                    // Layout is x###y###id, each part Base64 encoded.
                    String pubKeyInfo = xStr + "###" + yStr + "###" + idStr;

                    info = pubKeyInfo;
                    break;
                }
                case 34: // 证书起始时间
                {
                    Date newStartDate = cert.getStartDate().getDate();
                    // Same start and end dates as types 11 and 12, but down to the second, with
                    // every field separated by '/'.
                    info = newDateformat.format(newStartDate);
                    break;
                }
                case 35: {
                    Date newEndDate = cert.getEndDate().getDate();
                    info = newDateformat.format(newEndDate);
                    break;
                }
                default:
                    info = null;
                    break;
            }
        } catch (Exception e) {
            // Any exception is logged and reported as a null result rather than rethrown.
            info = null;
            errorlog("Exception in parsing certificate", e);
            debuglog("Exception in parsing certificate");
        }


        return info;
    }

    /**
     * 功能：根据证书属性标识，获得证书中的属性值（证书属性标识含义与 BJC_GetBasicCertInfo 不同）
     *
     * @param usrCert  用户证书
     * @param infoType 证书属性标识
     * @return 获得证书中的属性值
     */
    public String BJC_GetBasicCertInfo0020(byte[] usrCert, long infoType) {
        // Shares the subject and alternative-name parsing of BJC_GetBasicCertInfo but maps type
        // codes differently. For example, 8 here is the public key and 33 is the issuer CN.
        Base64Util base64Util = new Base64Util(applicationName);

        String info = null;
        try {
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat newDateformat = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");

            //==================================得到各个属性值========================================
            X509CertificateStructure cert = new X509CertificateStructure((ASN1Sequence) DerUtil.getDerObject(usrCert));

            // 得到證書主體源字段值
            X509Name subjectX509Name = cert.getSubject();
            String subjectName = subjectX509Name.toString().trim();
            // 得到證書頒發者原字段值
            X509Name issuerX509Name = cert.getIssuer();
            String issuerName = issuerX509Name.toString().trim();

            String striC = null;
            String striO = null;
            String striOU = null;
            String striS = null;
            String striCN = null;
            String striL = null;
            String striE = null;
            StringTokenizer stSubjectDN = new StringTokenizer(subjectName, ",");
            while (stSubjectDN.hasMoreTokens()) {
                String strSubj = stSubjectDN.nextToken().trim();
                if (strSubj.indexOf("C=") != -1) {
                    striC = strSubj.substring(strSubj.indexOf("C=") + 2);
                } else if (strSubj.indexOf("O=") != -1) {
                    striO = strSubj.substring(strSubj.indexOf("O=") + 2);
                } else if (strSubj.indexOf("OU=") != -1) {
                    striOU = strSubj.substring(strSubj.indexOf("OU=") + 3);
                } else if (strSubj.indexOf("CN=") != -1) {
                    striCN = strSubj.substring(strSubj.indexOf("CN=") + 3);
                } else if (strSubj.indexOf("L=") != -1) {
                    striL = strSubj.substring(strSubj.indexOf("L=") + 2);
                } else if (strSubj.indexOf("EMAILADDRESS=") != -1) {
                    striE = strSubj.substring(strSubj.indexOf("EMAILADDRESS=") + 13);
                } else if (strSubj.indexOf("E=") != -1) {
                    striE = strSubj.substring(strSubj.indexOf("E=") + 2);
                }
            }

            String strC = null;
            String strO = null;
            String strOU = null;
            String strS = null;
            String strCN = null;
            String strL = null;
            String strE = null;
            X509Extensions extensions = cert.getTBSCertificate().getExtensions();
            if (extensions != null) {
                X509Extension alternativeExt = extensions.getExtension(X509Extensions.SubjectAlternativeName);
                if (alternativeExt != null) {
                    ASN1Sequence sequence = (ASN1Sequence) X509Extension.convertValueToObject(alternativeExt);
                    Enumeration enumeration = sequence.getObjects();

                    ASN1Sequence sequence1 = null;
                    while (enumeration.hasMoreElements()) {
                        ASN1TaggedObject object = (ASN1TaggedObject) enumeration.nextElement();
                        int tagNo = object.getTagNo();
                        if (tagNo == 4) {
                            sequence1 = (ASN1Sequence) object.getObject();
                            break;
                        }
                    }
                    if (sequence1 != null) {
                        X509Name x509Name = new X509Name(sequence1);
                        String strName = x509Name.toString().trim();
                        debuglog(strName);
                        StringTokenizer st = new StringTokenizer(strName, ",");
                        while (st.hasMoreTokens()) {
                            String str = st.nextToken().trim();
                            if (str.indexOf("C=") == 0) {
                                strC = str.substring(2);
                            } else if (str.indexOf("O=") != -1) {
                                strO = str.substring(2);
                            } else if (str.indexOf("OU=") != -1) {
                                strOU = str.substring(3);
                            } else if (str.indexOf("ST=") != -1) {
                                strS = str.substring(3);
                            } else if (str.indexOf("CN=") != -1) {
                                strCN = str.substring(3);
                            } else if (str.indexOf("L=") != -1) {
                                strL = str.substring(2);
                            } else if (str.indexOf("E=") != -1) {
                                strE = str.substring(2);
                            }
                        }
                    }
                }
            }

            int itype = (int) infoType;
            String infostr = null;
            // Codes without a case, namely 4, 10 to 16, 29 to 32, 36 to 48 and anything above 52,
            // return null.
            switch (itype) {
                case 1:    //证书版本
                    info = String.valueOf(cert.getVersion());
                    break;
                case 2:    //证书序列号
                    info = cert.getSerialNumber().getValue().toString(16);
                    break;
                case 3:    //证书笺名算法
                    info = cert.getSignatureAlgorithm().getObjectId().getId();
                    break;
                case 5: //证书发行者名称
                    info = issuerName;
                    break;
                case 6:        //证书的有效期
                {
                    // Validity is returned as the start and end dates joined by '-', each in
                    // yyyy/MM/dd form.
                    Date startDate = cert.getStartDate().getDate();
                    String before = dateformat.format(startDate);
                    Date endDate = cert.getEndDate().getDate();
                    String end = dateformat.format(endDate);
                    info = before + "-" + end;
                    break;
                }
                case 7: //证书主题名称
                    info = subjectName;
                    break;
                case 8:    //证书通公钥
                {
                    SubjectPublicKeyInfo spki = cert.getSubjectPublicKeyInfo();
                    byte[] bPubKey = spki.getPublicKeyData().getBytes();
                    info = base64Util.BJS_EncodeBase64(bPubKey);
                    break;
                }
                case 9: //证书的扩展信息
                {
                    TBSCertificateStructure tbsCert = cert.getTBSCertificate();
                    X509Extensions extensions2 = tbsCert.getExtensions();
                    // Encodes the whole Extensions sequence in DER. A certificate without
                    // extensions throws here and gets null.
                    byte[] eee = extensions2.getEncoded();
                    info = base64Util.BJS_EncodeBase64(eee);
                    break;
                }
                case 17: //证书授权密钥标示符
                {
                    // The extension's OCTET STRING is rendered as text and its first nine
                    // characters are dropped. verifyCertificate applies the same nine-character
                    // cut to build its p7Map key, so the two must stay aligned.
                    String authkeyID = cert.getTBSCertificate().getExtensions().getExtension(X509Extensions.AuthorityKeyIdentifier).getValue().toString();
                    info = authkeyID.substring(9);
                    break;
                }
                case 18: //证书主体密钥标示符
                {
                    String subkeyID = cert.getTBSCertificate().getExtensions().getExtension(X509Extensions.SubjectKeyIdentifier).getValue().toString();
                    // Drops the first five characters of the value's text form, a different width
                    // from the authority key case above.
                    info = subkeyID.substring(5);
                    break;
                }
                case 19: //证书密钥用法
                {
                    String keyUse = cert.getTBSCertificate().getExtensions().getExtension(X509Extensions.KeyUsage).getValue().toString();
                    // Types 19, 25 and 26 each drop one leading character of the value's text
                    // form. A certificate lacking the extension ends in null through the catch.
                    info = keyUse.substring(1);
                    break;
                }
                case 20: //证书私钥的有效期
                {
                    Date pristartDate = cert.getStartDate().getDate();
                    String pribefore = dateformat.format(pristartDate);
                    Date priendDate = cert.getEndDate().getDate();
                    String priend = dateformat.format(priendDate);
                    info = pribefore + "-" + priend;
                    break;
                }
                case 21: //证书策略扩展
                {
                    // Same extraction as type 32 of BJC_GetBasicCertInfo: the OID of the first
                    // policy entry.
                    byte[] certificatePolicies = cert.getTBSCertificate().getExtensions().getExtension(X509Extensions.CertificatePolicies).getValue().getOctets();
                    ByteArrayInputStream bIn = new ByteArrayInputStream(certificatePolicies);
                    ASN1InputStream aIn = new ASN1InputStream(bIn);
                    ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
                    ASN1Sequence seq2 = (ASN1Sequence) seq.getObjectAt(0);
                    DERObjectIdentifier oid = (DERObjectIdentifier) seq2.getObjectAt(0);

                    info = oid.toString();
                    break;
                }
                // Codes 22, 23, 24, 27 and 28 are recognised but always return null.
                case 22:     //组合证书标识 我们自己定义，没有标准
                    info = null;
                    break;
                case 23: //证书国家
                    info = null;
                    break;
                case 24: // 证书组织名称
                    info = null;
                    break;
                case 25: // 证书扩展密钥用法
                {
                    String exkeyUse = cert.getTBSCertificate().getExtensions().getExtension(X509Extensions.ExtendedKeyUsage).getValue().toString();
                    info = exkeyUse.substring(1);
                    break;
                }
                case 26: // 证书撤销列表分发点
                {
                    String cRLDistributionPoints = cert.getTBSCertificate().getExtensions().getExtension(X509Extensions.CRLDistributionPoints).getValue().toString();
                    info = cRLDistributionPoints.substring(1);
                    break;
                }
                case 27: // 所签发证书的策略映射
                    info = null;
                    break;
                case 28: // 证书所在城市名称
                    info = null;
                    break;
                case 33: { // 证书发行者通用名
                    // Cases 33 to 35 and 49 to 52 scan the issuer or subject DN and keep the last
                    // token that starts with the key. For example, an issuer rendered
                    // "CN=Root,O=Org" gives "Root" for 33 and "Org" for 34.
                    infostr = issuerName;
                    StringTokenizer stIssuerDN = new StringTokenizer(infostr, ",");
                    while (stIssuerDN.hasMoreTokens()) {
                        String strIss = stIssuerDN.nextToken().trim();
                        if (strIss.indexOf("CN=") == 0) {
                            info = strIss.substring(3);
                        }
                    }
                    break;
                }
                case 34: { // 证书发行者单位
                    infostr = issuerName;
                    StringTokenizer stIssuerDN = new StringTokenizer(infostr, ",");
                    while (stIssuerDN.hasMoreTokens()) {
                        String strIss = stIssuerDN.nextToken().trim();
                        if (strIss.indexOf("O=") == 0) {
                            info = strIss.substring(2);
                        }
                    }
                    break;
                }
                case 35: { // 证书发行者部门
                    infostr = issuerName;
                    StringTokenizer stIssuerDN = new StringTokenizer(infostr, ",");
                    while (stIssuerDN.hasMoreTokens()) {
                        String strIss = stIssuerDN.nextToken().trim();
                        if (strIss.indexOf("OU=") == 0) {
                            info = strIss.substring(3);
                        }
                    }
                    break;
                }
                case 49: { // 证书主题通用名
                    infostr = subjectName;
                    StringTokenizer subjectDN = new StringTokenizer(infostr, ",");
                    while (subjectDN.hasMoreTokens()) {
                        String strIss = subjectDN.nextToken().trim();
                        if (strIss.indexOf("CN=") == 0) {
                            info = strIss.substring(3);
                        }
                    }
                    break;
                }
                case 50: { // 证书主题单位
                    infostr = subjectName;
                    StringTokenizer subjectDN = new StringTokenizer(infostr, ",");
                    while (subjectDN.hasMoreTokens()) {
                        String strIss = subjectDN.nextToken().trim();
                        if (strIss.indexOf("O=") == 0) {
                            info = strIss.substring(2);
                        }
                    }
                    break;
                }
                case 51: { // 证书主题部门
                    infostr = subjectName;
                    StringTokenizer subjectDN = new StringTokenizer(infostr, ",");
                    while (subjectDN.hasMoreTokens()) {
                        String strIss = subjectDN.nextToken().trim();
                        if (strIss.indexOf("OU=") == 0) {
                            info = strIss.substring(3);
                        }
                    }
                    break;
                }
                case 52: { // 证书主题电子邮箱
                    infostr = subjectName;
                    StringTokenizer subjectDN = new StringTokenizer(infostr, ",");
                    while (subjectDN.hasMoreTokens()) {
                        String strIss = subjectDN.nextToken().trim();
                        // Only tokens that start with E= match here, so a DN rendered with
                        // EMAILADDRESS= yields null.
                        if (strIss.indexOf("E=") == 0) {
                            info = strIss.substring(2);
                        }
                    }
                    break;
                }
                default:
                    info = null;
                    break;
            }
        } catch (Exception e) {
            info = null;
            errorlog("Exception in parsing certificate", e);
            debuglog("Exception in parsing certificate");
        }


        return info;
    }

    /**
     * 功能：根据证书扩展项标识，获得证书中的扩展项内容
     *
     * @param usrCert 用户证书
     * @param infoID  证书扩展项标识
     * @return 证书中的扩展项的值
     */
    public String BJC_GetExtCertInfo(byte[] usrCert, String infoID) {
        String info = null;
        try {
            // The OID text is parsed first, so a malformed OID fails before the certificate is
            // read and ends in null.
            DERObjectIdentifier derIdenti = new DERObjectIdentifier(infoID);

            X509CertificateStructure cert = new X509CertificateStructure((ASN1Sequence) DerUtil.getDerObject(usrCert));
            // If getExtensions yields null the chained call throws, and the catch returns null,
            // the same result as an absent extension.
            X509Extension extension = cert.getTBSCertificate().getExtensions().getExtension(derIdenti);
            if (extension == null) return null;
            // Takes the raw extnValue bytes and decodes them as UTF-8, without parsing the ASN.1
            // structure inside.
            byte[] infoByte = extension.getValue().getOctets();
            info = new String(infoByte, "utf-8");
            // 以 UTF8String 标签(12)开头时，去掉标签和长度两个前缀字符
            if (info != null && !info.equals("")) {
                int head = info.charAt(0);
                if (head == 12) {
                    // Only one length character is removed, which matches DER short-form lengths
                    // under 128. For example, bytes 0C 03 61 62 63 give "abc".
                    info = info.substring(2, info.length());
                }
            }
        } catch (Exception e) {
            // Unlike the other getters this path does not call errorlog, so failures appear only
            // in the debug log.
            info = null;
            debuglog("Exception in getting certificate extension value:" + infoID);

        }

        return info;
    }


    /**
     * 功能：证书有效性检测
     *
     * @param usrCert          用户证书
     * @param p7List           受信任的证书列表
     * @param m_verifyTime     证书过期，允许证书“过期后”延时验证的天数,0表示不延时，即不允许过期。
     * @param m_policytype     验证策略，1 => 验证证书有效,2 => 验证吊销列表，3 => 其他
     * @param m_catypeList     CA名称列表
     * @param m_appProhibitsList     应用系统黑名单，uniqid(用户编号)的列表，serialnum(序列号)的列表
     * @param m_uniqidoid          应用系统中的扩展项oid
     * @return 1 => 信任 0 => 不信任
     * -1 => 不被信任
     * -2 => 证书过期
     * -3 => 证书被注销
     * -4 => 证书已被冻结
     * -5 => 证书未生效
     * @throws CertificateException
     * @throws ValidateCertException
     */
    public int BJC_VerifyUsrCertificate_old_version(byte[] usrCert, ArrayList p7List, String m_verifyTime, int m_policytype, ArrayList m_catypeList, Properties m_appProhibitsList, String m_uniqidoid)
            throws CertificateException, ValidateCertException {

        // Iterates a shallow copy of the trust list. The Certificate elements themselves are
        // shared with the caller.
        ArrayList cloneP7List = (ArrayList) p7List.clone();
        int retValue = 0;

        //证书初始化
        CertificateFactory oCf = CertificateFactory.getInstance("X.509");
        InputStream ois = new ByteArrayInputStream(usrCert);
        // JCA parsing here throws CertificateException straight to the caller before any status
        // code is chosen.
        X509Certificate oCert = (X509Certificate) oCf.generateCertificate(ois);
        //获得证书序列号
        String serialNum = BJC_GetBasicCertInfo(usrCert, 2);
        debuglog("Certificate serial number == " + serialNum);

        //=======================================验证证书信任===========================================
        try {

            //获取证书列表p7对象
            int p7Length = cloneP7List.size();
            // Tries each anchor's public key in order and stops at the first one that verifies the
            // signature; a failing key sets -1 and the next key is tried. With an empty list
            // retValue stays 0 and checking continues, so the method can end with 0 instead of 1.
            for (int i = 0; i < p7Length; i++) {
                Certificate p7Obj = (Certificate) cloneP7List.get(i);
                debuglog("P7 certificate content == " + p7Obj.hashCode());
                //获取p7中的证书公钥
                PublicKey oPbKey = p7Obj.getPublicKey();
                try {
                    //验证证书的合法性
                    oCert.verify(oPbKey);
                    retValue = 1;
                    break;
                } catch (Exception ex) {
                    retValue = -1;
                }
            }
            //如果证书不被信任，直接返回
            if (retValue == -1) {
                debuglog("The certificate is not trusted");
                return -1;
            }
        } catch (Exception e) {
            errorlog("Exception in verifying certificate's p7", e);
            debuglog("Exception in verifying certificate's p7");
            throw new ValidateCertException("Exception in verifying certificate's p7");
        }


        //=======================================验证证书有效性===========================================
        if (1 == m_policytype || 2 == m_policytype)    //验证证书有效性
        {
            //首先判别证书是否已经生效
            boolean isEffective = isCertEffective(usrCert);
            if (!isEffective) {
                return -5;//表示证书未过期但是未生效
            }

            //========判断 证书没有失效=====
            String verifyTime = m_verifyTime;
            // A null or empty grace value skips the expiry check entirely.
            if (verifyTime != null && !verifyTime.equals("")) {
                int iday = 0;
                boolean bValidaty = true;
                try {
                    // BJC_CheckCertValidity returns days past notAfter, negative while the
                    // certificate is valid. For example, it gives -5 when five days remain.
                    iday = BJC_CheckCertValidity(usrCert, null);
                } catch (Exception e) {
                    retValue = 0;
                    errorlog("Exception in verifying certificate's validity", e);
                    debuglog("Exception in verifying certificate's validity");
                    throw new ValidateCertException("Exception in verifying certificate's validity");
                }
                // With verifyTime "0", five days left gives -5 < 0 and passes, while an end date
                // of today gives 0 and fails. With "30", a certificate expired 10 days gives 10 <
                // 30 and passes. A non-numeric value throws NumberFormatException to the caller.
                bValidaty = iday < (Integer.parseInt(verifyTime));
                debuglog("Actual expired days == " + iday);
                debuglog("Allowed to expire days == " + verifyTime);
                if (!bValidaty) {
                    //已过期
                    debuglog("The certificate is expired!");
                    return -2;
                }
            }
        }

        //=======================================验证证书吊销===========================================
        if (2 == m_policytype)    //本地验证证书列表
        {
            // Works on a copy of the shared CRL table keyed by CA name, so the lookups use one
            // snapshot.
            Hashtable listCrl = (Hashtable) SuperEngine.listCrl.clone();

            //存在ca列表
            for (int i = 0; i < m_catypeList.size(); i++) {
                String caName = (String) m_catypeList.get(i);
                //构建证书的发行者DN
                String issuerDn = BJC_GetBasicCertInfo(usrCert, 20);
                X509CRLObject crlObj = null;
                try {
                    crlObj = (X509CRLObject) listCrl.get(caName);
                } catch (Exception e) {
                    crlObj = null;
                    errorlog("Exception in getting crl content from list", e);
                    debuglog("Exception in getting crl content from list");
                }
                if (crlObj != null) {
                    try {
                        //获得crl发行者DN
                        String crlIssuerDN = crlObj.getIssuerDN().getName();

                        debuglog(caName + " CRL issuer DN == " + crlIssuerDN);
                        debuglog(caName + " cert issuer DN == " + issuerDn);

                        //对比, 证书发行者DN是否与crl发行者DN相同, 如果不是,则继续验证
                        X509Name certIssuerX509DN = new X509Name(issuerDn);
                        X509Name crlIssuerX509DN = new X509Name(crlIssuerDN);
                        // A CRL is consulted only when its issuer DN equals the certificate's
                        // issuer DN; a mismatch moves on to the next CA name.
                        if (certIssuerX509DN.equals(crlIssuerX509DN)) {
                            debuglog("start verify " + caName + " CRL ");
                            debuglog("the usercert == " + oCert);
                            //验证证书是否被注销

                            boolean isOnCRL = crlObj.isRevoked(oCert);
                            debuglog("verify result == " + isOnCRL);
                            if (isOnCRL) {
                                // The first matching CRL that lists the certificate ends the
                                // method with -3.
                                return -3;
                            }
                        }
                    } catch (Exception e) {
                        errorlog("Exception in validating certificate by CRL", e);
                        debuglog("Exception in validating certificate by CRL");
                        // Any failure while checking a matching CRL aborts with
                        // ValidateCertException instead of returning a status.
                        throw new ValidateCertException("Exception in validating certificate by CRL");
                    }
                }
            }
        }

        //=======================================验证黑名单===========================================
        String uniqid = "";
        try {
            debuglog("The application oid == " + m_uniqidoid);
            debuglog("The user certificate == " + usrCert);

            // A missing extension or failed lookup gives an empty uniqid. An empty string in the
            // uniqid blocklist would therefore mark every certificate without the extension as
            // frozen.
            uniqid = BJC_GetExtCertInfo(usrCert, m_uniqidoid);

            if (uniqid == null) uniqid = "";
            debuglog("The user id == " + uniqid);
        } catch (Exception e) {
            uniqid = "";
            errorlog("Exception in getting certificate's unique id", e);
            debuglog("Exception in getting certificate's unique id" + m_uniqidoid);
        }

        // Both blocklist keys must map to ArrayList values. A missing key gives null, and the
        // indexOf calls below then throw NullPointerException.
        ArrayList listUniqid = (ArrayList) m_appProhibitsList.get("uniqid");
        debuglog("The black list of user id == " + listUniqid);

        ArrayList listSerialnum = (ArrayList) m_appProhibitsList.get("serialnum");
        debuglog("The black list of serialnum  == " + listSerialnum);

        // A blocklist hit overwrites the trust result with -4 but does not return early, so both
        // lists are searched.
        if (listUniqid.indexOf(uniqid) > -1) {
            retValue = -4;
            debuglog("The certificate has been frozen!");
        }
        if (listSerialnum.indexOf(serialNum) > -1) {
            retValue = -4;
            debuglog("The certificate has been frozen!");
        }

        return retValue;
    }


    /**
     * 功能：证书验证(信任性,合法性)
     *
     * @param usrCert          用户证书
     * @param m_Iinitmodel     初始化模式
     * @param p7Map            受信任的证书列表
     * @param crlTable         证书吊销列表
     * @param m_verifyTime     证书过期，允许证书“过期后”延时验证的天数,0表示不延时，即不允许过期。
     * @param m_policytype     验证策略，1 => 验证证书有效,2 => 验证吊销列表，3 => 其他
     * @param m_catypeList     CA名称列表
     * @param m_appProhibitsList     应用系统黑名单，uniqid(用户编号)的列表，serialnum(序列号)的列表
     * @param m_uniqidoid          应用系统中的扩展项oid
     * @return 1 => 信任 0 => 不信任
     * -1 => 不被信任
     * -2 => 证书过期
     * -3 => 证书被注销
     * -4 => 证书已被冻结
     * -5 => 证书未生效
     * @throws CertificateException
     * @throws ValidateCertException
     */
    public int verifyCertificate(byte[] usrCert, int m_Iinitmodel, HashMap p7Map, Hashtable crlTable, String m_verifyTime, int m_policytype, ArrayList m_catypeList, Properties m_appProhibitsList, String m_uniqidoid)
            throws CertificateException, ValidateCertException {
        int retValue = 0;

        //证书初始化
        X509CertificateStructure cert = null;
        try {
            // Only the IOException from DER parsing is wrapped. A ClassCastException for input
            // that is not a sequence propagates unwrapped.
            cert = new X509CertificateStructure((ASN1Sequence) DerUtil.getDerObject(usrCert));
        } catch (IOException e1) {
            errorlog("Exception in configure certificate structure", e1);
            debuglog("Exception in configure certificate structure");
            throw new ValidateCertException("Exception in configure certificate structure");
        }
        //获得证书序列号
        String serialNum = cert.getSerialNumber().getValue().toString(16);
        X509Name certX509Name = cert.getIssuer();
        debuglog("Certificate serial number == " + serialNum);


        //===================验证证书信任======== x509Name + authorityKeyIdentifier
        X509Extensions certExtensions = cert.getTBSCertificate().getExtensions();
        // Both the extensions and the authority key identifier are optional. If either is missing,
        // the key falls back to the issuer name alone.
        X509Extension authorityKeyExt = (certExtensions == null) ? null : certExtensions.getExtension(X509Extensions.AuthorityKeyIdentifier);
        String authorityKeyIdentifier = (authorityKeyExt == null) ? null : authorityKeyExt.getValue().toString();
        int keyIdentifierLen = (authorityKeyIdentifier == null) ? 0 : authorityKeyIdentifier.length();
        Object p7MapKey = certX509Name;
        // The lookup key for both p7Map and crlTable is the issuer X509Name object when the
        // identifier text is 9 characters or shorter. Otherwise it is the issuer's string form
        // followed by everything after the first 9 characters of that text. The maps must be
        // filled with keys built the same way.
        if (keyIdentifierLen > 9) {
            p7MapKey = certX509Name + authorityKeyIdentifier.substring(9);
        }


        try {
            //===========通过CA颁发者，快速找到p7证书列表 中对应的证书=======
            X509CertificateStructure p7Obj = (X509CertificateStructure) p7Map.get(p7MapKey);
            // No anchor under the key means untrusted, and no signature check is attempted.
            if (p7Obj == null) {
                return -1;
            }
            debuglog("P7 certificate content == " + p7Obj.hashCode());

            // 用 p7 中的颁发者证书验证用户证书的签名
            boolean isSuccess = validateCertSignature(p7Obj, cert, m_Iinitmodel);
            if (isSuccess) {
                retValue = 1;
            } else {
                debuglog("The certificate is not trusted");
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorlog("Exception in verifying certificate's p7", e);
            debuglog("Exception in verifying certificate's p7");
            throw new ValidateCertException("Exception in verifying certificate's p7");
        }



        //=======================================验证证书有效性===========================================
        if (1 == m_policytype || 2 == m_policytype)
        {
            //================== 比较证书的开始时间
            Date startDate = cert.getStartDate().getDate();
            // compareDateWithNowDate returns milliseconds. A positive value means notBefore is
            // still in the future, checked to the millisecond rather than by calendar day.
            long startDateCompare = compareDateWithNowDate(startDate,0);
            if (startDateCompare > 0) {
                return -5;//表示证书未过期但是未生效
            }

            // ================== 比较证书的结束时间
            Date endDate = cert.getEndDate().getDate();
            // m_verifyTime must be decimal integer text. Null or other text throws
            // NumberFormatException, which is not wrapped.
            int verifyDay=Integer.parseInt(m_verifyTime);
            // The grace days are added to notAfter before the comparison. For example, with 30 a
            // certificate that expired 10 days ago is still 20 days of milliseconds positive and
            // passes, while a result of exactly zero counts as expired.
            long endDateCompare = compareDateWithNowDate(endDate,verifyDay);
            if (endDateCompare <= 0) {
                debuglog("The certificate is expired!");
                return -2;
            }
        }

        //=======================================验证证书吊销===========================================
        if (2 == m_policytype)    //本地验证证书列表
        {
           // crlTable maps the same key as p7Map to a TreeSet of revoked serials, compared with
           // the lowercase hex serial. A missing entry means no revocation data, and the check
           // passes.
           TreeSet crlList = (TreeSet) crlTable.get(p7MapKey);
            if (crlList != null) {
                if (crlList.contains(serialNum)) {
                    return -3;
                }
            }

        }

        //=======================================验证黑名单===========================================
        ArrayList listUniqid = (ArrayList) m_appProhibitsList.get("uniqid");
        // Same precondition as the old version: both keys must be present with ArrayList values.
        debuglog("The black list of user id == " + listUniqid);
        ArrayList listSerialnum = (ArrayList) m_appProhibitsList.get("serialnum");
        debuglog("The black list of serialnum  == " + listSerialnum);
        String uniqid = "";

        //黑名单列表有值才进行操作
        if (listUniqid.size() > 0) {
            try {
                debuglog("The application oid == " + m_uniqidoid);
                debuglog("The user certificate == " + usrCert);

                uniqid = BJC_GetExtCertInfo(usrCert, m_uniqidoid);

                if (uniqid == null) uniqid = "";
                debuglog("The user id == " + uniqid);
            } catch (Exception e) {
                uniqid = "";
                errorlog("Exception in getting certificate's unique id", e);
                debuglog("Exception in getting certificate's unique id" + m_uniqidoid);
            }

            if (listUniqid.indexOf(uniqid) > -1) {
                retValue = -4;
                debuglog("The certificate has been frozen!");
            }
        }

        // Serial blocklist entries are matched against the upper-cased hex serial, so they must be
        // stored in upper case.
        if (listSerialnum.size() > 0 && listSerialnum.indexOf(serialNum.toUpperCase()) > -1) {
            retValue = -4;
            debuglog("The certificate has been frozen!");
        }

        debuglog("Verify certificate result  == " + retValue);

        // Result is 1 when trusted and not blocked, or -4 when blocked. For policy values other
        // than 1 and 2, only trust and the blocklist are checked.
        return retValue;
    }


    /**
     * 功能：证书验证(合法性,信任性)
     *
     * @param usrCert        用户证书
     * @param p7List         受信任的证书列表
     * @param m_verifyTime   证书过期，允许证书“过期后”延时验证的天数,0表示不延时，即不允许过期。
     * @param m_policytype   验证策略，1 => 验证证书有效, 2 => 验证吊销列表，3 => 其他
     * @param m_catypeList   CA名称列表
     * @param m_appProhibitsList   应用系统黑名单，uniqid(用户编号)的列表，serialnum(序列号)的列表
     * @param m_uniqidoid 应用系统中的扩展项oid
     * @return 1 => 信任 0 => 不信任
     * -1 => 不被信任
     * -2 => 证书过期
     * -3 => 证书被注销
     * -4 => 证书已被冻结
     * -5 => 证书未生效
     * @throws CertificateException
     * @throws ValidateCertException
     */
    public int verifyCertificate_old_2_5(byte[] usrCert, ArrayList p7List, String m_verifyTime, int m_policytype, ArrayList m_catypeList, Properties m_appProhibitsList, String m_uniqidoid)
            throws CertificateException, ValidateCertException {

        int retValue = 0;

        //证书初始化
        CertificateFactory oCf = CertificateFactory.getInstance("X.509");
        InputStream ois = new ByteArrayInputStream(usrCert);
        X509Certificate oCert = (X509Certificate) oCf.generateCertificate(ois);
        //获得证书序列号
        String serialNum = oCert.getSerialNumber().toString(16);
        debuglog("Certificate serial number == " + serialNum);

        //=======================================验证证书信任===========================================
        try {

            //获取证书列表p7对象
            int p7Length = p7List.size();
            // Same first-match loop as the old version. An empty list leaves 0, and the later
            // checks still run.
            for (int i = 0; i < p7Length; i++) {
                Certificate p7Obj = (Certificate) p7List.get(i);
                debuglog("P7 certificate content == " + p7Obj.hashCode());
                //获取p7中的证书公钥
                PublicKey oPbKey = p7Obj.getPublicKey();
                try {
                    //验证证书的合法性
                    oCert.verify(oPbKey);
                    retValue = 1;
                    break;
                } catch (Exception ex) {
                    retValue = -1;
                }
            }
            //如果证书不被信任，直接返回
            if (retValue == -1) {
                debuglog("The certificate is not trusted");
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorlog("Exception in verifying certificate's p7", e);
            debuglog("Exception in verifying certificate's p7");
            throw new ValidateCertException("Exception in verifying certificate's p7");
        }


        //=======================================验证证书有效性===========================================
        if (1 == m_policytype || 2 == m_policytype || 3 == m_policytype)    //验证证书有效性
        {
            // Expiry is tested before the start date, against the current instant with no grace
            // days applied.
            Date nowDate = new Date();

            Date endDate = oCert.getNotAfter();
            // Strict comparisons: a notAfter equal to now counts as expired, and a notBefore equal
            // to now counts as not yet valid.
            boolean isEnd = endDate.after(nowDate); //确认证书未过期
            if (!isEnd) {
                return -2;
            }

            Date startDate = oCert.getNotBefore();
            boolean isStart = startDate.before(nowDate);//确认证书已经开始生效
            if (!isStart) {
                return -5;//表示证书未过期但是未生效
            }
        }

        //=======================================验证证书吊销===========================================
        if (2 == m_policytype || 3 == m_policytype)    //本地验证证书列表
        {
            // Revocation data comes from the static SuperEngine.listCrlSn table, one serial list
            // per CA name. Every listed CA is searched regardless of the certificate's issuer.
            for (int i = 0; i < m_catypeList.size(); i++) {

                String caName = (String) m_catypeList.get(i);
                ArrayList crlList = null;
                try {
                    crlList = (ArrayList) SuperEngine.listCrlSn.get(caName);
                } catch (Exception e) {
                    crlList = null;
                    errorlog("Exception in getting crl content from list", e);
                    debuglog("Exception in getting crl content from list");
                }
                if (crlList != null) {
                    //验证证书是否被注销
                    if (crlList.contains(serialNum)) {
                        // The first CA list containing the serial ends the method with -3.
                        return -3;
                    }
                }
            }
        }

        //=======================================验证证书不在黑名单===========================================
        if (3 == m_policytype)    //验证证书不在黑名单
        {
            // Blocklist checks run only for policy 3 in this variant.
            String uniqid = "";
            try {
                debuglog("The application oid == " + m_uniqidoid);
                debuglog("The user certificate == " + usrCert);

                uniqid = BJC_GetExtCertInfo(usrCert, m_uniqidoid);

                if (uniqid == null) uniqid = "";
                debuglog("The user id == " + uniqid);
            } catch (Exception e) {
                uniqid = "";
                errorlog("Exception in getting certificate's unique id", e);
                debuglog("Exception in getting certificate's unique id" + m_uniqidoid);
            }

            ArrayList listUniqid = (ArrayList) m_appProhibitsList.get("uniqid");
            debuglog("The black list of user id == " + listUniqid);

            ArrayList listSerialnum = (ArrayList) m_appProhibitsList.get("serialnum");
            debuglog("The black list of serialnum  == " + listSerialnum);

            if (listUniqid.indexOf(uniqid) > -1) {
                retValue = -4;
                debuglog("The certificate has been frozen!");
            }
            if (listSerialnum.indexOf(serialNum) > -1) {
                retValue = -4;
                debuglog("The certificate has been frozen!");
            }
        }

        return retValue;
    }

    /**
     * 功能：校验证书有效天数
     *
     * @param usrCert 用户证书
     * @param sDate   字符窜型日期
     * @return 证书过期天数
     */
    public int BJC_CheckCertValidity(byte[] usrCert, String sDate) {
        int iday = 0;
        try {
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
            Date compDate = null;
            // A null or empty sDate compares against now. Otherwise sDate must be yyyy/MM/dd and
            // is taken as midnight local time.
            if (sDate == null || sDate.equals("")) {
                compDate = new Date();
            } else {
                compDate = dateformat.parse(sDate);
            }

            // The end date comes back at day precision and parses to midnight of that day. A
            // failed certificate parse gives null here and ends in the catch.
            String strdateto = BJC_GetBasicCertInfo(usrCert, 12);
            Date dateto = dateformat.parse(strdateto);

            // Division truncates toward zero. For example, 30 hours before the end-date midnight
            // gives 1, 30 hours after gives -1, and any gap under a day gives 0.
            long ldate = (dateto.getTime() - compDate.getTime()) / (1000 * 60 * 60 * 24);
            iday = (int) ldate;
        } catch (Exception e) {
            iday = 0;
            errorlog("Exception in checking the validity of the certificate", e);
            debuglog("Exception in checking the validity of the certificate");
        }

        // The sign is flipped so the result counts days past expiry: positive once expired,
        // negative while valid. Any failure returns 0, which callers cannot tell apart from an end
        // date within a day.
        return -iday;
    }

    // 检验证书的有效天数
    public int checkCertValidity(byte[] usrCert, String sDate) {
        // Same computation and sign as BJC_CheckCertValidity, returning days past notAfter, or 0
        // on failure.
        int iday = 0;
        try {
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
            Date compDate = null;
            if (sDate == null || sDate.equals("")) {
                compDate = new Date();
            } else {
                compDate = dateformat.parse(sDate);
            }

            String strdateto = BJC_GetBasicCertInfo(usrCert, 12);
            Date dateto = dateformat.parse(strdateto);

            long ldate = (dateto.getTime() - compDate.getTime()) / (1000 * 60 * 60 * 24);
            iday = (int) ldate;
        } catch (Exception e) {
            iday = 0;
            errorlog("Exception in checking the validity of the certificate", e);
            debuglog("Exception in checking the validity of the certificate");
        }

        return -iday;
    }

    /**
     * 功能：判断证书是否生效
     *
     * @param usrCert 用户证书
     * @return 证书是否生效
     */
    public boolean isCertEffective(byte[] usrCert) {
        Date nowData = new Date();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
        // Uses the day-precision start date from type 11, so the certificate's own time of day is
        // discarded.
        String strStartDate = BJC_GetBasicCertInfo(usrCert, 11);
        try {
            Date dateto = dateformat.parse(strStartDate);
            // Compares midnight of the start date with now, so a notBefore later today already
            // counts as effective.
            if (dateto.getTime() <= nowData.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            errorlog("Exception in parse the cert start date !!!", e);
            debuglog("Exception in parse the cert start date !!!");
            return false;
        }
        return false;
    }

    /**
     * 计算给定日期加上时间间隔后与当前时间的毫秒差
     * @param toBevalidDate 需要比较的日期
     * @param day           传递的时间间隔(天)
     * @return <0  表示从属于现在的日期已经过期
     * >0   表示从属今天日期还未过期
     */
    public static long compareDateWithNowDate(Date toBevalidDate, int day) {
        Date nowData = new Date();
        // The long literals keep the product in long arithmetic. For example, day 30 gives
        // 2,592,000,000 ms, which would overflow an int.
        long intervalTime = day * 86400L * 1000L;
        // Positive while toBevalidDate plus the grace period lies in the future; zero or negative
        // once it has passed.
        long result = toBevalidDate.getTime() - nowData.getTime() + intervalTime;
        return result;

    }

    /**
     * 根据 CRL 对象获取 CRL的具体信息
     */
    public String getCRLInfo(byte[] crlByte, int infoType) {

        try {

            ByteArrayInputStream bIn = new ByteArrayInputStream(crlByte);
            ASN1InputStream aIn = new ASN1InputStream(bIn);
            ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
            CertificateList certList = new CertificateList(seq);
            String thisUpdateTime = certList.getThisUpdate().getTime() + "";
            String nextUpdateTime = certList.getNextUpdate().getTime() + "";

            X509Name issuerX509Name = certList.getIssuer();
            String issuerName = issuerX509Name.toString().trim();

            // Codes 1, 2 and 3 select this update, next update and issuer DN. Any other code gives
            // null, and any parse failure is logged and gives null.
            if (infoType == 1) return thisUpdateTime;
            else if (infoType == 2) return nextUpdateTime;
            else if (infoType == 3) return issuerName;
            else return null;


        } catch (Exception e) {
            errorlog("Exception in getting crl's infomation !!!", e);
            debuglog("Exception in getting crl's infomation !!!");
            return null;
        }

    }


    /**
     * 用 p7 中的证书验证 crl 的签名
     */
    public boolean isCRLValid(CertificateList crlCertList, X509CertificateStructure p7ChildCert ) throws IOException,HashException,VerifySignDataException {
        boolean isSuccess = false;
        // The signature covers the DER encoding of the TBSCertList, and these are the bytes handed
        // to the verifiers below.
        byte[] toBeSignCrl = crlCertList.getTBSCertList().getEncoded();
        byte[] signedCrlData = crlCertList.getSignature().getBytes();
        // The verification path is chosen from the signing certificate's key algorithm, not from
        // the signature algorithm field of the CRL.
        DERObjectIdentifier algorithmIdenti = p7ChildCert.getSubjectPublicKeyInfo().getAlgorithmId().getObjectId();

        // 根据算法便进验证
        if (X9ObjectIdentifiers.id_ecPublicKey.equals(algorithmIdenti)) {

            WrapCard wCard = new WrapCard();
            isSuccess = wCard.vefiySM3WithSM2Sign(toBeSignCrl, p7ChildCert, signedCrlData);


        } else {
            RsaUtil rsaU = new RsaUtil("");
            HashUtil hashU = new HashUtil("");

            // 依次尝试两种摘要算法
            byte[] hashedData = hashU.BJS_HashBytes(1, toBeSignCrl);
            isSuccess = rsaU.verifySignHashedData(hashedData, signedCrlData, p7ChildCert);

            if (isSuccess == false) {
                hashedData = hashU.BJS_HashBytes(2, toBeSignCrl);
                isSuccess = rsaU.verifySignHashedData(hashedData, signedCrlData, p7ChildCert);

            }

        }
        return isSuccess;
    }


    /**
     * 用 p7 证书链验证 crl 的签名
     */
    public boolean isCRLValid(byte[] crlByte, byte[] p7Byte) throws Exception {

        boolean isSuccess = false;

        ByteArrayInputStream bIn = new ByteArrayInputStream(crlByte);
        ASN1InputStream aIn = new ASN1InputStream(bIn);
        ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
        // 解析出来的待签名信息
        CertificateList crlCertList = new CertificateList(seq);

        //解析出来的证书链  证书链的第一个是签名证书
        X509CertificateStructure[] p7certList = P7bUtil.getCertChain(p7Byte);
        // Index 0 of the decoded chain is taken as the CRL signer. An empty chain throws
        // ArrayIndexOutOfBoundsException.
        X509CertificateStructure p7ChildCert = p7certList[0];

        isSuccess = isCRLValid(crlCertList, p7ChildCert);
        return isSuccess;
    }

    /**
     * 验证p7证书还在有效期内
     *
     * @return 1 有效, -1 p7存在解码异常, -2 证书已过期
     * @throws CryptoException
     * @throws CertificateException
     * @throws IOException
     */
    public int validateP7Cert(byte[] p7Byte) throws CryptoException, CertificateException, IOException {

        X509CertificateStructure[] p7certList = P7bUtil.getCertChain(p7Byte);
        int p7Len = p7certList.length;
        for (int i = 0; i < p7Len; i++) {
            // A null entry from the chain decoder counts as a decode error and stops the scan with
            // -1.
            if (p7certList[i] == null) {
                return -1;    //p7存在解码异常
            }
            //返回过期天数
            int expiredDay = BJC_CheckCertValidity(p7certList[i].getEncoded(), null);
            if (expiredDay > 0) {
                return -2;
            }
        }
        return 1;
    }

    /**
     * 用父证书验证子证书的签名
     *
     * @throws IOException
     * @throws VerifySignDataException
     * @throws HashException
     */
    public boolean validateCertSignature(X509CertificateStructure fatherCert, X509CertificateStructure childCert, int model) throws IOException, HashException, VerifySignDataException {
        boolean isSuccess = false;
        // The child's DER-encoded TBSCertificate is what was signed, and its signature bits are
        // checked against the father's public key.
        byte[] toBeSignCert = childCert.getTBSCertificate().getEncoded();
        byte[] signedData = childCert.getSignature().getBytes();
        // Only the father's key algorithm chooses the path. The child's signature algorithm
        // identifier is not consulted.
        DERObjectIdentifier fatherAlgorithmIdenti = fatherCert.getSubjectPublicKeyInfo().getAlgorithmId().getObjectId();
        // 根据算法便进验证
        if (X9ObjectIdentifiers.id_ecPublicKey.equals(fatherAlgorithmIdenti)) {

            WrapCard wCard = new WrapCard();
            isSuccess = wCard.vefiySM3WithSM2Sign(toBeSignCert, fatherCert, signedData);

        } else {
            RsaUtil rsaU = new RsaUtil("");
            HashUtil hashU = new HashUtil("");

            // 依次尝试两种摘要算法
            byte[] hashedData = hashU.BJS_HashBytes(2, toBeSignCert);
            // Hash type 2 with RSA verification comes first. If it fails, hash type 0 is run
            // through an RSA signer built directly from the father's modulus and exponent.
            isSuccess = rsaU.verifySignHashedData(hashedData, signedData, fatherCert);
            if (isSuccess == false) {
                hashedData = hashU.BJS_HashBytes(0, toBeSignCert);
                // For RSA keys the BIT STRING content is an RSAPublicKey sequence of modulus and
                // exponent. It is rebuilt into engine key parameters for the fallback signer.
                byte[] pubKey = fatherCert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
                ByteArrayInputStream bin = new ByteArrayInputStream(pubKey);
                ASN1InputStream aIn = new ASN1InputStream(bin);
                ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
                RSAPublicKeyStructure rSAPublicKeyStructure = new RSAPublicKeyStructure(seq);
                BigInteger modulus = rSAPublicKeyStructure.getModulus();
                BigInteger exponents = rSAPublicKeyStructure.getPublicExponent();
                RSAKeyParameters RSApubKey = new RSAKeyParameters(false, modulus, exponents);
                BJCASigner bjcaSigner = new BJCASigner(new SHA1Digest());
                // init(false, ...) puts the signer into verification mode with the public key.
                bjcaSigner.init(false, RSApubKey);
                bjcaSigner.update(hashedData, 0, hashedData.length);
                isSuccess = bjcaSigner.verifySignature(signedData);
            }

        }
        return isSuccess;

    }


    /**
     * 验证证书链
     *
     * @param certChain 证书链  根据 index 从大到小  从根证书到子证书的排序
     * @throws Exception
     */
    public boolean validateCertChain(X509CertificateStructure certChain[], int model) throws Exception {

        boolean isSuccess;
        int len = certChain.length;

        // Zero or one certificate returns true without any signature check.
        if (len < 2) return true;

        //校验从低到高，由儿子证书到父亲证书
        for (int i = 1; i < len; i++) {
            // Index 0 is the leaf and each higher index is its issuer. For three certificates, 1
            // verifies 0 and 2 verifies 1, and the last certificate's own signature is not
            // checked.
            isSuccess = validateCertSignature(certChain[i], certChain[i - 1], model);
            if (!isSuccess) {
                // On failure, both certificates of the failing pair are logged in Base64 before
                // returning false.
                Base64Util base64U = new Base64Util(applicationName);
                errorlog("Exception in validateCertChain , the error certificate == " + base64U.BJS_EncodeBase64(certChain[i].getEncoded()) + " && " + base64U.BJS_EncodeBase64(certChain[i - 1].getEncoded()));
                debuglog("Exception in validateCertChain , the error certificate == " + base64U.BJS_EncodeBase64(certChain[i].getEncoded()) + " && " + base64U.BJS_EncodeBase64(certChain[i - 1].getEncoded()));
                return false;
            }
        }

        return true;

    }


    /**
     * base64 方式获取 X509 证书结构
     */
    public X509CertificateStructure getX509CertStrc(String base64Cert) {
        // Returns null instead of throwing when Base64 decoding or DER parsing fails, so callers
        // must check for null.
        X509CertificateStructure p7CertStrc = null;
        try {
            Base64Util base64Util = new Base64Util(applicationName);
            byte[] certbuf = base64Util.BJS_DecodeBase64(base64Cert);
            p7CertStrc = new X509CertificateStructure((ASN1Sequence) DerUtil.getDerObject(certbuf));
            return p7CertStrc;
        } catch (Exception e) {
            errorlog("Exception in getX509CertStrc !", e);
            debuglog("Exception in getX509CertStrc !");
            return null;
        }
    }

    /**
     * 根据证书编码获取 X509 证书结构
     */
    public X509CertificateStructure getX509CertStrc(byte[] cert) {
        X509CertificateStructure p7CertStrc = null;
        try {
            // Same null-on-failure contract as the Base64 overload, for raw DER bytes.
            p7CertStrc = new X509CertificateStructure((ASN1Sequence) DerUtil.getDerObject(cert));
            return p7CertStrc;
        } catch (Exception e) {
            errorlog("Exception in getX509CertStrc !", e);
            debuglog("Exception in getX509CertStrc !");
            return null;
        }
    }


    /**
     * 证书链验证测试运行。
     */
    public static void main(String[] args) {
        try {
            // Builds a two-element chain in validateCertChain's order, with the leaf at index 0
            // and its issuer at index 1, and prints the boolean result.
            CertificateUtil certU = new CertificateUtil("");
            FileUtil fileU = new FileUtil("");
            byte[] father = fileU.readFile("D:\\2018工作相关\\项目支持\\示例CA证书链验证不过的问题\\ROOTca.cer");
            byte[] child = fileU.readFile("D:\\2018工作相关\\项目支持\\示例CA证书链验证不过的问题\\TJca.cer");

            X509CertificateStructure fatherStrc = new X509CertificateStructure((ASN1Sequence) DerUtil.getDerObject(father));
            X509CertificateStructure childStrc = new X509CertificateStructure((ASN1Sequence) DerUtil.getDerObject(child));
            X509CertificateStructure[] certChain = new X509CertificateStructure[2];
            certChain[0] = childStrc;
            certChain[1] = fatherStrc;

            boolean rere = certU.validateCertChain(certChain, 4);
            System.out.println(rere);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
