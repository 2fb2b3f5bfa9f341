package com.m.madmin.core.dto.session;

/**
 * Unlike the security VOs, getters here return null for any field never set, and rowNo reads 0
 * until set.
 */
public class LockInfo extends SqlInfo {

	private int rowNo;
	private String osUser;
	private String program;
	/**
	 * serial and objectId are Strings, so any numeric sort needs parsing first. As text, "10"
	 * sorts before "9".
	 */
	private String serial;
	private String machine;

	private String lockType;
	private String holdMode;
	private String requestType;
	private String objectId;
	private String objectName;
	
	/**
	 * The wt-prefixed fields are a separate set from osUser, program and machine above. Setting
	 * one set never fills the other.
	 */
	private String wtUserName;
	private String wtOsUser;
	private String wtProgram;
	private String wtSid;
	private String wtMachine;
	private String wtInstId;
	private String state;

	/**
	 * @return the holdMode
	 */
	public String getHoldMode() {
		return holdMode;
	}
	/**
	 * @param holdMode the holdMode to set
	 */
	public void setHoldMode(String holdMode) {
		this.holdMode = holdMode;
	}
	/**
	 * @return the lockType
	 */
	public String getLockType() {
		return lockType;
	}
	/**
	 * @param lockType the lockType to set
	 */
	public void setLockType(String lockType) {
		this.lockType = lockType;
	}
	/**
	 * @return the objectName
	 */
	public String getObjectName() {
		return objectName;
	}
	/**
	 * @param objectName the objectName to set
	 */
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	/**
	 * @return the osUser
	 */
	public String getOsUser() {
		return osUser;
	}
	/**
	 * @param osUser the osUser to set
	 */
	public void setOsUser(String osUser) {
		this.osUser = osUser;
	}
	/**
	 * @return the program
	 */
	public String getProgram() {
		return program;
	}
	/**
	 * @param program the program to set
	 */
	public void setProgram(String program) {
		this.program = program;
	}
	/**
	 * @return the requestType
	 */
	public String getRequestType() {
		return requestType;
	}
	/**
	 * @param requestMode the requestType to set
	 */
	public void setRequestType(String requestMode) {
		// The parameter is named requestMode, so the bare assignment reaches the field. If it is
		// renamed to requestType without adding this., the parameter would be assigned to itself
		// and the field would stay unchanged.
		requestType = requestMode;
	}
	/**
	 * @return the serial
	 */
	public String getSerial() {
		return serial;
	}
	/**
	 * @param serial the serial to set
	 */
	public void setSerial(String serial) {
		this.serial = serial;
	}
	/**
	 * @return the machine
	 */
	public String getMachine() {
		return machine;
	}
	/**
	 * @param machine the machine to set
	 */
	public void setMachine(String machine) {
		this.machine = machine;
	}
	/**
	 * @return the wtMachine
	 */
	public String getWtMachine() {
		return wtMachine;
	}
	/**
	 * @param wtMachine the wtMachine to set
	 */
	public void setWtMachine(String wtMachine) {
		this.wtMachine = wtMachine;
	}
	/**
	 * @return the wtOsUser
	 */
	public String getWtOsUser() {
		return wtOsUser;
	}
	/**
	 * @param wtOsUser the wtOsUser to set
	 */
	public void setWtOsUser(String wtOsUser) {
		this.wtOsUser = wtOsUser;
	}
	/**
	 * @return the wtProgram
	 */
	public String getWtProgram() {
		return wtProgram;
	}
	/**
	 * @param wtProgram the wtProgram to set
	 */
	public void setWtProgram(String wtProgram) {
		this.wtProgram = wtProgram;
	}
	/**
	 * @return the wtInstId
	 */
	public String getWtInstId() {
		return wtInstId;
	}
	/**
	 * @param wtInstId the wtInstId to set
	 */
	public void setWtInstId(String wtInstId) {
		this.wtInstId = wtInstId;
	}
	/**
	 * @return the wtSid
	 */
	public String getWtSid() {
		return wtSid;
	}
	/**
	 * @param wtSid the wtSid to set
	 */
	public void setWtSid(String wtSid) {
		this.wtSid = wtSid;
	}
	/**
	 * @return the wtUserName
	 */
	public String getWtUserName() {
		return wtUserName;
	}
	/**
	 * @param wtUserName the wtUserName to set
	 */
	public void setWtUserName(String wtUserName) {
		this.wtUserName = wtUserName;
	}
	/**
	 * @return the objectId
	 */
	public String getObjectId() {
		return objectId;
	}
	/**
	 * @param objectId the objectId to set
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}
	public int getRowNo() {
		return rowNo;
	}
	public void setRowNo(int rowNo) {
		this.rowNo = rowNo;
	}
}
