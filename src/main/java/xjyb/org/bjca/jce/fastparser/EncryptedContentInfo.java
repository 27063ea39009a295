/*
 * Records where the fields of an EncryptedContentInfo lie in a DER buffer without copying them;
 * parse fills the fields and the getters return them. Missing trailing elements leave the
 * defaults, null for the type and empty Items otherwise.
 */
package xjyb.org.bjca.jce.fastparser;

import java.util.ArrayList;

/**
 * EncryptedContentInfo ::= SEQUENCE { contentType ContentType, contentEncryptionAlgorithm
 * ContentEncryptionAlgorithmIdentifier, encryptedContent [0] IMPLICIT EncryptedContent OPTIONAL }
 */
public class EncryptedContentInfo {
	private String ct = null;
	/** 算法标识的完整编码 (含标识) */
	private Item contentEncryptionAlgorithm = new Item();
	private Item ivParameter = new Item();
	private Item encryptedContent = new Item();

	public EncryptedContentInfo() {
	}

	/**
	 * @param input
	 *            存有 EncryptedContentInfo 的DER数据
	 * @param offset
	 *            内容在 input 中的偏移量
	 * @param length
	 *            内容长度
	 */
	public void parse(byte[] input, int offset, int length) {
		ArrayList al = new ArrayList();
		DerUtil.parseSequence(input, offset, length, al);
		if (al.size() > 0) {
			Item it = (Item) al.get(0);
			ct = DerUtil.toDERObjectIdentifier(input, it.offset, it.length);
		}
		if (al.size() > 1) {
			Item it = (Item) al.get(1);
			// The algorithm item is widened backwards by its header size, so its offset and length
			// cover the full AlgorithmIdentifier encoding.
			contentEncryptionAlgorithm = new Item(it.offset - it.tagsize, it.length + it.tagsize, it.tagsize);
			ArrayList alg = new ArrayList();
			DerUtil.parseSequence(input, it, alg);
			if (alg.size() > 1) {
				// The second element of the AlgorithmIdentifier, its parameters, is kept as the IV
				// item.
				ivParameter = (Item) alg.get(1);
			}
		}
		if (al.size() > 2) {
			encryptedContent = (Item) al.get(2);
		}
	}

	public final String getCt() {
		return ct;
	}

	public final Item getContentEncryptionAlgorithm() {
		return contentEncryptionAlgorithm;
	}

	public final Item getIvParameter() {
		return ivParameter;
	}

	public final Item getEncryptedContent() {
		return encryptedContent;
	}
}
