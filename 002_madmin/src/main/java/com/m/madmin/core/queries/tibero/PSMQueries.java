package com.m.madmin.core.queries.tibero;

/**
 * Pieces of one argument query over ALL_ARGUMENTS, joined in order: INFO01, then INFO02 and INFO03
 * as needed, then INFO04. Each optional piece adds one bind after the owner.
 */
public class PSMQueries {

	/**
	 * IN_OUT becomes 0 for IN, 1 for OUT, 2 for IN/OUT and 3 otherwise.
	 */
	public static final String SQL_ARGUMENT_INFO01 =
		" select OWNER,  OBJECT_NAME,  PACKAGE_NAME,  ARGUMENT_NAME, "
		+ " decode(DATA_TYPE, 'CHAR', 'CHAR', 'VARCHAR2', 'VARCHAR2', "
		+ "'VARCHAR', 'VARCHAR', 'NCHAR', 'NCHAR', 'NVARCHAR2', 'NVARCHAR2', DATA_TYPE) DATA_TYPE,  "
		+ "decode(IN_OUT, 'IN', 0, 'OUT', 1, 'IN/OUT', 2, 3) type,  "
		+ "OVERLOAD " + " from ALL_ARGUMENTS " + " where OWNER = ? ";

	public static final String SQL_ARGUMENT_INFO02 =
		" and OBJECT_NAME = ? ";

	public static final String SQL_ARGUMENT_INFO03 =
		" and PACKAGE_NAME = ? ";

	/**
	 * Must come last. The ordering keeps each overload's arguments together in position order.
	 */
	public static final String SQL_ARGUMENT_INFO04 =
		" order by PACKAGE_NAME, OBJECT_NAME, OVERLOAD, POSITION ";
}
