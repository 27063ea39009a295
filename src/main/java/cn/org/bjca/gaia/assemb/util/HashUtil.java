/*
 * Computes SHA-1, SHA-256 or SM3 digests, picked by the AlgPolicy type, either in one call through
 * hash or in steps through update and then doFinal. The constructor builds one engine: a JCA
 * MessageDigest for the SHA types, or an SM3Digest for SM3. Each later call branches on the stored
 * type to reach that engine. For SM3, an optional SM3Param gives a public key and id that are
 * handed to the digest before any data.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.asn1.x9.ECNamedCurveTable;
import cn.org.bjca.gaia.asn1.x9.X9ECParameters;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.crypto.digests.SM3Digest;
import cn.org.bjca.gaia.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 摘要工具类,目前已实现了SHA1、SHA256、SM3等摘要算法。
 */

public class HashUtil {
    /**
     * Only one of md and sm3 is set, matching policyType; the other stays null for the life of the
     * object.
     */
    private String policyType = null;
    private MessageDigest md = null;
    private SM3Digest sm3 = null;

    public HashUtil(AlgPolicy algPolicy) throws PkiException {
        policyType = algPolicy.getPolicyType();

        // Names are compared exactly and case-sensitively, so for example "sha256" is rejected
        // here with 11001006.
        if (!policyType.equals("SM3") && !policyType.equals("SHA1") && !policyType.equals("SHA256")) {
            throw new PkiException("11001006","摘要操作失败 模块不支持此种操作 " + policyType);
        }

        if ("SHA256".equals(policyType) || "SHA1".equals(policyType)) {
            try {
                // Maps the policy names to the JCA algorithm names, "SHA256" to "SHA-256" and
                // "SHA1" to "SHA-1".
                md = MessageDigest.getInstance("SHA256".equals(policyType) ? "SHA-256" : "SHA-1");
            } catch (Exception e) {
                throw new PkiException("11001006", "摘要操作失败", e);
            }
        } else if ("SM3".equals(policyType)) {
            try {
                sm3 = new SM3Digest();

                if (algPolicy.getParam() != null) {
                    // Any other parameter type fails this cast, and the ClassCastException is
                    // wrapped as 11001006 below.
                    SM3Param sm3Param = (SM3Param)algPolicy.getParam();
                    byte[] publicKey = sm3Param.getPubKey();
                    byte[] id = sm3Param.getId();
                    // getDerPublickey prefixes a raw 64-byte X||Y with 0x04 and returns a 65-byte
                    // key unchanged, giving the uncompressed form that decodePoint parses.
                    byte[] derPub = KeyPairUtil.getDerPublickey(publicKey);

                    X9ECParameters x9 = ECNamedCurveTable.getByName("sm2p256v1");
                    ECPoint publicPoint = x9.getCurve().decodePoint(derPub);
                    BigInteger affineX = publicPoint.getXCoord().toBigInteger();
                    BigInteger affineY = publicPoint.getYCoord().toBigInteger();

                    // addId receives the point's affine X and Y and the id once, before any data
                    // reaches sm3.
                    sm3.addId(affineX,affineY,id);
                }
            } catch (Exception e) {
                throw new PkiException("11001006", "摘要操作失败", e);
            }
        } else {
            throw new PkiException("11001006", "摘要操作失败 模块不支持此种操作 " + policyType);
        }
    }

    public byte[] hash(byte[] dataInput) {
        byte[] retHash = null;

        if ("SHA256".equals(policyType) || "SHA1".equals(policyType)){
            // Bytes passed earlier through update are included too, because digest finishes the
            // whole stream.
            retHash = md.digest(dataInput);
        } else if ("SM3".equals(policyType)){
            sm3.update(dataInput, 0, dataInput.length);
            // SM3 output is 256 bits, so the buffer is 32 bytes.
            retHash = new byte[32];
            sm3.doFinal(retHash, 0);
        }

        return retHash;
    }

    public void update(byte[] buffer) {
        if ("SHA256".equals(policyType) || "SHA1".equals(policyType)){
            md.update(buffer, 0, buffer.length);
        } else if ("SM3".equals(policyType)){
            sm3.update(buffer, 0, buffer.length);
        }
    }
    public byte[] doFinal() {
        byte[] retHash = null;

        if ("SHA256".equals(policyType) || "SHA1".equals(policyType)){
            retHash = md.digest();
        } else if ("SM3".equals(policyType)){
            retHash = new byte[32];
            sm3.doFinal(retHash,0);
        }

        return retHash;
    }
}
