/*
 * Holds SQL for a single system privilege, bound by name: who holds it, directly or through roles,
 * and its raw grant rows.
 */
package com.m.madmin.core.queries.oracle;

public class SysPrivQueries {

	/**
	 * Bind the privilege twice. The first branch gives direct grantees; the connect by walk adds
	 * every user or role reached through a role that holds it, and DBA_ROLES labels each grantee
	 * Role or User.
	 */
	public static final String SQL_SYSPRIV_GRANTEES = " select g.grantee,  g.admin_option,  g.default_role,  g.granted_role,  decode(r.role, null, 'User', 'Role') as type  from (select " +
	"A.GRANTEE,  A.ADMIN_OPTION,   null as default_role,  null as granted_role  from DBA_SYS_PRIVS A " +
	" where A.PRIVILEGE = ?  union  select C.GRANTEE, " +
	" A.ADMIN_OPTION,    C.DEFAULT_ROLE,   C.GRANTED_ROLE   from DBA_SYS_PRIVS A, " +
	" (select connect_by_root granted_role as root_role,  grantee,  default_role,  granted_role " +
	" from DBA_ROLE_PRIVS  connect by prior grantee = granted_role) C " +
	" where A.PRIVILEGE = ?  and A.GRANTEE = C.ROOT_ROLE) g, " +
	"dba_roles r  where r.role(+) = g.grantee  order by g.granted_role desc, g.grantee ";
	
	/**
	 * The numeric columns are fixed markers: 4 with admin option, -1 otherwise, and a constant 1.
	 */
	public static final String SQL_SYSPRIV_SCRIPT = " select PRIVILEGE,  GRANTEE, " +
	" decode(ADMIN_OPTION, 'YES', 4, -1),  1  from DBA_SYS_PRIVS  where PRIVILEGE = ? ";
}
