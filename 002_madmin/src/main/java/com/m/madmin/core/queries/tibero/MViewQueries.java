/*
 * SQL text that describes materialized views: their columns with comments, defining query, build
 * and refresh options, storage settings and comment. Most statements bind owner and view name
 * positionally. One uses named binds instead.
 */
package com.m.madmin.core.queries.tibero;

public class MViewQueries {
	
    /**
     * COUNT of a column counts only its non-null values across every visible table column.
     */
    public static final String SQL_CHECK_CHAR_LENGTH_COLUMN =
    	"SELECT COUNT(CHAR_LENGTH) FROM ALL_TAB_COLUMNS";
    
    public static final String SQL_MVIEW_COLUMNS =
    	"SELECT C.COLUMN_NAME, M.COMMENTS FROM ALL_TAB_COLUMNS C, ALL_COL_COMMENTS M "
    	+ "WHERE C.OWNER = ? AND C.TABLE_NAME = ? AND C.OWNER = M.OWNER "
    	+ "AND C.TABLE_NAME = M.TABLE_NAME AND C.COLUMN_NAME = M.COLUMN_NAME ORDER BY C.COLUMN_ID";
    
    public static final String SQL_MVIEW_QUERY =
    	"SELECT /*+ rule */ QUERY FROM ALL_MVIEWS WHERE owner = ? AND MVIEW_NAME = ?";
    
    /**
     * MVIEW_NAME, TABLESPACE_NAME, INI_TRANS, PCT_FREE, PROPERTY, BUILD_MODE, REDUCED_PRECISION,
     * REFRESH_METHOD, REFRESH_MODE, REWRITE_ENABLED, QUERY, INTERVAL, COMMENTS
     */
    public static final String SQL_MVIEW_SCRIPT =
    	"SELECT "
    	+ "    M.MVIEW_NAME MVIEW_NAME, "
    	+ "    T.TABLESPACE_NAME TABLESPACE_NAME, "
    	+"T.INI_TRANS INI_TRANS, T.PCT_FREE PCT_FREE, "
    	+ "    DECODE(T.DURATION, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY, "
    	+ "    M.BUILD_MODE BUILD_MODE, M.REDUCED_PRECISION REDUCED_PRECISION, "
    	+ "    M.REFRESH_METHOD REFRESH_METHOD, M.REFRESH_MODE REFRESH_MODE, "
    	+ "    M.REWRITE_ENABLED REWRITE_ENABLED, M.QUERY QUERY, M.INTERVAL INTERVAL, "
    	+ "    C.COMMENTS COMMENTS"
    	+ " FROM "
    	+ "    ALL_MVIEWS M, ALL_TABLES T, ALL_MVIEW_COMMENTS C"
    	+ " WHERE "
    	+ "    M.OWNER  = :OWNER AND M.MVIEW_NAME = :MVIEW_NAME AND M.OWNER = T.OWNER AND M.OWNER = C.OWNER AND M.MVIEW_NAME = T.TABLE_NAME AND M.MVIEW_NAME = C.MVIEW_NAME ";
    
	/**
	 * Takes a third bind for USER_TABLES. With no join between the two views, that table name
	 * alone picks which PCT_FREE and INI_TRANS are returned.
	 */
	public static final String SQL_MVIEW_PROPERTIES_QUERY = 
			 "\tSELECT OWNER,MVIEW_NAME,CONTAINER_NAME,QUERY,QUERY_LEN,UPDATABLE,\t"
			  +"UPDATE_LOG,MASTER_ROLLBACK_SEG,MASTER_LINK,REWRITE_ENABLED,\t"
			  +"REWRITE_CAPABILITY,REFRESH_MODE,REFRESH_METHOD,BUILD_MODE,\t"
			  +"FAST_REFRESHABLE,LAST_REFRESH_TYPE,LAST_REFRESH_DATE,STALENESS,\t"
			  +"AFTER_FAST_REFRESH,UNKNOWN_PREBUILT,UNKNOWN_PLSQL_FUNC, \t"
			  +"UNKNOWN_EXTERNAL_TABLE,UNKNOWN_CONSIDER_FRESH,  \t"
			  +"UNKNOWN_IMPORT,UNKNOWN_TRUSTED_FD,USE_NO_INDEX,STALE_SINCE,\t"
			  +"PCT_FREE, INI_TRANS "	
			  +"\tFROM ALL_MVIEWS, USER_TABLES  "
			  +"\tWHERE owner =? AND mview_name=? AND table_name=?" ;
					
	/**
	 * Turns the options into numbers for the alter screen. Unlisted values give null, for example
	 * a REFRESH_MODE other than COMMIT or DEMAND.
	 */
	public static final String SQL_MVIEW_ALTER_PROPERTIES_QUERY = 
			 "\tSELECT decode(REFRESH_METHOD,'COMPLETE',0,'FAST',1,'FORCE',2,'NEVER',3),   " 
			  +"decode(REFRESH_MODE,'COMMIT',0,'DEMAND',1),   " 
			  +"decode(BUILD_MODE,'IMMEDIATE',0,'DEFERRED',1)   "
			  +"\tfrom all_mviews  " 
			  +"\twhere owner =? and mview_name=? ";	
	
	public static final String SQL_MVIEW_COMMENT =
			"select COMMENTS from ALL_MVIEW_COMMENTS where owner = ? and mview_name = ? ";
}
