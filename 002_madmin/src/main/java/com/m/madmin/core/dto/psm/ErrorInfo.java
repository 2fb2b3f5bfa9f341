/*
 * Carries one error entry: a message together with its line and column position.
 */
package com.m.madmin.core.dto.psm;

public class ErrorInfo {
	String message;
	/**
	 * Line and column are kept as strings, so callers parse them before doing arithmetic.
	 */
	String lineNumber;
	String colNumber;
	
	public void setMessage(String message) {
		this.message = message;
	}
	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}
	public void setColNumber(String colNumber) {
		this.colNumber = colNumber;
	}
	public String getMessage() {
		return message;
	}
	
	public String getLineNumber() {
		return lineNumber;
	}
	
	public String getColNumber() {
		return colNumber;
	}
}
