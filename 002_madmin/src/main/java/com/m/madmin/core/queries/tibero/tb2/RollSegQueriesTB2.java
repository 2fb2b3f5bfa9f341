/*
 * Reads one rollback segment's storage details from DBA_SEGMENTS, with labelled columns.
 */
package com.m.madmin.core.queries.tibero.tb2;

/**
 * The owner is bound twice and the segment name third. When the bound owner is SYS, rows with a
 * null OWNER also match. distinct collapses rows that are identical in every selected column.
 */
public class RollSegQueriesTB2 {
    /**
     * Get rollback segment information (owner = ? ; segment_name = ?)
     */
    public static final String SQL_ROLLSEG_INFO =
            " select distinct OWNER AS \"Owner\"," +
                    "  TABLESPACE_NAME AS \"Tablespace Name\","                 +
                    "  HEADER_FILE AS \"Header File\","                         +
                    "  MIN_EXTENTS AS \"Min Extents\","                         +
                    "  MAX_EXTENTS AS \"Max Extents\","                         +
                    "  RELATIVE_FNO AS \"Relative File Number\" "               +
                    " from DBA_SEGMENTS " +
                    " where ((? = 'SYS' AND OWNER is null) OR OWNER = ?) " +
                    " and OBJECT_NAME  = ? ";
}
