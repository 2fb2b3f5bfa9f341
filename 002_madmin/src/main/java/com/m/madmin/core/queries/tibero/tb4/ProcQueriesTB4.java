/*
 * Fetches stored source text in line order.
 */
package com.m.madmin.core.queries.tibero.tb4;

public class ProcQueriesTB4 {
	/**
	 * String.format fills %s with the view prefix, so ALL gives ALL_SOURCE.
	 */
	public static final String SQL_SOURCE_CODE = " select TEXT "
			+ " from %s_SOURCE "
			+ " where OWNER  = ? "
			+ " and NAME   = ? "
			+ " and TYPE   = ? "
			+ " order by LINE ";

	/**
	 * Sorting by TYPE, then LINE, keeps the lines of the two bound types apart.
	 */
	public static final String SQL_SOURCE_CODE_PACKAGE = " select TEXT "
			+ " from ALL_SOURCE "
			+ " where OWNER  = ? "
			+ " and NAME   = ? "
			+ " and TYPE  in(?, ?) "
			+ " order by TYPE, LINE ";
}
