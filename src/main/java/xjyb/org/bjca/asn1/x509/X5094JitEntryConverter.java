/*
 * Chooses the ASN.1 string type for each DN value before the default converter sees it.
 */
package xjyb.org.bjca.asn1.x509;

import xjyb.org.bjca.asn1.DERObject;
import xjyb.org.bjca.asn1.DERObjectIdentifier;
import xjyb.org.bjca.asn1.DERPrintableString;

/**
 * 吉大正元 (Jit) 证书请求的 DN 编码: 可打印字符的值用 PrintableString, 其余同缺省转换.
 */
public class X5094JitEntryConverter extends X509DefaultEntryConverter {
	public DERObject getConvertedValue(DERObjectIdentifier oid, String value) {
		// Empty values, values starting with '#', email, DC and date-of-birth attributes, and
		// non-printable text go to the default conversion.
		if (value.length() != 0 && value.charAt(0) != '#' && !oid.equals(X509Name.EmailAddress)
				&& !oid.equals(X509Name.DC) && !oid.equals(X509Name.DATE_OF_BIRTH) && canBePrintable(value)) {
			return new DERPrintableString(value);
		}
		return super.getConvertedValue(oid, value);
	}
}
