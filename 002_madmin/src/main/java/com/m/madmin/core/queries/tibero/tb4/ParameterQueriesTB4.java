/*
 * Lists instance parameters from VT_PARAMETER, split by whether the name starts with an
 * underscore.
 */
package com.m.madmin.core.queries.tibero.tb4;

public class ParameterQueriesTB4 {

	/**
	 * Leaves out underscore names and outer-joins descriptions, so a parameter without a
	 * description still appears. A flag equal to 1 becomes 'Y'.
	 */
	public static final String SQL_PARAMETER_LIST = " select a.NAME, "
			+ " a.TYPE, "
			+ " a.DFLT_VALUE, "
			+ " decode(a.IS_OPTIONAL, 1, 'Y', '') IS_OPTIONAL, "
			+ " decode(a.IS_DYNAMIC, 1, 'Y', '') IS_DYNAMIC, "
			+ " a.VALUE, "
			+ " b.DESCRIPTION"
			+ " from VT_PARAMETER a, V$IPARAM_DESC b"
			+ " where substr(a.NAME,1,1) != '_' "
			+ " and a.NAME = b.NAME(+)";

	/**
	 * Returns only underscore names, with no description column.
	 */
	public static final String SQL_PARAMETER_INTER_LIST = " select NAME, "
			+ " TYPE, "
			+ " DFLT_VAL, "
			+ " decode(IF_OPTIONAL, 1, 'Y', '') IF_OPTIONAL, "
			+ " decode(IF_DYNAMIC, 1, 'Y', '') IF_DYNAMIC, "
			+ " VALUE "
			+ " from VT_PARAMETER "
			+ " where substr(NAME,1,1) = '_'";

}
