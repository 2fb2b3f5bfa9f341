package com.m.madmin.core.queries.tibero.tb3;

/**
 * 각 TABLESPACE별 정보 조회 
 *
 */
public class TablespaceQueriesTB3 {
   
	
	/**
	 * 테이블 스페이스의 DATAFILE 정보
	 */
	public static final String SQL_TABLESPACE_DATAFILES = " select d.FILE_NAME,  " +
																" d.FILE_ID,  " +
																" DECODE(SUM(f.BYTES) , NULL, 100, " +
																"        ROUND(((MAX(d.BYTES)) - (SUM(f.BYTES))) / MAX(d.BYTES) * 100, 0)),  " +
																" ROUND(MAX(d.BYTES)/1024/1024, 2),  " +
																" DECODE (SUM(f.BYTES), NULL, ROUND(MAX(d.BYTES)/1024/1024, 2),  " +
																"         ROUND((MAX(d.BYTES)/1024/1024)-(SUM(f.BYTES)/1024/1024), 2)),  " +
																" DECODE (SUM(f.BYTES),NULL,0, " +
																"         ROUND(SUM(f.BYTES)/1024/1024,2)),  " +
																" d.BLOCKS,  " +
																" d.AUTOEXTENSIBLE,  " +
																" d.INCREMENT_BY*(select t.BLOCK_SIZE from DBA_TABLESPACES t where t.TABLESPACE_NAME = d.TABLESPACE_NAME),  " +	// 블록 수를 테이블스페이스 블록 크기 기준 바이트로 환산
																" d.MAXBYTES,  " +
																" d.MAXBLOCKS,  " +
																" d.STATUS  " +
																" from (select tablespace_name, file_name, file_id, bytes, blocks, autoextensible, " +
																" 			  increment_by, maxbytes, maxblocks, status  " +
																"	   from DBA_DATA_FILES " +
																"	   union all " + 
																"      select tablespace_name, file_name, file_id, bytes, blocks, autoextensible, " +
                                                                "             increment_by, maxbytes, maxblocks, status  " +
                                                                "	   from DBA_TEMP_FILES) d, " +
																" 	   dba_free_space f  " +
																" where d.TABLESPACE_NAME = ?  " +
																" and d.TABLESPACE_NAME = f.TABLESPACE_NAME(+)  " +
																" and d.FILE_ID = f.FILE_ID(+)  " +
																" group by d.FILE_NAME, d.FILE_ID, d.BLOCKS, d.AUTOEXTENSIBLE, d.INCREMENT_BY, " +
																"          d.MAXBYTES, d.MAXBLOCKS, d.STATUS, d.TABLESPACE_NAME ";


    /** 
     * EXTENT INFO 조회
     */
    public static final String SQL_TABLESPACE_EXTENTS = " select SEGMENT_TYPE,  " +
														"        OWNER,  " +
														"        SEGMENT_NAME,  " +
														"        FILE_ID,  " +
														"        BLOCK_ID,  " +
														"        BLOCKS  " +
														" from DBA_EXTENTS  " +
														" where TABLESPACE_NAME = ?  " +
														" order by OWNER, SEGMENT_NAME ";
    
    
    /**
     * SEGMENT INFO 조회
     */
    public static final String SQL_TABLESPACE_OBJECTS = " select distinct A.OWNER,  " +
														"        A.SEGMENT_NAME,  " +
														"        A.SEGMENT_TYPE,  " +
														"        B.FILE_NAME,  " +
														"        A.HEADER_BLOCK  " +
														" from DBA_SEGMENTS A,  " +
														"      DBA_DATA_FILES B  " +
														" where A.TABLESPACE_NAME  = ?  " +
														" and A.HEADER_FILE  = B.FILE_ID  " +
														" order by A.OWNER, A.SEGMENT_NAME ";
    
    
    /**
     * TABLESPACE 프로퍼티 조회
     */
    public static final String SQL_TABLESPACE_PROPERTIES = " select BLOCK_SIZE as \"Block Size\",  " +
															"	   CONTENTS  as \"Contents\",  " +
															"    LOGGING as \"Logging\",  " +
															"    FORCE_LOGGING as \"Force Logging\"  " +
															" from DBA_TABLESPACES  " +
															" where TABLESPACE_NAME = ? ";
 
}
