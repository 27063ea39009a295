/*
 * Parses a DER-encoded SignedAndEnvelopedData from a byte array and exposes its parts through
 * getters once parsing is done. parse steps into the outer SEQUENCE and reads, in order, the
 * version, recipientInfos, digestAlgorithms and encryptedContentInfo. It then reads up to two
 * context-tagged certificate or CRL fields and an optional signerInfos, recording each as an Item
 * offset and length into the caller's array. Finally it parses the encrypted content and each
 * recipient entry into objects, and each call appends to the recipient list.
 */
package xjyb.org.bjca.jce.fastparser;

import java.util.Vector;

public class SignedAndEnvelopedData {
	private int version;
	private Item recipientInfos	= new Item();
	private Item digestAlgorithms = new Item();
	private Item encryptedContentInfo =	new Item();
	private Item certificates = new Item();
	private Item crls = new Item();
	private Item signerInfos = new Item();
	private EncryptedContentInfo oEncryptedContentInfo = new EncryptedContentInfo();
	private Vector vRecipientInfo = new Vector(1);

	/**
	 * Leaves every Item empty and the recipient list empty until parse is called.
	 */
	public SignedAndEnvelopedData() {
	}

	public SignedAndEnvelopedData(byte[] _input, Item it) {
		parse(_input, it.getOffset(), it.getLength());
	}

	/**
	 * 解析 SignedAndEnvelopedData 结构
	 * 
	 * @param _input
	 *            存有 SignedAndEnvelopedData 的DER数据
	 * @param _offset
	 *            结构在 _input 中的偏移量
	 * @param _length
	 *            结构在 _input 中的长度
	 */
	public void parse(byte[] _input, int _offset, int _length) {
		// position is counted from _offset, so each Item is shifted by _offset before it is stored
		// as an absolute offset into _input.
		int position = 0;
		Item tmpitem = new Item();

		DerUtil.computeOffset(_input, tmpitem, _offset, position);
		// Moving to the header's content offset steps into the outer SEQUENCE rather than past it.
		position = tmpitem.getOffset();

		DerUtil.computeOffset(_input, tmpitem, _offset, position);
		// Content offset plus length is the start of the next sibling element.
		position = tmpitem.getOffset() + tmpitem.getLength();
		tmpitem.setOffset(tmpitem.getOffset() + _offset);
		version = DerUtil.toInt(_input, tmpitem.getOffset(), tmpitem
				.getLength());

		DerUtil.computeOffset(_input, tmpitem, _offset, position);
		position = tmpitem.getOffset() + tmpitem.getLength();
		tmpitem.setOffset(tmpitem.getOffset() + _offset);
		recipientInfos = new Item(tmpitem);

		DerUtil.computeOffset(_input, tmpitem, _offset, position);
		position = tmpitem.getOffset() + tmpitem.getLength();
		tmpitem.setOffset(tmpitem.getOffset() + _offset);
		digestAlgorithms = new Item(tmpitem);

		DerUtil.computeOffset(_input, tmpitem, _offset, position);
		position = tmpitem.getOffset() + tmpitem.getLength();
		tmpitem.setOffset(tmpitem.getOffset() + _offset);
		encryptedContentInfo = new Item(tmpitem);

		int i = 0;
		// A SET tag such as 0x31 gives 0x31 & 0xa0 = 0x20, which ends the loop; 0xA0 or 0xA1
		// passes.
		while ((position < _length) && (i < 2)
				&& ((_input[_offset + position] & 0xa0) == 0xa0)) {
			// The low nibble picks the field, so 0xA0 gives 0 (certificates) and 0xA1 gives 1
			// (crls).
			int option = _input[_offset + position] & 0x0f;
			DerUtil.computeOffset(_input, tmpitem, _offset, position);
			switch (option) {
			case 0: // 160		
			case 2: // 162
				certificates = new Item(tmpitem);
				// Only the copy is shifted, so tmpitem stays relative and the position computed
				// below stays correct.
				certificates.setOffset(certificates.getOffset() + _offset);
				break;
			case 1: // 161
			case 3: // 163
				crls = new Item(tmpitem);
				crls.setOffset(crls.getOffset() + _offset);
				break;
			}
			position = tmpitem.getOffset() + tmpitem.getLength();
			i++;
		}

		// signerInfos stays an empty Item if the data ends here or another tagged field follows.
		if ((position < _length)
				&& ((_input[_offset + position] & 0xa0) != 0xa0)) {
			DerUtil.computeOffset(_input, tmpitem, _offset, position);
			signerInfos = new Item(tmpitem);
			signerInfos.setOffset(signerInfos.getOffset() + _offset);
		}

		oEncryptedContentInfo.parse(_input,
				encryptedContentInfo.getOffset(), encryptedContentInfo
						.getLength());

		// Walks the children of recipientInfos, with position counted from its absolute content
		// offset.
		position = 0;
		while (position < recipientInfos.getLength()) {
			DerUtil.computeOffset(_input, tmpitem, recipientInfos.getOffset(),
					position);
			position = tmpitem.getOffset() + tmpitem.getLength();
			tmpitem.setOffset(tmpitem.getOffset() + recipientInfos.getOffset());

			RecipientInfo ri = new RecipientInfo();
			ri.parse(_input, tmpitem.getOffset(), tmpitem.getLength());
			vRecipientInfo.add(ri);

		}

	}// end of method parse(byte[],int,int)

	/**
	 * @return Item certificates 域
	 */
	public final Item getCertificates() {
		return certificates;
	}

	/**
	 * @return Item crls 域
	 */
	public final Item getCrls() {
		return crls;
	}

	/**
	 * @return Item signerInfos 域
	 */
	public final Item getSignerInfos() {
		return signerInfos;
	}

	/**
	 * 解析加密数据内容结构参数，返回加密结构对象 EncryptedContentInfo
	 * 
	 * @return EncryptedContentInfo 加密对象
	 */
	public final EncryptedContentInfo getEncryptedContentInfo() {
		return oEncryptedContentInfo;
	}

	/**
	 * 解析接收者信息，返回信息列表
	 * 
	 * @return vRecipientInfo 信息列表
	 */
	public final Vector getRecipientInfo() {
		return vRecipientInfo;
	}

	public Item getDigestAlgorithms() {
		return digestAlgorithms;
	}

	public int getVersion() {
		return version;
	}
}
