/*
 * Extends ObjectInfo with an id and a parent record: the parent's id, owner, name and type, all
 * strings. The inherited fields describe the record itself, so one instance names both an object
 * and its parent, and nothing here checks that parentId matches any other id.
 */
package com.m.madmin.core.dto.schema.object;

import com.m.madmin.core.dto.schema.ObjectInfo;

public class UseInfo extends ObjectInfo {
	private String id;
	private String parentId;
	private String parentOwner;
	private String parentName;
	private String parentType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentOwner() {
		return parentOwner;
	}

	public void setParentOwner(String parentOwner) {
		this.parentOwner = parentOwner;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getParentType() {
		return parentType;
	}

	public void setParentType(String parentType) {
		this.parentType = parentType;
	}
}
