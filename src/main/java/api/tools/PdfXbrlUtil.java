/*
 * Classifies a PDF voucher from its content and writes raw XML bytes to a temp file for later
 * steps. extractVoucherTypeFromPDF loads the document with PDFBox and reads its embedded-file name
 * tree through embeddedFiles. It returns at the first embedded file ending in .xbrl or .xml. Only
 * when no embedded file matches does it fall back to the length of a custom document-information
 * entry.
 */
package api.tools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;

/**
 * pdf票据工具
 */
public class PdfXbrlUtil {

    /**
     * pdf的票据类型：嵌入 .xbrl 的为非税收入票据，嵌入 .xml 的为财政电子票据，
     * 文档信息中“发票号码”为20位的为数电票，其余返回null
     */
    public static PdfVoucherType extractVoucherTypeFromPDF(String filePath) throws IOException {
        // try-with-resources closes the document on every return path, including the early returns
        // inside the loop.
        try (PDDocument document = PDDocument.load(new File(filePath))) {
            Map<String, PDComplexFileSpecification> files = embeddedFiles(document);
            if (files != null) {
                // The first matching name wins, so when both kinds are embedded the iteration
                // order of the returned map decides between NO_TAX_INCOME and CZ_EI.
                for (PDComplexFileSpecification file : files.values()) {
                    // Lower-casing lets names such as "A.XBRL" or "b.Xml" match.
                    String fileName = file.getFilename().toLowerCase();
                    if (fileName.endsWith(".xbrl")) {
                        return PdfVoucherType.NO_TAX_INCOME;
                    }
                    if (fileName.endsWith(".xml")) {
                        return PdfVoucherType.CZ_EI;
                    }
                }
            }
            String invoiceNumber = document.getDocumentInformation().getCustomMetadataValue("发票号码");
            // Exactly 20 characters is required. A 19- or 21-character number falls through to
            // null, as does a missing entry.
            if (invoiceNumber != null && invoiceNumber.length() == 20) {
                return PdfVoucherType.DIGITAL_INVOICE;
            }
            return null;
        }
    }

    /**
     * pdf的嵌入文件，没有时返回null
     */
    public static Map<String, PDComplexFileSpecification> embeddedFiles(PDDocument document) throws IOException {
        PDDocumentNameDictionary names = document.getDocumentCatalog().getNames();
        // A catalog without a names dictionary, or a names dictionary without embedded files, both
        // give null, so callers must check for null rather than an empty map.
        PDEmbeddedFilesNameTreeNode embeddedFiles = names == null ? null : names.getEmbeddedFiles();
        return embeddedFiles == null ? null : embeddedFiles.getNames();
    }

    /**
     * 写入临时文件，返回文件路径
     */
    public static String writeToTempFile(byte[] data) throws IOException {
        // Each call creates a distinct file named czei_…xml in the default temp directory.
        // Removing it is left to the caller.
        Path tmp = Files.createTempFile("czei_", ".xml");
        Files.write(tmp, data);
        return tmp.toString();
    }
}
