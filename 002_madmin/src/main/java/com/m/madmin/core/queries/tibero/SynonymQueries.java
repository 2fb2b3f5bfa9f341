/*
 * Holds column and synonym lookups. SQL_SYNONYM_INFO binds two candidate synonym owners, then the
 * synonym name, and returns the target object's owner, name and type.
 */
package com.m.madmin.core.queries.tibero;

public class SynonymQueries {
	/**
	 * Binds owner, then table name, and returns the rows in COLUMN_ID order.
	 */
	public static final String SQL_COLUMN_LIST =
			" select COLUMN_NAME, " +
			" COLUMN_ID, " +
			" DATA_TYPE, " +
			" NULLABLE " +
			" from ALL_TBL_COLUMNS " +
			" where OWNER      = ? " +
			" and TABLE_NAME = ? " +
			" order by COLUMN_ID ";
			
	
	/**
	 *  Ask  Synonym Name
	 */
	public static final String SQL_SYNONYM_NAME =
			"select table_owner from DBA_SYNONYMS  where owner = ? and table_name = ?";
			
	/**
	 * Ask Synonym Info
	 */
	public static final String SQL_SYNONYM_INFO = 
			"select B.OWNER, B.OBJECT_NAME, B.OBJECT_TYPE from ALL_OBJECTS B, ALL_SYNONYMS A where A.OWNER IN (?,?) and A.SYNONYM_NAME = ? and A.ORG_OBJECT_OWNER = B.OWNER and A.ORG_OBJECT_NAME = B.OBJECT_NAME";
}
