/*
 * Holds one index's definition as strings: owner, table and index names, uniqueness, index type,
 * tablespace, and storage, logging and buffer pool settings. Each getter returns what the matching
 * setter stored. Numeric settings stay text and are never parsed, defaulted or checked here, so
 * unset ones are null.
 */
package com.m.madmin.core.dto.schema.object;

public class IndexInfo implements Cloneable{
	private String owner;
	private String tableName;
	private String indexName;
	/**
	 * uniqueness is kept exactly as given; nothing here turns it into a boolean.
	 */
	private String uniqueness;
	private String tablespaceName;
	/**
	 * The fields from iniTrans through pctFree are numeric settings kept as strings, e.g. "10"
	 * stays "10". A blank or null value is passed through as is.
	 */
	private String iniTrans;
	private String maxTrans;
	private String initialExtent;
	private String nextExtent;
	private String maxExtents;
	private String minExtents;
	private String pctIncrease;
	private String freelists;
	private String freelistGroups;
	private String pctFree;
	/**
	 * logging and bufferPool are stored as text, not mapped to flags or enums.
	 */
	private String logging;
	private String bufferPool;
	private String indexType;
	/**
	 * pctUsed works like the other settings; its setter and getter sit at the end of the class.
	 */
	private String pctUsed;

	public String getIndexType() {
		return indexType;
	}
	public String getOwner() {
		return owner;
	}
	public String getTableName() {
		return tableName;
	}
	public String getIndexName() {
		return indexName;
	}
	public String getUniqueness() {
		return uniqueness;
	}
	public String getTablespaceName() {
		return tablespaceName;
	}
	public String getIniTrans() {
		return iniTrans;
	}
	public String getMaxTrans() {
		return maxTrans;
	}
	public String getInitialExtent() {
		return initialExtent;
	}
	public String getNextExtent() {
		return nextExtent;
	}
	public String getMaxExtents() {
		return maxExtents;
	}
	public String getMinExtents() {
		return minExtents;
	}
	public String getPctIncrease() {
		return pctIncrease;
	}
	public String getFreelists() {
		return freelists;
	}
	public String getFreelistGroups() {
		return freelistGroups;
	}
	public String getPctFree() {
		return pctFree;
	}
	public String getLogging() {
		return logging;
	}
	public String getBufferPool() {
		return bufferPool;
	}
	public void setIndexType(String indexType) {
		this.indexType = indexType;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}
	public void setUniqueness(String uniqueness) {
		this.uniqueness = uniqueness;
	}
	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}
	public void setIniTrans(String iniTrans) {
		this.iniTrans = iniTrans;
	}
	public void setMaxTrans(String maxTrans) {
		this.maxTrans = maxTrans;
	}
	public void setInitialExtent(String initialExtent) {
		this.initialExtent = initialExtent;
	}
	public void setNextExtent(String nextExtent) {
		this.nextExtent = nextExtent;
	}
	public void setMaxExtents(String maxExtents) {
		this.maxExtents = maxExtents;
	}
	public void setMinExtents(String minExtents) {
		this.minExtents = minExtents;
	}
	public void setPctIncrease(String pctIncrease) {
		this.pctIncrease = pctIncrease;
	}
	public void setFreelists(String freelists) {
		this.freelists = freelists;
	}
	public void setFreelistGroups(String freelistGroups) {
		this.freelistGroups = freelistGroups;
	}
	public void setPctFree(String pctFree) {
		this.pctFree = pctFree;
	}
	public void setLogging(String logging) {
		this.logging = logging;
	}
	public void setBufferPool(String bufferPool) {
		this.bufferPool = bufferPool;
	}
	public void setPctUsed(String pctUsed) {
		this.pctUsed = pctUsed;
		
	}
	public String getPctUsed() {
		return pctUsed;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a field-by-field copy. All fields are Strings, so the copy and the
		// original share immutable values and can be changed separately through setters.
		return super.clone();
	}

}
