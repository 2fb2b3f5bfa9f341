/*
 * SQL text that describes an index: its columns, expressions, general settings, partitions and
 * subpartitions. Statements ending in TB3, TB4 or NB3 come in sets that keep the same bind slots
 * and leading column names, so a caller can pick one per server without changing its binding or
 * reading code. The LOB forms do the same for indexes listed in all_lobs. Most statements bind
 * owner and index name in that order; the exceptions are noted where they occur.
 */
package com.m.madmin.core.queries.tibero;

public class IndexQueries {
	
    public static final String SQL_COLUMN_LIST_FOR_EDIT_INDEX =
    	" select COLUMN_POSITION, COLUMN_NAME, DESCEND " 
    	+ "from ALL_IDX_COLUMNS where index_owner = ? and index_name = ? order by COLUMN_POSITION ";
    
    /**
     * ALL_INDEXES is joined only to add UNIQUENESS to each column row. Rows come in key order.
     */
    public static final String SQL_COLUMN_LIST =
    	" select A.COLUMN_NAME, A.COLUMN_POSITION, A.COLUMN_LENGTH, A.TABLE_OWNER, "
    	+ "A.TABLE_NAME, B.UNIQUENESS from ALL_INDEXES B, ALL_IDX_COLUMNS A "
    	+ "where A.index_owner = ? and A.index_name = ? and A.table_owner = B.table_owner "
    	+ "and A.table_name = B.table_name and A.index_owner = B.owner and A.index_name = B.index_name "
    	+ "order by A.COLUMN_POSITION ";
    
    // NULL은 콜럼의 수를 맞추기 위한 용도더미. 두번째(BLOB일때)는 INDEX에서 read 불가.
    public static final String SQL_LOB_INDEX_COLUMN_LIST =
    	" select column_name as COLUMN_NAME, NULL as COLUMN_POSITION, NULL as COLUMN_LENGTH, owner as TABLE_OWNER, " 
    	+ "table_name as TABLE_NAME, "
    	+ "NULL as UNIQUENESS from all_lobs where owner = ? and index_name = ? ";
    
    /**
     * The (+) outer join to ALL_PART_INDEXES keeps indexes that are not partitioned, with their
     * four partition columns left null.
     */
    public static final String SQL_INDEX_INFO_TB3 =
    	" select a.TABLE_NAME, a.UNIQUENESS, a.INDEX_NAME, a.PCT_FREE, a.INI_TRANS, a.TABLESPACE_NAME, "
    	+ "a.LOGGING, a.TABLE_OWNER, a.PARTITIONED, a.INDEX_TYPE, d.PARTITIONING_TYPE, "
    	+ "d.SUBPARTITIONING_TYPE, d.PARTITION_COUNT, d.LOCALITY from ALL_INDEXES a, "
    	+ "ALL_PART_INDEXES d where a.INDEX_NAME = d.INDEX_NAME(+) and a.OWNER = d.OWNER(+) "
    	+ "and a.OWNER = ? and a.INDEX_NAME = ? ";	    

    /**
     * The first ten columns match SQL_INDEX_INFO_TB3 in name and order. Settings this view does
     * not supply are filled with constants, and there are no partition columns.
     */
    public static final String SQL_INDEX_INFO_NB3 =
    	" select TABLE_NAME, UNIQUENESS, INDEX_NAME, 0 PCT_FREE, 0 INI_TRANS, "
    	+ "'' TABLESPACE_NAME, 'YES' LOGGING, TABLE_OWNER, '' PARTITIONED, INDEX_TYPE from ALL_INDEXES "
    	+ "where OWNER = ? and INDEX_NAME = ? ";

    public static final String SQL_INDEX_COLUMN =
    	" select column_name, descend from all_ind_columns " 
    	+ "where index_owner = ? and index_name = ? order by column_position ";
    
    public static final String SQL_INDEX_COLUMN_EXPRESSION_TB3 =
    	" select column_expression from all_ind_expressions where index_owner = ? "
    	+ "and index_name = ? order by column_position ";

    /**
     * The two bind slots and the column name are kept so callers can bind owner and index name
     * just as for the TB3 form.
     */
    public static final String SQL_INDEX_COLUMN_EXPRESSION_NB3 =
    	" select '' column_expression from DUAL where '' = ? and '' = ? ";

    /**
     * Takes three binds in this order: table owner, index name, index owner. The outer join on
     * position leaves column_expression null for plain columns and fills it for expression keys.
     */
    public static final String SQL_INDEX_COLUMN_TB3 =
    	"SELECT  b.column_name, " +
    	" b.descend, " +
    	" b.index_name as index_name, " +
    	" c.column_expression, " +
    	" b.column_position as column_position " +
    	" FROM all_indexes a, all_idx_columns b, all_idx_expressions c " +
    	" WHERE a.table_owner = ? " +
    	" and a.referential = 'NO' " +
    	" and b.index_owner = a.owner" +
    	" and b.index_name = ? " +
    	" and b.index_owner = ?" +
    	" and b.index_name = a.index_name" +
    	" and b.column_position = c.column_position(+)" +
    	" and b.index_owner = c.index_owner(+)" +
    	" and b.index_name = c.index_name(+)" +
    	" order by b.column_position";

    public static final String SQL_INDEX_COLUMN_NB3 =
    	" select column_name, descend from all_ind_columns where index_owner = ? "
    	+ "and index_name = ? order by column_position ";

	/**
	 * The first four columns match SQL_INDEX_COLUMN_TB3 by name. There is no column_position
	 * column.
	 */
	public static final String SQL_LOB_INDEX_COLUMN = 
		"select column_name as column_name, NULL as descend , index_name, "
		+ "NULL as column_expression from all_lobs where owner = ? and index_name = ? ";	
	
	public static final String SQL_INDEX_PARTITIONS_LIST_TB3 =
    	" select PARTITION_NAME "
    	+ "from all_ind_partitions where owner = ? and index_name = ? ";
	
	/**
	 * Unlike the TB3 form, rows come sorted by partition_no.
	 */
	public static final String SQL_INDEX_PARTITIONS_LIST_TB4 =
    	" select PARTITION_NAME from all_ind_partitions "
    	+ "where owner = ? and index_name = ? order by partition_no";

    public static final String SQL_INDEX_PARTITIONS_LIST_NB3 =
    	" select '' PARTITION_NAME from DUAL where '' = ? and '' = ? ";
	
	/*
	 * 파티션된 인덱스인 경우에는 아래와 같은 쿼리로 파티션에 대한 상세 정보를 보여준다.
	 */
	public static final String SQL_INDEX_PARTITIONS =
		"select '\"'||b.index_name||'\"' index_name, \n" +
		"      '\"'||a.table_name||'\"' table_name, \n" +
		"        a.locality, \n" +
		"        a.partitioning_type, \n" +
		"        a.partition_count, \n" +
		"        a.def_tablespace_name, \n" +
		"        b.partition_name, \n" +
		"        b.tablespace_name, \n" +
		"        b.bound \n" +
		"        from all_part_indexes a, \n" +
		"              all_idx_partitions b \n" +
		"         where a.owner = ?" +
		"         and b.owner = a.owner \n" +
		"         and a.index_name = ?" +
		"         and b.index_name = a.index_name \n" +
		"         order by a.index_name, b.partition_no" ;
	
	/*
	 * Partitiond Index가 Key Column을 가져온다.
	 * */
	
	public static final String SQL_INDEX_PARTITIONS_COLUMNS = 
		"select \n" +
		"      '\"'||column_name||'\"' \n" +
		"      from all_part_key_columns \n" +
		"      where owner = ? and name = ? \n" +
		"      order by column_position";
	
	  /**
	   * Reads base tables rather than views, and binds user name, index name and partition name.
	   * The inner UNION collects partitions visible in three ways: objects owned by the user or by
	   * owner id 1, all objects when one of the listed system grants is held, and objects covered
	   * by an object grant. STATUS tests bit 2 of the index flags: for example, flags 3 gives 2
	   * and so UNUSABLE, while flags 5 gives 0 and so USABLE. The eleven output columns line up
	   * with the ALL_IDX_PARTITIONS form below.
	   */
	  public static final String SQL_INDEX_PARTITIONS_INFO =
	    	" SELECT USERNAME, OBJNAME, 'NO', SUBNAME, SUBPARTCNT, "
	    	+ "(select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID), PART_NO, "
	    	+ "DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE'), "
	    	+ "TSNAME, PCTFREE, INITRANS FROM ( "
	    	+ "SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, "
	    	+ "PART_NO, I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS "
	    	+ "FROM SYS._DD_OBJ O, SYS._DD_IDXPART P, SYS._DD_TS TS, "
	    	+ "SYS._DD_USER U, SYS._DD_SGMT S, SYS._DD_IDX I "
	    	+ "WHERE O.OBJ_ID = P.OBJ_ID "
	    	+ "AND TS.TS_ID = P.TS_ID "
	    	+ "AND P.OBJ_ID = S.SGMT_ID "
	    	+ "AND (O.OWNER_ID = UID OR O.OWNER_ID = 1) "
	    	+ "AND U.USER_ID = O.OWNER_ID "
	    	+ "AND P.BO_ID = I.OBJ_ID "
	    	
	    	+ "UNION "
	    	
	    	+ "SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, "
	    	+ "PART_NO, I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS "
	    	+ "FROM SYS._DD_OBJ O, SYS._DD_IDXPART P, SYS._DD_TS TS, "
	    	+ "SYS._DD_USER U, SYS._DD_SGMT S, SYS._DD_IDX I "
	    	+ "WHERE O.OBJ_ID = P.OBJ_ID "
	    	+ "AND TS.TS_ID = P.TS_ID "
	    	+ "AND P.OBJ_ID = S.SGMT_ID "
	    	+ "AND P.BO_ID = I.OBJ_ID "
	    	+ "AND U.USER_ID = O.OWNER_ID "
	    	+ "AND EXISTS ( "
	    	+ "SELECT NULL "
	    	+ "FROM SYS._DD_SYSAUTH "
	    	+ "WHERE GRANTEE_ID = UID "
	    	+ "AND ( PRIV_NO = -483 "
	    	+ "OR PRIV_NO = -482 "
	    	+ "OR PRIV_NO = -481 "
	    	+ "OR PRIV_NO = -480 "
	    	+ "OR PRIV_NO = -473 "
	    	+ "OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA') ) ) "
	    	
	    	+ "UNION "
	    	
	    	+ "SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, "
	    	+ "PART_NO, I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS "
	    	+ "FROM SYS._DD_OBJ O, SYS._DD_IDXPART P, SYS._DD_TS TS, "
	    	+ "SYS._DD_USER U, SYS._DD_SGMT S, SYS._DD_IDX I "
	    	+ "WHERE O.OBJ_ID = P.OBJ_ID "
	    	+ "AND TS.TS_ID = P.TS_ID "
	    	+ "AND P.OBJ_ID = S.SGMT_ID "
	    	+ "AND P.BO_ID = I.OBJ_ID "
	    	+ "AND O.OWNER_ID = U.USER_ID "
	    	+ "AND O.OBJ_ID IN (SELECT OBJ_ID "
	    	+ "FROM SYS._DD_OBJAUTH "
	    	+ "WHERE  GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 ) ) "
	    	
	    	+ "where USERNAME = ? and OBJNAME = ? and SUBNAME = ? ";


	  /*
	   * Index Partition 정보를 ALL_IDX_PARTITIONS view로 부터 보여준다.
	   * */
    public static final String SQL_INDEX_PARTITIONS_INFO_FROM_ALL_INDEX_PARTITIONS_VIEW = 
			"SELECT OWNER, INDEX_NAME, COMPOSITE, PARTITION_NAME, SUBPARTITION_COUNT, BOUND, "
			+ "PARTITION_NO, STATUS, TABLESPACE_NAME, PCT_FREE, INI_TRANS "
			+ "FROM ALL_IDX_PARTITIONS WHERE owner = ? AND index_name = ? AND partition_name = ? ";
    
    /**
     * Reads a DBA_ view, unlike most statements here, and takes a third bind for the partition
     * name.
     */
    public static final String SQL_INDEX_SUBPARTITIONS_LIST =
        	" select SUBPARTITION_NAME, TABLESPACE_NAME, INI_TRANS, PCT_FREE "
        	+ "from DBA_IND_SUBPARTITIONS where OWNER = ? and INDEX_NAME = ? "
        	+ "and PARTITION_NAME = ? ";
	
    /*
     * columns of partition key
     * */
    
    public static final String SQL_IND_PART_KEY_COLUMNS = 
    	" select COLUMN_NAME from DBA_PART_KEY_COLUMNS where OWNER = ? and NAME = ? order by COLUMN_POSITION";
}
