/*
 * Holds SQL strings for one database user's details, owned segments and extents, with a variant
 * for each dictionary view scope. The DBA_ versions read the DBA views and bind the user name or
 * owner to ?. SQL_USER_INFO_USER also binds USERNAME, but SQL_USER_OBJECTS_USER and
 * SQL_USER_EXTENTS_USER take no parameter and cover only the session's own segments.
 * SQL_USER_INFO_ALL reads ALL_USERS. The info queries label columns with quoted aliases such as
 * "User Id", while the object and extent queries return unaliased columns read by position.
 */
package com.m.madmin.core.queries.tibero.tb3;

/**
 * Variants do not share column layouts, so positions cannot be reused across them.
 * SQL_USER_INFO_ALL returns three of the seven info columns. SQL_USER_OBJECTS_USER drops
 * FILE_NAME, which moves HEADER_BLOCK from the fifth to the fourth column. SQL_USER_EXTENTS_USER
 * drops FILE_ID and BLOCK_ID, which moves BLOCKS from the sixth to the fourth.
 * SQL_USER_EXTENTS_DBA is filtered to one owner, so its ORDER BY OWNER leaves rows sorted by
 * segment name alone.
 */
public class UserQueriesTB3 {
    
    /**
     * DBA용  사용자 상세정보 
     */
    public static final String SQL_USER_INFO_DBA = " select USER_ID as \"User Id\",  " +
												   "        USERNAME as \"User Name\",  " +
												   "        DEFAULT_TABLESPACE as \"Default Tablespace\",  " +
												   "        ACCOUNT_STATUS as \"Account Status\",  " +
												   "        LOCK_DATE as \"Lock Date\",  " +
												   "        CREATED as \"Date Created\",  " +
												   "        EXPIRY_DATE as \"Password Expire Date\" " +
												   " from DBA_USERS " + 
												   " where USERNAME = ? ";
	
   /**
    * USER용  사용자 상세정보 
    */
    public static final String SQL_USER_INFO_USER =  " select USER_ID as \"User Id\",  " +
													 "        USERNAME as \"User Name\",  " +
													 "        DEFAULT_TABLESPACE as \"Default Tablespace\",  " +
													 "        ACCOUNT_STATUS as \"Account Status\",  " +
													 "        LOCK_DATE as \"Lock Date\",  " +
													 "        CREATED as \"Date Created\",  " +
													 "        EXPIRY_DATE as \"Password Expire Date\" " +
													 " from USER_USERS " + 
													 " where USERNAME = ? ";
	
   /**
    * 사용자 상세정보 
    */
    public static final String SQL_USER_INFO_ALL = " select USER_ID as \"User Id\",  " +
												   "        USERNAME as \"User Name\",  " +
												   " 		  CREATED as \"Date Created\"  " +
												   " from ALL_USERS " + 
												   " where USERNAME = ? ";
    
   /**
     * DBA용 사용자 소유 Object 정보 조회 
     */
    public static final String SQL_USER_OBJECTS_DBA = " select distinct A.TABLESPACE_NAME,  " +
													  "	   A.SEGMENT_NAME,  " +
													  " 	   A.SEGMENT_TYPE,  " +
													  " 	   B.FILE_NAME,  " +
													  " 	   A.HEADER_BLOCK  " +
													  " from DBA_SEGMENTS A,  " +
													  "      DBA_DATA_FILES B  " +
													  " where A.OWNER  = ?  " +
													  " and A.HEADER_FILE  = B.FILE_ID  " +
													  " order by A.TABLESPACE_NAME, A.SEGMENT_NAME ";
    
    /**
     * User용 사용자 소유 Object 정보 조회 
     */
     public static final String SQL_USER_OBJECTS_USER = " select distinct A.TABLESPACE_NAME,  " +
			   										 "	   A.SEGMENT_NAME,  " +
			   										 " 	   A.SEGMENT_TYPE,  " +
			   										 " 	   A.HEADER_BLOCK  " +
			   										 " from USER_SEGMENTS A  " +
			   										 " order by A.TABLESPACE_NAME, A.SEGMENT_NAME ";
     
     
     /**
      * DBA용 사용자 소유 Extent 정보 조회 
      */
     public static final String SQL_USER_EXTENTS_DBA = " select TABLESPACE_NAME,  " +
													   "        SEGMENT_TYPE,  " +
											  		   "        SEGMENT_NAME,  " +
												  	   "        FILE_ID,  " +
												  	   "        BLOCK_ID,  " +
												  	   "        BLOCKS  " +
												  	   "   from DBA_EXTENTS  " +
												  	   "	where OWNER = ?  " +
												 	   " order by OWNER, SEGMENT_NAME ";
   
     
     /**
      * USER용 사용자 소유 Extent 정보 조회 
      */
     public static final String SQL_USER_EXTENTS_USER = " select TABLESPACE_NAME,  " +
													    "        SEGMENT_TYPE,  " +
								  						"        SEGMENT_NAME,  " +
									 				    "        BLOCKS  " +
								 					    "   from USER_EXTENTS " +
								 					    " order by SEGMENT_NAME ";

     
}
