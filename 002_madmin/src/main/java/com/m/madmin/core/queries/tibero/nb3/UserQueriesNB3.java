/*
 * Holds the user-information queries in three variants, one each for DBA_USERS, USER_USERS and
 * ALL_USERS, plus object and extent queries whose values are mostly constants. Each info query
 * binds one parameter, the user name. Some object and extent variants take no parameter at all, so
 * the number of values to bind depends on the constant chosen.
 */
package com.m.madmin.core.queries.tibero.nb3;

/**
 * 사용자 관련 쿼리 목록 클래스
 * <code>com.m.madmin.core.queries.tibero.nb3.UserQueriesNB3.java</code>
 */
public class UserQueriesNB3 {

	/**
	 * The quoted aliases become the display labels of the seven columns.
	 */
	public static final String SQL_USER_INFO_DBA = " "
			+ "select USER_ID as \"User Id\", "
			+ " USERNAME as \"User Name\", "
			+ " DEFAULT_TABLESPACE as \"Default Tablespace\", "
			+ " ACCOUNT_STATUS as \"Account Status\", "
			+ " LOCK_DATE as \"Lock Date\", "
			+ " CREATED as \"Date Created\", "
			+ " EXPIRY_DATE as \"Password Expire Date\" from DBA_USERS "
			+ " where USERNAME = ? ";

	/**
	 * Returns the same seven labels as the DBA variant but reads USER_USERS, with the same single
	 * user-name parameter.
	 */
	public static final String SQL_USER_INFO_USER = " "
			+ "select USER_ID as \"User Id\", "
			+ " USERNAME as \"User Name\", "
			+ " DEFAULT_TABLESPACE as \"Default Tablespace\", "
			+ " ACCOUNT_STATUS as \"Account Status\", "
			+ " LOCK_DATE as \"Lock Date\", "
			+ " CREATED as \"Date Created\", "
			+ " EXPIRY_DATE as \"Password Expire Date\" from USER_USERS "
			+ " where USERNAME = ? ";

	/**
	 * ALL_USERS supplies only id, name and creation date, so this variant has three columns.
	 */
	public static final String SQL_USER_INFO_ALL = " "
			+ "select USER_ID as \"User Id\", "
			+ " USERNAME as \"User Name\", "
			+ " CREATED as \"Date Created\" "
			+ " from ALL_USERS "
			+ " where USERNAME = ? ";

	/**
	 * Pairs every data file name from DBA_DATA_FILES with the one-row DUAL; all other columns are
	 * constants, and the one parameter appears only in the WHERE clause.
	 */
	public static final String SQL_USER_OBJECTS_DBA = " "
		+ "select '' TABLESPACE_NAME, "
		+ " '' SEGMENT_NAME, "
		+ " '' SEGMENT_TYPE, "
		+ " B.FILE_NAME, "
		+ " 0 HEADER_BLOCK "
		+ " from DUAL A, "
		+ " DBA_DATA_FILES B "
		+ " where ''  = ? ";

	/**
	 * Has no bind parameter, unlike the DBA variant, and returns a single constant row from DUAL.
	 */
	public static final String SQL_USER_OBJECTS_USER = " "
		+ "select '' TABLESPACE_NAME, "
		+ " '' SEGMENT_NAME, "
		+ " '' SEGMENT_TYPE, "
		+ " 0 HEADER_BLOCK "
		+ " from DUAL A ";


	// Tibero 3.x 에서 알 수 없는 값은 빈 값과 0으로 매핑한다
	public static final String SQL_USER_EXTENTS_DBA = " "
			+ "select '' TABLESPACE_NAME, "
			+ "        '' SEGMENT_TYPE, "
			+ "        '' SEGMENT_NAME, "
			+ "        0 FILE_ID, "
			+ "        0 BLOCK_ID, "
			+ "        0 BLOCKS "
			+ "   from DUAL   where '' = ? ";
			
	// Tibero 3.x 에서 알 수 없는 값은 빈 값과 0으로 매핑한다
	public static final String SQL_USER_EXTENTS_USER = " "
			+ "select '' TABLESPACE_NAME, "
			+ "        '' SEGMENT_TYPE, "
			+ "        '' SEGMENT_NAME, "
			+ "        0 BLOCKS "
			+ "   from DUAL ";

}
