/*
 * Drives the service's public singletons against the local gateway that ServiceFixture starts,
 * checking route answers, passed-through error statuses, MAC checks both ways, transId validation,
 * exception translation and key expiry. Class setup starts the fixture and gets a session key
 * through initKey. After each call, ok parses the JSON reply, requires status 0 and returns the
 * nested data, optionally checking the route the gateway echoes. Tests run in name order because
 * e_keyExpiry expires and replaces the shared current key and restarts the gateway; it finishes
 * with a fresh registered key, so calls made after it still succeed.
 */
package com.talbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.velberio.exception.ExeptionTrans;
import com.velberio.exception.InvalidArgumentException;
import com.velberio.exception.NullArgumentException;
import com.velberio.exception.ResultDataException;
import com.velberio.exception.SecureKeyInvalidException;
import com.velberio.model.RcvRouteData;
import com.velberio.model.SendRouteData;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The service's gateway jobs through the public singletons, against the gateway stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServiceTest {

    /**
     * A 32-character hex value used where routes take key or data material; four copies plus one
     * character make the 129-character transId refused in d_transIdCheck.
     */
    static final String F = "0123456789abcdef0123456789abcdef";

    @BeforeClass
    public static void setUp() throws Exception {
        // start returns at once when a port is already set, so this class and SignVerifyTest share
        // one gateway and one pair of gateurl/certurl properties per JVM.
        ServiceFixture.start();
        // Must follow start, which opens the gateway and sets the properties; without a session
        // key every call is refused, as e_keyExpiry shows.
        initKey();
    }

    static void initKey() {
        // Requests a new secure key under the id a001; it is called again whenever the key was
        // expired, dropped or the gateway replaced.
        JSONObject res = JSONObject.parseObject(SessionEncKey.getInstance().initSecureKey("a001"));
        assertEquals("0", res.getString("status"));
    }

    /** status 0 and the decrypted answer of that route, made from what was sent */
    static JSONObject ok(String res, String route) {
        JSONObject json = JSONObject.parseObject(res);
        // The whole reply is the assertion message, so a failing status shows the gateway's
        // answer.
        assertEquals(res, "0", json.getString("status"));
        // data arrives as a JSON string inside the reply, hence the second parse.
        JSONObject data = JSONObject.parseObject(json.getString("data"));
        // A null route skips the echo check, as the random call below does.
        if (route != null) {
            assertEquals(route, data.getString("route"));
        }
        return data;
    }

    @Test
    public void a_certserviceCallsByPurpose() {
        Certservice cs = Certservice.getInstance();
        // Each call checks one field the gateway echoes from the request, which shows the argument
        // reached the right route in the right position; nulls are optional parameters left out.
        assertEquals("P10", ok(cs.makePerCert("b1", "sc", "P10", "110101199001011234", null, null, "张三", null, null),
                "certservice/makePerCert").getString("p10"));
        assertEquals("aGFzaA==", ok(cs.signature("b2", "aGFzaA==", "ORG1", null, null, null, null, null, null, null),
                "sealService/signature").getString("reqDocHash"));
        // genMode is "0" here and the group and index arguments are null; the next call shows that
        // genMode 1 forwards them.
        assertEquals("L1", ok(cs.symmetricGenerate("b3", "01", "02", "0", null, null, "1", F, null, null, null, "G1", "L1", null, null, null, null),
                "client/symmetric/generate").getString("lmk"));
        // genMode 1: the caller's cryptograph group and key index go to the gateway
        JSONObject gen = ok(cs.symmetricGenerate("b31", "01", "02", "1", "CG1", "7", "1", F, null, null, null, "G1", "L1", null, null, null, null),
                "client/symmetric/generate");
        assertEquals("CG1", gen.getString("cryptographGroup"));
        assertEquals("7", gen.getString("keyIndex"));
        JSONObject upd = ok(cs.symmetricUpdate("b32", "K1", "1", "CG1", "7", "1", F, null, null, null, null, null, null, null, null),
                "client/symmetric/update");
        assertEquals("CG1", upd.getString("cryptographGroup"));
        assertEquals("7", upd.getString("keyIndex"));
        assertEquals("aGVsbG8=", ok(cs.sm4Encrypt("b4", "K1", null, "4", "0a0b0c0d", "0", null, null, null, "aGVsbG8=", null, null, null, null, null),
                "client/symmetric/encrypt").getString("inData"));
        assertEquals("u1", ok(cs.signatureSm9("b5", "kgc", "u1", "aGVsbG8="), "atom/sm9/signature").getString("userId"));
        assertEquals("单位", ok(cs.userinfoPcUpload("b6", "02", "李四", "id", "138", "f", "单位", "c", "l", "lp", "t", "tp", "tph",
                "b", "ca", "lf", "au", null, "s", "se", null, null), "certservice/PC/userinfoupload").getString("unitname"));
        assertEquals("CA9", ok(cs.makeunitcert("b7", "单位", "c", "l", "lp", null, null, null, "P10", "CA9", null, null),
                "moreCA/PC/makeunitcert").getString("canum"));
        assertEquals("dHNy", ok(cs.createTsResponse("b8", "dHNy", "1"), "timestamp/create-ts-response").getString("timestampRequest"));
        // random returns Base64, so asking for 16 must decode to exactly 16 bytes.
        assertEquals(16, Base64.getDecoder().decode(ok(cs.random("b9", "16"), null).getString("random")).length);
        // a required field left empty: the gateway's error status comes back as the code's JSON
        JSONObject err = JSONObject.parseObject(cs.makePerCert("ba", "sc", "", "u", null, null, null, null, null));
        // The empty third argument makes the gateway answer 1002; that status reaches the caller
        // unchanged, with no data field, instead of an exception.
        assertEquals("1002", err.getString("status"));
        assertEquals(null, err.getString("data"));
    }

    @Test
    public void b_identityCoSignatureHsmcmd() {
        assertEquals("张三", ok(IdentityVerify.getInstance().checkIdentity("c1", "张三", "110101199001011234"),
                "identity/checkIdentity").getString("name"));
        assertEquals("aW1n", ok(IdentityVerify.getInstance().faceOcr("c2", "aW1n"), "ocrIdCard/faceOcr").getString("image"));
        assertEquals("req", ok(CoSignature.getInstance().serviceApi("c3", "req"), "MobileShield/serviceApi").getString("request"));
        assertEquals("0A0B", ok(Hsmcmd.getInstance().common("c4", "4", "0A0B"), "hsmCmd/common").getString("inData"));
    }

    /** MAC check both ways: a reply whose MAC was altered is refused; a request with a wrong MAC gets the gateway's error */
    @Test
    public void c_macCheck() {
        // An empty anonymous subclass exposes dealBussiness, whose last argument performs the
        // exchange, letting the test alter the request or the reply.
        AbstractBusinessHandler h = new AbstractBusinessHandler() { };
        try {
            h.dealBussiness(RouteConfig.hsmcmd_common, "d1", "{\"inDataLen\":\"1\",\"inData\":\"A\"}", (url, send) -> {
                RcvRouteData r = PreRouteUtils.requestBusiness(url, send);
                // A leading 0 becomes 1 and anything else becomes 0, so the MAC always differs
                // from the one received.
                r.setMac(r.getMac().startsWith("0") ? "1" + r.getMac().substring(1) : "0" + r.getMac().substring(1));
                return r;
            });
            fail("altered MAC accepted");
        } catch (ResultDataException e) {
            // A reply whose MAC does not verify must end in ResultDataException with this status,
            // never a parsed result.
            assertEquals("0101001006005", e.getStatus());
        }
        // The request is rebuilt with every field kept except the MAC, replaced by a constant that
        // does not match the data.
        String res = h.dealBussiness(RouteConfig.hsmcmd_common, "d2", "{\"inDataLen\":\"1\",\"inData\":\"A\"}", (url, send) ->
                PreRouteUtils.requestBusiness(url, new SendRouteData(send.getAppId(), send.getPreId(), send.getTransId(),
                        send.getKeyVersion(), send.getData(), "00000000000000000000000000000000")));
        // The gateway's rejection of a bad request MAC comes back as status 1001 in the JSON
        // result, not as an exception.
        assertEquals("1001", JSONObject.parseObject(res).getString("status"));
    }

    /** transId rules; the caller gets the impl's error re-created by ExeptionTrans with its status and message */
    @Test
    public void d_transIdCheck() {
        Certservice cs = Certservice.getInstance();
        // null, a non-hex value, and a value 4 × 32 + 1 = 129 characters long.
        String[] bad = {null, "xyz", F + F + F + F + "0"};
        Class<?>[] expected = {NullArgumentException.class, InvalidArgumentException.class, InvalidArgumentException.class};
        for (int i = 0; i < bad.length; i++) {
            try {
                cs.random(bad[i], "16");
                fail("transId " + bad[i] + " accepted");
            } catch (RuntimeException e) {
                // The class must match exactly, so a subclass or wrapper of the expected exception
                // fails.
                assertEquals(expected[i], e.getClass());
            }
        }
        try {
            cs.random("e1", null);
            fail();
        } catch (NullArgumentException e) {
            // getErrorMessage carries the text built for the missing ranLen parameter.
            assertEquals("ranLen不能为空！", e.getErrorMessage());
        }
        // an error of the same class from another loader comes back as the caller's class; others are wrapped
        try (URLClassLoader other = new URLClassLoader(new URL[]{ResultDataException.class.getProtectionDomain().getCodeSource().getLocation()}, null)) {
            Throwable foreign = (Throwable) other.loadClass(ResultDataException.class.getName())
                    .getConstructor(String.class, String.class).newInstance("0101001006005", "mac");
            // handler throws rather than returns; the thrown exception must be the caller's class
            // with the same status and message.
            ExeptionTrans.handler(foreign);
            fail();
        } catch (ResultDataException e) {
            assertEquals("0101001006005", e.getStatus());
            assertEquals("mac", e.getErrorMessage());
        } catch (Exception e) {
            // Any other exception, including a reflection failure, fails the test.
            throw new AssertionError(e);
        }
        // An exception with no known counterpart must come back wrapped, with this same instance
        // as cause.
        IllegalStateException unknown = new IllegalStateException("x");
        try {
            ExeptionTrans.handler(unknown);
            fail();
        } catch (RuntimeException e) {
            assertEquals(unknown, e.getCause());
        }
    }

    /** no key or an expired key: calls are refused; a key version the gateway doesn't know: status 3 */
    @Test
    public void e_keyExpiry() throws Exception {
        // The current key is state of the AppContext singleton shared by every singleton, so
        // changes here hold until initKey replaces the key.
        AppContext ctx = AppContext.getInstance();
        KeyInfo key = ctx.getCurrKey();
        key.expire();
        try {
            Hsmcmd.getInstance().common("f1", "1", "A");
            fail("expired key used");
        } catch (SecureKeyInvalidException e) {
            assertTrue(e.getErrorMessage().contains("过期"));
        }
        ctx.updateCurrentKey(null);
        try {
            // With the key cleared, calls are refused with the same exception class as an expired
            // key.
            Hsmcmd.getInstance().common("f2", "1", "A");
            fail("no key used");
        } catch (SecureKeyInvalidException e) {
            assertEquals(SecureKeyInvalidException.class, e.getClass());
        }
        // A new key first, then a restart: the fresh gateway has not seen this key version, so the
        // next call answers status 3 instead of throwing.
        initKey();
        ServiceFixture.restart();
        JSONObject res = JSONObject.parseObject(Hsmcmd.getInstance().common("f3", "1", "A"));
        assertEquals("3", res.getString("status"));
        // A second initKey registers a version with the new gateway, so calls succeed again and
        // later tests keep a usable key.
        initKey();
        ok(Hsmcmd.getInstance().common("f4", "1", "A"), "hsmCmd/common");
    }

    /** each upload route requires only what its caller always sends: a person's PC upload, a unit's APP upload */
    @Test
    public void f_userinfoUploadsWithTheirRequiredFields() {
        Certservice cs = Certservice.getInstance();
        // Only the person's fields are set here and the unit fields are null; the APP upload below
        // sets only the unit's fields, and neither call may be rejected for a missing field.
        assertEquals("李四", ok(cs.userinfoPcUpload("b61", "02", "李四", "id", "138", "f", "单位", null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null), "certservice/PC/userinfoupload").getString("name"));
        assertEquals("c", ok(cs.userinfoAppUpload("b62", "01", null, null, null, null, "单位", "c", "l", "lp", null, null, null,
                null, null, null, null, null, null, null, null, null), "certservice/APP/userinfoupload").getString("chinaorgcode"));
    }
}
