/*
 * Holds the SQL text for a user's details, the segments the user owns and their extents, each as a
 * JDBC statement with "?" placeholders for the user name. The queries come in variants over the
 * DBA_, USER_ and ALL_ dictionary views, so a caller can pick the one its login may read.
 */
package com.m.madmin.core.queries.tibero.tb4;

/**
 * User Object에 대한 쿼리집.     
 *
 */
public class UserQueriesTB4 {
	

	
	/**
	 * 유저정보
	 */
	public static final String SQL_USER_INFO_DBA =
			" select USER_ID as \"User Id\", "+
			" USERNAME as \"User Name\", "+
			" DEFAULT_TABLESPACE as \"Default Tablespace\", "+
			" ACCOUNT_STATUS as \"Account Status\", "+
			" LOCK_DATE as \"Lock Date\", "+
			" CREATED as \"Date Created\", "+
			" EXPIRY_DATE as \"Password Expire Date\""+
			" from DBA_USERS "+
			" where USERNAME = ? ";
		
	/**
	 * Uses the same column aliases as the DBA_USERS query, so one result reader fits both;
	 * USER_USERS only holds the current session's user, and one user name is still bound.
	 */
	public static final String SQL_USER_INFO_USER =
		 " select USER_ID as \"User Id\", "+
		 " USERNAME as \"User Name\", "+
		 " DEFAULT_TABLESPACE as \"Default Tablespace\", "+
		 " ACCOUNT_STATUS as \"Account Status\", "+
		 " LOCK_DATE as \"Lock Date\", "+
		 " CREATED as \"Date Created\", "+
		 " EXPIRY_DATE as \"Password Expire Date\""+
		 " from USER_USERS "+
		 " where USERNAME = ? ";
	/**
	 * Returns only three columns, "User Id", "User Name" and "Date Created", so tablespace, status
	 * and date fields are absent from this result.
	 */
	public static final String SQL_USER_INFO_ALL =
		 " select USER_ID as \"User Id\", "+
		 " USERNAME as \"User Name\", "+
		 " CREATED as \"Date Created\" "+
		 " from ALL_USERS "+
		 " where USERNAME = ? ";
	/**
	 * 유저 Objects 조회
	 */
	public static final String SQL_USER_OBJECTS_DBA =
		" select distinct A.TABLESPACE_NAME, "+
		" A.SEGMENT_NAME, "+
		" A.SEGMENT_TYPE, "+
		" B.FILE_NAME, "+
		" A.HEADER_BLOCK "+
		" from DBA_SEGMENTS A, "+
		" DBA_DATA_FILES B "+
		" where A.OWNER  = ? "+
		" and A.HEADER_FILE  = B.FILE_ID "+
	    " order by A.TABLESPACE_NAME, A.SEGMENT_NAME ";

	/**
	 * Takes no bind parameter, since USER_SEGMENTS is limited to the current user, and has no
	 * FILE_NAME column, so HEADER_BLOCK is the fourth column, not the fifth.
	 */
	public static final String SQL_USER_OBJECTS_USER =
		" select distinct A.TABLESPACE_NAME, "+
		" A.SEGMENT_NAME, "+
		" A.SEGMENT_TYPE, "+
		" A.HEADER_BLOCK "+
		" from USER_SEGMENTS A "+
	    " order by A.TABLESPACE_NAME, A.SEGMENT_NAME ";

	
	/**
	 * User Extent 리스트 
	 */
	public static final String SQL_USER_EXTENTS_DBA =
		" select TABLESPACE_NAME, " +
	    "        SEGMENT_TYPE, " +
	    "        SEGMENT_NAME, " +
	    "        FILE_ID, " +
	    "        BLOCK_ID, " +
	    "        BLOCKS " +
	    "   from DBA_EXTENTS " +
	    "  where OWNER = ? " +
	    " order by OWNER, SEGMENT_NAME ";
	
	/**
	 * User Extent 리스트 
	 */
	public static final String SQL_USER_EXTENTS_USER =
		" select TABLESPACE_NAME, " +
	    "        SEGMENT_TYPE, " +
	    "        SEGMENT_NAME, " +
	    "        BLOCKS " +
	    "   from USER_EXTENTS " +
	    " order by SEGMENT_NAME ";
	
}
