/*
 * Wraps a BJCA PKCS#7 signed-data structure. loadBase64 decodes Base64 bytes, parses them and
 * replaces any earlier load. getSignerX509Cert then returns the signer certificate from that
 * structure, so it needs a prior load.
 */
package com.syrotro.abc.mapp.ygca.algorithm.common;

import cn.org.bjca.gaia.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.structure.BjcaPkcs7Sign;
import cn.org.bjca.gaia.util.encoders.Base64;

/**
 * PKCS7 签名数据
 */
public class PKCS7SignedData {
	private BjcaPkcs7Sign signedData;

	/**
	 * 载入base64编码的PKCS7签名数据
	 */
	public void loadBase64(byte[] base64) throws PkiException {
		signedData = new BjcaPkcs7Sign(Base64.decode(base64));
	}

	/**
	 * 签名者证书
	 */
	public Certificate getSignerX509Cert() throws PkiException {
		return Certificate.getInstance(signedData.getSignCert());
	}
}
