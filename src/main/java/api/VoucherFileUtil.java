/*
 * Finds the first ZIP entry (OFD or ZIP) or PDF embedded file whose name ends in .xbrl. It checks
 * that the file's root is xbrl with a schemaRef child, takes the voucher type from the schemaRef
 * href file name, and writes a copy into java.io.tmpdir, returning the type and the copy's path.
 * It also turns XML into an order-keeping JSON tree keyed by child names. JSON goes to JsonToXbrl
 * in one of two ways: through a temp file that is read back and deleted, or straight into a named
 * file under the temp directory.
 */
package api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import api.tools.PdfXbrlUtil;
import com.landalin.xbrl.xbrljson.convert.JsonToXbrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 电子凭证文件工具：从OFD、PDF、ZIP中抽取xbrl，xml转json，json生成xbrl
 */
public class VoucherFileUtil {

    /**
     * Compared with lower-cased names, so entries ending in .XBRL match as well.
     */
    private static final String XBRL = ".xbrl";

    /**
     * 从OFD（zip包）的附件中抽取xbrl
     */
    public static VoucherFileInfo extractXBRLFromOFD(String filePath) throws IOException, DocumentException {
        // An OFD is itself a ZIP package, so the ZIP scan handles it unchanged.
        return extractXBRLFromZIP(filePath);
    }

    /**
     * 从ZIP包中抽取 .xbrl 文件
     */
    public static VoucherFileInfo extractXBRLFromZIP(String filePath) throws IOException, DocumentException {
        try (ZipFile zip = new ZipFile(filePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The whole entry name is tested, so entries in subfolders match too; the first
                // match in the ZIP's entry order wins and any later .xbrl entries are ignored.
                if (entry.getName().toLowerCase().endsWith(XBRL)) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        return saveXbrl(readAll(in), filePath);
                    }
                }
            }
        }
        // Reached only when no entry name ends in .xbrl; a file that is not a readable ZIP fails
        // earlier with an IOException from the ZipFile constructor.
        throw new RuntimeException("文件中没有xbrl: " + filePath);
    }

    /**
     * 从PDF的嵌入文件中抽取xbrl
     */
    public static VoucherFileInfo extractXBRLFromPDF(String filePath) throws IOException, DocumentException {
        try (PDDocument document = PDDocument.load(new File(filePath))) {
            // A null map (no embedded files) skips the loop and leads to the same no-xbrl
            // exception as an empty one.
            Map<String, PDComplexFileSpecification> files = PdfXbrlUtil.embeddedFiles(document);
            if (files != null) {
                for (PDComplexFileSpecification file : files.values()) {
                    if (file.getFilename().toLowerCase().endsWith(XBRL)) {
                        // Returning inside try-with-resources closes the PDDocument after the
                        // embedded bytes are copied out.
                        return saveXbrl(file.getEmbeddedFile().toByteArray(), filePath);
                    }
                }
            }
        }
        throw new RuntimeException("文件中没有xbrl: " + filePath);
    }

    /**
     * 凭证类型取自 link:schemaRef 引用的分类标准入口文件名，xbrl写入临时目录
     */
    private static VoucherFileInfo saveXbrl(byte[] xbrl, String filePath) throws IOException, DocumentException {
        SAXReader reader = new SAXReader();
        try {
            // Refusing DOCTYPE declarations keeps the parser from loading DTDs or expanding
            // entities; the checked SAXException is rewrapped so callers only see
            // DocumentException.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
            throw new DocumentException(e.getMessage(), e);
        }
        Element root = reader.read(new ByteArrayInputStream(xbrl)).getRootElement();
        // dom4j matches by local name here and in getName, so a link: or xbrli: prefix makes no
        // difference.
        Element schemaRef = root.element("schemaRef");
        if (!"xbrl".equals(root.getName()) || schemaRef == null) {
            throw new RuntimeException("不是有效的xbrl文件: " + filePath);
        }
        String href = schemaRef.attributeValue("href");
        // Example: href taxonomy/inv_ord_issuer.xsd gives inv_ord_issuer; an href with no '/'
        // keeps the whole value because lastIndexOf returns -1.
        String voucherType = href.substring(href.lastIndexOf('/') + 1).replace(".xsd", "");
        String name = new File(filePath).getName();
        // Example: type inv_ord_issuer and input a.ofd give tmpdir/inv_ord_issuer_a.xml;
        // extracting another file with the same name and type overwrites it.
        Path out = Paths.get(System.getProperty("java.io.tmpdir"),
                voucherType + "_" + name.substring(0, name.lastIndexOf('.')) + ".xml");
        Files.write(out, xbrl);
        VoucherFileInfo vi = new VoucherFileInfo();
        vi.setVoucherType(voucherType);
        vi.setXbrlFilePath(out.toString());
        return vi;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * xml内容转json：根元素的下级元素以元素名（不含前缀）为键，叶子取文本，
     * 有下级元素的转为json对象，同名多次出现的转为数组
     */
    public static JSONObject xml2Json(String xml) throws DocumentException {
        Document document = DocumentHelper.parseText(xml);
        return elementToJson(document.getRootElement());
    }

    private static JSONObject elementToJson(Element parent) {
        // true asks fastjson for an ordered map, so keys follow document order.
        JSONObject jo = new JSONObject(true);
        for (Element element : parent.elements()) {
            // Leaves become trimmed text; elements with children recurse, and their attributes and
            // any text mixed between children are dropped.
            Object value = element.elements().isEmpty() ? element.getTextTrim() : elementToJson(element);
            Object old = jo.get(element.getName());
            if (old == null) {
                jo.put(element.getName(), value);
            } else if (old instanceof JSONArray) {
                ((JSONArray) old).add(value);
            } else {
                // The second occurrence of a name turns the stored value into a two-element array,
                // and later ones are appended. Example: <r><a>1</a><a>2</a><b/></r> gives
                // {"a":["1","2"],"b":""}.
                JSONArray list = new JSONArray();
                list.add(old);
                list.add(value);
                jo.put(element.getName(), list);
            }
        }
        return jo;
    }

    /**
     * json生成xbrl内容
     */
    public static String json2Xbrl(String json, String configId) throws IOException {
        // The temp file only reserves a unique name; JsonToXbrl writes to that directory and file
        // name, and the result is read back as UTF-8.
        Path tmp = Files.createTempFile(configId, ".xml");
        try {
            new JsonToXbrl().createXbrlFile(JSONObject.parseObject(json), configId,
                    tmp.getParent().toString(), tmp.getFileName().toString());
            return new String(Files.readAllBytes(tmp), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on failure, so the temp file does not stay behind.
            Files.delete(tmp);
        }
    }

    /**
     * json生成xbrl文件，写入临时目录 java.io.tmpdir 下的 fileName
     */
    public static void json2File(String json, String configId, String fileName) throws IOException {
        // Nothing is read back or deleted here; the caller finds the result under java.io.tmpdir
        // by fileName.
        new JsonToXbrl().createXbrlFile(JSONObject.parseObject(json), configId,
                System.getProperty("java.io.tmpdir"), fileName);
    }
}
