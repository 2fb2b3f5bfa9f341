/*
 * Holds one initialization parameter as a set of plain strings, filled through setters and read
 * back through getters. No field is parsed, converted or checked, so null and empty values pass
 * through unchanged.
 */
package com.m.madmin.core.dto.parameter;

public class InitParamInfo {
	private String name;
	private String value;
	private String type;
	private String defaultValue;
	/**
	 * The optional, dynamic, default, modifiable, modified and adjusted flags are stored as the
	 * raw text supplied. Callers must compare them as strings, not booleans, and must also handle
	 * null, because nothing here supplies a default.
	 */
	private String isOptional;
	private String isDynamic;
	private String isDefault;
	private String sessModificable;
	private String sysModificable;
	private String isModified;
	private String isAdjusted;
	private String description;
	/**
	 * Kept apart from description, and no method here reads or combines the two. Each is only
	 * returned by its own getter, exactly as set.
	 */
	private String updateComment;
	
	
	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setIsOptional(String isOptional) {
		this.isOptional = isOptional;
	}

	public void setIsDynamic(String isDynamic) {
		this.isDynamic = isDynamic;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getIsOptional() {
		return isOptional;
	}

	public String getIsDynamic() {
		return isDynamic;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsAdjusted() {
		return isAdjusted;
	}

	public void setIsAdjusted(String isAdjusted) {
		this.isAdjusted = isAdjusted;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getIsModified() {
		return isModified;
	}

	public void setIsModified(String isModified) {
		this.isModified = isModified;
	}

	public String getSessModificable() {
		return sessModificable;
	}

	public void setSessModificable(String sessModificable) {
		this.sessModificable = sessModificable;
	}

	public String getSysModificable() {
		return sysModificable;
	}

	public void setSysModificable(String sysModificable) {
		this.sysModificable = sysModificable;
	}

	public String getUpdateComment() {
		return updateComment;
	}

	public void setUpdateComment(String updateComment) {
		this.updateComment = updateComment;
	}
}
