/*
 * Reads an Oracle data dictionary for one owner and table and turns the rows into DTO arrays,
 * name/value lists or a DDL script. Every method that runs SQL takes a connection from the
 * inherited getConnection, binds owner and table to a PreparedStatement, closes its result set and
 * statement in finally, and rethrows a SQLException as DataException after logging it. The list
 * methods copy rows into a list and return it as an array, empty when nothing matches.
 * getColumnList calls getConstraintList first to flag key columns. getTableScript chains the most
 * calls: table and column DDL built through Table and Column, a partition clause from
 * getTablePartitionList and getTablePartitionScript, comment statements, index and constraint
 * scripts from managers given by QueryFactory, and grants from getObjPrivScripts with
 * setObjPrivColumn.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.dto.schema.object.TablePartitionInfo;
import com.m.madmin.core.dto.schema.object.TableSubPartitionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IConstraintQueryMgr;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.queries.oracle.TableQueries;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.core.util.StrUtil;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.Util;
import com.m.toolcom.dbobject.Column;
import com.m.toolcom.dbobject.ObjPriv;
import com.m.toolcom.dbobject.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Oracle implementation of ITableQueryMgr built on ConnectionMgr; it declares no fields, so
 * results depend only on the arguments, the dictionary contents and the connection getConnection
 * hands back. Statements and result sets are closed in each method, but no method in this class
 * closes the connection itself.
 */
public class TableQueryMgr
  extends ConnectionMgr
  implements ITableQueryMgr
{
  /**
   * Returns one ColumnInfo per column of schema.tableName in column_id order, with key flags
   * merged in from getConstraintList. Only columns with a matching all_col_comments row (same
   * owner, table and column) come back, since the two views are inner-joined. Both schema and
   * tableName are compared exactly as given, so they must match the case stored in the dictionary.
   */
  public ColumnInfo[] getColumnList(IDatabase database, String schema, String tableName)
    throws DataException
  {
    // Logs the statement with its two bind values; the text passed here is the same literal
    // prepared below, so an edit to one must be made to the other.
    Logger.debug(DbUtil.bindString(" SELECT cols.column_name,  cols.column_id,  data_type,  nullable,  data_default,  DECODE(cols.CHAR_USED,    'C', cols.CHAR_LENGTH,    'B', cols.DATA_LENGTH,    DECODE (substr(data_type, 1, 9),      'NUMBER', NULL,      'DATE', NULL,      'TIMESTAMP', NULL,      'BLOB', NULL,      'CLOB', NULL,      'LONG', NULL,      'ROWID', NULL,      data_length) ) data_length,  data_precision,  DECODE(data_scale, 0, null, data_scale),  nullable,  SUBSTR (comments, 1, 240) comments,  cols.CHAR_USED as CHAR_USED  FROM all_col_comments coms, all_tab_columns cols  WHERE coms.table_name = cols.table_name  AND coms.column_name = cols.column_name  AND coms.owner = cols.owner  AND cols.owner = ?  AND cols.table_name = ?  ORDER BY column_id ", schema, tableName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### Column List ###");
      
      // Constraints are fetched with their own statement before the column query runs, so an error
      // there aborts the method before any column is read. The whole array is scanned once per
      // column row below.
      ConstraintInfo[] constraintInfos = getConstraintList(database, schema, tableName);
      

      Connection conn = getConnection(database);
      
      // The size column is chosen by CHAR_USED: 'C' gives CHAR_LENGTH, 'B' gives DATA_LENGTH,
      // otherwise null for types whose first nine characters are NUMBER, DATE, TIMESTAMP, BLOB,
      // CLOB, LONG or ROWID, else DATA_LENGTH. For example VARCHAR2(10 CHAR) yields 10 from
      // CHAR_LENGTH, while TIMESTAMP(6) is cut to TIMESTAMP and yields null. A scale of 0 is
      // turned into null, and comments are cut to 240 characters.
      pstmt = conn.prepareStatement(" SELECT cols.column_name,  cols.column_id,  data_type,  nullable,  data_default,  DECODE(cols.CHAR_USED,    'C', cols.CHAR_LENGTH,    'B', cols.DATA_LENGTH,    DECODE (substr(data_type, 1, 9),      'NUMBER', NULL,      'DATE', NULL,      'TIMESTAMP', NULL,      'BLOB', NULL,      'CLOB', NULL,      'LONG', NULL,      'ROWID', NULL,      data_length) ) data_length,  data_precision,  DECODE(data_scale, 0, null, data_scale),  nullable,  SUBSTR (comments, 1, 240) comments,  cols.CHAR_USED as CHAR_USED  FROM all_col_comments coms, all_tab_columns cols  WHERE coms.table_name = cols.table_name  AND coms.column_name = cols.column_name  AND coms.owner = cols.owner  AND cols.owner = ?  AND cols.table_name = ?  ORDER BY column_id ");
      
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();
      
      List<ColumnInfo> ToolInfos = new ArrayList();
      
      while (rs.next())
      {
        ColumnInfo columnInfo = new ColumnInfo();
        
        // Column 1 is kept in a local because it is also the key for matching constraint rows
        // below.
        String columnName = rs.getString(1);
        String ToolType = rs.getString(3);
        
        columnInfo.setColumnName(columnName);
        columnInfo.setColumnId(rs.getString(2));
        columnInfo.setDataType(ToolType);
        
        columnInfo.setNullAble(rs.getString(4));
        columnInfo.setDataDefault(rs.getString(5));
        // Size, precision and scale are stored as strings straight from the result set, so they
        // are null where the SQL produced null, e.g. precision for a VARCHAR2 or size for a
        // NUMBER.
        columnInfo.setSize(rs.getString(6));
        columnInfo.setPrecision(rs.getString(7));
        columnInfo.setScale(rs.getString(8));
        

        // Select-list position 9 repeats nullable and is not read; position 10 is the comment cut
        // to 240 characters.
        columnInfo.setComment(rs.getString(10));
        // CHAR_USED is read by its alias; it is 'C' or 'B' for character types and null for the
        // others.
        columnInfo.setCharSemantics(rs.getString("CHAR_USED"));
        // A column can match several constraint rows, so isPk, ref and unique may all be set on
        // the same ColumnInfo. For CHECK rows each match overwrites the previous text, so with two
        // check constraints on one column the later one in constraint-name order is kept. Oracle
        // stores NOT NULL as a type C constraint, so such columns get its condition text here as
        // well.
        for (int i = 0; i < constraintInfos.length; i++)
        {
          String constColumn = constraintInfos[i].getColumn();
          if (columnName.equals(constColumn))
          {
            // The compared labels are the ones produced by the DECODE in getConstraintList; the
            // label CHECK OPTION ON A VIEW matches none of the branches and sets nothing.
            String constType = constraintInfos[i].getType();
            if (constType.equals("PRIMARY KEY")) {
              columnInfo.setIsPk("Y");
            } else if (constType.equals("REFERENTIAL")) {
              columnInfo.setRef("Y");
            } else if (constType.equals("UNIQUE KEY")) {
              columnInfo.setUnique("Y");
            } else if (constType.equals("CHECK")) {
              columnInfo.setCheckConst(constraintInfos[i].getConstraintText());
            }
          }
        }
        ToolInfos.add(columnInfo);
      }
      // The list is copied into a new array of the right length; with no rows the result is an
      // empty array.
      return (ColumnInfo[])ToolInfos.toArray(new ColumnInfo[0]);
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      // The SQLException is logged and wrapped, so callers deal only with DataException.
      throw new DataException(e);
    }
    finally
    {
      // Only the result set and statement are closed; the connection from getConnection stays open
      // for later calls.
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Counts the rows the column query of getColumnList would return by wrapping the same text in
   * select count(*) from (...), so both methods agree, including the inner join to
   * all_col_comments. The two bind values go to the placeholders inside the subquery.
   */
  public int getColumnCount(IDatabase database, String schema, String tableName)
    throws DataException
  {
    StringBuilder sb = new StringBuilder();
    sb.append("select count(*) from (")
      .append(" SELECT cols.column_name,  cols.column_id,  data_type,  nullable,  data_default,  DECODE(cols.CHAR_USED,    'C', cols.CHAR_LENGTH,    'B', cols.DATA_LENGTH,    DECODE (substr(data_type, 1, 9),      'NUMBER', NULL,      'DATE', NULL,      'TIMESTAMP', NULL,      'BLOB', NULL,      'CLOB', NULL,      'LONG', NULL,      'ROWID', NULL,      data_length) ) data_length,  data_precision,  DECODE(data_scale, 0, null, data_scale),  nullable,  SUBSTR (comments, 1, 240) comments,  cols.CHAR_USED as CHAR_USED  FROM all_col_comments coms, all_tab_columns cols  WHERE coms.table_name = cols.table_name  AND coms.column_name = cols.column_name  AND coms.owner = cols.owner  AND cols.owner = ?  AND cols.table_name = ?  ORDER BY column_id ")
      .append(")");
    
    Logger.debug(DbUtil.bindString(sb.toString(), schema, tableName));
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### Column count ###");
      

      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();
      
      int count = 0;
      
      // An aggregate count returns one row, so an unknown table gives 0 rather than an empty
      // result; the if only guards the read.
      if (rs.next()) {
        count = rs.getInt(1);
      }
      return count;
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Lists every column of every index on schema.tableName, one entry per index column, sorted by
   * index name then column position. A three-column index therefore yields three entries sharing
   * an index name with positions 1, 2 and 3. Indexes are matched by table owner, so an index owned
   * by another user on this table is included and carries that owner.
   */
  public IndexColumnInfo[] getIndexColumnList(IDatabase database, String schema, String tableName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString(" SELECT i.index_name,  c.column_name,  c.descend,  c.column_position,  i.owner,  i.uniqueness  FROM SYS.all_ind_columns c,  SYS.all_indexes i  WHERE i.table_owner = ?  AND i.table_name  = ?  AND c.index_owner = i.owner  AND c.index_name  = i.index_name  ORDER BY i.index_name, c.column_position ", schema, tableName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### Index Column List ###");
      

      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement(" SELECT i.index_name,  c.column_name,  c.descend,  c.column_position,  i.owner,  i.uniqueness  FROM SYS.all_ind_columns c,  SYS.all_indexes i  WHERE i.table_owner = ?  AND i.table_name  = ?  AND c.index_owner = i.owner  AND c.index_name  = i.index_name  ORDER BY i.index_name, c.column_position ");
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();
      
      List<IndexColumnInfo> indexColInfos = new ArrayList();
      
      while (rs.next())
      {
        IndexColumnInfo indexColumnInfo = new IndexColumnInfo();
        
        indexColumnInfo.setIndexName(rs.getString(1));
        indexColumnInfo.setColumn(rs.getString(2));
        // descend holds ASC or DESC for that column of the index.
        indexColumnInfo.setOrder(rs.getString(3));
        indexColumnInfo.setPosition(rs.getString(4));
        indexColumnInfo.setIndexOwner(rs.getString(5));
        // uniqueness is the index-level UNIQUE or NONUNIQUE value, repeated on each column entry
        // of the same index.
        indexColumnInfo.setUnique(rs.getString(6));
        indexColInfos.add(indexColumnInfo);
      }
      return (IndexColumnInfo[])indexColInfos.toArray(new IndexColumnInfo[0]);
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Returns one index's properties as ordered name/value pairs, one per selected expression, named
   * by the quoted aliases such as Initial Extent Size. Some values are reshaped in SQL:
   * partitioned goes through INITCAP, TEMPORARY 'N' becomes No and anything else Yes, join_index
   * 'NO' becomes No and anything else Yes.
   */
  public ParameterInfo[] getIndexDetailInfo(IDatabase database, String schema, String tableName, String indexOwner, String indexName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString(" SELECT a.uniqueness AS \"Uniqueness\",  a.index_name AS \"Index Name\",  a.table_owner AS \"Table Owner\",  a.table_name AS \"Table Name\",  a.table_type AS \"Table Type\",  a.status AS \"Status\",  a.tablespace_name AS \"Tablespace\",  a.initial_extent AS \"Initial Extent Size\",  a.next_extent AS \"Next Extent Size\",  a.min_extents AS \"Minimum Extents\",  a.max_extents AS \"Maximum Extents\",  a.pct_increase AS \"Percent Increase\",  a.distinct_keys AS \"Distinct Keys\",  a.pct_free AS \"Percent Free\",  a.index_type \"Index Type\",  INITCAP (a.partitioned) \"Partitioned\",  DECODE (a.TEMPORARY, 'N', 'No', 'Yes') \"Temporary\",  DECODE (a.join_index, 'NO', 'No', 'Yes') \"Join Index\"  FROM SYS.all_indexes a  where OWNER = ?  and INDEX_NAME  = ?  and TABLE_OWNER = ?  and TABLE_Name  = ? ", indexOwner, indexName, schema, tableName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### Index Detail Info List ###");
      

      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement(" SELECT a.uniqueness AS \"Uniqueness\",  a.index_name AS \"Index Name\",  a.table_owner AS \"Table Owner\",  a.table_name AS \"Table Name\",  a.table_type AS \"Table Type\",  a.status AS \"Status\",  a.tablespace_name AS \"Tablespace\",  a.initial_extent AS \"Initial Extent Size\",  a.next_extent AS \"Next Extent Size\",  a.min_extents AS \"Minimum Extents\",  a.max_extents AS \"Maximum Extents\",  a.pct_increase AS \"Percent Increase\",  a.distinct_keys AS \"Distinct Keys\",  a.pct_free AS \"Percent Free\",  a.index_type \"Index Type\",  INITCAP (a.partitioned) \"Partitioned\",  DECODE (a.TEMPORARY, 'N', 'No', 'Yes') \"Temporary\",  DECODE (a.join_index, 'NO', 'No', 'Yes') \"Join Index\"  FROM SYS.all_indexes a  where OWNER = ?  and INDEX_NAME  = ?  and TABLE_OWNER = ?  and TABLE_Name  = ? ");
      
      // Binds follow placeholder order in the SQL, index owner and index name first, then table
      // owner and table name, which differs from the parameter order of the method.
      pstmt.setString(1, indexOwner);
      pstmt.setString(2, indexName);
      pstmt.setString(3, schema);
      pstmt.setString(4, tableName);
      rs = pstmt.executeQuery();
      
      List<ParameterInfo> indexDetailInfos = new ArrayList();
      // Only the first row is read; with no matching index the method returns an empty array.
      if (rs.next())
      {
        ResultSetMetaData rmd = rs.getMetaData();
        // Metadata columns are 1-based, so the loop runs from 1 to the column count inclusive,
        // giving 18 entries here, from Uniqueness through Join Index.
        for (int i = 1; i <= rmd.getColumnCount(); i++)
        {
          ParameterInfo indexDetailInfo = new ParameterInfo();
          
          indexDetailInfo.setParameter(rmd.getColumnName(i));
          indexDetailInfo.setValue(rs.getString(i));
          
          indexDetailInfos.add(indexDetailInfo);
        }
      }
      return (ParameterInfo[])indexDetailInfos.toArray(new ParameterInfo[0]);
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Lists constraints of schema.tableName with one entry per constraint column, sorted by
   * constraint name then column position; a two-column primary key gives two entries with the same
   * name and positions 1 and 2. The type code is decoded to a label (C to CHECK, P to PRIMARY KEY,
   * R to REFERENTIAL, U to UNIQUE KEY, V to CHECK OPTION ON A VIEW, any other code to null), and
   * getColumnList relies on these exact labels. Constraints with no row in all_cons_columns do not
   * appear because of the inner join.
   */
  public ConstraintInfo[] getConstraintList(IDatabase database, String schema, String tableName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString("\tSELECT a1.constraint_name,  DECODE (a1.constraint_type,  'C', 'CHECK',  'P', 'PRIMARY KEY',  'R', 'REFERENTIAL',  'U', 'UNIQUE KEY',  'V', 'CHECK OPTION ON A VIEW') TYPE,  c1.column_name,  c1.POSITION,  INITCAP (a1.delete_rule) delete_rule,  a1.r_constraint_name,  a1.search_condition,  r_owner,  INITCAP (a1.status) status,  r_constraint_name,  INITCAP (a1.DEFERRABLE) DEFERRABLE,  INITCAP (a1.DEFERRED) DEFERRED  FROM SYS.all_cons_columns c1,  SYS.all_constraints a1  WHERE a1.owner = ?  AND a1.table_name = ?  AND c1.table_name = a1.table_name  AND c1.constraint_name = a1.constraint_name  AND c1.owner = a1.owner  ORDER BY a1.constraint_name, c1.POSITION ", schema, tableName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### Constraint List ###");
      

      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement("\tSELECT a1.constraint_name,  DECODE (a1.constraint_type,  'C', 'CHECK',  'P', 'PRIMARY KEY',  'R', 'REFERENTIAL',  'U', 'UNIQUE KEY',  'V', 'CHECK OPTION ON A VIEW') TYPE,  c1.column_name,  c1.POSITION,  INITCAP (a1.delete_rule) delete_rule,  a1.r_constraint_name,  a1.search_condition,  r_owner,  INITCAP (a1.status) status,  r_constraint_name,  INITCAP (a1.DEFERRABLE) DEFERRABLE,  INITCAP (a1.DEFERRED) DEFERRED  FROM SYS.all_cons_columns c1,  SYS.all_constraints a1  WHERE a1.owner = ?  AND a1.table_name = ?  AND c1.table_name = a1.table_name  AND c1.constraint_name = a1.constraint_name  AND c1.owner = a1.owner  ORDER BY a1.constraint_name, c1.POSITION ");
      
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();
      
      List<ConstraintInfo> constraintInfos = new ArrayList();
      
      while (rs.next())
      {
        ConstraintInfo constraintInfo = new ConstraintInfo();
        
        constraintInfo.setConstraintName(rs.getString(1));
        constraintInfo.setType(rs.getString(2));
        constraintInfo.setColumn(rs.getString(3));
        constraintInfo.setPosition(rs.getString(4));
        // delete_rule, status, deferrable and deferred pass through INITCAP in SQL, so ENABLED
        // arrives as Enabled.
        constraintInfo.setDeleteRule(rs.getString(5));
        constraintInfo.setRefConsName(rs.getString(6));
        constraintInfo.setConstraintText(rs.getString(7));
        // r_owner and r_constraint_name name the referenced constraint for REFERENTIAL rows; they
        // are the inputs getRefConsInfo takes.
        constraintInfo.setRefConsOwner(rs.getString(8));
        constraintInfo.setStatus(rs.getString(9));
        
        // Position 10 repeats r_constraint_name and is not read; positions 11 and 12 are the
        // deferrable and deferred flags.
        constraintInfo.setDeferrable(rs.getString(11));
        constraintInfo.setDeferred(rs.getString(12));
        constraintInfos.add(constraintInfo);
      }
      return (ConstraintInfo[])constraintInfos.toArray(new ConstraintInfo[0]);
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Returns the columns of one constraint, identified by owner and name, each with the table it
   * belongs to. It pairs with the refConsOwner and refConsName set by getConstraintList, turning a
   * foreign key's target into a concrete table and columns. The query has no ORDER BY, so entries
   * carry POSITION for callers that need the key-column order.
   */
  public ConstraintInfo[] getRefConsInfo(IDatabase database, String refConsOwner, String refConsName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString(" select CONSTRAINT_NAME,  OWNER,  TABLE_NAME,  COLUMN_NAME,  POSITION  from ALL_CONS_COLUMNS  where owner = ?  and constraint_name  = ? ", refConsOwner, refConsName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### Ref Constraint Info ###");
      

      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement(" select CONSTRAINT_NAME,  OWNER,  TABLE_NAME,  COLUMN_NAME,  POSITION  from ALL_CONS_COLUMNS  where owner = ?  and constraint_name  = ? ");
      
      pstmt.setString(1, refConsOwner);
      pstmt.setString(2, refConsName);
      rs = pstmt.executeQuery();
      
      List<ConstraintInfo> refConsInfos = new ArrayList();
      
      while (rs.next())
      {
        ConstraintInfo constraintInfo = new ConstraintInfo();
        
        constraintInfo.setConstraintName(rs.getString(1));
        constraintInfo.setConstraintOwner(rs.getString(2));
        constraintInfo.setTableName(rs.getString(3));
        constraintInfo.setColumn(rs.getString(4));
        constraintInfo.setPosition(rs.getString(5));
        refConsInfos.add(constraintInfo);
      }
      return (ConstraintInfo[])refConsInfos.toArray(new ConstraintInfo[0]);
    }
    catch (SQLException e)
    {
      Logger.error(e);
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Lists grants on schema.tableName from two views combined with union all: table-level grants
   * from ALL_TAB_PRIVS, which select a literal in place of a column name, and column-level grants
   * from ALL_COL_PRIVS with the column each covers. Duplicates across the two branches are kept.
   */
  public ObjectPrivInfo[] getGrantList(IDatabase database, String schema, String tableName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString(" select GRANTEE,  PRIVILEGE,  GRANTABLE,  GRANTOR,  '' COLUMN_NAME  from ALL_TAB_PRIVS  where TABLE_SCHEMA\t= ?  and TABLE_NAME \t= ?  union all  select GRANTEE, PRIVILEGE,  GRANTABLE,  GRANTOR,  COLUMN_NAME  from ALL_COL_PRIVS  where TABLE_SCHEMA \t= ?  and TABLE_NAME \t= ? ", schema, tableName, schema, tableName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### Column List ###");
      

      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement(" select GRANTEE,  PRIVILEGE,  GRANTABLE,  GRANTOR,  '' COLUMN_NAME  from ALL_TAB_PRIVS  where TABLE_SCHEMA\t= ?  and TABLE_NAME \t= ?  union all  select GRANTEE, PRIVILEGE,  GRANTABLE,  GRANTOR,  COLUMN_NAME  from ALL_COL_PRIVS  where TABLE_SCHEMA \t= ?  and TABLE_NAME \t= ? ");
      
      // Each branch of the union has its own owner and table placeholders, so the same pair is
      // bound twice.
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      pstmt.setString(3, schema);
      pstmt.setString(4, tableName);
      rs = pstmt.executeQuery();
      
      List<ObjectPrivInfo> grantInfos = new ArrayList();
      
      while (rs.next())
      {
        ObjectPrivInfo grantInfo = new ObjectPrivInfo();
        
        grantInfo.setGrantee(rs.getString(1));
        grantInfo.setPrivilege(rs.getString(2));
        grantInfo.setGrantable(rs.getString(3));
        grantInfo.setGrantor(rs.getString(4));
        grantInfo.setColumnName(rs.getString(5));
        
        grantInfos.add(grantInfo);
      }
      return (ObjectPrivInfo[])grantInfos.toArray(new ObjectPrivInfo[0]);
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Returns the first ALL_TABLES row for the table as name/value pairs, one per dictionary column.
   * Because the query is select *, the number and order of entries follow the ALL_TABLES columns
   * of the connected database rather than a fixed list; an unknown table gives an empty array.
   */
  public ParameterInfo[] getTableStatInfo(IDatabase database, String schema, String tableName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString(" select a.OWNER,  a.TABLE_NAME,  a.TABLESPACE_NAME,  a.PCT_FREE,  a.INI_TRANS,  a.MIN_EXTENTS,  a.MAX_EXTENTS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.EMPTY_BLOCKS,  a.CHAIN_CNT,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  decode(a.duration, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY,  a.PCT_USED,  a.MAX_TRANS,  a.INITIAL_EXTENT,  a.NEXT_EXTENT,  a.PCT_INCREASE,  a.FREELISTS,  a.FREELIST_GROUPS,  a.BUFFER_POOL,  b.COMMENTS  from ALL_TABLES a, ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner(+) = a.owner  and b.table_name(+) = a.table_name ", schema, tableName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### Table Stat Info ###");
      

      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement(" select *  from ALL_TABLES  where owner = ?  and table_name = ? ");
      
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();
      
      List<ParameterInfo> tableStatInfos = new ArrayList();
      if (rs.next())
      {
        ResultSetMetaData rsmd = rs.getMetaData();
        for (int i = 1; i <= rsmd.getColumnCount(); i++)
        {
          ParameterInfo tableStatInfo = new ParameterInfo();
          
          // getColumnName gives the dictionary column name such as NUM_ROWS, used as the parameter
          // name; getString renders numbers and dates as text and leaves nulls as null.
          tableStatInfo.setParameter(rsmd.getColumnName(i));
          tableStatInfo.setValue(rs.getString(i));
          
          tableStatInfos.add(tableStatInfo);
        }
      }
      return (ParameterInfo[])tableStatInfos.toArray(new ParameterInfo[0]);
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Lists the tables this table refers to through its foreign keys, one entry per foreign-key
   * column. b1 is a constraint of this table, a1 the primary or unique key it names through
   * r_owner and r_constraint_name, and c1 the columns of b1. Rows are ordered by referenced owner,
   * referenced table, constraint name and column position.
   */
  public ConstraintInfo[] getReferTableList(IDatabase database, String schema, String tableName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString(" SELECT a1.owner,  a1.table_name,  b1.owner,  b1.table_name,  INITCAP (c1.column_name),  b1.constraint_name,  c1.POSITION,  a1.owner,  a1.delete_rule  FROM SYS.all_constraints a1,  SYS.all_constraints b1,  SYS.all_cons_columns c1  WHERE b1.owner   \t= ?  AND b1.table_name \t= ?  AND b1.r_owner \t=  a1.owner AND b1.r_constraint_name = a1.constraint_name  AND a1.constraint_type IN ('P', 'U')  AND b1.owner \t\t\t= c1.owner  AND b1.table_name \t\t= c1.table_name  AND b1.constraint_name = c1.constraint_name  ORDER BY a1.owner, a1.table_name, b1.constraint_name, c1.POSITION ", schema, tableName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### Refer Table List ###");
      

      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement(" SELECT a1.owner,  a1.table_name,  b1.owner,  b1.table_name,  INITCAP (c1.column_name),  b1.constraint_name,  c1.POSITION,  a1.owner,  a1.delete_rule  FROM SYS.all_constraints a1,  SYS.all_constraints b1,  SYS.all_cons_columns c1  WHERE b1.owner   \t= ?  AND b1.table_name \t= ?  AND b1.r_owner \t=  a1.owner AND b1.r_constraint_name = a1.constraint_name  AND a1.constraint_type IN ('P', 'U')  AND b1.owner \t\t\t= c1.owner  AND b1.table_name \t\t= c1.table_name  AND b1.constraint_name = c1.constraint_name  ORDER BY a1.owner, a1.table_name, b1.constraint_name, c1.POSITION ");
      
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();
      
      List<ConstraintInfo> constraintInfos = new ArrayList();
      
      while (rs.next())
      {
        ConstraintInfo constraintInfo = new ConstraintInfo();
        
        // refTable fields receive the referenced (a1) table and table fields this table (b1);
        // refColumn gets the INITCAP'd foreign-key column of this table, e.g. DEPT_ID becomes
        // Dept_Id. Positions 7 to 9 are selected but not read.
        constraintInfo.setRefTableOwner(rs.getString(1));
        constraintInfo.setRefTableName(rs.getString(2));
        constraintInfo.setTableOwner(rs.getString(3));
        constraintInfo.setTableName(rs.getString(4));
        constraintInfo.setRefColumn(rs.getString(5));
        constraintInfo.setConstraintName(rs.getString(6));
        constraintInfos.add(constraintInfo);
      }
      return (ConstraintInfo[])constraintInfos.toArray(new ConstraintInfo[0]);
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Lists foreign keys in other tables that point at a key of this table, one entry per column of
   * that key. c1 holds the key columns of this table, and b1 is any type R constraint whose
   * r_owner and r_constraint_name name that key. For example a primary key on DEPT(DEPTNO)
   * referenced by EMP_DEPT_FK on EMP yields one entry with refTable DEPT, table EMP, column Deptno
   * and constraint EMP_DEPT_FK.
   */
  public ConstraintInfo[] getReferedTableList(IDatabase database, String schema, String tableName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString(" SELECT c1.owner,  c1.table_name,  b1.owner,  b1.table_name,  INITCAP(c1.column_name),  b1.constraint_name,  c1.POSITION,  b1.owner,  b1.delete_rule  FROM SYS.all_constraints b1, SYS.all_cons_columns c1  WHERE c1.owner \t\t= ?  AND c1.table_name \t= ?  AND c1.owner \t\t= b1.r_owner  AND c1.constraint_name = b1.r_constraint_name  AND b1.constraint_type = 'R'  ORDER BY b1.owner, b1.table_name, b1.constraint_name, c1.POSITION ", schema, tableName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### Refered Table List ###");
      

      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement(" SELECT c1.owner,  c1.table_name,  b1.owner,  b1.table_name,  INITCAP(c1.column_name),  b1.constraint_name,  c1.POSITION,  b1.owner,  b1.delete_rule  FROM SYS.all_constraints b1, SYS.all_cons_columns c1  WHERE c1.owner \t\t= ?  AND c1.table_name \t= ?  AND c1.owner \t\t= b1.r_owner  AND c1.constraint_name = b1.r_constraint_name  AND b1.constraint_type = 'R'  ORDER BY b1.owner, b1.table_name, b1.constraint_name, c1.POSITION ");
      
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();
      
      List<ConstraintInfo> constraintInfos = new ArrayList();
      
      while (rs.next())
      {
        ConstraintInfo constraintInfo = new ConstraintInfo();
        
        // Compared with getReferTableList the sides swap: refTable fields get this table and table
        // fields the referring table, and the INITCAP'd column goes into column rather than
        // refColumn.
        constraintInfo.setRefTableOwner(rs.getString(1));
        constraintInfo.setRefTableName(rs.getString(2));
        constraintInfo.setTableOwner(rs.getString(3));
        constraintInfo.setTableName(rs.getString(4));
        constraintInfo.setColumn(rs.getString(5));
        constraintInfo.setConstraintName(rs.getString(6));
        constraintInfos.add(constraintInfo);
      }
      return (ConstraintInfo[])constraintInfos.toArray(new ConstraintInfo[0]);
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Collects owner and name of every index on the table so getTableScript can ask the index
   * manager for each one's DDL; the index owner is kept because it can differ from the table
   * owner.
   */
  private IndexInfo[] getIndexForTable(IDatabase database, String schema, String tableName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString(" SELECT owner,  index_name  from all_indexes  where table_owner = ?  and table_name  = ? ", schema, tableName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### Index Info List for specific tablet ###");
      

      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement(" SELECT owner,  index_name  from all_indexes  where table_owner = ?  and table_name  = ? ");
      
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();
      
      List<IndexInfo> indexInfos = new ArrayList();
      while (rs.next())
      {
        IndexInfo indexInfo = new IndexInfo();
        indexInfo.setOwner(rs.getString(1));
        indexInfo.setIndexName(rs.getString(2));
        indexInfos.add(indexInfo);
      }
      return (IndexInfo[])indexInfos.toArray(new IndexInfo[0]);
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Collects owner and name of every constraint on the table with no filter on type, so
   * getTableScript requests DDL for all of them, including system-named NOT NULL checks. The owner
   * compared here is the constraint owner.
   */
  private ConstraintInfo[] getConstraintForTable(IDatabase database, String schema, String tableName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString(" SELECT owner,  constraint_name  from all_constraints  where owner = ?  and table_name  = ? ", schema, tableName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### Constraints Info List for specific tablet ###");
      

      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement(" SELECT owner,  constraint_name  from all_constraints  where owner = ?  and table_name  = ? ");
      
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();
      
      List<ConstraintInfo> constraints = new ArrayList();
      while (rs.next())
      {
        ConstraintInfo constraintInfo = new ConstraintInfo();
        constraintInfo.setConstraintOwner(rs.getString(1));
        constraintInfo.setConstraintName(rs.getString(2));
        constraints.add(constraintInfo);
      }
      return (ConstraintInfo[])constraints.toArray(new ConstraintInfo[0]);
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Builds a DDL script for the table: the CREATE statement, an optional partition clause, comment
   * statements, then each index script, each constraint script and the grants, in that order and
   * separated by blank lines. If the table is not found, the CREATE part is empty but the index,
   * constraint and grant parts are still appended. Index and constraint scripts come from other
   * managers through QueryFactory, so their text and terminators are produced there.
   */
  public String getTableScript(IDatabase database, String schema, String tableName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString(" select a.OWNER,  a.TABLE_NAME,  a.TABLESPACE_NAME,  a.PCT_FREE,  a.INI_TRANS,  a.MIN_EXTENTS,  a.MAX_EXTENTS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.EMPTY_BLOCKS,  a.CHAIN_CNT,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  decode(a.duration, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY,  a.PCT_USED,  a.MAX_TRANS,  a.INITIAL_EXTENT,  a.NEXT_EXTENT,  a.PCT_INCREASE,  a.FREELISTS,  a.FREELIST_GROUPS,  a.BUFFER_POOL,  b.COMMENTS  from ALL_TABLES a, ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner(+) = a.owner  and b.table_name(+) = a.table_name ", schema, tableName));
    
    PreparedStatement pstmt = null;
    PreparedStatement pstmt1 = null;
    ResultSet rs = null;
    ResultSet rs1 = null;
    List<Column> columnList = null;
    String tableScript = null;
    try
    {
      Logger.info("\n### get Table Script ###");
      

      Connection conn = getConnection(database);
      
      // The outer join (+) on ALL_TAB_COMMENTS keeps the table row even with no comment entry.
      // PROPERTY at position 16 is decoded from duration: SYS$TRANSACTION gives 1, SYS$SESSION
      // gives 2, anything else, including null for ordinary tables, gives 0.
      pstmt = conn.prepareStatement(" select a.OWNER,  a.TABLE_NAME,  a.TABLESPACE_NAME,  a.PCT_FREE,  a.INI_TRANS,  a.MIN_EXTENTS,  a.MAX_EXTENTS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.EMPTY_BLOCKS,  a.CHAIN_CNT,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  decode(a.duration, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY,  a.PCT_USED,  a.MAX_TRANS,  a.INITIAL_EXTENT,  a.NEXT_EXTENT,  a.PCT_INCREASE,  a.FREELISTS,  a.FREELIST_GROUPS,  a.BUFFER_POOL,  b.COMMENTS  from ALL_TABLES a, ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner(+) = a.owner  and b.table_name(+) = a.table_name ");
      
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();
      // Only the first matching row is used; with none, tableScript stays null until it is turned
      // into an empty string below.
      if (rs.next())
      {
        Table table = new Table(rs.getString(1), rs.getString(2), 2);
        

        table.setTsName(rs.getString(3));
        // Every value copied onto table and physAttr below is followed by its matching setIvd call
        // with true; a newly copied attribute should keep that pairing.
        table.setIvdTsName(true);
        

        // getInt returns 0 for SQL NULL, so a null dictionary value here, for example PCT_USED or
        // NEXT_EXTENT, is passed on as 0 with its flag still set to true.
        table.setProperty(rs.getInt(16));
        table.setIvdProperty(true);
        
        PhysAttr physAttr = new PhysAttr(2);
        

        physAttr.setPctUsed(rs.getInt(17));
        physAttr.setIvdPctUsed(true);
        

        physAttr.setPctFree(rs.getInt(4));
        physAttr.setIvdPctFree(true);
        

        physAttr.setIniTrans(rs.getInt(5));
        physAttr.setIvdIniTrans(true);
        

        physAttr.setMaxTrans(rs.getInt(18));
        physAttr.setIvdMaxTrans(true);
        

        physAttr.setInitial(rs.getInt(19));
        physAttr.setIvdInitial(true);
        

        physAttr.setNext(rs.getInt(20));
        physAttr.setIvdNext(true);
        

        physAttr.setMinExtents(rs.getInt(6));
        physAttr.setIvdMinExtents(true);
        

        physAttr.setMaxExtents(rs.getInt(7));
        physAttr.setIvdMaxExtents(true);
        

        physAttr.setPctIncrease(rs.getInt(21));
        physAttr.setIvdPctIncrease(true);
        

        physAttr.setBufferPool(rs.getString(24));
        physAttr.setIvdBufferPool(true);
        

        // Any LOGGING value other than exactly NO leaves logging on, so YES and every other value
        // give true.
        String logging = StrUtil.checkNull(rs.getString(8));
        if ("NO".equals(logging)) {
          physAttr.setLogging(false);
        } else {
          physAttr.setLogging(true);
        }
        physAttr.setIvdLogging(true);
        

        table.setPhysAttr(physAttr);
        table.setIvdPhysAttr(true);
        

        // The table comment and its flag are set only when the text is non-empty after
        // Util.checkNull.
        String tableComment = Util.checkNull(rs.getString(25));
        if (!tableComment.equals(""))
        {
          table.setComment(tableComment);
          table.setIvdComment(true);
        }
        // The column query is the same literal as in getColumnList, run on a second statement
        // while the first result set is still open on the same connection; both pairs are closed
        // in finally.
        pstmt1 = conn.prepareStatement(" SELECT cols.column_name,  cols.column_id,  data_type,  nullable,  data_default,  DECODE(cols.CHAR_USED,    'C', cols.CHAR_LENGTH,    'B', cols.DATA_LENGTH,    DECODE (substr(data_type, 1, 9),      'NUMBER', NULL,      'DATE', NULL,      'TIMESTAMP', NULL,      'BLOB', NULL,      'CLOB', NULL,      'LONG', NULL,      'ROWID', NULL,      data_length) ) data_length,  data_precision,  DECODE(data_scale, 0, null, data_scale),  nullable,  SUBSTR (comments, 1, 240) comments,  cols.CHAR_USED as CHAR_USED  FROM all_col_comments coms, all_tab_columns cols  WHERE coms.table_name = cols.table_name  AND coms.column_name = cols.column_name  AND coms.owner = cols.owner  AND cols.owner = ?  AND cols.table_name = ?  ORDER BY column_id ");
        
        pstmt1.setString(1, schema);
        pstmt1.setString(2, tableName);
        rs1 = pstmt1.executeQuery();
        
        columnList = new ArrayList();
        while (rs1.next())
        {
          String columnName = rs1.getString(1);
          String dataType = rs1.getString(3);
          String defaultExp = rs1.getString(5);
          

          // Sizes are read with getInt, so SQL nulls become 0 and the checks below skip them. For
          // NUMBER(8,2) the length is 0 and skipped while precision 8 and scale 2 are set; for
          // NUMBER(8) the scale was decoded to null, so only precision is set; for VARCHAR2(20)
          // only length 20 is set.
          int columnLength = rs1.getInt(6);
          int columnPrec = rs1.getInt(7);
          int columnScale = rs1.getInt(8);
          // Nullable is read from position 9, the second nullable in the select list; position 4
          // is not read here.
          String nullable = rs1.getString(9);
          String comment = rs1.getString(10);
          
          Column column = new Column(schema, tableName, columnName, dataType, 2);
          

          // data_default is passed on as its dictionary text, only when the dictionary holds one.
          if (defaultExp != null)
          {
            column.setDefaultExp(defaultExp);
            column.setIvdDefault(true);
          }
          if (columnLength != 0)
          {
            column.setLength(columnLength);
            column.setIvdLength(true);
          }
          if (columnPrec != 0)
          {
            column.setPrec(columnPrec);
            column.setIvdPrec(true);
          }
          if (columnScale != 0)
          {
            column.setScale(columnScale);
            column.setIvdScale(true);
          }
          // nullable holds the dictionary value such as Y or N; the guard only skips a null.
          if (nullable != null)
          {
            column.setNullable(nullable);
            column.setIvdNullable(true);
          }
          column.setCharSemantics(rs1.getString("CHAR_USED"));
          // These two values are fixed for every column built here.
          column.setLong2Clob(false);
          column.setSizeRatio(1);
          
          String columnComment = Util.checkNull(comment);
          if (!columnComment.equals(""))
          {
            column.setComment(columnComment);
            column.setIvdComment(true);
          }
          columnList.add(column);
        }
        table.setColumns((Column[])columnList.toArray(new Column[0]));
        table.setIvdColList(true);
        // The column array is attached and flagged before getDdlStmt runs, so the generated
        // statement covers the columns collected above.
        tableScript = table.getDdlStmt(true);
        

        // The partition clause is added only when the table has at least one partition row;
        // getTablePartitionScript reads element 0, so it must not be called with an empty array.
        TablePartitionInfo[] tablePartitionInfos = getTablePartitionList(database, schema, tableName);
        if (tablePartitionInfos.length > 0)
        {
          tableScript = tableScript + "\n";
          tableScript = tableScript + getTablePartitionScript(tablePartitionInfos, database, schema, tableName);
        }
        // Each comment statement is preceded by a semicolon that ends the statement before it.
        // With two comments the text becomes CREATE...; then a blank line, COMMENT1; then a blank
        // line, COMMENT2, and the final semicolon is added just below.
        String[] comments = table.getCommentStmt();
        for (int i = 0; i < comments.length; i++)
        {
          tableScript = tableScript + ";\n\n";
          tableScript = tableScript + comments[i];
        }
      }
      // An empty result stays empty; otherwise the script gets a final semicolon unless it already
      // ends with one.
      if (tableScript == null) {
        tableScript = "";
      } else if (!tableScript.endsWith(";")) {
        tableScript = tableScript + ";";
      }
      // Index scripts are appended as the index manager returns them, each after a blank line,
      // with no terminator added here.
      IndexInfo[] indexInfos = getIndexForTable(database, schema, tableName);
      IIndexQueryMgr indexQueryMgr = QueryFactory.getIndexQueryManager(database);
      for (int i = 0; i < indexInfos.length; i++)
      {
        tableScript = tableScript + "\n\n";
        tableScript = tableScript + indexQueryMgr.getIndexScript(database, indexInfos[i].getOwner(), indexInfos[i].getIndexName());
      }
      // Constraint scripts follow the indexes in the same way, one per constraint found by
      // getConstraintForTable.
      ConstraintInfo[] constraintInfos = getConstraintForTable(database, schema, tableName);
      IConstraintQueryMgr constraintQueryMgr = QueryFactory.getConstraintQueryManager(database);
      for (int i = 0; i < constraintInfos.length; i++)
      {
        tableScript = tableScript + "\n\n";
        tableScript = tableScript + constraintQueryMgr.getConstraintScript(database, constraintInfos[i].getConstraintOwner(), constraintInfos[i].getConstraintName());
      }
      // getObjPrivScripts returns null when the table has no grants, and then nothing more is
      // appended.
      String objPrivScript = getObjPrivScripts(database, schema, tableName);
      if (objPrivScript != null)
      {
        tableScript = tableScript + "\n";
        tableScript = tableScript + objPrivScript;
      }
      return tableScript;
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      // Both statement and result-set pairs are closed; the second pair is assigned only when the
      // table row was found.
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
      DbUtil.closeQuietly(rs1);
      DbUtil.closeQuietly(pstmt1);
    }
  }
  
  /**
   * Builds the PARTITION BY clause from partitions already read by getTablePartitionList. Element
   * 0 supplies the partitioning type and key column for the whole table, so the array must be
   * non-empty. For each partition it runs getTableSubPartitionList, one dictionary query per
   * partition. A RANGE table with partitions P1 and P2 and no subpartitions gives PARTITION BY
   * RANGE(key), an opening parenthesis, PARTITION "P1" VALUES LESS THAN (bound) with INITRANS and
   * PCTFREE lines, a comma, the same for P2, and a closing parenthesis.
   */
  public String getTablePartitionScript(TablePartitionInfo[] tablePartitionInfo, IDatabase database, String schema, String tableName)
    throws DataException
  {
    StringBuffer tableScript = new StringBuffer("");
    Logger.info("\n### get Table Partition Script ###");
    
    tableScript.append("PARTITION BY ").append(tablePartitionInfo[0].getPatitionType()).append("(").append(tablePartitionInfo[0].getColName()).append(")\n");
    

    // isPrinted makes the SUBPARTITION BY line appear once, taken from the first partition that
    // has subpartitions, even though the list is fetched for every partition.
    boolean isPrinted = false;
    for (int i = 0; i < tablePartitionInfo.length; i++)
    {
      TableSubPartitionInfo[] tableSubPartitionInfo = getTableSubPartitionList(database, schema, tableName, tablePartitionInfo[i].getPatitionName());
      

      boolean checkSubPartition = tableSubPartitionInfo.length > 0 ? true : false;
      if ((checkSubPartition) && (!isPrinted))
      {
        tableScript.append("SUBPARTITION BY ").append(tableSubPartitionInfo[0].getSubPartitionType()).append("(").append(tableSubPartitionInfo[0].getColumnName()).append(")\n");
        

        isPrinted = true;
      }
      // The parenthesis holding the partition list is opened before the first partition only and
      // closed after the loop.
      if (i < 1) {
        tableScript.append("(");
      }
      // One leading and one trailing double quote are stripped before the name is wrapped in
      // quotes again, so P1 and "P1" both come out as "P1" and never with doubled quotes.
      String partitionName = tablePartitionInfo[i].getPatitionName();
      if (partitionName.startsWith("\""))
      {
        partitionName = partitionName.substring(1);
      }
      if (partitionName.endsWith("\"")) {
        partitionName = partitionName.substring(0, partitionName.length() - 1);
      }
      tableScript.append("\n\tPARTITION \"").append(partitionName);
      // Subpartition lists are written only inside RANGE partitions. A HASH subpartition gets its
      // name and tablespace; a LIST subpartition also gets VALUES with its bound plus INITRANS and
      // PCTFREE.
      if (tablePartitionInfo[i].getPatitionType().equals("RANGE"))
      {
        tableScript.append("\" VALUES LESS THAN (").append(tablePartitionInfo[i].getBound()).append(")");
        if (checkSubPartition)
        {
          tableScript.append("\n\t(");
          for (int j = 0; j < tableSubPartitionInfo.length; j++)
          {
            if (tableSubPartitionInfo[j].getSubPartitionType().equals("HASH"))
            {
              // Subpartition names come back already quoted from getTableSubPartitionList, so they
              // are appended without adding quotes.
              tableScript.append("\n\t\tSUBPARTITION ").append(tableSubPartitionInfo[j].getSubPartitionName()).append(" TABLESPACE ").append(tableSubPartitionInfo[j].getTableSpaceName());
            }
            else if (tableSubPartitionInfo[j].getSubPartitionType().equals("LIST"))
            {
              tableScript.append("\n\t\tSUBPARTITION ").append(tableSubPartitionInfo[j].getSubPartitionName()).append(" VALUES (").append(tableSubPartitionInfo[j].getBound()).append(") TABLESPACE ").append(tableSubPartitionInfo[j].getTableSpaceName());
              
              tableScript.append("\n\t\t\tINITRANS ").append(tableSubPartitionInfo[j].getIniTrans()).append("\n\t\t\tPCTFREE ").append(tableSubPartitionInfo[j].getPctFree());
            }
            // Commas go between subpartitions, none after the last; the same rule applies to
            // partitions below.
            if (j < tableSubPartitionInfo.length - 1) {
              tableScript.append(",");
            }
          }
          tableScript.append("\n\t)");
        }
      }
      else if (tablePartitionInfo[i].getPatitionType().equals("HASH"))
      {
        // A HASH partition gets only its name and tablespace, and the check below also leaves out
        // INITRANS and PCTFREE for it.
        tableScript.append("\" TABLESPACE ").append(tablePartitionInfo[i].getTableSpaceName());
      }
      else if (tablePartitionInfo[i].getPatitionType().equals("LIST"))
      {
        tableScript.append("\" VALUES (").append(tablePartitionInfo[i].getBound()).append(") TABLESPACE ").append(tablePartitionInfo[i].getTableSpaceName());
      }
      // Storage lines are written at partition level only when the partition has no subpartitions
      // and is not HASH; with subpartitions, the LIST subpartitions carry those values instead.
      if ((!checkSubPartition) && (!tablePartitionInfo[i].getPatitionType().equals("HASH"))) {
        tableScript.append("\n\t\tINITRANS ").append(tablePartitionInfo[i].getIniTrans()).append("\n\t\tPCTFREE ").append(tablePartitionInfo[i].getPctFree());
      }
      if (i < tablePartitionInfo.length - 1) {
        tableScript.append(",");
      }
    }
    // Closes the partition list opened at the first partition.
    tableScript.append("\n)");
    return tableScript.toString();
  }
  
  /**
   * Returns one TablePartitionInfo per partition of the table in partition_position order, each
   * holding the partitioning type, partition name, high_value bound, INITRANS, PCTFREE and
   * tablespace. A table with no rows in all_tab_partitions gives an empty array, for which
   * getTableScript adds no partition clause.
   */
  public TablePartitionInfo[] getTablePartitionList(IDatabase database, String schema, String tableName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString("select  a.partitioning_type,         b.partition_name,         b.high_value,         b.ini_trans,         b.pct_free,         b.tablespace_name    from all_part_tables a,         all_tab_partitions b   where a.owner = ?     and b.table_owner = a.owner     and b.table_name = ?     and a.table_name = b.table_name   order by b.partition_position", schema, tableName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### TablePartition List ###");
      

      // The partition key columns are fetched first with their own statement, and the same array
      // is passed to every entry built below.
      String[] columns = getPartitionColumnList(database, schema, tableName);
      

      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement("select  a.partitioning_type,         b.partition_name,         b.high_value,         b.ini_trans,         b.pct_free,         b.tablespace_name    from all_part_tables a,         all_tab_partitions b   where a.owner = ?     and b.table_owner = a.owner     and b.table_name = ?     and a.table_name = b.table_name   order by b.partition_position");
      
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      // The two Logger calls sit directly around executeQuery and not around the row loop.
      Logger.setBeforeQueryTime();
      rs = pstmt.executeQuery();
      Logger.setAfterQueryTime();
      
      List<TablePartitionInfo> tablePatitionInfos = new ArrayList();
      while (rs.next())
      {
        TablePartitionInfo tablePartitionInfo = new TablePartitionInfo(columns, rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6));
        

        tablePatitionInfos.add(tablePartitionInfo);
      }
      return (TablePartitionInfo[])tablePatitionInfos.toArray(new TablePartitionInfo[0]);
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Returns the partition key columns of the table in column_position order, each wrapped in
   * double quotes by the SQL, for example "REGION" then "SALE_DATE" for a two-column key. The name
   * column of all_part_key_columns is matched against the table name.
   */
  private String[] getPartitionColumnList(IDatabase database, String schema, String tableName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString("select '\"'||column_name||'\"'   from all_part_key_columns   where owner = ?     and name = ?   order by column_position ", schema, tableName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement("select '\"'||column_name||'\"'   from all_part_key_columns   where owner = ?     and name = ?   order by column_position ");
      
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      Logger.setBeforeQueryTime();
      rs = pstmt.executeQuery();
      Logger.setAfterQueryTime();
      
      ArrayList<String> columnList = new ArrayList();
      while (rs.next()) {
        columnList.add(rs.getString(1));
      }
      return (String[])columnList.toArray(new String[0]);
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Returns the subpartitions of one partition in subpartition_position order. The SQL wraps both
   * the subpartition name and the subpartition key column in double quotes, which
   * getTablePartitionScript relies on when it appends them without quoting.
   */
  public TableSubPartitionInfo[] getTableSubPartitionList(IDatabase database, String schema, String tableName, String partitionName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString(" select a.subpartitioning_type,         '\"'||b.subpartition_name||'\"',         b.high_value,          b.ini_trans,          b.pct_free,          b.tablespace_name,         '\"'||c.column_name||'\"'     from all_part_tables a,           all_tab_subpartitions b,   \t\t  all_subpart_key_columns c \twhere a.owner = ?     and b.table_owner = a.owner \t  and c.owner = a.owner  \t  and b.table_name = ? \t  and a.table_name = b.table_name \t  and c.name = b.table_name  \t  and b.partition_name = ? \torder by b.subpartition_position", schema, tableName, partitionName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### TableSubPartition List ###");
      

      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement(" select a.subpartitioning_type,         '\"'||b.subpartition_name||'\"',         b.high_value,          b.ini_trans,          b.pct_free,          b.tablespace_name,         '\"'||c.column_name||'\"'     from all_part_tables a,           all_tab_subpartitions b,   \t\t  all_subpart_key_columns c \twhere a.owner = ?     and b.table_owner = a.owner \t  and c.owner = a.owner  \t  and b.table_name = ? \t  and a.table_name = b.table_name \t  and c.name = b.table_name  \t  and b.partition_name = ? \torder by b.subpartition_position");
      
      // The three values go through StrUtil.removeQuote after the statement is prepared and before
      // binding; getTablePartitionScript passes partition names straight from TablePartitionInfo
      // here. Reassigning the parameters changes only this method's local copies.
      schema = StrUtil.removeQuote(schema);
      tableName = StrUtil.removeQuote(tableName);
      partitionName = StrUtil.removeQuote(partitionName);
      
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      pstmt.setString(3, partitionName);
      
      Logger.setBeforeQueryTime();
      rs = pstmt.executeQuery();
      Logger.setAfterQueryTime();
      
      List<TableSubPartitionInfo> tableSubPatitionInfos = new ArrayList();
      while (rs.next())
      {
        // Positions follow the select list: type, quoted name, high_value, ini_trans, pct_free,
        // tablespace, quoted key column.
        TableSubPartitionInfo tableSubPartitionInfo = new TableSubPartitionInfo(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7));
        

        tableSubPatitionInfos.add(tableSubPartitionInfo);
      }
      return (TableSubPartitionInfo[])tableSubPatitionInfos.toArray(new TableSubPartitionInfo[0]);
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Returns a TableInfo filled from the same ALL_TABLES and ALL_TAB_COMMENTS query as
   * getTableScript, each value read as a string through StrUtil.checkNull. An unknown table still
   * gives a TableInfo, with no setter called. Owner, name and the statistics columns at positions
   * 9 to 15 are selected but not copied.
   */
  public TableInfo getTableInfo(IDatabase database, String schema, String tableName)
    throws DataException
  {
    Logger.debug(DbUtil.bindString(" select a.OWNER,  a.TABLE_NAME,  a.TABLESPACE_NAME,  a.PCT_FREE,  a.INI_TRANS,  a.MIN_EXTENTS,  a.MAX_EXTENTS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.EMPTY_BLOCKS,  a.CHAIN_CNT,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  decode(a.duration, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY,  a.PCT_USED,  a.MAX_TRANS,  a.INITIAL_EXTENT,  a.NEXT_EXTENT,  a.PCT_INCREASE,  a.FREELISTS,  a.FREELIST_GROUPS,  a.BUFFER_POOL,  b.COMMENTS  from ALL_TABLES a, ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner(+) = a.owner  and b.table_name(+) = a.table_name ", schema, tableName));
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Logger.info("\n### Table Info ###");
      

      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement(" select a.OWNER,  a.TABLE_NAME,  a.TABLESPACE_NAME,  a.PCT_FREE,  a.INI_TRANS,  a.MIN_EXTENTS,  a.MAX_EXTENTS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.EMPTY_BLOCKS,  a.CHAIN_CNT,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  decode(a.duration, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY,  a.PCT_USED,  a.MAX_TRANS,  a.INITIAL_EXTENT,  a.NEXT_EXTENT,  a.PCT_INCREASE,  a.FREELISTS,  a.FREELIST_GROUPS,  a.BUFFER_POOL,  b.COMMENTS  from ALL_TABLES a, ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner(+) = a.owner  and b.table_name(+) = a.table_name ");
      
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      rs = pstmt.executeQuery();
      
      TableInfo tableInfo = new TableInfo();
      if (rs.next())
      {
        tableInfo.setTablespace(StrUtil.checkNull(rs.getString(3)));
        tableInfo.setPctFree(StrUtil.checkNull(rs.getString(4)));
        tableInfo.setIniTrans(StrUtil.checkNull(rs.getString(5)));
        tableInfo.setMinExtents(StrUtil.checkNull(rs.getString(6)));
        tableInfo.setMaxExtents(StrUtil.checkNull(rs.getString(7)));
        tableInfo.setLogging(StrUtil.checkNull(rs.getString(8)));
        

        // PROPERTY here is the decoded duration, 0, 1 or 2, read as text.
        tableInfo.setProperty(StrUtil.checkNull(rs.getString(16)));
        tableInfo.setPctUsed(StrUtil.checkNull(rs.getString(17)));
        tableInfo.setMaxTrans(StrUtil.checkNull(rs.getString(18)));
        

        tableInfo.setInitExtent(StrUtil.checkNull(rs.getString(19)));
        tableInfo.setNextExtent(StrUtil.checkNull(rs.getString(20)));
        tableInfo.setPctIncrease(StrUtil.checkNull(rs.getString(21)));
        tableInfo.setFreelists(StrUtil.checkNull(rs.getString(22)));
        tableInfo.setFreelistGroups(StrUtil.checkNull(rs.getString(23)));
        tableInfo.setBufferPool(StrUtil.checkNull(rs.getString(24)));
        

        tableInfo.setComment(StrUtil.checkNull(rs.getString(25)));
      }
      return tableInfo;
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Returns GRANT statements for the table, each ending with a semicolon on its own line after a
   * leading blank line, or null when there are no grants. Table-level rows come from all_tab_privs
   * and column-level rows from all_col_privs with distinct, so several granted columns for the
   * same privilege and grantee collapse to one ObjPriv; their column names are attached afterwards
   * by setObjPrivColumn. Rows are sorted by privilege, schema, table and grantee.
   */
  public String getObjPrivScripts(IDatabase database, String schema, String tableName)
    throws DataException
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String objPrivScripts = null;
    try
    {
      Connection conn = getConnection(database);
      
      pstmt = conn.prepareStatement(" select privilege,  table_schema,  table_name,  decode(grantable, 'YES', 1, 0),  grantee  from all_tab_privs  where table_schema = ?  and table_name   = ?  union all  select distinct privilege,  table_schema,  table_name,  decode(grantable, 'YES', 1, 0),  grantee  from all_col_privs  where table_schema = ?  and table_name   = ?  order by privilege,           table_schema,           table_name,           grantee ");
      
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      pstmt.setString(3, schema);
      pstmt.setString(4, tableName);
      
      rs = pstmt.executeQuery();
      
      List<ObjPriv> list = new ArrayList();
      if (rs.next()) {
        do
        {
          // Columns 1 and 5 give privilege and grantee; the owner and table come from the
          // arguments rather than the row.
          ObjPriv objPriv = new ObjPriv(rs.getString(1), rs.getString(5), schema, tableName, 2);
          

          // grantable is decoded in SQL to 1 for YES and 0 for anything else before being passed
          // as the option.
          objPriv.setOption(rs.getInt(4));
          list.add(objPriv);
        }
        while (rs.next());
      }
      ObjPriv[] objPrivs = (ObjPriv[])list.toArray(new ObjPriv[0]);
      // Column lists are attached only when there is at least one privilege; setObjPrivColumn
      // matches rows to this array by position, so both must keep the same order.
      if (objPrivs.length > 0) {
        setObjPrivColumn(database, objPrivs, schema, tableName);
      }
      for (int i = 0; i < objPrivs.length; i++)
      {
        // The script is started on the first pass because it begins as null, and concatenating to
        // null would put the text null at the front. For two grants the result is a newline, then
        // newline GRANT...; twice.
        if (i == 0) {
          objPrivScripts = "\n";
        }
        objPrivScripts = objPrivScripts + "\n";
        objPrivScripts = objPrivScripts + objPrivs[i].getDdlStmt(true) + ";";
      }
      return objPrivScripts;
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
  
  /**
   * Fills each ObjPriv's column list by walking one result set in step with the array. Entry i
   * takes the run of consecutive rows whose privilege, object, owner and grantee match it. The rows must
   * therefore arrive grouped, and in the same order as objPrivs. An entry with no matching run
   * gets an empty list.
   */
  private void setObjPrivColumn(IDatabase database, ObjPriv[] objPrivs, String schema, String tableName)
    throws DataException
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      Connection conn = getConnection(database);
      // scrollable, read-only: rows are stepped back with previous()
      pstmt = conn.prepareStatement(TableQueries.SQL_COLUMN_OBJ_PRIVS, 1004, 1007);
      
      // Only schema and table are bound; the grouping and order of rows come from
      // TableQueries.SQL_COLUMN_OBJ_PRIVS.
      pstmt.setString(1, schema);
      pstmt.setString(2, tableName);
      
      rs = pstmt.executeQuery();
      
      int objPrivCnt = objPrivs.length;
      for (int i = 0; i < objPrivCnt; i++)
      {
        ObjPriv objPriv = objPrivs[i];
        String obj = objPriv.getObjName();
        String owner = objPriv.getOwner();
        String priv = objPriv.getName();
        String grantee = objPriv.getGrantee();
        List<String> list = new ArrayList();
        // The cursor is not reset between entries: each entry continues from the row where the
        // previous one stopped.
        while (rs.next())
        {
          String colName = rs.getString(1);
          String curObj = rs.getString(2);
          String curOwner = rs.getString(3);
          String curPriv = rs.getString(4);
          String curGrantee = rs.getString(5);
          // Columns 4, 2, 3 and 5 are compared with getName, getObjName, getOwner and getGrantee.
          // The first row that differs on any of them ends this entry's run.
          if ((!priv.equals(curPriv)) || (!obj.equals(curObj)) || (!owner.equals(curOwner)) || (!grantee.equals(curGrantee)))
          {
            // Stepping back lets the next entry read this row again as its first row. With rows
            // SELECT/U1/C1, SELECT/U1/C2, UPDATE/U2/C3 and entries SELECT for U1 and UPDATE for
            // U2, the first entry takes C1 and C2, reads the UPDATE row, steps back and stops; the
            // second takes C3 and stops when next returns false.
            rs.previous();
            break;
          }
          list.add(colName);
        }
        // The list is set on every entry, whether it is empty or not.
        objPriv.setColList(list);
      }
    }
    catch (SQLException e)
    {
      Logger.error(e);
      
      throw new DataException(e);
    }
    finally
    {
      DbUtil.closeQuietly(rs);
      DbUtil.closeQuietly(pstmt);
    }
  }
}
