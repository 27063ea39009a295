/*
 * Exception for configuration problems: a missing config file, null or invalid parameters, or
 * others. Both constructors take the status from the caller, normally one of the four constants.
 */
package com.velberio.exception;

/**
 * 与配置文件有关的异常信息类。
 */
public class ConfigException extends SecureException {

	private static final long serialVersionUID = 1L;

	public static final String CONFIGFILE_NOTFOUND = "0101001003001";
	public static final String NULL_PARAMS = "0101001003002";
	public static final String INVALID_PARAMS = "0101001003003";
	public static final String OTHER_EXCEPTION = "0101001003004";

	public ConfigException(String status, String message, Throwable cause) {
		super(status, message, cause);
	}

	public ConfigException(String status, String message) {
		super(status, message);
	}
}
