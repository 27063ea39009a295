/*
 * Log subclass adding no behaviour; its constructors only pass the optional application name
 * through to Log.
 */
package xjyb.cn.org.bjca.framework;

public class SuperUtil extends Log {
	public SuperUtil() {
		super();
	}

	public SuperUtil(String appName) {
		super(appName);
	}
}
