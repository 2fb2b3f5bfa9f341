package com.m.madmin.core.queries.tibero;

public class SchemaBrowserQueries {
	/**
	 * Tables (tb3)
	 */
	public static final String SQL_TABLE_LIST_TB3 = 
				" select a.TABLE_NAME, " +
				"       b.PARTITIONING_TYPE," +
				"\t\t c.COMMENTS " +
				"  from ALL_TABLES a, " +
				"       ALL_PART_TABLES b," +
				"\t\t ALL_TAB_COMMENTS c " +
				" where a.OWNER = ? " +
				"    and a.OWNER = b.OWNER(+)" +
				"    and a.OWNER = c.OWNER(+)" +
				"    and a.TABLE_NAME = b.TABLE_NAME(+)" +
				"\t and a.TABLE_NAME = c.table_name" +
				"    and c.TABLE_TYPE = 'TABLE' " +
				" order by TABLE_NAME";

	/**
	 * Tables (not tb3)
	 */
	public static final String SQL_TABLE_LIST_NB3 =
				" select a.TABLE_NAME, '' PARTITIONING_TYPE " +
				"  from ALL_TABLES a " +
				" where a.OWNER = ? " +
				"  order by TABLE_NAME";

	/**
	 * Views (Collection for get ALL_VIEWS+ALL_OBJECTS+ALL_TAB_COMMENTS)
	 */
	public static final String SQL_VIEW_LIST =
					" select V.VIEW_NAME," +
					"\t\t\tO.STATUS," + 
					"\t\t\t\tC.COMMENTS " +
					"  from ALL_VIEWS V, ALL_OBJECTS O, ALL_TAB_COMMENTS C " +
					"where V.VIEW_NAME = O.OBJECT_NAME " +
					"   AND V.OWNER = O.OWNER " +
					"   AND O.OBJECT_TYPE = 'VIEW' " +
					"   AND V.OWNER = ? " +
					"   AND V.VIEW_NAME = C.TABLE_NAME " +
					"  AND C.TABLE_TYPE = 'VIEW' " +
					"  AND V.OWNER = C.OWNER " +
					"order by VIEW_NAME ";

	/**
	 * Triggers  (Collection static for get ALL_OBJECTS)
	 */
	public static final String SQL_TRIGGER_LIST =
					" select OBJECT_NAME," +
					"\t\t STATUS  " +
					"\tfrom ALL_OBJECTS " +
					"  where OWNER = ?  " +
					"\t and OBJECT_TYPE = 'TRIGGER' " +
					"  order by OBJECT_NAME ";

	/**
	 * Functions  (Collection static for get ALL_OBJECTS)
	 */
	public static final String SQL_FUNCTION_LIST =
					" select OBJECT_NAME," +
					"\t\t STATUS  " +
					"\tfrom ALL_OBJECTS " +
					"  where OWNER = ? " +
					"\t and OBJECT_TYPE = 'FUNCTION' " +
					"  order by OBJECT_NAME ";

	/**
	 * Procedures  (Collection static for get ALL_OBJECTS)
	 */
	public static final String SQL_PROCEDURE_LIST =
					" select OBJECT_NAME, " +
					"\t\t STATUS  " +
					"\tfrom ALL_OBJECTS " +
					"  where OWNER = ?  " +
					"\t and OBJECT_TYPE = 'PROCEDURE' " +
					"  order by OBJECT_NAME ";

	/**
	 * Packages  (Collection static for get ALL_OBJECTS)
	 */
	public static final String SQL_PACKAGE_LIST =
					" select OBJECT_NAME, " +
					"\t\t STATUS " +
					"   from ALL_OBJECTS " +
					"  where OWNER = ?  " +
					"\t and OBJECT_TYPE = 'PACKAGE' " +
					"  order by OBJECT_NAME ";

	/**
	 * Types  (Collection static for get ALL_OBJECTS)
	 */
	public static final String SQL_TYPE_LIST =
					" select OBJECT_NAME, " +
					"       STATUS " +
					"   from ALL_OBJECTS " +
					"  where OWNER = ? " +
					"    and OBJECT_TYPE = 'TYPE' " +
					"  order by OBJECT_NAME ";
	
	/**
	 * Indexes (Collection static for get ALL_INDEXES)
	 */
	public static final String SQL_INDEX_LIST =
					" select INDEX_NAME " +
					" from ALL_INDEXES " +
					" where OWNER = ? " +
					" order by INDEX_NAME ";

	/**
	 * Indexes of a table (Collection static for get ALL_INDEXES)
	 */
	public static final String SQL_INDEX_LIST_BY_TABLE =
					" select INDEX_NAME " +
					" from ALL_INDEXES " +
					" where OWNER = ? " +
					"   and TABLE_NAME = ? " +
					" order by INDEX_NAME ";
	
	/**
	 * Index Partitions (tb3) (Collection static for get ALL_IND_PARTITIONS)
	 */
	public static final String SQL_INDEX_PARTITION_LIST_TB3 =
					" select PARTITION_NAME " +
					" from ALL_IND_PARTITIONS " +
					" where OWNER = ? " +
					" order by PARTITION_NAME ";
					
	/**
	 * Index Partitions (tb4) (Collection static for get ALL_IND_PARTITIONS)
	 */
	public static final String SQL_INDEX_PARTITION_LIST_TB4 =
					" select PARTITION_NAME " +
					" from ALL_IND_PARTITIONS " +
					" where OWNER = ? " +
					" order by PARTITION_NAME ";

	/**
	 * Index Partitions (not tb3), always empty
	 */
	public static final String SQL_INDEX_PARTITION_LIST_NB3 =
					" select '' PARTITION_NAME from DUAL where '' = ? AND 0 = 1 ";
	
	/**
	 * Index Partition List by Index (tb3)
	 */
	public static final String SQL_INDEX_PARTITION_LIST_BY_INDEX_TB3 =
					" select PARTITION_NAME " +
					" from ALL_IND_PARTITIONS " +
					" where OWNER = ? " +
					"   and INDEX_NAME = ? " +
					" order by PARTITION_NAME ";
	
	/**
	 * Index Partition List by Index (tb4)
	 */
	public static final String SQL_INDEX_PARTITION_LIST_BY_INDEX_TB4 =
					" select PARTITION_NAME " +
					" from ALL_IND_PARTITIONS " +
					" where OWNER = ? " +
					"   and INDEX_NAME = ? " +
					" order by PARTITION_NAME ";
					
	/**
	 * Index Partition List by Index (not tb3)
	 */
	public static final String SQL_INDEX_PARTITION_LIST_BY_INDEX_NB3 =
					" select '' PARTITION_NAME from DUAL where '' = ? " +
					"   and '' = ? AND 0 = 1 ";

	/**
	 * Sequences (Collection  for get ALL_SEQUENCES)
	 */
	public static final String SQL_SEQUENCE_LIST =
					" select SEQUENCE_NAME " +
					" from ALL_SEQUENCES " +
					" where SEQUENCE_OWNER = ? " +
					" order by SEQUENCE_NAME ";

	/**
	 * TableSpaces (tb3) (Collection for get TableSpace List from DBA_TABLESPACES)
	 */
	public static final String SQL_TABLESPACE_LIST_TB3 =
					" select TABLESPACE_NAME " +
					" from DBA_TABLESPACES " +
					" order by TABLESPACE_NAME ";

	/**
	 * TableSpaces (not tb3), always empty
	 */
	public static final String SQL_TABLESPACE_LIST_NB3 =
					" select '' TABLESPACE_NAME from DUAL WHERE 0 = 1 ";

	/**
	 * User TableSpaces (tb3) (Collection for get User TableSpace List from USER_TABLESPACES)
	 */
	public static final String SQL_USER_TABLESPACE_LIST_TB3 =
					" select TABLESPACE_NAME " +
					" from USER_TABLESPACES " +
					" order by TABLESPACE_NAME ";

	/**
	 * User TableSpaces (not tb3), always empty
	 */
	public static final String SQL_USER_TABLESPACE_LIST_NB3 =
					" select '' TABLESPACE_NAME from DUAL WHERE 0 = 1 ";

	/**
	 * SysPrivs (Collection for get distinct PRIVILEGE from DBA_SYS_PRIVS)
	 */
	public static final String SQL_SYSPRIV_LIST =
					" select distinct PRIVILEGE " +
					" from DBA_SYS_PRIVS " +
					" order by PRIVILEGE ";

	/**
	 * Rollback Segments (tb3) (Collection for get distinct SEGMENT_NAME from DBA_SEGMENTS)
	 */
	public static final String SQL_ROLLSEG_LIST_DBA_TB3 =
					" select distinct SEGMENT_NAME " +
					"   from DBA_SEGMENTS " +
					"  where SEGMENT_TYPE = 'ROLLBACK' " +
					"  order by SEGMENT_NAME ";
	
	/**
	 * Rollback Segments (tb4) (Collection for get distinct SEGMENT_NAME from DBA_SEGMENTS)
	 */
	public static final String SQL_ROLLSEG_LIST_DBA_TB4 =
					" select distinct SEGMENT_NAME " +
					"   from DBA_SEGMENTS " +
					"  where SEGMENT_TYPE = 'ROLLBACK' " +
					"  order by SEGMENT_NAME ";


	/**
	 * Rollback Segments (not tb3), always empty
	 */
	public static final String SQL_ROLLSEG_LIST_DBA_NB3 =
					" select '' SEGMENT_NAME from DUAL WHERE 0 = 1";

	/**
	 * User Rollback Segments (tb3) (Collection for get distinct SEGMENT_NAME from USER_SEGMENTS)
	 */
	public static final String SQL_ROLLSEG_LIST_USER_TB3 =
					" select distinct SEGMENT_NAME " +
					"   from USER_SEGMENTS " +
					"  where SEGMENT_TYPE = 'ROLLBACK' " +
					"  order by SEGMENT_NAME ";

	/**
	 * User Rollback Segments (tb4) (Collection for get distinct SEGMENT_NAME from USER_SEGMENTS)
	 */
	public static final String SQL_ROLLSEG_LIST_USER_TB4 =
					" select distinct SEGMENT_NAME " +
					"   from USER_SEGMENTS " +
					"  where SEGMENT_TYPE = 'ROLLBACK' " +
					"  order by SEGMENT_NAME ";
					
	/**
	 * User Rollback Segments (not tb3), always empty
	 */
	public static final String SQL_ROLLSEG_LIST_USER_NB3 =
					" select '' SEGMENT_NAME from DUAL WHERE 0 = 1";

	/**
	 * User list (Collection for get USERNAME from DBA_USERS)
	 */
	public static final String SQL_USER_LIST =
					" select USERNAME " +
					" from DBA_USERS " +
					" order by USERNAME ";

	/**
	 * Synonyms, Collection for get ALL_SYNONYMS + ALL_OBJECTS
	 */
	public static final String SQL_SYNONYM_LIST =
					" select A.SYNONYM_NAME, " +
					" A.ORG_OBJECT_OWNER, " +
					" A.ORG_OBJECT_NAME, " +
					" B.OBJECT_TYPE " +
					" from (select * from ALL_OBJECTS where OBJECT_TYPE not in ('TABLE PARTITION', 'TABLE SUBPARTITION', 'PACKAGE BODY', 'INDEX')) B, ALL_SYNONYMS A " +
					" where A.OWNER = ? " +
					" and A.ORG_OBJECT_OWNER = B.OWNER(+) " +
					" and A.ORG_OBJECT_NAME  = B.OBJECT_NAME(+) " +
					" order by A.SYNONYM_NAME ";
	
	/**
	 * Grant list, Collection for get ALL_TBL_PRIVS
	 */
	public static final String SQL_GRANT_LIST =
					" select GRANTEE, " +
					" PRIVILEGE, " +
					" GRANTABLE, " +
					" GRANTOR " +
					" from ALL_TBL_PRIVS " +
					" where OWNER = ? " +
					" and TABLE_NAME = ? " +
					" order by TABLE_NAME ";

	/**
	 * DBLink list, %s is the prefix of the *_DB_LINKS view
	 */
	public static final String SQL_DBLINK_LIST =
			" select DB_LINK from %s_db_links " +
			" where OWNER = ? ";

	/**
	 * User id of a schema
	 */
	public static final String SQL_JOB_SCHEMA =
			" select USER_ID from all_users " +
			" where USERNAME = ? ";
			
	/**
	 * JOB list, %s is the prefix of the *_JOBS view
	 */
	public static final String SQL_JOB_LIST =
			" select JOB from %s_jobs " +
			" where SCHEMA_USER = ? ";

	// Libraries, table ALL_LIBRARIES
	public static final String SQL_LIBRARY_LIST =
			" select library_name from all_libraries " +
			" where owner = ? ";

	/**
	 * MATERIALIZED VIEW list from ALL_MVIEWS
	 */
	public static final String SQL_MVIEW_LIST =
			"select MVIEW_NAME from ALL_MVIEWS where OWNER=? ";

	/**
	 * list of MATERIALIZED VIEW LOG COMPONENT list from ALL_MVIEW_LOGS
	 */
	public static final String SQL_MVIEW_LOG_LIST =
			"select LOG_TABLE from ALL_MVIEW_LOGS where LOG_OWNER=? ";
}
