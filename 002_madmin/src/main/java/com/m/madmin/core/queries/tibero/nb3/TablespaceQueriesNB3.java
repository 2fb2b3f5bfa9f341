package com.m.madmin.core.queries.tibero.nb3;

/**
 * 테이블스페이스관련 쿼리 목록 클래스
 */
public class TablespaceQueriesNB3 {

	/**
	 * Binds the tablespace name. MB values are rounded to 2 places. For example, 100 MB total and
	 * 30 MB free give used 70 and free 30. With no free rows, used is 0 and free is the unrounded
	 * total.
	 */
	public static final String SQL_TABLESPACE_DATAFILES = " "
		+ "select d.FILE_NAME, "
		+ " d.FILE_ID, "
		// PCT_USED 컬럼을 tibero 3.x 에서는 정보를 알 수 없어서 에러가 발생함. 때문에 이 값은 0으로 대체처리한다.
		+ " 0, "
		+ " ROUND(MAX(d.BYTES)/1024/1024, 2), "
		+ " DECODE (SUM(f.BYTES), NULL, 0,  ROUND((MAX(d.BYTES)/1024/1024)-(SUM(f.BYTES)/1024/1024), 2)), " // USED
		+ " DECODE (SUM(f.BYTES),NULL,MAX(d.BYTES)/1024/1024,  ROUND(SUM(f.BYTES)/1024/1024,2)), " // FREE
		+ " d.BLOCKS, "
		+ " d.AUTOEXTENSIBLE, "
		 // 아래 값은 block 수를 의미한다.. Oracle 숫자를 그대로 쓰려면 * Block Size(보통 8k)
		+ " d.INCREMENT_BY*8192, "
		+ " d.MAXBYTES, "
		+ " d.MAXBLOCKS, "
		+ " d.STATUS "
		+ " from (select '' tablespace_name, file_name, file_id, bytes, blocks, '' autoextensible, "
		+ " 0 increment_by, 0 maxbytes, 0 maxblocks, status "
		+ " from DBA_DATA_FILES) d, "
		+ "(select 0 BLOCKS, 0 BLOCK_ID, 0 BYTES, 0 FILE_ID, 0 RELATIVE_FNO, "
		+ " '' TABLESPACE_NAME "
		+ " from DUAL) f "
		+ " where nvl(?, 'x') is not null "
		+ " and d.TABLESPACE_NAME = f.TABLESPACE_NAME(+) "
		+ " and d.FILE_ID = f.FILE_ID(+) "
		+ " group by d.FILE_NAME, d.FILE_ID, d.BLOCKS, d.AUTOEXTENSIBLE, d.INCREMENT_BY, "
		+ " d.MAXBYTES, d.MAXBLOCKS, d.STATUS ";

	// Tibero 3.x 에서 알 수 없는 값은 빈 값과 0으로 매핑한다
	public static final String SQL_TABLESPACE_EXTENTS = " "
			+ "select '' SEGMENT_TYPE, "
			+ " '' OWNER, "
			+ " '' SEGMENT_NAME, "
			+ " 0 FILE_ID, "
			+ " 0 BLOCK_ID, "
			+ " 0 BLOCKS "
			+ " from DUAL "
			+ " where '' = ? ";

	// Tibero 3.x 에는 DBA_SEGMENTS 가 없어 세그먼트 정보는 빈 값으로 대체한다
	public static final String SQL_TABLESPACE_OBJECTS = " "
		+ "select '' OWNER, "
		+ " '' SEGMENT_NAME, "
		+ " '' SEGMENT_TYPE, "
		+ " B.FILE_NAME, "
		+ " 0 HEADER_BLOCK "
		+ " from DUAL A, "
		+ " DBA_DATA_FILES B "
		+ " where '' = ? ";

	/**
	 * All four values are fixed. The quoted aliases are the display labels, and the single
	 * placeholder takes the tablespace name that callers bind.
	 */
	public static final String SQL_TABLESPACE_PROPERTIES = " "
			+ "select 0 as \"Block Size\", "
			+ " ''  as \"Contents\", "
			+ " '' as \"Logging\", "
			+ " '' as \"Force Logging\" "
			+ " from DUAL "
			// ? 에는 tablespace 이름이 매핑되는데, 아래와 같이 처리해서 tablespace 이름과 상관없이 하나의 결과를 출력하도록 했다.
			+ " where nvl(?, 'x') is not null ";

}
