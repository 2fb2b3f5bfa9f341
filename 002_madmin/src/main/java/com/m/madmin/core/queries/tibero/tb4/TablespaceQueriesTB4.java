package com.m.madmin.core.queries.tibero.tb4;

/**
 * Tablespace Object 관련 쿼리집
 *
 */
public class TablespaceQueriesTB4 {
	
	/**
	 * TABLESPACE DATAFILES
	 * 
	 */
	public static final String SQL_TABLESPACE_DATAFILES =
		" select d.FILE_NAME, "+
		" d.FILE_ID, "+
		" DECODE("+
		"SUM(f.BYTES) "+
		", NULL"+
		", 100"+
		", ROUND(((MAX(d.BYTES)) - (SUM(f.BYTES))) / MAX(d.BYTES) * 100, 2)"+
		"), "+
		" MAX(d.BYTES), "+
		" DECODE ("+
		"SUM(f.BYTES)"+
		", NULL"+
		", ROUND(MAX(d.BYTES)/1024/1024, 2), "+
		" ROUND((MAX(d.BYTES)/1024/1024)-(SUM(f.BYTES)/1024/1024), 2)"+
		"), "+
		" DECODE ("+
		"SUM(f.BYTES)"+
		",NULL"+
		",0, "+
		" ROUND(SUM(f.BYTES)/1024/1024,2)"+
		"), "+
		" d.BLOCKS, "+
		" d.AUTOEXTENSIBLE, "+
		" d.INCREMENT_BY*(select t.BLOCK_SIZE from DBA_TABLESPACES t where t.TABLESPACE_NAME = d.TABLESPACE_NAME), "+
		" d.MAXBYTES, "+
		" d.MAXBLOCKS, "+
		" d.STATUS "+
		" from (select tablespace_name, file_name, file_id, bytes, blocks, autoextensible,  increment_by, maxbytes, maxblocks, status  from DBA_DATA_FILES  union all  select tablespace_name, file_name, file_id, bytes, blocks, autoextensible,  increment_by, maxbytes, maxblocks, status  from DBA_TEMP_FILES) d, dba_free_space f "+
		" where d.TABLESPACE_NAME = ? "+
		" and d.TABLESPACE_NAME = f.TABLESPACE_NAME(+) "+
		" and d.FILE_ID = f.FILE_ID(+) "+
		" group by d.FILE_NAME, d.FILE_ID, d.BLOCKS, d.AUTOEXTENSIBLE, d.INCREMENT_BY,  d.MAXBYTES, d.MAXBLOCKS, d.STATUS, d.TABLESPACE_NAME ";

	/**
	 * TABLESPACE EXTENTS
	 */
	public static final String SQL_TABLESPACE_EXTENTS =
		" select SEGMENT_TYPE, "+
		" OWNER, "+
		" SEGMENT_NAME, "+
		" FILE_ID, "+
		" BLOCK_ID, "+
		" BLOCKS "+
		" from DBA_EXTENTS "+
		" where TABLESPACE_NAME = ? "+
		" order by OWNER, SEGMENT_NAME ";
	
	/**
	 * 오브젝트 리스트
	 */
	public static final String SQL_TABLESPACE_OBJECTS =
		" select distinct A.OWNER, "+
		" A.SEGMENT_NAME, "+
		" A.SEGMENT_TYPE, "+
		" B.FILE_NAME, "+
		" A.HEADER_BLOCK "+
		" from DBA_SEGMENTS A, "+
		" DBA_DATA_FILES B "+
		" where A.TABLESPACE_NAME  = ? "+
		" and A.HEADER_FILE  = B.FILE_ID "+
		" order by A.OWNER, A.SEGMENT_NAME ";
	
	/**
	 * 테이블스페이스 property 조회
	 */
	public static final String SQL_TABLESPACE_PROPERTIES =
		" select BLOCK_SIZE as \"Block Size\", "+
		" CONTENTS  as \"Contents\", "+
		" LOGGING as \"Logging\", "+
		" FORCE_LOGGING as \"Force Logging\", "+
		" STATUS as \"Status\" "+
		" from DBA_TABLESPACES "+
		" where TABLESPACE_NAME = ? ";
	
	/** 신규 SP 적용 */
	public static final String SQL_TABLESPACE_PROPERTIES_SP1 =
		"select t.BLOCK_SIZE as \"Block Size\", t.CONTENTS  as \"Contents\", t.LOGGING as \"Logging\", t.FORCE_LOGGING as \"Force Logging\", t.STATUS as \"Status\", t.encrypted, e.encryptionalg as \"Encryption Algorithm\" "+
		"from DBA_TABLESPACES t, sys.v$encrypted_tablespaces e where t.TABLESPACE_NAME = ? and t.ts_id = e.ts#(+)";
	
	
	/** SQL File Object, tablespace */
	public static final String SQL_TABLESPACE_DATAFILE_FOR_SQL = 
			"SELECT * FROM  " +
			"(select tablespace_name, file_name, bytes, blocks, autoextensible, increment_by, maxbytes from DBA_DATA_FILES " +
			"union all  " +
			"select tablespace_name, file_name, bytes, blocks, autoextensible, increment_by, maxbytes from DBA_TEMP_FILES) d " +
			"WHERE tablespace_name = ?";

	// additional information
	public final static String SQL_TABLESPACE_INFO = 
			"SELECT t.block_size , t.status, t.contents, t.logging, t.force_logging, t.encrypted, " +
			"t.allocation_type, t.next_extent, d.file_name, d.tablespace_name, d.bytes, d.autoextensible, " +
			"d.maxbytes, d.increment_by, e.encryptionalg " +
			"FROM dba_tablespaces t,  " +
			"(select tablespace_name, file_name, bytes, blocks, autoextensible, increment_by, maxbytes from DBA_DATA_FILES " +
			"union all  " +
			"select tablespace_name, file_name, bytes, blocks, autoextensible, increment_by, maxbytes from DBA_TEMP_FILES) d, " +
			"sys.v$encrypted_tablespaces e " +
			"WHERE t.tablespace_name = ? and t.tablespace_name = d.tablespace_name AND t.ts_id = e.ts#(+)";
}
