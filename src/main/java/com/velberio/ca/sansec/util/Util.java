/*
 * Converts a Base64 raw SM2 signature r||s into a DER SEQUENCE of two INTEGERs.
 */
package com.velberio.ca.sansec.util;

import com.owca.asn1.ASN1EncodableVector;
import com.owca.asn1.ASN1Integer;
import com.owca.asn1.DERSequence;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Base64;

/**
 * 签名值格式转换
 */
public class Util {

    /**
     * 加密机输出的SM2裸签名值 r||s（base64）转为软件验签所用的 DER 编码 SEQUENCE{r, s}
     */
    public byte[] SM2SignHardToSoft(String sign) throws IOException {
        byte[] rs = Base64.getDecoder().decode(sign);
        // Example: 64 decoded bytes give r from bytes 0–31 and s from 32–63. Signum 1 reads each
        // half as unsigned, so a half with its top bit set stays positive, and DER then adds a
        // leading zero byte.
        int half = rs.length / 2;
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(rs, 0, half))));
        v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(rs, half, rs.length))));
        return new DERSequence(v).getEncoded("DER");
    }
}
