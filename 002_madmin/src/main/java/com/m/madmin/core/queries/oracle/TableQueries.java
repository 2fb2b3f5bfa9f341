/*
 * Holds Oracle SQL text as string constants for inspecting one table: partitioning, indexes,
 * constraints, foreign-key links in both directions, and grants. Each query reads data dictionary
 * views (ALL_, SYS.ALL_ or DBA_) and uses ? placeholders bound by position. Most take the owner
 * first and the table name second. The UNION ALL queries repeat that pair, and a few take an extra
 * key such as a partition, index or constraint name. The class keeps no state, so the constants
 * can be used in any order.
 */
package com.m.madmin.core.queries.oracle;

public class TableQueries {

    /**
     * Binds owner, then table name. Every partition row carries the table-level partitioning type,
     * so partitioning_type repeats on each row, and rows come in partition_position order. A table
     * with no row in all_part_tables, such as one that is not partitioned, returns no rows. Unlike
     * the subpartition query, partition_name comes back without surrounding quotes.
     */
    public static final String SQL_TABLE_PARTITION_LIST = //
            "select  a.partitioning_type, "
                    + "        b.partition_name, "
                    + "        b.high_value, "
                    + "        b.ini_trans, "
                    + "        b.pct_free, "
                    + "        b.tablespace_name "
                    + "   from all_part_tables a, "
                    + "        all_tab_partitions b "
                    + "  where a.owner = ? "
                    + "    and b.table_owner = a.owner "
                    + "    and b.table_name = ? "
                    + "    and a.table_name = b.table_name "
                    + "  order by b.partition_position";

    /**
     * Binds owner and the table name, which is matched against the name column. Each key column is
     * wrapped in double quotes by the || concatenation, so a column ID comes back as "ID". Rows
     * are in key position order.
     */
    public static final String SQL_TABLE_PARTITION_COLUMNS = //
            "select '\"'||column_name||'\"' "
                    + "  from all_part_key_columns "
                    + "  where owner = ? "
                    + "    and name = ? "
                    + "  order by column_position ";

    /**
     * Binds owner, table name and partition name, in that order. The key-column view c is joined
     * only on owner and table, with no condition on position, so each subpartition row repeats
     * once per subpartition key column. For example, two key columns over four subpartitions give
     * eight rows. The tab characters inside the literal are plain whitespace to the SQL parser.
     */
    public static final String SQL_TABLE_SUBPARTITION_LIST = //
            " select a.subpartitioning_type, "
                    + "        '\"'||b.subpartition_name||'\"', "
                    + "        b.high_value,  "
                    + "        b.ini_trans,  "
                    + "        b.pct_free,  "
                    + "        b.tablespace_name, "
                    + "        '\"'||c.column_name||'\"' "
                    + "    from all_part_tables a,  "
                    + "         all_tab_subpartitions b,  "
                    + " \t\t  all_subpart_key_columns c "
                    + "\twhere a.owner = ? "
                    + "    and b.table_owner = a.owner "
                    + "\t  and c.owner = a.owner  "
                    + "\t  and b.table_name = ? "
                    + "\t  and a.table_name = b.table_name "
                    + "\t  and c.name = b.table_name  "
                    + "\t  and b.partition_name = ? "
                    + "\torder by b.subpartition_position";

    /**
     * SQL for Table column information.
     */
    public static final String SQL_COLUMN_LIST = //
            " SELECT cols.column_name, "
                    + " cols.column_id, "
                    + " data_type, "
                    + " nullable, "
                    + " data_default, "
                    + " DECODE(cols.CHAR_USED, "
                    + "   'C', cols.CHAR_LENGTH, "
                    + "   'B', cols.DATA_LENGTH, "
                    + "   DECODE (substr(data_type, 1, 9), "
                    + "     'NUMBER', NULL, "
                    + "     'DATE', NULL, "
                    + "     'TIMESTAMP', NULL, "
                    + "     'BLOB', NULL, "
                    + "     'CLOB', NULL, "
                    + "     'LONG', NULL, "
                    + "     'ROWID', NULL, "
                    + "     data_length) "
                    + ") data_length, "
                    + " data_precision, "
                    + " DECODE(data_scale, 0, null, data_scale), "
                    + " nullable, "
                    + " SUBSTR (comments, 1, 240) comments, "
                    + " cols.CHAR_USED as CHAR_USED "
                    + " FROM all_col_comments coms, all_tab_columns cols "
                    + " WHERE coms.table_name = cols.table_name "
                    + " AND coms.column_name = cols.column_name "
                    + " AND coms.owner = cols.owner "
                    + " AND cols.owner = ? "
                    + " AND cols.table_name = ? "
                    + " ORDER BY column_id ";

    /**
     * Binds table owner and table name and returns the owner and name of each index on that table.
     * The index owner is selected because it can differ from the table owner. With no ORDER BY,
     * the row order is not fixed.
     */
    public static final String SQL_INDEX_FOR_TABLE = //
            " SELECT owner, "
                    + " index_name "
                    + " from all_indexes "
                    + " where table_owner = ? "
                    + " and table_name  = ? ";

    /**
     * Binds table owner and table name and returns one row per indexed column, joined to its index
     * by index owner and name. Rows are ordered by index name, then column position. Consecutive
     * rows with the same index_name therefore form one index with its key in order, and uniqueness
     * and owner repeat on each of them.
     */
    public static final String SQL_INDEX_COLUMN_LIST = //
            " SELECT i.index_name, "
                    + " c.column_name, "
                    + " c.descend, "
                    + " c.column_position, "
                    + " i.owner, "
                    + " i.uniqueness "
                    + " FROM SYS.all_ind_columns c, "
                    + " SYS.all_indexes i "
                    + " WHERE i.table_owner = ? "
                    + " AND i.table_name  = ? "
                    + " AND c.index_owner = i.owner "
                    + " AND c.index_name  = i.index_name "
                    + " ORDER BY i.index_name, c.column_position ";

    /**
     * Takes four binds in this order: index owner, index name, table owner, table name. The quoted
     * aliases make each result-set label the exact mixed-case text, such as Index Name. INITCAP
     * turns NO into No. Each DECODE maps only its one listed code to No, so any other value, null
     * included, reads Yes.
     */
    public static final String SQL_INDEX_DETAIL_INFO = //
            " SELECT a.uniqueness AS \"Uniqueness\", "
                    + " a.index_name AS \"Index Name\", "
                    + " a.table_owner AS \"Table Owner\", "
                    + " a.table_name AS \"Table Name\", "
                    + " a.table_type AS \"Table Type\", "
                    + " a.status AS \"Status\", "
                    + " a.tablespace_name AS \"Tablespace\", "
                    + " a.initial_extent AS \"Initial Extent Size\", "
                    + " a.next_extent AS \"Next Extent Size\", "
                    + " a.min_extents AS \"Minimum Extents\", "
                    + " a.max_extents AS \"Maximum Extents\", "
                    + " a.pct_increase AS \"Percent Increase\", "
                    + " a.distinct_keys AS \"Distinct Keys\", "
                    + " a.pct_free AS \"Percent Free\", "
                    + " a.index_type \"Index Type\", "
                    + " INITCAP (a.partitioned) \"Partitioned\", "
                    + " DECODE (a.TEMPORARY, 'N', 'No', 'Yes') \"Temporary\", "
                    + " DECODE (a.join_index, 'NO', 'No', 'Yes') \"Join Index\" "
                    + " FROM SYS.all_indexes a "
                    + " where OWNER = ? "
                    + " and INDEX_NAME  = ? "
                    + " and TABLE_OWNER = ? "
                    + " and TABLE_Name  = ? ";

    /**
     * Binds owner and table name and returns the owner and name of every constraint on the table,
     * in no fixed order.
     */
    public static final String SQL_CONSTRAINT_FOR_TABLE = //
            " SELECT owner, "
                    + " constraint_name "
                    + " from all_constraints "
                    + " where owner = ? "
                    + " and table_name  = ? ";

    /**
     * Binds owner and table name. The inner join to all_cons_columns gives one row per constrained
     * column, ordered by constraint name and position, and drops constraints that have no column
     * rows. The DECODE has no default, so a type code outside the five listed yields a null TYPE.
     * r_constraint_name is selected twice, as the sixth and tenth columns.
     */
    public static final String SQL_CONSTRAINT_LIST = //
            "\tSELECT a1.constraint_name, "
                    + " DECODE (a1.constraint_type, "
                    + " 'C', 'CHECK', "
                    + " 'P', 'PRIMARY KEY', "
                    + " 'R', 'REFERENTIAL', "
                    + " 'U', 'UNIQUE KEY', "
                    + " 'V', 'CHECK OPTION ON A VIEW'"
                    + ") TYPE, "
                    + " c1.column_name, "
                    + " c1.POSITION, "
                    + " INITCAP (a1.delete_rule) delete_rule, "
                    + " a1.r_constraint_name, "
                    + " a1.search_condition, "
                    + " r_owner, "
                    + " INITCAP (a1.status) status, "
                    + " r_constraint_name, "
                    + " INITCAP (a1.DEFERRABLE) DEFERRABLE, "
                    + " INITCAP (a1.DEFERRED) DEFERRED "
                    + " FROM SYS.all_cons_columns c1, "
                    + " SYS.all_constraints a1 "
                    + " WHERE a1.owner = ? "
                    + " AND a1.table_name = ? "
                    + " AND c1.table_name = a1.table_name "
                    + " AND c1.constraint_name = a1.constraint_name "
                    + " AND c1.owner = a1.owner "
                    + " ORDER BY a1.constraint_name, c1.POSITION ";
    /**
     * Binds a constraint owner and a constraint name and returns that constraint's columns with
     * their table. The r_owner and r_constraint_name values from SQL_CONSTRAINT_LIST fit these two
     * binds to reach a referenced key. POSITION is returned but not sorted on.
     */
    public static final String SQL_REF_CONST_INFO = //
            " select CONSTRAINT_NAME, "
                    + " OWNER, "
                    + " TABLE_NAME, "
                    + " COLUMN_NAME, "
                    + " POSITION "
                    + " from ALL_CONS_COLUMNS "
                    + " where owner = ? "
                    + " and constraint_name  = ? ";

    /**
     * Reads DBA_ views, so the session needs access to them; binds table owner and table name. The
     * (+) outer join keeps every index column even when no dba_indexes row matches. Such rows
     * report index type VIRTUAL through NVL and a null distinct_keys.
     */
    public static final String SQL_TUNING_INDEXES = //
            " select a.index_owner, "
                    + " a.index_name, "
                    + " nvl(b.index_type, 'VIRTUAL'), "
                    + " b.distinct_keys, "
                    + " a.column_name "
                    + " from dba_indexes b, "
                    + " dba_ind_columns a "
                    + " where a.table_owner = ? "
                    + " and a.table_name  = ? "
                    + " and a.index_owner = b.owner(+) "
                    + " and a.index_name  = b.index_name(+) "
                    + " order by a.index_name, a.column_position ";

    /**
     * Takes four binds: schema and table name for the table-level grants, then the same pair again
     * for the column-level branch of the UNION ALL. Duplicates are kept and there is no ORDER BY.
     */
    public static final String SQL_TBL_GRANT_LIST = //
            " select GRANTEE, "
                    + " PRIVILEGE, "
                    + " GRANTABLE, "
                    + " GRANTOR, "
                    + " '' COLUMN_NAME "
                    + " from ALL_TAB_PRIVS "
                    + " where TABLE_SCHEMA\t= ? "
                    + " and TABLE_NAME \t= ? "
                    + " union all "
                    + " select GRANTEE, PRIVILEGE, "
                    + " GRANTABLE, "
                    + " GRANTOR, "
                    + " COLUMN_NAME "
                    + " from ALL_COL_PRIVS "
                    + " where TABLE_SCHEMA \t= ? "
                    + " and TABLE_NAME \t= ? ";

    /**
     * Get table information.
     *
     */
    public static final String SQL_TABLE_INFO = //
            " select a.OWNER, "
                    + " a.TABLE_NAME, "
                    + " a.TABLESPACE_NAME, "
                    + " a.PCT_FREE, "
                    + " a.INI_TRANS, "
                    + " a.MIN_EXTENTS, "
                    + " a.MAX_EXTENTS, "
                    + " a.LOGGING, "
                    + " a.NUM_ROWS, "
                    + " a.BLOCKS, "
                    + " a.EMPTY_BLOCKS, "
                    + " a.CHAIN_CNT, "
                    + " a.AVG_ROW_LEN, "
                    + " a.SAMPLE_SIZE, "
                    + " a.LAST_ANALYZED, "
                    + " decode(a.duration, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY, "
                    + " a.PCT_USED, "
                    + " a.MAX_TRANS, "
                    + " a.INITIAL_EXTENT, "
                    + " a.NEXT_EXTENT, "
                    + " a.PCT_INCREASE, "
                    + " a.FREELISTS, "
                    + " a.FREELIST_GROUPS, "
                    + " a.BUFFER_POOL, "
                    + " b.COMMENTS "
                    + " from ALL_TABLES a, ALL_TAB_COMMENTS b "
                    + " where a.owner = ? "
                    + " and a.table_name = ? "
                    + " and b.owner(+) = a.owner "
                    + " and b.table_name(+) = a.table_name ";

    /**
     * Table statistics.
     *
     */
    public static final String SQL_TABLE_STAT = //
            " select * "
                    + " from ALL_TABLES "
                    + " where owner = ? "
                    + " and table_name = ? ";

    /**
     * Binds owner and table name of the referencing table. Each constraint b1 on that table whose
     * r_owner and r_constraint_name point at a primary or unique key a1 yields one row per b1
     * column. The row holds the referenced owner and table, the column name through INITCAP
     * (CUST_ID becomes Cust_Id), the constraint name, the position and the delete rule. a1.owner
     * appears as both the first and eighth columns.
     */
    public static final String SQL_TABLE_REFER = //
            " SELECT a1.owner, "
                    + " a1.table_name, "
                    + " b1.owner, "
                    + " b1.table_name, "
                    + " INITCAP (c1.column_name), "
                    + " b1.constraint_name, "
                    + " c1.POSITION, "
                    + " a1.owner, "
                    + " b1.delete_rule "
                    + " FROM SYS.all_constraints a1, "
                    + " SYS.all_constraints b1, "
                    + " SYS.all_cons_columns c1 "
                    + " WHERE b1.owner   \t= ? "
                    + " AND b1.table_name \t= ? "
                    + " AND b1.r_owner \t= "
                    + " a1.owner AND b1.r_constraint_name = a1.constraint_name "
                    + " AND a1.constraint_type IN ('P', 'U') "
                    + " AND b1.owner \t\t\t= c1.owner "
                    + " AND b1.table_name \t\t= c1.table_name "
                    + " AND b1.constraint_name = c1.constraint_name "
                    + " ORDER BY a1.owner, a1.table_name, "
                    + "b1.constraint_name, c1.POSITION ";

    /**
     * Binds owner and table name of the referenced table. c1 lists the columns of that table's
     * constraints. Each type R constraint b1 whose r_owner and r_constraint_name name one of them
     * yields a row per column, so columns one and two are always the bound owner and table. The
     * nine columns follow the layout of SQL_TABLE_REFER, with b1.owner in both the third and
     * eighth positions.
     */
    public static final String SQL_TABLE_REFERED = //
        " SELECT c1.owner, "
            + " c1.table_name, "
            + " b1.owner, "
            + " b1.table_name, "
            + " INITCAP(c1.column_name), "
            + " b1.constraint_name, "
            + " c1.POSITION, "
            + " b1.owner, "
            + " b1.delete_rule "
            + " FROM SYS.all_constraints b1, SYS.all_cons_columns c1 "
            + " WHERE c1.owner \t\t= ? "
            + " AND c1.table_name \t= ? "
            + " AND c1.owner \t\t= b1.r_owner "
            + " AND c1.constraint_name = b1.r_constraint_name "
            + " AND b1.constraint_type = 'R' "
            + " ORDER BY b1.owner, b1.table_name, "
            + "b1.constraint_name, c1.POSITION ";

    /**
     * Takes four binds: schema and table for table grants, then again for column grants. Grantable
     * becomes 1 for YES and 0 otherwise. Only the column branch uses DISTINCT, so one privilege
     * granted on several columns to the same grantee collapses to one row there. The ORDER BY
     * sorts the whole union but not by grantee, so grantee order within a privilege is not fixed.
     */
    public static final String SQL_TABLE_OBJ_PRIVS =
        " select privilege, "
            + " table_schema, "
            + " table_name, "
            + " decode(grantable, 'YES', 1, 0), "
            + " grantee "
            + " from all_tab_privs "
            + " where table_schema = ? "
            + " and table_name   = ? "
            + " union all "
            + " select distinct privilege, "
            + " table_schema, "
            + " table_name, "
            + " decode(grantable, 'YES', 1, 0), "
            + " grantee "
            + " from all_col_privs "
            + " where table_schema = ? "
            + " and table_name   = ? "
            + " order by privilege, "
            + "          table_schema, "
            + "          table_name ";

    /**
     * Binds schema and table name and returns one row per column grant, sorted by privilege,
     * schema, table and grantee.
     */
    public static String SQL_COLUMN_OBJ_PRIVS = //
            " select column_name, "
            + " table_name, "
            + " table_schema, "
            + " privilege, "
            + " grantee "
            + "  from all_col_privs "
            + " where table_schema = ? "
            + " and table_name = ? "
            + " order by privilege, "
            + " table_schema, "
            + " table_name, "
            + " grantee ";

}
