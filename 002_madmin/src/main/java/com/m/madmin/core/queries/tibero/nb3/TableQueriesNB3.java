/*
 * Holds the SQL text used to read table metadata from the Tibero 3.x data dictionary: table
 * details, columns, comments, constraints, foreign-key links, index details and privileges. Each
 * constant is a plain string with positional ? parameters, mostly owner then table name, and they
 * must be bound in the order they appear. Where a value is not read from the dictionary, a
 * constant '' or 0 holds its place in the select list, so the columns after it keep their
 * positions. The partition and subpartition queries select only constants from DUAL. The constants
 * share no state and need no call order among themselves.
 */
package com.m.madmin.core.queries.tibero.nb3;

/**
 * 테이블관련 쿼리 목록 클래스
 * <code>com.m.madmin.core.queries.tibero.nb3.TableQueriesNB3.java</code>
 */
public class TableQueriesNB3 {

	/**
	 * The join to ALL_TAB_COMMENTS is an inner join limited to table_type 'TABLE', so a row comes
	 * back only when a matching comment row of that type exists.
	 */
	public static final String SQL_TABLE_INFO = " "
			+ "select a.OWNER, "
			+ " a.TABLE_NAME, "
			// Tibero 3.x 에는 아래 정보가 없다.. '', 0 으로 대체한다
			+ " '' TABLESPACE_NAME, "
			+ " 0 PCT_FREE,  0 INI_TRANS,  '' LOGGING, "
			+ " a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED, "
			+ " '' DURATION, "
			+ " b.COMMENTS "
			+ " from ALL_TABLES a, "
			+ " ALL_TAB_COMMENTS b "
			+ " where a.owner = ? "
			+ " and a.table_name = ? "
			+ " and b.owner = a.owner "
			+ " and b.table_name = a.table_name "
			+ " and b.table_type = 'TABLE' ";

	/**
	 * The DECODE tests the first nine characters of DATA_TYPE exactly. For example, 'TIMESTAMP(6)'
	 * cuts to 'TIMESTAMP' and gets a NULL length, but 'LONG RAW' stays 'LONG RAW', does not equal
	 * 'LONG', and keeps data_length. A precision or scale of 0 becomes NULL. The last column is 0
	 * for nullable ('Y') and 1 otherwise. Rows follow COLUMN_ID order.
	 */
	public static final String SQL_COLUMN_LIST = " "
			+ "select B.COLUMN_NAME, "
			+ " B.COLUMN_ID, "
			+ " B.DATA_TYPE, "
			+ " B.NULLABLE, "
			+ " B.DATA_DEFAULT, "
			+ " DECODE (substr(B.data_type, 1, 9), "
			+ " 'NUMBER', NULL, "
			+ " 'DATE', NULL, "
			+ " 'TIMESTAMP', NULL, "
			+ " 'BLOB', NULL, "
			+ " 'CLOB', NULL, "
			+ " 'LONG', NULL, "
			+ " 'ROWID', NULL, "
			+ " data_length) data_length, "
			+ " DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), "
			+ " DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), "
			+ " decode(B.NULLABLE, 'Y', 0, 1) "
			+ " from ALL_TBL_COLUMNS B"
			+ " where B.OWNER      = ? "
			+ " and B.TABLE_NAME = ? "
			+ " order by B.COLUMN_ID ";

	/**
	 * Returns only columns that have a comment, in no set order, so each row pairs one COLUMN_NAME
	 * with its COMMENTS.
	 */
	public static final String SQL_COLUMN_COMMENTS = " "
			+ "select COLUMN_NAME, "
			+ " COMMENTS "
			+ " from ALL_COL_COMMENTS "
			+ " where OWNER = ? "
			+ " and TABLE_NAME = ? "
			+ " and COMMENTS is not null ";

	/**
	 * SQL_TABLE_PARTITION_COLUMNS 쿼리는 의미가 없지만(partition by ... 인데 tibero 3.x 에서는 이미 없다)<br \>
	 * 아래의 SQL_TABLE_PARTITION_LIST 의 참조를 위해서 추가함
	 */
	public static final String SQL_TABLE_PARTITION_COLUMNS = "select '\"\"' "
			+ "  from DUAL "
			+ "  where '' = ? "
			+ "    and '' = ? ";

	
	/**
	 * Reads no partition data: every column is a constant from DUAL, and the two bind parameters
	 * appear only in the WHERE clause.
	 */
	public static final String SQL_TABLE_PARTITION_LIST = " "
			+ "select  '' partitioning_type, "
			+ "\t\t '\"\"', "
			+ "        0 bound, "
			+ "        0 ini_trans, "
			+ "        0 pct_free, "
			+ "        '' tablespace_name "
			+ "   from DUAL "
			+ "  where '' = ? "
			+ "    and '' = ? ";

	/**
	 * Works like the partition list but has seven constant columns, two of them a literal of two
	 * double-quote characters, and three bind parameters that must all be supplied.
	 */
	public static final String SQL_TABLE_SUBPARTITION_LIST = " "
			+ "select '' subpartitioning_type, "
			+ "        '\"\"', "
			+ "        '' high_value, "
			+ "         0 ini_trans, "
			+ "         0 pct_free, "
			+ "         '' tablespace_name, "
			+ "        '\"\"' "
			+ "    from DUAL"
			+ "\twhere '' = ? "
			+ "\t  and '' = ? "
			+ "\t  and '' = ? ";

	// Tibero 3.x 에는 관련 정보가 없어 빈 값으로 대체한다
	public static final String SQL_EXTERNAL_TABLE_INFO = " "
		+ "select '' table_name,"
		+ "\t\t\t '' default_directory_name, "
		+ "\t\t\t 0 access_parameters, "
		+ "\t\t\t '' location "
		+ "\tfrom DUAL  where '' = ? ";

	/**
	 * A CONSTRAINT_TYPE value not listed in the DECODE is returned as stored. There is one row per
	 * constraint column, and rows of the same constraint are adjacent because of the ORDER BY.
	 */
	public static final String SQL_CONSTRAINT_LIST = " "
			+ "select A.CONSTRAINT_NAME, "
			+ " DECODE (A.CONSTRAINT_TYPE, "
			+ " 'C', 'CHECK', "
			+ " 'P', 'PRIMARY KEY', "
			+ " 'R', 'REFERENTIAL', "
			+ " 'U', 'UNIQUE KEY', "
			+ " 'V', 'CHECK OPTION ON A VIEW', "
			+ " 'UNIQUE', 'UNIQUE KEY', "
			+ " A.CONSTRAINT_TYPE) TYPE, "
			+ " B.COLUMN_NAME, "
			+ " B.POSITION, "
			+ " A.DELETE_RULE, "
			+ " A.R_CONSTRAINT_NAME, "
			+ " A.SEARCH_CONDITION, "
			+ " A.R_OWNER "
			+ " from ALL_CONS_COLUMNS B, "
			+ " ALL_CONSTRAINTS A "
			+ " where A.owner \t   = ? "
			+ " and A.table_name  = ? "
			+ " and A.owner \t   = B.owner "
			+ " and A.table_name  = B.table_name "
			+ " and A.constraint_name  = B.constraint_name "
			+ " order by A.owner, A.constraint_name ";

	/**
	 * Returns one row for each column of the named constraint, in no set order, so POSITION gives
	 * the key order. Its two parameters match the R_OWNER and R_CONSTRAINT_NAME columns that
	 * SQL_CONSTRAINT_LIST returns.
	 */
	public static final String SQL_REF_CONST_INFO = " "
			+ "select CONSTRAINT_NAME, "
			+ " OWNER, "
			+ " TABLE_NAME, "
			+ " COLUMN_NAME, "
			+ " POSITION "
			+ " from ALL_CONS_COLUMNS "
			+ " where owner = ? "
			+ " and constraint_name  = ? ";

	/**
	 * Takes four parameters in this order: index owner, index name, table owner, table name. The
	 * quoted aliases become mixed-case column labels with spaces. Tablespace name, init trans and
	 * pct free are constants.
	 */
	public static final String SQL_INDEX_DETAIL_INFO = " "
			+ "select UNIQUENESS AS \"Uniqueness\", "
			+ " INDEX_NAME AS \"Index Name\", "
			+ " INDEX_TYPE AS \"Index Type\", "
			+ " TABLE_OWNER AS \"Table Owner\", "
			+ " TABLE_NAME AS \"Table Name\", "
			+ " TABLE_TYPE AS \"Table Type\", "
			+ " '' AS \"Tablespace Name\", "
			+ " 0 AS \"Init Trans\", "
			+ " 0 AS \"Pct Free\", "
			+ " INITIAL_EXTENT AS \"Initial Extent\", "
			+ " NEXT_EXTENT AS \"Next Extent\", "
			+ " DISTINCT_KEYS AS \"Distinct Keys\" "
			+ " from ALL_INDEXES "
			+ " where OWNER = ? "
			+ " and INDEX_NAME  = ? "
			+ " and TABLE_OWNER = ? "
			+ " and TABLE_Name  = ? ";
			
	/**
	 * Lists the outgoing foreign keys of the bound table (b1), together with the primary or unique
	 * key (a1) each one points to. The referenced owner and table come first, and the column names
	 * come from the bound table's own constraint columns. The ORDER BY keeps the columns of one
	 * constraint together in POSITION order.
	 */
	public static final String SQL_TABLE_REFER = " "
			+ "SELECT a1.owner, "
			+ " a1.table_name, "
			+ " b1.owner, "
			+ " b1.table_name, "
			+ " INITCAP (c1.column_name), "
			+ " b1.constraint_name, "
			+ " c1.POSITION "
			+ " FROM all_constraints a1, "
			+ " all_constraints b1, "
			+ " all_cons_columns c1 "
			+ " WHERE b1.owner  \t\t= ? "
			+ " AND b1.table_name \t= ? "
			+ " AND b1.r_owner \t= a1.owner "
			+ " AND b1.r_constraint_name  \t= a1.constraint_name "
			+ " AND a1.constraint_type IN ('PRIMARY KEY', 'UNIQUE') "
			+ " AND b1.owner \t\t\t\t= c1.owner "
			+ " AND b1.table_name \t\t\t= c1.table_name "
			+ " AND b1.constraint_name  \t= c1.constraint_name "
			+ " ORDER BY a1.owner, a1.table_name, b1.constraint_name, c1.POSITION ";

	/**
	 * The reverse of SQL_TABLE_REFER: it finds REFERENTIAL constraints (b1) in other tables that
	 * point at a constraint of the bound table (c1). It returns the bound table first, then the
	 * referencing table, with the referenced key's column names. There is one row per referencing
	 * constraint and per referenced column.
	 */
	public static final String SQL_TABLE_REFERED = " "
			+ "SELECT c1.owner, "
			+ " c1.table_name, "
			+ " b1.owner, "
			+ " b1.table_name, "
			+ " INITCAP(c1.column_name), "
			+ " b1.constraint_name, "
			+ " c1.POSITION "
			+ " FROM all_constraints b1, "
			+ " all_cons_columns c1 "
			+ " WHERE c1.owner  \t= ? "
			+ " AND c1.table_name \t = ? "
			+ " AND c1.owner\t= b1.r_owner "
			+ " AND c1.constraint_name = b1.r_constraint_name "
			+ " AND b1.constraint_type = 'REFERENTIAL' "
			+ " ORDER BY b1.owner, b1.table_name, b1.constraint_name, c1.POSITION ";

	/**
	 * Returns only owner and name for every constraint of the table, with no type filter or
	 * ordering.
	 */
	public static final String SQL_CONSTRAINT_FOR_TABLE = " "
			+ "SELECT owner, "
			+ " constraint_name "
			+ " from all_constraints "
			+ " where owner = ? "
			+ " and table_name  = ? ";

	/**
	 * Needs four parameters: owner and table for the table-level part, then owner and table again
	 * for the column-level part. Grantable becomes 1 for 'YES' and 0 otherwise. DISTINCT folds
	 * several columns that carry the same privilege and grantee into one row. UNION ALL still
	 * keeps a duplicate when the same privilege exists at both levels, and the ORDER BY sorts the
	 * combined result.
	 */
	public static final String SQL_TABLE_OBJ_PRIVS = " "
		+ "select privilege, "
		+ " owner, "
		+ " table_name, "
		+ " decode(grantable, 'YES', 1, 0), "
		+ " grantee "
		+ " from all_tab_privs "
		+ " where owner = ? "
		+ " and table_name = ? "
		+ " union all "
		+ " select distinct privilege, "
		+ " owner, "
		+ " table_name, "
		+ " decode(grantable, 'YES', 1, 0), "
		+ " grantee "
		+ " from all_col_privs "
		+ " where owner = ? "
		+ " and table_name = ? "
		+ " order by privilege, "
		+ "          owner, "
		+ "          table_name ";

	// 컬럼 단위 권한 목록
	public static String SQL_COLUMN_OBJ_PRIVS = " "
			+ "select column_name, "
			+ " table_name, "
			+ " owner, "
			+ " privilege "
			+ "  from all_col_privs "
			+ " where owner = ? "
			+ " and table_name = ? "
			+ " order by privilege, "
			+ " owner, "
			+ " table_name ";
}
