/*
 * Turns GeneralizedTime bytes into local-time text: only the first 14 characters are parsed, as
 * UTC, so fractions and the zone suffix are ignored.
 */
package xjyb.org.bjca.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeFormatUtil {
	/**
	 * GeneralizedTime (yyyyMMddHHmmss[.fff]Z, UTC) 转为本地时间的 format 格式
	 */
	public static String convertTimeFormat(byte[] generalizedTime, String format) throws ParseException {
		SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Input shorter than 14 characters throws StringIndexOutOfBoundsException before any
		// parsing.
		return new SimpleDateFormat(format).format(utc.parse(new String(generalizedTime).substring(0, 14)));
	}
}
