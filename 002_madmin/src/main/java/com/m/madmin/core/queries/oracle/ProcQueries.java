/*
 * Holds SQL text for stored program source and compile errors. It extends Queries, so the shared
 * constants are reachable through this class too.
 */
package com.m.madmin.core.queries.oracle;

/**
 * Oracle Procedure, Function Package related queries are saved in this class.
 * 
 */
public class ProcQueries extends Queries {
	/**
	 * Binds owner, name and type, and returns the source text one row per line in line order.
	 */
	public static final String SQL_SOURCE_CODE           = " select TEXT " +
														   " from ALL_SOURCE " +
														   " where OWNER  = ? " +
														   " and NAME   = ? " +
														   " and TYPE   = ? " +
														   " order by line ";
	/**
	 * The fourth bind is a second type. Ordering by type then line returns each type's lines as a
	 * block, and 'PACKAGE' sorts before 'PACKAGE BODY'.
	 */
	public static final String SQL_SOURCE_CODE_PACKAGE   = " select TEXT, " +
														   " \t   LINE   " +
														   " from ALL_SOURCE  " +
														   " where OWNER  = ? " +
														   "    and NAME   = ? " +
														   "    and TYPE   in(?,?)  " +
														   " order by type, line ";
	/**
	 * Binds owner, name and type. Error text is cut to its first 200 characters, and errors come
	 * in SEQUENCE order.
	 */
	public static final String SQL_ERROR_LIST 			 = " SELECT SUBSTR (text, 1, 200) text, " +
														   " line, " +
														   " POSITION " +
														   " FROM SYS.all_errors " +
														   " WHERE owner \t= ? " +
														   " AND NAME \t= ? " +
														   " AND TYPE \t= ? " +
														   " ORDER BY SEQUENCE";
}
