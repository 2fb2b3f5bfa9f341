package com.m.madmin.core.queries;

/**
 * System 영역과 관련된 Query 객체 관리 Class<br/>
 * 여러 곳에서 참조하는 Query 객체 관리용 Class
 */
public class AdminQueries {
	/**
	 * 전체 오브젝트 목록 Query<br/>
	 * table / view / synonym
	 * 조회용 Query
	 */
	public static final String ALL_OBJECT_LIST 
	= " select OWNER, " // NON-NLS-1
	+ " TABLE_NAME " // NON-NLS-1
	+ " from ALL_TABLES " // NON-NLS-1
	+ " union all " // NON-NLS-1
	+ " select OWNER, " // NON-NLS-1
	+ " VIEW_NAME " // NON-NLS-1
	+ " from ALL_VIEWS " // NON-NLS-1
	+ " union all " // NON-NLS-1
	+ " select OWNER, " // NON-NLS-1
	+ " SYNONYM_NAME " // NON-NLS-1
	+ " from ALL_SYNONYMS " // NON-NLS-1
	+ " where OWNER != 'PUBLIC'"; // NON-NLS-1

	/**
	 * DBA 권한 ROLE 체크 Query<br/>
	 * DBA ROLE 존재 여부에 따른 'Y' / 'N' 값을<br/>
	 * 쿼리 결과 'ISDBA' 에 셋
	 */
	public static final String USER_ROLE_CHECK 
	= " select decode(count(*), 0, 'N', 'Y') ISDBA " // NON-NLS-1
	+ " from user_role_privs " // NON-NLS-1
	+ " where granted_role = 'DBA' "; // NON-NLS-1

	/**
	 * RAC 사용 여부 체크 Query<br/>
	 * RAC 로 구동하여, CLUSTER_DATABASE = 'TRUE'(true) 인 경우 사용<br/>
	 * 커넥션 Target node 가 RAC 인지 체크 여부
	 */
	public static final String CLUSTER_DATABASE_CHECK 
	= "select name, value from v$parameter " // NON-NLS-1
	+ "where name = 'cluster_database'"; // NON-NLS-1

	/**
	 * 해당 사용자 오브젝트 목록 Query<br/>
	 * table / view / synonym
	 */
	public static final String SCHEMA_OBJECT_LIST 
	= " select TABLE_NAME from ALL_TABLES where OWNER = ?" // NON-NLS-1
	+ " union all" // NON-NLS-1
	+ " select VIEW_NAME from ALL_VIEWS where OWNER = ?" // NON-NLS-1
	+ " union all" // NON-NLS-1
	+ " select SYNONYM_NAME from ALL_SYNONYMS where OWNER = ?"; // NON-NLS-1

	/**
	 * 해당 Table 컬럼 목록 Query<br/>
	 * table / view / synonym
	 */
	public static final String OBJECT_COLUMN_LIST 
	= " select COLUMN_NAME from ALL_TAB_COLUMNS" // NON-NLS-1
	+ " where OWNER = ? and TABLE_NAME = ?"; // NON-NLS-1
}
