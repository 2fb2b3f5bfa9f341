/*
 * Reads the details of one rollback segment.
 */
package com.m.madmin.core.queries.tibero.tb4;

public class RollSegQueriesTB4 {

	/**
	 * Binds owner twice, then segment name. An owner of 'SYS' also matches segments with a null
	 * OWNER.
	 */
	public static final String SQL_ROLLSEG_INFO = " select distinct OWNER AS \"Owner\", "
			+ " SEGMENT_NAME AS \"Segment Name\", "
			+ " SEGMENT_TYPE AS \"Segment Type\", "
			+ " TABLESPACE_NAME AS \"Tablespace Name\", "
			+ " HEADER_FILE AS \"Header File\", "
			+ " HEADER_BLOCK AS \"Header Block\", "
			+ " RELATIVE_FNO AS \"Relative File Number\" "
			+ " from DBA_SEGMENTS "
			+ " where ((? = 'SYS' AND OWNER is null) OR OWNER = ?) "
			+ " and SEGMENT_NAME  = ? ";
}
