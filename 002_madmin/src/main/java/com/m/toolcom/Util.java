package com.m.toolcom;

/**
 * Text helpers for the DDL classes and the managers that write DDL by hand.
 */
public class Util {

	/**
	 * Returns the text, or "" for null.
	 */
	public static String checkNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Doubles every single quote so the text fits inside a '...' literal: it's becomes it''s.
	 */
	public static String duplicateSingleQuote(String s) {
		return s.replace("'", "''");
	}

	/**
	 * Returns the name as a quoted identifier: SCOTT becomes "SCOTT". A name that already starts
	 * and ends with a double quote, as some dictionary queries return it, is kept as it is.
	 */
	public static String quote(String name) {
		if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
			return name;
		}
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
