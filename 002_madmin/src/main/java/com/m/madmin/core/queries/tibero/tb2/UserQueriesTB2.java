/*
 * Fetches one user's account row, segments and extents, each bound with the user name alone.
 */
package com.m.madmin.core.queries.tibero.tb2;

/**
 * SQL_USER_OBJECTS returns nine columns with the constant 0 at positions 4, 5, 6 and 9. This is
 * the same layout as the tablespace object list, with TABLESPACE_NAME where that list has OWNER.
 * The extent query sorts by OWNER first, but the filter fixes OWNER, so rows effectively come in
 * SEGMENT_NAME order.
 */
public class UserQueriesTB2 {	
	/**
	 * Get user Information (username = ?)
	 */
	public static final String SQL_USER_INFO =
	    " select USER_ID as \"User Id\"," +
	    "  USERNAME as \"User Name\","             + 
	    "  DEFAULT_TABLESPACE as \"Default Tablespace\","         + 
	    "  CREATED as \"Date Created\","  +
	    "  EXPTIME as \"Password Expire Date\"" +
	    " from DBA_USERS " +
	    " where USERNAME = ? ";
	
	/**
	 * Get User Objects (username = ?)
	 */
	public static final String SQL_USER_OBJECTS =
			" select distinct TABLESPACE_NAME," +
		  "   \t  OBJECT_NAME," +
		  "   \t  SEGMENT_TYPE," +
		  "   \t  0," +
		  "   \t  0," +
		  "   \t  0," +
		  "   \t  MIN_EXTENTS," +
		  "   \t  MAX_EXTENTS," +
		  "   \t  0" +
		  "    from DBA_SEGMENTS" +
		  "   where OWNER  = ?" +
		  "   order by TABLESPACE_NAME, OBJECT_NAME ";
			
	/**
	 * Get Extent list of a user (username = ?)
	 */
	public static final String SQL_USER_EXTENTS =
			" select TABLESPACE_NAME," +
			"         SEGMENT_TYPE," +
			"         SEGMENT_NAME," +
			"         FILE_ID," +
			"         BLOCK_ID," +
			"         BLOCKS" +
			"    from DPV_EXTENTS" +
			"   where OWNER = ? " +
			" order by OWNER, SEGMENT_NAME ";	  
}
