/*
 * Reads whether a role needs a password, binding the role name.
 */
package com.m.madmin.core.queries.tibero.nb3;

public class RoleQueriesNB3 {
	public static final String SQL_ROLE_INFO = " select PASSWORD_REQUIRED"
			+ "  from DBA_ROLES " + " where ROLE = ? " + " ";

}
