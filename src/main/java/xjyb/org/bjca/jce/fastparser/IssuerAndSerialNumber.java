package xjyb.org.bjca.jce.fastparser;

import java.util.ArrayList;

/**
 * 存储解析 IssuerAndSerialNumber 的签发者与序列号域
 */

public class IssuerAndSerialNumber {
	/**
	 * 证书签发者信息域
	 */
	private Item issuer;
	/**
	 * 证书序列号域
	 */
	private SerialNumber serialNumber;

	public IssuerAndSerialNumber() {
	}

	/**
	 * 处理SignedData或相关对象, 解析其中的IssuerAndSerialNumber结构
	 * 
	 * @param input
	 *            容有 IssuerAndSerialNumber 对象的DER数据
	 * @param it
	 *            表示 IssuerAndSerialNumber 结构的 Item
	 */
	public IssuerAndSerialNumber(byte[] input, Item it) {
		// Only the Item's offset and length are used here; its tagsize is ignored.
		parse(input, it.getOffset(), it.getLength());
	}

	/**
	 * 具体处理SignedData或相关对象, 解析其中的IssuerAndSerialNumber结构
	 * 
	 * @param input
	 *            容有 IssuerAndSerialNumber 对象的DER数据
	 * @param offset
	 *            SignedData或相关对象在 input 中的偏移量
	 * @param length
	 *            SignedData或相关对象在 input 中长度
	 */
	private void parse(byte[] input, int offset, int length) {
		// Elements are collected in encoding order, so index 0 is the issuer and index 1 the
		// serial number; a sequence with fewer elements leaves the missing fields null.
		ArrayList tal = new ArrayList();
		DerUtil.parseSequence(input, offset, length, tal);
		if (tal.size() > 0) {
			this.issuer = (Item) tal.get(0);
		}
		if (tal.size() > 1) {
			this.serialNumber = new SerialNumber(input, (Item) tal.get(1));
		}
	}

	/**
	 * 返回Item结构, 其存储有issuer信息的偏移量与长度
	 */
	public final Item getIssuer() {
		return issuer;
	}

	/**
	 * 返回SerialNumber对象, 其中存有证书序列号数据与长度
	 */
	public final SerialNumber getSerialNumber() {
		return serialNumber;
	}
}
