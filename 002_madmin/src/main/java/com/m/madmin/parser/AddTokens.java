/*
 * Token type codes for comments and line breaks, set to 9000 and 9001.
 */
package com.m.madmin.parser;

public interface AddTokens {

	public static final int tk_Comment = 9000;
	public static final int tk_LineBreak = 9001;
}
