package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A system privilege granted to a user or role, and its GRANT statement, e.g. GRANT CREATE
 * SESSION TO "SCOTT" WITH ADMIN OPTION.
 */
public class SysPriv {
	private String name;
	private String grantee;
	private int option;

	/**
	 * @param name the privilege, e.g. CREATE SESSION
	 * @param dialect 1 for Tibero, 2 for Oracle; the text does not depend on it
	 */
	public SysPriv(String name, String grantee, int dialect) {
		this.name = name;
		this.grantee = grantee;
	}

	/**
	 * @param option 4 WITH ADMIN OPTION; any other value none
	 */
	public void setOption(int option) {
		this.option = option;
	}

	/**
	 * Returns the statement, without ";" when noTerminator is set. PUBLIC is written unquoted.
	 */
	public String getDdlStmt(boolean noTerminator) {
		StringBuilder sb = new StringBuilder("GRANT ").append(name).append(" TO ");
		sb.append("PUBLIC".equals(grantee) ? grantee : Util.quote(grantee));
		if (option == 4) {
			sb.append(" WITH ADMIN OPTION");
		}
		return noTerminator ? sb.toString() : sb.append(';').toString();
	}
}
