/*
 * Builds and checks XML signatures whose signed content is carried inside the Signature element.
 * Signing serializes the input, hashes it inside an Object wrapper, and writes that digest into a
 * fixed SignedInfo string. It then RSA-signs that string and joins it with the signature value,
 * certificate and content into one Signature document. Verifying parses that document again,
 * recomputes the digest from the Object content and compares it, then checks the RSA signature
 * over the re-serialized SignedInfo. Every method that parses reuses the one DocumentBuilder set
 * up at construction. The text helpers rebuild strings by slicing transformer output and expanding
 * self-closing tags, so the hashed and signed text matches the hand-built form.
 */
package xjyb.cn.org.bjca.jni.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import xjyb.bjcasafeapi.BjcaApiEngine;
import xjyb.cn.org.bjca.exception.GetXMLSignInfoException;
import xjyb.cn.org.bjca.exception.XmlSignException;
import xjyb.cn.org.bjca.exception.XmlVerifySignException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.jni.security.SecurityEngine;
import xjyb.cn.org.bjca.utils.Base64Util;

public class XMLSignUtil_old extends SuperUtil {
	/**
	 * Shared parser used by every parse call; it stays null if the builder could not be created,
	 * and later parses then fail with a NullPointerException.
	 */
	DocumentBuilder db;

	public XMLSignUtil_old(String appName) {
		super(appName);
		// Borrows the builder from a temporary no-arg instance so the parser settings live in one
		// constructor only.
		db = new XMLSignUtil_old().db;
	}

	public XMLSignUtil_old() {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setIgnoringElementContentWhitespace(true);
			// keep the parser from resolving external entities
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// All three features sit in one try, so if an earlier call throws, the later ones
				// are skipped and the builder is still created with the remaining settings.
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				errorlog("", e);
				debuglog("", e);
			}
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			errorlog("", e);
			debuglog("", e);
		}
	}

	/**
	 * The Reference URI names the same id that sign and verify put on the Object wrapper. The
	 * elements use explicit end tags because verification compares against a serialization that
	 * zryTrans expands into the same form.
	 */
	private String CreateSignStr(String digVal) {
		String outstr = "<SignedInfo xmlns=\"http://www.w3.org/2000/09/xmldsig#\"><CanonicalizationMethod Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"></CanonicalizationMethod>";
		outstr += "<SignatureMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#rsa-sha1\"></SignatureMethod>";
		outstr += "<Reference URI=\"#TheFirstObjcet\">";
		outstr += "<Transforms><Transform Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments\"></Transform></Transforms>";
		outstr += "<DigestMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#sha1\"></DigestMethod>";
		outstr += "<DigestValue>";
		outstr += digVal + "</DigestValue>";
		outstr += "</Reference></SignedInfo>";

		return outstr;
	}

	public String BJX_SignedDataXML_Sign(BjcaApiEngine apiengine, SecurityEngine safeEng, String xmlsrc, long signMethod, int m_Iinitmodel, String m_password, byte[] m_signPfx,
			String m_keyType, String m_container) throws XmlSignException {
		HashUtil hashUtil = new HashUtil(applicationName);
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		try {
			// Cuts at the declaration's closing '>' and, on the next line, at the first '<'. For
			// example "<?xml version=\"1.0\"?>\n<a/>" becomes ">\n<a/>" and then "<a/>".
			String org_xml = xmlsrc.trim().startsWith("<?xml") ? xmlsrc.substring(xmlsrc.indexOf(">")) : xmlsrc;
			org_xml = org_xml.substring(org_xml.indexOf("<"));
			// With the declaration removed, the parser falls back to UTF-8, which matches the
			// bytes produced here.
			Document node_tmp = this.getDocumentFromString(org_xml.getBytes("UTF-8"));
			String xmlStr = this.getXMLText(node_tmp);
			String digxml = "<Object xmlns=\"http://www.w3.org/2000/09/xmldsig#\" id=\"TheFirstObjcet\">" + xmlStr + "</Object>";
			// Uses the platform default charset, so signer and verifier must share it or the
			// digests differ.
			byte[] tmpbyte = digxml.getBytes();
			String digval = hashUtil.BJS_Hash(apiengine, signMethod, tmpbyte, tmpbyte.length);

			String sInfo = CreateSignStr(digval);
			// Signs the exact SignedInfo string; a null result is turned into an exception that
			// the catch below wraps.
			String sVal = rsaUtil.BJK_RsaSign(apiengine, sInfo.getBytes(), signMethod, m_Iinitmodel, m_password, m_signPfx, m_keyType, m_container);
			if (sVal == null) {
				errorlog("Rsa签名出错!");
				debuglog("Rsa签名出错!");
				throw new Exception("Rsa签名出错!");
			}
			String out = "<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\">";
			out += sInfo;
			out += "<SignatureValue>";
			out += sVal + "</SignatureValue>";
			String cert = safeEng.getSignCertString();
			if(cert == null)
			{
				errorlog("签名证书不存在！");
				debuglog("签名证书不存在！");
				throw new Exception("签名证书不存在！");
			}
			 
			out += "<KeyInfo><X509Data><X509Certificate>";
			out += cert + "</X509Certificate></X509Data></KeyInfo>";
			out += "<Object id=\"TheFirstObjcet\">";
			out += xmlStr + "</Object></Signature>";
			return out;
		} catch (Exception e) {
			errorlog("xml签名出错！", e);
			debuglog("xml签名出错！", e);
			throw new XmlSignException("xml签名出错！");
		}
	}

	public boolean BJX_SignedDataXML_Verify(BjcaApiEngine apiengine, String XmlSign, long signMethod) throws XmlVerifySignException {
		HashUtil hashUtil = new HashUtil(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		RsaUtil rsaUtil = new RsaUtil(applicationName);

		try {
			// Parses from characters, so the GB2312 encoding named in the declaration plays no
			// part here.
			Document doc = db.parse(new InputSource(new StringReader(XmlSign)));
			Node node_tmp = this.SelectNode(doc, "Signature/Object");
			String objStr = this.getNodeText(node_tmp);
			objStr = "<Object xmlns=\"http://www.w3.org/2000/09/xmldsig#\" id=\"TheFirstObjcet\">" + objStr + "</Object>";
			byte[] tmpbyte = objStr.getBytes();
			String digval = hashUtil.BJS_Hash(apiengine, signMethod, tmpbyte, tmpbyte.length);

			node_tmp = this.SelectNode(doc, "Signature/SignedInfo/Reference/DigestValue");
			String srcDigVal = this.getNodeText(node_tmp);
			// The digests are compared ignoring case; a mismatch returns false without checking
			// the RSA signature.
			if (digval.compareToIgnoreCase(srcDigVal) != 0) {
				errorlog("hash error.new hash is " + digval);
				debuglog("hash error.new hash is " + digval);
				errorlog("old hash is " + srcDigVal);
				debuglog("old hash is " + srcDigVal);
				return false;
			}
			node_tmp = this.SelectNode(doc, "Signature/SignedInfo");
			// The RSA check passes only if this serialization gives back exactly the string that
			// CreateSignStr built, including its xmlns attribute and expanded end tags.
			String signStr = this.getXMLText(node_tmp);

			node_tmp = this.SelectNode(doc, "Signature/KeyInfo/X509Data/X509Certificate");
			String certStr = this.getNodeText(node_tmp);

			node_tmp = this.SelectNode(doc, "Signature/SignatureValue");
			String signCode = this.getNodeText(node_tmp);
			byte[] certbuf = base64Util.BJS_DecodeBase64(certStr);
			boolean flag = rsaUtil.BJK_RsaVerify(apiengine, signStr.getBytes(), signCode, certbuf, signMethod);
			return flag;
		} catch (Exception e) {
			errorlog("xml验签名出错！", e);
			debuglog("xml验签名出错！", e);
			throw new XmlVerifySignException("xml验签名出错！");
		}
	}

	// walks the child elements along a slash-separated path, matching names case-insensitively
	private Node SelectNode(Node parentNode, String xpath) {
		// Each step searches only the direct children of the current node, and the first child
		// whose name matches wins. The name compared includes any prefix, so "ds:Signature" does
		// not match "Signature". From the Document, "Signature/Object" finds the root element
		// first and then its Object child.
		String nodepath[] = xpath.split("/");
		Node tmpNode = parentNode;
		for (int i = 0; i < nodepath.length; i++) {
			NodeList nlist = tmpNode.getChildNodes();
			int j = 0;
			for (j = 0; j < nlist.getLength(); j++) {
				if (nlist.item(j).getNodeName().compareToIgnoreCase(nodepath[i]) == 0) {
					tmpNode = nlist.item(j);
					break;
				}
			}
			// j reaches the list length only when no child matched; a missing step makes the whole
			// lookup return null.
			if (j == nlist.getLength())
				return null;
		}
		return tmpNode;
	}

	// serializes the node and returns only its inner content
	private String getNodeText(Node objnode) {
		ByteArrayOutputStream baops = new ByteArrayOutputStream(1024 * 10);
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "GB2312");
			t.transform(new DOMSource(objnode), new StreamResult(baops));
		} catch (TransformerConfigurationException e) {
			errorlog("", e);
			debuglog("", e);
		} catch (TransformerException e) {
			errorlog("", e);
			debuglog("", e);
		} catch (Exception e) {
			errorlog("", e);
			debuglog("", e);
		}
		String ret = new String(baops.toByteArray(), Charset.forName("GB2312"));
		// Drops the declaration, then the element's start tag, then everything from the last '<'.
		// For example "<?xml ...?><Object id=\"x\"><a>1</a></Object>" gives "<a>1</a>". If the
		// transform failed, the buffer is empty and the final substring throws
		// StringIndexOutOfBoundsException.
		int ind = ret.indexOf('>');
		ret = ret.substring(ind + 1);
		ind = ret.indexOf('>');
		int end = ret.lastIndexOf('<');
		ret = ret.substring(ind + 1, end);
		String out = zryTrans(ret);
		return out;
	}

	// serializes the node and strips the leading XML declaration
	private String getXMLText(Node objnode) {
		ByteArrayOutputStream baops = new ByteArrayOutputStream(1024 * 10);
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "GB2312");
			t.transform(new DOMSource(objnode), new StreamResult(baops));
		} catch (TransformerConfigurationException e) {
			errorlog("", e);
			debuglog("", e);
		} catch (TransformerException e) {
			errorlog("", e);
			debuglog("", e);
		} catch (Exception e) {
			errorlog("", e);
			debuglog("", e);
		}
		String ret = new String(baops.toByteArray(), Charset.forName("GB2312"));
		int ind = ret.indexOf('>');
		// Same two-step cut as in signing: it keeps the '>' that ends the declaration, then moves
		// to the first '<'. This relies on the transformer writing a declaration, which it does by
		// default.
		ret = ret.substring(ind);
		ret = ret.substring(ret.indexOf('<'));
		String out = zryTrans(ret);
		return out;
	}

	public String getObjText(Node objnode) {
		String ret = null;
		// For a node holding Signature/SignedInfo, returns the whole serialized Signature and adds
		// the default namespace to SignedInfo if no "<SignedInfo xmlns" is present. Any other node
		// returns its inner content.
		Node tmpnode = this.SelectNode(objnode, "Signature/SignedInfo");
		if (tmpnode == null)
			return this.getNodeText(objnode);
		tmpnode = this.SelectNode(objnode, "Signature");
		ret = this.getXMLText(tmpnode);
		int rt = ret.indexOf("<SignedInfo xmlns");
		if (rt < 0)
			ret = ret.replaceAll("<SignedInfo", "<SignedInfo xmlns=\"http://www.w3.org/2000/09/xmldsig#\"");
		String out = this.zryTrans(ret);
		return out;
	}

	private String getAttributeText(Node objnode, String attName) {
		String ret = null;
		NamedNodeMap nnm = objnode.getAttributes();
		// The loop does not stop at a match, so the last attribute whose name matches ignoring
		// case wins; null means none matched. A null node or a non-element makes this throw
		// NullPointerException.
		for (int i = 0; i < nnm.getLength(); i++) {
			if (nnm.item(i).getNodeName().compareToIgnoreCase(attName) == 0)
				ret = nnm.item(i).getNodeValue();
		}
		return ret;
	}

	// expands self-closing tags "<name .../>" into "<name ...></name>"
	private String zryTrans(String srcstr) {
		String tmpstr = srcstr;
		int endlen = 0;
		String nodestr = "";
		int startlen = 0;
		while (true) {
			// The search resumes at the last match, whose "/>" has already been replaced. For
			// "<a><b x=\"1\"/><c/></a>", b's tag name ends at the space and becomes "<b
			// x=\"1\"></b>", and then c becomes "<c></c>".
			endlen = tmpstr.indexOf("/>", endlen);
			if (endlen < 1)
				break;
			startlen = tmpstr.lastIndexOf('<', endlen);
			int spacelen = tmpstr.indexOf(' ', startlen);
			if (spacelen < endlen && spacelen > 0)
				nodestr = tmpstr.substring(startlen + 1, spacelen);
			else
				nodestr = tmpstr.substring(startlen + 1, endlen);
			// replaceFirst acts on the match just found, because every earlier "/>" has already
			// been rewritten.
			tmpstr = tmpstr.replaceFirst("/>", "></" + nodestr + ">");
		}
		return tmpstr;

	}

	public String BJX_getXMLSignatureInfo(String XmlSign, int type) throws GetXMLSignInfoException {
		Node node_obj = null;
		String ret = "";
		try {
			Document doc = db.parse(new InputSource(new StringReader(XmlSign)));
			// Types 1 to 4 return serialized inner content and 5 and 6 return the Algorithm
			// attribute; any other type returns null. Only parse errors are wrapped, so a missing
			// node throws a runtime exception to the caller.
			switch (type) {
			case 1:
				node_obj = this.SelectNode(doc, "Signature/Object");
				ret = this.getNodeText(node_obj);
				break;
			case 2:
				node_obj = this.SelectNode(doc, "Signature/SignedInfo/Reference/DigestValue");
				ret = this.getNodeText(node_obj);
				break;
			case 3:
				node_obj = this.SelectNode(doc, "Signature/SignatureValue");
				ret = this.getNodeText(node_obj);
				break;
			case 4:
				node_obj = this.SelectNode(doc, "Signature/KeyInfo/X509Data/X509Certificate");
				ret = this.getNodeText(node_obj);
				break;
			case 5:
				node_obj = this.SelectNode(doc, "Signature/SignedInfo/Reference/DigestMethod");
				ret = this.getAttributeText(node_obj, "Algorithm");
				break;
			case 6:
				node_obj = this.SelectNode(doc, "Signature/SignedInfo/SignatureMethod");
				ret = this.getAttributeText(node_obj, "Algorithm");
				break;
			default:
				ret = null;
				break;
			}
			return ret;
		} catch (SAXException e) {
			errorlog("获取XML签名信息出错！", e);
			debuglog("获取XML签名信息出错！", e);
			throw new GetXMLSignInfoException("获取XML签名信息出错！");
		} catch (IOException e) {
			errorlog("获取XML签名信息出错！", e);
			debuglog("获取XML签名信息出错！", e);
			throw new GetXMLSignInfoException("获取XML签名信息出错！");
		}

	}

	public Document getDocumentFromString(byte[] xml) throws SAXException, IOException {
		ByteArrayInputStream bips = new ByteArrayInputStream(xml);
		Document doc;

		// Reads the encoding from the bytes' own declaration, or UTF-8 without one; parse errors
		// are passed straight to the caller.
		doc = db.parse(bips);
		return doc;

	}
}
