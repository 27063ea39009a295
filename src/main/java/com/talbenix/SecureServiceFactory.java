/*
 * Builds the SecureService for a certificate-authority code. Only code "3" is supported; it yields
 * an implementation configured with three certificate file paths and their keys from the password
 * service configuration.
 */
package com.talbenix;

import com.velberio.ca.SecureService;
import com.velberio.ca.sansec.SansecCertificateConfig;
import com.velberio.ca.sansec.SansecSecureServiceImpl;
import com.velberio.config.PasswordServiceConfig;

class SecureServiceFactory {

	protected static final SecureService getSecureService(String ca) {
		// Any other code throws IllegalArgumentException, and a null code throws
		// NullPointerException, as any switch on a null String does.
		switch (ca) {
		case "3":// sansec
			return createSansecSecureService();
		default:
			throw new IllegalArgumentException("不存在的证书机构：" + ca);
		}
	}

	private static SecureService createSansecSecureService() {
		PasswordServiceConfig psc =PasswordServiceConfig.getInstance();
		String certPrePath = psc.getCerturl() + psc.getCertPreName();
		String certSessionPath = psc.getCerturl() + psc.getCertSessionName();
		String certEncryptPath = psc.getCerturl() + psc.getCertEncryptName();
		SansecCertificateConfig certificateConfig = new SansecCertificateConfig(certPrePath, psc.getCertPreKey(),
				certSessionPath, psc.getCertSessionKey(), certEncryptPath, psc.getCertEncryptKey());
		return new SansecSecureServiceImpl(certificateConfig);
	}
}
