/*
 * Gives the tablespace detail queries: its data files, the segments stored in it, its extents, and
 * one labelled row of properties. Each takes the tablespace name as its only parameter. The file
 * and object queries fix their column count and positions with constant 0 columns, so row readers
 * can index by position.
 */
package com.m.madmin.core.queries.tibero.tb2;

/**
 * SQL_TABLESPACE_DATAFILES returns twelve columns, with 0 at positions 3, 5 and 6. Its ninth
 * column turns INCREMENT_BY from blocks into bytes by multiplying it by the owning tablespace's
 * BLOCK_SIZE through a scalar subquery. For example, 128 blocks of 8192 bytes gives 1048576. If
 * the subquery finds no tablespace row, the product is null. SQL_TABLESPACE_OBJECTS returns nine
 * columns, with 0 at positions 4, 5, 6 and 9, and its distinct merges rows that match in every
 * selected column. Extents come sorted by owner and then segment name.
 */
public class TablespaceQueriesTB2 {
    /**
     * Get Datafiles of a tablespace (tablespace_name = ?)
     */
    public static final String SQL_TABLESPACE_DATAFILES =
            " select FILE_NAME," +
                    "  FILE_ID,"                                               +
                    "  0,"                                           +
                    "  BYTES,"                                            +
                    "  0,"                                      +
                    "  0,"                                             +
                    "  BLOCKS,"                                              +
                    "  AUTOEXTEND,"                                               +
                    "  INCREMENT_BY*(select t.BLOCK_SIZE from DBA_TABLESPACES t where t.TABLESPACE_NAME = DBA_DATA_FILES.TABLESPACE_NAME)," +
                    "  MAXBYTES,"                                            +
                    "  MAXBLOCKS,"                                         +
                    "  STATUS " +
                    " from DBA_DATA_FILES " +
                    " where TABLESPACE_NAME = ? ";

    /**
     * Get objects of a tablespace (tablespace_name = ?)
     * lists all object(in table, index, ...) of a table space
     */
    public static final String SQL_TABLESPACE_OBJECTS =
            " select distinct OWNER," +
                    "  OBJECT_NAME,"                                                  +
                    "  SEGMENT_TYPE,"                                                 +
                    "  0,"                                               +
                    "  0,"                                          +
                    "  0,"                                            +
                    "  MIN_EXTENTS,"                                                +
                    "  MAX_EXTENTS,"                                                +
                    "  0 " +
                    " from DBA_SEGMENTS " +
                    " where TABLESPACE_NAME  = ? " +
                    " order by OWNER, OBJECT_NAME ";
    /**
     * Get Extent list for a tablespace (tablespace_name = ?)
     */
    public static final String SQL_TABLESPACE_EXTENTS =
            " select SEGMENT_TYPE," +
                    "  OWNER,"                                                     +
                    "  SEGMENT_NAME,"                                              +
                    "  FILE_ID,"                                                   +
                    "  BLOCK_ID,"                                                  +
                    "  BLOCKS " +
                    " from DPV_EXTENTS " +
                    " where TABLESPACE_NAME = ? " +
                    " order by OWNER, SEGMENT_NAME ";

    /**
     * Get Tablespace properties
     */
    public static final String SQL_TABLESPACE_PROPERTIES =
            " select BLOCK_SIZE as \"Block Size\"," +
                    "  CONTENTS  as \"Contents\","                            +
                    "  LOGGING as \"Logging\","                         +
                    "  FORCE_LOGGING as \"Force Logging\","                     +
                    "  MIN_EXTENTS as \"Min Extents\","                         +
                    "  MAX_EXTENTS  as \"Max Extents\"" +
                    " from DBA_TABLESPACES " +
                    " where TABLESPACE_NAME = ? ";
}
