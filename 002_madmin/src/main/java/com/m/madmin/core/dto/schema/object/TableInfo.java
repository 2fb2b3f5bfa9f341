package com.m.madmin.core.dto.schema.object;

import com.m.madmin.core.dto.schema.ObjectInfo;

/**
 * Table storage settings on top of ObjectInfo. Every numeric setting here is a String, unlike the
 * int fields of IndexPartitionInfo, so an absent value stays null instead of turning into 0.
 */
public class TableInfo extends ObjectInfo implements Cloneable{


	private String tablespace;
	/**
	 * The percentage and transaction settings are neither parsed nor range-checked; the getter
	 * returns exactly the text that was passed in.
	 */
	private String pctFree;
	private String pctUsed;
	private String iniTrans;
	private String maxTrans;
	private String initExtent;
	private String nextExtent;
	private String pctIncrease;
	private String minExtents;
	private String maxExtents;
	private String logging;
	private String property;
	private String freelists;
	private String freelistGroups;
	private String bufferPool;
	private String comment;
	/**
	 * partitioned is plain text. Nothing in this class links it to any partition object, so the
	 * caller has to read and interpret its value.
	 */
	private String partitioned;
	private String dop;

	/**
	 * @return the partitioned
	 */
	public String getPartitioned() {
		return partitioned;
	}

	/**
	 * @param partitioned the partitioned to set
	 */
	public void setPartitioned(String partitioned) {
		this.partitioned = partitioned;
	}

	/**
	 * @param tablespace the tablespace to set
	 */
	public void setTablespace(String tablespace) {
		this.tablespace = tablespace;
	}

	/**
	 * @param pctFree the pctFree to set
	 */
	public void setPctFree(String pctFree) {
		this.pctFree = pctFree;
	}

	/**
	 * @param pctUsed the pctUsed to set
	 */
	public void setPctUsed(String pctUsed) {
		this.pctUsed = pctUsed;
	}

	/**
	 * @param iniTrans the iniTrans to set
	 */
	public void setIniTrans(String iniTrans) {
		this.iniTrans = iniTrans;
	}

	/**
	 * @param maxTrans the maxTrans to set
	 */
	public void setMaxTrans(String maxTrans) {
		this.maxTrans = maxTrans;
	}

	/**
	 * @param initExtent the initExtent to set
	 */
	public void setInitExtent(String initExtent) {
		this.initExtent = initExtent;
	}

	/**
	 * @param nextExtent the nextExtent to set
	 */
	public void setNextExtent(String nextExtent) {
		this.nextExtent = nextExtent;
	}

	/**
	 * @param pctIncrease the pctIncrease to set
	 */
	public void setPctIncrease(String pctIncrease) {
		this.pctIncrease = pctIncrease;
	}

	/**
	 * @param minExtents the minExtents to set
	 */
	public void setMinExtents(String minExtents) {
		this.minExtents = minExtents;
	}

	/**
	 * @param maxExtents the maxExtents to set
	 */
	public void setMaxExtents(String maxExtents) {
		this.maxExtents = maxExtents;
	}

	/**
	 * @param logging the logging to set
	 */
	public void setLogging(String logging) {
		this.logging = logging;
	}

	/**
	 * @param property the property to set
	 */
	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @param freelists the freelists to set
	 */
	public void setFreelists(String freelists) {
		this.freelists = freelists;
	}

	/**
	 * @param freelistGroups the freelistGroups to set
	 */
	public void setFreelistGroups(String freelistGroups) {
		this.freelistGroups = freelistGroups;
	}

	/**
	 * @param bufferPool the bufferPool to set
	 */
	public void setBufferPool(String bufferPool) {
		this.bufferPool = bufferPool;
	}

	/**
	 * @param dop the dop to set
	 */
	public void setDop(String dop) {
		this.dop = dop;
	}

	/**
	 * @return the tablespace
	 */
	public String getTablespace() {
		return tablespace;
	}

	/**
	 * @return the pctFree
	 */
	public String getPctFree() {
		return pctFree;
	}

	/**
	 * @return the pctUsed
	 */
	public String getPctUsed() {
		return pctUsed;
	}

	/**
	 * @return the iniTrans
	 */
	public String getIniTrans() {
		return iniTrans;
	}

	/**
	 * @return the maxTrans
	 */
	public String getMaxTrans() {
		return maxTrans;
	}

	/**
	 * @return the initExtent
	 */
	public String getInitExtent() {
		return initExtent;
	}

	/**
	 * @return the nextExtent
	 */
	public String getNextExtent() {
		return nextExtent;
	}

	/**
	 * @return the pctIncrease
	 */
	public String getPctIncrease() {
		return pctIncrease;
	}

	/**
	 * @return the minExtents
	 */
	public String getMinExtents() {
		return minExtents;
	}

	/**
	 * @return the maxExtents
	 */
	public String getMaxExtents() {
		return maxExtents;
	}

	/**
	 * @return the logging
	 */
	public String getLogging() {
		return logging;
	}

	/**
	 * @return the property
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * @return the freelists
	 */
	public String getFreelists() {
		return freelists;
	}

	/**
	 * @return the freelistGroups
	 */
	public String getFreelistGroups() {
		return freelistGroups;
	}

	/**
	 * @return the bufferPool
	 */
	public String getBufferPool() {
		return bufferPool;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @return the dop
	 */
	public String getDop() {
		return dop;
	}

	/**
	 * Declared to return Object, so callers must cast the result back to TableInfo.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone runs ObjectInfo's clone if that class declares one, otherwise Object's
		// field-by-field copy, which is shallow. The String fields declared here are immutable, so
		// changing them on the copy leaves the original alone.
		return super.clone();
	}

}//end class
