/*
 * Describes one parser problem, either a syntax error or a task, with its message, the offending
 * token, the expected tokens, and its start, end and line.
 */
package com.m.madmin.parser;

public interface IProblem {
	public static final int SYNTAX_ERROR = 1;

	public static final int TASK = 2;

	public String[] getExpectings();

	public String getMessage();

	public String getToken();

	public int getStart();

	public int getEnd();

	public int getLine();

	public int getType();
}
