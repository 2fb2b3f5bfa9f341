/*
 * Holds the execution plan query for a cached SQL statement.
 */
package com.m.madmin.core.queries.tibero.tb3;

public class QueriesTB3 {

    /**
     * Binds sql_id, then hash_value. It walks v$sql_plan from the depth-1 step down through
     * parent_id links within the same statement, with siblings ordered by position.
     */
    public static final String SQL_EXEC_PLAN = "select id, "
    	+" parent_id, "
        +" operation, "
        +" object_owner || '.' || object_name as name, "
        +" cost, cardinality  "
        +" from v$sql_plan "
        +" start with sql_id = ? "
        +" and hash_value = ? "
        +" and depth = 1 "
        +" connect by prior id = parent_id "
        +" and prior sql_id = sql_id "
        +" and prior hash_value = hash_value "
        +" order siblings by position ";
}
