package com.m.madmin.core.dto.psm;

import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;

import java.util.List;

/**
 * Carries debugger state for one PSM; it does no checking, so every int field starts at 0 and
 * every other field at null until set.
 */
public class PSMDebugInfo {

	private String debugId;
	/**
	 * breakpoint is text while breakpointNum is a line number; they are set independently and
	 * nothing keeps them in step.
	 */
	private String breakpoint;
	private String value;
	private String varName;
	private String backTrace;
	/**
	 * breakFlag, toggle and terminated are plain int codes with no named values here, so callers
	 * must agree on what each number means.
	 */
	private int breakFlag;
	private int toggle;
	private String psmCode;
	private String status;
	private String psmType;
	private String psmName;
	private String owner;
	private int totalLineNum; // Total line number of the PSM.
	/**
	 * lineNum is never checked against totalLineNum, so a line past the end is stored as given.
	 */
	private int lineNum;
	private int terminated;
	private int breakpointCount; // Breakpoint count
	private int breakpointNum; //Line number of breakpoint
	private int stackdepth;
	/**
	 * All three lists stay null until set, so readers must handle null as well as empty.
	 */
	private List<BreakpointInfo> breakpointInfos;
	private List<PSMVariableInfo> variableInfos;
	private List<DbmsOutputInfo> dbmsOutputInfos;
	private boolean flag;
	
	public int getBreakpointCount() {
		return breakpointCount;
	}
	public void setBreakpointCount(int breakpointCount) {
		this.breakpointCount = breakpointCount;
	}
	public int getToggle() {
		return toggle;
	}
	public void setToggle(int toggle) {
		this.toggle = toggle;
	}
	public String getBackTrace() {
		return backTrace;
	}
	public void setBackTrace(String backTrace) {
		this.backTrace = backTrace;
	}
	public String getVarName() {
		return varName;
	}
	public void setVarName(String varName) {
		this.varName = varName;
	}
	public int getBreakpointNum() {
		return breakpointNum;
	}
	public void setBreakpointNum(int breakpointNum) {
		this.breakpointNum = breakpointNum;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public int getBreakFlag() {
		return breakFlag;
	}
	public void setBreakFlag(int breakFlag) {
		this.breakFlag = breakFlag;
	}
	public String getBreakpoint() {
		return breakpoint;
	}
	public void setBreakpoint(String breakpoint) {
		this.breakpoint = breakpoint;
	}
	/**
	 * @return Returns the psmName.
	 */
	public String getPsmName() {
		return psmName;
	}
	/**
	 * @param psmName The psmName to set.
	 */
	public void setPsmName(String psmName) {
		this.psmName = psmName;
	}
	/**
	 * @return Returns the owner.
	 */
	public String getOwner() {
		return owner;
	}
	/**
	 * @param owner The owner to set.
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}
	/**
	 * @return Returns the debugId.
	 */
	public String getDebugId() {
		return debugId;
	}
	/**
	 * @param debugId The debugId to set.
	 */
	public void setDebugId(String debugId) {
		this.debugId = debugId;
	}
	/**
	 * @return Returns the psmCode.
	 */
	public String getPsmCode() {
		return psmCode;
	}
	/**
	 * @param psmCode The psmCode to set.
	 */
	public void setPsmCode(String psmCode) {
		this.psmCode = psmCode;
	}
	/**
	 * @return Returns the psmType.
	 */
	public String getPsmType() {
		return psmType;
	}
	/**
	 * @param psmType The psmType to set.
	 */
	public void setPsmType(String psmType) {
		this.psmType = psmType;
	}
	/**
	 * @return Returns the lineNum.
	 */
	public int getLineNum() {
		return lineNum;
	}
	/**
	 * @param lineNum The lineNum to set.
	 */
	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}
	
	public int getTerminated() {
		return terminated;
	}
	public void setTerminated(int terminated) {
		this.terminated = terminated;
	}
	/**
	 * @return Returns the stackdepth.
	 */
	public int getStackdepth() {
		return stackdepth;
	}
	/**
	 * @param stackdepth The stackdepth to set.
	 */
	public void setStackdepth(int stackdepth) {
		this.stackdepth = stackdepth;
	}
	/**
	 * @return Returns the status.
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status The status to set.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return Returns the breakpointInfos.
	 */
	public List<BreakpointInfo> getBreakpointInfos() {
		return breakpointInfos;
	}
	/**
	 * @param breakpointInfos The breakpointInfos to set.
	 */
	public void setBreakpointInfos(List<BreakpointInfo> breakpointInfos) {
		// Stores the caller's list itself, so later changes through either reference are seen by
		// both.
		this.breakpointInfos = breakpointInfos;
	}
	/**
	 * @return Returns the variableInfos.
	 */
	public List<PSMVariableInfo> getVariableInfos() {
		return variableInfos;
	}
	/**
	 * @param variableInfos The variableInfos to set.
	 */
	public void setVariableInfos(List<PSMVariableInfo> variableInfos) {
		// Like the other list setters, this keeps the given reference rather than a copy.
		this.variableInfos = variableInfos;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	/**
	 * @return Returns the dbmsOutputInfos.
	 */
	public List<DbmsOutputInfo> getDbmsOutputInfos() {
		return dbmsOutputInfos;
	}
	/**
	 * @param dbmsOutputInfos The dbmsOutputInfos to set.
	 */
	public void setDbmsOutputInfos(List<DbmsOutputInfo> dbmsOutputInfos) {
		this.dbmsOutputInfos = dbmsOutputInfos;
	}
	public int getTotalLineNum() {
		return totalLineNum;
	}
	public void setTotalLineNum(int totalLineNum) {
		this.totalLineNum = totalLineNum;
	}

}
