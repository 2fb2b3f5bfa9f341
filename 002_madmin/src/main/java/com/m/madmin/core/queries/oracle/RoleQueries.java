/*
 * Holds SQL text over the DBA_ role and privilege views, each bound by a role or grantee name. The
 * queries cover a role's password flag, roles granted to a grantee, holders of a role, system
 * privileges direct and through one role level, and object and column grants received.
 */
package com.m.madmin.core.queries.oracle;

/**
 * Oracle Role associated queries are saved in this class.
 *
 */
public class RoleQueries {
    /**
     * Binds the role name and returns its PASSWORD_REQUIRED value.
     */
    public static final String  SQL_ROLE_INFO   = " select PASSWORD_REQUIRED "
                                                + " from DBA_ROLES "
                                                + " where ROLE = ? ";

    /**
     * Binds a grantee and lists the roles granted to it, with their admin option.
     */
    public static final String  SQL_ROLE_RCV    = " select GRANTED_ROLE, "
                                                + " ADMIN_OPTION, "
                                                + " GRANTEE "
                                                + " from DBA_ROLE_PRIVS "
                                                + " where GRANTEE = ? ";

    /**
     * Binds a role name and lists who holds it. The constant 'Role' fills the fourth column on
     * every row.
     */
    public static final String  SQL_ROLE_MAD    = " select GRANTEE, "
                                                + " ADMIN_OPTION, "
                                                + " DEFAULT_ROLE, "
                                                + " 'Role' "
                                                + " from DBA_ROLE_PRIVS "
                                                + " where GRANTED_ROLE = ? ";

    /**
     * Binds the grantee twice. The first branch gives direct grants with TYPE 'User' and a null
     * PARENT. The second gives privileges held through roles granted directly, one level deep,
     * with PARENT set to that role and TYPE 'Role'.
     */
    public static final String  SQL_ROLE_SYS_PRIVS  = " select A.PRIVILEGE, "
                                                    + " A.ADMIN_OPTION, "
                                                    + " A.GRANTEE, "
                                                    + " 'User' TYPE, "
                                                    + " null PARENT "
                                                    + " from DBA_SYS_PRIVS A "
                                                    + " where A.GRANTEE = ? "
                                                    + " union all "
                                                    + " select A.PRIVILEGE, "
                                                    + " A.ADMIN_OPTION, "
                                                    + " A.GRANTEE, "
                                                    + " 'Role', "
                                                    + " C.GRANTED_ROLE "
                                                    + " from DBA_SYS_PRIVS A, "
                                                    + "DBA_ROLE_PRIVS C "
                                                    + " where C.GRANTEE = ? "
                                                    + " and A.GRANTEE = C.GRANTED_ROLE "
                                                    + " order by TYPE DESC, PARENT, PRIVILEGE ";
    /**
     * Binds the grantee twice, once per branch. The first branch gives table-level grants with
     * COLUMN_NAME ''. The second gives column-level grants with the column name. GRANTABLE YES
     * becomes 'Y', NO becomes 'N', and any other value becomes null. The join to DBA_OBJECTS is on
     * owner and name, so a grant on a name shared by several object types appears once per type.
     * UNION ALL keeps rows that match in both branches.
     */
    public static final String  SQL_GRANTS_RECEIVED = " select A.PRIVILEGE, "
                                                    + "        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), "
                                                    + "        A.GRANTEE, "
                                                    + "        A.GRANTOR, "
                                                    + "        B.OWNER, "
                                                    + "        B.OBJECT_TYPE, "
                                                    + "        B.OBJECT_NAME, "
                                                    + "        '' COLUMN_NAME, "
                                                    + "        'Privilege' TYPE "
                                                    + "   from DBA_TAB_PRIVS A, "
                                                    + "        DBA_OBJECTS B "
                                                    + "  where A.OWNER = B.OWNER "
                                                    + "    and A.TABLE_NAME = B.OBJECT_NAME "
                                                    + "    and A.GRANTEE = ? "
                                                    + " union all "
                                                    + " select A.PRIVILEGE, "
                                                    + "        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), "
                                                    + "        A.GRANTEE, "
                                                    + "        A.GRANTOR, "
                                                    + "        B.OWNER, "
                                                    + "        B.OBJECT_TYPE, "
                                                    + "        B.OBJECT_NAME, "
                                                    + "        A.COLUMN_NAME, "
                                                    + "        'Privilege' "
                                                    + "   from DBA_COL_PRIVS A, "
                                                    + "        DBA_OBJECTS B "
                                                    + "  where A.OWNER = B.OWNER "
                                                    + "    and A.TABLE_NAME = B.OBJECT_NAME "
                                                    + "    and A.GRANTEE = ? ";
}
