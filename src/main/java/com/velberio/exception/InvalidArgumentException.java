/*
 * Exception for invalid arguments. Both constructors fix the status at ERROR_STATUS, so callers
 * supply only a message and an optional cause.
 */
package com.velberio.exception;

/**
 * 非法参数异常对象。
 */
public class InvalidArgumentException extends SecureException {

	private static final long serialVersionUID = 1L;
	public static final String ERROR_STATUS = "0101001001002";

	public InvalidArgumentException(String message, Throwable cause) {
		super(ERROR_STATUS, message, cause);
	}

	public InvalidArgumentException(String message) {
		super(ERROR_STATUS, message);
	}
}
