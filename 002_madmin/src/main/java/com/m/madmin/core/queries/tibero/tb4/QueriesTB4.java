/*
 * Reads an execution plan from v$sql_plan as a tree.
 */
package com.m.madmin.core.queries.tibero.tb4;

public class QueriesTB4 {
	/**
	 * Starts at the depth-1 row for the bound sql_id and hash_value, then follows parent_id within
	 * the same statement and orders siblings by position.
	 */
	public static final String SQL_EXEC_PLAN = "select id, "
			+ " parent_id, "
			+ " operation, "
			+ " object_owner || '.' || object_name as name, "
			+ " cost, cardinality  "
			+ " from v$sql_plan "
			+ " start with sql_id = ? "
			+ " and hash_value = ? "
			+ " and depth = 1 "
			+ " connect by prior id = parent_id "
			+ " and prior sql_id = sql_id "
			+ " and prior hash_value = hash_value "
			+ " order siblings by position ";
}
