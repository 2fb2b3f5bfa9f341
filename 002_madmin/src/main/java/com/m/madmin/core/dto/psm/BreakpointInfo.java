/*
 * Holds one breakpoint: psmName, owner, an int lineNum and a status string, all set only through
 * the setters and null or 0 until then.
 */
package com.m.madmin.core.dto.psm;

public class BreakpointInfo {
	private String psmName;
	private String owner;
	private int lineNum;
	private String status;

	public String getPsmName() {
		return psmName;
	}

	public void setPsmName(String psmName) {
		this.psmName = psmName;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public int getLineNum() {
		return lineNum;
	}

	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
