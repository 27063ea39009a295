/*
 * Wraps a caller-supplied digest in an RFC 3161 time-stamp request that leaves certReq unset and
 * returns it Base64-encoded.
 */
package xjyb.cn.org.bjca.java.utils;

import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;

import xjyb.cn.org.bjca.exception.TsException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.utils.Base64Util;

/**
 * RFC 3161时间戳请求（摘要算法由摘要长度确定：20字节SHA1，32字节SHA256）
 */
public class TsUtil extends SuperUtil {

	public TsUtil(String appName) {
		super(appName);
	}

	/**
	 * 由摘要生成时间戳请求，返回Base64
	 */
	public String BJT_TSRequest(byte[] data, int dataLen, long algId) throws TsException {
		try {
			// Only the first dataLen bytes are used. A dataLen of 32 declares SHA-256, and any
			// other length declares SHA-1.
			byte[] hash = java.util.Arrays.copyOf(data, dataLen);
			return new Base64Util(applicationName).BJS_EncodeBase64(new TimeStampRequestGenerator()
					.generate(dataLen == 32 ? TSPAlgorithms.SHA256 : TSPAlgorithms.SHA1, hash).getEncoded());
		} catch (Exception e) {
			errorlog("生成时间戳请求出错！", e);
			throw new TsException("生成时间戳请求出错！");
		}
	}
}
