package xjyb.org.bjca.jce.fastparser;

import java.util.ArrayList;

/**
 * ContentInfo ::= SEQUENCE { contentType OBJECT IDENTIFIER, content [0] EXPLICIT ANY OPTIONAL } <br>
 * 内容类型: 1 data, 2 signedData, 3 envelopedData, 4 signedAndEnvelopedData, 5 digestedData, 6 encryptedData, 0 未知
 */
public class ContentInfo {
	private int contentType = 0;

	/**
	 * @param input
	 *            存有 ContentInfo 的DER数据
	 * @param it
	 *            ContentInfo 的内容 (不含标识)
	 */
	public ContentInfo(byte[] input, Item it) {
		this(input, it.getOffset(), it.getLength());
	}

	public ContentInfo(byte[] input, int offset, int length) {
		ArrayList al = new ArrayList();
		DerUtil.parseSequence(input, offset, length, al);
		if (al.size() > 0) {
			Item oid = (Item) al.get(0);
			contentType = typeOf(DerUtil.toDERObjectIdentifier(input, oid.offset, oid.length));
		}
	}

	/** PKCS#7 (1.2.840.113549.1.7.x) 与 GM/T 0010 (1.2.156.10197.6.1.4.2.x) 内容类型的编号 */
	static int typeOf(String oid) {
		int n = 0;
		if (oid.startsWith("1.2.840.113549.1.7.") || oid.startsWith("1.2.156.10197.6.1.4.2.")) {
			n = Integer.parseInt(oid.substring(oid.lastIndexOf('.') + 1));
			if (oid.startsWith("1.2.156") && n == 5) {
				n = 6;
			}
		}
		return n >= 1 && n <= 6 ? n : 0;
	}

	public int getContentType() {
		return contentType;
	}
}
