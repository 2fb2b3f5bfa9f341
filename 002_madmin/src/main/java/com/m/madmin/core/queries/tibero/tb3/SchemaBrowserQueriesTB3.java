/*
 * Supplies the list queries behind a schema browser: schemas, tablespaces, constraints, undo
 * segments, privileges and roles, plus an object status check. The per-user privilege and role
 * lists outer join the full catalog, so every entry appears with a granted flag rather than only
 * the granted ones.
 */
package com.m.madmin.core.queries.tibero.tb3;

public class SchemaBrowserQueriesTB3 {

    /**
     * PUBLIC is added as a pseudo schema and sorted in among the real user names.
     */
    public static final String SQL_SCHEMA_LIST = " select 'PUBLIC' username from dual "
        + " union all "
        + " select USERNAME "
        + " from ALL_USERS "
        + " order by username ";

    public static final String SQL_TABLESPACE_LIST = " select TABLESPACE_NAME "
        + " from DBA_TABLESPACES "
        + " order by TABLESPACE_NAME ";

    public static final String SQL_CONSTRAINT_LIST = " select CONSTRAINT_NAME "
        + " from ALL_CONSTRAINTS "
        + " where OWNER = ? "
        + " order by CONSTRAINT_NAME ";

    public static final String SQL_CONSTRAINT_LIST_BY_TABLE = " select CONSTRAINT_NAME, "
        + "        CONSTRAINT_TYPE  "
        + " from ALL_CONSTRAINTS "
        + " where OWNER = ? "
        + "   and table_name = ? "
        + " order by CONSTRAINT_NAME ";

    /**
     * Binds owner twice, as in the rollback segment detail query. The USER_SEGMENTS variant below
     * needs no bind.
     */
    public static final String SQL_ROLLSEG_LIST_DBA = " select distinct SEGMENT_NAME "
        + " from DBA_SEGMENTS "
        + " where ((? = 'SYS' AND OWNER is null) OR OWNER = ?) "
        + " and SEGMENT_TYPE = 'UNDO' "
        + " order by SEGMENT_NAME ";


    public static final String SQL_ROLLSEG_LIST_USER = " select distinct SEGMENT_NAME "
        + " from USER_SEGMENTS "
        + " where SEGMENT_TYPE = 'UNDO' "
        + " order by SEGMENT_NAME ";

    /**
     * Binds the grantee. Every system privilege is returned. The second column is 'Y' when the
     * privilege is granted to that grantee, and the third is 'Y' when it was granted with admin
     * option.
     */
    public static final String SQL_USER_SYSPRIV_LIST = " select a.NAME, "
        + " decode(b.GRANTEE, NULL,'N', 'Y'), "
        + " decode(b.ADMIN_OPTION, 'YES','Y', 'N') "
        + " from sys.system_privileges a, DBA_SYS_PRIVS b "
        + " where b.GRANTEE(+) = ? "
        + " and b.PRIVILEGE(+) = a.NAME "
        + " order by a.NAME ";

    public static final String SQL_ROLE_LIST = " select ROLE "
        + " from DBA_ROLES "
        + " order by ROLE ";

    /**
     * Follows the same pattern over roles and adds a fourth flag for default role.
     */
    public static final String SQL_USER_ROLE_LIST = " select a.ROLE, "
        + " decode(b.GRANTEE, NULL,'N', 'Y'), "
        + " decode(b.ADMIN_OPTION, 'YES','Y', 'N'), "
        + " decode(b.DEFAULT_ROLE, 'YES','Y', 'N') "
        + " from DBA_ROLES a, DBA_ROLE_PRIVS b "
        + " where b.GRANTEE(+) = ? "
        + " and b.GRANTED_ROLE(+) = a.ROLE "
        + " order by a.ROLE ";

    /**
     * Binds owner, name and type. No row means no such object is visible.
     */
    public static final String SQL_IS_VALID_OBJECT = " select STATUS "
        + "  from ALL_OBJECTS "
        + " where OWNER = ? "
        + "    and OBJECT_NAME = ? "
        + "    and OBJECT_TYPE = ? ";
}
