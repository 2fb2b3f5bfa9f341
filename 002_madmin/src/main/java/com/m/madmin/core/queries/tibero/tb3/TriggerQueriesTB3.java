/*
 * Holds one SQL string that returns a trigger's source text from ALL_SOURCE, bound as owner then
 * trigger name and ordered by LINE.
 */
package com.m.madmin.core.queries.tibero.tb3;

public class TriggerQueriesTB3 {
	
	/**
	 * TRIGGER 소스 조회 
	 */
	public static final String SQL_TRIGGER_SOURCE = " select TEXT  " +
													" from ALL_SOURCE  " +
													" where OWNER = ?  " +
													" and TYPE = 'TRIGGER'  " +
													" and NAME  = ?  " +
													" order by LINE ";
}
