package com.m.madmin.core.queries;

/**
 * LOB 오브젝트 Edit Dialog 관련<br/>
 * Query 객체 관리
 */
public class LobEditDialogQuery {
	/**
	 * LOB 편집 Dialog 실행 시 수행되는 쿼리
	 */
	public static final String LOB_EDIT_QUERY_01 = "UPDATE ";
	/**
	 * Build as "UPDATE " + table + " SET " + column + " = ? WHERE ROWID = ?", binding the value
	 * first and the rowid second.
	 */
	public static final String LOB_EDIT_QUERY_02 = " SET ";
	public static final String LOB_EDIT_QUERY_03 = " = ?"
		+ " WHERE ROWID = ?";
	
	/**
	 * 적용시키려는 테이블의<br/>
	 * LOB 컬럼 값을 rowid 로 조회하는 Query
	 */
	public static final String LOB_TYPE_CHECK_QUERY_01 = "select ";
	public static final String LOB_TYPE_CHECK_QUERY_02 = " from ";
	public static final String LOB_TYPE_CHECK_QUERY_03 = " where rowid = ?";
}
