/*
 * SQL text that describes materialized view logs: the log table's storage settings, its master
 * table, the log options, the materialized views that use it and the columns it records.
 * Owner-side values are bound before log table or master names.
 */
package com.m.madmin.core.queries.tibero;

public class MViewLogQueries {

	/**
	 * Takes three binds: table owner, log owner and log table. LOGGING maps YES to 1 and anything
	 * else to 0. The duration maps SYS$TRANSACTION to 1, SYS$SESSION to 2 and others to 0. The
	 * outer join keeps tables that have no comment row.
	 */
	public static final String SQL_MVIEW_LOG_SCRIPT = " select"
			+ " a.OWNER, "
			+ " a.TABLE_NAME,  a.TABLESPACE_NAME,  a.PCT_FREE,"
			+ "  a.INI_TRANS,  nvl(a.MIN_EXTENTS, 0),"
			+ "  a.MAX_EXTENTS,"
			+ "  decode(a.LOGGING,'YES',1,'NO',0,0) as LOGGING,"
			+ "  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,"
			+ "  a.LAST_ANALYZED,"
			+ "  decode(a.duration, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0)"
			+ " PROPERTY," + "  a.INITIAL_EXTENT,  a.NEXT_EXTENT,"
			+ "  a.BUFFER_POOL," + "  b.COMMENTS "
			+ " from ALL_TABLES a, ALL_TAB_COMMENTS b "
			+ " where a.owner = ? and a.table_name in (Select log_table from DBA_MVIEW_LOGS where LOG_OWNER = ? and LOG_TABLE=?)"
			+ " and b.owner(+) = a.owner " + " and b.table_name(+) = a.table_name ";

	public static final String SQL_MVIEW_MASTER_TABLE_NAME_QUERY =
		"Select MASTER from DBA_MVIEW_LOGS where LOG_OWNER = ? and LOG_TABLE=? ";
	
	/**
	 * INCLUDE_NEW_VALUES 'NO' becomes 'Excluding', and every other value, null included, becomes
	 * 'Including'.
	 */
	public static final String SQL_MVIEW_LOG_PROPERTIES_QUERY = "Select   "
			+ " a.LOG_OWNER, "
			+ "  a.MASTER, "
			+ "  b.TABLESPACE_NAME, "
			+ "  a.LOG_TABLE, "
			+ "  b.DEGREE, "
			+ "  b.LOGGING, "
			+ "  a.ROWIDS, "
			+ "  a.PRIMARY_KEY, "
			+ "  a.FILTER_COLUMNS, "
			+ "  a.SEQUENCE, "
			+ "  decode(a.INCLUDE_NEW_VALUES,'NO','Excluding','Including') "
			+ "from DBA_MVIEW_LOGS a, DBA_TABLES b "
			+ " where a.LOG_OWNER = ? "
			+ " and a.LOG_TABLE= ? "
			+ "        and b.table_name = a.log_table      "
			+ " and b.owner =a.log_owner";

	/**
	 * Lists registered materialized views that use the log on a master table. It binds the log
	 * owner and the master name, not the log table.
	 */
	public static final String SQL_MVIEW_LOG_BY_MVIEW_QUERY =
		"\tSELECT rs.owner, rs.name, rs.snapshot_site, rs.can_use_log, rs.updatable,  "
			+" rs.refresh_method, rs.version, rs.query_txt FROM  "
			+" sys.DBA_REGISTERED_SNAPSHOTS rs, sys.DBA_SNAPSHOT_LOGS sl WHERE "
			+" sl.SNAPSHOT_ID = rs.SNAPSHOT_ID  AND    sl.LOG_OWNER = ? AND    sl.MASTER = ? ";

	/**
	 * Returns a row holding 1 for an object table. An empty result means the table is not one.
	 */
	public static final String SQL_IS_OBJECTID =
			"Select 1 from DBA_OBJECT_TABLES where  owner=? and table_name=?";
	
	/**
	 * Inner joins need a comment row of type TABLE for the log table, or nothing is returned. The
	 * tablespace name comes quoted.
	 */
	public static final String SQL_MATERIALIZED_VIEW_LOGS = " select c.master,         "
			+ "'\"'||a.tablespace_name||'\"',         "
			+ "a.ini_trans,         " + "a.pct_free,         "
			+ "decode(a.duration, 'TRANSACTION', 1, 'SESSION', 2, 0) PROPERTY,"
			+ "       b.comments,        "
			+ "c.rowids,       c.primary_key,         "
			+ "c.filter_columns,       c.sequence,        c.include_new_values    "
			+ "from ALL_TABLES a,           "
			+ "ALL_TAB_COMMENTS b,            ALL_MVIEW_LOGS c  "
			+ "where a.owner = ?  " + "and b.owner = a.owner  "
			+ "and c.log_owner = a.owner  " + "and b.table_name = a.table_name  "
			+ "and b.table_type = 'TABLE'  "
			+ "and c.LOG_TABLE = ? and b.table_name = c.log_table ";

	/**
	 * Binds the log owner and then the master. The result drops the log's internal $$ columns.
	 * When the log records primary keys, it also drops columns of the master's primary key
	 * constraint, so only extra filter columns remain, in column order.
	 */
	public static final String SQL_MATERIALIZED_VIEW_LOGS_COLUMNS =
						 " select c.column_name, c.data_type " 
						+ "  from all_tab_columns c, " 
						+ "        all_tables t, " 
						+ "        all_mview_logs l "
						+ "  where l.log_owner = ? " 
						+ "    and c.owner = t.owner "
						+ "    and l.log_owner = t.owner "
						+ "    and l.master = t.table_name "
						+ "    and l.master = ? "
						+ "    and l.log_table = c.table_name "
						+ "    and c.column_name NOT IN (  'M_ROW$$',  "
						+ "                 'SNAPTIME$$',  " 
						+ "                 'DMLTYPE$$',  " 
						+ "                 'OLD_NEW$$',  " 
						+ "                  'CHANGE_VECTOR$$', 'SEQUENCE$$'"
						+ "              ) "   
						+ "    and NOT EXISTS ( "
						+ "                select 1  " 
						+ "                 from all_cons_columns a, " 
						+ "                      all_constraints b " 
						+ "                 where b.owner = t.owner   " 
						+ "                   and b.owner = a.owner " 
						+ "                   and b.constraint_name = a.constraint_name  " 
						+ "                   and a.table_name = l.master  " 
						+ "                   and b.con_type = 'PRIMARY KEY' " 
						+ "                   and c.column_name = a.column_name and l.primary_key = 'YES' "
						+ "                     ) " 
						+ "  order by c.table_name, c.column_id ";
}
