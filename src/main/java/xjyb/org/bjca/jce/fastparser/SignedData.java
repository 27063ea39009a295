package xjyb.org.bjca.jce.fastparser;

import java.util.ArrayList;
import java.util.Collection;

/**
 * SignedData: 快速解析SignedData或CMS类型的对象. <br>
 * 此类提供访问SignedData中的Certificates、CRLs、SignerInfos 以及其它域的方法. 但此类不初始化
 * PKCS#7结构中的任何信息内容, 只是提供 getter方法来返回相关内容. <br>
 * SignedData ::= SEQUENCE { version INTEGER, digestAlgorithms
 * DigestAlgorithmIdentifiers, contentInfo ContentInfo, certificates [0]
 * IMPLICIT ExtendedCertificatesAndCertificates OPTIONAL, crls [1] IMPLICIT
 * CertificateRevocationLists OPTIONAL, signerInfos SignerInfos } <br>
 * ContentInfo ::= SEQUENCE { contentType OBJECT IDENTIFIER, content [0]
 * EXPLICIT ANY DEFINED BY contentType OPTIONAL }
 */
public class SignedData {
	/**
	 * 存储PKCS#7 结构中版本信息偏移量(offset)与信息长度(len)
	 */
	private Item version = new Item();

	/**
	 * 将version信息转为int类型, 以方便使用
	 */
	private int _ver = 0;

	/**
	 * 存储 digestAlgorithms 集合中第一项的偏移量(offset)与信息长度(len)
	 */
	private Item digestAlgorithms = new Item();

	/**
	 * 存储 digestAlgorithms 集合中第一项的 Item
	 */
	private ArrayList daset = new ArrayList();

	/**
	 * 存储PKCS#7 结构中 contentInfo 值偏移量(offset)与信息长度(len)
	 */
	private Item contentInfo = new Item();
	/**
	 * 由 contentInfo 解析得到的 ContentInfo 对象
	 */
	private ContentInfo oci = null;

	/**
	 * 存有证书的 Item 列表
	 */
	private ArrayList vcerts = new ArrayList();
	/**
	 * CRL items found under tag [1] or [3].
	 */
	private ArrayList vcrls = new ArrayList();
	/**
	 * One Item per element of the signerInfos SET.
	 */
	private ArrayList vSignerInfos = new ArrayList();

	/**
	 * At most this many optional context-tagged fields, certificates and crls, are examined before
	 * signerInfos.
	 */
	private static final int OPTIONS_NUM = 2;

	/**
	 * 
	 * Constructor: 通过此方法将PKCS#7结构中相关数据的数据域和数据长度(offset 和 len) 放入其成员变量
	 * 
	 * @param input
	 *            存有 SignedData 的DER数据
	 * @param it
	 *            表示 SignedData 结构的 Item
	 */
	public SignedData(byte[] input, Item it) {
		long startTime = System.currentTimeMillis();
		parse(input, it.getOffset(), it.getLength());
		long endTime = System.currentTimeMillis();
	}

	public SignedData(byte[] input, int offset, int length) {
		parse(input, offset, length);
	}

	/**
	 * 遍历各个成员, 将数据域与数据长度放入各个对应结构. 具体实现: 对每个结构利用DER编码算出
	 * 其所占字节数, 在相应位置获得其 offset 和 len
	 * 
	 * @param input
	 * @param offset
	 * @param length
	 */
	public void parse(byte[] input, int offset, int length) {
		Item tmpitem = new Item();
		int position = 0;

		if (DerUtil.debug) {
			System.out.println("SignedData Parsing...\n");
		}

		DerUtil.computeOffset(input, tmpitem, offset, position);
		// Only the outer SEQUENCE header is consumed here: position moves to its first inner
		// element, version.
		position = tmpitem.getOffset();

		DerUtil.computeOffset(input, tmpitem, offset, position);
		position = tmpitem.getOffset() + tmpitem.getLength();
		tmpitem.setOffset(tmpitem.getOffset() + offset);

		this.version = new Item(tmpitem);
		this._ver = DerUtil.toInt(input, this.version.getOffset(), this.version.getLength());

		DerUtil.computeOffset(input, tmpitem, offset, position);
		position = tmpitem.getOffset() + tmpitem.getLength();
		tmpitem.setOffset(tmpitem.getOffset() + offset);
		this.digestAlgorithms = new Item(tmpitem);

		// digestAlgorithms is replaced by the first element inside the SET, so daset always holds
		// exactly one Item even when several algorithms are listed.
		DerUtil.computeOffset(input, tmpitem, this.digestAlgorithms.getOffset(), 0);
		tmpitem.setOffset(tmpitem.getOffset() + this.digestAlgorithms.getOffset());
		this.digestAlgorithms = new Item(tmpitem);
		this.daset.add(this.digestAlgorithms);

		if (DerUtil.debug) {
			System.out.println("Parsing digestAlgorithms....");
			DerUtil.printItem(input, this.digestAlgorithms);
		}

		DerUtil.computeOffset(input, tmpitem, offset, position);
		position = tmpitem.getOffset() + tmpitem.getLength();
		tmpitem.setOffset(tmpitem.getOffset() + offset);
		this.contentInfo = new Item(tmpitem);

		if (DerUtil.debug) {
			System.out.println("Parsing contentInfo....");
			DerUtil.printItem(input, tmpitem);
		}

		oci = new ContentInfo(input, this.contentInfo);

		int i = 0;
		// i counts loop passes, not accepted fields, so a non-context element at position still
		// uses one of the two passes without moving position.
		while ((position < length) && (i < OPTIONS_NUM)) { // Options: 0|1|2|3
			// [0]:Certs [1]:CRLs
			// [2]:&CertsVer1
			// [3]:&CRLsVer1
			if ((input[offset + position] & 0xf0) == 0xa0) { // Context Tag
				// 0xa0
				int option = input[offset + position] & 0x0f;

				DerUtil.computeOffset(input, tmpitem, offset, position);
				position = tmpitem.getOffset() + tmpitem.getLength();
				tmpitem.setOffset(tmpitem.getOffset() + offset);

				switch (option) {
				case 0:// 160
				case 2:// 162
					if (DerUtil.debug) {
						System.out.println("Parsing Certificates....");
						DerUtil.printItem(input, tmpitem);
					}
					DerUtil.parseSequence(input, tmpitem, vcerts);
					break;
				case 1:// 161
				case 3:// 163
					if (DerUtil.debug) {
						System.out.println("Parsing CRLs....");
						DerUtil.printItem(input, tmpitem);
					}
					DerUtil.parseSequence(input, tmpitem.getOffset(), tmpitem.getLength(), vcrls);
					break;
				default:
					break;
				}
			}
			i++;

		}

		// The remaining element counts as signerInfos only when its tag lacks one of the 0xa0
		// bits; its inner elements are appended to vSignerInfos.
		if ((position < length) && ((input[offset + position] & 0xa0) != 0xa0)) {
			DerUtil.computeOffset(input, tmpitem, offset, position);
			tmpitem.setOffset(tmpitem.getOffset() + offset);
			DerUtil.parseSequence(input, tmpitem, vSignerInfos);
		}

	}// end of method parse(byte[],int,int)

	/**
	 * 返回 digestAlgorithms 集合
	 * 
	 * @return 返回结果描述: Collection 返回集合类
	 */
	public final Collection getDigestAlgorithms() {
		return this.daset;
	}

	/**
	 * @return ContentInfo 对象
	 */
	public final ContentInfo getContentInfo() {
		return this.oci;
	}

	/**
	 * 返回Certificates
	 * 
	 * @return certs
	 */
	public Collection getCertificates() {
		return vcerts;
	}

	/**
	 * 返回CRLS
	 * 
	 * @return crls
	 */
	public Collection getCrls() {
		return vcrls;
	}

	/**
	 * 返回最后的 SignerInfo 内容
	 * 
	 * @return signerInfos
	 */
	public Collection getSignerInfos() {
		return vSignerInfos;
	}

	/**
	 * 返回 contentInfo 中内容类型对应的 OID
	 * 
	 * @param _input
	 * @param contentInfo
	 * 
	 * @return 返回结果描述: byte[] 返回结果, 未知类型时为 null
	 */
	public byte[] getSignedContentTypeOID(byte[] _input, Item contentInfo) {
		// A new ContentInfo is built from the given Item rather than reusing oci, so any buffer
		// and Item may be passed.
		ContentInfo ci = new ContentInfo(_input, contentInfo.getOffset(), contentInfo.getLength());
		switch (ci.getContentType()) {
		case 1:
			return DerUtil.OID_Data;
		case 2:
			return DerUtil.OID_SignedData;
		case 3:
			return DerUtil.OID_EnvelopedData;
		case 4:
			return DerUtil.OID_SignedAndEnvelopedData;
		case 5:
			return DerUtil.OID_DigestedData;
		case 6:
			return DerUtil.OID_EncryptedData;
		default:
			// Content types outside 1 to 6 give null.
			return null;
		}
	}

	/**
	 * @return Item contentInfo 域
	 */
	public Item getSignedContent() {
		return this.contentInfo;
	}

	/**
	 * @return int 版本号
	 */
	public int getVersion() {
		return this._ver;
	}
}// end of Class:SignedData
