/*
 * Locates each field of a SignerInfo in a DER byte array and records it as an Item of absolute
 * offset and length, copying no data. parse reads the fields in sequence order. It tests tag bytes
 * to decide whether the optional [0] and [1] attribute sets are present, and stops early when too
 * few bytes remain for encryptedDigest. The constructors that take input call parse; the getters
 * only return what it stored.
 */
package xjyb.org.bjca.jce.fastparser;

/**
 * SignerInfo ::= SEQUENCE { version INTEGER, issuerAndSerialNumber
 * IssuerAndSerialNumber, digestAlgorithm DigestAlgorithmIdentifier,
 * authenticatedAttributes [0] IMPLICIT Attributes OPTIONAL,
 * digestEncryptionAlgorithm DigestEncryptionAlgorithmIdentifier, encryptedDigest
 * EncryptedDigest, unauthenticatedAttributes [1] IMPLICIT Attributes OPTIONAL }
 * 
 * Attributes ::= SET OF Attribute
 * 
 * -------------------------------------------------------- Attribute ::=
 * SEQUENCE { attributeType AttributeType, attributeValue AttributeValue }
 * 
 * AttributeType ::= OBJECT IDENTIFIER
 * 
 * AttributeValue ::= ANY
 * 
 */

public class SignerInfo {

	/**
	 * These Items remain null until parse assigns them, and optional fields absent from the data
	 * stay null afterwards.
	 */
	private Item version;
	private Item issuerAndSerialNumber;
	private IssuerAndSerialNumber oIssuerAndSerialNumber;
	private Item digestAlgorithm;
	private Item aaSet;
	private Item aaSequence;
	private Item digestEncryptionAlgorithm;
	private Item encryptedDigest;
	private Item uaSet;
	private Item uaSequence;
	private Item unauthenticatedAttributes;
	private Item authenticatedAttributes;
	private int signerInfoVersion = 0;

	public SignerInfo() {

	}

	public SignerInfo(byte[] input, int offset, int length) {
		parse(input, offset, length);
	}

	public SignerInfo(byte[] input, Item it) {
		parse(input, it.getOffset(), it.getLength());
	}

	public final Item getIssuerAndSerialNumber() {
		return this.issuerAndSerialNumber;
	}

	/**
	 * @return Item issuerAndSerialNumber 域
	 */
	public final Item getIssuerAndSerialNumberObject() {
		// Returns the same Item as getIssuerAndSerialNumber.
		return this.issuerAndSerialNumber;
	}

	public final Item getDigestAlgorithm() {
		return this.digestAlgorithm;
	}

	public final Item getAaSet() {
		return this.aaSet;
	}

	public final Item getAaSequence() {
		return this.aaSequence;
	}

	public final Item getDigestEncryptionAlgorithm() {
		return this.digestEncryptionAlgorithm;
	}

	public final Item getEncryptedDigest() {
		return this.encryptedDigest;
	}

	public final Item getUaSet() {
		return this.uaSet;
	}

	public final Item getUaSequence() {
		return this.uaSequence;
	}

	public final Item getUnauthenticatedAttributes() {
		return this.unauthenticatedAttributes;
	}

	public final Item getAuthenticatedAttributes() {
		return this.authenticatedAttributes;
	}

	/**
	 * @return int SignerInfo 版本号
	 */
	public final int getSignerInfoVersion() {
		return signerInfoVersion;
	}

	/**
	 * 解析 SignerInfo 结构
	 * 
	 * @param input
	 *            存有签名对象的DER数据
	 * @param offset
	 *            签名对象内容在 input 中的偏移量
	 * @param length
	 *            签名对象内容在 input 中的长度
	 */
	public void parse(byte[] input, int offset, int length) {
		Item tmpitem = new Item();
		int position = 0;

		// The first call reads the outer SEQUENCE header, and position moves to the start of its
		// contents. Each later call saves offset+length (still relative) as the next position
		// before adding offset to make the stored Item absolute.
		DerUtil.computeOffset(input, tmpitem, offset, position);
		position = tmpitem.getOffset();

		DerUtil.computeOffset(input, tmpitem, offset, position);
		position = tmpitem.getOffset() + tmpitem.getLength();
		tmpitem.setOffset(tmpitem.getOffset() + offset);
		this.version = new Item(tmpitem);
		// signerInfoVersion is decoded from the version Item's absolute span, so it stays 0 if
		// parse never ran.
		signerInfoVersion = DerUtil.toInt(input, version.offset, version.length);

		if (DerUtil.debug) {
			System.out.println("version is " + signerInfoVersion);
		}

		DerUtil.computeOffset(input, tmpitem, offset, position);
		position = tmpitem.getOffset() + tmpitem.getLength();
		tmpitem.setOffset(tmpitem.getOffset() + offset);
		this.issuerAndSerialNumber = new Item(tmpitem);

		if (DerUtil.debug) {
			System.out.println("issuerAndSerialNumber:");
			DerUtil.printItem(input, this.issuerAndSerialNumber);
		}

		DerUtil.computeOffset(input, tmpitem, offset, position);
		position = tmpitem.getOffset() + tmpitem.getLength();
		tmpitem.setOffset(tmpitem.getOffset() + offset);
		this.digestAlgorithm = new Item(tmpitem);

		if (DerUtil.debug) {
			System.out.println("digestAlgorithm:");
			DerUtil.printItem(input, this.digestAlgorithm);
		}

		// authenticatedAttributes is present when the byte after digestAlgorithm has its 0x80 and
		// 0x20 bits set, as the [0] tag 0xa0 does. Otherwise it stays null and position is
		// unchanged.
		if ((position < length) && ((input[offset + position] & 0xa0) == 0xa0)) {
			DerUtil.computeOffset(input, tmpitem, offset, position);
			position = tmpitem.getOffset() + tmpitem.getLength();
			tmpitem.setOffset(tmpitem.getOffset() + offset);
			this.authenticatedAttributes = new Item(tmpitem);
		}

		DerUtil.computeOffset(input, tmpitem, offset, position);
		position = tmpitem.getOffset() + tmpitem.getLength();
		tmpitem.setOffset(tmpitem.getOffset() + offset);
		this.digestEncryptionAlgorithm = new Item(tmpitem);
		if (DerUtil.debug) {
			System.out.println("digestEncryptionAlgorithm:");
			DerUtil.printItem(input, this.digestEncryptionAlgorithm);
		}

		// At least a tag byte and a length byte must remain. For example, length 300 and position
		// 299 give 301 > 300, so parsing stops with encryptedDigest and unauthenticatedAttributes
		// left null.
		if ((position + 2) > length) { // 剩余数据不足以容纳 encryptedDigest
			return;
		}

		DerUtil.computeOffset(input, tmpitem, offset, position);
		position = tmpitem.getOffset() + tmpitem.getLength();
		tmpitem.setOffset(tmpitem.getOffset() + offset);
		this.encryptedDigest = new Item(tmpitem);

		if (DerUtil.debug) {
			System.out.println("encryptedDigest:");
			DerUtil.printItem(input, this.encryptedDigest);
		}

		// Unlike the authenticatedAttributes test, this one requires the exact byte 0xa1 and more
		// than two bytes left. With length 300, position 298 fails because 300 is not below 300.
		if (((position + 2) < length) && ((input[offset + position] & 0xff) == 0xa1)) {
			DerUtil.computeOffset(input, tmpitem, offset, position);
			tmpitem.setOffset(tmpitem.getOffset() + offset);
			this.unauthenticatedAttributes = new Item(tmpitem);
		}

	}// end of SignerInfos.parse(byte[],int,int)

}// end of SignerInfos
