package com.m.madmin.core.dto.schema.object;

/**
 * Object size and storage figures, all kept as the Strings they were given. Nothing is parsed,
 * rounded or converted between units, and this class has no superclass and no clone.
 */
public class ObjectsInfo {
	private String owner;
	private String objectName;
	private String objectType;
	/**
	 * sizeMb and sizeBytes are set separately and nothing keeps them consistent, so a caller that
	 * updates one must update the other itself.
	 */
	private String sizeMb;
	private String initialExt;
	private String nextExt;
	/**
	 * Extent limits are stored as text too. A value that is not a number is stored without
	 * complaint and only fails later, in whatever code parses it.
	 */
	private String minExtents;
	private String maxExtents;
	private String sizeBytes;
	private String tablespaceName;

	/**
	 * These three fields are declared apart from the rest and their accessors come last in the
	 * class, but they follow the same rules: null until set.
	 */
	private String headerFile;
	private String headerBlock;
	private String relativeFile;

	/**
	 * @param owner the owner to set
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}
	/**
	 * @param objectName the objectName to set
	 */
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	/**
	 * @param objectType the objectType to set
	 */
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	/**
	 * @param sizeMb the sizeMb to set
	 */
	public void setSizeMb(String sizeMb) {
		this.sizeMb = sizeMb;
	}
	/**
	 * @param initialExt the initialExt to set
	 */
	public void setInitialExt(String initialExt) {
		this.initialExt = initialExt;
	}
	/**
	 * @param nextExt the nextExt to set
	 */
	public void setNextExt(String nextExt) {
		this.nextExt = nextExt;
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
	 * @param sizeBytes the sizeBytes to set
	 */
	public void setSizeBytes(String sizeBytes) {
		this.sizeBytes = sizeBytes;
	}
	/**
	 * @param tablespaceName the tablespaceName to set
	 */
	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}
	/**
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}
	/**
	 * @return the objectName
	 */
	public String getObjectName() {
		return objectName;
	}
	/**
	 * @return the objectType
	 */
	public String getObjectType() {
		return objectType;
	}
	/**
	 * @return the sizeMb
	 */
	public String getSizeMb() {
		return sizeMb;
	}
	/**
	 * @return the initialExt
	 */
	public String getInitialExt() {
		return initialExt;
	}
	/**
	 * @return the nextExt
	 */
	public String getNextExt() {
		return nextExt;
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
	 * @return the sizeBytes
	 */
	public String getSizeBytes() {
		return sizeBytes;
	}
	/**
	 * @return the tablespaceName
	 */
	public String getTablespaceName() {
		return tablespaceName;
	}
	/**
	 * @return the headerBlock
	 */
	public String getHeaderBlock() {
		return headerBlock;
	}
	/**
	 * @param headerBlock the headerBlock to set
	 */
	public void setHeaderBlock(String headerBlock) {
		this.headerBlock = headerBlock;
	}

	/**
	 * @return the headerFile
	 */
	public String getHeaderFile() {
		return headerFile;
	}
	/**
	 * @param headerFile the headerFile to set
	 */
	public void setHeaderFile(String headerFile) {
		this.headerFile = headerFile;
	}
	/**
	 * @return the relativeFile
	 */
	public String getRelativeFile() {
		return relativeFile;
	}
	/**
	 * @param relativeFile the relativeFile to set
	 */
	public void setRelativeFile(String relativeFile) {
		this.relativeFile = relativeFile;
	}
}//end class
