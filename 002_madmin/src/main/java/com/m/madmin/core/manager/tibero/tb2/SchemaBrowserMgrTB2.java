/*
 * Answers schema-browser questions for one database by querying dictionary views such as
 * ALL_USERS, ALL_CONSTRAINTS, DBA_SEGMENTS and DBA_ROLES, each querying method running a single
 * statement on the connection that the inherited getConnection returns for the given IDatabase.
 * The list queries turn each result row into an ObjectInfo, SchemaInfo or GrantInfo and return a
 * typed array. The count queries wrap a select in "select count(*) from (...)" and read back the
 * one value. Each querying method logs its SQL with the values substituted, wraps any SQLException
 * in a DataException after logging it, and closes its result set and statement in finally while
 * leaving the connection open. The class declares no fields, so calls share nothing beyond what
 * the parent's connection handling keeps.
 */
package com.m.madmin.core.manager.tibero.tb2;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.SchemaBrowserMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Inherits getConnection from SchemaBrowserMgr; every query below gets its Connection through it
 * per call, and no method here closes that connection.
 */
public class SchemaBrowserMgrTB2 extends SchemaBrowserMgr {
  public ObjectInfo[] getIndexPartitionList(IDatabase database, String schema) throws DataException {
    return null;
  }

  public ObjectInfo[] getIndexPartitionList(IDatabase database, String schema, String indexName) throws DataException {
    return null;
  }


  /**
   * Reads USERNAME from every ALL_USERS row, sorted by name, and wraps each in a SchemaInfo with
   * only the schema name set. A plain Statement is enough because the query takes no parameters.
   * With no visible users the result is a zero-length array rather than null.
   */
  public SchemaInfo[] getSchemaList(IDatabase database) throws DataException {
    final String sql = " select USERNAME  from ALL_USERS  order by username ";
    Logger.debug(sql);

    Statement stmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Schema List ###");

      // Only rs and stmt are released in finally; the connection stays open and belongs to the
      // parent's handling.
      Connection conn = getConnection(database);
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sql);

      List<SchemaInfo> schmaInfos = new ArrayList<SchemaInfo>();
      while (rs.next()) {
        SchemaInfo schemaInfo = new SchemaInfo();
        schemaInfo.setSchemaName(rs.getString(1));
        schmaInfos.add(schemaInfo);
      }
      // Passing a zero-length typed array makes toArray allocate a SchemaInfo[] of the list's
      // exact size, so three rows give a length-3 array in the query's sort order.
      return (SchemaInfo[]) schmaInfos.toArray(new SchemaInfo[0]);
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      // The result set is closed before the statement that produced it, and this runs on both the
      // return path and the exception path.
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(stmt);
    }
  }


  /**
   * Lists names of constraints whose CONSTRAINT_OWNER equals the given schema, sorted by name.
   * Each ObjectInfo carries only the name; the type is left unset, unlike the table-scoped
   * overload. For schema "HR" the result holds every constraint name owned by HR in alphabetical
   * order.
   */
  public ObjectInfo[] getConstraintList(IDatabase database, String schema) throws DataException {
    final String sql = " select CONSTRAINT_NAME  from ALL_CONSTRAINTS  where CONSTRAINT_OWNER = ?  order by CONSTRAINT_NAME ";
    // The logged text comes from bindString, while the statement that actually runs keeps the ?
    // placeholder and receives the schema through setString below, so the value is never spliced
    // into the executed SQL.
    Logger.debug(DbUtil.bindString(sql, schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Constraint List ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      List<ObjectInfo> constraintInfos = new ArrayList<ObjectInfo>();
      while (rs.next()) {
        ObjectInfo constraintInfo = new ObjectInfo();
        constraintInfo.setName(rs.getString(1));
        constraintInfos.add(constraintInfo);
      }
      return (ObjectInfo[]) constraintInfos.toArray(new ObjectInfo[0]);
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }

  /**
   * Narrows the constraint list to one table by filtering both CONSTRAINT_OWNER and TABLE_NAME,
   * and also fills the type from the second column. For schema "HR" and table "EMP" each
   * constraint on HR.EMP becomes one ObjectInfo with its name and the type code exactly as the
   * view stores it.
   */
  public ObjectInfo[] getConstraintList(IDatabase database, String schema, String tableName) throws DataException {
    final String sql = " select CONSTRAINT_NAME,         CONSTRAINT_TYPE  from ALL_CONSTRAINTS  where CONSTRAINT_OWNER = ?    and TABLE_NAME = ?  order by CONSTRAINT_NAME ";
    Logger.debug(DbUtil.bindString(sql, schema, tableName));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Constraint List ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sql);
      // Bind order must follow placeholder order in the SQL: owner first, table name second;
      // swapping them would compare the table name against the owner column.
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();

      List<ObjectInfo> constraintInfos = new ArrayList<ObjectInfo>();
      while (rs.next()) {
        ObjectInfo constraintInfo = new ObjectInfo();
        constraintInfo.setName(rs.getString(1));
        constraintInfo.setType(rs.getString(2));
        constraintInfos.add(constraintInfo);
      }
      return (ObjectInfo[]) constraintInfos.toArray(new ObjectInfo[0]);
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Lists distinct names of segments typed 'UNDO'. The owner test lets the SYS schema also match
   * segments with no owner: for schema "SYS" the first branch is true, so rows with OWNER null or
   * OWNER 'SYS' both qualify; for "HR" the first branch is false and only OWNER = 'HR' matches.
   * Distinct collapses several segments sharing one object name into a single entry.
   */
  public ObjectInfo[] getRollSegList(IDatabase database, String schema) throws DataException {
    final String sql = " select distinct OBJECT_NAME  from DBA_SEGMENTS  where ((? = 'SYS' AND OWNER is null) OR OWNER = ?)  and SEGMENT_TYPE = 'UNDO'  order by OBJECT_NAME ";
    Logger.debug(DbUtil.bindString(sql, schema, schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Rollback Segment List ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sql);
      // JDBC placeholders are positional, so the same schema value is bound once for each of the
      // two ? marks in the owner test.
      pstmt.setString(1, schema);
      pstmt.setString(2, schema);
      rs = pstmt.executeQuery();

      List<ObjectInfo> rollSegInfos = new ArrayList<ObjectInfo>();
      while (rs.next()) {
        ObjectInfo rollSegInfo = new ObjectInfo();
        rollSegInfo.setName(rs.getString(1));
        rollSegInfos.add(rollSegInfo);
      }
      return (ObjectInfo[]) rollSegInfos.toArray(new ObjectInfo[0]);
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Lists DBA_TABLESPACES rows whose OWNER equals the given schema, by name. The one-argument
   * overload further down calls this with the configured login user.
   */
  @Override
  public ObjectInfo[] getTablespaceList(IDatabase database, String schema) throws DataException {
    final String sql = " select TABLESPACE_NAME  from DBA_TABLESPACES  where OWNER = ?  order by TABLESPACE_NAME ";
    Logger.debug(DbUtil.bindString(sql, schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Tablespace List ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      List<ObjectInfo> tablespaceInfos = new ArrayList<ObjectInfo>();
      while (rs.next()) {
        ObjectInfo tablespaceInfo = new ObjectInfo();
        tablespaceInfo.setName(rs.getString(1));
        tablespaceInfos.add(tablespaceInfo);
      }
      return (ObjectInfo[]) tablespaceInfos.toArray(new ObjectInfo[0]);
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Builds one row per privilege name from syscat.system_privileges, outer-joined to DBA_SYS_PRIVS
   * for the given grantee through the (+) markers. A privilege with no matching grant still
   * appears, with the joined columns null, so decode turns it into 'N','N'. Example: a privilege
   * granted to HR with ADMIN_OPTION 'YES' yields (name,'Y','Y'); one granted without admin yields
   * (name,'Y','N'); one not granted yields (name,'N','N').
   */
  public GrantInfo[] getUserSysPrivList(IDatabase database, String schema) throws DataException {
    final String sql = " select a.NAME,  decode(b.GRANTEE, NULL,'N', 'Y'),  decode(b.ADMIN_OPTION, 'YES','Y', 'N')  from syscat.system_privileges a, DBA_SYS_PRIVS b  where b.GRANTEE(+) = ?  and b.PRIVILEGE(+) = a.NAME  order by a.NAME ";
    Logger.debug(DbUtil.bindString(sql, schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    // The list lives outside the try so the array is built after finally has closed rs and pstmt.
    List<GrantInfo> grantInfos = new ArrayList<GrantInfo>();
    try {
      Logger.info("\n### User User System Privilege List ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        GrantInfo grantInfo = new GrantInfo();
        grantInfo.setName(rs.getString(1));
        // Column 2 is the 'Y'/'N' granted flag from decode, not a user name; it is what this
        // method stores through setGrantee.
        grantInfo.setGrantee(rs.getString(2));
        // Column 3 is 'Y' only when ADMIN_OPTION is exactly 'YES'; any other value, including null
        // from an ungranted row, becomes 'N'.
        grantInfo.setAdmin(rs.getString(3));
        grantInfos.add(grantInfo);
      }
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }

    return (GrantInfo[]) grantInfos.toArray(new GrantInfo[0]);
  }

  /**
   * Lists every role in DBA_ROLES by name with no schema filter; each ObjectInfo carries only the
   * role name.
   */
  public ObjectInfo[] getRoleList(IDatabase database) throws DataException {
    final String sql = " select ROLE_NAME  from DBA_ROLES  order by ROLE_NAME ";
    Logger.debug(sql);

    Statement stmt = null;
    ResultSet rs = null;

    List<ObjectInfo> roleInfos = new ArrayList<ObjectInfo>();

    try {
      Logger.info("\n### Role List ###");

      Connection conn = getConnection(database);
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sql);

      while (rs.next()) {
        ObjectInfo roleInfo = new ObjectInfo();
        roleInfo.setName(rs.getString(1));
        roleInfos.add(roleInfo);
      }
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(stmt);
    }

    return (ObjectInfo[]) roleInfos.toArray(new ObjectInfo[0]);
  }

  /**
   * Same outer-join shape as the system privilege list, but over DBA_ROLES and DBA_ROLE_PRIVS for
   * one grantee, adding a fourth 'Y'/'N' column for DEFAULT_ROLE. Every role appears whether
   * granted or not; a role granted to HR as a default role without admin option yields
   * (role,'Y','N','Y').
   */
  public GrantInfo[] getUserRoleList(IDatabase database, String schema) throws DataException {
    final String sql = " select a.ROLE_NAME,  decode(b.GRANTEE, NULL,'N', 'Y'),  decode(b.ADMIN_OPTION, 'YES','Y', 'N'),  decode(b.DEFAULT_ROLE, 'YES','Y', 'N')  from DBA_ROLES a, DBA_ROLE_PRIVS b  where b.GRANTEE(+) = ?  and b.GRANTED_ROLE(+) = a.ROLE_NAME  order by a.ROLE_NAME ";
    Logger.debug(DbUtil.bindString(sql, schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    List<GrantInfo> grantInfos = new ArrayList<GrantInfo>();
    try {
      Logger.info("\n### User Role List ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        GrantInfo grantInfo = new GrantInfo();
        grantInfo.setName(rs.getString(1));
        grantInfo.setGrantee(rs.getString(2));
        grantInfo.setAdmin(rs.getString(3));
        // Column 4 becomes 'Y' only for a stored 'YES'; ungranted roles have a null DEFAULT_ROLE
        // from the outer join and so get 'N'.
        grantInfo.setDefaultRole(rs.getString(4));
        grantInfos.add(grantInfo);
      }
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }

    return (GrantInfo[]) grantInfos.toArray(new GrantInfo[0]);
  }

  public boolean isValidSchemaObject(IDatabase database, String schemaName, String objectName, String objectType) throws DataException {
    return false;
  }

  public boolean isExistPackageBody(IDatabase database, String schemaName, String objectName) throws DataException {
    return false;
  }

  public boolean isExistTypeBody(IDatabase database, String schemaName, String objectName) throws DataException {
    return false;
  }

  /**
   * Lists database links owned by the schema. The query has no order by, so the array follows
   * whatever order the database returns rows in.
   */
  public ObjectInfo[] getDbLinkList(IDatabase database, String schema) throws DataException {
    final String sql = " select DB_LINK from all_db_links  where OWNER = ? ";
    Logger.debug(DbUtil.bindString(sql, schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### DB Link List ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      List<ObjectInfo> dbLinkInfos = new ArrayList<ObjectInfo>();
      while (rs.next()) {
        ObjectInfo dbLinkInfo = new ObjectInfo();
        dbLinkInfo.setName(rs.getString(1));
        // The owner is set from the argument rather than a selected column; the OWNER = ? filter
        // means every returned link has exactly that owner.
        dbLinkInfo.setOwner(schema);
        dbLinkInfos.add(dbLinkInfo);
      }
      return (ObjectInfo[]) dbLinkInfos.toArray(new ObjectInfo[0]);
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }

  /**
   * Counts the constraints owned by the schema by wrapping the name query in count(*); the inner
   * order by does not change the count. This filter uses the OWNER column.
   */
  public int getConstraintCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select CONSTRAINT_NAME  from ALL_CONSTRAINTS  where OWNER = ?  order by CONSTRAINT_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Constraint count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      int count = 0;
      // count(*) without group by returns one row, so the if only guards the read; count stays 0
      // if no row comes back.
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }



  /**
   * Counts constraints on one table of the schema, binding owner first and table name second; the
   * extra CONSTRAINT_TYPE column in the inner select does not affect the count.
   */
  public int getConstraintCount(IDatabase database, String schema, String tableName) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select CONSTRAINT_NAME,         CONSTRAINT_TYPE   from ALL_CONSTRAINTS  where OWNER = ?    and table_name = ?  order by CONSTRAINT_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema, tableName));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Constraint count by table ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Counts ALL_DB_LINKS rows owned by the schema, the same filter getDbLinkList uses, so the count
   * equals that list's length when both run against the same data.
   */
  public int getDbLinkCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select DB_LINK from all_db_links  where OWNER = ? ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### DB Link count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Counts ALL_OBJECTS rows owned by the schema whose OBJECT_TYPE is exactly 'FUNCTION'. The tabs
   * inside the SQL literal are plain whitespace to the parser and do not change the query.
   */
  public int getFuctionCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select OBJECT_NAME,\t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ? \t and OBJECT_TYPE = 'FUNCTION'   order by OBJECT_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Function count by table ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Counts every ALL_INDEXES row owned by the schema across all its tables.
   */
  public int getIndexCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select INDEX_NAME  from ALL_INDEXES  where OWNER = ?  order by INDEX_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Index count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Counts indexes of one table, binding owner then table name in the order the placeholders
   * appear.
   */
  public int getIndexCount(IDatabase database, String schema, String tableName) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select INDEX_NAME  from ALL_INDEXES  where OWNER = ?    and TABLE_NAME = ?  order by INDEX_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema, tableName));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Index count by table ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }



  /**
   * Counts index partitions whose INDEX_OWNER equals the schema, summed over all its partitioned
   * indexes.
   */
  public int getIndexPartitionCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select PARTITION_NAME  from ALL_IND_PARTITIONS  where INDEX_OWNER = ?  order by PARTITION_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Index Partition count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }



  /**
   * Restricts the partition count to one index: INDEX_OWNER takes the schema and INDEX_NAME the
   * index name, bound in that order.
   */
  public int getIndexPartitionCount(IDatabase database, String schema, String indexName) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select PARTITION_NAME  from ALL_IND_PARTITIONS  where INDEX_OWNER = ?    and INDEX_NAME = ?  order by PARTITION_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Index Partition count by index ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      pstmt.setString(2, indexName);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }



  /**
   * Counts ALL_OBJECTS rows of the schema typed exactly 'PACKAGE'; the equality leaves out any
   * other type value such as 'PACKAGE BODY'.
   */
  public int getPackageCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select OBJECT_NAME, \t\t STATUS    from ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'PACKAGE'   order by OBJECT_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Package count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }

  public int getTypeCount(IDatabase database, String schema) throws DataException {
    int count = 0;
    return count;
  }

  /**
   * Counts the schema's ALL_OBJECTS rows typed exactly 'PROCEDURE', with the same wrapper and
   * single-row read as the other object counts.
   */
  public int getProcedureCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select OBJECT_NAME, \t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'PROCEDURE'   order by OBJECT_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Procedure count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Counts all DBA_ROLES rows; with no placeholder in the SQL nothing is bound before executing.
   */
  public int getRoleCount(IDatabase database) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select ROLE_NAME  from DBA_ROLES  order by ROLE_NAME ")
      .append(")");
    Logger.debug(sb.toString());

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Role count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }



  /**
   * Counts distinct SEGMENT_NAME values among DBA_SEGMENTS rows typed 'ROLLBACK', across all
   * owners since the query has no owner filter and binds no parameter. Two segments with the same
   * name count once because of distinct.
   */
  public int getRollSegCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select distinct SEGMENT_NAME  from DBA_SEGMENTS  where SEGMENT_TYPE = 'ROLLBACK'  order by SEGMENT_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Rollback Segment count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Counts every row in ALL_USERS; the query takes no parameter.
   */
  public int getSchemaCount(IDatabase database) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select USERNAME  from ALL_USERS  order by username ")
      .append(")");
    Logger.debug(sb.toString());

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Index Partition count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Counts ALL_SEQUENCES rows whose SEQUENCE_OWNER equals the schema.
   */
  public int getSequenceCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select SEQUENCE_NAME  from ALL_SEQUENCES  where SEQUENCE_OWNER = ?  order by SEQUENCE_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Sequence count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Counts the rows of a union of two selects over the schema's synonyms. The first half matches
   * synonyms whose target is an ALL_OBJECTS entry of one of the listed types, owner and name
   * matching; the second half matches synonyms whose target names a link in ALL_DB_LINKS and
   * labels it 'DATABASE LINK'. UNION drops rows identical in all four columns, so one synonym
   * reached by both halves with the same type counts once, while a target name matching two
   * objects of different listed types gives two rows.
   */
  public int getSynonymCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append("select A.SYNONYM_NAME,        A.TABLE_OWNER,        A.TABLE_NAME,        B.OBJECT_TYPE   from ALL_OBJECTS B,        ALL_SYNONYMS A  where B.OBJECT_TYPE in('TABLE',        'VIEW',        'PACKAGE',        'FUNCTION',        'PROCEDURE',        'MATERIALIZED VIEW',        'DATABASE LINK',        'SEQUENCE')    and A.OWNER = ?     and A.TABLE_OWNER  = B.OWNER    and A.TABLE_NAME  = B.OBJECT_NAME  union select A.SYNONYM_NAME,        A.TABLE_OWNER,        A.TABLE_NAME,        'DATABASE LINK' as \"object_type\"   from ALL_DB_LINKS B,ALL_SYNONYMS A   where       A.OWNER = ?    and A.TABLE_OWNER  = B.OWNER    and A.TABLE_NAME  = B.DB_LINK")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Synonym count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      // Each half of the union has its own owner placeholder, so the schema is bound twice, to
      // positions 1 and 2.
      pstmt.setString(1, schema);
      pstmt.setString(2, schema);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }

  /**
   * Counts distinct privilege names granted to anyone in DBA_SYS_PRIVS; a privilege held by
   * several grantees counts once, and one never granted does not count.
   */
  public int getSysPrivCount(IDatabase database) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select distinct PRIVILEGE  from DBA_SYS_PRIVS  order by PRIVILEGE ")
      .append(")");
    Logger.debug(sb.toString());

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Index Partition count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Counts ALL_TABLES rows owned by the schema; PARTITIONED is selected but does not affect the
   * count, so partitioned and plain tables count alike.
   */
  public int getTableCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select TABLE_NAME, \t PARTITIONED from ALL_TABLES  where OWNER = ?  order by TABLE_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Table count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }

  /**
   * Takes no schema argument: the owner placeholder receives the configured login user from the
   * database configuration, the same value the one-argument getTablespaceList passes on.
   */
  public int getTablespaceCount(IDatabase database) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select TABLESPACE_NAME  from DBA_TABLESPACES  where OWNER = ?  order by TABLESPACE_NAME ")
      .append(")");
    Logger.debug(sb.toString());

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Tablespace count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, database.getConfiguration().getUser());
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }

  /**
   * Counts the schema's ALL_OBJECTS rows typed exactly 'TRIGGER', regardless of STATUS.
   */
  public int getTriggerCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select OBJECT_NAME,\t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'TRIGGER'   order by OBJECT_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### Trigger count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Counts every row of DBA_USERS with no filter.
   */
  public int getUserCount(IDatabase database) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select USERNAME  from DBA_USERS  order by USERNAME ")
      .append(")");
    Logger.debug(sb.toString());

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### User count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Wraps the same outer-joined role query as getUserRoleList, so every role in DBA_ROLES
   * contributes at least one row whether or not the grantee holds it. With 10 roles, 2 held by HR
   * and each matched once, the count is 10, matching that list's length rather than the number
   * granted.
   */
  public int getUserRoleCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select a.ROLE_NAME,  decode(b.GRANTEE, NULL,'N', 'Y'),  decode(b.ADMIN_OPTION, 'YES','Y', 'N'),  decode(b.DEFAULT_ROLE, 'YES','Y', 'N')  from DBA_ROLES a, DBA_ROLE_PRIVS b  where b.GRANTEE(+) = ?  and b.GRANTED_ROLE(+) = a.ROLE_NAME  order by a.ROLE_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### User Role count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Wraps the outer-joined privilege query of getUserSysPrivList, so the result follows that
   * list's row count: every privilege name appears, granted or not.
   */
  public int getUserSysPrivCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select a.NAME,  decode(b.GRANTEE, NULL,'N', 'Y'),  decode(b.ADMIN_OPTION, 'YES','Y', 'N')  from syscat.system_privileges a, DBA_SYS_PRIVS b  where b.GRANTEE(+) = ?  and b.PRIVILEGE(+) = a.NAME  order by a.NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### User Privilege count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }


  /**
   * Counts USER_TABLESPACES rows, a view scoped by the session itself, so no owner is bound.
   */
  public int getUserTablespaceCount(IDatabase database) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select TABLESPACE_NAME  from USER_TABLESPACES  order by TABLESPACE_NAME ")
      .append(")");
    Logger.debug(sb.toString());

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### User Tablespace count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }

  /**
   * Counts views of the schema that also have an ALL_OBJECTS row of type 'VIEW' with the same
   * owner and name; a view lacking such a row is not counted. STATUS is selected but any status
   * counts.
   */
  public int getViewCount(IDatabase database, String schema) throws DataException {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" select V.VIEW_NAME,\t\t\tO.STATUS\t  from ALL_VIEWS V, ALL_OBJECTS O where V.VIEW_NAME = O.OBJECT_NAME    AND V.OWNER = O.OWNER    AND O.OBJECT_TYPE = 'VIEW'    AND V.OWNER = ?  order by VIEW_NAME ")
      .append(")");
    Logger.debug(DbUtil.bindString(sb.toString(), schema));

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      Logger.info("\n### View count ###");

      Connection conn = getConnection(database);
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      rs = pstmt.executeQuery();

      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    } catch (SQLException e) {
      Logger.error(e);
      throw new DataException(e);
    } finally {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }



  /**
   * The tablespaces of the connected user, from the overload.
   */
  public ObjectInfo[] getTablespaceList(IDatabase database) throws DataException {
    // The configured login name is bound unchanged as the OWNER value, so a tablespace matches
    // only when its stored owner equals that text exactly.
    return getTablespaceList(database, database.getConfiguration().getUser());
  }







  public int getMViewCount(IDatabase database, String schema) throws DataException {
    return 0;
  }

  public ObjectInfo[] getMViewList(IDatabase database, String schema) throws DataException {
    List<Object> infos = new ArrayList<Object>();

    return (ObjectInfo[]) infos.toArray(new ObjectInfo[0]);
  }

  public int getMViewLogCount(IDatabase database, String schema) throws DataException {
    return 0;
  }

  public ObjectInfo[] getMViewLogList(IDatabase database, String schema) throws DataException {
    List<Object> infos = new ArrayList<Object>();

    return (ObjectInfo[]) infos.toArray(new ObjectInfo[0]);
  }

  public int getJobCount(IDatabase database, String schema) throws DataException {
    return 0;
  }

  public ObjectInfo[] getJobList(IDatabase database, String schema) throws DataException {
    return null;
  }

  public int getLibraryCount(IDatabase database, String schema) throws DataException {
    return 0;
  }

  public ObjectInfo[] getLibraryList(IDatabase database, String schema) throws DataException {
    return null;
  }
}
