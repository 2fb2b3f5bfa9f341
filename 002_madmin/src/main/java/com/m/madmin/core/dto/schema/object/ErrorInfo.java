/*
 * Holds one error: its text plus a line and a column, which are kept as strings, so any arithmetic
 * on them needs a parse first.
 */
package com.m.madmin.core.dto.schema.object;

public class ErrorInfo {
	private String text;
	private String line;
	private String column;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}
}
