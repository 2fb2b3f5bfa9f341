/*
 * Queries the role and privilege grants held by, or given out from, one grantee or role.
 * SQL_ROLE_SYS_PRIVS and SQL_GRANTS_RECEIVED each contain two "?" placeholders, and the caller
 * must bind the same grantee to both. Both queries union two branches. The direct branch in
 * SQL_ROLE_SYS_PRIVS is typed 'User' with a null PARENT, and the other branch carries the granting
 * role's name.
 */
package com.m.madmin.core.queries.tibero;

/**
 * SQL_ROLE_SYS_PRIVS joins only roles granted directly to the grantee; roles granted to those
 * roles are not expanded. Its TYPE DESC order puts 'User' rows before 'Role' rows.
 * SQL_GRANTS_RECEIVED maps GRANTABLE values YES and NO to Y and N, and gives table-level rows an
 * empty COLUMN_NAME.
 */
public class RoleQueries {
	/**
	 * Roles Received (System Privileges / Roles / Grants Received)
	 */
	public static final String SQL_ROLE_RCV =
				" select GRANTED_ROLE, " +
				" ADMIN_OPTION, " +
				" GRANTEE " +
				" from DBA_ROLE_PRIVS " +
				" where GRANTEE = ? ";
	/**
	 * Roles To Grant (Granting Roles To Users / System Privileges / Roles)
	 */
	public static final String SQL_ROLE_MAD =
				" select GRANTEE, " +
				" ADMIN_OPTION, " +
				" DEFAULT_ROLE, " +
				" 'Role' " +
				" from DBA_ROLE_PRIVS " +
				" where GRANTED_ROLE = ? ";

	/**
	 * System privileges granted to a grantee, directly or through its roles
	 */
	public static final String SQL_ROLE_SYS_PRIVS =
		" select A.PRIVILEGE, " +
		" A.ADMIN_OPTION, " +
		" A.GRANTEE, " +
		" 'User' TYPE, " +
		" null PARENT " +
		" from DBA_SYS_PRIVS A " +
		" where A.GRANTEE = ? " +
		" union all " +
		" select A.PRIVILEGE, " +
		" A.ADMIN_OPTION, " +
		" A.GRANTEE, " +
		" 'Role', " +
		" C.GRANTED_ROLE " +
		" from DBA_SYS_PRIVS A, DBA_ROLE_PRIVS C " +
		" where C.GRANTEE = ? " +
		" and A.GRANTEE = C.GRANTED_ROLE " +
		" order by TYPE DESC, PARENT, PRIVILEGE ";
	
	/**
	 * Grants received
	 */
	public static final String SQL_GRANTS_RECEIVED =
		" select A.PRIVILEGE, " +
		"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
		"        A.GRANTEE, " +
		"        A.GRANTOR, " +
		"        B.OWNER, " +
		"        B.OBJECT_TYPE, " +
		"        B.OBJECT_NAME, " +
		"        '' COLUMN_NAME, " +
		"        'Privilege' TYPE " +
		"   from DBA_TAB_PRIVS A, " +
		"        DBA_OBJECTS B " +
		"  where A.OWNER = B.OWNER " +
		"    and A.TABLE_NAME = B.OBJECT_NAME " +
		"    and A.GRANTEE = ? " +
		" union all " +
		" select A.PRIVILEGE, " +
		"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
		"        A.GRANTEE, " +
		"        A.GRANTOR, " +
		"        B.OWNER, " +
		"        B.OBJECT_TYPE, " +
		"        B.OBJECT_NAME, " +
		"        A.COLUMN_NAME, " +
		"        'Privilege' " +
		"   from DBA_COL_PRIVS A, " +
		"        DBA_OBJECTS B " +
		"  where A.OWNER = B.OWNER " +
		"    and A.TABLE_NAME = B.OBJECT_NAME " +
		"    and A.GRANTEE = ? ";
}
