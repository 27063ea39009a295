package xjyb.org.bjca.util;

import java.util.ArrayList;
import java.util.Enumeration;

import xjyb.org.bjca.asn1.ASN1Set;
import xjyb.org.bjca.asn1.pkcs.ContentInfo;
import xjyb.org.bjca.asn1.pkcs.SignedData;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.jce.fastparser.DerUtil;

/**
 * P7b (PKCS#7 证书链) 工具
 */
public class P7bUtil {
	/** P7b 中的证书, 按包中顺序 */
	public static X509CertificateStructure[] getCertChain(byte[] p7b) {
		return (X509CertificateStructure[]) getCertChainByP7(p7b).toArray(new X509CertificateStructure[0]);
	}

	public static ArrayList getCertChainByP7(byte[] p7b) {
		ContentInfo ci = ContentInfo.getInstance(DerUtil.getDerObject(p7b));
		ASN1Set certs = SignedData.getInstance(ci.getContent()).getCertificates();
		ArrayList list = new ArrayList();
		for (Enumeration e = certs.getObjects(); e.hasMoreElements();) {
			list.add(X509CertificateStructure.getInstance(e.nextElement()));
		}
		return list;
	}
}
