/*
 * Builds and checks an enveloping XML signature. The source XML is wrapped in an
 * xmldsig-namespaced Object, hashed with HashUtil, and its digest is put into a fixed SignedInfo
 * string. SignedInfo is then signed with SM3withSM2 through WrapCard or with RsaUtil. Verification
 * takes the Object text back out of the signed document, recomputes the digest and compares it
 * with DigestValue. It then checks SignatureValue over the re-serialized SignedInfo using the
 * embedded certificate. Parsing uses a SAXBuilder with external entities and DTD loading turned
 * off, and nodes are found by a case-insensitive path of child names.
 */
package xjyb.cn.org.bjca.java.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import xjyb.bjca.org.jdom.Document;
import xjyb.bjca.org.jdom.Element;
import xjyb.bjca.org.jdom.JDOMException;
import xjyb.bjca.org.jdom.input.SAXBuilder;
import xjyb.bjca.org.jdom.output.Format;
import xjyb.bjca.org.jdom.output.XMLOutputter;
import java.security.PrivateKey;

import xjyb.cn.org.bjca.exception.GetXMLSignInfoException;
import xjyb.cn.org.bjca.exception.XmlSignException;
import xjyb.cn.org.bjca.exception.XmlVerifySignException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.cn.org.bjca.java.security.SecurityEngine;
import xjyb.cn.org.bjca.utils.CertificateUtil;
import xjyb.cn.org.bjca.utils.HashUtil;
import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.crypto.params.RSAPrivateCrtKeyParameters;
import xjyb.org.bjca.jce.interfaces.P11Interface;

/**
 * XML签名、验证与信息（格式同jni.utils.XMLSignUtil：Signature/SignedInfo/SignatureValue/KeyInfo/Object；
 * RSA证书用RSA签名，SM2证书用SM3withSM2签名）
 */
public class XMLSignUtil extends SuperUtil {

	/**
	 * Literal start tag written by the signer; verification and info extraction cut the signed
	 * content out of the raw string right after it, so it must match character for character.
	 */
	private static final String OBJECT_START = "<Object id=\"TheFirstObjcet\">";

	public XMLSignUtil(String applicationName) {
		super(applicationName);
	}

	/**
	 * Returns false when the recomputed Object digest differs from DigestValue (Base64 compared
	 * ignoring case); otherwise returns the signature check's result. signMethod must be the hash
	 * used at signing, and any error is logged and rethrown as XmlVerifySignException.
	 */
	public boolean BJX_SignedDataXML_Verify(String xmlSign, long signMethod) throws XmlVerifySignException {
		Base64Util base64Util = new Base64Util(applicationName);
		try {
			// Read as GB18030, the encoding the signer declares in its output.
			Element rootElement = getDocumentFromString(xmlSign.getBytes("GB18030")).getRootElement();
			String objStr = getNodeText(SelectNode(rootElement, "Object"), Format.getRawFormat());
			// For namespaced documents the raw substring replaces JDOM's re-serialized node text,
			// so the hash covers exactly the characters the signer wrapped.
			if (xmlSign.indexOf("http://www.w3.org/2000/09/xmldsig#") != -1) {
				objStr = xmlSign.substring(xmlSign.indexOf(OBJECT_START) + OBJECT_START.length(), xmlSign.lastIndexOf("</Object>"));
			}
			// Re-adding the xmlns and id rebuilds the signer's digxml, because in the output the
			// Object has no xmlns of its own and inherits it from Signature.
			objStr = "<Object xmlns=\"http://www.w3.org/2000/09/xmldsig#\" id=\"TheFirstObjcet\">" + objStr + "</Object>";
			// getBytes uses the platform default charset, as signing does, so both sides need
			// compatible defaults for the digests to agree.
			byte[] hashedData = new HashUtil(applicationName).BJS_HashBytes(signMethod, objStr.getBytes());
			String srcDigVal = getNodeText(SelectNode(rootElement, "SignedInfo/Reference/DigestValue"), Format.getCompactFormat());
			if (base64Util.BJS_EncodeBase64(hashedData).compareToIgnoreCase(srcDigVal) != 0) {
				return false;
			}
			// SignedInfo is written compactly, then zryTrans expands self-closing tags and drops
			// spaces before '>', turning it back into the explicit start/end form of the signer's
			// sInfo string.
			String signStr = zryTrans(new XMLOutputter(Format.getCompactFormat()).outputString(SelectNode(rootElement, "SignedInfo")));
			String certStr = getNodeText(SelectNode(rootElement, "KeyInfo/X509Data/X509Certificate"), Format.getCompactFormat());
			String signCode = getNodeText(SelectNode(rootElement, "SignatureValue"), Format.getCompactFormat());
			// Certificates for which CertificateUtil reports ECC for item 31 take the SM3withSM2
			// path; all others go to RsaUtil with the raw SignedInfo bytes.
			if ("ECC".equals(new CertificateUtil(applicationName).BJC_GetBasicCertInfo(base64Util.BJS_DecodeBase64(certStr), 31L))) {
				return new WrapCard().vefiySM3WithSM2Sign(signStr.getBytes(), new CertificateUtil(applicationName)
						.getX509CertStrc(base64Util.BJS_DecodeBase64(certStr)), base64Util.BJS_DecodeBase64(signCode));
			}
			return new RsaUtil(applicationName).BJK_RsaVerifyNoHash(signStr.getBytes(),
					base64Util.BJS_DecodeBase64(signCode), base64Util.BJS_DecodeBase64(certStr), signMethod);
		} catch (Exception ex) {
			errorlog("xml验签名出错！", ex);
			throw new XmlVerifySignException("xml验签名出错！");
		}
	}

	/**
	 * XML签名：原文放入Object，对其摘要（signMethod：2-SHA256，其余SHA1）的SignedInfo签名，附签名证书
	 */
	public String BJX_SignedDataXML_Sign(SecurityEngine safeEng, String xmlsrc, long signMethod, int initModel,
			byte[] signPfx, String keyType, String container, RSAPrivateCrtKeyParameters privateCrtKey,
			PrivateKey privateKey, P11Interface p11Impl, byte[] privateKeyByte, byte[] purePrivateKey) throws XmlSignException {
		Base64Util base64U = new Base64Util(applicationName);
		try {
			// Drops an XML declaration; the next line moves to the first '<'. Example: <?xml
			// version="1.0"?><a/> becomes ><a/> and then <a/>.
			String xmlStr = xmlsrc.trim().startsWith("<?xml") ? xmlsrc.substring(xmlsrc.indexOf(">")) : xmlsrc;
			xmlStr = xmlStr.substring(xmlStr.indexOf("<"));
			// Content already in the xmldsig namespace is signed verbatim; any other content is
			// parsed and re-written by JDOM in raw format, and those bytes are what get signed.
			if (xmlStr.indexOf("http://www.w3.org/2000/09/xmldsig#") == -1) {
				xmlStr = new XMLOutputter(Format.getRawFormat()).outputString(getDocumentFromString(xmlStr.getBytes("UTF-8")).getRootElement());
			}
			// The id TheFirstObjcet is what Reference URI points to and what verification searches
			// for, so its spelling must not change on either side.
			String digxml = "<Object xmlns=\"http://www.w3.org/2000/09/xmldsig#\" id=\"TheFirstObjcet\">" + xmlStr + "</Object>";
			String digval = base64U.BJS_EncodeBase64(new HashUtil(applicationName).BJS_HashBytes(signMethod, digxml.getBytes()));
			// initModel 7 or 8 selects SM2 with privateKeyByte; any other value signs with RSA,
			// using signPfx, keyType, container, privateKey or p11Impl.
			boolean isSM2 = initModel == 7 || initModel == 8;
			// Built as one string with no whitespace and explicit end tags, so verification can
			// rebuild the same bytes from the parsed document. SignatureMethod depends only on the
			// key type, while DigestMethod is sha256 for signMethod 2 and sha1 otherwise.
			String sInfo = "<SignedInfo xmlns=\"http://www.w3.org/2000/09/xmldsig#\">"
					+ "<CanonicalizationMethod Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"></CanonicalizationMethod>"
					+ "<SignatureMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#" + (isSM2 ? "sm2-sm3" : "rsa-sha1") + "\"></SignatureMethod>"
					+ "<Reference URI=\"#TheFirstObjcet\">"
					+ "<Transforms><Transform Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments\"></Transform></Transforms>"
					+ "<DigestMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#" + (signMethod == 2L ? "sha256" : "sha1") + "\"></DigestMethod>"
					+ "<DigestValue>" + digval + "</DigestValue></Reference></SignedInfo>";
			String sVal = isSM2 ? base64U.BJS_EncodeBase64(new WrapCard().sm3WithSM2Sign(sInfo.getBytes(),
					new CertificateUtil(applicationName).getX509CertStrc(safeEng.getSignCertBytes()), privateKeyByte))
					: new RsaUtil(applicationName).BJK_RsaSign_File(new ByteArrayInputStream(sInfo.getBytes()), signMethod,
							initModel, signPfx, keyType, container, privateKey, p11Impl);
			// Declares GB18030, which verification assumes when it parses the document; the caller
			// must encode the returned String to match.
			return "<?xml version=\"1.0\" encoding=\"GB18030\"?>\n<Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\">"
					+ sInfo + "<SignatureValue>" + sVal + "</SignatureValue>"
					+ "<KeyInfo><X509Data><X509Certificate>" + safeEng.getSignCertString() + "</X509Certificate></X509Data></KeyInfo>"
					+ "<Object id=\"TheFirstObjcet\">" + xmlStr + "</Object></Signature>";
		} catch (Exception ex) {
			errorlog("xml签名出错！", ex);
			throw new XmlSignException("xml签名出错！");
		}
	}

	/**
	 * XML签名（同BJX_SignedDataXML_Sign）
	 */
	public String BJX_SignedDataXML_Sign0020(SecurityEngine safeEng, String xmlsrc, long signMethod, int initModel,
			byte[] signPfx, String keyType, String container, RSAPrivateCrtKeyParameters privateCrtKey,
			PrivateKey privateKey, P11Interface p11Impl, byte[] privateKeyByte, byte[] purePrivateKey) throws XmlSignException {
		return BJX_SignedDataXML_Sign(safeEng, xmlsrc, signMethod, initModel, signPfx, keyType, container,
				privateCrtKey, privateKey, p11Impl, privateKeyByte, purePrivateKey);
	}

	/**
	 * XML验签（同BJX_SignedDataXML_Verify）
	 */
	public boolean BJX_SignedDataXML_Verify0020(SecurityEngine safeEng, String xmlSign, long signMethod) throws XmlVerifySignException {
		return BJX_SignedDataXML_Verify(xmlSign, signMethod);
	}

	/**
	 * type selects the part: 1 the signed content, 2 the digest, 3 the signature, 4 the Base64
	 * certificate, 5 and 6 the digest and signature algorithm URIs, and any other value null. Only
	 * IOException is wrapped; a JDOMException from parsing reaches the caller.
	 */
	public String BJX_getXMLSignatureInfo(String xmlSign, int type) throws GetXMLSignInfoException, JDOMException {
		try {
			Element rootElement = getDocumentFromString(xmlSign.getBytes("GB18030")).getRootElement();
			switch (type) {
			case 1:// message
				// Same raw-substring rule as in verification, so the content is returned exactly
				// as it was signed.
				if (xmlSign.indexOf("http://www.w3.org/2000/09/xmldsig#") != -1) {
					return xmlSign.substring(xmlSign.indexOf(OBJECT_START) + OBJECT_START.length(), xmlSign.lastIndexOf("</Object>"));
				}
				return getNodeText(SelectNode(rootElement, "Object"), Format.getCompactFormat());
			case 2:// digvalue
				return getNodeText(SelectNode(rootElement, "SignedInfo/Reference/DigestValue"), Format.getCompactFormat());
			case 3:// signvalue
				return getNodeText(SelectNode(rootElement, "SignatureValue"), Format.getCompactFormat());
			case 4:// Certificate
				return getNodeText(SelectNode(rootElement, "KeyInfo/X509Data/X509Certificate"), Format.getCompactFormat());
			case 5:// hash algorithm
				return SelectNode(rootElement, "SignedInfo/Reference/DigestMethod").getAttributeValue("Algorithm");
			case 6:// sign algorithm
				return SelectNode(rootElement, "SignedInfo/SignatureMethod").getAttributeValue("Algorithm");
			default:
				return null;
			}
		} catch (IOException ex) {
			errorlog("获取XML签名信息出错！", ex);
			throw new GetXMLSignInfoException("获取XML签名信息出错！");
		}
	}

	private Document getDocumentFromString(byte[] xml) throws JDOMException, IOException {
		// Names the Xerces parser class, so Xerces must be on the classpath; the features below
		// limit parsing to the given bytes.
		SAXBuilder builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");
		// do not resolve external entities or DTDs from the input
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder.build(new ByteArrayInputStream(xml));
	}

	/**
	 * At each step takes the first child whose local name matches ignoring case, and returns null
	 * as soon as a step finds none. Example: SignedInfo/Reference/DigestValue, starting from the
	 * Signature root.
	 */
	private Element SelectNode(Element parentNode, String xpath) {
		Element tmpNode = parentNode;
		for (String name : xpath.split("/")) {
			Element found = null;
			for (Object child : tmpNode.getChildren()) {
				// The found == null test keeps the first match while the loop goes on over the
				// remaining children.
				if (found == null && ((Element) child).getName().compareToIgnoreCase(name) == 0) {
					found = (Element) child;
				}
			}
			if (found == null) {
				return null;
			}
			tmpNode = found;
		}
		return tmpNode;
	}

	// text inside the element, as the element is written out with the given format
	private String getNodeText(Element objnode, Format format) {
		String ret = new XMLOutputter(format).outputString(objnode);
		// Cuts between the first '>' and the last '<'. Example: <DigestValue>abc</DigestValue>
		// gives abc.
		return zryTrans(ret.substring(ret.indexOf('>') + 1, ret.lastIndexOf('<')));
	}

	// expands self-closing tags into start/end pairs and strips spaces before '>'
	private String zryTrans(String srcstr) {
		String tmpstr = srcstr;
		int endlen = 0;
		// Each pass finds the next "/>" and finds its tag start by searching back for '<'.
		// replaceFirst hits that same "/>" because all earlier ones are already expanded.
		while ((endlen = tmpstr.indexOf("/>", endlen)) >= 1) {
			int startlen = tmpstr.lastIndexOf('<', endlen);
			int spacelen = tmpstr.indexOf(' ', startlen);
			// The tag name ends at the first space if that comes before "/>". Example: <A x="1"/>
			// gives A and becomes <A x="1"></A>, while <B/> becomes <B></B>.
			String nodestr = tmpstr.substring(startlen + 1, spacelen < endlen && spacelen > 0 ? spacelen : endlen);
			tmpstr = tmpstr.replaceFirst("/>", "></" + nodestr + ">");
		}
		// Example: <A x="1" > becomes <A x="1">.
		return tmpstr.replaceAll(" +>", ">");
	}
}
