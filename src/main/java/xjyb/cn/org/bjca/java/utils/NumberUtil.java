/*
 * Returns len random bytes from a new WrapCard instance on each call.
 */
package xjyb.cn.org.bjca.java.utils;

import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.com.sansec.device.local.WrapCard;

/**
 * 随机数
 */
public class NumberUtil extends SuperUtil {

	public NumberUtil(String appName) {
		super(appName);
	}

	/**
	 * 生成len字节随机数
	 */
	public byte[] BJK_GenRandomBytes(int len) {
		return new WrapCard().genRandom(len);
	}
}
