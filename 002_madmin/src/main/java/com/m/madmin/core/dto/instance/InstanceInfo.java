package com.m.madmin.core.dto.instance;

/**
 * Plain holder for instance statistics; it computes nothing, and nothing here checks ranges or
 * consistency between fields, such as free shared pool exceeding the total.
 */
public class InstanceInfo {
	/**
	 * Kept as text exactly as supplied; it is never parsed into a date here.
	 */
	private String sysdate;
	/**
	 * An int, so any fractional part of the ratio is lost before it reaches this object.
	 */
	private int bufferHitRatio;
	private long sharedPoolSizeFree;
	private long sharedPoolSizeTotal;
	private long redoLogSize;
	private long redoWrite;
	/**
	 * The leading capitals carry into the accessor names, so JavaBeans introspection exposes these
	 * as IOBlockLogical and IOBlockPhysical, not iOBlockLogical.
	 */
	private long IOBlockLogical;
	private long IOBlockPhysical;
	private long activeTransaction;
	/**
	 * Unlike activeTransaction this is an int, so it cannot hold counts above Integer.MAX_VALUE.
	 */
	private int totalTransaction;
	private long connSession;
	private long runningSessions;
	
	/**
	 * @return Returns the activeTransaction.
	 */
	public long getActiveTransaction() {
		return activeTransaction;
	}
	/**
	 * @param activeTransaction The activeTransaction to set.
	 */
	public void setActiveTransaction(long activeTransaction) {
		this.activeTransaction = activeTransaction;
	}
	/**
	 * @return Returns the bufferHitRatio.
	 */
	public int getBufferHitRatio() {
		return bufferHitRatio;
	}
	/**
	 * @param bufferHitRatio The bufferHitRatio to set.
	 */
	public void setBufferHitRatio(int bufferHitRatio) {
		this.bufferHitRatio = bufferHitRatio;
	}
	/**
	 * @return Returns the connSession.
	 */
	public long getConnSession() {
		return connSession;
	}
	/**
	 * @param connSession The connSession to set.
	 */
	public void setConnSession(long connSession) {
		this.connSession = connSession;
	}
	/**
	 * @return Returns the runningSessions.
	 */
	public long getRunningSessions() {
		return runningSessions;
	}
	/**
	 * @param runningSessions The runningSessions to set.
	 */
	public void setRunningSessions(long runningSessions) {
		this.runningSessions = runningSessions;
	}
	/**
	 * @return Returns the sysdate.
	 */
	public String getSysdate() {
		return sysdate;
	}
	/**
	 * @param sysdate The sysdate to set.
	 */
	public void setSysdate(String sysdate) {
		this.sysdate = sysdate;
	}
	/**
	 * @return Returns the blockLogical.
	 */
	public long getIOBlockLogical() {
		return IOBlockLogical;
	}
	/**
	 * @param blockLogical The blockLogical to set.
	 */
	public void setIOBlockLogical(long blockLogical) {
		IOBlockLogical = blockLogical;
	}
	/**
	 * @return Returns the blockPhysical.
	 */
	public long getIOBlockPhysical() {
		return IOBlockPhysical;
	}
	/**
	 * @param blockPhysical The blockPhysical to set.
	 */
	public void setIOBlockPhysical(long blockPhysical) {
		IOBlockPhysical = blockPhysical;
	}
	/**
	 * @return Returns the redoLogSize.
	 */
	public long getRedoLogSize() {
		return redoLogSize;
	}
	/**
	 * @param redoLogSize The redoLogSize to set.
	 */
	public void setRedoLogSize(long redoLogSize) {
		this.redoLogSize = redoLogSize;
	}
	/**
	 * @return Returns the redoWrite.
	 */
	public long getRedoWrite() {
		return redoWrite;
	}
	/**
	 * @param redoWrite The redoWrite to set.
	 */
	public void setRedoWrite(long redoWrite) {
		this.redoWrite = redoWrite;
	}
	/**
	 * @return Returns the sheredPoolSizeFree.
	 */
	public long getSharedPoolSizeFree() {
		return sharedPoolSizeFree;
	}
	/**
	 * @param sheredPoolSizeFree The sheredPoolSizeFree to set.
	 */
	public void setSharedPoolSizeFree(long sheredPoolSizeFree) {
		this.sharedPoolSizeFree = sheredPoolSizeFree;
	}
	/**
	 * @return Returns the sheredPoolSizeTotal.
	 */
	public long getSharedPoolSizeTotal() {
		return sharedPoolSizeTotal;
	}
	/**
	 * @param sheredPoolSizeTotal The sheredPoolSizeTotal to set.
	 */
	public void setSharedPoolSizeTotal(long sheredPoolSizeTotal) {
		this.sharedPoolSizeTotal = sheredPoolSizeTotal;
	}
	/**
	 * @return Returns the totalTransaction.
	 */
	public int getTotalTransaction() {
		return totalTransaction;
	}
	/**
	 * @param totalTransaction The totalTransaction to set.
	 */
	public void setTotalTransaction(int totalTransaction) {
		this.totalTransaction = totalTransaction;
	}
}
