/*
 * Holds SQL text for Oracle materialized views from ALL_MVIEWS and related views. It covers the
 * column list, defining query, full property row, refresh and build settings as numeric codes, and
 * the comment. Each query binds the owner and the view name.
 */
package com.m.madmin.core.queries.oracle;

/**
 * Oracle Materialized View associated queries are saved in this class.
 * 
 */
public class MViewQueries {
	/**
	 * Takes four binds: view owner, view name, column owner, table name. The joins also require
	 * v.owner = c.owner and v.mview_name = c.table_name, so a row appears only when the two pairs
	 * are equal. Columns come in column_id order.
	 */
	public static final String  SQL_MVIEW_SCRIPT      		   = "SELECT /*+ rule */ c.column_name FROM sys.all_mviews v, sys.all_tab_columns c WHERE v.owner = ? "+
		                            								                					  "AND v.mview_name = ? and c.owner = ? " +
		                            								                					  "AND c.table_name = ? AND v.owner = c.owner " +
		                            								                					  "AND v.mview_name = c.table_name ORDER BY c.column_id";
	public static final String  SQL_MVIEW_QUERY          	   = "SELECT /*+ rule */ QUERY FROM sys.ALL_MVIEWS WHERE owner = ? AND MVIEW_NAME = ?";
	
	public static final String SQL_MVIEW_PROPERTIES_QUERY  =  "\tSELECT OWNER,MVIEW_NAME,CONTAINER_NAME,QUERY,QUERY_LEN,UPDATABLE," +
															  "\tUPDATE_LOG,MASTER_ROLLBACK_SEG,MASTER_LINK,REWRITE_ENABLED,"+
															  "\tREWRITE_CAPABILITY,REFRESH_MODE,REFRESH_METHOD,BUILD_MODE,"+
															  "\tFAST_REFRESHABLE,LAST_REFRESH_TYPE,LAST_REFRESH_DATE,STALENESS,"+
															  "\tAFTER_FAST_REFRESH,UNKNOWN_PREBUILT,UNKNOWN_PLSQL_FUNC, " +
															  "\tUNKNOWN_EXTERNAL_TABLE,UNKNOWN_CONSIDER_FRESH, " +
															  " \tUNKNOWN_IMPORT,UNKNOWN_TRUSTED_FD,USE_NO_INDEX,STALE_SINCE " + 
															  " \tfrom all_mviews "+
															  " \twhere owner =? and mview_name=? ";
	
	/**
	 * Maps settings to codes, for example FAST gives 1 and DEMAND gives 1. A value not listed in a
	 * decode has no default and comes back null.
	 */
	public static final String SQL_MVIEW_ALTER_PROPERTIES_QUERY  =  "\tSELECT decode(REFRESH_METHOD,'COMPLETE',0,'FAST',1,'FORCE',2,'NEVER',3), " +
																  "  decode(REFRESH_MODE,'COMMIT',0,'DEMAND',1), "+
																  "  decode(BUILD_MODE,'IMMEDIATE',0,'DEFERRED',1)  " + 
																  " \tfrom all_mviews "+
																  " \twhere owner =? and mview_name=? ";
	
	public static final String SQL_MVIEW_COMMENT ="select COMMENTS from ALL_MVIEW_COMMENTS where owner = ? and mview_name = ? ";

}
