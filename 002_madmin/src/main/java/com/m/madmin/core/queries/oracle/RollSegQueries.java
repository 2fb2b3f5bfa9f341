/*
 * Holds SQL text for one rollback segment, bound by segment name: one query for definition and
 * storage, one for runtime counters.
 */
package com.m.madmin.core.queries.oracle;

/**
 * Oracle rollback segment associated queries are saved in this class. 
 * 
 */
public class RollSegQueries {
	/**
	 * The quoted aliases are the labels the row carries. Null INITIAL_EXTENT, NEXT_EXTENT and
	 * PCT_INCREASE become 0.
	 */
	public static final String SQL_ROLLSEG_INFO  = " select STATUS AS \"Status\", " +
												   " OWNER AS \"Owner\", " +
												   " TABLESPACE_NAME AS \"TAblespace Name\", " +
												   " SEGMENT_ID AS \"Segment Id\", " +
												   " BLOCK_ID AS \"Block Id\", " +
												   " nvl(INITIAL_EXTENT, 0) AS \"Initial Extent\", " +
												   " nvl(NEXT_EXTENT, 0) AS \"Next Extent\", " +
												   " MIN_EXTENTS AS \"Min Extents\", " +
												   " MAX_EXTENTS AS \"Max Extents\", " +
												   " nvl(PCT_INCREASE, 0) AS \"Pct Increase\" " +
												   " from DBA_ROLLBACK_SEGS " +
												   " where SEGMENT_NAME  = ? ";                                                 
	/**
	 * Joins V$ROLLSTAT on USN = SEGMENT_ID. If no V$ROLLSTAT row has that number, the inner join
	 * returns no row.
	 */
	public static final String SQL_ROLLSEG_STATS = " select a.XACTS, " +
											       " a.WRITES, " +
											       " a.GETS, " +
											       " a.WAITS, " +
											       " a.HWMSIZE, " +
											       " a.EXTENDS, " +
											       " a.SHRINKS, " +
											       " a.WRAPS " +
											       " from V$ROLLSTAT a, " +
											       "DBA_ROLLBACK_SEGS b " +
											       " where b.SEGMENT_NAME  = ? " +
											       "  and a.USN = b.SEGMENT_ID ";

}
