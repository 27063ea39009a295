/*
 * Stand-in for Bosssoft's fiscal e-bill PDF SDK (com.bosssoft.tool.util.PdfExtractor, not to be had here):
 * mainXml returns the bill's main XML, the .xml file embedded in the PDF, read with pdfbox.
 */
package com.bosssoft.tool.util;

import java.io.IOException;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;

public class PdfExtractor {

    /**
     * the main XML embedded in the PDF; an empty array when there is none
     */
    public static byte[] mainXml(byte[] pdf) throws IOException {
        try (PDDocument document = PDDocument.load(pdf)) {
            PDDocumentNameDictionary names = document.getDocumentCatalog().getNames();
            PDEmbeddedFilesNameTreeNode embeddedFiles = names == null ? null : names.getEmbeddedFiles();
            Map<String, PDComplexFileSpecification> files = embeddedFiles == null ? null : embeddedFiles.getNames();
            if (files != null) {
                for (PDComplexFileSpecification file : files.values()) {
                    if (file.getFilename().toLowerCase().endsWith(".xml")) {
                        return file.getEmbeddedFile().toByteArray();
                    }
                }
            }
            return new byte[0];
        }
    }
}
