package com.m.madmin.core.dto.session;

public class CursorInfo extends SqlInfo {

	private String sqlText;
	/**
	 * A primitive int, so it reads 0 until set and an unset value cannot be told apart from an
	 * explicit 0.
	 */
	private int commandType;
	
	/**
	 * @param sqlText the sqlText to set
	 */
	public void setSqlText(String sqlText) {
		this.sqlText = sqlText;
	}
	/**
	 * @return the sqlText
	 */
	public String getSqlText() {
		return sqlText;
	}
	/**
	 * @return the commandType
	 */
	public int getCommandType() {
		return commandType;
	}
	/**
	 * @param commandType the commandType to set
	 */
	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}
	
	
}
