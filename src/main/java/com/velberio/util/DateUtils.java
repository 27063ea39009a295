/*
 * Formats the current time at a fixed +08:00 offset as "yyyy-MM-dd HH:mm:ss.SSS", whatever the
 * JVM's default zone; main prints it once.
 */
package com.velberio.util;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class DateUtils {
	private static final DateTimeFormatter ZH_CN_DATE_TIME=DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
	public static final ZoneOffset CN_ZONE_OFFSET=ZoneOffset.of("+08:00");
	public static final String getNow(){
		return ZH_CN_DATE_TIME.format(LocalDateTime.now(CN_ZONE_OFFSET));
	}

	public static void main(String[] args) {
		System.out.println(getNow());
	}
}
