/*
 * Holds an initialization vector that the constructors fill with SecureRandom bytes, 16 bytes by
 * default or a caller-chosen length.
 */
package cn.org.bjca.gaia.assemb.param;

import java.security.SecureRandom;

public class IVParam {
	private byte[] iv;
	
	public IVParam(){
		this.iv = new byte[16];
		SecureRandom sRandom = new SecureRandom();
		sRandom.nextBytes(iv);
	}
	
	
	public IVParam(int len){
		this.iv = new byte[len];
		SecureRandom sRandom = new SecureRandom();
		sRandom.nextBytes(iv);
	}

	/**
	 * 获取IV向量
	 * 
	 * @return IV向量
	 */
	public byte[] getIv() {
		return iv;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}

}
