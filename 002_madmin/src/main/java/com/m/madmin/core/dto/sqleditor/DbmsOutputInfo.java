/*
 * Holds the outcome of running one SQL statement: the message, client and server times, an
 * optional result table and the statement's start/end offsets. setMessage turns newlines into
 * spaces and pulls a "line N, column M:" position out of the text. It adds startLineNumber and
 * startColumnNumber to that position, so the error is placed within the whole editor text. Call
 * the two start setters before setMessage, because the sums are taken at parse time.
 */
package com.m.madmin.core.dto.sqleditor;

import com.m.madmin.core.element.Table;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbmsOutputInfo {
	private String message;
	private String lineNumber;
	private String colNumber;
	private int startLineNumber;
	private int startColumnNumber;
	private int[] startEndOffset = new int[2];
	private double executeTime;
	private double serverExecuteTime;
	private Table  resultTable;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		// A null message is ignored, so the previous message and the line and column values stay
		// as they were.
		if (message == null)
			return;

		this.message = message.replaceAll("\n", " ");
		setErrorLineAndCol();
	}

	public double getExecuteTime() {
		return executeTime;
	}

	public void setExecuteTime(double executeTime) {
		this.executeTime = executeTime;
	}

	public double getServerExecuteTime() {
		return serverExecuteTime;
	}

	public void setServerExecuteTime(double serverExecuteTime) {
		this.serverExecuteTime = serverExecuteTime;
	}

	public String getColNumber() {
		return this.colNumber;
	}

	public String getLineNumber() {
		return this.lineNumber;
	}

	private void setErrorLineAndCol() {
		Pattern p = Pattern.compile("(?s)^.*(?:\\s+line\\s+(\\d+))(?:\\s*\\,\\s*column\\s+(\\d+):).*");
		Matcher m = p.matcher(this.message);
		int line = -1;
		int col = -1;
		if (m.matches()) {
			line = Integer.parseInt(m.group(1));
			String cols = m.group(2);
			col = cols == null ? -1 : Integer.parseInt(cols);
		}

		// When nothing matches, both values become null and any earlier position is overwritten.
		this.lineNumber = line == -1 ? null : String.valueOf(this.startLineNumber + line);
		this.colNumber = col == -1 ? null : String.valueOf(this.startColumnNumber + col);

	}

	public int[] getStartEndOffset() {
		return startEndOffset;
	}

	public void setStartEndOffset(int[] startEndOffset) {
		// Copies only the first two elements into this object's own array, so the argument needs
		// at least two entries.
		this.startEndOffset[0] = startEndOffset[0];
		this.startEndOffset[1] = startEndOffset[1];
	}

	public void setStartLineNumber(int startLineNumber) {
		this.startLineNumber = startLineNumber;
	}

	public void setStartColumnNumber(int startColumnNumber) {
		this.startColumnNumber = startColumnNumber;

	}

	public Table getResultTable() {
		return resultTable;
	}

	public void setResultTable(Table resultTable) {
		this.resultTable = resultTable;
	}
}
