/*
 * Formats SQL source text using an indent span and a line delimiter, with an array of positions
 * passed along with the source.
 */
package com.m.madmin.parser;

public interface ISQLFormatter {
	public String format(String source, int indentSpan, int[] positions,
			String lineDelimiter);
}
