/*
 * Builds, issues, parses and checks time-stamp tokens carried in a signed-data style ASN.1
 * structure. A client encodes a request with createRequest. A server made with the
 * certificate-chain constructor reads that request with updateRequest or updateRequest0033, or
 * builds the same data from a digest with update; either way it stores the encoded time-stamp info
 * and the signing instant. getEncoded or getEncoded0033 then wraps that info, the signed
 * attributes, an SM3-with-SM2 signature from WrapCard and, if asked, the certificates. A receiver
 * passes token bytes to the byte-array constructor, which fills the fields from FastTimeStamp item
 * offsets, and then calls verify and the getters; on the issuing side an update method must run
 * before an encoding method on the same instance.
 */
package xjyb.org.bjca.jce;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CRLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.asn1.ASN1EncodableVector;
import xjyb.org.bjca.asn1.ASN1InputStream;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.DERBoolean;
import xjyb.org.bjca.asn1.DERConstructedSequence;
import xjyb.org.bjca.asn1.DERConstructedSet;
import xjyb.org.bjca.asn1.DEREncodable;
import xjyb.org.bjca.asn1.DERGeneralizedTime;
import xjyb.org.bjca.asn1.DERInputStream;
import xjyb.org.bjca.asn1.DERInteger;
import xjyb.org.bjca.asn1.DERObject;
import xjyb.org.bjca.asn1.DERObjectIdentifier;
import xjyb.org.bjca.asn1.DEROctetString;
import xjyb.org.bjca.asn1.DEROutputStream;
import xjyb.org.bjca.asn1.DERSequence;
import xjyb.org.bjca.asn1.DERTaggedObject;
import xjyb.org.bjca.asn1.DERUTCTime;
import xjyb.org.bjca.asn1.cmp.PKIStatusInfo;
import xjyb.org.bjca.asn1.cms.ContentInfo;
import xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber;
import xjyb.org.bjca.asn1.pkcs.PKCSObjectIdentifiers;
import xjyb.org.bjca.asn1.tsp.Accuracy;
import xjyb.org.bjca.asn1.tsp.TimeStampResp;
import xjyb.org.bjca.asn1.x509.AlgorithmIdentifier;
import xjyb.org.bjca.asn1.x509.CertificateList;
import xjyb.org.bjca.asn1.x509.TBSCertificateStructure;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.asn1.x509.X509Name;
import xjyb.org.bjca.jce.fastparser.DerUtil;
import xjyb.org.bjca.jce.fastparser.FX509Certificate;
import xjyb.org.bjca.jce.fastparser.Item;
import xjyb.org.bjca.jce.fastparser.timestamp.FastTimeStamp;
import xjyb.org.bjca.jce.interfaces.TimeStampInterface;
import xjyb.org.bjca.jce.provider.X509CRLObject;
import xjyb.org.bjca.jce.provider.X509CertificateObjectFP;
import xjyb.org.bjca.util.TimeFormatUtil;

/**
 * 时间戳解析文件
 */
public class CNTimeStamp implements PKCSObjectIdentifiers, TimeStampInterface {

	/**
	 * Signed-data version; set to 1 for built tokens and taken from the parser for parsed ones,
	 * and written first in the encoded body.
	 */
	int version;
	int signerversion;
	/**
	 * Digest algorithm OID strings in dotted form; each becomes one AlgorithmIdentifier with null
	 * parameters in the algorithms set of an encoded token.
	 */
	Set originalDataDigestAlgs;
	/**
	 * Holds X509CertificateObjectFP objects after parsing and X509CertificateStructure objects
	 * from the chain constructor; the encoding methods cast each element to
	 * X509CertificateStructure.
	 */
	Collection certs;
	Collection crls;
	X509CertificateStructure signCert;
	byte[] signCertByte;
	/**
	 * Signature value. Parsing fills it from the token; the encoding methods sign only while it is
	 * null, so later encodings on the same instance reuse the first signature.
	 */
	byte[] encryptedDigest;
	/**
	 * DER time-stamp info built by an update method; it is both the embedded content and the input
	 * to the message-digest attribute.
	 */
	byte[] timeStampOriginalData;
	String digestAlgorithm, digestEncryptionAlgorithm;
	byte[] contentData;
	/**
	 * Authenticated attributes re-wrapped with a SET tag; this is the exact byte string verify
	 * checks the signature against.
	 */
	private byte[] finalOriginalData = null;
	/**
	 * Instant captured by the last update call and reused as the signing-time attribute, so both
	 * times come from one clock read.
	 */
	Date signDate;
	private byte[] originalHashByte = null;
	private byte[] timeByte = null;
	private byte[] accuracy = null;
	private String serialNumber = null;
	TBSCertificateStructure signCertTBS;
	/**
	 * Each parsed certificate as an ASN.1 sequence, in the same order as certs; null unless the
	 * byte-array constructor ran.
	 */
	DERObject[] certsEncoded;
	Hashtable isAndsns;
	/**
	 * Certificate-inclusion flag taken from the request; it starts true, so calling update without
	 * a request does not suppress certificates.
	 */
	private boolean isAttachServerCert = true;

	/**
	 * Object identifiers placed in the time-stamp info and in the three signed attributes.
	 */
	static final String ID_TimeStamping = "1.3.6.1.5.5.7.3.8";
	static final String ID_ct_TSTInfo = "1.2.840.113549.1.9.16.1.4";
	static final String ID_ts_contentType = "1.2.840.113549.1.9.3";
	static final String ID_ts_messageDigest = "1.2.840.113549.1.9.4";
	static final String ID_ts_signingTime = "1.2.840.113549.1.9.5";

	/**
	 * Leaves all fields unset, which is enough for createRequest; the encoding methods need the
	 * algorithms, certificates and signer certificate that the chain constructor sets.
	 */
	public CNTimeStamp() {
	}

	/**
	 * 服务器创建 时间戳请求
	 * 
	 * @param originalHashData
	 *            时间戳请求摘要
	 * @param isAttachCert
	 *            是否附带证书
	 * @throws IOException
	 */
	public byte[] createRequest(byte[] originalHashData, boolean isAttachCert)
			throws IOException {
		// Request layout read back by updateRequest: version 1, a content sequence, then the
		// certificate flag at index 2.
		DERConstructedSequence requestSequence = new DERConstructedSequence();
		DERObject version = new DERInteger(1);// 版本号

		DERConstructedSequence requestContent = new DERConstructedSequence();// 请求内容
		DERConstructedSequence contentTypeSeq = new DERConstructedSequence();// 摘要算法
		DERObjectIdentifier contentType = new DERObjectIdentifier(
				"1.2.156.10197.1.401.1");
		contentTypeSeq.addObject(contentType);
		DEROctetString originalHash = null;
		// 原始数据的摘要信息
		if (originalHashData != null)
			originalHash = new DEROctetString(originalHashData);

		// The content sequence holds the OID itself followed by the hash octets, and updateRequest
		// copies it unchanged into the time-stamp info as its imprint; originalHash stays null
		// when the hash data is null.
		requestContent.addObject(contentType);
		requestContent.addObject(originalHash);

		DERBoolean isContainCert = new DERBoolean(isAttachCert);// 是否附带服务端证书

		requestSequence.addObject(version);
		requestSequence.addObject(requestContent);
		requestSequence.addObject(isContainCert);

		return requestSequence.getEncoded();
	}

	/**
	 * Raw token bytes and the fast parser over them; every Item offset used in the byte-array
	 * constructor indexes into bsPKCS7.
	 */
	byte[] bsPKCS7 = null;
	FastTimeStamp fxPKCS7 = null;
	String provider = "";

	public CNTimeStamp(byte[] in)    throws SecurityException,
			InvalidKeyException, NoSuchProviderException,
			NoSuchAlgorithmException, IOException, CRLException {

		fxPKCS7 = new FastTimeStamp();
		fxPKCS7.pkcs7Data(in);
		provider = provider;
		bsPKCS7 = in;

		// Each certificate item's offset marks its content, and stepping back tagsize bytes takes
		// in the tag and length too. For offset 1000, tagsize 4 and length 500, bytes 996 to 1499
		// (504 bytes) are copied.
		ArrayList alCerts = fxPKCS7.getCerts();
		this.certs = new ArrayList();
		certsEncoded = new DERObject[alCerts.size()];

		for (int i = 0; i < alCerts.size(); i++) {
			Item itCert = (Item) alCerts.get(i);
			byte[] bsCert = new byte[itCert.length + itCert.tagsize];
			System.arraycopy(bsPKCS7, itCert.offset - itCert.tagsize, bsCert,
					0, bsCert.length);
			this.certs.add(new X509CertificateObjectFP(bsCert));

			// certsEncoded
			ASN1InputStream ains = new ASN1InputStream(
					new ByteArrayInputStream(bsCert));
			// The same bytes are parsed a second time into an ASN.1 sequence for getCertEncoded; a
			// read failure becomes a RuntimeException carrying only the message.
			try {
				ASN1Sequence derCert = (ASN1Sequence) ains.readObject();
				certsEncoded[i] = derCert;
			} catch (java.io.IOException e) {
				throw new java.lang.RuntimeException(e.getMessage());
			}
		}

		// CRLs are cut out of the raw bytes the same way and wrapped as X509CRLObject; a read
		// failure here propagates as IOException.
		ArrayList alCrls = fxPKCS7.getCrls();
		this.crls = new ArrayList();
		for (int i = 0; i < alCrls.size(); i++) {
			Item itCrl = (Item) alCrls.get(i);
			byte[] bsCrl = new byte[itCrl.length + itCrl.tagsize];
			System.arraycopy(bsPKCS7, itCrl.offset - itCrl.tagsize, bsCrl, 0,
					bsCrl.length);

			ByteArrayInputStream bIn = new ByteArrayInputStream(bsCrl);
			ASN1InputStream aIn = new ASN1InputStream(bIn);

			ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
			CertificateList certList = new CertificateList(seq);
			this.crls.add(new X509CRLObject(certList));
		}

		Item signCert = fxPKCS7.getSignCert();

		// The signer certificate is taken with its tag; an empty result leaves signCert and
		// signCertTBS null and skips the encoding check below.
		this.signCertByte = DerUtil.getItemDataAndTag(bsPKCS7, signCert);
		if (this.signCertByte.length != 0) {
			this.signCert = new X509CertificateStructure(
					(ASN1Sequence) DerUtil.getDerObject(this.signCertByte));
			this.signCertTBS = this.signCert.getTBSCertificate();
			
			/**
			 * 增加对编码的检测
			 */
			Item item = fxPKCS7.getSignCert();
			// Copies only the content bytes of the signer certificate, without tag or length, and
			// runs FX509Certificate over them; the parser object is local and is not stored.
			byte[] bs = new byte[item.length];
			System.arraycopy(in, item.offset, bs, 0,bs.length);
			FX509Certificate fx = new FX509Certificate();
			fx.parse(bs, 0, bs.length);
		}

		// 分离接口摘要算法
		ArrayList daAl = fxPKCS7.getDigestAlgorithms();
		// Collects the OID of every digest algorithm entry; the set drops duplicates, so two
		// entries naming one algorithm give one element.
		originalDataDigestAlgs = new HashSet();
		for (int i = 0; i < daAl.size(); i++) {
			Item daItem = (Item) daAl.get(i);
			byte[] digestAlgBytes = DerUtil.getItemDataAndTag(bsPKCS7, daItem);

			ASN1InputStream digestAlgIn = new ASN1InputStream(digestAlgBytes);
			ASN1Sequence asn = null;
			try {
				DERObject digestAlgObject = digestAlgIn.readObject();
				asn = (ASN1Sequence) digestAlgObject;
			} catch (IOException e) {
				e.printStackTrace();
			}
			DERObjectIdentifier digestAlgOid = (DERObjectIdentifier) asn
					.getObjectAt(0);
			originalDataDigestAlgs.add(digestAlgOid.getId());
		}

		this.version = fxPKCS7.getVersion();

		this.signerversion = fxPKCS7.getSignInfoVersion();

		// Encapsulated content bytes, later returned by getContentData.
		Item rawDataItem = fxPKCS7.getRawData();
		this.contentData = DerUtil.getItemData(bsPKCS7, rawDataItem);

		// Imprint hash, generation time and accuracy come straight from the parser; accuracy is
		// kept with its tag and length.
		originalHashByte = fxPKCS7.getOriginalHashByte();
		timeByte = fxPKCS7.getTimeByte();
		Item accuracyItem = fxPKCS7.getAccuracy();
		accuracy = DerUtil.getItemDataAndTag(bsPKCS7, accuracyItem);
		// The serial is rendered as lowercase hex without leading zeros, so serial 255 becomes
		// "ff".
		serialNumber = fxPKCS7.getIssuerAndSerialNum().getSerialNumber()
				.getSerialNumber().toString(16);

		Item digestItem = fxPKCS7.getDigest();
		encryptedDigest = DerUtil.getItemData(bsPKCS7, digestItem);

		digestAlgorithm = fxPKCS7.getDigestAlgorithm();
		digestEncryptionAlgorithm = fxPKCS7.getDigestEncryptionAlgorithm();
		// finalOriginalData

		Item authenticateAttrItem = fxPKCS7.getAuthenticatedAttributes();
		// Signed attributes are stored under an implicit [0] tag, but the signature covers them
		// encoded as a SET. The content is therefore re-prefixed with tag 0x31 (49) and the length
		// octets from getLengthDer; for 200 content bytes with two length entries the buffer is
		// 203 bytes: tag at 0, length at 1 and 2, content from 3.
		byte[] authenticateAttriByte = DerUtil.getItemData(bsPKCS7,
				authenticateAttrItem);
		int len = authenticateAttriByte.length;
		ArrayList lenList = DerUtil.getLengthDer(len);
		int addLen = lenList.size();
		finalOriginalData = new byte[len + 1 + addLen];
		finalOriginalData[0] = (byte) 49;
		// Each length entry is a decimal string, parsed and narrowed to one byte.
		for (int i = 0; i < addLen; i++) {
			finalOriginalData[i + 1] = (byte) (Integer.parseInt((String) lenList
					.get(i)));
		}
		System.arraycopy(authenticateAttriByte, 0, finalOriginalData,
				addLen + 1, len);
	}

	/**
	 * Prepares an issuing instance: the first chain element signs, and every element is attached
	 * when certificates are requested. Both versions are 1 and the digest and signature OIDs are
	 * fixed. An empty array throws ArrayIndexOutOfBoundsException at signCert; encryptedDigest
	 * stays null, so the encoding methods sign.
	 */
	public CNTimeStamp(X509CertificateStructure[] certChain)
			throws SecurityException, InvalidKeyException,
			NoSuchProviderException, NoSuchAlgorithmException {
		this.signerversion = 1;
		this.version = 1;
		this.certs = new ArrayList();
		this.crls = new ArrayList();
		this.originalDataDigestAlgs = new HashSet();
		originalDataDigestAlgs.add("1.2.156.10197.1.401.1");
		digestAlgorithm = "1.2.156.10197.1.401";
		signCert = certChain[0];
		for (int i = 0; i < certChain.length; i++) {
			certs.add(certChain[i]);
		}
		digestEncryptionAlgorithm = "1.2.156.10197.1.301.1";
	}

	/**
	 * 返回CA证书序列
	 */
	public X509CertificateStructure[] getCertificates() {
		// Copies certs into a new array in insertion order.
		return (X509CertificateStructure[]) certs
				.toArray(new X509CertificateStructure[0]);
	}

	/**
	 * 返回CRL吊销列表序列
	 */
	public Collection getCRLs() {
		// Returns the internal collection itself, so changes made by callers reach this object.
		return crls;
	}

	/**
	 * 返回签名服务器证书内容
	 */
	public X509CertificateStructure getSigningCertificate() {
		// Null after the default constructor, or when parsing found no signer certificate bytes.
		return signCert;
	}

	/**
	 * 返回签名服务器证书内容数据
	 */
	@Override
	public byte[] getSignCertByte() {
		// Full DER of the signer certificate including its tag; null for instances not built from
		// bytes.
		return signCertByte;
	}

	/**
	 * 返回签名服务器信息Signed-data版本
	 */
	public int getVersion() {

		return version;
	}

	/**
	 * 返回签名服务器信息Signer-info 版本
	 */
	public int getSigningInfoVersion() {

		return signerversion;
	}

	/**
	 * 返回加密数据，即原文
	 */
	public byte[] getContentData() {

		return contentData;
	}

	/**
	 * 返回原始数据签名信息
	 */
	public byte[] getSignValue() {
		// Parsed signature, or the one produced by the first encoding call.
		return encryptedDigest;
	}

	/**
	 * 返回签名服务器证书tbscertificate.
	 */
	public TBSCertificateStructure getSignCertTBS() {
		return signCertTBS;
	}

	/**
	 * 返回签名服务器证书EncodedCert.
	 */
	public DERObject[] getCertEncoded() {
		// Returns the array field itself, not a copy; null unless the instance was built from
		// bytes.
		return certsEncoded;
	}

	/**
	 * 服务器解析客户端请求
	 * 
	 * @param request
	 *            时间戳请求
	 * @throws IOException
	 */
	public void updateRequest(byte[] request) throws IOException {
		// Expects the createRequest layout, with element 1 a sequence and element 2 a DERBoolean;
		// other shapes fail with ClassCastException. The flag read here replaces
		// isAttachServerCert.
		ASN1InputStream requestStream = new ASN1InputStream(request);
		DERObject requestObj = requestStream.readObject();
		ASN1Sequence requestSeq = (ASN1Sequence) requestObj;
		ASN1Sequence originalHashDataContent = (ASN1Sequence) requestSeq
				.getObjectAt(1);
		DERBoolean isAttachCert = (DERBoolean) requestSeq.getObjectAt(2);
		isAttachServerCert = isAttachCert.isTrue();
		// 申请原始数据时间戳信息
		BigInteger serialNum = new BigInteger(64, new java.security.SecureRandom());
		// The Z in the pattern is literal text, and the formatter's zone, set to "Zulu", decides
		// which clock the digits show. signDate keeps the full instant while the string drops
		// milliseconds.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
		TimeZone tz = TimeZone.getTimeZone("Zulu");
		dateformat.setTimeZone(tz);
		signDate = new Date();
		String nowTime = dateformat.format(signDate);

		DERConstructedSequence timeStampOriginalDataSequence = new DERConstructedSequence();
		DERObject version = new DERInteger(1);// 版本
		DERObjectIdentifier contentType = new DERObjectIdentifier(ID_TimeStamping);

		DEROctetString originalHash = null;

		DERInteger serialNumInt = new DERInteger(serialNum);
		DERGeneralizedTime generalizedTime = new DERGeneralizedTime(nowTime);// 时间戳签发时间

		// Time-stamp info order is version 1, the ID_TimeStamping OID, the imprint copied from the
		// request, the serial and the generation time. The result replaces any earlier
		// timeStampOriginalData and is what the encoding methods embed and digest.
		timeStampOriginalDataSequence.addObject(version);
		timeStampOriginalDataSequence.addObject(contentType);
		timeStampOriginalDataSequence.addObject(originalHashDataContent);// 请求内容
		timeStampOriginalDataSequence.addObject(serialNumInt);
		timeStampOriginalDataSequence.addObject(generalizedTime);
		timeStampOriginalData = timeStampOriginalDataSequence.getEncoded();
	}

	/**
	 * Works like updateRequest, but also appends an Accuracy element after the generation time.
	 */
	public void updateRequest0033(byte[] request) throws IOException {
		ASN1InputStream requestStream = new ASN1InputStream(request);
		DERObject requestObj = requestStream.readObject();
		ASN1Sequence requestSeq = (ASN1Sequence) requestObj;
		ASN1Sequence originalHashDataContent = (ASN1Sequence) requestSeq
				.getObjectAt(1);
		DERBoolean isAttachCert = (DERBoolean) requestSeq.getObjectAt(2);
		isAttachServerCert = isAttachCert.isTrue();
		// 申请原始数据时间戳信息
		BigInteger serialNum = new BigInteger(64, new java.security.SecureRandom());
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
		TimeZone tz = TimeZone.getTimeZone("Zulu");
		dateformat.setTimeZone(tz);
		signDate = new Date();
		String nowTime = dateformat.format(signDate);

		DERConstructedSequence timeStampOriginalDataSequence = new DERConstructedSequence();
		DERObject version = new DERInteger(1);// 版本
		DERObjectIdentifier contentType = new DERObjectIdentifier(ID_TimeStamping);

		DEROctetString originalHash = null;

		DERInteger serialNumInt = new DERInteger(serialNum);
		DERGeneralizedTime generalizedTime = new DERGeneralizedTime(nowTime);// 时间戳签发时间

		// Each of the three Accuracy parts is set to 1, and the element is encoded as the sixth
		// item of the info.
		Accuracy accuracy = new Accuracy(new DERInteger(1),
				new DERInteger(1), new DERInteger(1));

		timeStampOriginalDataSequence.addObject(version);
		timeStampOriginalDataSequence.addObject(contentType);
		timeStampOriginalDataSequence.addObject(originalHashDataContent);// 请求内容
		timeStampOriginalDataSequence.addObject(serialNumInt);
		timeStampOriginalDataSequence.addObject(generalizedTime);
		timeStampOriginalDataSequence.addObject(accuracy.toASN1Object());

		timeStampOriginalData = timeStampOriginalDataSequence.getEncoded();
	}

	/**
	 * 服务器更新构建时间相关数据
	 * 
	 * @param digest
	 *            时间戳摘要
	 * @throws IOException
	 */
	public void update(byte[] digest) throws IOException {
		// 申请原始数据时间戳信息
		BigInteger serialNum = new BigInteger(64, new java.security.SecureRandom());
		// Builds the same time-stamp info as updateRequest from a digest supplied directly; with
		// no request to read, isAttachServerCert keeps its current value.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
		TimeZone tz = TimeZone.getTimeZone("Zulu");
		dateformat.setTimeZone(tz);
		signDate = new Date();
		String nowTime = dateformat.format(signDate);

		// 具体明细
		DERConstructedSequence timeStampOriginalDataSequence = new DERConstructedSequence();
		DERObject version = new DERInteger(1);// 版本
		DERObjectIdentifier contentType = new DERObjectIdentifier(ID_TimeStamping);

		// Unlike a request from createRequest, this imprint wraps the hash OID in its own sequence
		// before the hash octets; a null digest leaves the octet string null.
		DERConstructedSequence originalHashDataContent = new DERConstructedSequence();// 请求内容
		DERConstructedSequence hashTypeSeq = new DERConstructedSequence();// 摘要算法
		DERObjectIdentifier hashType = new DERObjectIdentifier(
				"1.2.156.10197.1.401");
		hashTypeSeq.addObject(hashType);
		DEROctetString originalHash = null;
		// 原始数据的摘要信息
		if (digest != null)
			originalHash = new DEROctetString(digest);

		originalHashDataContent.addObject(hashTypeSeq);
		originalHashDataContent.addObject(originalHash);

		DERInteger serialNumInt = new DERInteger(serialNum);
		DERGeneralizedTime generalizedTime = new DERGeneralizedTime(nowTime);// 时间戳签发时间

		timeStampOriginalDataSequence.addObject(version);
		timeStampOriginalDataSequence.addObject(contentType);
		timeStampOriginalDataSequence.addObject(originalHashDataContent);// 请求内容
		timeStampOriginalDataSequence.addObject(serialNumInt);
		timeStampOriginalDataSequence.addObject(generalizedTime);

		timeStampOriginalData = timeStampOriginalDataSequence.getEncoded();
	}

	/**
	 * 验证CESB服务器时间戳响应，证书时间戳响应信息
	 * 
	 * @param cert
	 *            验证证书二进制信息
	 * @throws IOException
	 */
	public boolean verify(byte[] cert) throws NoSuchAlgorithmException,
			InvalidKeyException, IOException {
		// With a null cert the embedded signer certificate is used; otherwise the given DER is
		// parsed and used instead. The SM3-with-SM2 check runs over finalOriginalData and
		// encryptedDigest, which the byte-array constructor sets.
		boolean isSuccess = false;
		WrapCard wCard = new WrapCard();
		X509CertificateStructure x509Cert = null;
		if (cert == null) {
			x509Cert = signCert;
			isSuccess = wCard.vefiySM3WithSM2Sign(finalOriginalData, signCert,
					encryptedDigest);
		} else {
			x509Cert = new X509CertificateStructure(
					(ASN1Sequence) DerUtil.getDerObject(cert));
			isSuccess = wCard.vefiySM3WithSM2Sign(finalOriginalData, x509Cert,
					encryptedDigest);
		}

		if (!isSuccess) {
			return false;
		}

		// 验证证书有效期
		try {
			Date endDate = x509Cert.getEndDate().getDate();
			String formatString = "yyyyMMddHHmmss";
			SimpleDateFormat newDateformat = new SimpleDateFormat(formatString);
			String tsTime = TimeFormatUtil.convertTimeFormat(getTimeByte(),
					formatString);
			int comRes = endDate.compareTo(newDateformat.parse(tsTime));
			if (comRes >= 0) {
				return isSuccess;
			} else {
				return false;
			}
		} catch (Exception e) {
			throw new IOException("convert timeFormat Exception" + e);
		}
	}

	/**
	 * IssuerAndSerialNumber.
	 */
	private DERObject getIssuer(byte[] enc) {
		// Reads one DER sequence and returns element 3 when element 0 is a tagged object, else
		// element 2. In a certificate body that is the field after serial and signature, shifted
		// by one when an explicit version tag leads. A read failure becomes an Error.
		try {
			DERInputStream in = new DERInputStream(new ByteArrayInputStream(
					enc));
			DERConstructedSequence seq = (DERConstructedSequence) in
					.readObject();

			return (DERObject) seq.getObjectAt(seq.getObjectAt(0) instanceof DERTaggedObject ? 3
					: 2);
		} catch (IOException e) {
			throw new Error("IOException reading from ByteArray: " + e);
		}
	}

	/**
	 * 根据客户端请求，服务器签发请求时间戳响应内容
	 * 
	 * @param privateKey
	 *            签发私钥
	 * @param isAttachCert
	 * @return
	 */
	public byte[] getEncoded(byte[] privateKey, boolean isAttachCert) {
		try {
			// Needs signCert, certs and originalDataDigestAlgs from the chain constructor, and
			// timeStampOriginalData and signDate from an update call.
			WrapCard wCard = new WrapCard();
			// 服务器端加密的hash算法
			DERConstructedSet algos = new DERConstructedSet();
			Iterator algoIterator = originalDataDigestAlgs.iterator();
			while (algoIterator.hasNext()) {
				AlgorithmIdentifier algorithm = new AlgorithmIdentifier(
						new DERObjectIdentifier((String) algoIterator.next()),
						null);
				algos.addObject(algorithm);
			}
			// The encapsulated content is ID_ct_TSTInfo followed by the time-stamp info as an
			// octet string under explicit [0].
			DERConstructedSequence contentinfo = new DERConstructedSequence();
			contentinfo
					.addObject(new DERObjectIdentifier(ID_ct_TSTInfo));
			DEROctetString octets = new DEROctetString(timeStampOriginalData);
			DERTaggedObject tagged = new DERTaggedObject(0, octets);
			contentinfo.addObject(tagged);

			// Each certificate is re-read from its own encoding, so the set holds plain DER
			// objects.
			DERConstructedSet dercertificates = new DERConstructedSet();
			Iterator certIterator = certs.iterator();
			while (certIterator.hasNext()) {
				DERInputStream tempstream = new DERInputStream(
						new ByteArrayInputStream(
								((X509CertificateStructure) certIterator.next())
										.getEncoded()));
				dercertificates.addObject(tempstream.readObject());
			}
			// Signerinfo
			DERConstructedSequence signerinfo = new DERConstructedSequence();
			signerinfo.addObject(new DERInteger(signerversion));
			// 签发者
			byte[] bsIssuer = signCert.getIssuer().getEncoded();
			ASN1InputStream ans = new ASN1InputStream(bsIssuer);
			ASN1Sequence issuer = (ASN1Sequence) ans.readObject();
			IssuerAndSerialNumber isAnds = new IssuerAndSerialNumber(
					new X509Name(issuer), signCert.getSerialNumber());

			signerinfo.addObject(isAnds);
			// 摘要算法内容签发
			signerinfo.addObject(new AlgorithmIdentifier(
					new DERObjectIdentifier(digestAlgorithm), null));
			// tobeSignedOriginalData内容组装
			DERConstructedSequence contentinfo1 = new DERConstructedSequence();
			DERObjectIdentifier contentTypeIden = new DERObjectIdentifier(
					ID_ts_contentType);
			DERObjectIdentifier tstInfoIden = new DERObjectIdentifier(
					ID_ct_TSTInfo);
			DERConstructedSet tstInfoSet = new DERConstructedSet();
			tstInfoSet.addObject(tstInfoIden);
			contentinfo1.addObject(contentTypeIden);
			contentinfo1.addObject(tstInfoSet);

			DERConstructedSequence contentinfo2 = new DERConstructedSequence();
			DERObjectIdentifier signingTimeIden = new DERObjectIdentifier(
					ID_ts_signingTime);
			DERConstructedSet utcTimeSet = new DERConstructedSet();
			DERUTCTime utcTime = new DERUTCTime(signDate);
			utcTimeSet.addObject(utcTime);

			contentinfo2.addObject(signingTimeIden);
			contentinfo2.addObject(utcTimeSet);

			DERConstructedSequence contentinfo3 = new DERConstructedSequence();
			DERObjectIdentifier tsDigestIden = new DERObjectIdentifier(
					ID_ts_messageDigest);

			DERConstructedSet digestSet = new DERConstructedSet();
			// 原文摘要的hash
			byte[] tsInfoDigest = wCard.sm3(timeStampOriginalData, null, null);
			DEROctetString tsInfoDigestStr = new DEROctetString(tsInfoDigest);
			digestSet.addObject(tsInfoDigestStr);

			contentinfo3.addObject(tsDigestIden);
			contentinfo3.addObject(digestSet);

			// 加密hash的内容
			DERConstructedSet tobeSignedOriginalSet = new DERConstructedSet();
			tobeSignedOriginalSet.addObject(contentinfo1);
			tobeSignedOriginalSet.addObject(contentinfo2);
			tobeSignedOriginalSet.addObject(contentinfo3);
			// The SET encoding is what gets signed. A copy has its first byte changed to 0xa0, so
			// the same content is read back as a context [0] object and stored in the signer info;
			// the byte-array constructor reverses this by restoring the SET tag.
			byte[] tobeSignedOriginalDataByte = tobeSignedOriginalSet
					.getEncoded();
			// 把签发内容中ASN的内容做更改并组装
			byte[] tobeWriteOrigianlDataByte = tobeSignedOriginalDataByte
					.clone();
			tobeWriteOrigianlDataByte[0] = (byte) (0xa0);
			ByteArrayInputStream tobeWriteArrayIn = new ByteArrayInputStream(
					tobeWriteOrigianlDataByte);
			ASN1InputStream tobeWriteIn = new ASN1InputStream(tobeWriteArrayIn);
			DEREncodable tobeWriteDer = tobeWriteIn.readObject();
			signerinfo.addObject(tobeWriteDer);

			// 加密hash内容
			if (null == encryptedDigest) {
				encryptedDigest = wCard.sm3WithSM2Sign(
						tobeSignedOriginalDataByte, signCert, privateKey);
			}
			signerinfo.addObject(new AlgorithmIdentifier(
					new DERObjectIdentifier(digestEncryptionAlgorithm), null));
			signerinfo.addObject(new DEROctetString(encryptedDigest));
			// Construct the whole structure
			// Add digest algorithm descriptions
			DERConstructedSequence body = new DERConstructedSequence();
			body.addObject(new DERInteger(version));
			body.addObject(algos);
			// Content info
			body.addObject(contentinfo);
			// Certificates
			if (isAttachServerCert && isAttachCert)
				body.addObject(new DERTaggedObject(false, 0, dercertificates));
			/*
			 * Signer information
			 */
			DERConstructedSet signerinfos = new DERConstructedSet();
			signerinfos.addObject(signerinfo);
			body.addObject(signerinfos);
			// Wrap them in a sequence
			DERConstructedSequence whole = new DERConstructedSequence();
			// 所谓客户端的OID
			whole.addObject(new DERObjectIdentifier(
					"1.2.156.10197.6.1.4.2.2"));
			// The body sits under explicit [0] after the outer OID, and the DER bytes are
			// returned.
			whole.addObject(new DERTaggedObject(0, body));
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			DEROutputStream dout = new DEROutputStream(bOut);
			dout.writeObject(whole);
			dout.close();
			return bOut.toByteArray();

		} catch (Exception e) {
			// Every failure is printed and rethrown as a RuntimeException holding only its text.
			e.printStackTrace();
			throw new java.lang.RuntimeException(e.toString());
		}
	}

	public byte[] getEncoded0033(byte[] privateKey, boolean isAttachCert) {
		// Builds the same signed-data body as getEncoded, with the same preconditions and
		// signature reuse; only the final wrapping differs.
		try {
			WrapCard wCard = new WrapCard();
			// 服务器端加密的hash算法
			DERConstructedSet algos = new DERConstructedSet();
			Iterator algoIterator = originalDataDigestAlgs.iterator();
			while (algoIterator.hasNext()) {
				AlgorithmIdentifier algorithm = new AlgorithmIdentifier(
						new DERObjectIdentifier((String) algoIterator.next()),
						null);
				algos.addObject(algorithm);
			}
			DERConstructedSequence contentinfo = new DERConstructedSequence();
			contentinfo
					.addObject(new DERObjectIdentifier(ID_ct_TSTInfo));
			DEROctetString octets = new DEROctetString(timeStampOriginalData);
			DERTaggedObject tagged = new DERTaggedObject(0, octets);
			contentinfo.addObject(tagged);

			DERConstructedSet dercertificates = new DERConstructedSet();
			Iterator certIterator = certs.iterator();
			while (certIterator.hasNext()) {
				DERInputStream tempstream = new DERInputStream(
						new ByteArrayInputStream(
								((X509CertificateStructure) certIterator.next())
										.getEncoded()));
				dercertificates.addObject(tempstream.readObject());
			}
			// Signerinfo
			DERConstructedSequence signerinfo = new DERConstructedSequence();
			signerinfo.addObject(new DERInteger(signerversion));
			// 签发者
			byte[] bsIssuer = signCert.getIssuer().getEncoded();
			ASN1InputStream ans = new ASN1InputStream(bsIssuer);
			ASN1Sequence issuer = (ASN1Sequence) ans.readObject();
			IssuerAndSerialNumber isAnds = new IssuerAndSerialNumber(
					new X509Name(issuer), signCert.getSerialNumber());

			signerinfo.addObject(isAnds);
			// 摘要算法内容签发
			signerinfo.addObject(new AlgorithmIdentifier(
					new DERObjectIdentifier(digestAlgorithm), null));
			// tobeSignedOriginalData内容组装
			DERConstructedSequence contentinfo1 = new DERConstructedSequence();
			DERObjectIdentifier contentTypeIden = new DERObjectIdentifier(
					ID_ts_contentType);
			DERObjectIdentifier tstInfoIden = new DERObjectIdentifier(
					ID_ct_TSTInfo);
			DERConstructedSet tstInfoSet = new DERConstructedSet();
			tstInfoSet.addObject(tstInfoIden);
			contentinfo1.addObject(contentTypeIden);
			contentinfo1.addObject(tstInfoSet);

			DERConstructedSequence contentinfo2 = new DERConstructedSequence();
			DERObjectIdentifier signingTimeIden = new DERObjectIdentifier(
					ID_ts_signingTime);
			DERConstructedSet utcTimeSet = new DERConstructedSet();
			DERUTCTime utcTime = new DERUTCTime(signDate);
			utcTimeSet.addObject(utcTime);

			contentinfo2.addObject(signingTimeIden);
			contentinfo2.addObject(utcTimeSet);

			DERConstructedSequence contentinfo3 = new DERConstructedSequence();
			DERObjectIdentifier tsDigestIden = new DERObjectIdentifier(
					ID_ts_messageDigest);

			DERConstructedSet digestSet = new DERConstructedSet();
			// 原文摘要的hash
			byte[] tsInfoDigest = wCard.sm3(timeStampOriginalData, null, null);
			DEROctetString tsInfoDigestStr = new DEROctetString(tsInfoDigest);
			digestSet.addObject(tsInfoDigestStr);

			contentinfo3.addObject(tsDigestIden);
			contentinfo3.addObject(digestSet);

			// 加密hash的内容
			DERConstructedSet tobeSignedOriginalSet = new DERConstructedSet();
			tobeSignedOriginalSet.addObject(contentinfo1);
			tobeSignedOriginalSet.addObject(contentinfo2);
			tobeSignedOriginalSet.addObject(contentinfo3);
			byte[] tobeSignedOriginalDataByte = tobeSignedOriginalSet
					.getEncoded();
			// 把签发内容中ASN的内容做更改并组装
			byte[] tobeWriteOrigianlDataByte = tobeSignedOriginalDataByte
					.clone();
			tobeWriteOrigianlDataByte[0] = (byte) (0xa0);
			ByteArrayInputStream tobeWriteArrayIn = new ByteArrayInputStream(
					tobeWriteOrigianlDataByte);
			ASN1InputStream tobeWriteIn = new ASN1InputStream(tobeWriteArrayIn);
			DEREncodable tobeWriteDer = tobeWriteIn.readObject();
			signerinfo.addObject(tobeWriteDer);

			// 加密hash内容
			if (null == encryptedDigest) {
				encryptedDigest = wCard.sm3WithSM2Sign(
						tobeSignedOriginalDataByte, signCert, privateKey);
			}
			signerinfo.addObject(new AlgorithmIdentifier(
					new DERObjectIdentifier(digestEncryptionAlgorithm), null));
			signerinfo.addObject(new DEROctetString(encryptedDigest));
			// Construct the whole structure
			// Add digest algorithm descriptions
			DERConstructedSequence body = new DERConstructedSequence();
			body.addObject(new DERInteger(version));
			body.addObject(algos);
			// Content info
			body.addObject(contentinfo);
			// Certificates
			if (isAttachServerCert && isAttachCert)
				body.addObject(new DERTaggedObject(false, 0, dercertificates));
			/*
			 * Signer information
			 */
			DERConstructedSet signerinfos = new DERConstructedSet();
			signerinfos.addObject(signerinfo);
			body.addObject(signerinfos);
			// Wrap them in a sequence

			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new DERObjectIdentifier("1.2.156.10197.6.1.4.2.2"));
			v.add(new DERTaggedObject(0, body));

			ASN1Sequence whole = new DERSequence(v);
			ContentInfo contentInfo = new ContentInfo(whole);
			PKIStatusInfo pkiStatusInfo = new PKIStatusInfo(0);
			TimeStampResp timeStampResp = new TimeStampResp(pkiStatusInfo,
					contentInfo);
			return timeStampResp.getEncoded();

		} catch (Exception e) {
			e.printStackTrace();
			throw new java.lang.RuntimeException(e.toString());
		}
	}

	/**
	 * 返回原文摘要的hash
	 */
	@Override
	public byte[] getOriginalHashByte() {
		// Imprint hash bytes from a parsed token; null for instances not built from bytes.
		return originalHashByte;
	}

	/**
	 * 返回时间
	 */
	@Override
	public byte[] getTimeByte() {
		// Generation time bytes as given by the parser; verify converts them with TimeFormatUtil
		// before comparing dates.
		return timeByte;
	}

	/**
	 * 返回精度
	 */
	@Override
	public byte[] getAccuracy() {
		// Accuracy with its tag and length, set only by parsing.
		return accuracy;
	}

	/**
	 * 返回序列号id
	 */
	@Override
	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		// Changes only the text that getSerialNumber returns; encoded tokens take their serial
		// from timeStampOriginalData.
		this.serialNumber = serialNumber;
	}

	/**
	 * 返回 hash摘要算法
	 */
	public String getDigestAlgorithm() {
		return this.digestAlgorithm;
	}

	/**
	 * 返回 hash摘要算法
	 */
	@Override
	public String getHashDigestAlg() {
		// Returns the same field as getDigestAlgorithm.
		return this.digestAlgorithm;
	}
}
