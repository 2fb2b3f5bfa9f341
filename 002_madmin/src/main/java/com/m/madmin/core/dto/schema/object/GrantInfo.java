/*
 * Holds one grant as strings: the granted name, the grantee, admin and defaultRole values, a type
 * and a parentGrantee. Plain setters and getters store and return them.
 */
package com.m.madmin.core.dto.schema.object;

public class GrantInfo implements Cloneable{
	private String name;
	private String grantee;
	private String admin;
	private String defaultRole;
	private String type;
	private String parentGrantee;

	public void setName(String name) {
		this.name = name;
	}

	public void setGrantee(String grantee) {
		this.grantee = grantee;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public void setDefaultRole(String defaultRole) {
		this.defaultRole = defaultRole;
	}

	public void setType(String type) {
		this.type = type;
	}
	public void setParentGrantee(String parentGrantee) {
		this.parentGrantee = parentGrantee;
	}

	
	public String getName() {
		return name;
	}

	public String getGrantee() {
		return grantee;
	}

	public String getAdmin() {
		return admin;
	}

	public String getDefaultRole() {
		return defaultRole;
	}

	public String getType() {
		return type;
	}


	public String getParentGrantee() {
		return parentGrantee;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone gives a shallow copy; all six fields are Strings, so the copy shares their
		// immutable values.
		return super.clone();
	}
}
