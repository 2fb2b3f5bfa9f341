/*
 * Reads one execution plan from v$sql_plan as a tree, binding sql_id then hash_value. It starts at
 * depth 1, links children by parent_id within the same statement, and orders siblings by position.
 */
package com.m.madmin.core.queries.tibero.nb3;

public class QueriesNB3 {
	
	/**
	 * 실행 계획 조회
	 */
	public static final String SQL_EXEC_PLAN = "select id," 
			+ "  parent_id," 
			+ "  operation," 
			+ "  object_owner || '.' || object_name as name"
			+ "  from v$sql_plan" 
			+ " start with sql_id = ?" 
			+ "  and hash_value = ?" + "  and depth = 1"
			+ " connect by prior id = parent_id" 
			+ "  and prior sql_id = sql_id"
			+ "  and prior hash_value = hash_value"
			+ " order siblings by position ";
}
