/*
 * Creates log4j loggers named bjca.<kind>.<app> on first use and reuses them afterwards. Each gets
 * a pattern layout with the app name, and additivity is off, so output goes only to its own
 * appender. The log path and per-app debug flags are static state read by getLogger and debuglog.
 */
package xjyb.bjca.org.multi.util;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import xjyb.bjca.org.apache.log4j.ConsoleAppender;
import xjyb.bjca.org.apache.log4j.FileAppender;
import xjyb.bjca.org.apache.log4j.Level;
import xjyb.bjca.org.apache.log4j.Logger;
import xjyb.bjca.org.multi.util.log.MyPatternLayout;

/**
 * 按应用名分开的日志: 每个应用有 system / error / debug 三个 log4j 日志. 设了日志目录时写入
 * 目录下的 &lt;应用&gt;_system.log 等文件, 否则写到控制台. debug 日志在 setDebug(应用, "true") 后才记录.
 */
public class LoggerUtil {
	private static String logPath = null;
	private static final Map debugApps = new java.util.concurrent.ConcurrentHashMap();

	public static synchronized void setLogPath(String path) {
		logPath = path;
	}

	public static synchronized void setDebug(String appName, String debug) {
		// Any value other than "true", in any letter case, turns debug off for that app.
		debugApps.put(appName, Boolean.valueOf("true".equalsIgnoreCase(debug)));
	}

	private static synchronized Logger getLogger(String appName, String kind) {
		Logger logger = Logger.getLogger("bjca." + kind + "." + appName);
		// log4j returns the same Logger for a name, so appenders are attached only while none
		// exist; a log path set after a logger's first use leaves it writing where it already
		// does.
		if (!logger.getAllAppenders().hasMoreElements()) {
			MyPatternLayout layout = new MyPatternLayout("%d{yyyy-MM-dd HH:mm:ss} [" + appName + "] %-5p %m%n");
			logger.setAdditivity(false);
			logger.setLevel(Level.DEBUG);
			if (logPath != null) {
				try {
					new File(logPath).mkdirs();
					// Example: log path logs, app pay and kind error write to logs/pay_error.log.
					logger.addAppender(new FileAppender(layout, new File(logPath, appName + "_" + kind + ".log").getPath()));
					return logger;
				} catch (IOException e) {
					// falls back to the console
				}
			}
			logger.addAppender(new ConsoleAppender(layout, "error".equals(kind) ? ConsoleAppender.SYSTEM_ERR
					: ConsoleAppender.SYSTEM_OUT));
		}
		return logger;
	}

	public static void systemlog(String appName, String message) {
		getLogger(appName, "system").info(message);
	}

	public static void errorlog(String appName, String message) {
		getLogger(appName, "error").error(message);
	}

	public static void errorlog(String appName, String message, Throwable e) {
		getLogger(appName, "error").error(message, e);
	}

	public static void debuglog(String appName, String message) {
		// Debug output is filtered here rather than by level, since every logger is set to DEBUG;
		// an app never passed to setDebug maps to null and logs nothing.
		if (Boolean.TRUE.equals(debugApps.get(appName))) {
			getLogger(appName, "debug").debug(message);
		}
	}

	public static void debuglog(String appName, String message, Throwable e) {
		if (Boolean.TRUE.equals(debugApps.get(appName))) {
			getLogger(appName, "debug").debug(message, e);
		}
	}
}
