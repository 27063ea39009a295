/*
 * Exception for faults in data returned over the secure channel: a null result, bad format,
 * missing data, a missing MAC, or a failed MAC check. Both constructors take the status from the
 * caller, normally one of these constants.
 */
package com.velberio.exception;

/**
 * 安全通道请求时，返回数据的异常信息。
 */
public class ResultDataException extends SecureException {

	private static final long serialVersionUID = 1L;
	public static final String RESULT_NULL = "0101001006001";
	public static final String FORMAT_EXCEPTION = "0101001006002";
	public static final String DATA_NULL_EXCEPTION = "0101001006003";
	public static final String MAC_NULL_EXCEPTION = "0101001006004";
	public static final String MAC_VERIFY_EXCEPTION = "0101001006005";
	public static final String OTHER_EXCEPTION = "0101001006100";

	public ResultDataException(String status, String message, Throwable cause) {
		super(status, message, cause);
	}

	public ResultDataException(String status, String message) {
		super(status, message);
	}
}
