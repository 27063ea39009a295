package cn.org.bjca.gaia.asn1;

/**
 * Bouncy Castle 1.62's DERSet (renamed BcDERSet in the relocated copy) with BJCA's public constructors
 * DERSet(ASN1EncodableVector, boolean doSort) and DERSet(boolean doSort) (an empty set).
 */
public class DERSet
    extends BcDERSet
{
    public DERSet(ASN1Encodable obj)
    {
        super(obj);
    }

    public DERSet(ASN1EncodableVector v)
    {
        super(v);
    }

    public DERSet(ASN1EncodableVector v, boolean doSort)
    {
        super(v, doSort);
    }

    public DERSet(boolean doSort)
    {
        super(new ASN1EncodableVector(), doSort);
    }
}
