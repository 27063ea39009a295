/*
 * Parses DER bytes into an ASN.1 object. Any parse failure becomes a PkiException with code
 * 11007012 that keeps the underlying exception as its cause.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.asn1.ASN1Primitive;
import cn.org.bjca.gaia.assemb.exception.PkiException;

public class ASN1Util {

    /**
     * 解析 DER 编码数据为 ASN1 对象，数据不是完整的 DER 编码时抛出异常
     */
    public static ASN1Primitive checkAndGetASN1Object(byte[] data) throws PkiException {
        try {
            return ASN1Primitive.fromByteArray(data);
        } catch (Exception e) {
            throw new PkiException("11007012", "ASN1\u89e3\u6790\u5931\u8d25", e);
        }
    }
}
