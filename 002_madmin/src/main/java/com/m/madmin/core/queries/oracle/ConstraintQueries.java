/*
 * Holds SQL text for reading Oracle constraints from the dictionary views. Each constant binds the
 * constraint owner and then the constraint name. One query reads the constrained columns, one
 * reads the columns of the constraint a foreign key points to, and one reads a single row of
 * details with display labels as column aliases.
 */
package com.m.madmin.core.queries.oracle;

/**
 * Oracle constraint associated queries are saved in this class.
 *
 */
public class ConstraintQueries {
    /**
     * Joins each column row to its constraint on owner and name, so CONSTRAINT_TYPE is repeated on
     * every row. Rows come in POSITION order, so a key on (A, B) lists A first and B second.
     */
    public static final String     SQL_CONSTRAINT_COLUMNS 	= " select B.COLUMN_NAME, "
                                        					+ " B.POSITION, "
                                        					+ " A.CONSTRAINT_TYPE "
                                        					+ " from ALL_CONS_COLUMNS B, "
                                        					+ " ALL_CONSTRAINTS A "
                                        					+ " where A.OWNER   \t\t\t= ? "
                                        					+ " and A.CONSTRAINT_NAME\t= ? "
                                        					+ " and A.OWNER   \t\t\t= B.OWNER "
                                        					+ " and A.CONSTRAINT_NAME\t= B.CONSTRAINT_NAME "
                                        					+ " order by B.POSITION ";
	/**
	 * The (+) outer joins follow R_OWNER and R_CONSTRAINT_NAME to the referenced constraint's
	 * columns. A constraint with no reference, such as a check, still gives one row with every R_
	 * column null rather than no row. The R_ aliases keep these names apart from the plain column
	 * names.
	 */
	public static final String     SQL_REF_CONSTRAINT_COLUMNS = " select C.COLUMN_NAME R_COLUMN_NAME, "
 																+ " C.POSITION R_POSITION, "
																+ " C.OWNER R_TABLE_OWNER, "
																+ " C.TABLE_NAME R_TABLE_NAME "
		  														+ " from ALL_CONS_COLUMNS C, "
		  														+ "ALL_CONSTRAINTS A "
		  														+ " where A.OWNER   \t\t\t= ? "
		  														+ " and A.CONSTRAINT_NAME\t= ? "
		  														+ " and A.R_OWNER \t\t\t= C.OWNER(+) "
		  														+ " and A.R_CONSTRAINT_NAME  = C.CONSTRAINT_NAME(+) "
		  														+ " order by C.POSITION ";

	/**
	 * The decode turns the one-letter types into labels, and any other code passes through
	 * unchanged. Manual Flag is 'Y' only when GENERATED is 'USER NAME', otherwise 'N'. STATUS is
	 * selected twice, once as "Status" and once bare.
	 */
	public static final String     SQL_CONSTRAINT_INFO 		= " select OWNER AS \"Constraint Owner\", "
   																+ " CONSTRAINT_NAME AS \"Constraint Name\", "
   																+ " decode(CONSTRAINT_TYPE,'P', 'Primary Key', 'U', 'Unique', "
   																+ " 'R', 'Foreign Key', 'C', 'Check', "
   																+ " 'V', 'With Check Option, on a View', "
   																+ " 'O', 'With Read Only, on a View', CONSTRAINT_TYPE) AS \"Type\", "
   																+ " STATUS AS \"Status\", "
   																+ " TABLE_NAME AS \"Table Name\", "
   																+ " SEARCH_CONDITION AS \"Check Condition\", "
   																+ " R_OWNER AS \"Ref Owner\", "
   																+ " R_CONSTRAINT_NAME AS \"Ref Constraint\", "
   																+ " DELETE_RULE AS \"Delete Rule\", "
   																+ " DEFERRABLE AS \"Deferrable\", "
   																+ " DEFERRED AS \"Deferred\", "
   																+ " VALIDATED AS \"Validated\", "
   																+ " RELY AS \"Rely\", "
   																+ " LAST_CHANGE AS \"Last Change\", "
   																+ " STATUS, "
   																+ " decode(generated, 'USER NAME', 'Y', 'N') \"Manual Flag\" "
   																+ " from ALL_CONSTRAINTS "
   																+ " where OWNER = ? "
   																+ " and CONSTRAINT_NAME  = ? ";

}
