/*
 * Builds an RFC 3161 style time-stamp token in three steps that must run in order. The constructor
 * encodes a TSTInfo from the request, with a random serial and the current time, and keeps it in
 * timeStampInfo. assembAttr then encodes the four signed attributes from two caller-supplied
 * digests and keeps that set in tobeSignedOriginalSet. The caller signs those returned bytes and
 * passes the signature to getEncoded, which wraps the TSTInfo, the certificates and one SignerInfo
 * into a SignedData ContentInfo. Calling getEncoded before assembAttr throws a
 * NullPointerException on tobeSignedOriginalSet.
 */
package cn.org.bjca.gaia.assemb.generator;

import cn.org.bjca.gaia.asn1.ASN1Encodable;
import cn.org.bjca.gaia.asn1.ASN1EncodableVector;
import cn.org.bjca.gaia.asn1.ASN1InputStream;
import cn.org.bjca.gaia.asn1.ASN1Integer;
import cn.org.bjca.gaia.asn1.ASN1Object;
import cn.org.bjca.gaia.asn1.ASN1ObjectIdentifier;
import cn.org.bjca.gaia.asn1.ASN1Sequence;
import cn.org.bjca.gaia.asn1.DERGeneralizedTime;
import cn.org.bjca.gaia.asn1.DERNull;
import cn.org.bjca.gaia.asn1.DEROctetString;
import cn.org.bjca.gaia.asn1.DERSequence;
import cn.org.bjca.gaia.asn1.DERSet;
import cn.org.bjca.gaia.asn1.DERTaggedObject;
import cn.org.bjca.gaia.asn1.DERUTCTime;
import cn.org.bjca.gaia.asn1.gm.GMObjectIdentifiers;
import cn.org.bjca.gaia.asn1.pkcs.IssuerAndSerialNumber;
import cn.org.bjca.gaia.asn1.pkcs.PKCSObjectIdentifiers;
import cn.org.bjca.gaia.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.gaia.asn1.x509.Certificate;
import cn.org.bjca.gaia.asn1.x509.X509Name;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.tsp.TimeStampRequest;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public class TsGenerator {
    /**
     * Signature algorithm OID for the SignerInfo. The constructor's digest-OID branch sets it
     * together with p7SignAlgOid and version.
     */
    private ASN1ObjectIdentifier digestEncryptionAlgorithm;
    /**
     * SignedData version: 1 in the SM2 branch, 3 otherwise; signerVersion stays 1 in both
     * branches.
     */
    private int version;
    private int signerVersion;

    private ASN1ObjectIdentifier originalDataDigestAlg;

    private ASN1ObjectIdentifier p7SignAlgOid;

    private Collection certs;

    private Collection crls;

    private Certificate signCert;
    private boolean isAttachServerCert = true;
    /**
     * Captured once in the constructor and reused as the signingTime attribute, so that attribute
     * matches the TSTInfo genTime to the second.
     */
    private Date signDate = null;

    public byte[] getTimeStampInfo() {
        return timeStampInfo;
    }

    private byte[] timeStampInfo = null;


    /**
     * Set only by assembAttr; getEncoded re-reads it to build the SignerInfo's signed attributes.
     */
    private DERSet tobeSignedOriginalSet = null;


    public TsGenerator(TimeStampRequest tsReq,Certificate[] certChain) throws Exception {
        signerVersion = 1;

        certs = new ArrayList();
        crls = new ArrayList();
        originalDataDigestAlg =tsReq.getMessageImprintAlgOID();
        // Either the library's sm3 OID or the literal OID string selects the SM2 OIDs; any other
        // digest OID falls through to RSA and plain PKCS#7 signedData.
        if(originalDataDigestAlg.getId().equals(GMObjectIdentifiers.sm3.getId())||"1.2.156.10197.1.401.1".equals(originalDataDigestAlg.getId())) {
            /// sm3 ==> sm2
            digestEncryptionAlgorithm = GMObjectIdentifiers.sm2sign;
            p7SignAlgOid = GMObjectIdentifiers.OID_CN_SM2_P7_SignedData;
            version = 1;
        }
        else {
            digestEncryptionAlgorithm = PKCSObjectIdentifiers.rsaEncryption;
            p7SignAlgOid = PKCSObjectIdentifiers.signedData;
            version = 3;
        }
        // The first chain entry is the signer whose issuer and serial go into the SignerInfo; an
        // empty array throws ArrayIndexOutOfBoundsException here.
        signCert =certChain[0];
        for(int i = 0;i<certChain.length;i++){
            this.certs.add(certChain[i]);
        }
        // The request's certReq flag decides whether getEncoded embeds the certificate chain.
        this.isAttachServerCert = tsReq.getCertReq();

        // The 64-bit random value lies in 0 to 2^64-1, so adding one gives a serial from 1 to 2^64
        // that is never zero.
        BigInteger serialNum =         new BigInteger(64, new SecureRandom()).add(BigInteger.ONE);

        // The pattern is fourteen digits followed by a literal Z, with no fractional seconds,
        // formatted in UTC so the suffix holds.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        TimeZone tz = TimeZone.getTimeZone("Zulu");
        dateformat.setTimeZone(tz);
        signDate = new java.util.Date();
        String nowTime = dateformat.format(this.signDate);

        ASN1EncodableVector tstInfoV = new ASN1EncodableVector();

        ASN1Object tstVersion = new ASN1Integer(1);

        ASN1ObjectIdentifier tsaPolicyId = AlgConstant.TSA_POLICY_ID;

        // The request's digest OID goes into an AlgorithmIdentifier SEQUENCE with no parameters,
        // and then into messageImprint together with the request digest.
        ASN1EncodableVector msImprintOidV = new ASN1EncodableVector();
        msImprintOidV.add(tsReq.getMessageImprintAlgOID());
        DERSequence msImprintOidSeq = new DERSequence(msImprintOidV);

        ASN1EncodableVector msImprintV = new ASN1EncodableVector();
        msImprintV.add(msImprintOidSeq);
        DEROctetString digest = new DEROctetString(tsReq.getMessageImprintDigest());
        msImprintV.add(digest);
        DERSequence msImprintSeq = new DERSequence(msImprintV);

        ASN1Integer serialNumInt = new ASN1Integer(serialNum);


        DERGeneralizedTime generalizedTime = new DERGeneralizedTime(nowTime);

        // The order version, policy, messageImprint, serialNumber, genTime is the TSTInfo field
        // order, so it must not change.
        tstInfoV.add(tstVersion);
        tstInfoV.add(tsaPolicyId);
        tstInfoV.add(msImprintSeq);
        tstInfoV.add(serialNumInt);
        tstInfoV.add(generalizedTime);
        // 可选参数Accuracy、ordering不传
        if (tsReq.getNonce()!=null){
            // The nonce is copied only when the request carries one, so the TSTInfo echoes the
            // caller's nonce.
            tstInfoV.add(new ASN1Integer(tsReq.getNonce()));
        }
        DERSequence timeStampOriginalDataSequence =new DERSequence(tstInfoV) ;
        // These DER bytes are the content that getEncoded later places inside the encapsulated
        // OCTET STRING.
        timeStampInfo = timeStampOriginalDataSequence.getEncoded();


    }


    //生成timestamp参数的signerInfo的authenticatedAttributes里面的属性的编码
    public byte[] assembAttr(byte[] tsInfoDigest, byte[] certDigest) throws Exception {

        // Each block below builds one Attribute as SEQUENCE { OID, SET { value } }; this first one
        // sets contentType to id-ct-TSTInfo.
        ASN1EncodableVector contentinfo1V = new ASN1EncodableVector();
        ASN1ObjectIdentifier contentTypeIden = PKCSObjectIdentifiers.pkcs_9_at_contentType;
        ASN1ObjectIdentifier tstInfoIden =  PKCSObjectIdentifiers.id_ct_TSTInfo;
        ASN1EncodableVector tstInfoV = new ASN1EncodableVector();
        tstInfoV.add( tstInfoIden);
        DERSet tstInfoSet =new DERSet(tstInfoV);
        contentinfo1V.add(contentTypeIden);
        contentinfo1V.add( tstInfoSet);
        DERSequence contentinfo1 = new DERSequence(contentinfo1V);

        ASN1EncodableVector contentinfo2V = new ASN1EncodableVector();
        ASN1ObjectIdentifier signingTimeIden = PKCSObjectIdentifiers.pkcs_9_at_signingTime;
        ASN1EncodableVector utcTimeV = new ASN1EncodableVector();
        // This uses the same signDate as the TSTInfo genTime, encoded here as UTCTime.
        DERUTCTime utcTime = new DERUTCTime(this.signDate);
        utcTimeV.add( utcTime);
        DERSet utcTimeSet =new DERSet(utcTimeV);
        contentinfo2V.add(signingTimeIden);
        contentinfo2V.add( utcTimeSet);
        DERSequence contentinfo2 = new DERSequence(contentinfo2V);

        ASN1EncodableVector contentinfo3V = new ASN1EncodableVector();
        ASN1ObjectIdentifier tsDigestIden = PKCSObjectIdentifiers.pkcs_9_at_messageDigest;
        ASN1EncodableVector digestSetV = new ASN1EncodableVector();
        // The first argument becomes the messageDigest attribute value as given, with no check on
        // its length.
        DEROctetString tsInfoDigestStr = new DEROctetString(tsInfoDigest);
        digestSetV.add(tsInfoDigestStr);
        DERSet  digestSet=  new DERSet(digestSetV);
        contentinfo3V.add(tsDigestIden);
        contentinfo3V.add( digestSet);
        DERSequence contentinfo3 = new DERSequence(contentinfo3V);

        ASN1EncodableVector contentinfo4V = new ASN1EncodableVector();
        ASN1ObjectIdentifier signingCertificateSn =PKCSObjectIdentifiers.id_aa_signingCertificate;
        ASN1EncodableVector snV = new ASN1EncodableVector();
        // The certificate digest is nested three SEQUENCEs deep inside a SET, giving the
        // signingCertificate attribute its certs and cert-ID layers.
        DEROctetString snOct = new DEROctetString(certDigest);
        snV.add(snOct);
        DERSequence derSequence =  new DERSequence(snV);
        DERSequence derSequence1 =  new DERSequence(derSequence);
        DERSequence derSequence2 =  new DERSequence(derSequence1);
        DERSet  snSet=  new DERSet(derSequence2);
        contentinfo4V.add(  signingCertificateSn);
        contentinfo4V.add(  snSet);
        DERSequence contentinfo4 = new DERSequence(contentinfo4V);

        ASN1EncodableVector tobeSignedOriginalSetV = new ASN1EncodableVector();
        tobeSignedOriginalSetV.add( contentinfo1);
        tobeSignedOriginalSetV.add(contentinfo2);
        tobeSignedOriginalSetV.add(contentinfo3);
        tobeSignedOriginalSetV.add(contentinfo4);
        // The set is kept on the instance because getEncoded rebuilds the SignerInfo attributes
        // from it; the returned bytes, still tagged as a SET, are what the caller signs.
        tobeSignedOriginalSet = new DERSet(tobeSignedOriginalSetV);
        return tobeSignedOriginalSet.getEncoded();
    }




    public byte[] getEncoded(byte[] signValue) throws Exception {
                ASN1EncodableVector signerinfoV = new ASN1EncodableVector();
                signerinfoV.add(new ASN1Integer(this.signerVersion));

                // The issuer name is encoded and parsed back into a sequence so that it can be
                // passed to X509Name for IssuerAndSerialNumber.
                byte[] bsIssuer = signCert.getIssuer().getEncoded();

                ASN1InputStream ans = new ASN1InputStream(bsIssuer);
                ASN1Sequence issuer = (ASN1Sequence)ans.readObject();
                IssuerAndSerialNumber isAnds = new IssuerAndSerialNumber(new X509Name(issuer), signCert.getSerialNumber());
                signerinfoV.add(isAnds);

                // The digest AlgorithmIdentifier always carries DER NULL parameters, in both the
                // SM2 and the RSA branch.
                AlgorithmIdentifier originalDataDigestAlgOid = new AlgorithmIdentifier(originalDataDigestAlg, DERNull.INSTANCE);
                signerinfoV.add(originalDataDigestAlgOid);

                byte[] tobeWriteOrigianlDataByte = tobeSignedOriginalSet.getEncoded();
                // The DER SET tag byte 0x31 is overwritten with 0xA0, turning the signed
                // attributes into the context-specific [0] field of SignerInfo; the signature
                // still covers the SET-tagged bytes that assembAttr returned.
                tobeWriteOrigianlDataByte[0] = (byte)0xA0;

                ByteArrayInputStream tobeWriteArrayIn = new ByteArrayInputStream(tobeWriteOrigianlDataByte);
                ASN1InputStream tobeWriteIn = new ASN1InputStream(tobeWriteArrayIn);
                ASN1Encodable tobeWriteDer=tobeWriteIn.readObject();
                signerinfoV.add(tobeWriteDer);


                // The signature algorithm OID comes from the constructor's branch and also carries
                // NULL parameters.
                AlgorithmIdentifier digestEncryptionAlgOid = new AlgorithmIdentifier(digestEncryptionAlgorithm, DERNull.INSTANCE);
                signerinfoV.add(digestEncryptionAlgOid);

                DEROctetString signValueOct = new DEROctetString(signValue);
                signerinfoV.add(signValueOct);

                DERSequence signInfo = new DERSequence(signerinfoV);


                ASN1EncodableVector bodyV = new ASN1EncodableVector();

                // The SignedData fields follow in the order version, digestAlgorithms, content,
                // optional certificates, signerInfos.
                bodyV.add(new ASN1Integer(this.version));

                ASN1EncodableVector digestSetV = new ASN1EncodableVector();
                AlgorithmIdentifier digestAlgOid = new AlgorithmIdentifier(originalDataDigestAlg, DERNull.INSTANCE);


                digestSetV.add(digestAlgOid);
                DERSet digestSet=  new DERSet(digestSetV);
                bodyV.add(digestSet);

                ASN1EncodableVector contentInfoV = new ASN1EncodableVector();
                contentInfoV.add( PKCSObjectIdentifiers.id_ct_TSTInfo);
                DEROctetString octets =new DEROctetString( timeStampInfo);
                // The TSTInfo bytes are wrapped in an OCTET STRING under an explicit [0] tag as
                // the encapsulated content for id-ct-TSTInfo.
                DERTaggedObject tagged =  new DERTaggedObject( 0,octets) ;
                contentInfoV.add(tagged);
                DERSequence contentInfo =  new DERSequence(contentInfoV);
                bodyV.add(contentInfo);
                // The chain is added only when certReq was set, as an implicitly tagged [0] SET in
                // the same order as the constructor's array.
                if(isAttachServerCert) {
                    ASN1EncodableVector dercertificatesV = new ASN1EncodableVector();
                    Iterator i = certs.iterator();
                    while(i.hasNext()) {
                        Certificate tempCert = (Certificate)i.next();
                        dercertificatesV.add(tempCert);
                    }
                    DERSet dercertificates = new DERSet(dercertificatesV);
                    bodyV.add(new DERTaggedObject( false,0, dercertificates));
                }

                ASN1EncodableVector signerinfosV = new ASN1EncodableVector();
                signerinfosV.add(signInfo);
                DERSet signerinfos = new DERSet(signerinfosV);
                bodyV.add(signerinfos);

                DERSequence body = new DERSequence(bodyV);


                ASN1EncodableVector wholeV = new ASN1EncodableVector();
                wholeV.add(this.p7SignAlgOid);
                // The outer ContentInfo pairs the branch's SignedData OID with the body under an
                // explicit [0] tag.
                wholeV.add(new DERTaggedObject(0,body));

                DERSequence whole = new DERSequence(wholeV);

                return whole.getEncoded();
            }


    }
