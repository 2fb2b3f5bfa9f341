/*
 * Holds one extent's location as strings: segment type, owner, object name, file id, block id,
 * block count and tablespace name. Setters store and getters return values unchanged, with no
 * parsing or checks.
 */
package com.m.madmin.core.dto.schema.object;

public class ExtentsInfo {
	private String segmentType;
	private String owner;
	private String objectName;
	/**
	 * fileId, blockId and blocks are kept as text, so the caller must parse them to sort
	 * numerically or add them up.
	 */
	private String fileId;
	private String blockId;
	private String blocks;
	private String tablespaceName;

	public void setSegmentType(String segmentType) {
		this.segmentType = segmentType;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}
	
	public void setBlocks(String blocks) {
		this.blocks = blocks;
	}
	
	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}
	
	public String getSegmentType() {
		return segmentType;
	}
	
	public String getOwner() {
		return owner;
	}
	
	public String getObjectName() {
		return objectName;
	}

	public String getFileId() {
		return fileId;
	}

	public String getBlockId() {
		return blockId;
	}
	
	public String getBlocks() {
		return blocks;
	}
	
	public String getTablespaceName() {
		return tablespaceName;
	}
}
