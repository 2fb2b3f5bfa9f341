/*
 * Holds SQL for a table's details: columns, index columns, index details, tuning index info,
 * grants and indexes. Most queries bind owner, then table name. The index detail queries bind
 * index owner, index name, table owner and table name. The _TB3 and _NB3 detail queries return the
 * same quoted column labels, but _NB3 fills tablespace, extents, pct free and last analyzed with
 * constants, so a reader keyed on the labels works with either.
 */
package com.m.madmin.core.queries.tibero;

public class TableQueries {
	/**
	 * The first 9 characters of the data type choose whether the length is shown. 'TIMESTAMP(6)'
	 * yields 'TIMESTAMP', so its length becomes null, while 'VARCHAR2' keeps data_length. A
	 * precision or scale of 0 becomes null. NULLABLE 'Y' maps to 0 and any other value to 1. The
	 * outer joins keep columns that have no comment, with COMMENTS null.
	 */
	public static final String SQL_COLUMN_LIST =
					" select B.COLUMN_NAME, " +
					" B.COLUMN_ID, " +
					" B.DATA_TYPE, " +
					" B.NULLABLE, " +
					" B.DATA_DEFAULT, " +
					" DECODE (substr(B.data_type, 1, 9), " +
					" 'NUMBER', NULL, " +
					" 'DATE', NULL, " +
					" 'TIMESTAMP', NULL, " +
					" 'BLOB', NULL, " +
					" 'CLOB', NULL, " +
					" 'LONG', NULL, " + 
					" 'ROWID', NULL, " +
					" data_length) data_length, " +
					" DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), " +
					" DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), " +
					" decode(B.NULLABLE, 'Y', 0, 1), " +
					" C.COMMENTS " +
					" from ALL_COL_COMMENTS C, " +
					" ALL_TBL_COLUMNS B" +
					" where B.OWNER      = ? " +
					" and B.TABLE_NAME = ? " +
					" and B.OWNER      = C.OWNER_NAME(+) " +
					" and B.TABLE_NAME = C.TABLE_NAME(+) " +
					" and B.COLUMN_NAME= C.COLUMN_NAME(+) " +
					" order by B.COLUMN_ID ";

	/**
	 * The inner join adds UNIQUENESS but drops any column row whose index has no matching
	 * ALL_INDEXES row. The sort groups each index's columns by position, so a two-column index
	 * yields positions 1 and 2 together.
	 */
	public static final String SQL_INDEX_COLUMN_LIST =
					" select A.INDEX_NAME, " +
					" A.COLUMN_NAME, " +
					" A.DESCEND, " +
					" A.COLUMN_POSITION, " +
					" A.INDEX_OWNER, " +
					" B.UNIQUENESS " +
					" from ALL_INDEXES B, " +
					" ALL_IDX_COLUMNS A " +
					" where A.table_owner   = ? " +
					" and A.table_name = ? " +
					" and A.table_owner = B.table_owner " +
					" and A.table_name  = B.table_name " +
					" and A.index_owner = B.owner " +
					" and A.index_name  = B.index_name " +
					" order by A.INDEX_NAME, A.COLUMN_POSITION ";

	/**
	 * Index Detail Info (tb3)
	 */
	public static final String SQL_INDEX_DETAIL_INFO_TB3 =
					" select UNIQUENESS AS \"Uniqueness\", " +
					" INDEX_NAME AS \"Index Name\", " +
					" INDEX_TYPE AS \"Index Type\", " +
					" STATUS AS \"Status\", " +
					" TABLE_OWNER AS \"Table Owner\", " +
					" TABLE_NAME AS \"Table Name\", " +
					" TABLE_TYPE AS \"Table Type\", " +
					" TABLESPACE_NAME AS \"Tablespace Name\", " +
					" MIN_EXTENTS AS \"Min Extents\", " +
					" MAX_EXTENTS AS \"Max Extents\", " +
					" DISTINCT_KEYS AS \"Distinct Keys\", " +
					" PCT_FREE AS \"Pct Free\", " +
					" LAST_ANALYZED AS \"Last Analyzed\" " +
					" from ALL_INDEXES " +
					" where OWNER = ? " +
					" and INDEX_NAME  = ? " +
					" and TABLE_OWNER = ? " +
					" and TABLE_Name  = ? ";

	/**
	 * Index Detail Info (not tb3)
	 */
	public static final String SQL_INDEX_DETAIL_INFO_NB3 =
					" select UNIQUENESS AS \"Uniqueness\", " +
					" INDEX_NAME AS \"Index Name\", " +
					" INDEX_TYPE AS \"Index Type\", " +
					" STATUS AS \"Status\", " +
					" TABLE_OWNER AS \"Table Owner\", " +
					" TABLE_NAME AS \"Table Name\", " +
					" TABLE_TYPE AS \"Table Type\", " +
					" '' AS \"Tablespace Name\", " +
					" 0 AS \"Min Extents\", " +
					" 0 AS \"Max Extents\", " +
					" DISTINCT_KEYS AS \"Distinct Keys\", " +
					" 0 AS \"Pct Free\", " +
					" '' AS \"Last Analyzed\" " +
					" from ALL_INDEXES " +
					" where OWNER = ? " +
					" and INDEX_NAME  = ? " +
					" and TABLE_OWNER = ? " +
					" and TABLE_Name  = ? ";

	/**
	 * The outer join keeps index columns that have no dba_indexes row. Those rows get index_type
	 * 'VIRTUAL' and a null distinct_keys.
	 */
	public static final String SQL_TUNING_INDEXES =
					" select a.index_owner, " +
					" a.index_name, " +
					" nvl(b.index_type, 'VIRTUAL'), " +
					" b.distinct_keys, " +
					" a.column_name " +
					" from dba_indexes b, " +
					" dba_ind_columns a " +
					" where a.table_owner = ? " +
					" and a.table_name  = ? " +
					" and a.index_owner = b.owner(+) " +
					" and a.index_name  = b.index_name(+) " +
					" order by a.index_name, a.column_position ";

	/**
	 * Bind owner and table twice, in that order. Table-level grants get an empty COLUMN_NAME. With
	 * no order by, the row order is not fixed.
	 */
	public static final String SQL_TBL_GRANT_LIST =
					" select GRANTEE, " +
					" PRIVILEGE, " +
					" GRANTABLE, " +
					" GRANTOR, " +
					" '' COLUMN_NAME " +
					" from ALL_TBL_PRIVS " +
					" where OWNER      = ? " +
					" and TABLE_NAME = ? " +
					" union all " +
					" select GRANTEE, PRIVILEGE, " +
					" GRANTABLE, " +
					" GRANTOR, " +
					" COLUMN_NAME " +
					" from ALL_COL_PRIVS " +
					" where OWNER      = ? " +
					" and TABLE_NAME = ? ";

	/**
	 * Returns each index's own owner, which can differ from the table owner bound here.
	 */
	public static final String SQL_INDEX_FOR_TABLE =
					" SELECT OWNER, " +
					" INDEX_NAME, " + 
					" TABLESPACE_NAME " +
					" FROM ALL_INDEXES " +
					" WHERE TABLE_OWNER = ? " +
					" AND TABLE_NAME = ? ";
}
