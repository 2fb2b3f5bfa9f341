package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * An object privilege on a table, optionally limited to columns, and its GRANT statement, e.g.
 * GRANT UPDATE ("A", "B") ON "S"."T" TO "SCOTT" WITH GRANT OPTION.
 */
public class ObjPriv {
	private String name;
	private String grantee;
	private String owner;
	private String objName;
	private int option;
	private List colList = new ArrayList();

	/**
	 * @param name the privilege, e.g. SELECT
	 * @param dialect 1 for Tibero, 2 for Oracle; the text does not depend on it
	 */
	public ObjPriv(String name, String grantee, String owner, String objName, int dialect) {
		this.name = name;
		this.grantee = grantee;
		this.owner = owner;
		this.objName = objName;
	}

	public String getName() {
		return name;
	}

	public String getGrantee() {
		return grantee;
	}

	public String getOwner() {
		return owner;
	}

	public String getObjName() {
		return objName;
	}

	/**
	 * @param option 1 WITH GRANT OPTION; any other value none
	 */
	public void setOption(int option) {
		this.option = option;
	}

	/**
	 * Sets the columns the privilege is limited to; an empty list means the whole table.
	 */
	public void setColList(List colList) {
		this.colList = colList;
	}

	/**
	 * Returns the statement, without ";" when noTerminator is set. PUBLIC is written unquoted.
	 */
	public String getDdlStmt(boolean noTerminator) {
		StringBuilder sb = new StringBuilder("GRANT ").append(name);
		if (colList.size() > 0) {
			sb.append(" (");
			for (int i = 0; i < colList.size(); i++) {
				sb.append(i == 0 ? "" : ", ").append(Util.quote((String) colList.get(i)));
			}
			sb.append(')');
		}
		sb.append(" ON ").append(Util.quote(owner)).append('.').append(Util.quote(objName)).append(" TO ");
		sb.append("PUBLIC".equals(grantee) ? grantee : Util.quote(grantee));
		if (option == 1) {
			sb.append(" WITH GRANT OPTION");
		}
		return noTerminator ? sb.toString() : sb.append(';').toString();
	}
}
