/*
 * Runs time-stamping through TimeStampUtil end to end. A request from createTsReq is answered by
 * createTsResp, which is signed with a fresh key whose self-signed certificate comes from
 * GaiaTestSupport. The token is then checked with verifyTs and taken apart with parseTsStructure.
 * verifyTs reports through return codes: 1 when valid, −1 for a signature from another key, −2 for
 * other data and −4 for an expired certificate. It throws PkiException when it has no certificate
 * to check with. The boolean passed to createTsReq decides whether the response embeds the
 * certificate.
 */
package cn.org.bjca.gaia.assemb;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

import cn.org.bjca.gaia.asn1.tsp.TSTInfo;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.structure.BjcaTimeStamp;
import cn.org.bjca.gaia.assemb.util.TimeStampUtil;
import cn.org.bjca.gaia.util.encoders.Base64;

/** Time-stamp request and response made by TimeStampUtil (TsReqGenerator, TsGenerator), verified and parsed. */
public class TimeStampTest {

    private final byte[] data = "document to stamp".getBytes();

    @Test
    public void sm2TimeStampRequestResponseVerify() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair tsa = p.genKeyPair(new AlgPolicy("SM2"), 256);
        String tsaCert = Base64.toBase64String(GaiaTestSupport.selfSigned("CN=TSA,O=BJCA,C=CN", tsa));
        TimeStampUtil util = new TimeStampUtil(p);
        // Passing true asks for the TSA certificate in the response; the RSA test passes false and
        // gets none.
        byte[] req = util.createTsReq(new AlgPolicy("SM3"), data, true);
        byte[] ts = util.createTsResp(new AlgPolicy("SM3WithSM2"), tsa.getPrivateKey(), req, tsaCert);

        // With null as the certificate, verification uses the one embedded in the token.
        assertEquals(1, util.verifyTs(data, ts, null));
        BjcaTimeStamp parsed = util.parseTsStructure(ts);
        assertEquals("SM3", parsed.getHashAlg());
        // The hash inside TSTInfo is the SM3 digest of the stamped data.
        assertArrayEquals(p.hash(new AlgPolicy("SM3"), data), parsed.getHashFromTst());
        assertArrayEquals(Base64.decode(tsaCert), parsed.getSignCert());
        // The signing time must fall within 60 seconds of now.
        assertTrue(Math.abs(parsed.getSignTime().getTime() - System.currentTimeMillis()) < 60000);
        // The digest held in the signed attribute is SM3 over the encoded TSTInfo, linking the
        // signature to the token content.
        assertArrayEquals(p.hash(new AlgPolicy("SM3"), parsed.getTstInfo()), parsed.getHashFromAttribute());
        // each token gets its own serial number
        byte[] ts2 = util.createTsResp(new AlgPolicy("SM3WithSM2"), tsa.getPrivateKey(), req, tsaCert);
        // Two responses to the same request must carry different serial numbers.
        assertNotEquals(TSTInfo.getInstance(parsed.getTstInfo()).getSerialNumber(),
                TSTInfo.getInstance(util.parseTsStructure(ts2).getTstInfo()).getSerialNumber());

        // Different data gives −2, the data-mismatch code, not a thrown error.
        assertEquals(-2, util.verifyTs("other".getBytes(), ts, null));
        // verifyTsByHash takes the SM3 digest instead of the data and reaches the same verdict.
        assertEquals(1, util.verifyTsByHash(p.hash(new AlgPolicy("SM3"), data), ts, null));

        // The CMS form of the response is checked with its own verifier, verifyCMSTs.
        byte[] cms = util.createTsRespCMS(new AlgPolicy("SM3WithSM2"), tsa.getPrivateKey(), req, tsaCert);
        assertEquals(1, util.verifyCMSTs(data, cms, null));
    }

    @Test
    public void rsaTimeStampAndFailures() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair tsa = p.genKeyPair(new AlgPolicy("RSA"), 1024);
        String tsaCert = Base64.toBase64String(GaiaTestSupport.selfSigned("CN=RSA TSA,C=CN", tsa));
        TimeStampUtil util = new TimeStampUtil(p);
        // Passing false means no certificate is embedded, so one must be supplied when verifying.
        byte[] req = util.createTsReq(new AlgPolicy("SHA256"), data, false);
        byte[] ts = util.createTsResp(new AlgPolicy("SHA256WithRSA"), tsa.getPrivateKey(), req, tsaCert);
        assertNull(util.parseTsStructure(ts).getSignCert());      // certificate not requested
        assertEquals(1, util.verifyTs(data, ts, tsaCert));
        try {
            util.verifyTs(data, ts, null);                          // no certificate to verify with
            fail();
        } catch (PkiException expected) {
        }
        // signed by a key that is not the certificate's
        BjcaKeyPair other = p.genKeyPair(new AlgPolicy("RSA"), 1024);
        // The token is signed by another key but carries the real certificate, so the signature
        // check gives −1.
        byte[] forged = util.createTsResp(new AlgPolicy("SHA256WithRSA"), other.getPrivateKey(), req, tsaCert);
        assertEquals(-1, util.verifyTs(data, forged, tsaCert));
        // certificate expired before the stamp
        long now = System.currentTimeMillis();
        // The certificate was valid from ten days ago until one day ago (86400000 ms is a day), so
        // it expired before the stamp and verifyTs gives −4.
        String expired = Base64.toBase64String(GaiaTestSupport.cert("CN=old TSA", "CN=old TSA", 2, tsa.getPublicKey(), tsa,
                new Date(now - 10 * 86400000L), new Date(now - 86400000L)));
        assertEquals(-4, util.verifyTs(data, ts, expired));
        try {
            util.createTsResp(new AlgPolicy("SM3WithSM2"), tsa.getPrivateKey(), req, tsaCert);  // request hash is SHA256
            fail();
        } catch (PkiException expected) {
        }
        try {
            // MD5 is refused when the request is built, not only later.
            util.createTsReq(new AlgPolicy("MD5"), data, true);
            fail();
        } catch (PkiException expected) {
        }
    }
}
