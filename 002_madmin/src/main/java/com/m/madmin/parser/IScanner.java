/*
 * Scans SQL source into tokens: init takes the source, getNext advances, and the current token
 * text and scan position can be read.
 */
package com.m.madmin.parser;

public interface IScanner {
	public void init(String source);

	public int getNext();

	public String getCurrentTokenSource();

	public int getScanPosition();

	public String[] getKeywords();
}
