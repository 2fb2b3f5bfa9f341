package com.m.madmin.core.queries.oracle;

/**
 * These queries read DBA_ views, so they need a session with access to them. Each takes the
 * tablespace name as its only bind.
 */
public class TablespaceQueries {

    /**
     * Bound with the tablespace name. The (+) outer join repeats a file's row once per free
     * extent, so MAX(d.BYTES) counts the file size once while SUM(f.BYTES) adds up its free
     * extents. Sizes are in MB; for example, 104857600 bytes becomes 100. With no free-space rows,
     * column 5 is the file size and column 6 is 0. INCREMENT_BY is multiplied by the
     * tablespace block size, so 128 becomes 1048576 with 8192-byte blocks; column 3 is a constant 0.
     */
    public static final String SQL_TABLESPACE_DATAFILES = //
            " select d.FILE_NAME, "
            + " d.FILE_ID, "
            + " 0, "
            + " ROUND(MAX(d.BYTES)/1024/1024, 2), "
            + " DECODE"
            + " (SUM(f.BYTES), NULL, ROUND(MAX(d.BYTES)/1024/1024, 2),  ROUND((MAX(d.BYTES)/1024/1024)-(SUM(f.BYTES)/1024/1024), 2)), "
            + " DECODE (SUM(f.BYTES), NULL, 0,  ROUND(SUM(f.BYTES)/1024/1024,2)), "
            + " d.BLOCKS, "
            + " d.AUTOEXTENSIBLE, "
            + " d.INCREMENT_BY*(select t.BLOCK_SIZE from DBA_TABLESPACES t "
            + " where t.TABLESPACE_NAME = d.TABLESPACE_NAME), "
            + " d.MAXBYTES, "
            + " d.MAXBLOCKS, "
            + " d.STATUS "
            + " from (select tablespace_name, file_name, file_id, bytes, blocks, autoextensible, "
            + " increment_by, maxbytes, maxblocks, status "
            + " from DBA_DATA_FILES "
            + " union all "
            + " select tablespace_name, file_name, file_id, bytes, blocks, autoextensible, "
            + " increment_by, maxbytes, maxblocks, status "
            + " from DBA_TEMP_FILES) d, dba_free_space f "
            + " where d.TABLESPACE_NAME = ? "
            + " and d.tablespace_name = f.tablespace_name(+) "
            + " and d.file_id = f.file_id(+) "
            + " group by d.FILE_NAME, d.FILE_ID, d.BLOCKS, d.AUTOEXTENSIBLE, d.INCREMENT_BY, "
            + " d.MAXBYTES, d.MAXBLOCKS, d.STATUS, d.TABLESPACE_NAME ";

    /**
     * Returns one row per extent, sorted by owner and segment so that a segment's extents are
     * adjacent.
     */
    public static final String SQL_TABLESPACE_EXTENTS =
            " select SEGMENT_TYPE, "
            + " OWNER, "
            + " SEGMENT_NAME, "
            + " FILE_ID, "
            + " BLOCK_ID, "
            + " BLOCKS "
            + " from DBA_EXTENTS "
            + " where TABLESPACE_NAME = ? "
            + " order by OWNER, SEGMENT_NAME ";

    /**
     * The constant 0 columns keep the nine-column layout shared with SQL_USER_OBJECTS_DBA.
     * DISTINCT collapses rows whose selected values are all equal.
     */
    public static final String SQL_TABLESPACE_OBJECTS =
            " select distinct OWNER, "
            + " SEGMENT_NAME, "
            + " SEGMENT_TYPE, "
            + " 0, "
            + " 0, "
            + " 0, "
            + " MIN_EXTENTS, "
            + " MAX_EXTENTS, "
            + " 0 "
            + " from DBA_SEGMENTS "
            + " where TABLESPACE_NAME  = ? "
            + " order by OWNER, SEGMENT_NAME ";

    /**
     * Returns one row, or none when no tablespace has exactly the bound name.
     */
    public static final String SQL_TABLESPACE_PROPERTIES =
            " select BLOCK_SIZE, "
            + " CONTENTS, "
            + " LOGGING, "
            + " FORCE_LOGGING, "
            + " MIN_EXTENTS, "
            + " MAX_EXTENTS, "
            + " STATUS, "
            + " SEGMENT_SPACE_MANAGEMENT, "
            + " EXTENT_MANAGEMENT, "
            + " NEXT_EXTENT, "
            + " INITIAL_EXTENT, "
            + " PCT_INCREASE "
            + " from DBA_TABLESPACES "
            + " where TABLESPACE_NAME = ? ";

}
