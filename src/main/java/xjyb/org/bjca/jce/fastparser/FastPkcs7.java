/*
 * Parses a PKCS#7 or GM/T 0010 message by recording offsets into the caller's buffer, so that
 * buffer must stay unchanged while the results are used. pkcs7Data resets every field, reads the
 * content type, and for signed data builds SignedData, the first SignerInfo and the signing
 * certificate item, or for enveloped data builds EnvelopedData. The getters read this stored
 * state, so they need a prior pkcs7Data call, and subclasses share the protected fields.
 */
package xjyb.org.bjca.jce.fastparser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * FastPkcs7: 快速解析 PKCS#7 (及 GM/T 0010) 消息, 只记录各结构的偏移量与长度.
 */
public class FastPkcs7 {
	protected byte[] input = null;
	protected int contentType = 0;
	/** [0] 中内层结构 (含标识) */
	protected Item content = new Item();
	protected SignedData signedData = null;
	protected SignerInfo signerInfo = null;
	protected Item signCert = new Item();
	protected EnvelopedData envelopedData = null;

	public FastPkcs7() {
	}

	/**
	 * Base64 编码的数据解码为DER数据, 已是DER数据时原样返回
	 */
	public byte[] getPkcs7(byte[] p7) {
		// A leading 0x30 is taken as DER; anything else goes to the MIME Base64 decoder, which
		// skips line breaks.
		if (p7.length > 0 && p7[0] == 0x30) {
			return p7;
		}
		return java.util.Base64.getMimeDecoder().decode(p7);
	}

	/**
	 * 解析 PKCS#7 消息
	 * 
	 * @return 成功返回 true
	 */
	public boolean pkcs7Data(byte[] p7) {
		input = p7;
		contentType = 0;
		signedData = null;
		signerInfo = null;
		signCert = new Item();
		envelopedData = null;
		try {
			if (p7 == null || p7.length < 2 || p7[0] != 0x30) {
				return false;
			}
			Item whole = new Item();
			DerUtil.computeOffset(p7, whole, 0, 0);
			ArrayList al = new ArrayList();
			DerUtil.parseSequence(p7, whole, al);
			contentType = new ContentInfo(p7, whole).getContentType();
			// A ContentInfo without a [0] element succeeds whenever its type is known.
			if (al.size() < 2) {
				return contentType != 0;
			}
			Item tag0 = (Item) al.get(1);
			DerUtil.computeOffset(p7, content, tag0.offset, 0);
			int start = tag0.offset;
			int full = content.length + content.tagsize;
			// computeOffset gives an offset relative to the start it was given, so start is added
			// to make it absolute.
			content.offset += start;
			if (contentType == 2) {
				signedData = new SignedData(p7, start, full);
				ArrayList sis = new ArrayList(signedData.getSignerInfos());
				if (sis.size() > 0) {
					Item si = (Item) sis.get(0);
					signerInfo = new SignerInfo(p7, si.offset - si.tagsize, si.length + si.tagsize);
					// The signing certificate is the one whose serial number equals the first
					// signer's; other signers are not looked at.
					signCert = findCert(p7, new ArrayList(signedData.getCertificates()),
							new IssuerAndSerialNumber(p7, signerInfo.getIssuerAndSerialNumber()).getSerialNumber().getSn());
				}
			} else if (contentType == 3) {
				envelopedData = new EnvelopedData(p7, content);
			}
			return contentType != 0;
		} catch (RuntimeException e) {
			// Malformed input that throws while parsing returns false; fields set before the
			// exception keep their values.
			return false;
		}
	}

	/** 在证书中找出序列号为 sn 的证书 (内容项), 找不到时为第一张 */
	static Item findCert(byte[] p7, ArrayList certs, byte[] sn) {
		for (int i = 0; i < certs.size(); i++) {
			ArrayList cert = new ArrayList();
			DerUtil.parseSequence(p7, (Item) certs.get(i), cert);
			ArrayList tbs = new ArrayList();
			DerUtil.parseSequence(p7, (Item) cert.get(0), tbs);
			// A TBSCertificate starting with the [0] tag 0xa0 carries an explicit version, which
			// moves the serial number from element 0 to element 1.
			Item s = (Item) tbs.get((p7[((Item) tbs.get(0)).offset - ((Item) tbs.get(0)).tagsize] & 0xff) == 0xa0 ? 1 : 0);
			if (Arrays.equals(sn, DerUtil.getItemData(p7, s))) {
				return (Item) certs.get(i);
			}
		}
		return certs.size() > 0 ? (Item) certs.get(0) : new Item();
	}

	static String oidOf(byte[] p7, Item algId) {
		if (algId == null || algId.length == 0) {
			return null;
		}
		Item oid = new Item();
		DerUtil.computeOffset(p7, oid, algId.offset, 0);
		return DerUtil.toDERObjectIdentifier(p7, algId.offset + oid.offset, oid.length);
	}

	public int getContentType() {
		return contentType;
	}

	public EnvelopedData getEnvelopedData() {
		return envelopedData;
	}

	public ArrayList getCerts() {
		return signedData == null ? new ArrayList() : new ArrayList(signedData.getCertificates());
	}

	/** 签名者摘要算法 OID */
	public String getDigestAlgorithm() {
		return signerInfo == null ? null : oidOf(input, signerInfo.getDigestAlgorithm());
	}

	/** 签名者签名算法 OID */
	public String getDigestEncryptionAlgorithm() {
		return signerInfo == null ? null : oidOf(input, signerInfo.getDigestEncryptionAlgorithm());
	}

	/**
	 * @return 签名证书的完整编码 (offset 为标识处, length 含标识)
	 */
	public Item getSignCert() {
		return new Item(signCert.offset - signCert.tagsize, signCert.length + signCert.tagsize, signCert.tagsize);
	}
}
