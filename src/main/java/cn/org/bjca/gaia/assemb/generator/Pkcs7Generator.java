/*
 * Assembles a DER-encoded PKCS#7 ContentInfo of type SignedData around a signature computed
 * elsewhere; nothing is hashed or signed here. Both methods map the policy name through
 * AlgConstant to the digest, signature, data and signed-data OIDs, then nest
 * ContentInfo{signedData OID, [0] SignedData{version, digestAlgorithms, contentInfo, [0]
 * certificates, optional [1] crls, signerInfos}}. getEncoded optionally embeds the signed content,
 * while getAttributeEncoded never embeds it and instead adds authenticated attributes to the
 * signer. Each result has exactly one SignerInfo, for the first certificate of the chain.
 */
package cn.org.bjca.gaia.assemb.generator;

import cn.org.bjca.gaia.asn1.ASN1EncodableVector;
import cn.org.bjca.gaia.asn1.ASN1InputStream;
import cn.org.bjca.gaia.asn1.ASN1Integer;
import cn.org.bjca.gaia.asn1.ASN1ObjectIdentifier;
import cn.org.bjca.gaia.asn1.ASN1Set;
import cn.org.bjca.gaia.asn1.DERNull;
import cn.org.bjca.gaia.asn1.DEROctetString;
import cn.org.bjca.gaia.asn1.DERSequence;
import cn.org.bjca.gaia.asn1.DERSet;
import cn.org.bjca.gaia.asn1.DERTaggedObject;
import cn.org.bjca.gaia.asn1.pkcs.IssuerAndSerialNumber;
import cn.org.bjca.gaia.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.gaia.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;

import java.io.ByteArrayInputStream;
import java.security.cert.CRL;
import java.security.cert.X509CRL;

public class Pkcs7Generator {

    /**
     * certChain needs at least one certificate, the first being the signer; crlList may be null to
     * omit CRLs, and contentData may be null to produce a detached signature. signedData is placed
     * unchanged as the signer's encrypted digest.
     */
    public byte[] getEncoded(AlgPolicy alg, Certificate[] certChain, CRL[] crlList, byte[] signedData, byte[] contentData) throws Exception {
        String algPolicy = alg.getPolicyType();
        // Version 1 is used for both SignedData and SignerInfo, matching signer identification by
        // issuer and serial number.
        int version = 1;
        int signerversion = 1;

        // the signer certificate is the first in the chain
        Certificate signCert = certChain[0];

        // The same digest OID goes into the digestAlgorithms set and the SignerInfo, which must
        // agree for the one signer.
        String hashAlg = AlgConstant.convertSignAlgToHashAlg(algPolicy);
        ASN1ObjectIdentifier hashOid = AlgConstant.convertAlgNameToOid(hashAlg);

        // The signature algorithm OID comes from the full policy name, not from the derived hash
        // name.
        ASN1ObjectIdentifier encryptOid = AlgConstant.convertAlgNameToSignOid(algPolicy);

        ASN1ObjectIdentifier dataOid = AlgConstant.convertAlgToPkcs7DataOid(algPolicy);

        ASN1ObjectIdentifier signDataOid = AlgConstant.convertAlgNameToPkcs7SignDataOid(algPolicy);


        ASN1EncodableVector digestV = new ASN1EncodableVector();
        AlgorithmIdentifier digestAlgId = new AlgorithmIdentifier(hashOid, DERNull.INSTANCE);

        digestV.add(digestAlgId);
        ASN1Set digestSet = new DERSet(digestV);

        ASN1EncodableVector certV = new ASN1EncodableVector();

        for (int i = 0; i < certChain.length; i++) {
            Certificate certTemp = certChain[i];
            certV.add(certTemp);
        }

        // A DER SET may reorder its elements on encoding, so the output chain order can differ
        // from certChain; verifiers locate the signer by issuer and serial number, not by
        // position.
        ASN1Set certSet = new DERSet(certV);

        ASN1EncodableVector contentV = new ASN1EncodableVector();
        contentV.add(dataOid);

        // Content present is wrapped as an explicit [0] OCTET STRING; for example contentData 61
        // 62 gives SEQUENCE{dataOid, [0]{04 02 61 62}}, while null leaves only the OID.
        if (contentData != null) {
            DEROctetString octets = new DEROctetString(contentData);
            DERTaggedObject tagged = new DERTaggedObject(0, octets);
            contentV.add(tagged);
        }

        DERSequence contentSeq = new DERSequence(contentV);

        ASN1EncodableVector signInfoV = new ASN1EncodableVector();

        signInfoV.add(new ASN1Integer(signerversion));
        // getPositiveValue gives the serial as a non-negative BigInteger for the
        // IssuerAndSerialNumber.
        IssuerAndSerialNumber isAnds = new IssuerAndSerialNumber(signCert.getIssuer(), signCert.getSerialNumber().getPositiveValue());
        signInfoV.add(isAnds);
        signInfoV.add(new AlgorithmIdentifier(hashOid, DERNull.INSTANCE));

        signInfoV.add(new AlgorithmIdentifier(encryptOid, DERNull.INSTANCE));
        signInfoV.add(new DEROctetString(signedData));

        DERSequence signInfoSeq = new DERSequence(signInfoV);
        ASN1Set signInfoSet = new DERSet(signInfoSeq);

        ASN1EncodableVector body = new ASN1EncodableVector();

        body.add(new ASN1Integer(version));
        body.add(digestSet);
        body.add(contentSeq);

        // Implicit [0] replaces the SET tag with a context tag, as the SignedData certificates
        // field requires.
        body.add(new DERTaggedObject(false, 0, certSet));

        if (crlList != null) {
            ASN1EncodableVector crlV = new ASN1EncodableVector();

            for (int i = 0; i < crlList.length; i++) {
                // Each CRL must be an X509CRL or the cast throws ClassCastException; its encoding
                // is parsed back into an ASN.1 object so it can join the set. An empty array still
                // emits an empty [1] field.
                ASN1InputStream crlInput = new ASN1InputStream(new ByteArrayInputStream(((X509CRL) crlList[i]).getEncoded()));
                crlV.add(crlInput.readObject());
            }

            ASN1Set crlSet = new DERSet(crlV);

            body.add(new DERTaggedObject(false, 1, crlSet));
        }

        // signerInfos comes last; the order of body elements follows the SignedData syntax and
        // must not change.
        body.add(signInfoSet);

        DERSequence bodySeq = new DERSequence(body);

        ASN1EncodableVector whole = new ASN1EncodableVector();

        whole.add(signDataOid);
        // Explicit [0] wraps the whole SignedData under the content type OID.
        whole.add(new DERTaggedObject(0, bodySeq));

        DERSequence wholeSeq = new DERSequence(whole);
        return wholeSeq.getEncoded();
    }


    /**
     * Same structure as getEncoded without embedded content, plus attributes in the signer. For
     * verifiers following PKCS#7, signedData must be the signature over the DER SET encoding of
     * these attributes, which this method does not check.
     */
    public byte[] getAttributeEncoded(AlgPolicy alg, Certificate[] certChain, CRL[] crlList, byte[] signedData, ASN1EncodableVector attrVector) throws Exception {
        String algPolicy = alg.getPolicyType();
        int version = 1;
        int signerversion = 1;

        // the signer certificate is the first in the chain
        Certificate signCert = certChain[0];

        String hashAlg = AlgConstant.convertSignAlgToHashAlg(algPolicy);
        ASN1ObjectIdentifier hashOid = AlgConstant.convertAlgNameToOid(hashAlg);

        ASN1ObjectIdentifier encryptOid = AlgConstant.convertAlgNameToSignOid(algPolicy);

        ASN1ObjectIdentifier dataOid = AlgConstant.convertAlgToPkcs7DataOid(algPolicy);

        ASN1ObjectIdentifier signDataOid = AlgConstant.convertAlgNameToPkcs7SignDataOid(algPolicy);


        ASN1EncodableVector digestV = new ASN1EncodableVector();
        AlgorithmIdentifier digestAlgId = new AlgorithmIdentifier(hashOid, DERNull.INSTANCE);

        digestV.add(digestAlgId);
        ASN1Set digestSet = new DERSet(digestV);

        ASN1EncodableVector certV = new ASN1EncodableVector();

        for (int i = 0; i < certChain.length; i++) {
            Certificate certTemp = certChain[i];
            certV.add(certTemp);
        }

        ASN1Set certSet = new DERSet(certV);

        ASN1EncodableVector contentV = new ASN1EncodableVector();
        contentV.add(dataOid);

        // Only the data OID is added, so the content is always detached.
        DERSequence contentSeq = new DERSequence(contentV);

        ASN1EncodableVector signInfoV = new ASN1EncodableVector();

        signInfoV.add(new ASN1Integer(signerversion));
        IssuerAndSerialNumber isAnds = new IssuerAndSerialNumber(signCert.getIssuer(), signCert.getSerialNumber().getPositiveValue());
        signInfoV.add(isAnds);
        signInfoV.add(new AlgorithmIdentifier(hashOid, DERNull.INSTANCE));

        // authenticated attributes, implicitly tagged [0]
        DERSet attributeSequence = new DERSet(attrVector);
        // Implicit [0] turns the attribute set into authenticatedAttributes, which must sit
        // between the digest algorithm and the signature algorithm in SignerInfo; an empty vector
        // still emits an empty [0] field.
        DERTaggedObject derTaggedObject = new DERTaggedObject(false, 0, attributeSequence);
        signInfoV.add(derTaggedObject);

        signInfoV.add(new AlgorithmIdentifier(encryptOid, DERNull.INSTANCE));
        signInfoV.add(new DEROctetString(signedData));

        DERSequence signInfoSeq = new DERSequence(signInfoV);
        ASN1Set signInfoSet = new DERSet(signInfoSeq);

        // From here on the body is built exactly as in getEncoded.
        ASN1EncodableVector body = new ASN1EncodableVector();

        body.add(new ASN1Integer(version));
        body.add(digestSet);
        body.add(contentSeq);

        body.add(new DERTaggedObject(false, 0, certSet));

        if (crlList != null) {
            ASN1EncodableVector crlV = new ASN1EncodableVector();

            for (int i = 0; i < crlList.length; i++) {
                ASN1InputStream crlInput = new ASN1InputStream(new ByteArrayInputStream(((X509CRL) crlList[i]).getEncoded()));
                crlV.add(crlInput.readObject());
            }

            ASN1Set crlSet = new DERSet(crlV);

            body.add(new DERTaggedObject(false, 1, crlSet));
        }

        body.add(signInfoSet);

        DERSequence bodySeq = new DERSequence(body);

        ASN1EncodableVector whole = new ASN1EncodableVector();

        whole.add(signDataOid);
        whole.add(new DERTaggedObject(0, bodySeq));

        DERSequence wholeSeq = new DERSequence(whole);
        return wholeSeq.getEncoded();

    }

}
