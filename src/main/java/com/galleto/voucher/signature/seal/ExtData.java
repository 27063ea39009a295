/*
 * Lombok holder for one extension: its object identifier, a critical flag and the value as a DER
 * octet string.
 */
package com.galleto.voucher.signature.seal;

import lombok.Data;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;

/**
 * 扩展项定义
 */

@Data
public class ExtData {
    private ASN1ObjectIdentifier extnID;
    private ASN1Boolean critial;
    private DEROctetString extnValue;
}
