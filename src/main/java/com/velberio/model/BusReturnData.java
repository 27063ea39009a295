/*
 * Plain bean for one business call's result: transaction id, status code, message and decrypted
 * data. Each field is a String with an unchecked getter and setter, so any of them may stay null.
 */
package com.velberio.model;

public class BusReturnData {
	/**业务流水号*/
	private String transId;
	/** 状态码*/
	private String status;
	/** 状态信息*/
	private String message;
	/**解密后的业务数据*/
	private String data;

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
