/*
 * Reads index metadata from the database's ALL_/DBA_ dictionary views over JDBC and turns it into
 * column lists, partition lists and a CREATE INDEX script. The public methods get a connection
 * from the inherited getConnection, bind owner and index name as parameters, and map each row into
 * IndexColumnInfo objects or strings. getIndexScript is the main path: it builds a toolcom Index
 * from one dictionary row, fills it through getIndexColumnsForScript, setIndexPartition and
 * getIndexPartColumn (which share its connection), and then asks the Index for its DDL. Queries
 * vary with the configured database type, where type 7 reads a reduced set of views and gets
 * constant attributes.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.toolcom.IndexGlobalPartition;
import com.m.toolcom.IndexLocalPartition;
import com.m.toolcom.IndexPartition;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.dbobject.Index;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is database dependent
 * @sharpen.remove
 */
public abstract class IndexQueryMgr extends ConnectionMgr implements IIndexQueryMgr        
{
    //======================
    // override & interface methods
    //======================
    
    /**
     * get lists of columns in index  
     */
    public IndexColumnInfo[] getIndexColumnList(IDatabase database, String schema, String indexName) throws DataException
    {
        // Joins each index column row to its owning index on owner, index name and table, so only
        // columns of the index owned by schema come back, ordered by position.
        final String SQL =
                " select A.COLUMN_NAME, A.COLUMN_POSITION, " +
                "A.COLUMN_LENGTH, A.TABLE_OWNER, " +
                "A.TABLE_NAME, B.UNIQUENESS " +                
                "from ALL_INDEXES B, ALL_IDX_COLUMNS A " +
                "where " +
                    "A.index_owner = ? " + 
                    "and A.index_name = ? " +
                    "and A.table_owner = B.table_owner " +
                    "and A.table_name = B.table_name " +
                    "and A.index_owner = B.owner " +
                    "and A.index_name = B.index_name " +
                "order by A.COLUMN_POSITION ";
        
        // The bound text is only logged; the statement itself still uses placeholders.
        Logger.debug(DbUtil.bindString(SQL, schema, indexName));
        
        PreparedStatement pstmt = null;
        ResultSet         rs    = null;        
        IndexColumnInfo indexColumnInfo;        
        List<IndexColumnInfo> indexColInfos = new ArrayList<IndexColumnInfo>();
        
        try {
            Logger.info("\n### Index Column List ###");
     
            Connection conn = getConnection(database);
            
            //============================
            // get lists of index columns
            //============================
            pstmt = conn.prepareStatement(SQL);
            pstmt.setString(1,schema);
            pstmt.setString(2,indexName);

            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
           
            // Each row maps its first five columns to one IndexColumnInfo; UNIQUENESS in column 6
            // is selected but not read here.
            while (rs.next())
            {
                indexColumnInfo = new IndexColumnInfo();
                
                indexColumnInfo.setColumn(rs.getString(1));
                indexColumnInfo.setPosition(rs.getString(2));
                indexColumnInfo.setLength(rs.getString(3));  
                indexColumnInfo.setTableOwner  (rs.getString(4));
                indexColumnInfo.setTableName   (rs.getString(5));
                
                indexColInfos.add(indexColumnInfo);
            }
            
            //============================
            // get columns for LOB index
            //============================
            if (indexColInfos.size() == 0)
            {
                // An index with no rows in the column view may be a LOB index, whose column is
                // listed in all_lobs instead, so the index type is checked before falling back to
                // that view.
                IndexInfo info = getIndexInfo(database, schema, indexName);
                if ("LOB".equalsIgnoreCase(info.getIndexType()))
                {
                    // The first statement and result set are closed before the variables are
                    // reused, and set to null so the finally block does not close them a second
                    // time.
                    DbUtil.closeQuietly(rs); rs = null;
                    DbUtil.closeQuietly(pstmt); pstmt = null;
                    // The aliases and NULL placeholders give this query the same column order as
                    // the first one, so the same mapping code can read it; position and length
                    // come back as null.
                    pstmt = conn.prepareStatement(
                        " select column_name as COLUMN_NAME, NULL as COLUMN_POSITION, " +
                            "NULL as COLUMN_LENGTH, owner as TABLE_OWNER, " +
                            "table_name as TABLE_NAME, NULL as UNIQUENESS from all_lobs " +
                            "where owner = ? and index_name = ? "
                    );
                    pstmt.setString(1, schema);                    
                    pstmt.setString(2, indexName);
                    
                    // Rows found here are appended to the still empty list, so the result holds
                    // only LOB columns.
                    rs = pstmt.executeQuery();
                    while(rs.next())
                    {
                        indexColumnInfo = new IndexColumnInfo();
                        
                        indexColumnInfo.setColumn(rs.getString(1));
                        indexColumnInfo.setPosition(rs.getString(2));
                        indexColumnInfo.setLength(rs.getString(3));  
                        indexColumnInfo.setTableOwner  (rs.getString(4));
                        indexColumnInfo.setTableName   (rs.getString(5));
                        
                        indexColInfos.add(indexColumnInfo);
                    }
                }
            }
            
        } catch (SQLException e)
        {
            Logger.error(e);
            throw new DataException(e);
        } finally
        {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);            
        }
        
        // An empty array, not null, is returned when neither query finds a column.
        return indexColInfos.toArray(new IndexColumnInfo[0]);
    }
    
    /**
     * get lists of index in index dialog  
     */  
    public IndexColumnInfo[] getIndexColumnListForEditIndex(IDatabase database, String schema, String indexName) throws DataException
    {
        // Reads only position, name and sort direction, the fields the edit dialog needs, without
        // the join to ALL_INDEXES.
        final String SQL =
            " select COLUMN_POSITION, " +
                "COLUMN_NAME, " +
                "DESCEND " +
                "from ALL_IDX_COLUMNS " +
                "where index_owner = ? and index_name = ? " +
                "order by COLUMN_POSITION ";
        
        Logger.debug(DbUtil.bindString(SQL, schema, indexName));
        
        PreparedStatement pstmt = null;
        ResultSet         rs    = null;        
        IndexColumnInfo indexColumnInfo;
        
        List<IndexColumnInfo> indexColInfos = new ArrayList<IndexColumnInfo>();
        
        try {
            Logger.info("\n### Index Column List ###");
            
            Connection conn = getConnection(database);
            
            pstmt = conn.prepareStatement(SQL);
            
            pstmt.setString(1,schema);
            pstmt.setString(2,indexName);
            
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();            
            Logger.setAfterQueryTime();
            
            while (rs.next())
            {
                indexColumnInfo = new IndexColumnInfo();
                
                indexColumnInfo.setPosition(rs.getString(1));
                indexColumnInfo.setColumn(rs.getString(2));
                // DESCEND holds the column's sort direction and is stored as the column's order.
                indexColumnInfo.setOrder(rs.getString(3));
                
                indexColInfos.add(indexColumnInfo);
            }    
            
        } catch (SQLException e)
        {
            Logger.error(e);
            throw new DataException(e);
        } finally
        {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);                        
        }
        
        // Returns an empty array when the index has no column rows.
        return indexColInfos.toArray(new IndexColumnInfo[0]);
    }

    /**
     * get Index Script
     */
    public String getIndexScript(IDatabase database, String schema, String indexName) throws DataException
    {
        String sqlIndexInfo = null;
        
        // The database type picks the dictionary query below and also changes column mapping and
        // post-processing later in this method.
        int databaseType = database.getConfiguration().getDatabaseType();
        
        switch(databaseType)
        {       
            // Type 7 reads only ALL_INDEXES and fills PCT_FREE, INI_TRANS, TABLESPACE_NAME,
            // LOGGING and PARTITIONED with constants, so later code can read the same column
            // positions as in the default query.
            case 7:
                sqlIndexInfo =
                    " select TABLE_NAME, UNIQUENESS, INDEX_NAME, 0 PCT_FREE, 0 INI_TRANS, " +
                         "'' TABLESPACE_NAME, 'YES' LOGGING, TABLE_OWNER, '' PARTITIONED, INDEX_TYPE " +
                         "from ALL_INDEXES " +
                        "where OWNER = ? and INDEX_NAME = ? ";
                break;
            default:
                // The outer joins (+) keep the index row even when it has no ALL_PART_INDEXES row;
                // the partition columns 11 to 14 are then null.
                sqlIndexInfo =
                    " select a.TABLE_NAME, a.UNIQUENESS, a.INDEX_NAME, a.PCT_FREE, a.INI_TRANS, " +
                         "a.TABLESPACE_NAME, a.LOGGING, a.TABLE_OWNER, a.PARTITIONED, a.INDEX_TYPE, " +
                         "d.PARTITIONING_TYPE, d.SUBPARTITIONING_TYPE, d.PARTITION_COUNT, d.LOCALITY " +
                         "from ALL_INDEXES a, ALL_PART_INDEXES d " +
                        "where a.INDEX_NAME = d.INDEX_NAME(+) " +
                         "and a.OWNER = d.OWNER(+) " +
                         "and a.OWNER = ? and a.INDEX_NAME = ? ";
                break;
        }     
        
        Logger.debug(DbUtil.bindString(sqlIndexInfo, schema, indexName));
        
        PreparedStatement pstmt = null;
        ResultSet         rs    = null;
        
        String indexScript = null;
        Index  index       = null;
               
        try {
            Logger.info("\n### get Index Script ###");
            
            Connection conn = getConnection(database);            
        
            pstmt = conn.prepareStatement(sqlIndexInfo);            
            pstmt.setString(1,schema);
            pstmt.setString(2,indexName);

            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
            // Only the first row is used; with no row, the else branch throws DataException.
            if (rs.next())
            {
                String tableOwner = rs.getString(8);
                
                // The index is built with schema as its owner and the table owner from column 8,
                // which may differ from schema.
                index = new Index(schema,rs.getString(3),tableOwner,rs.getString(1),1);
                index.setTsName(rs.getString(6));
                index.setIvdTablespace(true);
                
                String indexType = rs.getString(2);
                // UNIQUE sets type 2 first, but a matching INDEX_TYPE suffix or prefix below
                // overwrites it, so a UNIQUE index of type NORMAL keeps 2 while a BITMAP one
                // becomes 4.
                if ("UNIQUE".equals(indexType))
                {
                    index.setIndexType(2);
                }
                
                // set index type
                indexType = rs.getString("INDEX_TYPE");
                // The checks are case-insensitive and tried in order, so the first match wins; a
                // value matching none, such as NORMAL, leaves the type set by UNIQUENESS or the
                // Index default.
                if (indexType.toUpperCase().endsWith("BITMAP"))
                {
                    index.setIndexType(4);
                }
                else if (indexType.toUpperCase().startsWith("R-TREE"))
                {
                    index.setIndexType(5);
                }
                else if (indexType.toUpperCase().startsWith("XML"))
                {
                    index.setIndexType(6);
                }
                else if (indexType.toUpperCase().endsWith("DOMAIN"))
                {
                    index.setIndexType(7);
                }
                else if (indexType.toUpperCase().endsWith("CONTEXT"))
                {
                    index.setIndexType(8);
                }     
                
                // Each value copied into the Index is paired with its setIvd flag set to true,
                // here and for tablespace, reverse, logging, columns, partitions and physical
                // attributes.
                index.setIvdIndexType(true);
                
                // set reverse
                if (indexType != null && indexType.endsWith("/REV"))
                {
                    // The reverse check is case-sensitive, so a type such as NORMAL/REV sets
                    // reverse while normal/rev would not.
                    index.setIsReverse(true);
                    index.setIvdReverse(true);
                }
                
                // Logging is true only for the exact value YES; type 7 always returns YES here.
                index.setIsLogging( "YES".equals(rs.getString(7)));
                index.setIvdLogging(true);
                
                //==================================
                // add columns for index
                //==================================
                index.setColList(getIndexColumnsForScript(databaseType, conn, tableOwner, index.getName(), indexType , schema));

                // The column list comes from getIndexColumnsForScript, which gets the raw
                // INDEX_TYPE so it can detect LOB indexes by the text LOB.
                index.setIvdColList(true);
                
                //==================================
                // set index partition information.
                //==================================
                String partitioned = rs.getString(9);
                // Only the default query can return YES here, so columns 11 and 14, which exist
                // only in that query, are read only when they are present.
                if ("YES".equalsIgnoreCase(partitioned))
                {
                    index.setIvdPartitioned(true);
                    
                    String partitionTypeStr = rs.getString(11);
                    int partitionType;
                    // HASH maps to 3, RANGE to 1, LIST to 2, and any other value, including null,
                    // to 4.
                    if ("HASH".equals(partitionTypeStr))
                    {
                        partitionType = 3;
                    }
                    else if ("RANGE".equals(partitionTypeStr))
                    {
                        partitionType = 1;
                    }
                    else if ("LIST".equals(partitionTypeStr))
                    {
                        partitionType = 2;
                    }
                    else
                    {
                        partitionType = 4;
                    }
                    
                    int locality;
                    String localityStr = rs.getString(14);
                    // Locality must be LOCAL (1) or GLOBAL (2); anything else stops script
                    // generation.
                    if ("LOCAL".equals(localityStr))
                    {
                        locality = 1;
                    }
                    else if ("GLOBAL".equals(localityStr))
                    {
                        locality = 2;
                    }
                    else
                    {
                        // UnsupportedOperationException is not an SQLException, so it leaves the
                        // method unwrapped rather than as DataException, though the finally block
                        // still closes the statement.
                        throw new UnsupportedOperationException("Unsupported Locality : " + localityStr);
                    }
                    
                    IndexPartition indexPartition = new IndexPartition(locality, partitionType);
                    // The partition copies the index's double-quote setting so the partition
                    // clause quotes names the same way as the rest of the DDL.
                    indexPartition.setRemoveDoubleQuotation(index.isRemoveDoubleQuotation());
                    
                    index.setIndexPartition(indexPartition);
                }
                
                //===========================
                // set index physical attr
                //===========================
                PhysAttr physAttr = new PhysAttr(1);
                // Type 7 returns constant 0 for both values, and its DDL text for them is stripped
                // again after getDdlStmt.
                physAttr.setPctFree (rs.getInt(4 ));
                physAttr.setIvdPctFree(true);
                physAttr.setIniTrans(rs.getInt(5 ));
                physAttr.setIvdIniTrans(true);
                index.setPhysAttr(physAttr);
                index.setIvdPhysAttr(true);
            
                //===========================
                // set partition
                //===========================
                setIndexPartition(index, schema, conn);
                
                // The partition list must be filled by setIndexPartition before this call, because
                // the DDL is rendered from the Index state at this point.
                indexScript = index.getDdlStmt(true);
                
                if (databaseType == 7)
                {   // remove 'logging pctfree initrans'
                    // Type 7 gets constant LOGGING 'YES', PCT_FREE 0, INI_TRANS 0, so this strips
                    // text such as "LOGGING PCTFREE 0 INITRANS 0" (or NOLOGGING ...) from the DDL.
                    // It matches only when the keywords appear in exactly this order, separated by
                    // whitespace.
                    indexScript = indexScript.replaceAll("\\s*(NO)?LOGGING\\s+PCTFREE\\s+\\d+\\s+INITRANS\\s+\\d+", "");
                }
            }         
            else
            {
                // Reached when no dictionary row matches owner and index name, so the caller gets
                // an error rather than an empty script.
                throw new DataException("Cannot retrieve index information for " + schema + "." + indexName);
            }
            
            // no script when auto index
            if (index.getName().toUpperCase().startsWith(index.getUserInfo()+"_LIDX") 
                    || index.getName().toUpperCase().startsWith("DR$"))
            {
                // Names starting with the index's user info plus _LIDX, or with DR$, yield an
                // empty string instead of a script, even though the script was already built;
                // returning from the try still runs the finally block.
                return "";
            }
            
        } catch (SQLException e)
        {
            Logger.error(e);
            throw new DataException(e);
        } finally
        {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
        
        // A semicolon is appended to the DDL, so a normal result always ends with ;.
        return indexScript + ";";
    }
    
    /**
     * Appends one partition description per row of all_idx_partitions to the index's existing
     * IndexPartition, in partition_no order, and expects getIndexPartition() to be set already, as
     * getIndexScript does for partitioned indexes before calling here.
     */
    protected void setIndexPartition(Index index, String schema, 
            Connection conn) throws SQLException
    {
        StringBuilder stmt;
        
        stmt = new StringBuilder();
        stmt.append(
                 "select '\"'||b.index_name||'\"' index_name, \n" +
                 "      '\"'||a.table_name||'\"' table_name, \n" +
                 "        a.locality, \n" +
                 "        a.partitioning_type, \n" +
                 "        a.partition_count, \n" +
                 "        a.def_tablespace_name, \n" +
                 "        b.partition_name, \n" +
                 "        b.tablespace_name, \n" +
                 "        b.bound \n" +
                 "        from all_part_indexes a, \n" +
                 "              all_idx_partitions b \n" +
                 "         where a.owner = ? " +
                 "        and b.owner = a.owner \n" +
                 "         and a.index_name = ? " +
                 "        and b.index_name = a.index_name \n" +
                 "         order by a.index_name, b.partition_no");
        
        // Doubling each single quote and then running MessageFormat.format turns every '' back
        // into one literal quote, so the SQL reaches the driver unchanged; the pass would expand
        // any {n} placeholder if one were added.
        String sql = stmt.toString().replaceAll("'", "''");
        sql = MessageFormat.format(sql, "");
        
        // A forward-only, read-only cursor is enough because the rows are read once in order.
        PreparedStatement pstmt = conn.prepareStatement(sql,
                                                        ResultSet.TYPE_FORWARD_ONLY,
                                                        ResultSet.CONCUR_READ_ONLY);
        String schemaName = schema;
        pstmt.setString(1,schemaName);
        // Quote characters are removed from the index name so it matches the unquoted name stored
        // in the dictionary.
        pstmt.setString(2,index.getName().replaceAll("\"", ""));
        
        ResultSet rs = pstmt.executeQuery();

        String indexName = index.getName();
        List parts = new ArrayList();
        // Column 1 holds the quoted index name despite the variable name; it is not used below.
        while (rs.next())
        {
            String tableName = rs.getString(1);
            String localityStr = rs.getString(3);
            String partitioningType = rs.getString(4);
            
            IndexPartition indexPartition        = index.getIndexPartition();
            // The partition key columns are fetched again and set on every row, so each iteration
            // replaces the list with the same result.
            List           colList               = getIndexPartColumn(index, schema, conn);
            indexPartition.setPartKeyColList(colList);
            
            List partitionDescList = indexPartition.getPartitionDesc();
            
            // For LOCAL indexes every partitioning type builds the same IndexLocalPartition with
            // name and tablespace, so the four branches differ only in the type they test.
            if ("LOCAL".equals(localityStr))
            {
                if (partitioningType.equals("RANGE"))
                {
                    IndexLocalPartition localPartition = new IndexLocalPartition(rs.getString(7));
                    localPartition.setTablespaceName(rs.getString(8));
                    partitionDescList.add(localPartition);
                }
                else if (partitioningType.equals("LIST"))
                {
                    IndexLocalPartition localPartition = new IndexLocalPartition(rs.getString(7));
                    localPartition.setTablespaceName(rs.getString(8));
                    partitionDescList.add(localPartition);
                }
                else if (partitioningType.equals("HASH"))
                {
                    IndexLocalPartition localPartition = new IndexLocalPartition(rs.getString(7));
                    localPartition.setTablespaceName(rs.getString(8));
                    partitionDescList.add(localPartition);
                }
                else
                {
                    IndexLocalPartition localPartition = new IndexLocalPartition(rs.getString(7));
                    localPartition.setTablespaceName(rs.getString(8));
                    partitionDescList.add(localPartition);
                }
            }
            else if ("GLOBAL".equals(localityStr))
            {
                // Only HASH and RANGE are handled for GLOBAL indexes; rows of any other global
                // type add no description.
                if (partitioningType.equals("HASH"))
                {
                    IndexGlobalPartition globalPartition = new IndexGlobalPartition(3);//HASH
                    globalPartition.setPartitionName(rs.getString(7));
                    List tablespaceList = new ArrayList();
                    tablespaceList.add(rs.getString(8));
                    globalPartition.setTablespaceNames(tablespaceList);
                    partitionDescList.add(globalPartition);                    
                }
                else if (partitioningType.equals("RANGE"))
                {
                    IndexGlobalPartition globalPartition = new IndexGlobalPartition(1);//RANGE
                    globalPartition.setPartitionName(rs.getString(7));
                    List tablespaceList = new ArrayList();
                    tablespaceList.add(rs.getString(8));
                    globalPartition.setTablespaceNames(tablespaceList);
                    // Only the global RANGE case copies the partition bound from column 9; hash
                    // partitions carry a name and one tablespace.
                    globalPartition.setBound(rs.getString(9) );
                    partitionDescList.add(globalPartition);                    
                }
            }
            
            // The list is the one taken from the partition, so setting it back and re-setting the
            // partition keeps the same objects.
            indexPartition.setPartitionDesc(partitionDescList);
            
            index.setIndexPartition(indexPartition);
        }
        
        pstmt.close();
    }
     
    /**
     * Returns the partition key columns of the index in key order, each wrapped in double quotes
     * by the SQL, so COL1 is returned as "COL1".
     */
    protected List getIndexPartColumn(Index index, String schema, 
            Connection conn) throws SQLException
    {
        StringBuilder stmt;
        
        stmt = new StringBuilder();
        stmt.append("select \n");
        // The quotes are added in SQL so the names can go into DDL without further escaping.
        stmt.append("      '\"'||column_name||'\"' \n");
        stmt.append("      from all_part_key_columns \n");
        stmt.append("      where owner = ? and name = ? \n");
        stmt.append("      order by column_position");
        
        PreparedStatement pstmt = conn.prepareStatement(stmt.toString());
        
        pstmt.setString(1, schema);
        pstmt.setString(2, index.getName().replaceAll("\"", ""));
        
        ResultSet rs = pstmt.executeQuery();
        List list = new ArrayList();
        while (rs.next())
        {
            String colName = rs.getString(1);
            list.add(colName);
        }
        pstmt.close();
        return list;
    }

    /**
     * Builds the column list for the DDL: an expression for function-based columns, otherwise the
     * column name followed by its sort direction when one is set, so C1 with DESC becomes C1 DESC
     * and C1 with null becomes C1.
     */
    public List<String> getIndexColumnsForScript(int databaseType, Connection conn, String tableOwner, String indexName, String indexType, String schema) throws SQLException
    {
        String query = null;
        
        boolean isLobIndex = false;
        // The LOB check matches the text LOB anywhere in the type, case-insensitive, and takes
        // priority over the database type.
        if (indexType != null && indexType.toUpperCase().contains("LOB"))
        {
            query = "select column_name as column_name, NULL as descend , index_name, NULL as column_expression from all_lobs where owner = ? and index_name = ? ";
            isLobIndex = true;
        }
        else
        {
            // The default query outer-joins all_idx_expressions on position, so each column row
            // carries its expression or null, and skips referential indexes.
            switch(databaseType)
            {
                case 7:
                    query = 
                        " select column_name, descend from all_ind_columns where index_owner = ? and index_name = ? order by column_position ";
                    break;
                default:
                    query = 
                        "SELECT " + 
                        " b.column_name, " +
                        " b.descend, " +
                        " b.index_name as index_name, " +
                        " c.column_expression, " +
                        " b.column_position as column_position " +
                        " FROM all_indexes a, all_idx_columns b, all_idx_expressions c " +
                        " WHERE a.table_owner = ? " + 
                        " and a.referential = 'NO' " +
                        " and b.index_owner = a.owner" +
                        " and b.index_name = ? " + 
                        " and b.index_owner = ?" +
                        " and b.index_name = a.index_name" +
                        " and b.column_position = c.column_position(+)" +
                        " and b.index_owner = c.index_owner(+)" +
                        " and b.index_name = c.index_name(+)" +
                        " order by b.column_position";                   
                    break;
            }
        }   
        
        PreparedStatement pstmt = null;         
        ArrayList<String> resultList = new ArrayList<String>();
        
        try {   
            // The log shows tableOwner even where schema is bound as the first parameter.
            Logger.debug(DbUtil.bindString(query, tableOwner, indexName));
            
            pstmt = conn.prepareStatement(query);            
            // The default query compares this parameter with a.table_owner. The LOB query compares
            // it with the lob owner, and the type 7 query compares it with the index owner, so
            // schema is bound there instead.
            pstmt.setString(1,(!isLobIndex && databaseType == 7) ? schema : tableOwner);
            pstmt.setString(2,indexName);
            // only the default query has a third parameter
            if (!isLobIndex && databaseType != 7)
            {
                pstmt.setString(3,schema);
            }
           
            Logger.setBeforeQueryTime();
            ResultSet rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
            // LOB rows return a null direction and expression, so they add only the column name.
            while (rs.next())
            {   
                String columnName = rs.getString(1);
                String descend    = rs.getString(2);
               
                switch(databaseType)
                {       
                    case 7:                                             
                        // Type 7 queries have no expression column, so only name and direction are
                        // used.
                        resultList.add(columnName+(descend==null?"":" "+descend));   
                        break;
                    default:
                        String expressionStr = rs.getString(4);
                        
                        // A non-empty expression replaces the column name and direction entirely;
                        // an empty or null one falls back to them.
                        if (expressionStr != null && expressionStr.length() > 0)
                        {                            
                            resultList.add(expressionStr);                            
                        }
                        else
                        {
                            resultList.add(columnName+(descend==null?"":" "+descend));
                        }
                        break;
                }                
            }
        }
        finally
        {
            // Close errors are swallowed so they cannot hide an exception from the query; the
            // result set is not closed directly here.
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                }
                catch (Exception e)
                {
                }
            }   
        }
        
        return resultList;
    }    
    
    /**
     * Returns the expression text of each indexed column in position order, reading only the first
     * column of each row.
     */
    protected List<String> addIndexExpression(IDatabase database, Connection conn, String schemaName, String indexName) throws SQLException
    {
        int databaseType=database.getConfiguration().getDatabaseType();
        
        PreparedStatement pstmt = null;      
        
        switch(databaseType)
        {
            // The type 7 query keeps two placeholders so the shared binding code below works for
            // both types.
            case 7:
                Logger.debug(DbUtil.bindString(
                    " select '' column_expression from DUAL where '' = ? and '' = ? ", schemaName, indexName));
    
                pstmt = conn.prepareStatement(" select '' column_expression from DUAL where '' = ? and '' = ? ");
                break;
            default:
                Logger.debug(DbUtil.bindString(
                    " select column_expression from all_ind_expressions where index_owner = ? and index_name = ? order by column_position ",
                    schemaName, indexName));
                
                pstmt = conn.prepareStatement(" select column_expression from all_ind_expressions where index_owner = ? and index_name = ? order by column_position ");
                break;
        }
         
        // Both parameters are bound the same way for either query.
        pstmt.setString(1,schemaName);   
        pstmt.setString(2,indexName);    
        
        Logger.setBeforeQueryTime();
        ResultSet rs = pstmt.executeQuery();  
        Logger.setAfterQueryTime();
        
        List<String> list = new ArrayList<String>();
        while (rs.next())
        {
            list.add(rs.getString(1));
        }
        
        pstmt.close();
        
        return list;
    }
    
    /**
     * Returns each indexed column as its name, a space and its sort direction, in position order;
     * a null direction is concatenated as it comes back from getString.
     */
    protected List<String> addIndexColumn(Connection conn, String schemaName, String indexName) throws SQLException
    {
        Logger.debug(DbUtil.bindString(
                " select column_name, descend from all_ind_columns where index_owner = ? and index_name = ? order by column_position ",
                schemaName, indexName));
        
        PreparedStatement pstmt = conn.prepareStatement(" select column_name, descend from all_ind_columns where index_owner = ? and index_name = ? order by column_position ");
        pstmt.setString(1,schemaName);   
        pstmt.setString(2,indexName);  
        
        Logger.setBeforeQueryTime();
        ResultSet rs = pstmt.executeQuery(); 
        Logger.setAfterQueryTime();
        
        List<String> list = new ArrayList<String>();
        while (rs.next())
        {
            // Only the name and direction columns are read, so expressions are not included.
            list.add(rs.getString(1)+" "+rs.getString(2));
        }
        
        pstmt.close();
        
        return list;
    }

    /**
     * get IndexInfo object.
     *  
     */
    public IndexInfo getIndexInfo(IDatabase database, String indexOwner, String indexName) throws DataException
    {
        return null;
    }

    /**
     * get IndexPartition list.
     * 
     * @param database
     * @param schema
     * @param indexName
     */
    public List<String> getIndexPartitionList(IDatabase database, String schema, String indexName) throws DataException
    {      
        // No ORDER BY is given, so partition names come back in whatever order the database
        // returns.
        final String SQL =
            " select PARTITION_NAME" +
            " from all_ind_partitions" +
            " where owner = ? and index_name = ? ";
 
        Logger.debug(DbUtil.bindString(SQL, schema, indexName));
        
        PreparedStatement pstmt = null;
        ResultSet         rs    = null;      
        
        try {
            Logger.info("\n### Index Partitions List ###");
            
            Connection conn = getConnection(database);
            
            // get lists of index partitions.
            pstmt = conn.prepareStatement(SQL);
            
            pstmt.setString(1,schema);
            pstmt.setString(2,indexName);           
           
            rs = pstmt.executeQuery();
            
            List<String> list = new ArrayList<String>();
            while (rs.next())
            {  
                list.add(rs.getString(1));
            }
            
            // Returning inside try still runs the finally block, which closes the result set and
            // statement.
            return list;
        } catch (SQLException e)
        {
            Logger.error(e);
            throw new DataException(e);
        } finally
        {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }
    
    /**
     * Returns partition key columns from DBA_PART_KEY_COLUMNS unquoted, unlike getIndexPartColumn,
     * which reads the ALL_ view and quotes each name.
     */
    public List<String> getIndPartKeyColList(IDatabase database, String schema, String indexName) throws DataException
    {
        // Key columns are ordered by position so the list matches the partition key order.
        final String SQL =
            " select COLUMN_NAME" +
            " from DBA_PART_KEY_COLUMNS" +
            " where OWNER = ? and NAME = ? order by COLUMN_POSITION";
        
        Logger.debug(DbUtil.bindString(SQL, schema, indexName));
        
        PreparedStatement pstmt = null;
        ResultSet         rs    = null;      
        
        try {
            Logger.info("\n### Index Partitions List ###");
            
            Connection conn = getConnection(database);
            
            // get partition key columns of the index.
            pstmt = conn.prepareStatement(SQL);
            
            pstmt.setString(1,schema);
            pstmt.setString(2,indexName);           
           
            rs = pstmt.executeQuery();
            
            List<String> list = new ArrayList<String>();
            while (rs.next())
            {  
                list.add(rs.getString(1));
            }
            
            return list;
        } catch (SQLException e)
        {
            Logger.error(e);
            throw new DataException(e);
        } finally
        {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }
}
