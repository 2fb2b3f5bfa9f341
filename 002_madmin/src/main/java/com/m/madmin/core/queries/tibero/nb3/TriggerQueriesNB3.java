/*
 * Holds the query that reads a trigger's source from ALL_SOURCE, binding owner then trigger name,
 * with the lines in LINE order.
 */
package com.m.madmin.core.queries.tibero.nb3;

/**
 * 트리거관련 쿼리 목록 클래스
 * <code>com.m.madmin.core.queries.tibero.nb3.TriggerQueriesNB3.java</code>
 */
public class TriggerQueriesNB3 {

	public static final String SQL_TRIGGER_SOURCE = " "
		+ "select TEXT "
		+ " from ALL_SOURCE "
		+ " where OWNER = ? "
		+ " and TYPE = 'TRIGGER' "
		+ " and NAME  = ? "
		+ " order by LINE ";
}
