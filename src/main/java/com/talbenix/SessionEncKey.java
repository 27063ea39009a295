/*
 * Forwards initSecureKey to SessionEncKeyImpl, which is loaded through a separate class loader and
 * called by reflection, so this class has no compile-time link to it.
 */
package com.talbenix;

import com.velberio.exception.ExeptionTrans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import xjyb.jarinjarloader.Loader;

public class SessionEncKey {

	private SessionEncKey() {
		try {
			Thread.currentThread().setContextClassLoader(Loader.getClassLoader());
			// Passing false defers the implementation class's static setup; the static getInstance
			// call below triggers it.
			Class<?> c = Class.forName("com.talbenix.SessionEncKeyImpl", false, Loader.getClassLoader());
			Method getInstanceMethod = c.getMethod("getInstance");
			sek = getInstanceMethod.invoke(null);
		} catch (Exception e) {
			throw new RuntimeException("初始化出错", e);
		}
	}

	private static final class Holder {
		private static final SessionEncKey instance = new SessionEncKey();
	}

	public static final SessionEncKey getInstance() {
		return Holder.instance;
	}

	/**
	 * Set by the constructor, which runs once when Holder is first used. A failed construction
	 * makes every later getInstance call fail.
	 */
	private static Object sek;

	/**
	 * 初始化安全报文密钥，业务流程入口处需要先调用方法来初始化安全报文密钥<br>
	 * 
	 * @param transId 商户交易流水号唯一
	 * @return String 初始化密钥结果JSON格式返回<br>
	 *         {"message":"success","status":"0","transId":"1"}
	 */
	public String initSecureKey(final String transId) {
		try {
			Method initSecureKey = sek.getClass().getMethod("initSecureKey", new Class[] {String.class});
			return (String) initSecureKey.invoke(sek, new Object[] {transId});
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			// The target's own exception goes to ExeptionTrans.handler first; if that call
			// returns, the cause is rethrown wrapped.
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
}
