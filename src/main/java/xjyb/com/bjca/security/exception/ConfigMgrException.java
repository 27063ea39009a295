/*
 * Checked exception holding only an optional message, passed straight through to Exception.
 */
package xjyb.com.bjca.security.exception;

/**
 * 配置信息异常
 */
public class ConfigMgrException extends Exception {

	/**
	 * 构造方法
	 */
	public ConfigMgrException() {
		super();
	}

	/**
	 * 构造方法
	 * @param sMessage
	 */
	public ConfigMgrException(String sMessage) {
		super(sMessage);
	}
}
