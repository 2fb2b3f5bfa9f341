package com.m.madmin.core.dto.schema.object;

import com.m.madmin.core.dto.schema.ObjectInfo;

/**
 * Index partition attributes held as flat fields. Setters store whatever they get, with no range
 * or null checks, and no field depends on another, so the fields can be filled in any order.
 */
public class IndexPartitionInfo extends ObjectInfo{
    private String idxOwner;
    private String idxName;
    private String composite;
    private String partitionName;
    /**
     * Every int field starts at 0 and every String field at null until its setter runs, so a 0
     * read back cannot be told apart from a value that was never filled in.
     */
    private int subPartitionCnt;
    /**
     * highValue and highValueLength are plain ints like the counters below; nothing here ties the
     * length to the value or checks that they agree.
     */
    private int highValue;
    private int highValueLength;
    private int partitionPosition;
    private String status;
    private String tablespaceName;
    private int pctFree;
    private int iniTrans;
    private int maxTrans;
    private int initialExtent;
    private int nextExtent;
    private int minExtent;
    private int maxExtent;
    private int pctIncrease;
    private int freeLists;
    private int freeListGroups;
    private String logging;
    private String compression;
    private int bLevel;
    private int leafBlocks;
    private int distinctKeys;
    private int avgLeafBlocksPerKey;
    private int avgDataBlocksPerKey;
    private int clusteringFactor;
    /**
     * Row, key and block counts are int, so nothing above 2,147,483,647 fits; a caller holding a
     * wider number must narrow or reject it before calling the setter.
     */
    private int numRows;
    private int sampleSize;
    /**
     * Kept as the text it was given, with no date parsing, so its format is whatever the caller
     * supplies, and any ordering on it is a string ordering.
     */
    private String lastAnalyzed;
    private String bufferPool;


    /**
     * These five fields follow the same rules as the ones above: null or 0 until their setter
     * runs.
     */
    private String userStats;
    private int pctDirectAccess;
    private String globalStats;
    private String domidxOpstatus;
    private String parameters;

	/**
	 * @return the avgDataBlocksPerKey
	 */
	public int getAvgDataBlocksPerKey() {
		return avgDataBlocksPerKey;
	}

	/**
	 * @param avgDataBlocksPerKey the avgDataBlocksPerKey to set
	 */
	public void setAvgDataBlocksPerKey(int avgDataBlocksPerKey) {
		this.avgDataBlocksPerKey = avgDataBlocksPerKey;
	}

	/**
	 * @return the avgLeafBlocksPerKey
	 */
	public int getAvgLeafBlocksPerKey() {
		return avgLeafBlocksPerKey;
	}

	/**
	 * @param avgLeafBlocksPerKey the avgLeafBlocksPerKey to set
	 */
	public void setAvgLeafBlocksPerKey(int avgLeafBlocksPerKey) {
		this.avgLeafBlocksPerKey = avgLeafBlocksPerKey;
	}

	/**
	 * @return the bLevel
	 */
	public int getBLevel() {
		// Because the accessors are named getBLevel and setBLevel, java.beans derives the property
		// name "BLevel", not "bLevel", since two leading capitals keep their case. Anything that
		// looks the property up by name must use that spelling.
		return bLevel;
	}

	/**
	 * @param level the bLevel to set
	 */
	public void setBLevel(int level) {
		// The parameter is named level, so the field can be written without this. Renaming the
		// parameter to bLevel would shadow the field and turn this line into a self-assignment.
		bLevel = level;
	}

	/**
	 * @return the bufferPool
	 */
	public String getBufferPool() {
		return bufferPool;
	}

	/**
	 * @param bufferPool the bufferPool to set
	 */
	public void setBufferPool(String bufferPool) {
		this.bufferPool = bufferPool;
	}

	/**
	 * @return the clusteringFactor
	 */
	public int getClusteringFactor() {
		return clusteringFactor;
	}

	/**
	 * @param clusteringFactor the clusteringFactor to set
	 */
	public void setClusteringFactor(int clusteringFactor) {
		this.clusteringFactor = clusteringFactor;
	}

	/**
	 * @return the composite
	 */
	public String getComposite() {
		return composite;
	}

	/**
	 * @param composite the composite to set
	 */
	public void setComposite(String composite) {
		this.composite = composite;
	}

	/**
	 * @return the compression
	 */
	public String getCompression() {
		return compression;
	}

	/**
	 * @param compression the compression to set
	 */
	public void setCompression(String compression) {
		this.compression = compression;
	}

	/**
	 * @return the distinctKeys
	 */
	public int getDistinctKeys() {
		return distinctKeys;
	}

	/**
	 * @param distinctKeys the distinctKeys to set
	 */
	public void setDistinctKeys(int distinctKeys) {
		this.distinctKeys = distinctKeys;
	}

	/**
	 * @return the domidxOpstatus
	 */
	public String getDomidxOpstatus() {
		return domidxOpstatus;
	}

	/**
	 * @param domidxOpstatus the domidxOpstatus to set
	 */
	public void setDomidxOpstatus(String domidxOpstatus) {
		this.domidxOpstatus = domidxOpstatus;
	}

	/**
	 * @return the freeListGroups
	 */
	public int getFreeListGroups() {
		return freeListGroups;
	}

	/**
	 * @param freeListGroups the freeListGroups to set
	 */
	public void setFreeListGroups(int freeListGroups) {
		this.freeListGroups = freeListGroups;
	}

	/**
	 * @return the freeLists
	 */
	public int getFreeLists() {
		return freeLists;
	}

	/**
	 * @param freeLists the freeLists to set
	 */
	public void setFreeLists(int freeLists) {
		this.freeLists = freeLists;
	}

	/**
	 * @return the globalStats
	 */
	public String getGlobalStats() {
		return globalStats;
	}

	/**
	 * @param globalStats the globalStats to set
	 */
	public void setGlobalStats(String globalStats) {
		this.globalStats = globalStats;
	}

	/**
	 * @return the highValue
	 */
	public int getHighValue() {
		return highValue;
	}

	/**
	 * @param highValue the highValue to set
	 */
	public void setHighValue(int highValue) {
		this.highValue = highValue;
	}

	/**
	 * @return the highValueLength
	 */
	public int getHighValueLength() {
		return highValueLength;
	}

	/**
	 * @param highValueLength the highValueLength to set
	 */
	public void setHighValueLength(int highValueLength) {
		this.highValueLength = highValueLength;
	}

	/**
	 * @return the idxName
	 */
	public String getIdxName() {
		return idxName;
	}

	/**
	 * @param idxName the idxName to set
	 */
	public void setIdxName(String idxName) {
		this.idxName = idxName;
	}

	/**
	 * @return the idxOwner
	 */
	public String getIdxOwner() {
		return idxOwner;
	}

	/**
	 * @param idxOwner the idxOwner to set
	 */
	public void setIdxOwner(String idxOwner) {
		this.idxOwner = idxOwner;
	}

	/**
	 * @return the initialExtent
	 */
	public int getInitialExtent() {
		return initialExtent;
	}

	/**
	 * @param initialExtent the initialExtent to set
	 */
	public void setInitialExtent(int initialExtent) {
		this.initialExtent = initialExtent;
	}

	/**
	 * @return the iniTrans
	 */
	public int getIniTrans() {
		return iniTrans;
	}

	/**
	 * @param iniTrans the iniTrans to set
	 */
	public void setIniTrans(int iniTrans) {
		this.iniTrans = iniTrans;
	}

	/**
	 * @return the leafBlocks
	 */
	public int getLeafBlocks() {
		return leafBlocks;
	}

	/**
	 * @param leafBlocks the leafBlocks to set
	 */
	public void setLeafBlocks(int leafBlocks) {
		this.leafBlocks = leafBlocks;
	}

	/**
	 * @return the logging
	 */
	public String getLogging() {
		return logging;
	}

	/**
	 * @param logging the logging to set
	 */
	public void setLogging(String logging) {
		this.logging = logging;
	}

	/**
	 * @return the maxExtent
	 */
	public int getMaxExtent() {
		return maxExtent;
	}

	/**
	 * @param maxExtent the maxExtent to set
	 */
	public void setMaxExtent(int maxExtent) {
		this.maxExtent = maxExtent;
	}

	/**
	 * @return the maxTrans
	 */
	public int getMaxTrans() {
		return maxTrans;
	}

	/**
	 * @param maxTrans the maxTrans to set
	 */
	public void setMaxTrans(int maxTrans) {
		this.maxTrans = maxTrans;
	}

	/**
	 * @return the minExtent
	 */
	public int getMinExtent() {
		return minExtent;
	}

	/**
	 * @param minExtent the minExtent to set
	 */
	public void setMinExtent(int minExtent) {
		this.minExtent = minExtent;
	}

	/**
	 * @return the nextExtent
	 */
	public int getNextExtent() {
		return nextExtent;
	}

	/**
	 * @param nextExtent the nextExtent to set
	 */
	public void setNextExtent(int nextExtent) {
		this.nextExtent = nextExtent;
	}

	/**
	 * @return the numRows
	 */
	public int getNumRows() {
		return numRows;
	}

	/**
	 * @param numRows the numRows to set
	 */
	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	/**
	 * @return the parameters
	 */
	public String getParameters() {
		return parameters;
	}

	/**
	 * @param parameters the parameters to set
	 */
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	/**
	 * @return the partitionName
	 */
	public String getPartitionName() {
		return partitionName;
	}

	/**
	 * @param partitionName the partitionName to set
	 */
	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}

	/**
	 * @return the partitionPosition
	 */
	public int getPartitionPosition() {
		return partitionPosition;
	}

	/**
	 * @param partitionPosition the partitionPosition to set
	 */
	public void setPartitionPosition(int partitionPosition) {
		this.partitionPosition = partitionPosition;
	}

	/**
	 * @return the pctDirectAccess
	 */
	public int getPctDirectAccess() {
		return pctDirectAccess;
	}

	/**
	 * @param pctDirectAccess the pctDirectAccess to set
	 */
	public void setPctDirectAccess(int pctDirectAccess) {
		this.pctDirectAccess = pctDirectAccess;
	}

	/**
	 * @return the pctFree
	 */
	public int getPctFree() {
		return pctFree;
	}

	/**
	 * @param pctFree the pctFree to set
	 */
	public void setPctFree(int pctFree) {
		this.pctFree = pctFree;
	}

	/**
	 * @return the pctIncrease
	 */
	public int getPctIncrease() {
		return pctIncrease;
	}

	/**
	 * @param pctIncrease the pctIncrease to set
	 */
	public void setPctIncrease(int pctIncrease) {
		this.pctIncrease = pctIncrease;
	}

	/**
	 * @return the sampleSize
	 */
	public int getSampleSize() {
		return sampleSize;
	}

	/**
	 * @param sampleSize the sampleSize to set
	 */
	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the subPartitionCnt
	 */
	public int getSubPartitionCnt() {
		return subPartitionCnt;
	}

	/**
	 * @param subPartitionCnt the subPartitionCnt to set
	 */
	public void setSubPartitionCnt(int subPartitionCnt) {
		this.subPartitionCnt = subPartitionCnt;
	}

	/**
	 * @return the tablespaceName
	 */
	public String getTablespaceName() {
		return tablespaceName;
	}

	/**
	 * @param tablespaceName the tablespaceName to set
	 */
	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}

	/**
	 * @return the userStats
	 */
	public String getUserStats() {
		return userStats;
	}

	/**
	 * @param userStats the userStats to set
	 */
	public void setUserStats(String userStats) {
		this.userStats = userStats;
	}

	/**
	 * @return the lastAnalyzed
	 */
	public String getLastAnalyzed() {
		return lastAnalyzed;
	}

	/**
	 * @param lastAnalyzed the lastAnalyzed to set
	 */
	public void setLastAnalyzed(String lastAnalyzed) {
		this.lastAnalyzed = lastAnalyzed;
	}

}//end class
