/*
 * Signs XML bytes locally with the certificate key from VoucherFiles. The tests check that the
 * signature service accepts the pair, reports the signer's subject and a current signing time, and
 * rejects content with a changed amount. The same .xml/.sign pair is then packed into zips, at the
 * root or inside a folder, and verified through the service, the verifier factory and
 * ElectronicVoucherServiceImpl.
 */
package com.syrotro.abc.mapp.ygca.gwcw.impl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.org.bjca.gaia.crypto.digests.SM3Digest;

import com.galleto.voucher.VoucherFiles;
import com.galleto.voucher.api.impl.ElectronicVoucherServiceImpl;
import com.galleto.voucher.verification.VoucherVerifierFactory;
import com.syrotro.abc.mapp.ygca.gwcw.common.types.YesnoEnum;
import com.syrotro.abc.mapp.ygca.gwcw.domain.vo.VerifyResultVO;
import com.syrotro.abc.mapp.ygca.gwcw.factory.SignatureServiceFactory;
import com.syrotro.abc.mapp.ygca.gwcw.service.ISignatureService;

import java.io.File;
import java.nio.file.Files;
import java.security.interfaces.ECPublicKey;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * VAT vouchers: an .xml and its .sign (Base64 GM PKCS#7 whose message digest is SM3 with the signer's Z value),
 * verified through the cryptofront service.
 */
public class GwcaSignatureServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final byte[] XML = VoucherFiles.utf8("<Invoice><No>03300210</No><Amount>100.00</Amount></Invoice>");
    private static final byte[] ALTERED = VoucherFiles.utf8("<Invoice><No>03300210</No><Amount>900.00</Amount></Invoice>");

    private final ISignatureService service = SignatureServiceFactory.getInstance();

    /**
     * Builds the Base64 .sign text. The SM3 digest starts with the Z value from the public key's
     * affine x and y and the 16-byte user id, then covers the XML, giving 32 bytes that gmPkcs7
     * wraps.
     */
    private static String vatSign(byte[] xml) throws Exception {
        ECPublicKey key = (ECPublicKey) VoucherFiles.CERT.getPublicKey();
        SM3Digest digest = new SM3Digest();
        digest.addId(key.getW().getAffineX(), key.getW().getAffineY(), VoucherFiles.utf8("1234567812345678"));
        digest.update(xml, 0, xml.length);
        byte[] hash = new byte[32];
        digest.doFinal(hash, 0);
        return Base64.getEncoder().encodeToString(VoucherFiles.gmPkcs7(hash, true));
    }

    /**
     * LinkedHashMap keeps the .xml entry before the .sign entry in the zip; both take the
     * inv_ord_issuer base name.
     */
    private static byte[] zip(File file, byte[] xml, String sign) throws Exception {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("inv_ord_issuer.xml", xml);
        files.put("inv_ord_issuer.sign", VoucherFiles.utf8(sign));
        return Files.readAllBytes(VoucherFiles.zip(file.toPath(), files));
    }

    @Test
    public void verifyAndVerifyWithSignInfo() throws Exception {
        String sign = vatSign(XML);
        assertTrue(service.verify(XML, sign));
        VerifyResultVO result = service.verifyWithSignInfo(XML, sign);
        assertEquals(YesnoEnum.YES, result.getSuccessed());
        assertEquals("CN=voucher signer,O=test,C=CN", result.getSignInfo().getCertInfo().getSubject());
        // The signing time must lie within two minutes of now, since the signature was just made.
        assertTrue(Math.abs(result.getSignInfo().getSignTime().getTime() - System.currentTimeMillis()) < 120_000);
        // ALTERED changes only the amount, so its digest differs and the same sign must fail.
        assertFalse(service.verify(ALTERED, sign));
    }

    @Test
    public void verifyZip() throws Exception {
        String sign = vatSign(XML);
        File good = tmp.newFile("vat.zip");
        byte[] zip = zip(good, XML, sign);
        assertTrue(service.verifyZip(zip));
        assertEquals(YesnoEnum.YES, service.verifyZipWithSignInfo(zip).getSuccessed());
        assertTrue(VoucherVerifierFactory.getVerifierByFile(good.getPath()).verify(good.getPath()));
        // This call returns nothing; success means no exception, which the altered case below
        // relies on.
        new ElectronicVoucherServiceImpl().verify(good.getPath());

        // the files in a folder, beside a file without suffix
        Map<String, byte[]> files = new LinkedHashMap<>();
        // An explicit directory entry with no data, and a README without suffix beside the pair,
        // must not stop verification.
        files.put("inv/", new byte[0]);
        files.put("inv/inv_ord_issuer.xml", XML);
        files.put("inv/inv_ord_issuer.sign", VoucherFiles.utf8(sign));
        files.put("inv/README", VoucherFiles.utf8("invoice 03300210"));
        assertTrue(service.verifyZip(Files.readAllBytes(VoucherFiles.zip(tmp.newFile("folder.zip").toPath(), files))));

        File altered = tmp.newFile("altered.zip");
        assertFalse(service.verifyZip(zip(altered, ALTERED, sign)));
        try {
            new ElectronicVoucherServiceImpl().verify(altered.getPath());
            fail("altered zip verified");
        } catch (RuntimeException expected) {
            // refused
        }
    }
}
