/*
 * Computes hashes through the native engine, either in one call over a byte array or a file, or
 * step by step with init, update and final on one engine hash object kept in hashObj. The step
 * calls must run in that order on the same instance, and a second init replaces the handle; check
 * logs every nonzero engine code and raises it as HashException.
 */
package xjyb.cn.org.bjca.jni.utils;

import xjyb.bjcasafeapi.BjcaApiEngine;
import xjyb.cn.org.bjca.exception.HashException;
import xjyb.cn.org.bjca.framework.SuperUtil;

/**
 * 杂凑（底层库BCA_Hash、BCA_CreateHashObj/BCA_HashUpdate/BCA_HashFinal）
 */
public class HashUtil extends SuperUtil {

	private long hashObj;

	public HashUtil(String appName) {
		super(appName);
	}

	public byte[] BJS_HashBytes(BjcaApiEngine apiengine, long hashAlg, byte[] data, int dataLen) throws HashException {
		// 64 bytes covers digests up to 512 bits; outLen passes the capacity in and receives the
		// real length, which the copy trims to.
		byte[] out = new byte[64];
		long[] outLen = new long[] { out.length };
		check(apiengine.BCA_Hash(hashAlg, data, dataLen, out, outLen));
		return java.util.Arrays.copyOf(out, (int) outLen[0]);
	}

	public byte[] BJS_HashFile(BjcaApiEngine apiengine, long hashAlg, String filePath) throws HashException {
		byte[] data = new FileUtil(applicationName).readFile(filePath);
		if (data == null) {
			throw new HashException("读取文件出错！");
		}
		return BJS_HashBytes(apiengine, hashAlg, data, data.length);
	}

	public void BJS_HashInit(BjcaApiEngine apiengine, long hashAlg) throws HashException {
		long[] obj = new long[1];
		check(apiengine.BCA_CreateHashObj(obj, hashAlg));
		hashObj = obj[0];
	}

	public void BJS_HashUpdate(BjcaApiEngine apiengine, byte[] data, int dataLen) throws HashException {
		check(apiengine.BCA_HashUpdate(hashObj, data, dataLen));
	}

	public byte[] BJS_HashFinal(BjcaApiEngine apiengine) throws HashException {
		byte[] out = new byte[64];
		long[] outLen = new long[] { out.length };
		int rv = apiengine.BCA_HashFinal(hashObj, out, outLen);
		// The object is destroyed before the return code is checked, so it is released even when
		// finalisation fails, and further updates need a new BJS_HashInit.
		apiengine.BCA_DestroyHashObj(hashObj);
		check(rv);
		return java.util.Arrays.copyOf(out, (int) outLen[0]);
	}

	private void check(int rv) throws HashException {
		if (rv != 0) {
			errorlog("HASH出错,错误码 == " + rv);
			throw new HashException("HASH出错,错误码 == " + rv);
		}
	}
}
