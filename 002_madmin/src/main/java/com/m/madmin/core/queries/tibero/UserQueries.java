package com.m.madmin.core.queries.tibero;

/**
 * SQL for privilege and role screens, in DBA_, ALL_ and USER_ variants of the dictionary views.
 * SQL_USER_SYS_PRIVS and SQL_DBA_SYS_PRIVS take two binds, both the grantee. A direct grant gets
 * TYPE 'User' and a null PARENT. A grant through a role carries TYPE 'Role' and the
 * role in PARENT, one role level only. Each SQL_GRANTS_* query also takes two binds, one per union
 * branch, so the same grantee or grantor is bound twice. The first branch holds table grants and
 * the second column grants, and the column aliases come from the first branch. GRANTABLE maps YES
 * to Y and NO to N; any other value gives null. The USER variants have no OWNER column, so they
 * return one column fewer than DBA and ALL. Read them by position with that shift in mind.
 * SQL_GRANT_COLUMNS_* wrap each name in double quotes, so EMP_NO comes back as "EMP_NO", ready to
 * use as a quoted identifier. The DBA and ALL column queries bind owner then table; the USER query
 * binds the table only.
 */
public class UserQueries {
	
	/**
	 * Takes no bind and lists the current user's roles as GRANTED_ROLE, ADMIN_OPTION,
	 * DEFAULT_ROLE.
	 */
	public static final String SQL_ROLE_GRANTS_USER = " select GRANTED_ROLE," + "        ADMIN_OPTION," + "        DEFAULT_ROLE"
			+ "   from USER_ROLE_PRIVS ";

	/**
	 * Binds the grantee and adds GRANTEE as a fourth column, so callers reading by position must
	 * expect one column more than the USER query.
	 */
	public static final String SQL_ROLE_GRANTS_DBA = " select GRANTED_ROLE," + "        ADMIN_OPTION," + "        DEFAULT_ROLE,"
			+ "        GRANTEE" + "   from DBA_ROLE_PRIVS  " + " where GRANTEE = ? ";

	/**
	 * 사용자 권한 목록(USER_SYS_PRIVS)
	 */
	public static final String SQL_USER_SYS_PRIVS = " select A.PRIVILEGE, 			 A.ADMIN_OPTION, 			 A.USERNAME GRANTEE, 			 'User' TYPE,     		null PARENT"
			+ "   from USER_SYS_PRIVS A " +
			" where A.USERNAME = ?" +
			" union all" +
			" select A.PRIVILEGE, 	         A.ADMIN_OPTION,       		 C.GRANTEE, 		     'Role',    		 C.GRANTED_ROLE" +
			"   from ROLE_SYS_PRIVS A,       		 USER_ROLE_PRIVS C" +
			" where C.GRANTEE = ?" +
			"    and A.ROLE = C.GRANTED_ROLE" +
			" order by TYPE DESC, 			    PARENT,   			PRIVILEGE";

	/**
	 * DBA 권한 목록(DBA_SYS_PRIVS)
	 */
	public static final String SQL_DBA_SYS_PRIVS = " select A.PRIVILEGE," + "        A.ADMIN_OPTION," + "        A.GRANTEE,"
			+ "        'User' TYPE," + "        null PARENT" + "   from DBA_SYS_PRIVS A " + " where A.GRANTEE = ? "
			+ " union all " + " select A.PRIVILEGE," + "        A.ADMIN_OPTION," + "        A.GRANTEE,"
			+ "        'Role'," + "        C.GRANTED_ROLE" + "   from DBA_SYS_PRIVS A," + "        DBA_ROLE_PRIVS C "
			+ " where C.GRANTEE = ? " + "    and A.GRANTEE = C.GRANTED_ROLE " + " order by TYPE DESC,"
			+ "         PARENT, " + "       PRIVILEGE";

	/**
	 * 받은 권한목록(DBA용) : 테이블 권한 + 컬럼 권한목록
	 */
	public static final String SQL_GRANTS_RECEIVED_DBA = " select A.PRIVILEGE," + "        decode(A.GRANTABLE, 'YES','Y', 'NO','N')," + "        A.GRANTEE,"
			+ "        A.GRANTOR," + "        B.OWNER," + "        B.OBJECT_TYPE," + "        B.OBJECT_NAME,"
			+ "        '' COLUMN_NAME," + "        'Privilege' TYPE" + "   from DBA_TAB_PRIVS A,"
			+ "        DBA_OBJECTS B  " + " where A.OWNER = B.OWNER    " + "    and A.TABLE_NAME = B.OBJECT_NAME    "
			+ "    and A.GRANTEE = ? " + " union all                     " + " select A.PRIVILEGE,"
			+ "        decode(A.GRANTABLE, 'YES','Y', 'NO','N')," + "        A.GRANTEE,"
			+ "        A.GRANTOR," + "        B.OWNER," + "        B.OBJECT_TYPE," + "        B.OBJECT_NAME,"
			+ "        A.COLUMN_NAME," + "        'Privilege'" + "   from DBA_COL_PRIVS A,"
			+ "        DBA_OBJECTS B  " + " where A.OWNER = B.OWNER    " + "    and A.TABLE_NAME = B.OBJECT_NAME    "
			+ "    and A.GRANTEE = ? ";

	/**
	 * 받은 권한목록(ALL용) : 테이블 권한 + 컬럼 권한목록
	 */
	public static final String SQL_GRANTS_RECEIVED_ALL = " select A.PRIVILEGE," + "        decode(A.GRANTABLE, 'YES','Y', 'NO','N')," + "        A.GRANTEE,"
			+ "        A.GRANTOR," + "        B.OWNER," + "        B.OBJECT_TYPE," + "        B.OBJECT_NAME,"
			+ "        '' COLUMN_NAME," + "        'Privilege' TYPE" + "   from ALL_TAB_PRIVS A,"
			+ "        ALL_OBJECTS B  " + " where A.OWNER = B.OWNER    " + "    and A.TABLE_NAME = B.OBJECT_NAME    "
			+ "    and A.GRANTEE = ? " + " union all                     " + " select A.PRIVILEGE,"
			+ "        decode(A.GRANTABLE, 'YES','Y', 'NO','N')," + "        A.GRANTEE,"
			+ "        A.GRANTOR," + "        B.OWNER," + "        B.OBJECT_TYPE," + "        B.OBJECT_NAME,"
			+ "        A.COLUMN_NAME," + "        'Privilege'" + "   from ALL_COL_PRIVS A,"
			+ "        ALL_OBJECTS B  " + " where A.OWNER = B.OWNER    " + "    and A.TABLE_NAME = B.OBJECT_NAME    "
			+ "    and A.GRANTEE = ? ";

	/**
	 * 받은 권한목록(User용) : 테이블 권한 + 컬럼 권한목록
	 */
	public static final String SQL_GRANTS_RECEIVED_USER = " select A.PRIVILEGE," + "        decode(A.GRANTABLE, 'YES','Y', 'NO','N')," + "        A.GRANTEE,"
			+ "        A.GRANTOR," + "        B.OBJECT_TYPE," + "        B.OBJECT_NAME,"
			+ "        '' COLUMN_NAME," + "        'Privilege' TYPE" + "   from USER_TAB_PRIVS A,"
			+ "        ALL_OBJECTS B  " + " where A.OWNER = B.OWNER    " + "    and A.TABLE_NAME = B.OBJECT_NAME    "
			+ "    and A.GRANTEE = ? " + " union all                     " + " select A.PRIVILEGE,"
			+ "        decode(A.GRANTABLE, 'YES','Y', 'NO','N')," + "        A.GRANTEE,"
			+ "        A.GRANTOR," + "        B.OBJECT_TYPE," + "        B.OBJECT_NAME,"
			+ "        A.COLUMN_NAME," + "        'Privilege'" + "   from USER_COL_PRIVS A,"
			+ "        ALL_OBJECTS B  " + " where A.OWNER = B.OWNER    " + "    and A.TABLE_NAME = B.OBJECT_NAME    "
			+ "    and A.GRANTEE = ? ";

	/**
	 * 내가 부여한 권한목록(DBA용) : 테이블 권한 + 컬럼 권한목록
	 */
	public static final String SQL_GRANTS_MADE_DBA = " select A.PRIVILEGE," + "        decode(A.GRANTABLE, 'YES','Y', 'NO','N')," + "        A.GRANTEE,"
			+ "        A.GRANTOR," + "        B.OWNER," + "        B.OBJECT_TYPE," + "        B.OBJECT_NAME,"
			+ "        '' COLUMN_NAME," + "        'Privilege' TYPE" + "   from DBA_TAB_PRIVS A,"
			+ "        DBA_OBJECTS B  " + " where A.OWNER = B.OWNER    " + "    and A.TABLE_NAME = B.OBJECT_NAME    "
			+ "    and A.GRANTOR = ? " + " union all                     " + " select A.PRIVILEGE,"
			+ "        decode(A.GRANTABLE, 'YES','Y', 'NO','N')," + "        A.GRANTEE,"
			+ "        A.GRANTOR," + "        B.OWNER," + "        B.OBJECT_TYPE," + "        B.OBJECT_NAME,"
			+ "        A.COLUMN_NAME," + "        'Privilege'" + "   from DBA_COL_PRIVS A,"
			+ "        DBA_OBJECTS B  " + " where A.OWNER = B.OWNER    " + "    and A.TABLE_NAME = B.OBJECT_NAME    "
			+ "    and A.GRANTOR = ? ";

	/**
	 * 내가 부여한 권한목록(ALL용) : 테이블 권한 + 컬럼 권한목록
	 */
	public static final String SQL_GRANTS_MADE_ALL = " select A.PRIVILEGE," + "        decode(A.GRANTABLE, 'YES','Y', 'NO','N')," + "        A.GRANTEE,"
			+ "        A.GRANTOR," + "        B.OWNER," + "        B.OBJECT_TYPE," + "        B.OBJECT_NAME,"
			+ "        '' COLUMN_NAME," + "        'Privilege' TYPE" + "   from ALL_TAB_PRIVS A,"
			+ "        ALL_OBJECTS B  " + " where A.OWNER = B.OWNER    " + "    and A.TABLE_NAME = B.OBJECT_NAME    "
			+ "    and A.GRANTOR = ? " + " union all                     " + " select A.PRIVILEGE,"
			+ "        decode(A.GRANTABLE, 'YES','Y', 'NO','N')," + "        A.GRANTEE,"
			+ "        A.GRANTOR," + "        B.OWNER," + "        B.OBJECT_TYPE," + "        B.OBJECT_NAME,"
			+ "        A.COLUMN_NAME," + "        'Privilege'" + "   from ALL_COL_PRIVS A,"
			+ "        ALL_OBJECTS B  " + " where A.OWNER = B.OWNER    " + "    and A.TABLE_NAME = B.OBJECT_NAME    "
			+ "    and A.GRANTOR = ? ";

	/**
	 * 내가 부여한 권한목록(USER용) : 테이블 권한 + 컬럼 권한목록
	 */
	public static final String SQL_GRANTS_MADE_USER = " select A.PRIVILEGE," + "        decode(A.GRANTABLE, 'YES','Y', 'NO','N')," + "        A.GRANTEE,"
			+ "        A.GRANTOR," + "        B.OBJECT_TYPE," + "        B.OBJECT_NAME," + "        '' COLUMN_NAME,"
			+ "        'Privilege' TYPE" + "   from USER_TAB_PRIVS A," + "        USER_OBJECTS B  "
			+ " where A.TABLE_NAME = B.OBJECT_NAME    " + "    and A.GRANTOR = ? " + " union all                     "
			+ " select A.PRIVILEGE," + "        decode(A.GRANTABLE, 'YES','Y', 'NO','N')," + "        A.GRANTEE,"
			+ "        A.GRANTOR," + "        B.OBJECT_TYPE," + "        B.OBJECT_NAME," + "        A.COLUMN_NAME,"
			+ "        'Privilege'" + "   from USER_COL_PRIVS A," + "        USER_OBJECTS B  "
			+ " where A.TABLE_NAME = B.OBJECT_NAME    " + "    and A.GRANTOR = ? ";

	/**
	 * DBA권한 컬럼 부여 목록
	 */
	public static final String SQL_GRANT_COLUMNS_DBA = "select \'\"\'||COLUMN_NAME||\'\"\'" + "   from DBA_COL_PRIVS " + " where OWNER = ? "
			+ "   and TABLE_NAME = ? ";

	/**
	 * ALL권한 컬럼 부여 목록
	 */
	public static final String SQL_GRANT_COLUMNS_ALL = "select \'\"\'||COLUMN_NAME||\'\"\'" + "   from ALL_COL_PRIVS " + " where OWNER = ? "
			+ "   and TABLE_NAME = ? ";

	/**
	 * USER 권한 컬럼 부여 목록
	 */
	public static final String SQL_GRANT_COLUMNS_USER = "select \'\"\'||COLUMN_NAME||\'\"\'" + "   from USER_COL_PRIVS " + " where TABLE_NAME = ? ";

}
