/*
 * Exception signalling an invalid key. The two shorter constructors always use ERROR_STATUS, while
 * the three-argument form accepts any status, which lets ExeptionTrans keep the original status
 * when it rebuilds one.
 */
package com.velberio.exception;

/**
 * KEY失效的异常类。
 */
public class SecureKeyInvalidException extends SecureException {

	private static final long serialVersionUID = 1L;
	public static final String ERROR_STATUS = "0101001005001";
	
	public SecureKeyInvalidException(String message, Throwable cause) {
		super(ERROR_STATUS, message, cause);
	}
	
	public SecureKeyInvalidException(String message) {
		super(ERROR_STATUS, message);
	}
	
	public SecureKeyInvalidException(String status, String message, Throwable cause){
		super(status, message, cause);
	}
}
