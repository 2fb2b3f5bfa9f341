/*
 * Holds two lookups of one index in ALL_INDEXES, each binding the owner and then the index name.
 */
package com.m.madmin.core.queries.tibero.nb3;

/**
 * SQL_STATS_INFO returns Tablespace Name and Partitioned as empty strings and Init Trans and Pct
 * Free as 0, not as values from the view. SQL_INDEX_INFO mixes constant columns with real ones, so
 * read its columns by position.
 */
public class IndexQueriesNB3 {

	/**
	 * 인덱스 상세 정보
	 */
	public static final String SQL_STATS_INFO = " select UNIQUENESS AS \"Uniqueness\","
			+ "  INDEX_NAME AS \"Index Name\","
			+ "  INDEX_TYPE AS \"Index Type\","
			+ "  TABLE_OWNER AS \"Table Owner\","
			+ "  TABLE_NAME AS \"Table Name\","
			+ "  TABLE_TYPE AS \"Table Type\","
			+ "  '' AS \"Tablespace Name\","
			+ "  0 AS \"Init Trans\","
			+ "  0 AS \"Pct Free\", "
			+ "  INITIAL_EXTENT AS \"Initial Extent\","
			+ "  NEXT_EXTENT AS \"Next Extent\","
			+ "  DISTINCT_KEYS AS \"Distinct Keys\","
			+ "  '' AS \"Partitioned\""
			+ "  from ALL_INDEXES "
			+ " where OWNER = ?"
			+ " and INDEX_NAME  = ? " + " ";

	/**
	 * 인덱스 정보
	 */
	public static final String SQL_INDEX_INFO = " select TABLE_NAME, UNIQUENESS, INDEX_NAME, 0 PCT_FREE, 0 INI_TRANS, '' TABLESPACE_NAME, LOGGING, OWNER, INITIAL_EXTENT, NEXT_EXTENT, PCT_FREE, LOGGING, INDEX_TYPE, TABLE_OWNER"
			+ "  from ALL_INDEXES "
			+ " where OWNER = ?"
			+ " and INDEX_NAME  = ? " + " ";

}
