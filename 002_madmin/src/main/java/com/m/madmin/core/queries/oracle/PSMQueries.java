/*
 * Holds the pieces of one query over ALL_ARGUMENTS for procedure, function and package arguments.
 * The pieces are joined as strings: 01 comes first, then 02 and 03 if wanted, and 04 always last.
 * 04 carries the level filter and the ordering.
 */
package com.m.madmin.core.queries.oracle;

/**
 * Oracle Procedure, Function Package related queries are saved in this class.
 *
 */
public class PSMQueries {

    /**
     * Ends at the owner filter, so it binds only the owner. The IN_OUT decode gives IN as 0, OUT
     * as 1, IN/OUT as 2 and anything else as 3.
     */
    public static final String SQL_ARGUMENT_INFO01  = " select OWNER, "
                                    				+ " OBJECT_NAME, "
                                    				+ " PACKAGE_NAME, "
                                    				+ " ARGUMENT_NAME, "
                                    				+ " decode(DATA_TYPE, 'CHAR', 'CHAR', 'VARCHAR2', 'VARCHAR2', 'VARCHAR', 'VARCHAR', 'NCHAR', 'NCHAR', 'NVARCHAR2', 'NVARCHAR2', DATA_TYPE) DATA_TYPE, "
                            						+ " decode(IN_OUT, 'IN', 0, 'OUT', 1, 'IN/OUT', 2, 3) type, "
                                    				+ " OVERLOAD "
                                    				+ " from ALL_ARGUMENTS "
                                    				+ " where OWNER = ? ";
    /**
     * Adds one bind for the object name, in the order the fragments are joined.
     */
    public static final String SQL_ARGUMENT_INFO02   = " and OBJECT_NAME = ? ";
    /**
     * Adds one bind for the package name, in the order the fragments are joined.
     */
    public static final String SQL_ARGUMENT_INFO03   = " and PACKAGE_NAME = ? ";
    /**
     * DATA_LEVEL = 0 keeps top-level arguments only. The ordering groups each routine's overloads
     * and lists arguments by POSITION within each one.
     */
    public static final String SQL_ARGUMENT_INFO04   = " and DATA_LEVEL = 0 "
                                                     + " order by PACKAGE_NAME, OBJECT_NAME, OVERLOAD, POSITION ";
}
