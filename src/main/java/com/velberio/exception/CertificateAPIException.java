/*
 * Exception for failures of the certificate interface. The constructor taking only message and
 * cause always uses ERROR_STATUS; the others take their status from the caller, for example
 * NO_CERTIFICATE.
 */
package com.velberio.exception;

/**
 * 证书接口访问异常对象。
 */
public class CertificateAPIException extends SecureException {

	public static final String NO_CERTIFICATE = "0101001004001";
	public static final String ERROR_STATUS = "0101001004002";
	
	private static final long serialVersionUID = 1L;
	
	public CertificateAPIException(String message, Throwable cause) {
		super(ERROR_STATUS, message, cause);
	}
	
	public CertificateAPIException(String status, String message, Throwable cause) {
		super(status, message, cause);
	}
	
	public CertificateAPIException(String status, String message) {
		super(status, message);
	}
}
