/*
 * Checks whether a certificate is listed in a certificate revocation list (CRL), using a JCA X.509
 * CertificateFactory taken from a named provider. The two overloads differ only in whether the CRL
 * arrives as bytes or as a stream.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.asn1.ASN1InputStream;
import cn.org.bjca.gaia.assemb.exception.PkiException;

import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class CRLUtil {
	
	/**
	 * Returns true when the CRL lists the certificate as revoked. Any parse, provider or lookup
	 * failure is rethrown as PkiException 11023001, with the original exception as its cause.
	 */
	public static boolean verifyCertFromCrl(byte[] crl,byte[] cert) throws PkiException{
		try {
			boolean isrevoked=false;
			CertificateFactory cf = CertificateFactory.getInstance("X.509","BJCAJE");
			CRL workingCRL = cf.generateCRL(new ASN1InputStream(crl));
			Certificate usrcert=cf.generateCertificate(new ASN1InputStream(cert));
			isrevoked=workingCRL.isRevoked(usrcert);
			return isrevoked;
		} catch (Exception e) {
			throw new PkiException("11023001","解析CRL失败", e);
		}
	}
	
	public static boolean verifyCertFromCrl(InputStream crl,byte[] cert) throws PkiException{
		try {
			boolean isrevoked=false;
			CertificateFactory cf = CertificateFactory.getInstance("X.509","BJCAJE");
			// The stream is read as given and is not closed here.
			CRL workingCRL = cf.generateCRL(crl);
			Certificate usrcert=cf.generateCertificate(new ASN1InputStream(cert));
			isrevoked=workingCRL.isRevoked(usrcert);
			return isrevoked;
		} catch (Exception e) {
			throw new PkiException("11023001","解析CRL失败", e);
		}
	}
}
