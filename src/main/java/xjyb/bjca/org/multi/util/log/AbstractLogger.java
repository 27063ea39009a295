/*
 * Base type for loggers: subclasses write each message through Log, using the protected Logger.
 */
package xjyb.bjca.org.multi.util.log;

import xjyb.bjca.org.apache.log4j.Logger;

public abstract class AbstractLogger {
	protected Logger logger = null;
	
	/**
	 * @param message：记录Log日志记录信息内容
	 */
	public abstract void Log(String message);
}
