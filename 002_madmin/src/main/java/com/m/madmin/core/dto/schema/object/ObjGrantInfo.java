package com.m.madmin.core.dto.schema.object;

/**
 * One grant row as ten independent String fields, each null until set. It implements Cloneable so
 * that clone below can use Object's field-by-field copy.
 */
public class ObjGrantInfo implements Cloneable{
	private String privilege;
	private String admin;
	private String grantee;
	private String grantor;
	private String owner;
	private String objType;
	private String objName;
	private String colName;
	private String type;
	private String granted;
	/**
	 * @param privilege the privilege to set
	 */
	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
	/**
	 * @param admin the admin to set
	 */
	public void setAdmin(String admin) {
		this.admin = admin;
	}
	/**
	 * @param grantee the grantee to set
	 */
	public void setGrantee(String grantee) {
		this.grantee = grantee;
	}
	/**
	 * @param grantor the grantor to set
	 */
	public void setGrantor(String grantor) {
		this.grantor = grantor;
	}
	/**
	 * @param owner the owner to set
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}
	/**
	 * @param objType the objType to set
	 */
	public void setObjType(String objType) {
		this.objType = objType;
	}
	/**
	 * @param objName the objName to set
	 */
	public void setObjName(String objName) {
		this.objName = objName;
	}
	/**
	 * @param colName the colName to set
	 */
	public void setColName(String colName) {
		this.colName = colName;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @param granted the granted to set
	 */
	public void setGranted(String granted) {
		this.granted = granted;
	}
	/**
	 * @return the privilege
	 */
	public String getPrivilege() {
		return privilege;
	}
	/**
	 * @return the admin
	 */
	public String getAdmin() {
		return admin;
	}
	/**
	 * @return the grantee
	 */
	public String getGrantee() {
		return grantee;
	}
	/**
	 * @return the grantor
	 */
	public String getGrantor() {
		return grantor;
	}
	/**
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}
	/**
	 * @return the objType
	 */
	public String getObjType() {
		return objType;
	}
	/**
	 * @return the objName
	 */
	public String getObjName() {
		return objName;
	}
	/**
	 * @return the colName
	 */
	public String getColName() {
		return colName;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @return the granted
	 */
	public String getGranted() {
		return granted;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy is shallow, but every field is an immutable String, so setting a field on the
		// copy never changes the original. Object.clone throws only for classes that are not
		// Cloneable, and this class is.
		return super.clone();
	}


}//end class
