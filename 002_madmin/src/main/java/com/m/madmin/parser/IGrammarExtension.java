/*
 * Describes one grammar extension: a named data type (1) or function (2) with an argument string
 * and an enabled flag that callers can switch.
 */
package com.m.madmin.parser;

public interface IGrammarExtension {
	public static final int TYPE_DATATYPE = 1;

	public static final int TYPE_FUNCTION = 2;

	public String getArguments();

	public String getName();

	public int getType();

	public boolean isEnabled();

	public void setEnabled(boolean enable);
}
