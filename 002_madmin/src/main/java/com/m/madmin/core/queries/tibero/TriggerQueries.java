/*
 * Lists a table's columns by owner and then table name, in COLUMN_ID order.
 */
package com.m.madmin.core.queries.tibero;

public class TriggerQueries {
	public static final String SQL_COLUMN_LIST =
			" select COLUMN_NAME, " +
			" COLUMN_ID, " +
			" DATA_TYPE, " +
			" NULLABLE " +
			" from ALL_TBL_COLUMNS " +
			" where OWNER = ? " +
			" and TABLE_NAME = ? " +
			" order by COLUMN_ID ";
}
