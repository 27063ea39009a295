/*
 * Extends the PKCS#7 parse to find the TSTInfo inside a signed time-stamp token and index its
 * elements, which the getters read by position: 2 message imprint, 4 generation time, 5 accuracy.
 */
package xjyb.org.bjca.jce.fastparser.timestamp;

import java.util.ArrayList;

import xjyb.org.bjca.jce.fastparser.DerUtil;
import xjyb.org.bjca.jce.fastparser.FastPkcs7;
import xjyb.org.bjca.jce.fastparser.IssuerAndSerialNumber;
import xjyb.org.bjca.jce.fastparser.Item;

/**
 * FastTimeStamp: 快速解析时间戳 (SM2 签名数据, 内容为 TSTInfo). 返回的 Item 均为内容项.
 */
public class FastTimeStamp extends FastPkcs7 {
	private Item rawData = new Item();
	private ArrayList tstInfo = new ArrayList();

	public FastTimeStamp() {
	}

	public boolean pkcs7Data(byte[] p7) {
		// The base parse runs first and resets shared state; the TSTInfo lookup after it is
		// outside that try block, so a RuntimeException there reaches the caller, and the result
		// reports only the base parse.
		boolean ok = super.pkcs7Data(p7);
		rawData = new Item();
		tstInfo.clear();
		if (signedData != null) {
			ArrayList ci = new ArrayList();
			DerUtil.parseSequence(p7, signedData.getSignedContent(), ci);
			if (ci.size() > 1) {
				// Two steps descend through the [0] wrapper to the OCTET STRING content and then
				// to the TSTInfo SEQUENCE, each relative offset made absolute by adding its start.
				DerUtil.computeOffset(p7, rawData, ((Item) ci.get(1)).offset, 0);
				rawData.offset += ((Item) ci.get(1)).offset;
				Item tst = new Item();
				DerUtil.computeOffset(p7, tst, rawData.offset, 0);
				tst.offset += rawData.offset;
				DerUtil.parseSequence(p7, tst, tstInfo);
			}
		}
		return ok;
	}

	public ArrayList getCrls() {
		return signedData == null ? new ArrayList() : new ArrayList(signedData.getCrls());
	}

	public ArrayList getDigestAlgorithms() {
		return signedData == null ? new ArrayList() : new ArrayList(signedData.getDigestAlgorithms());
	}

	public int getVersion() {
		return signedData == null ? 0 : signedData.getVersion();
	}

	public int getSignInfoVersion() {
		return signerInfo == null ? 0 : signerInfo.getSignerInfoVersion();
	}

	/** 签名证书 (内容项) */
	public Item getSignCert() {
		// The base class widens this item to the full encoding; this override returns it
		// unchanged.
		return signCert;
	}

	/** TSTInfo 的编码 */
	public Item getRawData() {
		return rawData;
	}

	/** 请求中原文摘要 */
	public byte[] getOriginalHashByte() {
		if (tstInfo.size() < 3) {
			return null;
		}
		ArrayList imprint = new ArrayList();
		DerUtil.parseSequence(input, (Item) tstInfo.get(2), imprint);
		return imprint.size() > 1 ? DerUtil.getItemData(input, (Item) imprint.get(1)) : null;
	}

	/** 签发时间 (GeneralizedTime 内容) */
	public byte[] getTimeByte() {
		return tstInfo.size() > 4 ? DerUtil.getItemData(input, (Item) tstInfo.get(4)) : null;
	}

	public Item getAccuracy() {
		return tstInfo.size() > 5 ? (Item) tstInfo.get(5) : new Item();
	}

	public IssuerAndSerialNumber getIssuerAndSerialNum() {
		// These three methods need a signer from a successful signed parse; otherwise signerInfo
		// is null.
		return new IssuerAndSerialNumber(input, signerInfo.getIssuerAndSerialNumber());
	}

	public Item getDigest() {
		return signerInfo.getEncryptedDigest();
	}

	public Item getAuthenticatedAttributes() {
		return signerInfo.getAuthenticatedAttributes();
	}
}
