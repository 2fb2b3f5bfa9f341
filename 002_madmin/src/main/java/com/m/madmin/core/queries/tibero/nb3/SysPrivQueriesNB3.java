/*
 * Lists every grantee of one system privilege, which is bound twice. It returns the direct
 * holders, plus the users and roles that reach the privilege through a chain of role grants of any
 * depth, walked by CONNECT BY from the role that holds it.
 */
package com.m.madmin.core.queries.tibero.nb3;

/**
 * UNION drops duplicate rows. TYPE is 'Role' when the grantee appears in DBA_ROLES, and rows sort
 * by granted role descending, then by grantee.
 */
public class SysPrivQueriesNB3 {

	/**
	 * 시스템 권한을 부여받은 사용자/롤 목록
	 */
	public static final String SQL_SYSPRIV_GRANTEES = " select g.grantee,"
			+ "  g.admin_option," + "  g.default_role,"
			+ "  g.granted_role,"
			+ "  decode(r.role, null, 'User', 'Role') as type"

			+ "  from (select A.GRANTEE," + "  A.ADMIN_OPTION,  "
			+ "  null as default_role," + "  null as granted_role"
			+ "  from DBA_SYS_PRIVS A" + " where A.PRIVILEGE = ?"

			+ " union" + " select C.GRANTEE,"
			+ "  A.ADMIN_OPTION,   " + "  C.DEFAULT_ROLE,  "
			+ " C.GRANTED_ROLE" + "  from DBA_SYS_PRIVS A,"
			+ "  (select connect_by_root granted_role as root_role," + "  grantee,"
			+ "  default_role," + "  granted_role"
			+ "  from DBA_ROLE_PRIVS"
			+ " connect by prior grantee = granted_role) C" + " where A.PRIVILEGE = ?"
			+ "  and A.GRANTEE = C.ROOT_ROLE) g,"

			+ "  dba_roles r" + " where r.role(+) = g.grantee"
			+ " order by g.granted_role desc, g.grantee ";

}
