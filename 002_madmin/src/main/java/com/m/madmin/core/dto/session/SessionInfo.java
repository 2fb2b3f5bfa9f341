package com.m.madmin.core.dto.session;

/**
 * Every getter returns the field exactly as stored, so a field never set comes back null. rowNo
 * reads 0 instead.
 */
public class SessionInfo extends SqlInfo {
	
	private int rowNo;
	private String type;
	/**
	 * serial1 and serial2 are independent fields with their own setters, and nothing here combines
	 * or compares them.
	 */
	private String serial1;
	private String serial2;
	private String status;
	private String txStatus;
	private String clientUser;
	private String server;
	private String machine;
	private String module;
	private String clientInfo;
	private String terminal;
	private String program;
	private String osProgram;
	/**
	 * logonTime and lastCall are Strings that nothing here parses, so their format is whatever the
	 * setter was given.
	 */
	private String logonTime;
	private String lockWait;
	/**
	 * The five I/O counters are Strings, so sorting compares text: "10" before "9", "1000" before
	 * "200". Summing or ranking needs a numeric parse, and Long.parseLong throws on null or
	 * non-numeric text.
	 */
	private String physicalReads;
	private String blockGets;
	private String consistentGets;
	private String blockChanges;
	private String consistentChanges;
	/**
	 * process, spid, pid, audsid and tid are Strings, so leading zeros or non-digit characters
	 * pass through unchanged.
	 */
	private String process;
	private String spid;
	private String pid;
	private String audsid;
	private String action;
	private String lastCall;
	private String tid;
	private String ipAddress;
	private String sqlTrace;


	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * @param sl the audsid to set
	 */
	public void setAudsid(String sl) {
		// Setters in this class take their value as sl and store it with no trimming or null
		// check.
		this.audsid = sl;
	}
	/**
	 * @param sl the blockChanges to set
	 */
	public void setBlockChanges(String sl) {
		this.blockChanges = sl;
	}
	/**
	 * @param sl the blockGets to set
	 */
	public void setBlockGets(String sl) {
		this.blockGets = sl;
	}
	/**
	 * @param sl the clientInfo to set
	 */
	public void setClientInfo(String sl) {
		this.clientInfo = sl;
	}
	/**
	 * @param sl the consistentChanges to set
	 */
	public void setConsistentChanges(String sl) {
		this.consistentChanges = sl;
	}
	/**
	 * @param sl the consistentGets to set
	 */
	public void setConsistentGets(String sl) {
		this.consistentGets = sl;
	}
	/**
	 * @param sl the lastCall to set
	 */
	public void setLastCall(String sl) {
		this.lastCall = sl;
	}
	/**
	 * @param sl the lockWait to set
	 */
	public void setLockWait(String sl) {
		this.lockWait = sl;
	}
	/**
	 * @param sl the logonTime to set
	 */
	public void setLogonTime(String sl) {
		this.logonTime = sl;
	}
	/**
	 * @param sl the osProgram to set
	 */
	public void setOsProgram(String sl) {
		this.osProgram = sl;
	}
	/**
	 * @param sl the physicalReads to set
	 */
	public void setPhysicalReads(String sl) {
		this.physicalReads = sl;
	}
	/**
	 * @param sl the pID to set
	 */
	public void setPid(String sl) {
		this.pid = sl;
	}
	/**
	 * @param sl the process to set
	 */
	public void setProcess(String sl) {
		this.process = sl;
	}
	/**
	 * @param sl the program to set
	 */
	public void setProgram(String sl) {
		this.program = sl;
	}
	/**
	 * @param sl the sPID to set
	 */
	public void setSpid(String sl) {
		this.spid = sl;
	}
	/**
	 * @param sl the terminal to set
	 */
	public void setTerminal(String sl) {
		this.terminal = sl;
	}
	/**
	 * @param sl the tID to set
	 */
	public void setTid(String sl) {
		this.tid = sl;
	}
	/**
	 * @param sl the type to set
	 */
	public void setType(String sl) {
		this.type = sl;
	}
	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}
	/**
	 * @return the audsid
	 */
	public String getAudsid() {
		return audsid;
	}
	/**
	 * @return the blockChanges
	 */
	public String getBlockChanges() {
		return blockChanges;
	}
	/**
	 * @return the blockGets
	 */
	public String getBlockGets() {
		return blockGets;
	}
	/**
	 * @return the clientInfo
	 */
	public String getClientInfo() {
		return clientInfo;
	}
	/**
	 * @return the consistentChanges
	 */
	public String getConsistentChanges() {
		return consistentChanges;
	}
	/**
	 * @return the consistentGets
	 */
	public String getConsistentGets() {
		return consistentGets;
	}
	/**
	 * @return the lastCall
	 */
	public String getLastCall() {
		return lastCall;
	}
	/**
	 * @return the lockWait
	 */
	public String getLockWait() {
		return lockWait;
	}
	/**
	 * @return the logonTime
	 */
	public String getLogonTime() {
		return logonTime;
	}
	/**
	 * @return the osProgram
	 */
	public String getOsProgram() {
		return osProgram;
	}
	/**
	 * @return the physicalReads
	 */
	public String getPhysicalReads() {
		return physicalReads;
	}
	/**
	 * @return the pID
	 */
	public String getPid() {
		return pid;
	}
	/**
	 * @return the process
	 */
	public String getProcess() {
		return process;
	}
	/**
	 * @return the program
	 */
	public String getProgram() {
		return program;
	}
	/**
	 * @return the sPID
	 */
	public String getSpid() {
		return spid;
	}
	/**
	 * @return the terminal
	 */
	public String getTerminal() {
		return terminal;
	}
	/**
	 * @return the tID
	 */
	public String getTid() {
		return tid;
	}

	/**
	 * @param sl the serial1 to set
	 */
	public void setSerial1(String sl) {
		this.serial1 = sl;
	}
	/**
	 * @param sl the serial2 to set
	 */
	public void setSerial2(String sl) {
		this.serial2 = sl;
	}

	/**
	 * @param sl the status to set
	 */
	public void setStatus(String sl) {
		this.status = sl;
	}
	/**
	 * @param sl the tXStatus to set
	 */
	public void setTxStatus(String sl) {
		this.txStatus = sl;
	}
	/**
	 * @param sl the clientUser to set
	 */
	public void setClientUser(String sl) {
		this.clientUser = sl;
	}
	/**
	 * @param sl the server to set
	 */
	public void setServer(String sl) {
		this.server = sl;
	}
	/**
	 * @param sl the machine to set
	 */
	public void setMachine(String sl) {
		this.machine = sl;
	}
	/**
	 * @param sl the module to set
	 */
	public void setModule(String sl) {
		this.module = sl;
	}
	

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * @return the serial1
	 */
	public String getSerial1() {
		return serial1;
	}
	/**
	 * @return the serial2
	 */
	public String getSerial2() {
		return serial2;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @return the tXStatus
	 */
	public String getTxStatus() {
		return txStatus;
	}
	/**
	 * @return the clientUser
	 */
	public String getClientUser() {
		return clientUser;
	}
	/**
	 * @return the server
	 */
	public String getServer() {
		return server;
	}
	/**
	 * @return the machine
	 */
	public String getMachine() {
		return machine;
	}
	/**
	 * @return the module
	 */
	public String getModule() {
		return module;
	}
	/**
	 * @param string the ipAddress to set
	 */
	public void setIpAddress(String string) {
		// The parameter is named string, so the bare assignment reaches the field. If it is
		// renamed to ipAddress without adding this., the parameter would be assigned to itself and
		// the field would stay unchanged.
		ipAddress = string;
	}
	/**
	 * @return the ipAddress
	 */
	public String getIpAddress() {
		return ipAddress;
	}
	/**
	 * @return the sqlTrace
	 */
	public String getSqlTrace() {
		return sqlTrace;
	}
	/**
	 * @param string the sqlTrace to set
	 */
	public void setSqlTrace(String string) {
		// The same rule as setIpAddress applies: renaming the parameter to sqlTrace needs a this.
		// qualifier, or the field is never set.
		sqlTrace = string;
	}
	public int getRowNo() {
		return rowNo;
	}
	public void setRowNo(int rowNo) {
		this.rowNo = rowNo;
	}
}
