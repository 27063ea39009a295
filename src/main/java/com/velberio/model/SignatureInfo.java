/*
 * Bundles signed data and an encryption certificate with algorithm, MAC and mode settings.
 * createSM4 copies those settings from the PasswordServiceConfig singleton at creation. An
 * instance made with the plain constructor keeps them null until the setters fill them.
 */
package com.velberio.model;

import com.velberio.config.PasswordServiceConfig;

import xjyb.com.alibaba.fastjson.JSONObject;

public class SignatureInfo {
	private String signdata;
	private String encCert;
	private String algFlag;
	private String macFlag;
	private String algMode;
	public static final SignatureInfo createSM4(String signdata,String encCert){
		SignatureInfo si= new SignatureInfo();
		si.signdata = signdata;
		si.encCert = encCert;
		si.init();
		return si;
	}
	private void init(){
		// The values are read once, so an instance keeps the settings that were current when it
		// was built.
		PasswordServiceConfig config=PasswordServiceConfig.getInstance();
		algFlag=config.getAlgFlag();
		macFlag=config.getMacFlag();
		algMode=config.getAlgMode();
	}

	public String getSigndata() {
		return signdata;
	}

	public void setSigndata(String signdata) {
		this.signdata = signdata;
	}

	public String getEncCert() {
		return encCert;
	}

	public void setEncCert(String encCert) {
		this.encCert = encCert;
	}

	public String getAlgFlag() {
		return algFlag;
	}

	public void setAlgFlag(String algFlag) {
		this.algFlag = algFlag;
	}

	public String getMacFlag() {
		return macFlag;
	}

	public void setMacFlag(String macFlag) {
		this.macFlag = macFlag;
	}

	public String getAlgMode() {
		return algMode;
	}

	public void setAlgMode(String algMode) {
		this.algMode = algMode;
	}

	public String toJSONString(){
		return JSONObject.toJSONString(this);
	}
}
