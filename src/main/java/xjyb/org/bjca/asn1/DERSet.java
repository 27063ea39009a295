package xjyb.org.bjca.asn1;

/**
 * DERSet of the relocated Bouncy Castle (renamed BcDERSet by the build) with BJCA's public
 * constructor that may leave the elements unsorted.
 */
public class DERSet extends BcDERSet {
	public DERSet(DEREncodable obj) {
		super(obj);
	}

	public DERSet(DEREncodableVector v) {
		super(v);
	}

	public DERSet(DEREncodableVector v, boolean needsSorting) {
		super(v, needsSorting);
	}
}
