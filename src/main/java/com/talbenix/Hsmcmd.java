package com.talbenix;

import com.velberio.exception.ExeptionTrans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import xjyb.jarinjarloader.Loader;

/**
 * HSM接口
 * 
 * 专门用于传送加密机命令
 * 参数：
 * 1、transId: 事务流水号。
 * 2、inDataLen: 表示接下来的inData的长度。
 * 3、inData : 加密机指令。
 * 
 * 返回值
 * 加密机指令执行返回的结果。
 */
public class Hsmcmd {
	/**
	 * impl is assigned once, in the constructor, which runs only through Holder.
	 */
	private static Object impl;

	private Hsmcmd() {
		try {
			// This permanently sets the context class loader of the thread that first calls
			// getInstance. HsmcmdImpl is resolved by name through Loader's class loader, so
			// nothing here links to it at compile time.
			Thread.currentThread().setContextClassLoader(Loader.getClassLoader());
			Class<?> implClass = Class.forName("com.talbenix.HsmcmdImpl", false, Loader.getClassLoader());
			Method getInstanceMethod = implClass.getMethod("getInstance");
			impl = getInstanceMethod.invoke(null);
		} catch (Exception e) {
			// The constructor runs during Holder initialization. The first failure surfaces as
			// ExceptionInInitializerError, and later calls throw NoClassDefFoundError.
			throw new RuntimeException("初始化出错", e);
		}
	}

	private static class Holder {
		private static final Hsmcmd INSTANCE = new Hsmcmd();
	}

	/**
	 * 获取实例
	 * 
	 * @return Hsmcmd
	 * {@link com.talbenix.Hsmcmd Hsmcmd}
	 */
	public static final Hsmcmd getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 将加密机指令传送给加密机执行，返回执行结果。
	 * 参数：
	 * 1、transId: 事务流水号。
	 * 2、inDataLen: 表示接下来的inData的长度。
	 * 3、inData : 加密机指令。
	 * 
	 * 返回值
	 * 加密机指令执行返回的结果。
	 * 
	 * @param transId must not be null
	 * @param inDataLen must not be null
	 * @param inData must not be null
	 * @return 协议定义
	 */
	public String common(String transId, String inDataLen, String inData){
        try {
            // The method is resolved on every call. It must exist on the implementation with three
            // String parameters.
            Method method = impl.getClass().getMethod("common",String.class,String.class,String.class);
            return (String) method.invoke(impl,transId,inDataLen,inData);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
            throw new RuntimeException("调用出错",e);
        } catch (InvocationTargetException e) {
            // The implementation's own exception goes to the handler first. If the handler
            // returns, the exception is rethrown wrapped in a RuntimeException.
            ExeptionTrans.handler(e.getCause());
            throw new RuntimeException(e.getCause());
        }
	}

}
