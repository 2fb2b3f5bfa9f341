/*
 * Holds one data file's details as strings: name, number, size and usage figures, block counts,
 * growth settings, status and mode, plus three boolean flags. Setters store values unchanged and
 * nothing is computed, so usedPct is not derived from used and size here.
 */
package com.m.madmin.core.dto.schema.object;

public class DatafileInfo implements Cloneable{

	private String dataFilename;
	private String fileNo;
	private String usedPct;
	private String size;
	private String used;
	private String free;
	private String blocks;
	private String nextExtent;
	private String maxSize;
	private String maxBlocks;
	private String status;
	/**
	 * The three boolean flags are false until their setters are called.
	 */
	private boolean isAutoExtOn;
	private boolean isReuse;
	private boolean isMaxUnlimit;
	private String mode;

	public void setDataFilename(String dataFilename) {
		this.dataFilename = dataFilename;
	}
	
	public void setFileNo(String fileNo) {
		this.fileNo = fileNo;
	}

	public void setUsedPct(String usedPct) {
		this.usedPct = usedPct;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public void setBlocks(String blocks) {
		this.blocks = blocks;
	}

	/**
	 * Bean naming differs between the flags. This one pairs setAutoExtOn with isAutoExtOn, giving
	 * property autoExtOn. The other two use setIsReuse/getIsReuse and
	 * setIsMaxUnlimit/getIsMaxUnlimit, giving properties isReuse and isMaxUnlimit. Keep this in
	 * mind when binding by property name.
	 */
	public void setAutoExtOn(boolean isAutoExtOn) {
		this.isAutoExtOn = isAutoExtOn;
	}

	public void setNextExtent(String nextExtent) {
		this.nextExtent = nextExtent;
	}

	public void setMaxSize(String maxSize) {
		this.maxSize = maxSize;
	}
	
	public void setMaxBlocks(String maxBlocks) {
		this.maxBlocks = maxBlocks;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setIsReuse(boolean isReuse) {
		this.isReuse = isReuse;
	}
	
	public void setIsMaxUnlimit(boolean isMaxUnlimit) {
		this.isMaxUnlimit = isMaxUnlimit;
	}
	
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	public String getDataFilename() {
		return this.dataFilename;
	}
	
	public String getFileNo() {
		return this.fileNo;
	}
	
	public String getUsedPct() {
		return this.usedPct;
	}
	
	public String getSize() {
		return this.size;
	}
	
	public String getUsed() {
		return this.used;
	}
	
	public String getFree() {
		return this.free;
	}
	
	public String getBlocks() {
		return this.blocks;
	}
	
	public boolean isAutoExtOn() {
		return this.isAutoExtOn;
	}
	
	public String getNextExtent() {
		return this.nextExtent;
	}
	
	public String getMaxSize() {
		return this.maxSize;
	}
	
	public String getMaxBlocks() {
		return this.maxBlocks;
	}
	
	public String getStatus() {
		return this.status;
	}

	public boolean getIsReuse() {
		return this.isReuse;
	}
	
	public boolean getIsMaxUnlimit() {
		return this.isMaxUnlimit;
	}
	
	public String getMode() {
		return this.mode;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: booleans are copied by value and the String fields point to the same
		// immutable values.
		DatafileInfo o = (DatafileInfo) super.clone();
		return o;
	}

}
