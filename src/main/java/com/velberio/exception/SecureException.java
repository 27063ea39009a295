package com.velberio.exception;

/**
 * 安全通道封装的异常信息对象。
 */
public class SecureException extends RuntimeException {
	
	//用于异常码的定义
	protected String status;
	/**
	 * Unchecked, so methods throwing subclasses need not declare them.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 有异常码，有错误信息，有异常堆栈。
	 * @param status - 异常码。
	 * @param message - 错误信息。
	 * @param cause - 异常堆栈。
	 */
	public SecureException(String status, String message, Throwable cause) {
		super(message, cause);
		this.status = status;
	}
	/**
	 * 有异常码，有错误信息，没有异常堆栈。
	 * @param status - 异常码。
	 * @param message - 错误信息。
	 */
	public SecureException(String status, String message) {
		super(message);
		this.status = status;
	}
	
	/**
	 * 获取异常码。
	 * @return - 异常码。
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * 获取错误描述信息。
	 * @return - 描述信息。
	 */
	@Override
	public String getMessage() {
		return super.getMessage();
	}
	
	/**
	 * 获取错误描述信息。
	 * @return - 描述信息。
	 */
	public String getErrorMessage(){
		// Returns the same text as getMessage. ExeptionTrans looks this method up by name through
		// reflection, so renaming it breaks rebuilding.
		return super.getMessage();
	}
}
