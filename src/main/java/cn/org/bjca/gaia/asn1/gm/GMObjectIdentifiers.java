package cn.org.bjca.gaia.asn1.gm;

import cn.org.bjca.gaia.asn1.ASN1ObjectIdentifier;

/**
 * Bouncy Castle 1.62's GMObjectIdentifiers (renamed BcGMObjectIdentifiers in the relocated copy) with BJCA's
 * SM2 PKCS#7 content types of GM/T 0010.
 */
public interface GMObjectIdentifiers
    extends BcGMObjectIdentifiers
{
    ASN1ObjectIdentifier OID_CN_SM2_P7_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");
    ASN1ObjectIdentifier OID_CN_SM2_P7_SignedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2");
    ASN1ObjectIdentifier OID_CN_SM2_P7_EnvelpedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.3");
}
