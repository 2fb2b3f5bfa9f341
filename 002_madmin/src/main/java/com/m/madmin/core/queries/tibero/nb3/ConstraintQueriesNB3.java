/*
 * Holds the SQL for a constraint detail screen, read from ALL_CONSTRAINTS and ALL_CONS_COLUMNS.
 * One query returns the constraint's header, one its own columns, and one the columns of the
 * constraint it references. Each query binds the owner first and the constraint name next.
 */
package com.m.madmin.core.queries.tibero.nb3;

/**
 * An unmapped CONSTRAINT_TYPE shows as its raw code. In both column queries a non-null POSITION is
 * shown one higher, so 1 comes back as 2, while null stays null. SQL_CONSTRAINT_COLUMNS binds the
 * constraint name twice, so it takes three binds in all. The (+) join in
 * SQL_REF_CONSTRAINT_COLUMNS still returns a row, with null column values, when the constraint
 * references nothing.
 */
public class ConstraintQueriesNB3 {

	/**
	 * 제약정보(ALL_CONSTRAINTS)
	 */
	public static final String SQL_CONSTRAINT_INFO = " select OWNER AS \"Constraint Owner\","
			+ "  CONSTRAINT_NAME AS \"Constraint Name\","
			+ "  decode(CONSTRAINT_TYPE,'P', 'Primary Key', 'U', 'Unique', "
			+ "         'R', 'Foreign Key', 'C', 'Check', "
			+ "         'V', 'With Check Option, on a View', "
			+ "         'O', 'With Read Only, on a View', CONSTRAINT_TYPE) AS \"Type\","
			+ "  OWNER AS \"Table Owner\","
			+ "  TABLE_NAME AS \"Table Name\","
			+ "  SEARCH_CONDITION AS \"Check Condition\","
			+ "  R_OWNER AS \"Ref Owner\","
			+ "  R_CONSTRAINT_NAME AS \"Ref Name\","
			+ "  DELETE_RULE AS \"Delete Rule\","
			+ "  STATUS,"
			+ "  decode(generated, 'USER NAME', 'Y', 'N') \"Manual Flag\""
			+ "  from ALL_CONSTRAINTS " + " where OWNER = ? "
			+ " and CONSTRAINT_NAME  = ?" + " ";

	/**
	 * 제약 정보(해당제약에 속한 컬럼목록)
	 */
	public static final String SQL_CONSTRAINT_COLUMNS = " select B.COLUMN_NAME,"
			+ "  decode(B.POSITION, null, B.POSITION, B.POSITION+1) POSITION,"
			+ "  A.CONSTRAINT_TYPE"
			+ "  from ALL_CONS_COLUMNS B, "
			+ "  ALL_CONSTRAINTS A "
			+ " where A.OWNER   			 = ? "
			+ " and A.CONSTRAINT_NAME    = ? "
			+ " and B.CONSTRAINT_NAME    = ? "
			+ " and A.OWNER   			 = B.OWNER "
			+ " and A.CONSTRAINT_NAME    = B.CONSTRAINT_NAME "
			+ " order by B.POSITION";

	/**
	 * 참조되는 제약으로 부터 참조하고 있는 제약 컬럼 목록
	 */
	public static final String SQL_REF_CONSTRAINT_COLUMNS = " select C.COLUMN_NAME R_COLUMN_NAME,"
			+ "  decode(C.POSITION, null, C.POSITION, C.POSITION+1) R_POSITION,"
			+ "  C.OWNER R_TABLE_OWNER,"
			+ "  C.TABLE_NAME R_TABLE_NAME"
			+ "  from ALL_CONS_COLUMNS C, ALL_CONSTRAINTS A"
			+ " where A.OWNER   			= ?"
			+ " and A.CONSTRAINT_NAME		= ? "
			+ " and A.R_OWNER 			= C.OWNER(+) "
			+ " and A.R_CONSTRAINT_NAME  = C.CONSTRAINT_NAME(+)"
			+ " order by C.POSITION";

}
