/*
 * Holds list queries for a schema browser. Queries containing %s take a view prefix through
 * String.format before their values are bound.
 */
package com.m.madmin.core.queries.tibero.tb4;

public class SchemaBrowserQueriesTB4 {

	/**
	 * PUBLIC is added as a row of its own, and the order by sorts the whole union.
	 */
	public static final String SQL_SCHEMA_LIST = " select 'PUBLIC' username from dual "
			+ " union all "
			+ " select USERNAME "
			+ " from ALL_USERS "
			+ " order by username ";

	public static final String SQL_TABLESPACE_LIST = " select TABLESPACE_NAME "
			+ " from DBA_TABLESPACES "
			+ " order by TABLESPACE_NAME ";

	public static final String SQL_CONSTRAINT_LIST = " select CONSTRAINT_NAME "
			+ " from ALL_CONSTRAINTS "
			+ " where OWNER = ? "
			+ " order by CONSTRAINT_NAME ";	

	public static final String SQL_CONSTRAINT_LIST_BY_TABLE = " select CONSTRAINT_NAME, "
			+ "        CON_TYPE  "
			+ " from ALL_CONSTRAINTS "
			+ " where OWNER = ? "
			+ "   and table_name = ? "
			+ " order by CONSTRAINT_NAME ";

	/**
	 * Binds owner twice. An owner of 'SYS' also matches segments with a null OWNER.
	 */
	public static final String SQL_ROLLSEG_LIST_DBA = " select distinct SEGMENT_NAME "
			+ " from DBA_SEGMENTS "
			+ " where ((? = 'SYS' AND OWNER is null) OR OWNER = ?) "
			+ " and SEGMENT_TYPE = 'UNDO' "
			+ " order by SEGMENT_NAME ";	

	public static final String SQL_ROLLSEG_LIST_USER = " select distinct SEGMENT_NAME "
			+ " from USER_SEGMENTS "
			+ " where SEGMENT_TYPE = 'UNDO' "
			+ " order by SEGMENT_NAME ";	

	/**
	 * In Java formatting, %2$s and the second plain %s both take the second argument, and
	 * %s_SYS_PRIVS takes the first. So format(sql, "DBA", "GRANTEE") reads DBA_SYS_PRIVS filtered
	 * on GRANTEE. A null in that column maps to N.
	 */
	public static final String SQL_USER_SYSPRIV_LIST = " select b.PRIVILEGE, "
			+ " decode(b.%2$s, NULL,'N', 'Y'), "
			+ " decode(b.ADMIN_OPTION, 'YES','Y', 'N') "
			+ " from %s_SYS_PRIVS b "
			+ " where b.%s(+) = ? "
			+ " order by b.PRIVILEGE ";

	public static final String SQL_ROLE_LIST = " select ROLE "
			+ " from DBA_ROLES "
			+ " order by ROLE ";

	/**
	 * The granted, admin and default flags come back as Y or N. Needs one %s prefix and one
	 * grantee bind.
	 */
	public static final String SQL_USER_ROLE_LIST = " select b.GRANTED_ROLE, "
			+ " decode(b.GRANTEE, NULL,'N', 'Y'), "
			+ " decode(b.ADMIN_OPTION, 'YES','Y', 'N'), "
			+ " decode(b.DEFAULT_ROLE, 'YES','Y', 'N') "
			+ " from %s_ROLE_PRIVS b "
			+ " where b.GRANTEE(+) = ? "
			+ " order by b.GRANTED_ROLE ";

	/**
	 * Needs one %s prefix, then binds for owner, name and type.
	 */
	public static final String SQL_IS_VALID_OBJECT = " select STATUS  "
			+ " from %s_OBJECTS "
			+ " where OWNER = ? "
			+ "    and OBJECT_NAME = ? "
			+ "    and OBJECT_TYPE = ? ";
}
