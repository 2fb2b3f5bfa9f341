/*
 * Creates the scanner, parsers (with or without a problem requestor and case sensitivity) and
 * formatter for one SQL dialect.
 */
package com.m.madmin.parser;

public interface ISQLParserFactory {
	public IScanner newScanner();

	public ISQLParser newParser(IProblemRequestor requestor, boolean caseSensitive);

	public ISQLParser newParser();

	public ISQLFormatter newFormatter();
}
