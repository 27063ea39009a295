/*
 * Encodes the octets under DERTags.TAGGED instead of the OCTET STRING tag, with unchanged content
 * bytes.
 */
package xjyb.org.bjca.asn1;

import java.io.IOException;

/**
 * [0] IMPLICIT OCTET STRING
 */
public class DEROctetString_ extends DEROctetString {
	public DEROctetString_(byte[] string) {
		super(string);
	}

	void encode(DEROutputStream out) throws IOException {
		out.writeEncoded(DERTags.TAGGED, getOctets());
	}
}
