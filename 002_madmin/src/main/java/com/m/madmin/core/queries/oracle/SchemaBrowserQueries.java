/*
 * Holds Oracle data dictionary queries as constant SQL strings for a schema browser. Most list the
 * names of one kind of object (tables, views, triggers, indexes, sequences, synonyms, constraints,
 * users, roles and more), usually sorted by name. Callers bind the owner, and sometimes a table or
 * index name, to the ? placeholders in order, so the count and order of binds must match each
 * string. No state is kept, and the concatenated pieces rely on their leading or trailing spaces
 * to stay separate SQL tokens.
 */
package com.m.madmin.core.queries.oracle;

/**
 * This class contains all the static queries for the schema browser.
 *
 */
public class SchemaBrowserQueries {

  /**
   * Returns each table name with its PARTITIONED flag for the single owner bound to the
   * placeholder.
   */
  public static final String SQL_TABLE_LIST = ""
      + " select TABLE_NAME,"
      + " \t PARTITIONED"
      + " from ALL_TABLES "
      + " where OWNER = ? "
      + " order by TABLE_NAME ";

  /**
   * Joins ALL_VIEWS to ALL_OBJECTS on name and owner, limited to OBJECT_TYPE 'VIEW', to pair each
   * view with its STATUS.
   */
  public static final String SQL_VIEW_LIST = ""
      + " select V.VIEW_NAME,"
      + "\t\t\tO.STATUS"
      + "\t  from ALL_VIEWS V, ALL_OBJECTS O"
      + " where V.VIEW_NAME = O.OBJECT_NAME"
      + "    AND V.OWNER = O.OWNER"
      + "    AND O.OBJECT_TYPE = 'VIEW'"
      + "    AND V.OWNER = ? "
      + " order by VIEW_NAME ";

  /**
   * The trigger, function, procedure and package lists share one shape: name and STATUS from
   * ALL_OBJECTS, filtered by owner and a literal OBJECT_TYPE.
   */
  public static final String SQL_TRIGGER_LIST = ""
      + " select OBJECT_NAME,"
      + "\t\t STATUS"
      + "  \tfrom ALL_OBJECTS  "
      + " where OWNER = ?"
      + "  \t and OBJECT_TYPE = 'TRIGGER'  "
      + " order by OBJECT_NAME ";

  public static final String SQL_FUNCTION_LIST = ""
      + " select OBJECT_NAME,"
      + "\t\t STATUS"
      + "  \tfrom ALL_OBJECTS  "
      + " where OWNER = ? "
      + "\t and OBJECT_TYPE = 'FUNCTION'  "
      + " order by OBJECT_NAME ";

  public static final String SQL_PROCEDURE_LIST = ""
      + " select OBJECT_NAME,"
      + " \t\t STATUS"
      + "  \tfrom ALL_OBJECTS  "
      + " where OWNER = ?"
      + "  \t and OBJECT_TYPE = 'PROCEDURE'  "
      + " order by OBJECT_NAME ";

  public static final String SQL_PACKAGE_LIST = ""
      + " select OBJECT_NAME,"
      + " \t\t STATUS"
      + "    from ALL_OBJECTS  "
      + " where OWNER = ?"
      + "  \t and OBJECT_TYPE = 'PACKAGE'  "
      + " order by OBJECT_NAME ";

  /**
   * Lists every index the owner holds, across all of its tables.
   */
  public static final String SQL_INDEX_LIST = ""
      + " select INDEX_NAME "
      + " from ALL_INDEXES "
      + " where OWNER = ? "
      + " order by INDEX_NAME ";

  /**
   * Two binds in order: owner first, then table name.
   */
  public static final String SQL_INDEX_LIST_BY_TABLE = ""
      + " select INDEX_NAME "
      + " from ALL_INDEXES "
      + " where OWNER = ?  "
      + "  and TABLE_NAME = ? "
      + " order by INDEX_NAME ";

  public static final String SQL_INDEX_PARTITION_LIST = ""
      + " select PARTITION_NAME "
      + " from ALL_IND_PARTITIONS "
      + " where INDEX_OWNER = ? "
      + " order by PARTITION_NAME ";

  /**
   * Bind index owner, then index name, to get the partitions of that one index.
   */
  public static final String SQL_INDEX_PARTITION_LIST_BY_INDEX = ""
      + " select PARTITION_NAME "
      + " from ALL_IND_PARTITIONS "
      + " where INDEX_OWNER = ?  "
      + "  and INDEX_NAME = ? "
      + " order by PARTITION_NAME ";

  public static final String SQL_SEQUENCE_LIST = ""
      + " select SEQUENCE_NAME "
      + " from ALL_SEQUENCES "
      + " where SEQUENCE_OWNER = ? "
      + " order by SEQUENCE_NAME ";

  /**
   * Takes no bind; reading DBA_TABLESPACES requires privileges on the DBA views.
   */
  public static final String SQL_TABLESPACE_LIST = ""
      + " select TABLESPACE_NAME "
      + " from DBA_TABLESPACES "
      + " order by TABLESPACE_NAME ";

  public static final String SQL_USER_TABLESPACE_LIST = ""
      + " select TABLESPACE_NAME "
      + " from USER_TABLESPACES "
      + " order by TABLESPACE_NAME ";

  /**
   * distinct collapses the one row per grantee into one row per privilege name.
   */
  public static final String SQL_SYSPRIV_LIST = ""
      + " select distinct PRIVILEGE "
      + " from DBA_SYS_PRIVS "
      + " order by PRIVILEGE ";

  public static final String SQL_USER_LIST = ""
      + " select USERNAME "
      + " from DBA_USERS "
      + " order by USERNAME ";

  /**
   * Prepends a literal 'PUBLIC' row to the ALL_USERS names; union all skips duplicate removal, and
   * the final order by sorts the combined rows. The unquoted alias username matches USERNAME
   * because Oracle folds unquoted identifiers to upper case.
   */
  public static final String SQL_SCHEMA_LIST = ""
      + " select 'PUBLIC' username from dual "
      + " union all "
      + " select USERNAME "
      + " from ALL_USERS "
      + " order by username ";

  /**
   * The synonym owner is bound in both branches, so the same value must be bound twice. The first
   * branch joins synonyms to ALL_OBJECTS to get the target's type among the listed kinds. The
   * second matches synonyms whose target is a database link of the target owner and labels it
   * 'DATABASE LINK'. union drops rows that both branches return. Example: synonym S on owner X's
   * table EMP yields (S, X, EMP, TABLE).
   */
  public static final String SQL_SYNONYM_LIST = ""
      + "select A.SYNONYM_NAME, "
      + "       A.TABLE_OWNER, "
      + "       A.TABLE_NAME, "
      + "       B.OBJECT_TYPE "
      + "  from ALL_OBJECTS B, "
      + "       ALL_SYNONYMS A "
      + " where B.OBJECT_TYPE in("
      + "'TABLE', "
      + "       'VIEW', "
      + "       'PACKAGE', "
      + "       'FUNCTION', "
      + "       'PROCEDURE', "
      + "       'MATERIALIZED VIEW', "
      + "       'DATABASE LINK', "
      + "       'SEQUENCE') "
      + "   and A.OWNER = ? "
      + "    and A.TABLE_OWNER  = B.OWNER "
      + "   and A.TABLE_NAME  = B.OBJECT_NAME "
      + " union "
      + "select A.SYNONYM_NAME, "
      + "       A.TABLE_OWNER, "
      + "       A.TABLE_NAME, "
      + "       'DATABASE LINK' as \"object_type\" "
      + "  from ALL_DB_LINKS B,"
      + "ALL_SYNONYMS A "
      + "  where "
      + "      A.OWNER = ? "
      + "   and A.TABLE_OWNER  = B.OWNER "
      + "   and A.TABLE_NAME  = B.DB_LINK";

  /**
   * Returns synonym name, target owner and target name, without the object type, from the same two
   * branches as the list above; the synonym owner is bound twice. It yields rows rather than a
   * single number.
   */
  public static final String SQL_SYNONYM_COUNT = ""
      + " select A.SYNONYM_NAME,"
      + "A.TABLE_OWNER, A.TABLE_NAME\t\t\t\t\t\t\t\t\t\t\t\t"
      + "           from ALL_OBJECTS B, \t\t\t\t\t\t\t\t\t\t\t\t"
      + "                ALL_SYNONYMS A\t\t\t\t\t\t\t\t\t\t\t\t"
      + "          where B.OBJECT_TYPE in('TABLE', \t\t\t\t\t\t\t\t\t\t\t\t"
      + "                'VIEW', \t\t\t\t\t\t\t\t\t\t\t\t"
      + "                'PACKAGE', \t\t\t\t\t\t\t\t\t\t\t\t"
      + "                'FUNCTION', \t\t\t\t\t\t\t\t\t\t\t\t"
      + "               'PROCEDURE', \t\t\t\t\t\t\t\t\t\t\t\t"
      + "               'MATERIALIZED VIEW', \t\t\t\t\t\t\t\t\t\t\t\t"
      + "                'DATABASE LINK', \t\t\t\t\t\t\t\t\t\t\t\t"
      + "                'SEQUENCE') \t\t\t\t\t\t\t\t\t\t\t\t"
      + "            and A.OWNER = ?  \t\t\t\t\t\t\t\t\t\t\t\t"
      + "            and A.TABLE_OWNER = B.OWNER (+)\t\t\t\t\t\t\t\t\t\t\t\t"
      + "            and A.TABLE_NAME  = B.OBJECT_NAME \t\t\t\t\t\t\t\t\t\t\t\t"
      + "          union \t\t\t\t\t\t\t\t\t\t\t\t"
      + "         select A.SYNONYM_NAME, \t\t\t\t\t\t\t\t\t\t\t\t"
      + "                A.TABLE_OWNER, \t\t\t\t\t\t\t\t\t\t\t\t"
      + "                A.TABLE_NAME \t\t\t\t\t\t\t\t\t\t\t\t"
      + "           from ALL_DB_LINKS B,ALL_SYNONYMS A  \t\t\t\t\t\t\t\t\t\t\t\t"
      + "          where \t\t\t\t\t\t\t\t\t\t\t\t"
      + "              A.OWNER = ?  \t\t\t\t\t\t\t\t\t\t\t\t"
      + "            and A.TABLE_OWNER  = B.OWNER \t\t\t\t\t\t\t\t\t\t\t\t"
      + "            and A.TABLE_NAME  = B.DB_LINK";

  /**
   * Lists all constraints of the owner, whatever their table.
   */
  public static final String SQL_CONSTRAINT_LIST = ""
      + " select CONSTRAINT_NAME "
      + " from ALL_CONSTRAINTS "
      + " where OWNER = ? "
      + " order by CONSTRAINT_NAME ";

  /**
   * Bind owner, then table name; CONSTRAINT_TYPE is the dictionary's one-letter code, such as P
   * for primary key or R for foreign key.
   */
  public static final String SQL_CONSTRAINT_LIST_BY_TABLE = ""
      + " select CONSTRAINT_NAME, "
      + "       CONSTRAINT_TYPE  "
      + " from ALL_CONSTRAINTS "
      + " where OWNER = ?   "
      + " and table_name = ?"
      + " order by CONSTRAINT_NAME ";

  /**
   * Rollback segment names without duplicates; this DBA_ form sees every owner, while the USER_
   * form below sees only the connected user's segments.
   */
  public static final String SQL_ROLLSEG_LIST_DBA = ""
      + " select distinct SEGMENT_NAME "
      + " from DBA_SEGMENTS "
      + " where SEGMENT_TYPE = 'ROLLBACK' "
      + " order by SEGMENT_NAME ";

  public static final String SQL_ROLLSEG_LIST_USER = ""
      + " select distinct SEGMENT_NAME "
      + " from USER_SEGMENTS "
      + " where SEGMENT_TYPE = 'ROLLBACK' "
      + " order by SEGMENT_NAME ";

  /**
   * Outer-joins every system privilege name to the grants of the bound grantee, so ungranted
   * privileges still appear. The second column is Y when granted and N otherwise; the third is Y
   * only with ADMIN OPTION. Example: CREATE SESSION granted without admin gives (CREATE SESSION,
   * Y, N), and an ungranted privilege gives (name, N, N).
   */
  public static final String SQL_USER_SYSPRIV_LIST = ""
      + " select a.NAME, "
      + "        decode(b.GRANTEE, NULL,'N', 'Y'), "
      + "        decode(b.ADMIN_OPTION, 'YES','Y', 'N') "
      + "   from system_privilege_map a, DBA_SYS_PRIVS b "
      + "  where b.GRANTEE(+) = ? "
      + "    and b.PRIVILEGE(+) = a.NAME "
      + " order by a.NAME ";

  public static final String SQL_ROLE_LIST = ""
      + " select ROLE "
      + " from DBA_ROLES "
      + " order by ROLE ";

  /**
   * Same outer-join pattern for each role: a granted flag, an admin flag, and whether the role is
   * a default role for the bound grantee.
   */
  public static final String SQL_USER_ROLE_LIST = ""
      + " select a.ROLE, "
      + "        decode(b.GRANTEE, NULL,'N', 'Y'), "
      + "        decode(b.ADMIN_OPTION, 'YES','Y', 'N'), "
      + "        decode(b.DEFAULT_ROLE, 'YES','Y', 'N') "
      + "   from DBA_ROLES a, DBA_ROLE_PRIVS b "
      + "  where b.GRANTEE(+) = ? "
      + "    and b.GRANTED_ROLE(+) = a.ROLE "
      + " order by a.ROLE ";

  /**
   * Bind schema, then object name; returns each grantee and privilege on that object, with
   * GRANTABLE and GRANTOR.
   */
  public static final String SQL_GRANT_LIST = ""
      + " select GRANTEE, "
      + " PRIVILEGE, "
      + " GRANTABLE, "
      + " GRANTOR "
      + " from ALL_TAB_PRIVS "
      + " where TABLE_SCHEMA = ? "
      + " and TABLE_NAME = ? "
      + " order by TABLE_NAME ";

  /**
   * Three binds in order: owner, object name, object type such as 'VIEW'. Returns that object's
   * STATUS, or no row when no such object exists.
   */
  public static final String SQL_IS_VALID_OBJECT = ""
      + " select STATUS  "
      + " from ALL_OBJECTS "
      + " where OWNER = ? "
      + "    and OBJECT_NAME = ? "
      + "    and OBJECT_TYPE = ? ";

  /**
   * Unlike most lists here, it has no order by, so the row order is left to the database.
   */
  public static final String SQL_DBLINK_LIST = ""
      + " select DB_LINK"
      + " from all_db_links "
      + " where OWNER = ? ";

  /**
   * Materialized views whose container table belongs to the bound owner.
   */
  public static final String SQL_MVIEW_LIST = "select MVIEW_NAME"
      + " from ALL_MVIEW_ANALYSIS"
      + " where MVIEW_TABLE_OWNER=? ";

  /**
   * Materialized view logs owned by the bound owner, each with the master table it tracks.
   */
  public static final String SQL_MVIEW_LOG_LIST = "select LOG_OWNER, MASTER "
      + " from DBA_SNAPSHOT_LOGS "
      + " where LOG_OWNER = ?";

}
