/*
 * Holds an object's owner, name, type and status as strings with plain accessors; UseInfo and
 * ViewInfo extend it with fields of their own.
 */
package com.m.madmin.core.dto.schema;

public class ObjectInfo implements Cloneable {
	/**
	 * A shared zero-length array, so callers can return an empty result without allocating a new
	 * one each time.
	 */
	public static final ObjectInfo[] EMPTY_OBJECTINFOS = new ObjectInfo[0];

	private String owner;
	private String name;
	private String type;
	private String status;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
