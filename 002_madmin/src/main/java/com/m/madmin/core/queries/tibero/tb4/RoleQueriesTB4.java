/*
 * Reads whether a role needs a password, bound by role name.
 */
package com.m.madmin.core.queries.tibero.tb4;

public class RoleQueriesTB4 {

	public static final String SQL_ROLE_INFO = " select PASSWORD_REQUIRED "
			+ " from DBA_ROLES "
			+ " where ROLE = ? ";
	
}
