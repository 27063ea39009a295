/*
 * Exception for null arguments. Both constructors fix the status at PARAM_NULL, so callers supply
 * only a message and an optional cause.
 */
package com.velberio.exception;

/**
 * 空参数异常对象。
 */
public class NullArgumentException extends SecureException {

	private static final long serialVersionUID = 1L;
	public static final String PARAM_NULL = "0101001001001";

	public NullArgumentException(String message, Throwable cause) {
		super(PARAM_NULL, message, cause);
	}

	public NullArgumentException(String message) {
		super(PARAM_NULL, message);
	}
}
