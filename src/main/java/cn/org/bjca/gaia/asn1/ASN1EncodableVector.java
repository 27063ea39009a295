package cn.org.bjca.gaia.asn1;

import java.util.Collections;
import java.util.Vector;

/**
 * Bouncy Castle 1.62's ASN1EncodableVector (the stock class is left out of the relocated copy)
 * with BJCA's reverse().
 */
public class ASN1EncodableVector
{
    private final Vector v = new Vector();

    public ASN1EncodableVector()
    {
    }

    public void add(ASN1Encodable obj)
    {
        v.addElement(obj);
    }

    public ASN1Encodable get(int i)
    {
        return (ASN1Encodable)v.elementAt(i);
    }

    public int size()
    {
        return v.size();
    }

    /**
     * Reverses the order of the elements in place.
     */
    public void reverse()
    {
        Collections.reverse(v);
    }
}
