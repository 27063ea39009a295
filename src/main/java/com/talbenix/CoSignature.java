/*
 * Loads CoSignatureImpl through the class loader from Loader and forwards serviceApi to it by
 * reflection, so callers never link to that class directly. The loaded instance is kept in a
 * static field that the constructor sets when Holder first initialises.
 */
package com.talbenix;

import com.velberio.exception.ExeptionTrans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import xjyb.jarinjarloader.Loader;

/**
 * 协同签名接口类
 */
public class CoSignature {
	private static Object impl;

	private CoSignature() {
		try {
			// Changes the context class loader only of the thread that first triggers Holder
			// initialisation.
			Thread.currentThread().setContextClassLoader(Loader.getClassLoader());
			Class<?> implClass = Class.forName("com.talbenix.CoSignatureImpl",false,Loader.getClassLoader());
			Method getInstanceMethod = implClass.getMethod("getInstance");
			impl = getInstanceMethod.invoke(null);
		} catch (Exception e) {
			// This is thrown during Holder's class initialisation, so the first getInstance call
			// fails with ExceptionInInitializerError and later calls fail with
			// NoClassDefFoundError.
			throw new RuntimeException("初始化出错",e);
		} 
	}
	
	private static class Holder {
		private static final CoSignature INSTANCE = new CoSignature();
	}
	
	/**
	 * 获取实例
	 * 
	 * @return CoSignature
	 * {@link com.talbenix.CoSignature CoSignature}
	 */
	public static final CoSignature getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 开放平台交互接口
	 * 
	 * @param transId 必填
	 * @param request 必填
	 * @return 协议定义
	 */
	public String serviceApi(String transId, String request){
        try {
            Method method = impl.getClass().getMethod("serviceApi",String.class,String.class);
            return (String) method.invoke(impl,transId,request);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
            throw new RuntimeException("调用出错",e);
        } catch (InvocationTargetException e) {
            // ExeptionTrans.handler receives the implementation's own exception; if the handler
            // returns, that cause is rethrown inside a RuntimeException.
            ExeptionTrans.handler(e.getCause());
            throw new RuntimeException(e.getCause());
        }
	}
}
