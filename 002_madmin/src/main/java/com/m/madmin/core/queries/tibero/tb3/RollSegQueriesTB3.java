/*
 * Describes a single segment from DBA_SEGMENTS for the rollback segment view.
 */
package com.m.madmin.core.queries.tibero.tb3;

public class RollSegQueriesTB3 {

    /**
     * Binds owner twice, then segment name. When the owner passed is 'SYS', segments with a null
     * owner also match.
     */
    public static final String SQL_ROLLSEG_INFO = " select distinct OWNER AS \"Owner\", "
        +" SEGMENT_NAME AS \"Segment Name\", "
        +" SEGMENT_TYPE AS \"Segment Type\", "
        +" TABLESPACE_NAME AS \"Tablespace Name\", "
        +" HEADER_FILE AS \"Header File\", "
        +" HEADER_BLOCK AS \"Header Block\", "
        +" RELATIVE_FNO AS \"Relative File Number\" "
        +" from DBA_SEGMENTS "
        +" where ((? = 'SYS' AND OWNER is null) OR OWNER = ?) "
        +" and SEGMENT_NAME  = ? ";
}
