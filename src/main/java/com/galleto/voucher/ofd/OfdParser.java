/*
 * Reads an OFD package, which is a zip archive, and turns its XML entries into JAXB objects.
 * parseOfdFromFile reads only OFD.xml. parse goes on to follow the signatures location named in
 * the document body, reaching one signature and its files, and keeps their raw bytes on the
 * result. Every location passes through resolve and read, so a path inside the package can be
 * absolute (leading "/") or relative to the XML that names it. Each XML is unmarshalled on its
 * own, through a namespace-aware SAX reader wrapped by NamespaceFilter.
 */
package com.galleto.voucher.ofd;

import com.galleto.voucher.ofd.pojo.OFD;
import com.galleto.voucher.ofd.pojo.OFDSignature;
import com.galleto.voucher.ofd.pojo.OFDSignatures;
import com.galleto.voucher.ofd.util.NamespaceFilter;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.bind.JAXBContext;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;

/**
 * ofd(zip包)解析
 */
public class OfdParser {

    private static final String OFD_XML = "OFD.xml";

    /**
     * 只解析 OFD.xml
     */
    public static OFD parseOfdFromFile(String ofdFile) throws Exception {
        // The archive stays open only for this call, so the returned OFD holds parsed objects and
        // never a live stream.
        try (ZipFile zip = new ZipFile(ofdFile)) {
            return unmarshal(read(zip, OFD_XML), OFD.class);
        }
    }

    /**
     * 解析 OFD.xml 及其签名：Signatures.xml、Signature.xml、SignedValue.dat 与被保护文件
     */
    public static OFD parse(String ofdFile) throws Exception {
        try (ZipFile zip = new ZipFile(ofdFile)) {
            OFD ofd = unmarshal(read(zip, OFD_XML), OFD.class);
            String signaturesLoc = ofd.getDocBody().getSignatures();
            // A document without a signatures entry is returned as parsed, with no signature data
            // attached.
            if (signaturesLoc == null) {
                return ofd;
            }
            OFDSignatures signatures = unmarshal(read(zip, signaturesLoc), OFDSignatures.class);
            // Only the single signature returned by getSignature() is followed. Its BaseLoc is
            // taken relative to the directory of the Signatures XML, for example
            // "/Doc_0/Signs/Signatures.xml" with "Sign_0/Signature.xml" gives
            // "/Doc_0/Signs/Sign_0/Signature.xml".
            String signatureLoc = resolve(signaturesLoc, signatures.getSignature().getBaseLoc());
            byte[] signatureXml = read(zip, signatureLoc);
            OFDSignature signature = unmarshal(signatureXml, OFDSignature.class);
            // The exact bytes are kept next to the parsed object, because a re-serialized copy
            // could differ from what was signed.
            signature.$SignatureXml = signatureXml;
            signature.$SignedValueDat = read(zip, resolve(signatureLoc, signature.getSignedValue()));
            // Each referenced file must exist in the archive; a missing one aborts the whole parse
            // with FileNotFoundException.
            for (OFDSignature.Reference reference : signature.getSignedInfo().getReferences().getReference()) {
                reference.$FileData = read(zip, resolve(signatureLoc, reference.getFileRef()));
            }
            signatures.setOfdSignature(signature);
            ofd.setOfdSignatures(signatures);
            return ofd;
        }
    }

    /**
     * 以"/"开头为包内绝对路径，否则相对于 base 所在目录
     */
    private static String resolve(String base, String loc) {
        return loc.startsWith("/") ? loc : base.substring(0, base.lastIndexOf('/') + 1) + loc;
    }

    private static byte[] read(ZipFile zip, String loc) throws Exception {
        // Zip entry names carry no leading slash, so an absolute package path drops it before
        // lookup.
        String name = loc.startsWith("/") ? loc.substring(1) : loc;
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            throw new FileNotFoundException("ofd中不存在文件:" + loc);
        }
        try (InputStream in = zip.getInputStream(entry)) {
            return in.readAllBytes();
        }
    }

    private static <T> T unmarshal(byte[] xml, Class<T> clazz) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        // Any XML that declares a DOCTYPE is rejected by the parser, which makes the unmarshal
        // fail.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        NamespaceFilter filter = new NamespaceFilter();
        filter.setParent(factory.newSAXParser().getXMLReader());
        SAXSource source = new SAXSource(filter, new InputSource(new ByteArrayInputStream(xml)));
        // A new JAXBContext is built on every call; the cast fails if the root element maps to
        // another class.
        return clazz.cast(JAXBContext.newInstance(clazz).createUnmarshaller().unmarshal(source));
    }
}
