/*
 * Holds the list queries for a schema browser tree and for the user privilege screens. The
 * tablespace and rollback segment lists select constants from DUAL. The constraint lists bind the
 * owner, and the by-table list binds the table name after it.
 */
package com.m.madmin.core.queries.tibero.nb3;

/**
 * SQL_SCHEMA_LIST adds a 'PUBLIC' row to ALL_USERS and sorts it among the names.
 * SQL_USER_SYSPRIV_LIST and SQL_USER_ROLE_LIST bind the grantee once and outer join its grants, so
 * every privilege or role is listed. Their second column is 'Y' only where the grantee holds it
 * directly, and ADMIN_OPTION or DEFAULT_ROLE becomes 'Y' only for 'YES'. SQL_ROLLSEG_LIST_DBA
 * takes two binds and SQL_ROLLSEG_LIST_USER none.
 */
public class SchemaBrowserQueriesNB3 {
	
	/**
	 * 스키마 스키마명 가져오기
	 */
	public static final String SQL_SCHEMA_LIST = " select 'PUBLIC' username from dual "
			+ " union all "
			+ " select USERNAME "
			+ "  from ALL_USERS "
			+ " order by username ";

	/**
	 * 테이블스페이스 리스트(FOR GRID)
	 */
	public static final String SQL_TABLESPACE_LIST = " select '' TABLESPACE_NAME "
			+ " from DUAL ";
	
	/**
	 * 제약 목록
	 */
	public static final String SQL_CONSTRAINT_LIST = " select CONSTRAINT_NAME"
			+ "  from ALL_CONSTRAINTS "
			+ " where OWNER = ?"
			+ " order by CONSTRAINT_NAME ";

	/**
	 * 제약 목록(테이블 명에 따른)
	 */
	public static final String SQL_CONSTRAINT_LIST_BY_TABLE = " select CONSTRAINT_NAME,"
			+ "         CONSTRAINT_TYPE"
			+ "   from ALL_CONSTRAINTS "
			+ " where OWNER = ?"
			+ "    and table_name = ?"
			+ "  order by CONSTRAINT_NAME ";

	/**
	 * 롤백세그먼트 목록(FOR GRID) - DBA용
	 */
	public static final String SQL_ROLLSEG_LIST_DBA = " select '' SEGMENT_NAME "
			+ " from DUAL " + " where ((? = 'SYS') OR '' = ?) ";

	/**
	 * 롤백세그먼트 목록(FOR GRID) - User용
	 */
	public static final String SQL_ROLLSEG_LIST_USER = " select '' SEGMENT_NAME "
			+ " from DUAL ";

	// 사용자
	/**
	 * 사용자 권한 목록
	 */
	public static final String SQL_USER_SYSPRIV_LIST = " select a.NAME, "
			+ "  decode(b.GRANTEE, NULL,'N', 'Y'), "
			+ "  decode(b.ADMIN_OPTION, 'YES','Y', 'N') "
			+ "  from sys.system_privileges a, DBA_SYS_PRIVS b "
			+ " where b.GRANTEE(+) = ? "
			+ "  and b.PRIVILEGE(+) = a.NAME "
			+ " order by a.NAME ";

	/**
	 * 롤 리스트
	 */
	public static final String SQL_ROLE_LIST = " select ROLE  "
			+ "  from DBA_ROLES "
			+ " order by ROLE ";

	/**
	 * 사용자롤 목록
	 */
	public static final String SQL_USER_ROLE_LIST = " select a.ROLE, "
			+ "  decode(b.GRANTEE, NULL,'N', 'Y'), "
			+ "  decode(b.ADMIN_OPTION, 'YES','Y', 'N'), "
			+ "  decode(b.DEFAULT_ROLE, 'YES','Y', 'N') "
			+ "  from DBA_ROLES a, DBA_ROLE_PRIVS b "
			+ " where b.GRANTEE(+) = ? "
			+ "  and b.GRANTED_ROLE(+) = a.ROLE "
			+ " order by a.ROLE ";

}
