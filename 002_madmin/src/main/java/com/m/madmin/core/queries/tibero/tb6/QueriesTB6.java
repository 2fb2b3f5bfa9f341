/*
 * Holds one query that reads an execution plan from v$sql_plan as a parent-child tree.
 */
package com.m.madmin.core.queries.tibero.tb6;

public class QueriesTB6 {
    /**
     * Binds sql_id then child_number; rows come depth-first from the depth-1 root, siblings
     * ordered by position.
     */
    public static final String SQL_EXEC_PLAN  =
      "select id, parent_id, operation,  object_owner || '.' || object_name as name,  cost, cardinality" +
      " from v$sql_plan" +
      "  start with sql_id = ? and child_number = ?" +
      "  and depth = 1 connect by prior id = parent_id" +
      "  and prior sql_id = sql_id and prior child_number = child_number order siblings by position ";
}
