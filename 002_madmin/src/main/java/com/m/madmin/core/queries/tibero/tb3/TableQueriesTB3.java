/*
 * Keeps, as constant SQL strings, the dictionary queries that describe one table: its storage
 * settings and statistics, columns and column comments, partition and subpartition layout,
 * external-table directory and location, constraints, foreign-key links in both directions, index
 * detail, and object and column privileges. Each string carries ? placeholders for a prepared
 * statement, most often bound as owner then table name. The class runs no query and holds no
 * state. Most select lists have no aliases, so results are read by column position, and reordering
 * or adding a select column shifts every index after it.
 */
package com.m.madmin.core.queries.tibero.tb3;

/**
 * Bind orders differ between constants. SQL_TABLE_SUBPARTITION_LIST takes owner, table, partition.
 * SQL_INDEX_DETAIL_INFO takes index owner, index name, table owner, table name.
 * SQL_EXTERNAL_TABLE_INFO takes only owner, and SQL_REF_CONST_INFO takes owner and constraint
 * name. SQL_TABLE_OBJ_PRIVS first needs String.format with two arguments for its %s prefixes, then
 * binds owner, table, owner, table. In SQL_COLUMN_LIST, substr(data_type,1,9) turns 'TIMESTAMP(6)'
 * into 'TIMESTAMP', so its length comes back NULL while a VARCHAR keeps data_length. A precision
 * or scale of 0 becomes NULL, and NULLABLE 'Y' maps to 0, anything else to 1.
 */
public class TableQueriesTB3 {
	/**
	 * 테이블 Infomation
	 */
	public static final String SQL_TABLE_INFO = " select a.OWNER,  " +
												"        a.TABLE_NAME,  " +
												"		 a.TABLESPACE_NAME,  " +
												"        a.PCT_FREE,  " +
												"		 a.INI_TRANS,  " +
												"		 a.LOGGING,  " +
												"		 a.NUM_ROWS,  " +
												"		 a.BLOCKS,  " +
												"        a.AVG_ROW_LEN,  " +
												"	     a.SAMPLE_SIZE,  " +
												"		 a.LAST_ANALYZED,  " +
												"		 a.DURATION,  " +
												"		 b.COMMENTS  " +
												" from ALL_TABLES a,  " +
												"      ALL_TAB_COMMENTS b  " +
												" where a.owner = ?  " +
												" and a.table_name = ?  " +
												" and b.owner = a.owner  " +
												" and b.table_name = a.table_name  " +
												" and b.table_type = 'TABLE' ";
	
	
	/**
	 * 테이블 Column 정보
	 */
	public static final String SQL_COLUMN_LIST = " select B.COLUMN_NAME,  " +
												 " 		  B.COLUMN_ID,  " +
												 "        B.DATA_TYPE,  " +
												 "        B.NULLABLE,  " +
												 "        B.DATA_DEFAULT,  " +
												 "        DECODE (substr(B.data_type, 1, 9),  " +
												 "               'NUMBER', NULL,  " +
												 "               'DATE', NULL,  " +
												 "               'TIMESTAMP', NULL,  " +
												 "               'BLOB', NULL,  " +
												 "               'CLOB', NULL,  " +
												 "               'LONG', NULL,  " +
												 "               'ROWID', NULL,  " +
												 "               data_length) data_length,  " +
												 "        DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  " +
												 "        DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  " +
												 "        decode(B.NULLABLE, 'Y', 0, 1),  " +
												 "        B.CHAR_USED as CHAR_USED  " +	
												 " from ALL_TBL_COLUMNS B " +
												 " where B.OWNER      = ?  " +
												 " and B.TABLE_NAME = ?  " +
												 " order by B.COLUMN_ID ";
	
	/**
	 * 테이블 Column 코멘트
	 */
	public static final String SQL_COLUMN_COMMENTS = " select COLUMN_NAME,  " +
												     "	      COMMENTS  " +
												     " from ALL_COL_COMMENTS  " +
												     " where OWNER = ? " +
												     " and TABLE_NAME = ? " +
												     " and COMMENTS is not null ";
	
	
	/**
	 * 테이블 파티션 Key 값
	 */  
	public static final String SQL_TABLE_PARTITION_COLUMNS = "select '\"'||column_name||'\"' " + 
																"  from all_part_key_columns " + 
																"  where owner = ? " + 
																"    and name = ? " + 
															 "  order by column_position ";

	/**
	 * 테이블 파티션 LIST
	 */  
	public static final String SQL_TABLE_PARTITION_LIST = " select  a.partitioning_type, " +  
												"  		 '\"'||b.partition_name||'\"', " +
												"        b.bound, " +
												"        b.ini_trans, " +
												"        b.pct_free, " +
												"        b.ts_name " +
												"   from all_part_tables a, " +
												"        all_tbl_partitions b " +
												"  where a.owner = ? " +
												"    and b.owner = a.owner " +
												"    and b.tbl_name = ? " + 
												"	 and a.table_name = b.tbl_name " +
												"  order by b.partition_no ";
	
	/**
	 * 테이블 서브파티션 LIST
	 */  
	public static final String SQL_TABLE_SUBPARTITION_LIST = " select a.subpartitioning_type, " +
															"        '\"'||b.subpartition_name||'\"', " +
															"        b.bound, " +
															"        b.ini_trans, " +
															"        b.pct_free, " +
															"        b.tablespace_name, " +
															"        '\"'||c.column_name||'\"' " +
															"    from all_part_tables a, " +
															"          all_tab_subpartitions b, " + 
															"		  all_subpart_key_columns c " + 
															"	where a.owner = ? " +
															"     and b.owner = a.owner " +
															"	  and c.owner = a.owner " + 
															"	  and b.table_name = ? " +
															"	  and a.table_name = b.table_name " + 
															"	  and c.name = b.table_name " + 
															"	  and b.partition_name = ? " +
															"	order by b.subpartition_no";
	
	/**
	 * External Table Infomation
	 */
	public static final String SQL_EXTERNAL_TABLE_INFO = " select a.table_name, " +
														 "			a.default_directory_name, " +
														 "			a.access_parameters, " +
														 "			b.location " +
														 "	from all_external_tables a, " +
														 "    		all_external_locations b " +
														 "  where a.owner = ? " + 
														 "	and b.owner = a.owner " +
														 "	and b.table_name = a.table_name " +
														 "	and a.default_directory_name = b.directory_name ";


	
	/**
	 * 테이블의 각 Column별 CONSTRAINT 목록  
	 */
	public static final String SQL_CONSTRAINT_LIST = " select A.CONSTRAINT_NAME,  " +
													"        DECODE (A.CONSTRAINT_TYPE, 'C', 'CHECK',  " +
													"                                   'P', 'PRIMARY KEY',  " +
													"                                   'R', 'REFERENTIAL',  " +
													"                                   'U', 'UNIQUE KEY',  " +
													"                                   'V', 'CHECK OPTION ON A VIEW',  " +
													"                                   'UNIQUE', 'UNIQUE KEY',  " +
													"                                   A.CONSTRAINT_TYPE) TYPE,  " +
													"        B.COLUMN_NAME,  " +
													"        B.POSITION,  " +
													"        A.DELETE_RULE,  " +
													"        A.R_CONSTRAINT_NAME,  " +  
													"        A.SEARCH_CONDITION,  " +
													"        A.R_OWNER  " +
													" from ALL_CONS_COLUMNS B,  " +
													"      ALL_CONSTRAINTS A  " +
													" where A.owner 	   = ?  " +
													" and A.table_name  = ?  " +
													" and A.owner 	   = B.owner  " +
													" and A.table_name  = B.table_name  " +
													" and A.constraint_name  = B.constraint_name  " +
													" order by A.owner, A.constraint_name ";
																		
	/**
	 * 테이블의 CONST_NAME의 목록
	 */
	public static final String SQL_REF_CONST_INFO = " select CONSTRAINT_NAME,  " +
													"        OWNER,  " +
													"        TABLE_NAME,  " +
													"        COLUMN_NAME,  " +
													"        POSITION " +
													" from ALL_CONS_COLUMNS  " +
													" where owner = ? " +
													" and constraint_name  = ? ";
	
	
	/**
	 * 인덱스 상세정보 
	 */   
	public static final String SQL_INDEX_DETAIL_INFO = " select UNIQUENESS AS \"Uniqueness\",  " +
														"    INDEX_NAME AS \"Index Name\",  " +
														"    INDEX_TYPE AS \"Index Type\",  " +
														"    TABLE_OWNER AS \"Table Owner\",  " +
														"    TABLE_NAME AS \"Table Name\",  " +
														"    TABLE_TYPE AS \"Table Type\",  " +
														"    TABLESPACE_NAME AS \"Tablespace Name\",  " +
														"    INI_TRANS AS \"Init Trans\",  " +
														"    PCT_FREE AS \"Pct Free\",  " +
														"    INITIAL_EXTENT AS \"Initial Extent\",  " +
														"    NEXT_EXTENT AS \"Next Extent\",  " +
														"    DISTINCT_KEYS AS \"Distinct Keys\"  " +
														" from ALL_INDEXES  " +
														" where OWNER = ?  " +
														" and INDEX_NAME  = ?  " +
														" and TABLE_OWNER = ?  " +
														" and TABLE_Name  = ? ";
	/**
	 * 테이블 참조  
	 */
	public static final String SQL_TABLE_REFER = " SELECT a1.owner,  " +
												"           a1.table_name,  " +
												"           b1.owner,  " +
												"           b1.table_name,  " +
												"           INITCAP (c1.column_name),  " +
												"           b1.constraint_name,  " +
												" 		  c1.POSITION " +
												"   FROM all_constraints a1,  " +
												"           all_constraints b1,  " +
												"           all_cons_columns c1  " +
												"  WHERE b1.owner  		= ?  " +
												"    AND b1.table_name 	= ?  " +
												"    AND b1.r_owner 	= a1.owner  " +
												"    AND b1.r_constraint_name  	= a1.constraint_name  " +
												"    AND a1.constraint_type IN ('PRIMARY KEY', 'UNIQUE')  " +
												"    AND b1.owner 				= c1.owner  " +
												"    AND b1.table_name 			= c1.table_name  " +
												"    AND b1.constraint_name  	= c1.constraint_name " +
												" ORDER BY a1.owner, a1.table_name, b1.constraint_name, c1.POSITION ";

	/**
	 * 테이블의 참조 대상 
	 */
	public static final String SQL_TABLE_REFERED = " SELECT c1.owner,  " +
													"        c1.table_name,  " +
													"        b1.owner,  " +
													"        b1.table_name,  " +
													"        INITCAP(c1.column_name),  " +
													"        b1.constraint_name,  " +
													" 		 c1.POSITION " +
													"   FROM all_constraints b1,  " +
													"        all_cons_columns c1 " +
													"  WHERE c1.owner  	= ?  " +
													" 	and c1.table_name = ?  " +
													" 	AND c1.owner	= b1.r_owner  " +
													"    AND c1.constraint_name = b1.r_constraint_name  " +
													"    AND b1.constraint_type = 'REFERENTIAL'  " +
													" ORDER BY b1.owner, b1.table_name, b1.constraint_name, c1.POSITION ";
													
	/**
	 * FK 참조하는 테이블에 Constraint 목록
	 */
	 public static final String SQL_CONSTRAINT_FOR_TABLE = " SELECT owner,  " +
													   "    	   constraint_name  " +
													   "   from all_constraints  " +
													   "  where owner = ?  " +
													   "    and table_name  = ? ";	

	
	/**
	 * 테이블 권한
	 */
	
	public static final String SQL_TABLE_OBJ_PRIVS =  (" select privilege,  " +
														"      	owner,  " +
														"       			table_name,  " +
														"       			decode(grantable, 'YES', 1, 0),  " +
														"       			grantee  " +
														"  from %s_tab_privs  " +
														" where owner = ?  " +
														"   and table_name = ?  " +
														" union all  " +
														"select distinct privilege,  " +
														"      	 owner,  " +
														"       			 table_name,  " +
														"       			 decode(grantable, 'YES', 1, 0),  " +
														"       			 grantee  " +
														"  from %s_col_privs  " +
														" where owner = ?  " +
														"   and table_name = ?  " +
														" order by privilege,  " +
														"   		  	   	owner, " +
														"          		 	table_name ");

	/**
	 * 테이블 Column 권한 
	 */   
	public static String SQL_COLUMN_OBJ_PRIVS = " select column_name,  " + 
												"         table_name,  " +
												"        	owner,  " +
												"      	 	privilege,  " +
												"      	 	grantee  " +
												"  from all_col_privs  " +
												" where owner = ?  " +
												"   and table_name = ?  " +
												" order by privilege,  " +
												"   			owner,  " +
												"   			table_name,  " +
												"   			grantee " ;
	
}
