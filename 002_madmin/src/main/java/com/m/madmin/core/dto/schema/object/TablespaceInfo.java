package com.m.madmin.core.dto.schema.object;

import com.m.madmin.core.dto.schema.ObjectInfo;

/**
 * Tablespace attributes on top of ObjectInfo. Every one is kept as the String it was given, with
 * no parsing or validation, and is null until set.
 */
public class TablespaceInfo extends ObjectInfo implements Cloneable {
	private String blockSize;
	private String contents;
	private String logging;
	private String forceLogging;
	private String minExtents;
	private String status;
	private String segmentSpaceManagement;
	private String extentManagement;
	private String nextExtent;
	private String initialExtent;
	private String maxExtents;
	private String pctIncrease;
	/**
	 * encrypted and encryptionAlgorithm are independent fields. Nothing here requires an algorithm
	 * when encrypted is set, or clears the algorithm when it is not.
	 */
	private String encrypted;
	private String encryptionAlgorithm;
	/**
	 * @param blockSize the blockSize to set
	 */
	public void setBlockSize(String blockSize) {
		this.blockSize = blockSize;
	}
	/**
	 * @param contents the contents to set
	 */
	public void setContents(String contents) {
		this.contents = contents;
	}
	/**
	 * @param logging the logging to set
	 */
	public void setLogging(String logging) {
		this.logging = logging;
	}
	/**
	 * @param forceLogging the forceLogging to set
	 */
	public void setForceLogging(String forceLogging) {
		this.forceLogging = forceLogging;
	}
	/**
	 * @param minExtents the minExtents to set
	 */
	public void setMinExtents(String minExtents) {
		this.minExtents = minExtents;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @param segmentSpaceManagement the segmentSpaceManagement to set
	 */
	public void setSegmentSpaceManagement(String segmentSpaceManagement) {
		this.segmentSpaceManagement = segmentSpaceManagement;
	}
	/**
	 * @param extentManagement the extentManagement to set
	 */
	public void setExtentManagement(String extentManagement) {
		this.extentManagement = extentManagement;
	}
	/**
	 * @param nextExtent the nextExtent to set
	 */
	public void setNextExtent(String nextExtent) {
		this.nextExtent = nextExtent;
	}
	/**
	 * @param initialExtent the initialExtent to set
	 */
	public void setInitialExtent(String initialExtent) {
		this.initialExtent = initialExtent;
	}
	/**
	 * @param maxExtents the maxExtents to set
	 */
	public void setMaxExtents(String maxExtents) {
		this.maxExtents = maxExtents;
	}
	/**
	 * @param pctIncrease the pctIncrease to set
	 */
	public void setPctIncrease(String pctIncrease) {
		this.pctIncrease = pctIncrease;
	}
	/**
	 * @return the blockSize
	 */
	public String getBlockSize() {
		return blockSize;
	}
	/**
	 * @return the contents
	 */
	public String getContents() {
		return contents;
	}
	/**
	 * @return the logging
	 */
	public String getLogging() {
		return logging;
	}
	/**
	 * @return the forceLogging
	 */
	public String getForceLogging() {
		return forceLogging;
	}
	/**
	 * @return the minExtents
	 */
	public String getMinExtents() {
		return minExtents;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @return the segmentSpaceManagement
	 */
	public String getSegmentSpaceManagement() {
		return segmentSpaceManagement;
	}
	/**
	 * @return the extentManagement
	 */
	public String getExtentManagement() {
		return extentManagement;
	}
	/**
	 * @return the nextExtent
	 */
	public String getNextExtent() {
		return nextExtent;
	}
	/**
	 * @return the initialExtent
	 */
	public String getInitialExtent() {
		return initialExtent;
	}
	/**
	 * @return the maxExtents
	 */
	public String getMaxExtents() {
		return maxExtents;
	}
	/**
	 * @return the pctIncrease
	 */
	public String getPctIncrease() {
		return pctIncrease;
	}
	/**
	 * @return the encrypted
	 */
	public String getEncrypted() {
		return encrypted;
	}
	/**
	 * @param encrypted the encrypted to set
	 */
	public void setEncrypted(String encrypted) {
		this.encrypted = encrypted;
	}
	/**
	 * @return the encryptionAlgorithm
	 */
	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}
	/**
	 * @param encryptionAlgorithm the encryptionAlgorithm to set
	 */
	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone runs ObjectInfo's clone if that class declares one, otherwise Object's copy,
		// which keeps the runtime class, so the cast holds. The copy is shallow, but the String
		// fields here are immutable, so setters called on the copy do not reach the original.
		TablespaceInfo ti = (TablespaceInfo) super.clone();
		// Declared to return Object, so callers still have to cast the result to TablespaceInfo.
		return ti;
	}


}//end class
