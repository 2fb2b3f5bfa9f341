/*
 * Holds Oracle SQL for describing one database user: account details, roles, system and object
 * privileges received or granted, owned segments and extents, and column grants on a table. Most
 * groups come in variants over DBA_, ALL_ or USER_ views. DBA_ ones need access to those views,
 * while USER_ ones are limited to the connected user and some take no bind. Variants differ in
 * shape: for example, the USER_ object-grant queries return eight columns with no owner where the
 * others return nine. Each result must therefore be read with the layout of the variant that
 * produced it. Placeholders are bound by position, and the class keeps no state.
 */
package com.m.madmin.core.queries.oracle;

public class UserQueries {

    /**
     * Binds the user name, which is compared exactly, so it must match the case stored in the
     * dictionary. DBA_USERS has one row per user, so at most one row returns.
     */
    public static final String SQL_USER_INFO_DBA = //
            " select USER_ID, "
            + "        USERNAME, "
            + "        DEFAULT_TABLESPACE, "
            + "        CREATED, "
            + "        EXPIRY_DATE "
            + "   from DBA_USERS "
            + "  where USERNAME = ? ";

    /**
     * USER_USERS describes only the connected user, so binding any other name returns no row. The
     * five columns match the DBA variant.
     */
    public static final String SQL_USER_INFO_USER = //
            " select USER_ID, "
            + "        USERNAME, "
            + "        DEFAULT_TABLESPACE, "
            + "        CREATED, "
            + "        EXPIRY_DATE "
            + "   from USER_USERS "
            + "  where USERNAME = ? ";

    /**
     * ALL_USERS has no tablespace or expiry columns, so this variant returns only three columns.
     */
    public static final String SQL_USER_INFO_ALL = //
            " select USER_ID, "
            + "        USERNAME, "
            + "        CREATED "
            + "   from ALL_USERS "
            + "  where USERNAME = ? ";

    /**
     * Binds the grantee and returns one row per role granted, with the grantee as a fourth column
     * and no ORDER BY.
     */
    public static final String SQL_ROLE_GRANTS_DBA = //
            " select GRANTED_ROLE, "
            + "        ADMIN_OPTION, "
            + "        DEFAULT_ROLE, "
            + "        GRANTEE "
            + "   from DBA_ROLE_PRIVS "
            + "  where GRANTEE = ? ";

    /**
     * Has no placeholder and covers the roles granted to the connected user. Unlike the DBA
     * variant, it returns no GRANTEE column.
     */
    public static final String SQL_ROLE_GRANTS_USER = //
            " select GRANTED_ROLE, "
            + "        ADMIN_OPTION, "
            + "        DEFAULT_ROLE "
            + "   from USER_ROLE_PRIVS ";

    /**
     * Both binds are the same user name. The first branch lists direct grants with TYPE 'User' and
     * a null PARENT. The second lists privileges held through roles granted to the user, with the
     * role in PARENT and TYPE 'Role'. The ORDER BY applies to the whole union.
     */
    public static final String SQL_USER_SYS_PRIVS = //
            " select A.PRIVILEGE, "
            + "        A.ADMIN_OPTION, "
            + "        A.USERNAME GRANTEE, "
            + "        'User' TYPE, "
            + "        null PARENT "
            + "   from USER_SYS_PRIVS A "
            + "  where A.USERNAME = ? union all "
            + " select A.PRIVILEGE, "
            + "        A.ADMIN_OPTION, "
            + "        A.ROLE, "
            + "        'Role', "
            + "        C.GRANTED_ROLE "
            + "   from ROLE_SYS_PRIVS A, "
            + "        USER_ROLE_PRIVS C "
            + "  where C.USERNAME = ? "
            + "    and A.ROLE = C.GRANTED_ROLE "
            + " order by TYPE DESC, PARENT, PRIVILEGE ";

    /**
     * Same shape as SQL_USER_SYS_PRIVS but over DBA_ views, with the user bound twice. Rows that
     * come through a role name the role in PARENT and have TYPE 'Role'.
     */
    public static final String SQL_DBA_SYS_PRIVS = //
            " select A.PRIVILEGE, "
            + "        A.ADMIN_OPTION, "
            + "        A.GRANTEE, "
            + "        'User' TYPE, "
            + "        null PARENT "
            + "   from DBA_SYS_PRIVS A "
            + "  where A.GRANTEE = ? "
            + " union all "
            + " select A.PRIVILEGE, "
            + "        A.ADMIN_OPTION, "
            + "        A.GRANTEE, "
            + "        'Role', "
            + "        C.GRANTED_ROLE "
            + "   from DBA_SYS_PRIVS A, "
            + "        DBA_ROLE_PRIVS C "
            + "  where C.GRANTEE = ? "
            + "    and A.GRANTEE = C.GRANTED_ROLE "
            + " order by TYPE DESC, PARENT, PRIVILEGE ";

    /**
     * Object Grants to the selected user.
     *
     */
    public static final String SQL_GRANTS_RECEIVED_DBA = //
            " select A.PRIVILEGE, "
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
            + " select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'), "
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

    /**
     * ALL_ variant of the received object grants, with the same nine columns as the DBA query;
     * each grant is matched to its object through TABLE_SCHEMA and name. The grantee is bound
     * twice, once per branch. Matching uses owner and name only, so a name shared by two object
     * types, such as a package and its body, yields a row for each. The DECODE maps YES to Y and
     * NO to N, and any other value to null.
     */
    public static final String SQL_GRANTS_RECEIVED_ALL = //
            " select A.PRIVILEGE, "
            + "        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), "
            + "        A.GRANTEE, "
            + "        A.GRANTOR, "
            + "        B.OWNER, "
            + "        B.OBJECT_TYPE, "
            + "        B.OBJECT_NAME, "
            + "        '' COLUMN_NAME, "
            + "        'Privilege' TYPE "
            + "   from ALL_TAB_PRIVS A, "
            + "        ALL_OBJECTS B "
            + "  where A.TABLE_SCHEMA = B.OWNER "
            + "    and A.TABLE_NAME = B.OBJECT_NAME "
            + "    and A.GRANTEE = ? "
            + " union all "
            + " select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'), "
            + "        A.GRANTEE, "
            + "        A.GRANTOR, "
            + "        B.OWNER, "
            + "        B.OBJECT_TYPE, "
            + "        B.OBJECT_NAME, "
            + "        A.COLUMN_NAME, "
            + "        'Privilege' "
            + "   from ALL_COL_PRIVS A, "
            + "        ALL_OBJECTS B "
            + "  where A.TABLE_SCHEMA = B.OWNER "
            + "    and A.TABLE_NAME = B.OBJECT_NAME "
            + "    and A.GRANTEE = ? ";

    /**
     * USER_ variant that joins on object name alone, since USER_OBJECTS holds only the connected
     * user's objects, so only grants on those objects appear. The result has eight columns with no
     * OWNER, and the grantee is bound twice.
     */
    public static final String SQL_GRANTS_RECEIVED_USER = //
            " select A.PRIVILEGE, "
            + "        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), "
            + "        A.GRANTEE, "
            + "        A.GRANTOR, "
            + "        B.OBJECT_TYPE, "
            + "        B.OBJECT_NAME, "
            + "        '' COLUMN_NAME, "
            + "        'Privilege' TYPE "
            + "   from USER_TAB_PRIVS A, "
            + "        USER_OBJECTS B "
            + "  where A.TABLE_NAME = B.OBJECT_NAME "
            + "    and A.GRANTEE = ? "
            + " union all "
            + " select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'), "
            + "        A.GRANTEE, "
            + "        A.GRANTOR, "
            + "        B.OBJECT_TYPE, "
            + "        B.OBJECT_NAME, "
            + "        A.COLUMN_NAME, "
            + "        'Privilege' "
            + "   from USER_COL_PRIVS A, "
            + "        USER_OBJECTS B "
            + "  where A.TABLE_NAME = B.OBJECT_NAME "
            + "    and A.GRANTEE = ? ";

    /**
     * Mirrors the DBA received-grants query but filters on GRANTOR, so it lists grants the bound
     * user has made. The grantor is bound twice and the nine columns keep the same order.
     */
    public static final String SQL_GRANTS_MADE_DBA = //
            " select A.PRIVILEGE, "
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
            + "    and A.GRANTOR = ? "
            + " union all "
            + " select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'), "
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
            + "    and A.GRANTOR = ? ";

    /**
     * ALL_ counterpart of the grants made, joined through TABLE_SCHEMA and bound with the grantor
     * twice.
     */
    public static final String SQL_GRANTS_MADE_ALL = //
            " select A.PRIVILEGE, "
            + "        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), "
            + "        A.GRANTEE, "
            + "        A.GRANTOR, "
            + "        B.OWNER, "
            + "        B.OBJECT_TYPE, "
            + "        B.OBJECT_NAME, "
            + "        '' COLUMN_NAME, "
            + "        'Privilege' TYPE "
            + "   from ALL_TAB_PRIVS A, "
            + "        ALL_OBJECTS B "
            + "  where A.TABLE_SCHEMA = B.OWNER "
            + "    and A.TABLE_NAME = B.OBJECT_NAME "
            + "    and A.GRANTOR = ? "
            + " union all "
            + " select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'), "
            + "        A.GRANTEE, "
            + "        A.GRANTOR, "
            + "        B.OWNER, "
            + "        B.OBJECT_TYPE, "
            + "        B.OBJECT_NAME, "
            + "        A.COLUMN_NAME, "
            + "        'Privilege' "
            + "   from ALL_COL_PRIVS A, "
            + "        ALL_OBJECTS B "
            + "  where A.TABLE_SCHEMA = B.OWNER "
            + "    and A.TABLE_NAME = B.OBJECT_NAME "
            + "    and A.GRANTOR = ? ";

    /**
     * USER_ counterpart of the grants made, with eight columns and no OWNER, bound with the
     * grantor twice.
     */
    public static final String SQL_GRANTS_MADE_USER = //
            " select A.PRIVILEGE, "
            + "        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), "
            + "        A.GRANTEE, "
            + "        A.GRANTOR, "
            + "        B.OBJECT_TYPE, "
            + "        B.OBJECT_NAME, "
            + "        '' COLUMN_NAME, "
            + "        'Privilege' TYPE "
            + "   from USER_TAB_PRIVS A, "
            + "        USER_OBJECTS B "
            + "  where A.TABLE_NAME = B.OBJECT_NAME "
            + "    and A.GRANTOR = ? "
            + " union all "
            + " select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'), "
            + "        A.GRANTEE, "
            + "        A.GRANTOR, "
            + "        B.OBJECT_TYPE, "
            + "        B.OBJECT_NAME, "
            + "        A.COLUMN_NAME, "
            + "        'Privilege' "
            + "   from USER_COL_PRIVS A, "
            + "        USER_OBJECTS B "
            + "  where A.TABLE_NAME = B.OBJECT_NAME "
            + "    and A.GRANTOR = ? ";

    /**
     * Binds the owner. Columns four, five, six and nine are constant zeros, giving the nine-column
     * layout of SQL_TABLESPACE_OBJECTS with TABLESPACE_NAME in place of OWNER. DISTINCT merges
     * segments that share tablespace, name, type and extent limits, such as several partitions of
     * one table.
     */
    public static final String SQL_USER_OBJECTS_DBA = //
            " select distinct TABLESPACE_NAME, "
            + "  \t  SEGMENT_NAME,  "
            + " \t  SEGMENT_TYPE,  "
            + " \t  0,  "
            + " \t  0,  "
            + " \t  0,  "
            + " \t  MIN_EXTENTS,  "
            + " \t  MAX_EXTENTS,  "
            + " \t  0 "
            + "   from DBA_SEGMENTS "
            + "  where OWNER  = ? "
            + "  order by TABLESPACE_NAME, SEGMENT_NAME ";

    /**
     * Same layout for the connected user's segments, and it takes no bind.
     */
    public static final String SQL_USER_OBJECTS_USER = //
            " select distinct TABLESPACE_NAME, "
            + "  \t  SEGMENT_NAME,  "
            + " \t  SEGMENT_TYPE,  "
            + " \t  0,  "
            + " \t  0,  "
            + " \t  0,  "
            + " \t  MIN_EXTENTS,  "
            + " \t  MAX_EXTENTS,  "
            + " \t  0 "
            + "   from USER_SEGMENTS "
            + "  order by TABLESPACE_NAME, SEGMENT_NAME ";

    /**
     * Binds the owner and returns one row per extent. Sorting by OWNER changes nothing within one
     * owner, so rows fall in segment-name order with no fixed order among a segment's extents.
     */
    public static final String SQL_USER_EXTENTS_DBA = //
            " select TABLESPACE_NAME, "
            + "        SEGMENT_TYPE, "
            + "        SEGMENT_NAME, "
            + "        FILE_ID, "
            + "        BLOCK_ID, "
            + "        BLOCKS "
            + "   from DBA_EXTENTS "
            + "  where OWNER = ? "
            + " order by OWNER, SEGMENT_NAME ";

    /**
     * Takes no bind and returns four columns, without the file and block IDs of the DBA variant,
     * in segment-name order.
     */
    public static final String SQL_USER_EXTENTS_USER = //
            " select TABLESPACE_NAME, "
            + "        SEGMENT_TYPE, "
            + "        SEGMENT_NAME, "
            + "        BLOCKS "
            + "   from USER_EXTENTS "
            + "  order by SEGMENT_NAME ";

    /**
     * Binds table owner and table name and returns each granted column name in double quotes, once
     * per grant. A column granted to several grantees therefore repeats.
     */
    public static final String SQL_GRANT_COLUMNS_DBA = //
            "select '\"'||COLUMN_NAME||'\"' "
            + "  from DBA_COL_PRIVS "
            + " where OWNER = ? "
            + "   and TABLE_NAME = ? ";
    /**
     * ALL_ variant, keyed by TABLE_SCHEMA instead of OWNER.
     */
    public static final String SQL_GRANT_COLUMNS_ALL = //
            "select '\"'||COLUMN_NAME||'\"' "
            + "  from ALL_COL_PRIVS "
            + " where TABLE_SCHEMA = ? "
            + "   and TABLE_NAME = ? ";
    /**
     * USER_ variant that binds only the table name.
     */
    public static final String SQL_GRANT_COLUMNS_USER = //
            "select '\"'||COLUMN_NAME||'\"' "
            + "  from USER_COL_PRIVS "
            + " where TABLE_NAME = ? ";
}
