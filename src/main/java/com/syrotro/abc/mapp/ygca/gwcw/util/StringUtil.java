/*
 * Tests for null, empty or whitespace-only text; whitespace here means the chars up to U+0020 that
 * trim removes.
 */
package com.syrotro.abc.mapp.ygca.gwcw.util;

public class StringUtil {
	/**
	 * null、空串或只含空白
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}
}
