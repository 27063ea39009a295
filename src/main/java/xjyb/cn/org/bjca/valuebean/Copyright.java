/*
 * Models an eight-field ASN.1 record: dci, app name, version, author, three generalized times and
 * an octet string named pdfHash. Instances come from a parsed sequence or set, or from plain Java
 * values. toASN1Object writes the fields back as a DER SEQUENCE in the same order the constructors
 * read them, so parsing an encoded instance rebuilds the same fields. The time getters turn the
 * stored UTC times into GMT+8 strings.
 */
package xjyb.cn.org.bjca.valuebean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.org.bjca.asn1.ASN1Encodable;
import xjyb.org.bjca.asn1.ASN1EncodableVector;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.DERGeneralizedTime;
import xjyb.org.bjca.asn1.DERObject;
import xjyb.org.bjca.asn1.DEROctetString;
import xjyb.org.bjca.asn1.DERPrintableString;
import xjyb.org.bjca.asn1.DERSequence;
import xjyb.org.bjca.asn1.DERSet;
import xjyb.org.bjca.asn1.DERUTF8String;

public class Copyright extends ASN1Encodable {

	private DERPrintableString dci;
	private DERUTF8String appName;
	private DERPrintableString version;
	private DERUTF8String author;
	private DERGeneralizedTime developTime;
	private DERGeneralizedTime issueTime;
	private DERGeneralizedTime publicTime;
	/**
	 * Holds the bytes exactly as passed to the value constructor or setter; no hashing is done in
	 * this class.
	 */
	private DEROctetString pdfHash;

	public DERPrintableString getDci() {
		return dci;
	}

	public void setDci(DERPrintableString dci) {
		this.dci = dci;
	}

	public DERUTF8String getAppName() {
		return appName;
	}

	public void setAppName(DERUTF8String appName) {
		this.appName = appName;
	}

	public DERPrintableString getVersion() {
		return version;
	}

	public void setVersion(DERPrintableString version) {
		this.version = version;
	}

	public DERUTF8String getAuthor() {
		return author;
	}

	public void setAuthor(DERUTF8String author) {
		this.author = author;
	}

	public DERGeneralizedTime getDevelopTime() {
		return developTime;
	}

	public void setDevelopTime(DERGeneralizedTime developTime) {
		this.developTime = developTime;
	}

	public DERGeneralizedTime getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(DERGeneralizedTime issueTime) {
		this.issueTime = issueTime;
	}

	public DERGeneralizedTime getPublicTime() {
		return publicTime;
	}

	public void setPublicTime(DERGeneralizedTime publicTime) {
		this.publicTime = publicTime;
	}

	/**
	 * Reads by position: the sequence needs at least eight elements whose types match the casts,
	 * or a ClassCastException follows; elements after index 7 are ignored.
	 */
	public Copyright(ASN1Sequence seq) {
		dci = (DERPrintableString) seq.getObjectAt(0);
		appName = (DERUTF8String) seq.getObjectAt(1);
		version = (DERPrintableString) seq.getObjectAt(2);
		author = (DERUTF8String) seq.getObjectAt(3);
		developTime = (DERGeneralizedTime) seq.getObjectAt(4);
		issueTime = (DERGeneralizedTime) seq.getObjectAt(5);
		publicTime = (DERGeneralizedTime) seq.getObjectAt(6);
		pdfHash = (DEROctetString) seq.getObjectAt(7);
	}

	/**
	 * Uses the same positional layout as the sequence constructor; getInstance never reaches this
	 * one, so a set must be passed here directly.
	 */
	public Copyright(DERSet set) {
		dci = (DERPrintableString) set.getObjectAt(0);
		appName = (DERUTF8String) set.getObjectAt(1);
		version = (DERPrintableString) set.getObjectAt(2);
		author = (DERUTF8String) set.getObjectAt(3);
		developTime = (DERGeneralizedTime) set.getObjectAt(4);
		issueTime = (DERGeneralizedTime) set.getObjectAt(5);
		publicTime = (DERGeneralizedTime) set.getObjectAt(6);
		pdfHash = (DEROctetString) set.getObjectAt(7);
	}

	/**
	 * Wraps each value in its DER type, in the same order toASN1Object writes them.
	 */
	public Copyright(String dciStr, String appNameStr, String versionStr,
			String authorStr, Date developDate, Date issueDate,
			Date publicDate, byte[] pdf) {
		dci = new DERPrintableString(dciStr);
		appName = new DERUTF8String(appNameStr);
		version = new DERPrintableString(versionStr);
		author = new DERUTF8String(authorStr);
		developTime = new DERGeneralizedTime(developDate);
		issueTime = new DERGeneralizedTime(issueDate);
		publicTime = new DERGeneralizedTime(publicDate);
		pdfHash = new DEROctetString(pdf);

	}

	public static Copyright getInstance(Object o) {
		if (o instanceof Copyright) {
			return (Copyright) o;
		} else if (o instanceof ASN1Sequence) {
			return new Copyright((ASN1Sequence) o);
		} else {
			throw new IllegalArgumentException("Invalid object: "
					+ o.getClass().getName());
		}
	}

	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(dci);
		v.add(appName);
		v.add(version);
		v.add(author);
		v.add(developTime);
		v.add(issueTime);
		v.add(publicTime);
		v.add(pdfHash);

		return new DERSequence(v);
	}

	/**
	 * Returns the Base64 text of the DER encoding that toASN1Object produces.
	 */
	public String toASN1ObjectBase64() {
		byte[] en = this.toASN1Object().getDEREncoded();
		Base64Util base64 = new Base64Util("");
		String certRsaBase64 = base64.BJS_EncodeBase64(en);
		return certRsaBase64;
	}

	/**
	 * 日期格式化，只取返回字符串的前14位
	 * 
	 * @throws ParseException
	 */
	public String getDevelopTimeString() throws ParseException {
		return timeFormat(developTime.getTime());

	}

	/**
	 * Applies the same UTC to GMT+8 conversion as getDevelopTimeString, here to issueTime.
	 */
	public String getIssueTimeString() throws ParseException {
		return timeFormat(issueTime.getTime());
	}

	/**
	 * Applies the same conversion to publicTime.
	 */
	public String getPublicTimeString() throws ParseException {
		return timeFormat(publicTime.getTime());
	}

	private String timeFormat(String time) throws ParseException {
		// Keeps the yyyyMMddHHmmss digits and drops whatever follows, such as fractional seconds
		// or a zone suffix; a string shorter than 14 characters throws
		// StringIndexOutOfBoundsException.
		String formateTime = time.substring(0, 14);

		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
		// 首先将解析用的时区设置为UTC
		dateformat.setTimeZone(TimeZone.getTimeZone("Zulu"));
		// 按UTC解析时间
		Date date = dateformat.parse(formateTime);

		// 设置时区为北京时间
		dateformat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// 将时间转为北京时间时间字符串
		String conversionTime = dateformat.format(date);
		// For example, 16:00:00 UTC comes back as 00:00:00, with the day moved forward by one.
		return conversionTime;
	}

	public DEROctetString getPdfHash() {
		return pdfHash;
	}

	public void setPdfHash(DEROctetString pdfHash) {
		this.pdfHash = pdfHash;
	}

}
