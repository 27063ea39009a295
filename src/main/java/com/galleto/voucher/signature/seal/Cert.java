/*
 * Lombok data holder for one certificate kept as a DER octet string.
 */
package com.galleto.voucher.signature.seal;

import lombok.Data;

import org.bouncycastle.asn1.DEROctetString;

@Data
public class Cert {
    private DEROctetString cert;
}
