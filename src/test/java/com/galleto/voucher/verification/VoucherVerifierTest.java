/*
 * Checks which verifier VoucherVerifierFactory picks for a file, and what OfdVerifier and
 * PdfVerifier return on packages from VoucherFiles. Each signature case first verifies an
 * untouched file, then changes one part and expects a RuntimeException through assertFails. A
 * damaged seal, a zip without its signature file and unsupported names are refused the same way.
 */
package com.galleto.voucher.verification;

import static com.galleto.voucher.VoucherFiles.DOCUMENT_XML;
import static com.galleto.voucher.VoucherFiles.SIGNED_VALUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galleto.voucher.VoucherFiles;
import com.galleto.voucher.util.SignUtil;
import com.galleto.voucher.verification.impl.OfdVerifier;
import com.galleto.voucher.verification.impl.PdfVerifier;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VoucherVerifierTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Path file(String name) {
        return tmp.getRoot().toPath().resolve(name);
    }

    /**
     * Any RuntimeException counts as a refusal. A normal return fails the test, whether verify
     * returned true or false.
     */
    private static void assertFails(VoucherVerifier verifier, Path file) {
        try {
            verifier.verify(file.toString());
            fail("verified: " + file);
        } catch (RuntimeException expected) {
            // refused
        }
    }

    @Test
    public void ofdWithElectronicSeal() throws Exception {
        Map<String, byte[]> files = VoucherFiles.ofd("03300210061651919106", true);
        Path good = VoucherFiles.zip(file("seal.ofd"), files);
        VoucherVerifier verifier = VoucherVerifierFactory.getVerifierByFile(good.toString());
        assertEquals(OfdVerifier.class, verifier.getClass());
        assertTrue(verifier.verify(good.toString()));

        // Replacing Document.xml breaks its CheckValue while Signature.xml and the seal stay
        // intact, so only the reference check can catch the change.
        files.put(DOCUMENT_XML, VoucherFiles.utf8("<ofd:Document xmlns:ofd=\"http://www.ofdspec.org/2016\"/>"));
        assertFails(verifier, VoucherFiles.zip(file("changed.ofd"), files));
    }

    @Test
    public void ofdWithGmPkcs7() throws Exception {
        Map<String, byte[]> files = VoucherFiles.ofd("03300210", false);
        Path good = VoucherFiles.zip(file("p7.ofd"), files);
        assertTrue(VoucherVerifierFactory.getVerifierByFile(good.toString()).verify(good.toString()));

        // The page content is the second reference, and this change breaks it in the same way.
        files.put("Doc_0/Pages/Page_0/Content.xml", VoucherFiles.utf8("<ofd:Page xmlns:ofd=\"http://www.ofdspec.org/2016\"/>"));
        assertFails(new OfdVerifier(), VoucherFiles.zip(file("changed.ofd"), files));

        // the signer's P7 over another Signature.xml
        files = VoucherFiles.ofd("03300210", false);
        // A fresh package gets a genuine P7 by the same key whose messageDigest covers other
        // bytes. Signature and certificate check out, but the digest no longer matches the real
        // Signature.xml.
        files.put(SIGNED_VALUE, VoucherFiles.gmPkcs7(SignUtil.sm3Digest(VoucherFiles.utf8("<ofd:Signature/>")), false));
        assertFails(new OfdVerifier(), VoucherFiles.zip(file("other.ofd"), files));
    }

    @Test
    public void nonTaxPdf() throws Exception {
        Path good = VoucherFiles.pdf(file("ntrev.pdf"));
        VoucherVerifier verifier = VoucherVerifierFactory.getVerifierByFile(good.toString());
        assertEquals(PdfVerifier.class, verifier.getClass());
        assertTrue(verifier.verify(good.toString()));

        // Rewrites each occurrence of VOUCHER-0001 to VOUCHER-0002 in place. The length stays the
        // same, so the byte range and /Contents stay put and only the digest can fail.
        byte[] pdf = Files.readAllBytes(good);
        byte[] title = VoucherFiles.utf8("VOUCHER-0001");
        for (int i = 0; i < pdf.length - title.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(pdf, i, i + title.length), title)) {
                pdf[i + title.length - 1] = '2';
            }
        }
        assertFails(verifier, Files.write(file("altered.pdf"), pdf));
    }

    @Test
    public void refusedFilesAndDamagedSeal() throws Exception {
        // Neither name points to an existing file, and the factory must throw for both.
        for (String name : new String[]{"invoice.txt", "invoice.xml"}) {
            try {
                VoucherVerifierFactory.getVerifierByFile(name);
                fail(name);
            } catch (RuntimeException expected) {
                // unsupported type; xml vouchers carry no signature to verify
            }
        }
        Map<String, byte[]> files = VoucherFiles.ofd("03300210061651919106", true);
        byte[] seal = files.get(SIGNED_VALUE);
        // Keeping only the first half of the seal leaves a truncated DER structure.
        files.put(SIGNED_VALUE, Arrays.copyOf(seal, seal.length / 2));
        assertFails(new OfdVerifier(), VoucherFiles.zip(file("damaged.ofd"), files));

        // a VAT zip needs the .sign beside its .xml
        Path zip = VoucherFiles.zip(file("vat.zip"), Collections.singletonMap("inv.xml", VoucherFiles.utf8("<Invoice/>")));
        assertFails(VoucherVerifierFactory.getVerifierByFile(zip.toString()), zip);
    }
}
