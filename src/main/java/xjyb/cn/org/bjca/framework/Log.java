/*
 * Forwards debug, system and error messages, with an optional throwable, to LoggerUtil, tagging
 * each with the application name given at construction, or null from the no-argument constructor.
 */
package xjyb.cn.org.bjca.framework;

import xjyb.bjca.org.multi.util.LoggerUtil;

public class Log {
	/**
	 * Public and mutable, so reassigning it changes the name passed on every later log call.
	 */
	public String applicationName = null;

	public Log() {
	}

	public Log(String appName) {
		applicationName = appName;
	}

	public void debuglog(String info) {
		LoggerUtil.debuglog(applicationName, info);
		return;
	}

	public void debuglog(String info, Throwable ex) {
		LoggerUtil.debuglog(applicationName, info, ex);
	}

	public void systemlog(String info) {
		LoggerUtil.systemlog(applicationName, info);
	}

	public void errorlog(String info) {
		LoggerUtil.errorlog(applicationName, info);
	}

	public void errorlog(String info, Throwable ex) {
		LoggerUtil.errorlog(applicationName, info, ex);
	}
}
