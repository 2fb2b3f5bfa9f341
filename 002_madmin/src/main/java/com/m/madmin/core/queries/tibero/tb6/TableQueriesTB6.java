/*
 * Holds partition-listing queries for a table, one variant also reading the interval, plus a count
 * over that interval column.
 */
package com.m.madmin.core.queries.tibero.tb6;

public class TableQueriesTB6 {
    public static final String SQL_CHECK_INTERVAL_COLUMN   =  "SELECT COUNT(INTERVAL) FROM ALL_PART_TABLES";

    /**
     * Binds owner then table name; partition names return wrapped in double quotes, ordered by
     * partition_no.
     */
    public static final String SQL_TABLE_PARTITION_LIST  =
        " select  a.partitioning_type,  '\"'||b.partition_name||'\"',  b.bound, b.ini_trans, b.pct_free," +
        "  b.tablespace_name, b.compression  from all_part_tables a, all_tbl_partitions b" +
        "  where a.owner = ? and b.owner = a.owner and b.table_name = ?" +
        "  and a.table_name = b.table_name order by b.partition_no ";

    /**
     * Same binds and column order as the list above, with interval appended as the eighth column.
     */
    public static final String SQL_TABLE_PARTITION_LIST_WITH_INTERVAL  =
        " select  a.partitioning_type,  '\"'||b.partition_name||'\"',  b.bound, b.ini_trans, b.pct_free," +
        "  b.tablespace_name, b.compression, a.interval  from all_part_tables a, all_tbl_partitions b" +
        "  where a.owner = ? and b.owner = a.owner and b.table_name = ?" +
        "  and a.table_name = b.table_name order by b.partition_no ";
}
