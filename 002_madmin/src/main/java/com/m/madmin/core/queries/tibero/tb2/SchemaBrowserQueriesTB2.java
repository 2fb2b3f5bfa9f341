/*
 * Supplies the queries a schema browser uses for its object lists: schemas, constraints,
 * tablespaces, undo segments and roles, each sorted by name, plus per-user grids of system
 * privileges and roles. Callers bind owner or user values by position. The schema and role lists
 * take no parameters.
 */
package com.m.madmin.core.queries.tibero.tb2;

/**
 * SQL_ROLLSEG_LIST binds the owner twice and treats a null OWNER as belonging to SYS, the same
 * rule the rollback segment lookup uses. The two per-user grids start from every privilege in
 * syscat.system_privileges or every role in DBA_ROLES and outer-join the user's grants. An
 * ungranted entry therefore still appears, with 'N' in the granted and admin columns, while
 * ADMIN_OPTION 'YES' shows 'Y'. The user is bound inside the (+) condition, so the filter does not
 * drop ungranted rows.
 */
public class SchemaBrowserQueriesTB2 {
    /**
     * Get Schema List
     */
    public static final String SQL_SCHEMA_LIST =
            " select USERNAME " +
                    " from ALL_USERS " +
                    " order by username ";

    /**
     * Get Constraints
     */
    public static final String SQL_CONSTRAINT_LIST =
            " select CONSTRAINT_NAME " +
                    " from ALL_CONSTRAINTS " +
                    " where CONSTRAINT_OWNER = ? " +
                    " order by CONSTRAINT_NAME ";

    /**
     * Get Constraints by Table
     */
    public static final String SQL_CONSTRAINT_LIST_BY_TABLE =
            " select CONSTRAINT_NAME, " +
                    "        CONSTRAINT_TYPE " +
                    " from ALL_CONSTRAINTS " +
                    " where CONSTRAINT_OWNER = ?   " +
                    " and TABLE_NAME = ? " +
                    " order by CONSTRAINT_NAME ";

    /**
     * Get Tablespaces
     */
    public static final String SQL_TABLESPACE_LIST =
            " select TABLESPACE_NAME " +
                    " from DBA_TABLESPACES " +
                    " where OWNER = ? " +
                    " order by TABLESPACE_NAME ";

    /**
     * Get RollBack Segment
     */
    public static final String SQL_ROLLSEG_LIST =
            " select distinct OBJECT_NAME " +
                    " from DBA_SEGMENTS " +
                    " where ((? = 'SYS' AND OWNER is null) OR OWNER = ?) " +
                    " and SEGMENT_TYPE = 'UNDO' " +
                    " order by OBJECT_NAME ";

    /**
     * Get User system privilege list(user = ?)
     */
    public static final String SQL_USER_SYSPRIV_LIST =
            " select a.NAME," +
                    "  decode(b.GRANTEE, NULL,'N', 'Y')," +
                    "  decode(b.ADMIN_OPTION, 'YES','Y', 'N') " +
                    " from syscat.system_privileges a, DBA_SYS_PRIVS b " +
                    " where b.GRANTEE(+) = ? " +
                    " and b.PRIVILEGE(+) = a.NAME " +
                    " order by a.NAME ";

    /**
     * Get Role List
     */
    public static final String SQL_ROLE_LIST =
            " select ROLE_NAME " +
                    " from DBA_ROLES " +
                    " order by ROLE_NAME ";

    /**
     * Get User role list(user = ?)
     */
    public static final String SQL_USER_ROLE_LIST =
            " select a.ROLE_NAME," +
                    "  decode(b.GRANTEE, NULL,'N', 'Y')," +
                    "  decode(b.ADMIN_OPTION, 'YES','Y', 'N')," +
                    "  decode(b.DEFAULT_ROLE, 'YES','Y', 'N') " +
                    " from DBA_ROLES a, DBA_ROLE_PRIVS b " +
                    " where b.GRANTEE(+) = ? " +
                    " and b.GRANTED_ROLE(+) = a.ROLE_NAME " +
                    " order by a.ROLE_NAME ";
}
