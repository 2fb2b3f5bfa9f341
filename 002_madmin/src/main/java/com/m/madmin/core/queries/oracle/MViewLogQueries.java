/*
 * Holds SQL text for materialized view logs, keyed by log owner and master table through
 * DBA_SNAPSHOT_LOGS. One query looks up the log table's name, and one reads the log table's
 * storage and statistics. Others read the log's options joined to DBA_TABLES, or list the
 * registered materialized views that use the log. A last one tests whether a table is an object
 * table, where a row of 1 means yes and an empty result means no.
 */
package com.m.madmin.core.queries.oracle;

/**
 * Oracle Materialized View Log associated queries are saved in this class.
 * 
 */
public class MViewLogQueries {
    /**
     * Takes three binds: the table owner, then the log owner and master for the subquery. The
     * subquery may name several log tables, and each one gives a row. LOGGING maps YES to 1 and
     * anything else to 0. PROPERTY maps SYS$TRANSACTION to 1, SYS$SESSION to 2 and any other
     * duration, including null, to 0. MIN_EXTENTS and PCT_USED default to 0 when null. The outer
     * join keeps tables with no comment, leaving COMMENTS null.
     */
    public static final String SQL_MVIEW_LOG_SCRIPT           = " select a.OWNER, "
                                                          		+ " a.TABLE_NAME, "
                                                          		+ " a.TABLESPACE_NAME, "
                                                          		+ " a.PCT_FREE, "
                                                          		+ " a.INI_TRANS, "
                                                          		+ " nvl(a.MIN_EXTENTS, 0), "
                                                          		+ " a.MAX_EXTENTS, "
                                                          		+ " decode(a.LOGGING,'YES',1,'NO',0,0) as LOGGING, "
                                                          		+ " a.NUM_ROWS, "
                                                          		+ " a.BLOCKS, "
                                                          		+ " a.EMPTY_BLOCKS, "
                                                          		+ " a.CHAIN_CNT, "
                                                          		+ " a.AVG_ROW_LEN, "
                                                          		+ " a.SAMPLE_SIZE, "
                                                          		+ " a.LAST_ANALYZED, "
                                                          		+ " decode(a.duration, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY, "
                                                          		+ " nvl(a.PCT_USED, 0), "
                                                          		+ " a.MAX_TRANS, "
                                                          		+ " a.INITIAL_EXTENT, "
                                                          		+ " a.NEXT_EXTENT, "
                                                          		+ " a.PCT_INCREASE, "
                                                          		+ " a.FREELISTS, "
                                                          		+ " a.FREELIST_GROUPS, "
                                                          		+ " a.BUFFER_POOL, "
                                                          		+ " b.COMMENTS "
                                                          		+ " from ALL_TABLES a, ALL_TAB_COMMENTS b "
                                                          		+ " where a.owner = ? " +
                                                          				"and a.table_name in (Select log_table from DBA_SNAPSHOT_LOGS where LOG_OWNER = ? and MASTER=?) " +
                                                          		        "and b.owner(+) = a.owner " +
                                                          		        " and b.table_name(+) = a.table_name ";

    /**
     * Binds log owner then master table name, and returns the log table name for that master.
     */
    public static final String SQL_MVIEW_LOG_TABLE_NAME_QUERY =  "Select log_table from DBA_SNAPSHOT_LOGS where LOG_OWNER = ? and MASTER=? ";

					
    /**
     * Joins the log entry to DBA_TABLES on the log table name and owner. CACHE is trimmed first,
     * so 'N' gives 'NO' and every other value, null included, gives 'YES'. INCLUDE_NEW_VALUES 'NO'
     * gives 'Excluding' and anything else gives 'Including'.
     */
    public static final String SQL_MVIEW_LOG_PROPERTIES_QUERY ="Select    a.LOG_OWNER, "
																+"  a.MASTER, "
																+"  b.TABLESPACE_NAME, "
																+"  a.LOG_TABLE, "
																+"  b.DEGREE, "
																+"  b.INSTANCES, "
																+"  b.LOGGING, "
																+"  decode(TRIM(b.CACHE),'N','NO','YES'), "
																+"  a.ROWIDS, "
																+"  a.PRIMARY_KEY, "
																+"  a.OBJECT_ID, "
																+"  a.FILTER_COLUMNS, "
																+"  a.SEQUENCE, "
																+"  decode(a.INCLUDE_NEW_VALUES,'NO','Excluding','Including'), "
																+"  a.CURRENT_SNAPSHOTS"
															+" from DBA_SNAPSHOT_LOGS a, DBA_TABLES b "
															+" where a.LOG_OWNER = ? "
															+" and a.MASTER= ? "
															+"        and b.table_name = a.log_table " 
															+"      and b.owner =a.log_owner";


	/**
	 * Matches registered materialized views to the log through SNAPSHOT_ID, giving one row per
	 * registered view for the bound log owner and master.
	 */
	public static final String SQL_MVIEW_LOG_BY_MVIEW_QUERY = "   SELECT rs.owner, rs.name, rs.snapshot_site, rs.can_use_log, rs.updatable, "+
																	  "  rs.refresh_method, rs.version, rs.query_txt FROM   sys.DBA_REGISTERED_SNAPSHOTS rs, sys.DBA_SNAPSHOT_LOGS sl WHERE  sl.SNAPSHOT_ID = rs.SNAPSHOT_ID "  +
																	  " AND    sl.LOG_OWNER = ? AND    sl.MASTER = ? ";


	/**
	 * Binds owner then table name.
	 */
	public static final String SQL_IS_OBJECTID = "Select 1 from DBA_OBJECT_TABLES where  owner=? and table_name=?";


}
