/*
 * Routes each logging event to a socket appender or a local file appender, and passes close and
 * activateOptions through to both. With remote logging on, events go to the network while it
 * reports ready and to the file otherwise; with it off, all go to the file.
 */
package xjyb.bjca.org.multi.util.log;

import xjyb.bjca.org.apache.log4j.AppenderSkeleton;
import xjyb.bjca.org.apache.log4j.FileAppender;
import xjyb.bjca.org.apache.log4j.spi.LoggingEvent;

final class NetAndLocaleAppender extends AppenderSkeleton {
	public NetAndLocaleAppender(MySocketAppender netappender,
			FileAppender localappender) {
		localeappender = localappender;
		this.netappender = netappender;

	}

	private boolean usedremotelog = true;
	private FileAppender localeappender = null;
	private MySocketAppender netappender = null;

	public void setUsedRemoteLog(boolean fg) {
		usedremotelog = fg;
	}

	protected void append(LoggingEvent event) {
		if (usedremotelog) {
			if (netappender.getnetready())
				netappender.append(event);
			// Readiness is read again rather than using an else, so if it turns false during the
			// network append the event is also written locally.
			if (!netappender.getnetready())
				localeappender.append(event);
		} else {
			localeappender.append(event);
		}
	}

	public boolean requiresLayout() {
		throw new UnsupportedOperationException(
				"Method requiresLayout() not yet implemented.");
	}

	public void close() {
		localeappender.close();
		netappender.close();
	}
	public void activateOptions() {
		System.out.println("b1 hee");
		localeappender.activateOptions();
		netappender.activateOptions();
	}
}
