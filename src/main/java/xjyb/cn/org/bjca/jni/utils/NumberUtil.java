/*
 * Fills a new array of len bytes from the engine's random generator, logging the code and
 * returning null instead of throwing when it fails.
 */
package xjyb.cn.org.bjca.jni.utils;

import xjyb.bjcasafeapi.BjcaApiEngine;
import xjyb.cn.org.bjca.framework.SuperUtil;

/**
 * 随机数（底层库BCA_GenRandom），失败返回null
 */
public class NumberUtil extends SuperUtil {

	public NumberUtil(String appName) {
		super(appName);
	}

	public byte[] BJK_GenRandomBytes(BjcaApiEngine apiengine, int len) {
		byte[] random = new byte[len];
		int rv = apiengine.BCA_GenRandom(len, random);
		if (rv != 0) {
			errorlog("生成随机数出错,错误码 == " + rv);
			return null;
		}
		return random;
	}
}
