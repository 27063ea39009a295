/*
 * Builds and checks enveloping XML signatures in the xmldsig namespace, using string assembly
 * rather than a signature library. Signing normalizes the input XML and wraps it in an Object
 * element. It then hashes and Base64-encodes that text into a SignedInfo block, RSA-signs the
 * SignedInfo text, and assembles a Signature document that carries the signature value, the signer
 * certificate and the content. Verification parses that document, rebuilds the same Object text to
 * compare digests, then re-serializes SignedInfo and checks the RSA signature against the embedded
 * certificate. Both sides depend on byte-identical strings, so the serialization helpers and
 * zryTrans must reproduce exactly the text that signing hashed and signed.
 */
package xjyb.cn.org.bjca.jni.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import xjyb.bjca.org.jdom.Document;
import xjyb.bjca.org.jdom.Element;
import xjyb.bjca.org.jdom.JDOMException;
import xjyb.bjca.org.jdom.input.SAXBuilder;
import xjyb.bjca.org.jdom.output.Format;
import xjyb.bjca.org.jdom.output.XMLOutputter;
import xjyb.bjcasafeapi.BjcaApiEngine;
import xjyb.cn.org.bjca.exception.GetXMLSignInfoException;
import xjyb.cn.org.bjca.exception.XmlSignException;
import xjyb.cn.org.bjca.exception.XmlVerifySignException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.jni.security.SecurityEngine;
import xjyb.cn.org.bjca.security.SecurityEngineDeal;
import xjyb.cn.org.bjca.utils.Base64Util;

public class XMLSignUtil extends SuperUtil {
	public XMLSignUtil(String applicationName) {	
		super(applicationName);
	}

	/**
	 * Returns the SignedInfo text that gets RSA-signed; every empty element is written with an
	 * explicit end tag and no space before '>', which is the form zryTrans produces during
	 * verification, so the two strings can match.
	 */
	private String CreateSignStr(String digVal) {
		String outstr = "<SignedInfo xmlns=\"http://www.w3.org/2000/09/xmldsig#\">";
		outstr = outstr
				+ "<CanonicalizationMethod Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"></CanonicalizationMethod>";
		outstr = outstr
				+ "<SignatureMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#rsa-sha1\"></SignatureMethod>";
		outstr = outstr + "<Reference URI=\"#TheFirstObjcet\">";
		outstr = outstr
				+ "<Transforms><Transform Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments\"></Transform></Transforms>";
		outstr = outstr
				+ "<DigestMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#sha1\"></DigestMethod>";
		outstr = outstr + "<DigestValue>";
		outstr = outstr + digVal + "</DigestValue>";
		outstr = outstr + "</Reference></SignedInfo>";
		return outstr;
	}

	public static String jDomToXmlStr(Document icDoc) throws Exception {
		StringWriter lcOut = new StringWriter();
		try {
			XMLOutputter out = new XMLOutputter();
			out.output(icDoc, lcOut);
			return lcOut.toString();
		} catch (Exception ex) {
			throw new Exception("JDom convert to XML string fail"
					+ ex.getMessage());
		}
	}

	/**
	 * Drops everything up to the first '>' and then up to the next '<', removing the XML
	 * declaration the default outputter writes first; for example "<?xml version=\"1.0\"?>\n<r/>"
	 * becomes ">\n<r/>" and then "<r/>".
	 */
	public static String jDomToXmlStr_noHead(Document icDoc) throws Exception {
		StringWriter lcOut = new StringWriter();
		try {
			XMLOutputter out = new XMLOutputter();
			out.output(icDoc, lcOut);
			String originalData = lcOut.toString();
			originalData = originalData.substring(originalData.indexOf(">"));
			originalData = originalData.substring(originalData.indexOf("<"));
			String noHeadData = originalData;
			return noHeadData;
		} catch (Exception ex) {
			throw new Exception("JDom convert to XML string fail"
					+ ex.getMessage());
		}
	}
	
	/**
	 * Signs xmlsrc with the RSA key described by the model, password, PFX, key type and container
	 * arguments, and returns the full Signature document as a string; any failure is logged and
	 * rethrown as XmlSignException, so callers never see the underlying cause.
	 */
	public String BJX_SignedDataXML_Sign(BjcaApiEngine apiengine,SecurityEngine safeEng,
			String xmlsrc,long signMethod,int m_Iinitmodel,String m_password,
			byte[]m_signPfx,String m_keyType,String m_container) throws XmlSignException {
		xjyb.cn.org.bjca.utils.HashUtil hashUtil=new xjyb.cn.org.bjca.utils.HashUtil(
				applicationName);
		RsaUtil rsaUtil=new RsaUtil(applicationName);
		Base64Util base64U=new Base64Util(
				this.applicationName);
		try {
			String org_xml = xmlsrc;
			// The prefix test runs on trimmed text, but the cut runs on the untrimmed string; it
			// keeps the text from the first '<' after the declaration's closing '>'.
			if (xmlsrc.trim().startsWith("<?xml")) {
				org_xml = xmlsrc.substring(xmlsrc.indexOf(">"));
				org_xml = org_xml.substring(org_xml.indexOf("<"));
			}
			String xmlStr = org_xml;
			// Input that does not yet mention the xmldsig namespace is parsed and re-serialized in
			// raw format through zryTrans, so the hashed text is in the same normalized form that
			// verification reads back.
			if (org_xml.indexOf("http://www.w3.org/2000/09/xmldsig#") == -1) {
				Document node_tmp=getDocumentFromString(org_xml.getBytes("UTF-8"));
				xmlStr = getXMLTextByElement_noFormat(node_tmp.getRootElement());
				debuglog("xml签名之前，对原文进行格式化处理，处理结果 == ");
				debuglog(xmlStr);
			}
			String digxml="<Object xmlns=\"http://www.w3.org/2000/09/xmldsig#\" id=\"TheFirstObjcet\">"
						+xmlStr+"</Object>";
			// getBytes() uses the platform default charset, and verification hashes with the same
			// call, so a digest matches only when signer and verifier share that charset.
			byte[] tmpbyte=digxml.getBytes();
			byte[] hashedData=hashUtil.BJS_HashBytes(signMethod,tmpbyte);
			String digval=base64U.BJS_EncodeBase64(hashedData);
			String sInfo = CreateSignStr(digval);
			String sVal = rsaUtil.BJK_RsaSign(apiengine,sInfo.getBytes(),
					signMethod,m_Iinitmodel,m_password,m_signPfx,m_keyType,m_container);
			// A null result from the RSA helper is treated as a signing failure and ends up as
			// XmlSignException through the catch below.
			if (sVal == null) {
				throw new Exception("Rsa签名出错!");
			}
			// The Object written here has no xmlns attribute, unlike the Object that was hashed;
			// verification adds the namespace back before hashing, so this asymmetry must be kept
			// on both sides.
			String out = "<?xml version=\"1.0\" encoding=\"GB18030\"?>\n<Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\">";
			out = out + sInfo;
			out = out + "<SignatureValue>";
			out = out + sVal + "</SignatureValue>";
			String cert=safeEng.getSignCertString();
			if (cert == null) {
				throw new Exception( "签名证书不存在！");
			}
			out = out + "<KeyInfo><X509Data><X509Certificate>";
			out = out + cert + "</X509Certificate></X509Data></KeyInfo>";
			out = out + "<Object id=\"TheFirstObjcet\">";
			out = out + xmlStr + "</Object></Signature>";
			return out;
		} catch (Exception ex) {
			errorlog("xml签名出错！", ex);
			debuglog("xml签名出错！", ex);
			throw new XmlSignException("xml签名出错！");
		}
	}

	/**
	 * Returns false only when the recomputed digest differs from DigestValue; otherwise the result
	 * of the RSA check decides, and any exception is logged and becomes XmlVerifySignException.
	 */
	public boolean BJX_SignedDataXML_Verify(BjcaApiEngine apiengine,String xmlSign,long signMethod) throws XmlVerifySignException {
		xjyb.cn.org.bjca.utils.HashUtil hashUtil=new xjyb.cn.org.bjca.utils.HashUtil(
				applicationName);
		Base64Util base64Util=new Base64Util(applicationName);
		RsaUtil rsaUtil=new RsaUtil(applicationName);
		try {
			Document doc=getDocumentFromString(xmlSign.getBytes("GB18030"));
			Element rootElement = doc.getRootElement();
			Element nodeElement=SelectNode(rootElement,"Object");
			String objStr= getNodeText_noFormatContent(nodeElement);
			// Documents that contain the namespace string take the Object content as the raw text
			// between the opening tag written by signing and the last "</Object>", so the parser's
			// own formatting never changes the bytes that get hashed.
			if (xmlSign.indexOf("http://www.w3.org/2000/09/xmldsig#") != -1) {
				int start = xmlSign.indexOf("<Object id=\"TheFirstObjcet\">");
				int end = xmlSign.lastIndexOf("</Object>");
				objStr= xmlSign.substring(start + "<Object id=\"TheFirstObjcet\">".length(),end);
				debuglog("xml验证签名之前，对原文进行非格式化处理，处理结果 == ");
				debuglog(objStr);
			}
			// Rebuilds exactly the wrapper that signing hashed, with xmlns before id, so identical
			// content yields identical digest text.
			objStr ="<Object xmlns=\"http://www.w3.org/2000/09/xmldsig#\" id=\"TheFirstObjcet\">"+objStr+"</Object>";
			byte[] tmpbyte=objStr.getBytes();
			byte[] hashedData=hashUtil.BJS_HashBytes(signMethod,tmpbyte);
			String digval=base64Util.BJS_EncodeBase64(hashedData);
			Element node_tmp=SelectNode(rootElement,"SignedInfo/Reference/DigestValue");
			String srcDigVal=getNodeText(node_tmp);
			// The comparison ignores case, and a mismatch returns before the certificate or
			// signature value is read.
			if(digval.compareToIgnoreCase(srcDigVal)!=0)
				return false;
			
			node_tmp=SelectNode(rootElement,"SignedInfo");
			// SignedInfo is serialized in compact form and passed through zryTrans so that
			// self-closing tags are expanded to the explicit end tags CreateSignStr wrote; the
			// signature verifies only if this text equals the one signed.
			String signStr=getXMLTextByElement(node_tmp);
			node_tmp=SelectNode(rootElement,"KeyInfo/X509Data/X509Certificate");
			String certStr=getNodeText(node_tmp);
			node_tmp=SelectNode(rootElement,"SignatureValue");
			String signCode=getNodeText(node_tmp);
			// The certificate travels as Base64 text inside X509Certificate and is decoded to raw
			// bytes for the RSA check.
			byte []certbuf=base64Util.BJS_DecodeBase64(certStr);
			boolean flag=rsaUtil.BJK_RsaVerify(apiengine,signStr.getBytes(),signCode,certbuf,signMethod);
			return flag;
		}catch (Exception ex) {
			errorlog("xml验签名出错！", ex);
			debuglog("xml验签名出错！", ex);
			throw new XmlVerifySignException("xml验签名出错！");
		}
	
	}

	public Document getDocumentFromString(byte[] xml) throws JDOMException,
			IOException {
		ByteArrayInputStream bips = new ByteArrayInputStream(xml);
		SAXBuilder builder = new SAXBuilder(
				"org.apache.xerces.parsers.SAXParser");
		// do not resolve external entities or DTDs from the input
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = builder.build(bips);
		return doc;
	}

	/**
	 * Walks a slash-separated path of child names from parentNode, matching names
	 * case-insensitively and taking the first matching child at each step; returns null when any
	 * step finds no match, including when a node has no children.
	 */
	private Element SelectNode(Element parentNode, String xpath) {
		String[] nodepath = xpath.split("/");
		Element tmpNode=parentNode;
		for (int i = 0; i < nodepath.length; i++) {
			
			List nlist=tmpNode.getChildren();
			int j=0;
			for(j=0;j<nlist.size();j++)
			{
				if (((Element)nlist.get(j)).getName().compareToIgnoreCase(nodepath[i]) == 0) {
					tmpNode=(Element)nlist.get(j);
					break;
				}
			}
			// j equals the list size only when the inner loop ran to the end without a break,
			// meaning no child matched.
			if (j == nlist.size())
				return null;
		}
		return tmpNode;
	}

	/**
	 * Returns the inner content of an element: after compact serialization it keeps only what lies
	 * between the first '>' and the last '<'; for example "<DigestValue>abc</DigestValue>" gives
	 * "abc".
	 */
	private String getNodeText(Element objnode) {
		String ret = "";
		try {
			Format format = Format.getCompactFormat();
			XMLOutputter XMLOut = new XMLOutputter(format);
			ret = XMLOut.outputString(objnode);
		} catch (Exception ex) {
			errorlog("", ex);
			debuglog("", ex);
		}
		int ind = ret.indexOf('>');
		ret = ret.substring(ind + 1);

		int end = ret.lastIndexOf('<');
		ret = ret.substring(0, end);
		String out = zryTrans(ret);
		return out;
	}

	/**
	 * Same trimming as getNodeText, but uses the outputter's default format, so whitespace inside
	 * the content is kept as parsed.
	 */
	private String getNodeText_noFormatContent(Element objnode) {
		String ret = "";
		try {
			XMLOutputter XMLOut = new XMLOutputter();
			ret = XMLOut.outputString(objnode);
		} catch (Exception ex) {
			errorlog("", ex);
			debuglog("", ex);
		}
		int ind = ret.indexOf('>');
		ret = ret.substring(ind + 1);

		int end = ret.lastIndexOf('<');
		ret = ret.substring(0, end);
		String out = zryTrans(ret);
		return out;
	}

	private String getXMLTextByElement(Element objnode) {
		String ret = "";
		try {
			Format format = Format.getCompactFormat();
			XMLOutputter XMLOut = new XMLOutputter(format);
			ret = XMLOut.outputString(objnode);
		} catch (Exception ex) {
			errorlog("", ex);
			debuglog("", ex);
		}
		String out = zryTrans(ret);
		return out;
	}

	private String getXMLTextByElement_noFormat(Element objnode) {
		String ret = "";
		try {
			XMLOutputter XMLOut = new XMLOutputter();
			ret = XMLOut.outputString(objnode);
		} catch (Exception ex) {
			errorlog("", ex);
			debuglog("", ex);
		}
		String out = zryTrans(ret);
		return out;
	}

	private String getAttributeText(Element objnode, String attName) {

		String ret = objnode.getAttributeValue(attName);
		return ret;
	}

	// expands self-closing tags into start/end pairs and strips spaces before '>'
	private String zryTrans(String srcstr) {
		int startlen = 0;
		int endlen = 0;
		int spacelen = 0;
		String nodestr = "";

		String tmpstr = srcstr;

		// Each pass finds the next "/>" from the last position, takes the tag name from the
		// preceding '<' up to the first space (or up to "/>" if there is no space), and replaces
		// the first "/>" with "></name>"; for example "<a b=\"1\"/>" becomes "<a b=\"1\"></a>".
		while (true) {
			endlen = tmpstr.indexOf("/>", endlen);
			// A "/>" at index 0 or none at all ends the loop, since a self-closing tag needs at
			// least one character before it.
			if (endlen < 1)
				break;

			startlen = tmpstr.lastIndexOf('<', endlen);
			spacelen = tmpstr.indexOf(' ', startlen);
			if (spacelen < endlen && spacelen > 0)
				nodestr = tmpstr.substring(startlen + 1, spacelen);
			else
				nodestr = tmpstr.substring(startlen + 1, endlen);
			tmpstr = tmpstr.replaceFirst("/>", "></" + nodestr + ">");
		}
		// Each replaceAll pass removes one space before every '>', so three passes collapse up to
		// three spaces; for example "<a   >" becomes "<a  >", then "<a >", then "<a>".
		tmpstr = tmpstr.replaceAll(" >", ">");
		tmpstr = tmpstr.replaceAll(" >", ">");
		tmpstr = tmpstr.replaceAll(" >", ">");
		return tmpstr;
	}

	/**
	 * Returns one part of a signed document selected by type: 1 the signed content, 2 the digest,
	 * 3 the signature value, 4 the certificate, 5 and 6 the hash and signature algorithm URIs, and
	 * null for any other type. Parsing errors pass out as JDOMException, while an IOException is
	 * wrapped in GetXMLSignInfoException.
	 */
	public String BJX_getXMLSignatureInfo(String xmlSign,int type) throws GetXMLSignInfoException, JDOMException{

		try {
			String ret = "";
			Document doc=getDocumentFromString(xmlSign.getBytes("GB18030"));
			Element rootElement = doc.getRootElement();
			SelectNode(rootElement,"Object");
			Element node_obj;
			switch (type) {
			case 1:// message
				// Like verification, content from a document containing the namespace string is
				// cut out as raw text, so it matches the hashed content instead of a re-serialized
				// copy.
				if (xmlSign.indexOf("http://www.w3.org/2000/09/xmldsig#") != -1) {
					int start = xmlSign.indexOf("<Object id=\"TheFirstObjcet\">");
					int end = xmlSign.lastIndexOf("</Object>");
					ret = xmlSign.substring(start + "<Object id=\"TheFirstObjcet\">"
							.length(),end);
				}
				else
				{
					node_obj=SelectNode(rootElement,"Object");
					ret = getNodeText(node_obj);
					debuglog("xml签名值，获取原文信息  == ");
					debuglog(ret);
				}
				break;
			case 2:// digvalue
				node_obj=SelectNode(rootElement,"SignedInfo/Reference/DigestValue");
				ret = getNodeText(node_obj);
				break;
			case 3:// signvalue
				node_obj=SelectNode(rootElement,"SignatureValue");
				ret = getNodeText(node_obj);
				break;
			case 4:// Certificate
				node_obj=SelectNode(rootElement,"KeyInfo/X509Data/X509Certificate");
				ret = getNodeText(node_obj);
				break;
			case 5:// hash algorithm
				node_obj=SelectNode(rootElement,"SignedInfo/Reference/DigestMethod");
				ret = getAttributeText(node_obj,"Algorithm");
				break;
			case 6:// sign algorithm
				node_obj=SelectNode(rootElement,"SignedInfo/SignatureMethod");
				ret = getAttributeText(node_obj,"Algorithm");
				break;
			default:
				ret = null;
			}
			return ret;
	
		} catch (IOException ex) {
			errorlog("获取XML签名信息出错！", ex);
			debuglog("获取XML签名信息出错！", ex);
			throw new GetXMLSignInfoException("获取XML签名信息出错！");
		}
	}
	
	/**
	 * Runs a round trip through the pure-Java engine: it signs a sample string, verifies the
	 * result, and prints each of the six info types.
	 */
	public static void main(String []arg){
		try {
			SecurityEngineDeal sed = SecurityEngineDeal.getInstance("purejava");
			String signData = "<sss><a>\u65fb\u73fa\u73a5\u5f22\u52bc\u749f\u7424\u8d5f\u5586\u5803\u7fc0\u74a0\u7526\u8653\u794e\u97e1\u8283\u6fdb\u6607</a>";
			String signData2 = sed.signDataXML(signData);
			System.out.println(signData2);
			boolean isSuccess = sed.verifySignedDataXML(signData2);
			System.out.println(isSuccess);
			for(int i = 1;i<7;i++)
				System.out.println(sed.getXMLSignatureInfo(signData2,i));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
