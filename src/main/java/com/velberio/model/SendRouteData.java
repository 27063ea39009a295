/*
 * Carries a routed request's fields and serializes them to JSON with fastjson, which reads the
 * getters. There are no setters, so the constructor used fixes every value.
 */
package com.velberio.model;

import xjyb.com.alibaba.fastjson.JSON;

public class SendRouteData {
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

	public SendRouteData(String appId, String preId, String transId) {
		this.appId = appId;
		this.preId = preId;
		this.transId = transId;
	}

	/**
	 * data is filled from the signature info's own JSON text, and keyVersion and mac stay null.
	 */
	public SendRouteData(String appId, String preId, String transId, SignatureInfo signatureInfo) {
		this(appId, preId, transId);
		this.data = signatureInfo.toJSONString();
	}

	/**
	 * Sets all six fields, taking data and mac as given.
	 */
	public SendRouteData(String appId, String preId, String transId, String keyVersion, String data, String mac) {
		this(appId, preId, transId);
		this.keyVersion = keyVersion;
		this.data = data;
		this.mac = mac;
	}

	public String toJSONString(){
		return JSON.toJSONString(this);
	}

	public String getAppId() {
		return appId;
	}

	public String getPreId() {
		return preId;
	}

	public String getTransId() {
		return transId;
	}

	public String getKeyVersion() {
		return keyVersion;
	}

	public String getData() {
		return data;
	}

	public String getMac() {
		return mac;
	}
}
