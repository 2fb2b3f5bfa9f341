/*
 * Returns one row of constant columns from DUAL rather than segment data, yet still takes three
 * binds, the first compared with 'SYS'.
 */
package com.m.madmin.core.queries.tibero.nb3;

public class RollSegQueriesNB3 {

	/**
	 * 롤백세그먼트 상세정보
	 */
	public static final String SQL_ROLLSEG_INFO = " select '' AS \"Owner\","
			+ "  '' AS \"Segment Name\","
			+ "  '' AS \"Segment Type\","
			+ "  '' AS \"Tablespace Name\","
			+ "  0 AS \"Header File\","
			+ "  0 AS \"Header Block\","
			+ "  0 AS \"Relative File Number\""
			+ "  from DUAL " + " where ((? = 'SYS') OR '' = ?)"
			+ " and ''  = ? " + " ";
}
