/*
 * Holds SQL text for reading Oracle indexes, LOB indexes and index partitions from the ALL_
 * dictionary views. Most constants bind the index owner and then the index name; the partition
 * detail query adds a partition name as a third bind. The LOB variants read ALL_LOBS instead of
 * ALL_IND_COLUMNS. They fill the missing fields with NULL, so their rows line up with the regular
 * index queries by column label or count. Column lists come back in column position order, and
 * partition lists in partition position order.
 */
package com.m.madmin.core.queries.oracle;

/**
 * Oracle index associated queries are saved in this class.
 *
 */
public class IndexQueries {
    /**
     * Joins index columns to their index on table owner, table name, index owner and index name.
     * This gives one row per indexed column with the index's UNIQUENESS repeated on each row,
     * ordered by COLUMN_POSITION.
     */
    public static final String  SQL_COLUMN_LIST       		= " select A.COLUMN_NAME, "
                                    						+ " A.COLUMN_POSITION, "
                                    						+ " A.COLUMN_LENGTH, "
                                    						+ " A.TABLE_OWNER, "
                                    						+ " A.TABLE_NAME, "
                                    						+ " B.UNIQUENESS "
                                    						+ " from ALL_INDEXES B, "
                                    						+ " ALL_IND_COLUMNS A "
                                    						+ " where A.index_owner   = ? "
                                    						+ " and A.index_name = ? "
                                    						+ " and A.table_owner = B.table_owner "
                                    						+ " and A.table_name  = B.table_name "
                                    						+ " and A.index_owner = B.owner "
                                    						+ " and A.index_name  = B.index_name "
                                    						+ " order by A.COLUMN_POSITION ";

    /**
     * Returns the same six labels as SQL_COLUMN_LIST, with COLUMN_POSITION, COLUMN_LENGTH and
     * UNIQUENESS set to NULL. A LOB index then yields rows of the same shape. Binds owner and LOB
     * index name.
     */
    public static final String  SQL_LOB_INDEX_COLUMN_LIST = "select column_name as COLUMN_NAME, "
	                                    					+ "NULL as COLUMN_POSITION, "
	                                    					+ "NULL as COLUMN_LENGTH, "
	                                    					+ "owner as TABLE_OWNER, "
	                                    					+ "table_name as TABLE_NAME, "
	                                    					+ "NULL as UNIQUENESS from all_lobs "
	                                    					+ "where owner = ? "
	                                    					+ "and index_name = ? ";

    /**
     * Binds owner and index name, and gives at most one row of storage and statistics fields for
     * that index.
     */
    public static final String SQL_STATS_INFO    = " select UNIQUENESS, "
	                                    			 + " INDEX_NAME, "
	                                    			 + " TABLE_OWNER, "
	                                    			 + " TABLE_NAME, "
	                                    			 + " TABLE_TYPE, "
	                                    			 + " TABLESPACE_NAME, "
	                                    			 + " MIN_EXTENTS, "
	                                    			 + " MAX_EXTENTS, "
	                                    			 + " DISTINCT_KEYS, "
	                                    			 + " PCT_FREE, "
	                                    			 + " LAST_ANALYZED, "
	                                    			 + " PARTITIONED "
	                                    			 + " from ALL_INDEXES "
	                                    			 + " where OWNER = ? "
	                                    			 + " and INDEX_NAME  = ? ";
    /**
     * Binds owner and index name. The select list repeats PCT_FREE, LOGGING and INDEX_TYPE, so a
     * row has 23 columns. Reading by position must count each repeat.
     */
    public static final String 	SQL_INDEX_INFO 			 = " select TABLE_NAME, "
    					     					    		 + "UNIQUENESS, "
    					     					    		 + "INDEX_NAME, "
    					     					    		 + "PCT_FREE, "
    					     							 	 + "INI_TRANS, "
    					     							 	 + "TABLESPACE_NAME, "
    					     							 	 + "LOGGING, "
    					     							 	 + "OWNER, "
    					     							 	 + "MAX_TRANS, "
    					     							 	 + "INITIAL_EXTENT, "
    					     							 	 + "NEXT_EXTENT, "
    					     							 	 + "MAX_EXTENTS, "
    					     							 	 + "MIN_EXTENTS, "
    					     							 	 + "PCT_INCREASE, "
    					     							 	 + "FREELISTS, "
    					     							 	 + "FREELIST_GROUPS, "
    					     							 	 + "PCT_FREE, "
    					     							 	 + "LOGGING, "
    					     							 	 + "BUFFER_POOL, "
    					     							 	 + "INDEX_TYPE, "
    					     							 	 + "TABLE_OWNER, "
    					     							 	 + "PARTITIONED, "
    					     							 	 + "INDEX_TYPE "
    					     							 	 + " from ALL_INDEXES "
    					     							 	 + " where OWNER = ? "
    					     							 	 + " and INDEX_NAME  = ? ";

    /**
     * Wraps each column name in double quotes through concatenation, so a column NAME comes back
     * as "NAME". Outer joins to ALL_IND_EXPRESSIONS on owner, table, index and position leave
     * column_expression null for plain columns. They fill it with the expression text for
     * function-based ones. Each in(?) holds one bind, so it matches one index owner and one index
     * name. Rows come in column position order.
     */
    public static final String  SQL_INDEX_COLUMN 			 = "select '\"'||a.column_name||'\"', " +
                                                               "a.descend, " +
                                                               "c.column_expression " +
                                                               "from all_ind_columns a, all_ind_expressions c " +
                                                               "where a.index_owner = c.index_owner(+) " +
                                                               "and a.table_name = c.table_name(+) " +
                                                               "and a.index_name = c.index_name(+) " +
                                                               "and a.column_position = c.column_position(+) " +
                                                               "and a.index_owner in(?) and a.index_name in(?) " +
                                                               "order by a.column_position";
    /**
     * Binds owner then LOB index name. Unlike SQL_INDEX_COLUMN, this returns four columns with
     * index_name fourth, and the column name is not quoted. descend and column_expression are
     * always null.
     */
    public static final String  SQL_LOB_INDEX_COLUMN          = "select  column_name as column_name, " +
                                                                "NULL as descend , " +
                                                                "NULL as column_expression, " +
                                                                "index_name " +
                                                                "from all_lobs " +
                                                                "where owner = ? and index_name = ?";

    /**
     * Binds index owner then index name. Returns one row per partition, in partition position
     * order.
     */
    public static final String  SQL_INDEX_PARTITIONS_LIST    = " select PARTITION_NAME, "
                                                  			 + "TABLESPACE_NAME "
                                                  			 + "\tfrom all_ind_partitions "
                                                  			 + "  where index_owner = ? "
                                                  			 + "    and index_name = ? "
                                                  			 + " order by PARTITION_POSITION ";

    /**
     * Binds index owner, index name and partition name. It returns the full storage, statistics
     * and high-value row for that one partition, or no row if the name does not match.
     */
    public static final String  SQL_INDEX_PARTITIONS_INFO    = " select INDEX_OWNER,"
                                                 			 + "\t\t INDEX_NAME,    "
                                                 			 + "\t COMPOSITE,"
                                                 			 + "\t\t PARTITION_NAME, "
                                                 			 + "\t\t SUBPARTITION_COUNT,"
                                                 			 + "\t\t HIGH_VALUE,"
                                                 			 + "\t\t HIGH_VALUE_LENGTH,"
                                                 			 + "\t\t PARTITION_POSITION,"
                                                 			 + "\t\t STATUS, "
                                                 			 + "\t\t TABLESPACE_NAME,"
                                                 			 + "\t\t PCT_FREE,"
                                                 			 + "\t\t INI_TRANS,"
                                                 			 + "\t\t MAX_TRANS,"
                                                 			 + "\t\t INITIAL_EXTENT,"
                                                 			 + "\t\t NEXT_EXTENT,"
                                                 			 + "\t\t MIN_EXTENT,"
                                                 			 + "\t\t MAX_EXTENT,"
                                                 			 + "\t\t PCT_INCREASE,"
                                                 			 + "\t\t FREELISTS,"
                                                 			 + "\t\t FREELIST_GROUPS,"
                                                 			 + "\t\t LOGGING,"
                                                 			 + "\t\t COMPRESSION,"
                                                 			 + "\t\t BLEVEL,"
                                                 			 + "\t\t LEAF_BLOCKS,"
                                                 			 + "\t\t DISTINCT_KEYS,"
                                                 			 + "\t\t AVG_LEAF_BLOCKS_PER_KEY,"
                                                 			 + "\t\t AVG_DATA_BLOCKS_PER_KEY,"
                                                 			 + "\t\t CLUSTERING_FACTOR,"
                                                 			 + "\t\t NUM_ROWS,"
                                                 			 + "\t\t SAMPLE_SIZE,"
                                                 			 + "\t\t LAST_ANALYZED,"
                                                 			 + "\t\t BUFFER_POOL,"
                                                 			 + "\t\t USER_STATS,"
                                                 			 + "\t\t PCT_DIRECT_ACCESS,"
                                                 			 + "\t\t GLOBAL_STATS,"
                                                 			 + "\t\t DOMIDX_OPSTATUS,"
                                                 			 + "\t\t PARAMETERS"
                                                 			 + "\tfrom all_ind_partitions "
                                                 			 + "  where index_owner = ? "
                                                 			 + "    and index_name = ? "
                                                 			 + "    and partition_name = ?";

}
