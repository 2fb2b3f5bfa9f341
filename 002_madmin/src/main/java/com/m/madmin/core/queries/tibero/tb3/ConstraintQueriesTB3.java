/*
 * Holds the SQL used to describe a single constraint from the Tibero data dictionary: its
 * attributes, its own columns and, for a foreign key, the columns it references. Each string is a
 * parameterized statement whose placeholders the caller binds by position, with owner first and
 * constraint name second.
 */
package com.m.madmin.core.queries.tibero.tb3;

public class ConstraintQueriesTB3 {

    /**
     * Binds owner, then constraint name. Single-letter CONSTRAINT_TYPE codes become readable
     * labels, and an unknown code passes through unchanged. Manual Flag is Y only when GENERATED
     * is 'USER NAME'.
     */
    public static final String SQL_CONSTRAINT_INFO = " select OWNER AS \"Constraint Owner\", "
        +" CONSTRAINT_NAME AS \"Constraint Name\", "
        +" decode(CONSTRAINT_TYPE,'P', 'Primary Key', 'U', 'Unique', "
        +"        'R', 'Foreign Key', 'C', 'Check', "
        +"        'V', 'With Check Option, on a View', "
        +"        'O', 'With Read Only, on a View', CONSTRAINT_TYPE) AS \"Type\", "
        +" OWNER AS \"Table Owner\", "
        +" TABLE_NAME AS \"Table Name\", "
        +" SEARCH_CONDITION AS \"Check Condition\", "
        +" R_OWNER AS \"Ref Owner\", "
        +" R_CONSTRAINT_NAME AS \"Ref Name\", "
        +" DELETE_RULE AS \"Delete Rule\", "
        +" STATUS, "
        +" decode(generated, 'USER NAME', 'Y', 'N') \"Manual Flag\" "
        +" from ALL_CONSTRAINTS "
        +" where OWNER = ? "
        +" and CONSTRAINT_NAME  = ? ";


    /**
     * Binds owner, then the constraint name twice, once for A and once for B. POSITION is shifted
     * up by one, so a stored 0 shows as 1, while null stays null.
     */
    public static final String SQL_CONSTRAINT_COLUMNS = " select B.COLUMN_NAME, "
        +" decode(B.POSITION, null, B.POSITION, B.POSITION+1) POSITION, "
        +" A.CONSTRAINT_TYPE "
        +" from ALL_CONS_COLUMNS B, "
        +" ALL_CONSTRAINTS A "
        +" where A.OWNER   \t\t\t  = ? "
        +" and A.CONSTRAINT_NAME    = ? "
        +" and B.CONSTRAINT_NAME    = ? "
        +" and A.OWNER   \t\t\t  = B.OWNER "
        +" and A.CONSTRAINT_NAME    = B.CONSTRAINT_NAME "
        +" order by B.POSITION ";

    /**
     * The outer joins keep the constraint row even when it references nothing, so a constraint
     * that is not a foreign key still returns one row with all four columns null.
     */
    public static final String SQL_REF_CONSTRAINT_COLUMNS = " select C.COLUMN_NAME R_COLUMN_NAME, "
        +" decode(C.POSITION, null, C.POSITION, C.POSITION+1) R_POSITION, "
        +" C.OWNER R_TABLE_OWNER, "
        +" C.TABLE_NAME R_TABLE_NAME "
        +" from ALL_CONS_COLUMNS C, ALL_CONSTRAINTS A "
        +" where A.OWNER   \t\t\t= ? "
        +" and A.CONSTRAINT_NAME\t= ? "
        +" and A.R_OWNER \t\t\t= C.OWNER(+) "
        +" and A.R_CONSTRAINT_NAME  = C.CONSTRAINT_NAME(+) "
        +" order by C.POSITION ";
}
