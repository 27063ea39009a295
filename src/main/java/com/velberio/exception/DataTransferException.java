/*
 * Exception for failures while exchanging data with the remote endpoint.
 * HttpRequestUtils.sendPostRequest picks one of these six statuses per failure kind; both
 * constructors take the status from the caller.
 */
package com.velberio.exception;

/**
 * 表示在与前置交换数据时发生的异常。
 */
public class DataTransferException extends SecureException {
	
	private static final long serialVersionUID = 1L;

	public static final String INVALID_URL = "0101001002001";
	public static final String CONNECTION_TIMEOUT = "0101001002002";
	public static final String READ_TIMEOUT = "0101001002003";
	public static final String CONNECTION_REFUSED = "0101001002004";
	public static final String CONNECTION_POOL_TIMEOUT = "0101001002005";
	/**
	 * Used both for a non-200 HTTP reply and for any I/O error not matched by a more specific
	 * type.
	 */
	public static final String OTHER_ERROR = "0101001002006";
	
	public DataTransferException(String status, String message, Throwable cause) {
		super(status, message, cause);
	}

	public DataTransferException(String status, String message) {
		super(status, message);
	}
}
