/*
 * Holds two general queries: the plan tree read from DPV_PLAN_TABLE, and the server names read
 * from DPV_PROCESS.
 */
package com.m.madmin.core.queries.tibero.tb2;

/**
 * The plan query walks down from ID 1 through PARENT_ID links, so rows that cannot be reached from
 * ID 1 are not returned.
 */
public class QueriesTB2 {

    /**
     * Get execution plan
     */
    public static final String SQL_EXEC_PLAN =
            " select ID," +
                    "  PARENT_ID," +
                    "  OPERATION," +
                    "  OBJECT_NAME " +
                    " from DPV_PLAN_TABLE " +
                    " start with ID=1 " +
                    "  connect by prior ID = PARENT_ID ";

    /**
     * Get Server list
     */
    public static final String SQL_SVR_LIST =
            " select SERVER_NAME " +
                    " from DPV_PROCESS ";
}
