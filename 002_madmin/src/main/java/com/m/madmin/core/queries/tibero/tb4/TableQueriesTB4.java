package com.m.madmin.core.queries.tibero.tb4;

/**
 * Table Object 관련 쿼리집
 * 
 */
public class TableQueriesTB4 {
	
	/**
	 * 테이블 정보 조회
	 */
	public static final String SQL_TABLE_INFO = 
		" select a.TABLE_NAME as NAME, "+
		" b.COMMENTS,  a.OWNER, "+
		" a.TABLESPACE_NAME as TABLESPACE, "+
		" a.PCT_FREE, "+
		" a.INI_TRANS, "+
		" a.LOGGING, "+
		" a.NUM_ROWS, "+
		" a.BLOCKS, "+
		" a.AVG_ROW_LEN, "+
		" a.SAMPLE_SIZE, "+
		" a.LAST_ANALYZED, "+
		" a.DURATION "+
		" from ALL_TABLES a, "+
		" ALL_TAB_COMMENTS b "+
		" where a.owner = ? "+
		" and a.table_name = ? "+
		" and b.owner = ? "+
		" and b.table_name = ? "+
		" and b.owner = a.owner "+
		" and b.table_name = a.table_name "+
		" and b.table_type = 'TABLE' ";
	/**
	 * 테이블 Column리스트 조회
	 */
	public static final String SQL_COLUMN_LIST = 
		" select B.COLUMN_NAME, "+
		" B.COLUMN_ID, "+
		" B.DATA_TYPE, "+
		" B.NULLABLE, "+
		" B.DATA_DEFAULT, "+
		" DECODE (substr(B.data_type, 1, 9), "+
		" 'NUMBER', NULL,  'DATE', NULL,  'TIME', NULL,  'TIMESTAMP', NULL,  'TIMESTAMP WITH TIME ZONE', NULL,  'TIMESTAMP WITH LOCAL TIME ZONE', NULL, "+
		" 'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'LONG RAW', NULL,  'ROWID', NULL,  'INTERVAL YEAR TO MONTH', NULL, "+
		" 'INTERVAL DAY TO SECOND', NULL,  'NCLOB', NULL,  'GEOMETRY', NULL,  'XMLTYPE', NULL, "+
		" data_length) data_length, "+
		" DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), "+
		" DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), "+
		" decode(B.NULLABLE, 'Y', 0, 1), " +

		" B.CHAR_USED as CHAR_USED "+
		" from ALL_TBL_COLUMNS B"+
		" where B.OWNER      = ? "+
		" and B.TABLE_NAME = ? "+
	    " order by B.COLUMN_ID ";
	
	/**
	 * 테이블 컬럼 주석 리스트 조회
	 */
	public static final String SQL_COLUMN_COMMENTS = 
			" select COLUMN_NAME, "+
			" COMMENTS "+
			" from ALL_COL_COMMENTS " +
		    " where OWNER = ? " +
		    " and TABLE_NAME = ? " +
		    " and COMMENTS is not null ";
	
	
	/**
	 * 테이블 파티션 Column정보 조회
	 */
	public static final String SQL_TABLE_PARTITION_COLUMNS =
			"select '\"'||column_name||'\"' " +
			"  from all_part_key_columns " +
			"  where owner = ? " +
			"    and name = ? " +
			" order by column_position ";
	
	
	/**
	 * 테이블 파티션 정보 
	 */
	public static final String SQL_TABLE_PARTITION_LIST =
			" select  a.partitioning_type, \t\t '\"'||b.partition_name||'\"', " +
			"        b.bound, " +
			"        b.ini_trans, " +
			"        b.pct_free, " +
			"        b.tablespace_name " +
			"   from all_part_tables a, " +
			"        all_tbl_partitions b " +
			"  where a.owner = ? " +
			"    and b.owner = a.owner " +
			"    and b.table_name = ? " +
			"\t and a.table_name = b.table_name " +
			"  order by b.partition_no ";
	
	
	/**
	 * 테이블 서브파티션  정보
	 */
	public static final String SQL_TABLE_SUBPARTITION_LIST =
			" select a.subpartitioning_type, " +
			"        '\"'||b.subpartition_name||'\"', " +
			"        b.bound, " +
			"         b.ini_trans, " +
			"         b.pct_free, " +
			"         b.tablespace_name, " +
			"        '\"'||c.column_name||'\"' " +
			"    from all_part_tables a, " +
			"          all_tab_subpartitions b,  " +
			" \t\t  all_subpart_key_columns c " +
			"\twhere a.owner = ? " +
			"    and b.owner = a.owner " +
			"\t  and c.owner = a.owner " +
			" \t  and b.table_name = ? " +
			"\t  and a.table_name = b.table_name " +
			"\t  and c.name = b.table_name  " +
			"\t  and b.partition_name = ? " +
			"\torder by b.subpartition_no";
	/**
	 * 테이블 External정보
	 */
	public static final String SQL_EXTERNAL_TABLE_INFO =
			" select a.table_name," +
			"\t\t\t a.default_directory_name, " +
			"\t\t\t a.access_parameters, " +
			"\t\t\t b.location " +
			"\tfrom all_external_tables a, " +
			"\t\t\t all_external_locations b "+
			" where a.owner = ? " +
			"\t and b.owner = a.owner " +
			"\t and b.table_name = a.table_name " +
			"\t and a.default_directory_name = b.directory_name ";
	
	/**
	 * 테이블 Constraint 리스트
	 */
	public static final String SQL_CONSTRAINT_LIST =  
		" select A.CONSTRAINT_NAME, "+
		" CON_TYPE TYPE, "+
		" B.COLUMN_NAME, "+
		" B.POSITION, "+
		" A.DELETE_RULE, "+
		" A.R_CONSTRAINT_NAME, "+
		" A.SEARCH_CONDITION, "+
		" A.R_OWNER "+
		" from ALL_CONS_COLUMNS B, "+
		" ALL_CONSTRAINTS A "+
		" where A.owner \t   = ? "+
		" and A.table_name  = ? " +
		" and A.owner \t   = B.owner "+
	    " and A.table_name  = B.table_name "+
		" and A.constraint_name  = B.constraint_name "+
		" order by A.owner, A.constraint_name ";

	/** 
	 * Constraint 참조 테이블 조회
	 */
	public static final String SQL_REF_CONST_INFO =
		" select CONSTRAINT_NAME, "+
		" OWNER, "+
		" TABLE_NAME, "+
		" COLUMN_NAME, "+
		" POSITION "+
		" from ALL_CONS_COLUMNS "+
		" where owner = ? "+
		" and constraint_name  = ? ";
	
	/** Index Detail */ 
	public static final String SQL_INDEX_DETAIL_INFO = 
		" select UNIQUENESS AS \"Uniqueness\", "+
		" INDEX_NAME AS \"Index Name\", "+
		" INDEX_TYPE AS \"Index Type\", "+
		" TABLE_OWNER AS \"Table Owner\", "+
		" TABLE_NAME AS \"Table Name\", "+
		" TABLE_TYPE AS \"Table Type\", "+
		" TABLESPACE_NAME AS \"Tablespace Name\", "+
		" INI_TRANS AS \"Init Trans\", "+ 
		" PCT_FREE AS \"Pct Free\", "+
		" INITIAL_EXTENT AS \"Initial Extent\", "+
		" NEXT_EXTENT AS \"Next Extent\", "+
		" DISTINCT_KEYS AS \"Distinct Keys\" "+
		" from ALL_INDEXES "+
		" where OWNER = ? "+
		" and INDEX_NAME  = ? "+
		" and TABLE_OWNER = ? "+
		" and TABLE_Name  = ? ";
	
	/**
	 * 테이블 Reference 리스트
	 */
	public static final String SQL_TABLE_REFER =
		" SELECT a1.owner, "+
		" a1.table_name, "+
		" b1.owner, "+
		" b1.table_name, "+
		" INITCAP (c1.column_name), "+
		" b1.constraint_name, "+
		" c1.POSITION "+
		" FROM all_constraints a1, "+
		" all_constraints b1, "+
		" all_cons_columns c1 "+
		" WHERE b1.owner  \t\t= ? " +
		" AND b1.table_name \t= ? "+
		" AND b1.r_owner \t= a1.owner "+
		" AND b1.r_constraint_name  \t= a1.constraint_name "+
		" AND a1.con_type IN ('PRIMARY KEY', 'UNIQUE', 'REFERENTIAL') "+
		" AND b1.owner \t\t\t\t= c1.owner "+
		" AND b1.table_name \t\t\t= c1.table_name "+
		" AND b1.constraint_name  \t= c1.constraint_name "+
	    " ORDER BY a1.owner, a1.table_name, b1.constraint_name, c1.POSITION ";
	
	/**
	 * 테이블 RefBy 리스트
	 */
	public static final String SQL_TABLE_REFERED =
		" SELECT c1.owner, "+
		" c1.table_name, "+
		" b1.owner, "+
		" b1.table_name, "+
		" INITCAP(c1.column_name), "+
		" b1.constraint_name, "+
		" c1.POSITION "+
		" FROM all_constraints b1, "+
		" all_cons_columns c1 "+
		" WHERE c1.owner  \t= ? "+
		" AND c1.table_name \t = ? "+
		" AND c1.owner\t= b1.r_owner "+
		" AND c1.constraint_name = b1.r_constraint_name "+
		" AND b1.con_type = 'REFERENTIAL' "+
	    " ORDER BY b1.owner, b1.table_name, b1.constraint_name, c1.POSITION ";
	
	/**
	 * 테이블 관련 제약조건 리스트 .
	 */
	public static final String SQL_CONSTRAINT_FOR_TABLE =
		" SELECT owner, "+
		" constraint_name, "+
		" decode(constraint_type, 'C', decode(CON_TYPE, 'NOT NULL', 'N', constraint_type), constraint_type) constraint_type from all_constraints "+
	    " where owner = ?  and table_name  = ? ";
	
	
	/**
	 * 테이블 권한정보...
	 */
	public static final String SQL_TABLE_OBJ_PRIVS =
		" select privilege, "+
		" owner, "+
		" table_name, "+
		" decode(grantable, 'YES', 1, 0), "+
		" grantee "+
		" from all_tab_privs "+
		" where owner = ? "+
		" and table_name = ? "+
		" union all "+
		" select distinct privilege, "+
		" owner, "+
		" table_name, "+
		" decode(grantable, 'YES', 1, 0), "+
		" grantee "+
		" from all_col_privs "+
		" where owner = ?  and table_name = ? " +
		" order by privilege, "+
		"          owner, "+
		"          table_name ";
	
	/**
	 * 컬럼별 권한정보...
	 */
	public static String SQL_COLUMN_OBJ_PRIVS =
		" select column_name, "+
		" table_name, "+
		" owner, "+
		" privilege  "+
		" from all_col_privs "+
		" where owner = ? "+
		" and table_name = ? "+
		" order by privilege, "+
		" owner, "+
		" table_name ";
}
