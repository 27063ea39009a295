package xjyb.org.bjca.jce.provider;

import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.jce.fastparser.DerUtil;

/**
 * 由证书编码直接构造的证书结构
 */
public class X509CertificateObjectFP extends X509CertificateStructure {
	public X509CertificateObjectFP(byte[] cert) {
		super((ASN1Sequence) DerUtil.getDerObject(cert));
	}
}
