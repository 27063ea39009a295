/*
 * Tests for null, empty or whitespace-only text, where trim strips only chars up to U+0020.
 */
package com.landalin.xbrl.xbrljson.util;

public class StringUtil {

	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}
}
