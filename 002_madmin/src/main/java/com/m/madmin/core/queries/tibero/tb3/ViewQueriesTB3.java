/*
 * Provides the two SQL strings that describe a view, its column list with updatability flags and
 * its stored query text, both bound as owner then view name.
 */
package com.m.madmin.core.queries.tibero.tb3;

/**
 * SQL_COLUMN_LIST inner-joins ALL_TBL_COLUMNS with ALL_UPDATABLE_COLUMNS on owner, table and
 * column, so a column absent from the latter is not returned. An UPDATABLE, INSERTABLE or
 * DELETABLE value of 'NO' is replaced by an empty string literal, and other values pass through.
 * Length, precision and scale follow the same DECODE rules as the table column query, without its
 * NULLABLE flag column.
 */
public class ViewQueriesTB3 {
	/**
	 * 뷰의 컬럼 목록
	 */
	public static final String SQL_COLUMN_LIST = " select A.COLUMN_NAME,  " +
												"        A.COLUMN_ID,  " +
												"        A.DATA_TYPE,  " +
												"        A.NULLABLE,  " +
												"        decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE,  " +
												"        decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE,  " +
												"        decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE,  " +
												"        DECODE (substr(A.data_type, 1, 9),  " +
												"               'NUMBER', NULL,  " +
												"               'DATE', NULL,  " +
												"               'TIMESTAMP', NULL,  " +
												"               'BLOB', NULL,  " +
												"               'CLOB', NULL,  " +
												"               'LONG', NULL,  " +
												"               'ROWID', NULL,  " +
												"               data_length) data_length,  " +
												"        DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION),  " +
												"        DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE),  " +
												"        A.CHAR_USED  " +
												" from ALL_UPDATABLE_COLUMNS B,  " +
												"      ALL_TBL_COLUMNS A  " +
												" where A.OWNER      = ?  " +
												" and A.TABLE_NAME = ?  " +
												" and A.OWNER      = B.OWNER  " +
												" and A.TABLE_NAME = B.TABLE_NAME  " +
												" and A.COLUMN_NAME= B.COLUMN_NAME  " +
												" order by A.COLUMN_ID ";
	
	/**
	 * 뷰 정보 
	 */
	public static final String SQL_VIEW_INFO = " select OWNER,  " +
												"        VIEW_NAME,  " +
											  "        TEXT  " +
											  " from ALL_VIEWS  " +
											  " where OWNER      = ?  " +
											  " and VIEW_NAME  = ? ";
}
