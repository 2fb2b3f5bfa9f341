/*
 * SQL text that reads scheduled jobs. The script and property statements carry a %s view prefix
 * and bind the schema user and then the job number.
 */
package com.m.madmin.core.queries.tibero;

public class JobQueries {
	
    public static final String SQL_JOB_SCHEMA =
        "select USER_ID from all_users where USERNAME = ? ";

    /**
     * The %s must be filled with a view prefix before the statement is prepared.
     */
    public static final String SQL_JOB_SCRIPT =
        "select JOB, WHAT, NEXT_DATE, INTERVAL from %s_jobs " 
        + "where SCHEMA_USER = ? and JOB = ? ";
    
    public static final String SQL_JOB_PROPERTIES =
        "select JOB, SCHEMA_USER, NEXT_DATE, INTERVAL, BROKEN, FAILURES, " 
        + "WHAT, INSTANCE, THIS_DATE, LAST_DATE from %s_jobs " 
        + "where SCHEMA_USER = ? and JOB = ? ";

}
