/*
 * Holds SQL text used to browse database catalog views. SQL_DATA and SQL_SELECTED_ROWS end at
 * "from ", and SQL_CHECK_SEQ ends at "where OBJECT_NAME ", so callers must append a table name or
 * a predicate before running them. The other queries take their values through "?" binds.
 * SQL_SYNONYM_INFO binds two candidate synonym owners and then the synonym name.
 */
package com.m.madmin.core.queries.tibero;

/**
 * SQL_USE_LIST starts at the object bound as owner, name and type. It then repeatedly follows rows
 * whose OWNER.NAME.TYPE key equals the prior row's PARENT key, so it walks transitively down to
 * referenced objects. SQL_USED_LIST swaps the keys and walks up to the objects that depend on the
 * start.
 */
public class Queries {
	/**
	 * Table data
	 */
	public static final String SQL_DATA =
			" select * " +
			" from ";
	
	/**
	 * Appending a table name, for example SCOTT.EMP, gives " select count(*)  from SCOTT.EMP",
	 * which returns one row holding the row count.
	 */
	public static final String SQL_SELECTED_ROWS = 
			" select count(*) " +
			" from ";

	/**
	 * Object type lookup by object name
	 */
	public static final String SQL_CHECK_SEQ =
			" select OBJECT_TYPE " +
			"   from ALL_OBJECTS " +
			"  where OBJECT_NAME ";
	/**
	 * Object List
	 */
	public static final String SQL_OBJ_LIST =
			" select OBJECT_NAME " +
			" from ALL_OBJECTS " +
			" where OWNER      = ? " +
			" and OBJECT_TYPE     = ? " +
			" and OBJECT_NAME  like '%'||?||'%'";
	
	/**
	 * Use list
	 */
	public static final String SQL_USE_LIST =
			" select PARENT_OBJ_OWNER, " +
			" PARENT_OBJ_NAME, " +
			" PARENT_OBJ_TYPE, " +
			" OWNER, " +
			" NAME, " +
			" TYPE " +
			" from ALL_DEPENDENCIES " +
			" START WITH OWNER     = ? " +
			" and NAME      = ? " +
			" and TYPE      = ? " +
			" CONNECT BY PRIOR (PARENT_OBJ_OWNER||'.'|| PARENT_OBJ_NAME||'.'|| PARENT_OBJ_TYPE)= " +
			" (OWNER||'.'|| NAME||'.'||TYPE) ";

	/**
	 * Used list
	 */
	public static final String SQL_USED_LIST =
			" select OWNER, " +
			" NAME, " +
			" TYPE, " +
			" PARENT_OBJ_OWNER, " +
			" PARENT_OBJ_NAME, " +
			" PARENT_OBJ_TYPE " +
			" from ALL_DEPENDENCIES " +
			" START WITH PARENT_OBJ_OWNER     = ? " +
			" and PARENT_OBJ_NAME      = ? " +
			" and PARENT_OBJ_TYPE      = ? " +
			" CONNECT BY PRIOR (OWNER||'.'|| NAME||'.'||TYPE)= " +
			" (PARENT_OBJ_OWNER||'.'|| PARENT_OBJ_NAME||'.'|| PARENT_OBJ_TYPE) ";

	/**
	 * Get Object Privileges
	 */
	public static final String SQL_GRANT_LIST =
			" select GRANTEE, " +
			" PRIVILEGE, " +
			" GRANTABLE, " +
			" GRANTOR " +
			" from ALL_TAB_PRIVS " +
			" where OWNER      = ? " +
			" and TABLE_NAME = ? " +
			" order by TABLE_NAME ";
	
	/**
	 * Get Synonym
	 */
	public static final String SQL_SYNONYM_INFO =
			" select B.OWNER, " +
			" B.OBJECT_NAME, " +
			" B.OBJECT_TYPE " +
			" from ALL_OBJECTS B, " +
			" ALL_SYNONYMS A " +
			" where A.OWNER IN ( ? , ? ) and A.SYNONYM_NAME = ? " +
			" and A.ORG_OBJECT_OWNER = B.OWNER " +
			" and A.ORG_OBJECT_NAME  = B.OBJECT_NAME ";
}
