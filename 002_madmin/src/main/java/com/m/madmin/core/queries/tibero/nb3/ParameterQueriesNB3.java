/*
 * Lists instance parameters from VT_PARAMETER, split by whether the name starts with '_', with no
 * binds.
 */
package com.m.madmin.core.queries.tibero.nb3;

/**
 * IS_OPTIONAL and IS_DYNAMIC show 'Y' for 1 and an empty string otherwise. Only the list without
 * '_' names adds DESCRIPTION, through an outer join, so a parameter with no description still
 * appears.
 */
public class ParameterQueriesNB3 {

	/**
	 * 파라미터 리스트
	 */
	public static final String SQL_PARAMETER_LIST = " select a.NAME,"
			+ "  a.TYPE,"
			+ "  a.DFLT_VALUE,"
			+ "  decode(a.IS_OPTIONAL, 1, 'Y', '') IS_OPTIONAL,"
			+ "  decode(a.IS_DYNAMIC, 1, 'Y', '') IS_DYNAMIC,"
			+ "  a.VALUE,"
			+ "  b.DESCRIPTION from VT_PARAMETER a, V$IPARAM_DESC b"
			+ " where substr(a.NAME,1,1) != '_'" + " and a.NAME = b.NAME(+)";

	/**
	 * 파라미터 _로 시작하는 파라미터 리스트
	 */
	public static final String SQL_PARAMETER_INTER_LIST = " select NAME,"
			+ "  TYPE," + "  DFLT_VALUE,"
			+ "  decode(IS_OPTIONAL, 1, 'Y', '') IS_OPTIONAL,"
			+ "  decode(IS_DYNAMIC, 1, 'Y', '') IS_DYNAMIC," + "  VALUE"
			+ "  from VT_PARAMETER"
			+ " where substr(NAME,1,1) = '_'";

}
