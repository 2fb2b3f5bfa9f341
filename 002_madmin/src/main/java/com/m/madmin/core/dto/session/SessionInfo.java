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
	 * @param audsid the audsid to set
	 */
	public void setAudsid(String audsid) {
		this.audsid = audsid;
	}
	/**
	 * @param blockChanges the blockChanges to set
	 */
	public void setBlockChanges(String blockChanges) {
		this.blockChanges = blockChanges;
	}
	/**
	 * @param blockGets the blockGets to set
	 */
	public void setBlockGets(String blockGets) {
		this.blockGets = blockGets;
	}
	/**
	 * @param clientInfo the clientInfo to set
	 */
	public void setClientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
	}
	/**
	 * @param consistentChanges the consistentChanges to set
	 */
	public void setConsistentChanges(String consistentChanges) {
		this.consistentChanges = consistentChanges;
	}
	/**
	 * @param consistentGets the consistentGets to set
	 */
	public void setConsistentGets(String consistentGets) {
		this.consistentGets = consistentGets;
	}
	/**
	 * @param lastCall the lastCall to set
	 */
	public void setLastCall(String lastCall) {
		this.lastCall = lastCall;
	}
	/**
	 * @param lockWait the lockWait to set
	 */
	public void setLockWait(String lockWait) {
		this.lockWait = lockWait;
	}
	/**
	 * @param logonTime the logonTime to set
	 */
	public void setLogonTime(String logonTime) {
		this.logonTime = logonTime;
	}
	/**
	 * @param osProgram the osProgram to set
	 */
	public void setOsProgram(String osProgram) {
		this.osProgram = osProgram;
	}
	/**
	 * @param physicalReads the physicalReads to set
	 */
	public void setPhysicalReads(String physicalReads) {
		this.physicalReads = physicalReads;
	}
	/**
	 * @param pid the pID to set
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}
	/**
	 * @param process the process to set
	 */
	public void setProcess(String process) {
		this.process = process;
	}
	/**
	 * @param program the program to set
	 */
	public void setProgram(String program) {
		this.program = program;
	}
	/**
	 * @param spid the sPID to set
	 */
	public void setSpid(String spid) {
		this.spid = spid;
	}
	/**
	 * @param terminal the terminal to set
	 */
	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
	/**
	 * @param tid the tID to set
	 */
	public void setTid(String tid) {
		this.tid = tid;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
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
	 * @param serial1 the serial1 to set
	 */
	public void setSerial1(String serial1) {
		this.serial1 = serial1;
	}
	/**
	 * @param serial2 the serial2 to set
	 */
	public void setSerial2(String serial2) {
		this.serial2 = serial2;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @param txStatus the tXStatus to set
	 */
	public void setTxStatus(String txStatus) {
		this.txStatus = txStatus;
	}
	/**
	 * @param clientUser the clientUser to set
	 */
	public void setClientUser(String clientUser) {
		this.clientUser = clientUser;
	}
	/**
	 * @param server the server to set
	 */
	public void setServer(String server) {
		this.server = server;
	}
	/**
	 * @param machine the machine to set
	 */
	public void setMachine(String machine) {
		this.machine = machine;
	}
	/**
	 * @param module the module to set
	 */
	public void setModule(String module) {
		this.module = module;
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
