/*
 * Holds the identifiers of one SQL in a session: sid, user name, SQL id, address, hash value and
 * instance id and name, all strings with plain accessors. WaitInfo extends it, so every wait
 * record carries these fields too.
 */
package com.m.madmin.core.dto.session;

public class SqlInfo {
	private String sid;
	private String userName;
	private String sqlId;
	/**
	 * The address and hash value are stored as given text, with no format check.
	 */
	private String address;
	private String hashValue;
	private String instId;
	private String instName;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSqlId() {
		return sqlId;
	}

	public void setSqlId(String sqlId) {
		this.sqlId = sqlId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHashValue() {
		return hashValue;
	}

	public void setHashValue(String hashValue) {
		this.hashValue = hashValue;
	}

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}
}
