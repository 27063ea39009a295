/*
 * Drives ElectronicVoucherServiceImpl through the service interface on files that VoucherFiles
 * writes into a temporary folder for each test. verify must accept a sealed OFD, a PKCS#7 OFD and
 * the PDF, and must throw a RuntimeException once Signature.xml differs from what was sealed.
 * isAei must tell apart two sealed OFDs that differ only in invoice number.
 */
package com.galleto.voucher.api.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galleto.voucher.VoucherFiles;
import com.galleto.voucher.api.ElectronicVoucherService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ElectronicVoucherServiceImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ElectronicVoucherService service = new ElectronicVoucherServiceImpl();

    /**
     * Builds an OFD package, zips it under name in the temporary folder, and returns the path as
     * the string the service takes.
     */
    private String ofd(String name, String invoiceNo, boolean seal) throws Exception {
        return VoucherFiles.zip(new File(tmp.getRoot(), name).toPath(), VoucherFiles.ofd(invoiceNo, seal)).toString();
    }

    @Test
    public void verifyOfdAndPdf() throws Exception {
        service.verify(ofd("seal.ofd", "03300210061651919106", true));
        service.verify(ofd("p7.ofd", "03300210", false));
        service.verify(VoucherFiles.pdf(new File(tmp.getRoot(), "ntrev.pdf").toPath()).toString());

        Map<String, byte[]> files = VoucherFiles.ofd("03300210", true);
        // the seal's data hash covers Signature.xml
        String signatureXml = new String(files.get(VoucherFiles.SIGNATURE_XML), StandardCharsets.UTF_8);
        // Only the provider name changes, but the seal in SignedValue was computed over the
        // original bytes, so the digest it carries no longer matches.
        files.put(VoucherFiles.SIGNATURE_XML, VoucherFiles.utf8(signatureXml.replace("ProviderName=\"test\"", "ProviderName=\"other\"")));
        try {
            service.verify(VoucherFiles.zip(new File(tmp.getRoot(), "changed.ofd").toPath(), files).toString());
            fail("changed Signature.xml verified");
        } catch (RuntimeException expected) {
            // refused
        }
    }

    @Test
    public void isAei() throws Exception {
        // Both packages are sealed the same way and differ only in the number placed in OFD.xml,
        // so the result must rest on that number.
        assertTrue(service.isAei(ofd("aei.ofd", "24332000000012345678", true)));
        assertFalse(service.isAei(ofd("ordinary.ofd", "03300210", true)));
    }
}
