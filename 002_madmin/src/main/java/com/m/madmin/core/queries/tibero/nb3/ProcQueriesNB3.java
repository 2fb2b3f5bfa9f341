/*
 * Reads stored source text from ALL_SOURCE, binding owner, name and type. The package variant
 * binds two types and sorts by TYPE then LINE, so each part stays together.
 */
package com.m.madmin.core.queries.tibero.nb3;

public class ProcQueriesNB3 {

	/**
	 * 소스코드
	 */
	public static final String SQL_SOURCE_CODE = " select TEXT" + "  from ALL_SOURCE" + " where OWNER  = ?"
			+ "  and NAME   = ?" + "  and TYPE   = ? order by LINE";

	/**
	 * 패키지의 소스코드
	 */
	public static final String SQL_SOURCE_CODE_PACKAGE = " select TEXT" + "  from ALL_SOURCE" + " where OWNER  = ?"
			+ "  and NAME   = ?" + "  and TYPE  in(?, ?) order by TYPE, LINE";

}
