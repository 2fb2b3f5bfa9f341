package com.m.madmin.core.queries.tibero.tb4;

/**
 * Trigger Object 관련 쿼리집
 *
 */
public class TriggerQueriesTB4 {

	/**
	 * Trigger 소스 조회
	 */
	public static final String SQL_TRIGGER_SOURCE =
		" select TEXT "+
		" from ALL_SOURCE "+
		" where OWNER = ? "+
		" and TYPE = 'TRIGGER' "+
		" and NAME  = ? "+
		" order by LINE ";
}
