/*
 * Reads one sequence's settings by owner and name. The nvl calls turn a missing MIN_VALUE or
 * MAX_VALUE into 0.
 */
package com.m.madmin.core.queries.tibero;

public class SequenceQueries {
	/**
	 * Get Sequences Info
	 */
	public static final String SQL_SEQUENCE_INFO =
			" select INCREMENT_BY, " +
			" nvl(MIN_VALUE, 0), " +
			" nvl(MAX_VALUE, 0), " +
			" CYCLE_FLAG, " +
			" LAST_NUMBER, " +
			" CACHE_SIZE, " +
			" ORDER_FLAG " +
			" from ALL_SEQUENCES " +
			" where SEQUENCE_OWNER = ? " +
			" and SEQUENCE_NAME  = ? ";
}
