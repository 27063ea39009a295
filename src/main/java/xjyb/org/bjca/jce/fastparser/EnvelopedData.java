/*
 * Parses an EnvelopedData content into one RecipientInfo object per recipient plus the
 * EncryptedContentInfo, skipping the version at element 0.
 */
package xjyb.org.bjca.jce.fastparser;

import java.util.ArrayList;

/**
 * EnvelopedData ::= SEQUENCE { version Version, recipientInfos RecipientInfos,
 * encryptedContentInfo EncryptedContentInfo }
 */
public class EnvelopedData {
	private ArrayList vRecipientInfo = new ArrayList(1);
	private EncryptedContentInfo oEncryptedContentInfo = new EncryptedContentInfo();

	/**
	 * @param input
	 *            存有 EnvelopedData 的DER数据
	 * @param it
	 *            EnvelopedData 的内容 (不含标识)
	 */
	public EnvelopedData(byte[] input, Item it) {
		ArrayList al = new ArrayList();
		DerUtil.parseSequence(input, it, al);
		if (al.size() > 1) {
			ArrayList ris = new ArrayList();
			// The RecipientInfos set is walked with the same parser as a sequence, and each member
			// is parsed from its content item.
			DerUtil.parseSequence(input, (Item) al.get(1), ris);
			for (int i = 0; i < ris.size(); i++) {
				Item ri = (Item) ris.get(i);
				RecipientInfo r = new RecipientInfo();
				r.parse(input, ri.offset, ri.length);
				vRecipientInfo.add(r);
			}
		}
		if (al.size() > 2) {
			Item eci = (Item) al.get(2);
			oEncryptedContentInfo.parse(input, eci.offset, eci.length);
		}
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public final ArrayList getVRecipientInfo() {
		return vRecipientInfo;
	}

	public final EncryptedContentInfo getEncryptedContentInfoObject() {
		return oEncryptedContentInfo;
	}
}
