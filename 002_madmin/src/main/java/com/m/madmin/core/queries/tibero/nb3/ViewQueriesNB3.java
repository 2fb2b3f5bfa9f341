/*
 * Holds a view's queries: its columns with update, insert and delete flags, and its defining text.
 * Both queries bind owner then view name. The column query is an inner join with
 * ALL_UPDATABLE_COLUMNS on owner, table and column, so a column missing from that view produces no
 * row.
 */
package com.m.madmin.core.queries.tibero.nb3;

/**
 * 뷰관련 쿼리 목록 클래스
 * <code>com.m.madmin.core.queries.tibero.nb3.ViewQueriesNB3.java</code>
 */
public class ViewQueriesNB3 {


	// UPDATABLE, INSERTABLE, DELETABLE 값이 'NO' 인 경우 빈 값으로 가져온다
	public static final String SQL_COLUMN_LIST = " "
			+ "select A.COLUMN_NAME, "
			+ " A.COLUMN_ID, "
			+ " A.DATA_TYPE, "
			+ " A.NULLABLE, "
			+ " decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE, "
			+ " decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE, "
			+ " decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE, "
			+ " DECODE (substr(A.data_type, 1, 9), "
			+ " 'NUMBER', NULL, "
			+ " 'DATE', NULL, "
			+ " 'TIMESTAMP', NULL, "
			+ " 'BLOB', NULL, "
			+ " 'CLOB', NULL, "
			+ " 'LONG', NULL, "
			+ " 'ROWID', NULL, "
			+ " data_length) data_length, "
			+ " DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION), "
			+ " DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE) "
			+ " from ALL_UPDATABLE_COLUMNS B, "
			+ " ALL_TBL_COLUMNS A "
			+ " where A.OWNER      = ? "
			+ " and A.TABLE_NAME = ? "
			+ " and A.OWNER      = B.OWNER "
			+ " and A.TABLE_NAME = B.TABLE_NAME "
			+ " and A.COLUMN_NAME= B.COLUMN_NAME "
			+ " order by A.COLUMN_ID ";

	/**
	 * TEXT carries the view's defining query, and the only filter is the owner and view name.
	 */
	public static final String SQL_VIEW_INFO = " "
		+ "select OWNER, "
		+ " VIEW_NAME, "
		+ " TEXT "
		+ " from ALL_VIEWS "
		+ " where OWNER      = ? "
		+ " and VIEW_NAME  = ? ";
}
