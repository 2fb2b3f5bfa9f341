/*
 * Finds who holds a system privilege, either directly or through a chain of roles.
 */
package com.m.madmin.core.queries.tibero.tb4;

public class SysPrivQueriesTB4 {

	/**
	 * Binds the privilege twice. The role walk has no start row, so every grant begins a chain,
	 * and connect_by_root keeps the chain's top role. If R1 has the privilege, R1 is granted to R2
	 * and R2 to U, then U is listed with granted role R2. The union drops duplicate rows, and a
	 * grantee found in dba_roles is typed Role.
	 */
	public static final String SQL_SYSPRIV_GRANTEES = " select g.grantee, "
			+ " g.admin_option, "
			+ " g.default_role, "
			+ " g.granted_role, "
			+ " decode(r.role, null, 'User', 'Role') as type "
			+ " from (select A.GRANTEE, "
			+ " A.ADMIN_OPTION,  "
			+ " null as default_role, "
			+ " null as granted_role "
			+ " from DBA_SYS_PRIVS A "
			+ " where A.PRIVILEGE = ? "
			+ " union "
			+ " select C.GRANTEE, "
			+ " A.ADMIN_OPTION,   "
			+ " C.DEFAULT_ROLE,  "
			+ " C.GRANTED_ROLE  "
			+ " from DBA_SYS_PRIVS A, "
			+ " (select connect_by_root granted_role as root_role, "
			+ " grantee, "
			+ " default_role, "
			+ " granted_role "
			+ " from DBA_ROLE_PRIVS  connect by prior grantee = granted_role) C "
			+ " where A.PRIVILEGE = ? "
			+ " and A.GRANTEE = C.ROOT_ROLE) g, "
			+ " dba_roles r "
			+ " where r.role(+) = g.grantee "
			+ " order by g.granted_role desc, g.grantee ";
}
