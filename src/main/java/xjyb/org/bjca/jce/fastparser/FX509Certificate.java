/*
 * Checks that an encoding has the shape of a certificate without decoding its fields.
 */
package xjyb.org.bjca.jce.fastparser;

import java.util.ArrayList;

/**
 * 证书编码的快速检测: Certificate ::= SEQUENCE { tbsCertificate, signatureAlgorithm, signatureValue }
 */
public class FX509Certificate {
	private ArrayList parts = new ArrayList(3);

	public FX509Certificate() {
	}

	/**
	 * @param input
	 *            存有证书内容 (不含外层标识) 的数据
	 */
	public void parse(byte[] input, int offset, int length) {
		parts.clear();
		DerUtil.parseSequence(input, offset, length, parts);
		// Valid means exactly three top-level elements, the first starting with the SEQUENCE tag
		// 0x30; anything else throws IllegalArgumentException.
		if (parts.size() != 3 || input[((Item) parts.get(0)).offset - ((Item) parts.get(0)).tagsize] != 0x30) {
			throw new IllegalArgumentException("certificate encoding error");
		}
	}
}
