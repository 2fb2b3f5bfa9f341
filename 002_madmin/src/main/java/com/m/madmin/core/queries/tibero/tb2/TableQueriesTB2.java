/*
 * Provides the table detail queries. These cover the table's own constraints with their columns,
 * the columns of one referenced constraint, the tables linked to it by foreign keys in each
 * direction, and one row of storage and statistics from ALL_TABLES. Each query binds the owner
 * first and the table or constraint name second. The R_CONSTRAINT_OWNER and R_CONSTRAINT_NAME
 * returned by the constraint list fit the two parameters of SQL_REF_CONST_INFO. Both foreign key
 * queries return seven columns in one shape: the referenced table's owner and name, the
 * referencing table's owner and name, a column name, the foreign key constraint name and the
 * position.
 */
package com.m.madmin.core.queries.tibero.tb2;

/**
 * SQL_TABLE_REFER starts from the given table's constraints (b1), keeps those whose target (a1) is
 * a primary or unique key, and lists b1's own columns. SQL_TABLE_REFERED starts from the given
 * table's constraint columns (c1) and finds REFERENTIAL constraints targeting them, listing the
 * target key's columns. INITCAP turns EMP_ID into Emp_Id. The constraint list sorts by constraint
 * only and returns POSITION alongside. In SQL_TABLE_INFO, PROPERTY maps to 2 when bit 8388608 is
 * set, otherwise to 1 when bit 4194304 is set, otherwise to 0. A value with both bits set gives 2,
 * and 4194305 gives 1.
 */
public class TableQueriesTB2 {
    /**
     * Get constraint list by owner, table_name
     */
    public static final String SQL_CONSTRAINT_LIST =
            " select A.CONSTRAINT_NAME," +
                    "  A.CONSTRAINT_TYPE,"                                          +
                    "  B.COLUMN_NAME,"                                               +
                    "  B.POSITION,"                                                  +
                    "  A.DELETE_RULE,"                                               +
                    "  A.R_CONSTRAINT_NAME,"                                         +
                    "  A.SEARCH_CONDITION,"                                          +
                    "  A.R_CONSTRAINT_OWNER " +
                    " from ALL_CONS_COLUMNS B," +
                    "  ALL_CONSTRAINTS A " +
                    " where A.table_owner   = ? " +
                    " and A.table_name = ? " +
                    " and A.table_owner = B.table_owner " +
                    " and A.table_name  = B.table_name " +
                    " and A.constraint_owner = B.constraint_owner " +
                    " and A.constraint_name  = B.constraint_name " +
                    " order by A.constraint_owner, A.constraint_name ";

    /**
     * Get Referenced Constraint 상세 (constraint_owner = ?; constraint_name = ?)
     */
    public static final String SQL_REF_CONST_INFO =
            " select CONSTRAINT_NAME," +
                    "  CONSTRAINT_OWNER,"                                       +
                    "  TABLE_NAME,"                                             +
                    "  COLUMN_NAME,"                                            +
                    "  POSITION " +
                    " from ALL_CONS_COLUMNS " +
                    " where constraint_owner = ? " +
                    " and constraint_name  = ? ";

    /**
     * Get Tables referred (owner = ? ; table_name = ?)
     * Referencing key columns positions are required (table c1 is ordered by POSITION)
     */
    public static final String SQL_TABLE_REFER =
            " SELECT a1.table_owner," +
                    "  a1.table_name,"                                  +
                    "  b1.table_owner,"                                 +
                    "  b1.table_name,"                                  +
                    "  INITCAP (c1.column_name),"                       +
                    "  b1.constraint_name,"                             +
                    "  c1.POSITION " +
                    " FROM all_constraints a1," +
                    "  all_constraints b1," +
                    "  all_cons_columns c1 " +
                    " WHERE b1.table_owner  = ? " +
                    " AND b1.table_name \t = ? " +
                    " AND b1.r_constraint_owner = a1.constraint_owner " +
                    " AND b1.r_constraint_name  = a1.constraint_name " +
                    " AND a1.constraint_type IN ('PRIMARY KEY', 'UNIQUE') "          + // PRIMARY, UNIQUE KEY
                    " AND b1.table_owner \t= c1.table_owner " +
                    " AND b1.table_name \t\t= c1.table_name " +
                    " AND b1.constraint_owner = c1.constraint_owner " +
                    " AND b1.constraint_name  = c1.constraint_name " +
                    " ORDER BY a1.table_owner, a1.table_name, b1.constraint_name, c1.POSITION ";


    /**
     * Get ref 테이블 (Referenced Tables )(owner = ? ; table_name = ?)
     * Referencing key columns positions are required (table c1 is ordered by POSITION)
     */
    public static final String SQL_TABLE_REFERED =
            " SELECT c1.table_owner," +
                    "  c1.table_name,"                            +
                    "  b1.table_owner,"                           +
                    "  b1.table_name,"                            +
                    "  INITCAP(c1.column_name),"                  +
                    "  b1.constraint_name,"                       +
                    "  c1.POSITION " +
                    " FROM all_constraints b1," +
                    "  all_cons_columns c1 " +
                    " WHERE c1.table_owner  = ? " +
                    " AND c1.table_name \t = ? " +
                    " AND c1.constraint_owner= b1.r_constraint_owner " +
                    " AND c1.constraint_name = b1.r_constraint_name " +
                    " AND b1.constraint_type = 'REFERENTIAL' " +
                    " ORDER BY b1.table_owner, b1.table_name, b1.constraint_name, c1.POSITION ";


    /**
     * Get Table 상세 (owner = ? ; table_name = ?)
     */
    public static final String SQL_TABLE_INFO =
            " select OWNER," +
                    "  TABLE_NAME,"                                                 +
                    "  TABLESPACE_NAME,"                                            +
                    "  PCT_FREE,"                                                   +
                    "  INI_TRANS,"                                                  +
                    "  MIN_EXTENTS,"                                                +
                    "  MAX_EXTENTS,"                                                +
                    "  LOGGING,"                                                    +
                    "  NUM_ROWS,"                                                   +
                    "  BLOCKS,"                                                     +
                    "  EMPTY_BLOCKS,"                                               +
                    "  CHAIN_COUNT,"                                                +
                    "  AVG_ROW_LEN,"                                                +
                    "  SAMPLE_SIZE,"                                                +
                    "  LAST_ANALYZED," +
                    "  decode(bitand(PROPERTY,8388608), 8388608,2, decode(bitand(PROPERTY,4194304), 4194304,1, 0)) PROPERTY " +
                    " from ALL_TABLES " +
                    " where owner = ? " +
                    " and table_name = ? ";
}
