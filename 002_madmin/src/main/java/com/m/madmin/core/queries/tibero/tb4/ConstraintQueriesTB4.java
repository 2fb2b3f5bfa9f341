/*
 * Holds parameterized SQL for one constraint: its header row, its own columns and the columns of
 * the constraint it references. Each query is looked up by owner and constraint name.
 */
package com.m.madmin.core.queries.tibero.tb4;

public class ConstraintQueriesTB4 {

	/**
	 * Binds owner, then constraint name. OWNER fills both owner columns, and a GENERATED value of
	 * 'USER NAME' gives a Manual Flag of Y.
	 */
	public static final String SQL_CONSTRAINT_INFO = " select OWNER AS \"Constraint Owner\", "
			+ " CONSTRAINT_NAME AS \"Constraint Name\", "
			+ " CON_TYPE \"Type\", "
			+ " OWNER AS \"Table Owner\", "
			+ " TABLE_NAME AS \"Table Name\", "
			+ " SEARCH_CONDITION AS \"Check Condition\", "
			+ " R_OWNER AS \"Ref Owner\", "
			+ " R_CONSTRAINT_NAME AS \"Ref Name\", "
			+ " DELETE_RULE AS \"Delete Rule\", "
			+ " STATUS, "
			+ " decode(generated, 'USER NAME', 'Y', 'N') \"Manual Flag\" "
			+ " from ALL_CONSTRAINTS "
			+ " where OWNER = ? "
			+ " and CONSTRAINT_NAME  = ? ";

	/**
	 * Needs three binds: owner, then the constraint name twice, once for each view. A non-null
	 * position comes back one higher, so a stored 1 shows as 2.
	 */
	public static final String SQL_CONSTRAINT_COLUMNS = " select B.COLUMN_NAME, "
			+ " decode(B.POSITION, null, B.POSITION, B.POSITION+1) POSITION, "
			+ " A.CON_TYPE "
			+ " from ALL_CONS_COLUMNS B, "
			+ " ALL_CONSTRAINTS A "
			+ " where A.OWNER   \t\t\t  = ? "
			+ " and A.CONSTRAINT_NAME    = ? "
			+ " and B.CONSTRAINT_NAME    = ? "
			+ " and A.OWNER   \t\t\t  = B.OWNER "
			+ " and A.CONSTRAINT_NAME    = B.CONSTRAINT_NAME "
			+ " order by B.POSITION ";

	/**
	 * The outer joins keep a row of nulls when the constraint references no other constraint.
	 */
	public static final String SQL_REF_CONSTRAINT_COLUMNS = " select C.COLUMN_NAME R_COLUMN_NAME, "
			+ " decode(C.POSITION, null, C.POSITION, C.POSITION+1) R_POSITION, "
			+ " C.OWNER R_TABLE_OWNER, "
			+ " C.TABLE_NAME R_TABLE_NAME "
			+ " from ALL_CONS_COLUMNS C, ALL_CONSTRAINTS A "
			+ " where A.OWNER   \t\t\t= ? "
			+ " and A.CONSTRAINT_NAME\t= ? "
			+ " and A.R_OWNER \t\t\t= C.OWNER(+) "
			+ " and A.R_CONSTRAINT_NAME  = C.CONSTRAINT_NAME(+) "
			+ " order by C.POSITION ";
}
