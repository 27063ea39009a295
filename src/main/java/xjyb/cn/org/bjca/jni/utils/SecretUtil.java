/*
 * Splits a secret string into m shares through the native engine and joins them, each
 * Base64-encoded, with "#"; recovery hands a share string to the engine and rebuilds the string
 * from the bytes it returns.
 */
package xjyb.cn.org.bjca.jni.utils;

import xjyb.bjcasafeapi.BjcaApiEngine;
import xjyb.cn.org.bjca.exception.SecretRecoveryException;
import xjyb.cn.org.bjca.exception.SecretSegmentException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.utils.Base64Util;

/**
 * 密钥分割与恢复（底层库BCA_SecertSegment/BCA_SecertRecovery）：m份、任意n份可恢复，各份Base64以"#"连接
 */
public class SecretUtil extends SuperUtil {

	public SecretUtil(String appName) {
		super(appName);
	}

	public String BJ_SecertSegment(BjcaApiEngine apiengine, String secert, int m, int n, int k) throws SecretSegmentException {
		Base64Util base64Util = new Base64Util(applicationName);
		byte[] secret = secert.getBytes();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < m; i++) {
			int[] shareLen = new int[1];
			// The first call passes a null buffer so the engine only reports the share size in
			// shareLen; the second call fills a buffer of that size.
			int rv = apiengine.BCA_SecertSegment(secret, secret.length, n, m, i, null, shareLen);
			byte[] share = new byte[shareLen[0]];
			if (rv == 0) {
				rv = apiengine.BCA_SecertSegment(secret, secret.length, n, m, i, share, shareLen);
			}
			if (rv != 0) {
				errorlog("密钥分割出错,错误码 == " + rv);
				throw new SecretSegmentException("密钥分割出错！");
			}
			// Share 0 gets no leading separator, so three shares read A#B#C with each part in
			// Base64.
			sb.append(i == 0 ? "" : "#").append(base64Util.BJS_EncodeBase64(java.util.Arrays.copyOf(share, shareLen[0])));
		}
		return sb.toString();
	}

	public String BJ_SecertRecovery(BjcaApiEngine apiengine, String seg) throws SecretRecoveryException {
		byte[] shares = seg.getBytes();
		// The output buffer is as long as the input; secretLen carries that capacity in and the
		// recovered length out.
		byte[] secret = new byte[shares.length];
		int[] secretLen = new int[] { secret.length };
		int rv = apiengine.BCA_SecertRecovery(shares, shares.length, secret, secretLen);
		if (rv != 0) {
			errorlog("密钥恢复出错,错误码 == " + rv);
			throw new SecretRecoveryException("密钥恢复出错！");
		}
		return new String(secret, 0, secretLen[0]);
	}
}
