package com.m.madmin.core.dto.schema.object;

/**
 * Five String fields for one object privilege entry, each null until set. Unlike ObjGrantInfo this
 * class has no clone, so a copy has to be built through the setters.
 */
public class ObjectPrivInfo {

	private String grantee;
	private String privilege;
	private String columnName;
	private String grantable;
	private String grantor;
	/**
	 * @param grantee the grantee to set
	 */
	public void setGrantee(String grantee) {
		this.grantee = grantee;
	}
	/**
	 * @param privilege the privilege to set
	 */
	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
	/**
	 * @param columnName the columnName to set
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	/**
	 * @param grantable the grantable to set
	 */
	public void setGrantable(String grantable) {
		this.grantable = grantable;
	}
	/**
	 * @param grantor the grantor to set
	 */
	public void setGrantor(String grantor) {
		this.grantor = grantor;
	}
	/**
	 * @return the grantee
	 */
	public String getGrantee() {
		return grantee;
	}
	/**
	 * @return the privilege
	 */
	public String getPrivilege() {
		return privilege;
	}
	/**
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}
	/**
	 * @return the grantable
	 */
	public String getGrantable() {
		return grantable;
	}
	/**
	 * @return the grantor
	 */
	public String getGrantor() {
		return grantor;
	}

}
