/*
 * Lists the grantees of one privilege, mapping ADMIN_OPTION 'YES' to 4 and any other value to -1.
 */
package com.m.madmin.core.queries.tibero;

public class SysPrivQueries {
	/**
	 * Run SysPriv Script
	 */
	public static final String SQL_SYSPRIV_SCRIPT =
			" select PRIVILEGE, " +
			" GRANTEE, " +
			" decode(ADMIN_OPTION, 'YES', 4, -1), " +
			" 1 " +
			" from DBA_SYS_PRIVS " +
			" where PRIVILEGE = ? ";
}
