/*
 * Builds signed voucher files for the verification tests, all from one SM2 key pair created when
 * the class loads. The static block makes KEY first and then a self-signed CERT from it, and
 * sign() and the builders below all use that pair. ofd() assembles an OFD package as an ordered
 * map from entry name to bytes, digests two of its parts into Signature.xml, and signs that file
 * either as a seal structure or as a detached GM PKCS#7. zip() writes such a map to disk. pdf()
 * writes a one-page PDF and adds an incremental signature whose /Contents comes from
 * pdfContents().
 */
package com.galleto.voucher;

import com.galleto.voucher.util.SignUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

/**
 * Vouchers made for the tests: an SM2 key and certificate valid today, OFD files signed with an
 * electronic seal (GB/T 38540 SES_Signature) or a GM PKCS#7, a non-tax PDF with the SM2 signature layout.
 */
public class VoucherFiles {

    /**
     * The provider object is passed directly to each getInstance and builder call, so no lookup by
     * provider name is involved.
     */
    public static final Provider BC = new BouncyCastleProvider();
    public static final ASN1ObjectIdentifier SM3 = new ASN1ObjectIdentifier("1.2.156.10197.1.401");
    public static final ASN1ObjectIdentifier SM2_SIGN = new ASN1ObjectIdentifier("1.2.156.10197.1.501");
    public static final ASN1ObjectIdentifier GM_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");
    public static final ASN1ObjectIdentifier GM_SIGNED_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2");
    /**
     * These are the zip entry names. Signature.xml points to SIGNED_VALUE and the seal names
     * SIGNATURE_XML, each with a leading slash added.
     */
    public static final String SIGNATURE_XML = "Doc_0/Signs/Sign_0/Signature.xml";
    public static final String SIGNED_VALUE = "Doc_0/Signs/Sign_0/SignedValue.dat";
    public static final String DOCUMENT_XML = "Doc_0/Document.xml";
    /**
     * Namespace declaration spliced into the root element of each XML part that ofd() builds.
     */
    private static final String NS = "xmlns:ofd=\"http://www.ofdspec.org/2016\"";

    public static final KeyPair KEY;
    public static final X509Certificate CERT;

    static {
        // KEY must be assigned before cert() runs, because cert() reads both halves of KEY. Any
        // failure here surfaces as an IllegalStateException during class initialization.
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
            generator.initialize(new ECGenParameterSpec("sm2p256v1"));
            KEY = generator.generateKeyPair();
            CERT = cert("CN=voucher signer,O=test,C=CN", false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns a self-signed certificate: subject and issuer are both dn, it carries KEY's public
     * key and is signed with KEY's private key, and it is valid from one day ago to 365 days
     * ahead. With tsa set it also gets a critical extended key usage limited to time stamping,
     * which the BC time stamp generator checks for.
     */
    private static X509Certificate cert(String dn, boolean tsa) throws Exception {
        X500Name name = new X500Name(dn);
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(
                name, BigInteger.valueOf(0x5b17afa0L), days(-1), days(365), name, KEY.getPublic());
        if (tsa) {
            builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        }
        return new JcaX509CertificateConverter().setProvider(BC).getCertificate(
                builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(KEY.getPrivate())));
    }

    /**
     * Returns the current moment shifted by whole calendar days in the default time zone. For
     * example, days(-1) is the same clock time yesterday, so a certificate made now is already
     * valid.
     */
    public static Date days(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /**
     * Signs data with KEY's private key using SM3withSM2 from BC and returns the DER encoding that
     * pdf() parses back. SM2 signing is randomized, so two signatures of the same data differ, and
     * their lengths can differ too.
     */
    public static byte[] sign(byte[] data) throws Exception {
        Signature signer = Signature.getInstance("SM3withSM2", BC);
        signer.initSign(KEY.getPrivate());
        signer.update(data);
        return signer.sign();
    }

    /**
     * The files of an OFD package; Signature.xml protects Document.xml and the page content.
     */
    public static Map<String, byte[]> ofd(String invoiceNo, boolean seal) throws Exception {
        // Insertion order matters twice: zip() writes entries in this order, and the reference
        // loop below reads parts that must already be in the map.
        Map<String, byte[]> files = new LinkedHashMap<>();
        // The invoice number only appears in OFD.xml's custom data. Neither reference covers
        // OFD.xml, so the number can vary without touching the signed parts.
        files.put("OFD.xml", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ofd:OFD " + NS + " Version=\"1.0\" DocType=\"OFD\">"
                + "<ofd:DocBody><ofd:DocInfo><ofd:DocID>v1</ofd:DocID><ofd:CustomDatas>"
                + "<ofd:CustomData Name=\"开票日期\">2026年12月10日</ofd:CustomData>"
                + "<ofd:CustomData Name=\"发票号码\">" + invoiceNo + "</ofd:CustomData></ofd:CustomDatas></ofd:DocInfo>"
                + "<ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot><ofd:Signatures>Doc_0/Signs/Signatures.xml</ofd:Signatures>"
                + "</ofd:DocBody></ofd:OFD>"));
        files.put(DOCUMENT_XML, utf8("<ofd:Document " + NS + "><ofd:Pages><ofd:Page ID=\"1\" BaseLoc=\"Pages/Page_0/Content.xml\"/>"
                + "</ofd:Pages></ofd:Document>"));
        files.put("Doc_0/Pages/Page_0/Content.xml", utf8("<ofd:Page " + NS + "><ofd:Content><ofd:Layer ID=\"2\">"
                + "<ofd:TextObject ID=\"3\" Boundary=\"0 0 50 10\"><ofd:TextCode X=\"0\" Y=\"8\">合计 100.00</ofd:TextCode>"
                + "</ofd:TextObject></ofd:Layer></ofd:Content></ofd:Page>"));
        files.put("Doc_0/Signs/Signatures.xml", utf8("<ofd:Signatures " + NS + "><ofd:MaxSignId>1</ofd:MaxSignId>"
                + "<ofd:Signature ID=\"1\" Type=\"Seal\" BaseLoc=\"Sign_0/Signature.xml\"/></ofd:Signatures>"));
        // Each CheckValue is SignUtil.sm3DigestBase64 of the part's bytes as stored above, so
        // those parts must be final before this loop runs. FileRef gets a leading slash.
        StringBuilder refs = new StringBuilder();
        for (String ref : new String[]{DOCUMENT_XML, "Doc_0/Pages/Page_0/Content.xml"}) {
            refs.append("<ofd:Reference FileRef=\"/").append(ref).append("\"><ofd:CheckValue>")
                    .append(SignUtil.sm3DigestBase64(files.get(ref))).append("</ofd:CheckValue></ofd:Reference>");
        }
        // SM2_SIGN and SM3 appear here as dotted OIDs through their string form.
        byte[] signatureXml = utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ofd:Signature " + NS + "><ofd:SignedInfo>"
                + "<ofd:Provider ProviderName=\"test\"/><ofd:SignatureMethod>" + SM2_SIGN + "</ofd:SignatureMethod>"
                + "<ofd:References CheckMethod=\"" + SM3 + "\">" + refs + "</ofd:References></ofd:SignedInfo>"
                + "<ofd:SignedValue>/" + SIGNED_VALUE + "</ofd:SignedValue></ofd:Signature>");
        files.put(SIGNATURE_XML, signatureXml);
        // SignedValue is computed over these exact bytes, so any later edit to Signature.xml
        // leaves it stale. The seal receives the whole file, while the PKCS#7 receives only its
        // SM3 digest as messageDigest.
        files.put(SIGNED_VALUE, seal ? sesSignature(signatureXml) : gmPkcs7(SignUtil.sm3Digest(signatureXml), false));
        return files;
    }

    /**
     * GB/T 38540 SES_Signature over Signature.xml, with its optional extension data and time stamp.
     */
    public static byte[] sesSignature(byte[] signatureXml) throws Exception {
        // The certificate's DER is wrapped once as an OCTET STRING and reused in the seal's
        // certificate list, as the seal signer and as the outer signer.
        DEROctetString cert = new DEROctetString(CERT.getEncoded());
        // sealInfo has four elements: a header of two strings around the integer 4, an identifier
        // string, a property sequence holding the certificate list and three dates running from
        // yesterday to a year ahead, and image data typed png with four bytes and two sizes of 40.
        DERSequence sealInfo = seq(seq(new DERIA5String("ES"), new ASN1Integer(4), new DERIA5String("test")),
                new DERIA5String("11010000000001"),
                seq(new ASN1Integer(1), new DERUTF8String("发票专用章"), new ASN1Integer(1), seq(cert),
                        new DERGeneralizedTime(days(-1)), new DERGeneralizedTime(days(-1)), new DERGeneralizedTime(days(365))),
                seq(new DERIA5String("png"), new DEROctetString(new byte[]{(byte) 0x89, 'P', 'N', 'G'}), new ASN1Integer(40), new ASN1Integer(40)));
        // The seal carries its own SM2 signature over the DER of sealInfo, made with the same KEY
        // as the outer signature.
        DERSequence eseal = seq(sealInfo, cert, SM2_SIGN, new DERBitString(sign(sealInfo.getEncoded())));
        DERSequence extDatas = seq(seq(new ASN1ObjectIdentifier("1.2.156.1"), new DEROctetString(new byte[]{1})));
        // The signed part holds version 4, the seal, the current time, the SM3 digest of
        // Signature.xml as a BIT STRING, that file's path with a leading slash, and extDatas.
        DERSequence toSign = seq(new ASN1Integer(4), eseal, new DERGeneralizedTime(new Date()),
                new DERBitString(SignUtil.sm3Digest(signatureXml)), new DERIA5String("/" + SIGNATURE_XML), extDatas);
        // The outer signature covers the DER of toSign. The explicit [0] element fills the
        // optional time stamp slot.
        return seq(toSign, cert, SM2_SIGN, new DERBitString(sign(toSign.getEncoded())),
                new DERTaggedObject(true, 0, new DERBitString(new byte[]{0x30, 0}))).getEncoded();
    }

    /**
     * GM PKCS#7 signedData, content detached: contentType, signingTime and the given messageDigest signed;
     * optionally a time stamp token over the signature value as unsigned attribute.
     */
    public static byte[] gmPkcs7(byte[] messageDigest, boolean timeStamp) throws Exception {
        // DERSet sorts its elements into DER order, and the signature below is made over that
        // sorted encoding, so a verifier must rebuild the same bytes.
        DERSet attributes = new DERSet(new ASN1Encodable[]{
                new Attribute(PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(GM_DATA)),
                new Attribute(PKCSObjectIdentifiers.pkcs_9_at_signingTime, new DERSet(new DERUTCTime(new Date()))),
                new Attribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DERSet(new DEROctetString(messageDigest)))});
        // BC's ASN.1 view of CERT supplies the issuer and serial for the signer identifier and
        // fills the certificates set. Because the certificate is self-signed, its issuer equals
        // its subject.
        org.bouncycastle.asn1.x509.Certificate cert = org.bouncycastle.asn1.x509.Certificate.getInstance(CERT.getEncoded());
        // The signature value covers only the encoded attributes, since the content itself is left
        // out.
        byte[] signature = sign(attributes.getEncoded());
        DERSet unsigned = null;
        // The time stamp is signed with the same KEY under a second certificate that has the time
        // stamping usage. The request imprint is the SM3 digest of the signature value, labelled
        // with the SM3 OID, and the token gets serial 1 and the current time.
        if (timeStamp) {
            TimeStampTokenGenerator tsa = new TimeStampTokenGenerator(new JcaSimpleSignerInfoGeneratorBuilder().setProvider(BC)
                    .build("SM3withSM2", KEY.getPrivate(), cert("CN=voucher tsa,O=test,C=CN", true)),
                    new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
                    new ASN1ObjectIdentifier("1.2.156.1"));
            TimeStampToken token = tsa.generate(new TimeStampRequestGenerator().generate(SM3, SignUtil.sm3Digest(signature)),
                    BigInteger.ONE, new Date());
            // The token's CMS SignedData becomes the single value of the signature time stamp
            // attribute. Without timeStamp, unsigned stays null and the SignerInfo has no unsigned
            // attributes.
            unsigned = new DERSet(new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
                    new DERSet(token.toCMSSignedData().toASN1Structure())));
        }
        SignerInfo signerInfo = new SignerInfo(new ASN1Integer(1), new IssuerAndSerialNumber(cert.getIssuer(), cert.getSerialNumber().getValue()),
                new AlgorithmIdentifier(SM3), attributes, new AlgorithmIdentifier(SM2_SIGN), new DEROctetString(signature), unsigned);
        // A ContentInfo of GM_DATA with null content leaves the data detached. Only CERT goes into
        // the certificates set, and CRLs are absent.
        SignedData signedData = new SignedData(new ASN1Integer(1), new DERSet(new AlgorithmIdentifier(SM3)),
                new ContentInfo(GM_DATA, null), new DERSet(cert), null, new DERSet(signerInfo));
        // The outer ContentInfo is typed GM_SIGNED_DATA and forced to DER encoding.
        return new ContentInfo(GM_SIGNED_DATA, signedData).getEncoded(ASN1Encoding.DER);
    }

    /**
     * Non-tax PDF: /Contents holds the Base64 of SEQUENCE { oid, [0] SEQUENCE { version, [0] cert, digestAlg, signAlg,
     * serverInfo, SM2 signature of SM3(signed byte range) || SM3(serverInfo) } }.
     */
    public static Path pdf(Path file) throws Exception {
        // First pass: an unsigned one-page PDF is saved to memory, so the signature can then be
        // added as an incremental update over these bytes.
        ByteArrayOutputStream blank = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            // The title sits inside the signed first revision, which lets the PDF test change it
            // and break the digest.
            doc.getDocumentInformation().setTitle("VOUCHER-0001");
            doc.save(blank);
        }
        // serverInfo is built once and used for both the size estimate and the signed bytes, so
        // its encoding, including the current time, is identical in both.
        DERSequence serverInfo = seq(new DERUTF8String("非税收入"), new DERGeneralizedTime(new Date()));
        // 2^255 needs 33 DER content bytes, a zero byte followed by 0x80 and 31 zero bytes, which
        // is the most a 256-bit value can take. Each INTEGER is then 35 bytes and seq(big, big) is
        // 72, the longest SM2 signature. size is the Base64 length of contents built with it.
        ASN1Integer big = new ASN1Integer(BigInteger.ONE.shiftLeft(255));
        int size = pdfContents(serverInfo, seq(big, big)).length;
        try (PDDocument doc = PDDocument.load(blank.toByteArray()); OutputStream out = Files.newOutputStream(file);
             SignatureOptions options = new SignatureOptions()) {
            PDSignature signature = new PDSignature();
            // Filter and subfilter are the standard PKCS#7 detached names, but /Contents holds the
            // structure from pdfContents().
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
            signature.setSignDate(Calendar.getInstance());
            // Reserves size bytes for /Contents.
            options.setPreferredSignatureSize(size);
            doc.addSignature(signature, (InputStream content) -> {
                try {
                    // content streams the byte range PDFBox signs, which is the file without
                    // /Contents. The signed input is its SM3 digest followed by the digest of
                    // serverInfo's DER, 32 + 32 = 64 bytes.
                    byte[] toSign = concat(SignUtil.sm3Digest(content.readAllBytes()), SignUtil.sm3Digest(serverInfo.getEncoded()));
                    // A signature reaches 72 bytes only when both r and s fill 32 bytes with the
                    // top bit set. The match is on Base64 length, which rounds up to groups of 3
                    // bytes, so a slightly shorter signature can also be accepted.
                    for (int i = 0; i < 1000; i++) {
                        // the reserved /Contents is filled exactly: take a signature of the longest DER length
                        byte[] contents = pdfContents(serverInfo, ASN1Primitive.fromByteArray(sign(toSign)));
                        if (contents.length == size) {
                            return contents;
                        }
                    }
                    // Every failure leaves the lambda as an IOException. The one thrown here is
                    // wrapped once more by the catch below.
                    throw new IOException("no signature of the reserved size");
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }, options);
            // saveIncremental appends the signature revision after the loaded bytes and fills the
            // reserved /Contents.
            doc.saveIncremental(out);
        }
        return file;
    }

    /**
     * Builds the /Contents value and returns it as Base64 ASCII bytes, not as DER. CERT is fixed,
     * so the length varies only with the encoded lengths of serverInfo and signature.
     */
    private static byte[] pdfContents(ASN1Encodable serverInfo, ASN1Encodable signature) throws Exception {
        DERSequence signData = seq(new ASN1Integer(1), new DERTaggedObject(true, 0, ASN1Sequence.getInstance(CERT.getEncoded())),
                SM3, SM2_SIGN, serverInfo, signature);
        return Base64.getEncoder().encode(seq(GM_SIGNED_DATA, new DERTaggedObject(true, 0, signData)).getEncoded());
    }

    /**
     * Writes each map entry, in iteration order, as a zip entry. Closing the stream finishes the
     * archive. The file is returned so that calls can chain.
     */
    public static Path zip(Path file, Map<String, byte[]> files) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file))) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue());
                out.closeEntry();
            }
        }
        return file;
    }

    public static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Copies a and then b into a new array. For example, two 32-byte digests give 64 bytes, with b
     * starting at index 32.
     */
    public static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /**
     * Builds a DER SEQUENCE of the items in the given order.
     */
    private static DERSequence seq(ASN1Encodable... items) {
        return new DERSequence(items);
    }
}
