/*
 * Converts a JCA RSA private key into the CRT parameter object the signing code takes, copying
 * modulus, both exponents, both primes, the prime exponents and the CRT coefficient.
 */
package xjyb.cn.org.bjca.java.utils;

import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;

import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.org.bjca.crypto.params.RSAPrivateCrtKeyParameters;

/**
 * 密钥转换
 */
public class KeyUtil extends SuperUtil {

	public KeyUtil(String appName) {
		super(appName);
	}

	/**
	 * RSA私钥转为CRT参数
	 */
	public RSAPrivateCrtKeyParameters getPrivateKey(PrivateKey privateKey) {
		// Keys built without CRT values, such as one from only modulus and private exponent, throw
		// ClassCastException here.
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) privateKey;
		return new RSAPrivateCrtKeyParameters(key.getModulus(), key.getPublicExponent(),
				key.getPrivateExponent(), key.getPrimeP(), key.getPrimeQ(),
				key.getPrimeExponentP(), key.getPrimeExponentQ(), key.getCrtCoefficient());
	}
}
