package com.m.madmin.core.util;

/**
 * String helpers for values read from the data dictionary.
 */
public class StrUtil {

	/**
	 * Returns "" for null, otherwise str unchanged.
	 */
	public static String checkNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Parses str as an int; null or text that is not an int gives def.
	 */
	public static int Str2Int(String str, int def) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Removes every double quote, so "\"SCOTT\"" gives "SCOTT".
	 */
	public static String removeQuote(String str) {
		return str.replace("\"", "");
	}
}
