/*
 * Holds two lookups on ALL_INDEXES for a single index, and both bind owner first, then index name.
 */
package com.m.madmin.core.queries.tibero.tb3;

public class IndexQueriesTB3 {

    /**
     * The quoted aliases are display labels, so the result headers can be shown as they are.
     */
    public static final String SQL_STATS_INFO = " select UNIQUENESS AS \"Uniqueness\", "
        +" INDEX_NAME AS \"Index Name\", "
        +" INDEX_TYPE AS \"Index Type\", "
        +" TABLE_OWNER AS \"Table Owner\", "
        +" TABLE_NAME AS \"Table Name\", "
        +" TABLE_TYPE AS \"Table Type\", "
        +" TABLESPACE_NAME AS \"Tablespace Name\", "
        +" INI_TRANS AS \"Init Trans\", "
        +" PCT_FREE AS \"Pct Free\", "
        +" INITIAL_EXTENT AS \"Initial Extent\", "
        +" NEXT_EXTENT AS \"Next Extent\", "
        +" DISTINCT_KEYS AS \"Distinct Keys\", "
        +" PARTITIONED AS \"Partitioned\" "
        +" from ALL_INDEXES "
        +" where OWNER = ? "
        +" and INDEX_NAME  = ? ";

    /**
     * Returns raw column names, unlike SQL_STATS_INFO, and adds LOGGING and OWNER to the storage
     * settings.
     */
    public static final String SQL_INDEX_INFO = " select TABLE_NAME, UNIQUENESS, INDEX_NAME,"
        +" PCT_FREE, INI_TRANS, TABLESPACE_NAME, LOGGING, OWNER, INITIAL_EXTENT, NEXT_EXTENT,"
        +" PCT_FREE, LOGGING, INDEX_TYPE, TABLE_OWNER "
        +" from ALL_INDEXES "
        +" where OWNER = ? "
        +" and INDEX_NAME  = ? ";
}
