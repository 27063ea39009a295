/*
 * Holds one reply's fields and checks them in a chain: each check method returns this when its
 * condition holds and otherwise throws ResultDataException, so calls such as
 * checkStatusOk().checkDataNonNull().checkMacNonNull().checkMacEquals(...) can be strung together.
 * Most failure messages append the whole object as JSON through toJSONString.
 */
package com.velberio.model;

import com.velberio.exception.ResultDataException;
import com.velberio.util.SecureCommonUtil;

import xjyb.com.alibaba.fastjson.JSON;

public class RcvRouteData  {
	/**应用标识*/
	private String appId;
	/**<code>策略ID</code>*/
	private String preId;
	/**业务流水号*/
	private String transId;
	/** 密钥版本*/
	private String keyVersion;
	/**加密信息数据*/
	private String data;
	/** MAC值*/
	private String mac;
	/** 状态码*/
	private String status;
	/** 状态信息*/
	private String message;
	private String time;
	/**密钥过期*/
	public static final String KEY_EXIPRED = "3";
	/**
	 * Only reports and never throws, so a caller can handle an expired key before checkStatusOk,
	 * which would throw on "3" because it is not "0".
	 */
	public boolean checkKeyExpired(){
		return SecureCommonUtil.equals(KEY_EXIPRED, status);

	}
	public RcvRouteData checkDataNonNull() throws ResultDataException{
		if(data == null){
			throw new ResultDataException("0101001006003","返回data为null！请检查输入输出结果，完整数据："+toJSONString());
		}
		return this;
	}
	public RcvRouteData checkMacNonNull() throws ResultDataException{
		if(mac == null){
			throw new ResultDataException("0101001006004","返回mac为null！请检查输入输出结果，完整数据："+toJSONString());
		}
		return this;
	}
	/**校验mac是否相同*/
	public RcvRouteData checkMacEquals(String hMac){
		// Copied to a local before comparing and building the message.
		String mac=this.mac;
		// Letter case is ignored, so a received MAC and a computed MAC that differ only in case
		// still pass.
		if(!SecureCommonUtil.equalsIgnoreCase(hMac,mac)){
			throw new ResultDataException("0101001006005","返回mac【"+mac+"】和计算得出MAC【"+hMac+"】不一致！完整数据："+toJSONString());
		}
		return this;
	}
	/**校验mac是否相同*/
	public RcvRouteData checkMacEquals(boolean macFlag){
		if(!macFlag){
			throw new ResultDataException("0101001006005","返回mac校验失败！完整数据："+toJSONString());
		}
		return this;
	}

	/**校验状态码是否为成功（"0"）*/
	public RcvRouteData checkStatusOk(){
		if(!SecureCommonUtil.equals("0",status)){
			// The received status itself becomes the exception code, and the server's message is
			// passed along.
			throw new ResultDataException(status,"返回状态码【"+status+"】不正确，错误信息："+message);
		}
		return this;
	}
	public String toJSONString(){
		// fastjson serializes through the getters, so data and mac also appear in error text.
		return JSON.toJSONString(this);
	}
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPreId() {
		return preId;
	}

	public void setPreId(String preId) {
		this.preId = preId;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getKeyVersion() {
		return keyVersion;
	}

	public void setKeyVersion(String keyVersion) {
		this.keyVersion = keyVersion;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}



}
