/*
 * SQL text for procedural objects: their compile errors and their object type.
 */
package com.m.madmin.core.queries.tibero;

public class ProcQueries extends Queries {
    /**
     * Binds owner, name and object type, and returns errors in line order.
     */
    public static final String SQL_ERROR_LIST =
        " select TEXT, "
        + " LINE, "
        + " POSITION "
        + " from ALL_ERRORS "
        + " where OWNER  = ? "
        + " and NAME   = ? "
        + " and TYPE   = ? "
        + " order by LINE "; 
        
	/**
	 * May return several rows when objects of different types share the name.
	 */
	public static final String SQL_GET_PSM_TYPE =
		"SELECT OBJECT_TYPE FROM ALL_OBJECTS WHERE OWNER= ? AND OBJECT_NAME = ?";

}
