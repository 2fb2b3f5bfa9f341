/*
 * Reads tablespace details from the data dictionary views and returns them as DTOs: datafiles with
 * space usage, a fixed set of properties, segments, extents and logging settings. Each query
 * method follows the same steps. It logs the bound SQL and gets a connection from
 * ConnectionMgr.getConnection. It binds the tablespace name to the single placeholder and runs the
 * query between the Logger timing calls. Then it maps the rows and turns any SQLException into a
 * DataException after logging it. The result set and statement go to DbUtil.closeQuietly in
 * finally, and the connection is not closed by these methods.
 */
package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.DatafileInfo;
import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.dto.schema.object.TablespaceInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ITablespaceQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TablespaceQueryMgrTB3 extends ConnectionMgr implements ITablespaceQueryMgr {
    
    @Override
    public DatafileInfo[] getTablespaceDatafiles(IDatabase database,String tablespaceName) throws DataException {
        // UNION ALL of data and temp files lets temp tablespaces list their files too. The outer
        // join keeps files with no free-space rows. Column 3 is the used percent, columns 4 to 6
        // are size, used and free in MB, and free extents are summed per file. For a 100 MB file
        // with 25 MB free, the columns are 75, 100, 75 and 25. With no free-space rows, column 3
        // gives 100, column 5 the whole file size and column 6 gives 0.
        final String sql = " select d.FILE_NAME,  d.FILE_ID,  DECODE(SUM(f.BYTES) , NULL, 100, ROUND(((MAX(d.BYTES)) - (SUM(f.BYTES))) / MAX(d.BYTES) * 100, 0)),  ROUND(MAX(d.BYTES)/1024/1024, 2),  DECODE (SUM(f.BYTES), NULL, ROUND(MAX(d.BYTES)/1024/1024, 2),  ROUND((MAX(d.BYTES)/1024/1024)-(SUM(f.BYTES)/1024/1024), 2)),  DECODE (SUM(f.BYTES),NULL,0,  ROUND(SUM(f.BYTES)/1024/1024,2)),  d.BLOCKS,  d.AUTOEXTENSIBLE,  d.INCREMENT_BY*(select t.BLOCK_SIZE from DBA_TABLESPACES t where t.TABLESPACE_NAME = d.TABLESPACE_NAME),  d.MAXBYTES,  d.MAXBLOCKS,  d.STATUS  from (select tablespace_name, file_name, file_id, bytes, blocks, autoextensible,  increment_by, maxbytes, maxblocks, status  from DBA_DATA_FILES  union all  select tablespace_name, file_name, file_id, bytes, blocks, autoextensible,  increment_by, maxbytes, maxblocks, status  from DBA_TEMP_FILES) d, dba_free_space f  where d.TABLESPACE_NAME = ?  and d.TABLESPACE_NAME = f.TABLESPACE_NAME(+)  and d.FILE_ID = f.FILE_ID(+)  group by d.FILE_NAME, d.FILE_ID, d.BLOCKS, d.AUTOEXTENSIBLE, d.INCREMENT_BY,  d.MAXBYTES, d.MAXBLOCKS, d.STATUS, d.TABLESPACE_NAME ";
        
        // Only the tablespace name is passed to bindString, because the query has just one
        // placeholder.
        Logger.debug(DbUtil.bindString(sql,tablespaceName));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<DatafileInfo> datafilesInfos = new ArrayList<DatafileInfo>();
        
        try {
            Logger.info("\n### Tablespace Datafiles ###");
            Connection conn = this.getConnection(database);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, tablespaceName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            DatafileInfo datafilesInfo;
            while(rs.next()) {
                datafilesInfo = new DatafileInfo();
                // These columns are read as float and concatenated, so values rounded by the SQL
                // print in Java float form. A used percent of 75 becomes "75.0 %", and a size of
                // 100 becomes "100.0 mb".
                float size = rs.getFloat(4);
                float used = rs.getFloat(5);
                float free = rs.getFloat(6);
                float usedPct = rs.getFloat(3);
                datafilesInfo.setDataFilename(rs.getString(1));
                datafilesInfo.setFileNo(rs.getString(2));       
                datafilesInfo.setUsedPct(usedPct + " %");
                datafilesInfo.setSize(size + " mb");
                datafilesInfo.setUsed(used + " mb");
                datafilesInfo.setFree(free + " mb");
                datafilesInfo.setBlocks(rs.getString(7));
                
                // AUTOEXTENSIBLE must equal exactly "YES" for auto-extend to be on. Any other
                // text, including "yes" in lower case, sets it off.
                if(rs.getString(8).equals("YES")){
                    datafilesInfo.setAutoExtOn(true);
                }else{
                    datafilesInfo.setAutoExtOn(false);
                }
                
                // Column 9 is INCREMENT_BY multiplied by the tablespace block size from the scalar
                // subquery. For example, 8 blocks of 8192 bytes gives 65536.
                datafilesInfo.setNextExtent(rs.getString(9));
                // Max size and max blocks are passed through as raw strings without the MB
                // formatting used for the size columns.
                datafilesInfo.setMaxSize(rs.getString(10));
                datafilesInfo.setMaxBlocks(rs.getString(11));
                datafilesInfo.setStatus(rs.getString(12));
                datafilesInfos.add(datafilesInfo);
            }
            
            // If the name matches no data or temp file, the result is an empty array.
            return datafilesInfos.toArray(new DatafileInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public ParameterInfo[] getTablespaceProperties(IDatabase database,String tablespaceName) throws DataException {
        // Each selected column becomes one name/value pair below, so a column added here shows up
        // as another property with no change to the mapping loop.
        final String sql = " select BLOCK_SIZE as \"Block Size\",  CONTENTS  as \"Contents\",  LOGGING as \"Logging\",  FORCE_LOGGING as \"Force Logging\"  from DBA_TABLESPACES  where TABLESPACE_NAME = ? ";

        Logger.debug(DbUtil.bindString(sql,tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Tablespace Properties ###");
            Connection conn = this.getConnection(database);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, tablespaceName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            List<ParameterInfo> tablespaceInfos = new ArrayList<ParameterInfo>();
            ParameterInfo tablespaceInfo;

            // At most one row is used. An unknown tablespace name yields an empty array rather
            // than an error.
            if(rs.next()) {
                ResultSetMetaData  rmd = rs.getMetaData();

                // One ParameterInfo is created per column, in select order, so a found tablespace
                // gives four entries. The parameter name comes from the result set metadata, not
                // from a fixed string.
                for (int i = 1 ; i<= rmd.getColumnCount() ; i++){
                    tablespaceInfo = new ParameterInfo();
                    tablespaceInfo.setParameter(rmd.getColumnName(i));
                    tablespaceInfo.setValue(rs.getString(i));

                    tablespaceInfos.add(tablespaceInfo);
                }
            }

            return tablespaceInfos.toArray(new ParameterInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public ObjectsInfo[] getTablespaceObjects(IDatabase database,String tablespaceName) throws DataException {
        // The inner join on HEADER_FILE pairs each segment with the file holding its header.
        // Segments whose header file is not in DBA_DATA_FILES drop out, and DISTINCT collapses
        // repeated identical rows.
        final String sql = " select distinct A.OWNER,  A.SEGMENT_NAME,  A.SEGMENT_TYPE,  B.FILE_NAME,  A.HEADER_BLOCK  from DBA_SEGMENTS A,  DBA_DATA_FILES B  where A.TABLESPACE_NAME  = ?  and A.HEADER_FILE  = B.FILE_ID  order by A.OWNER, A.SEGMENT_NAME ";
                
        Logger.debug(DbUtil.bindString(sql,tablespaceName));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ObjectsInfo> objectsInfos = new ArrayList<ObjectsInfo>();
                
        try {
            Logger.info("\n### Tablespace Objects Info ###");
            Connection conn = this.getConnection(database);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, tablespaceName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            ObjectsInfo objectsInfo;
            
            while(rs.next()) {
                objectsInfo = new ObjectsInfo();
                objectsInfo.setOwner(rs.getString(1));
                objectsInfo.setObjectName(rs.getString(2));
                objectsInfo.setObjectType(rs.getString(3));
                // Column 4 is the file name, so headerFile receives a path rather than a file
                // number.
                objectsInfo.setHeaderFile(rs.getString(4));
                objectsInfo.setHeaderBlock(rs.getString(5));    
                objectsInfos.add(objectsInfo);
            }
                        
            return (ObjectsInfo[])objectsInfos.toArray(new ObjectsInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }
    
    @Override
    public ExtentsInfo[] getTablespaceExtents(IDatabase database,String tablespaceName) throws DataException {
        // Each extent is one row, so a segment with several extents appears several times, kept
        // together by the owner and segment name ordering.
        final String sql = " select SEGMENT_TYPE,  OWNER,  SEGMENT_NAME,  FILE_ID,  BLOCK_ID,  BLOCKS  from DBA_EXTENTS  where TABLESPACE_NAME = ?  order by OWNER, SEGMENT_NAME ";
        Logger.debug(DbUtil.bindString(sql,tablespaceName));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ExtentsInfo> extentsInfos = new ArrayList<ExtentsInfo>();
        
        try {
            Logger.info("\n### Tablespace Extents Info ###");
            Connection conn = this.getConnection(database);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, tablespaceName);
            Logger.setBeforeQueryTime(); 
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            ExtentsInfo extentsInfo;
            
            while(rs.next()) {
                extentsInfo =new ExtentsInfo();
                extentsInfo.setSegmentType(rs.getString(1));
                extentsInfo.setOwner(rs.getString(2));
                extentsInfo.setObjectName(rs.getString(3));
                extentsInfo.setFileId(rs.getString(4));
                // BLOCK_ID is the extent's starting block within file FILE_ID, and BLOCKS is its
                // length in blocks.
                extentsInfo.setBlockId(rs.getString(5));
                extentsInfo.setBlocks(rs.getString(6));
                extentsInfos.add(extentsInfo);
            }
            
            return (ExtentsInfo[])extentsInfos.toArray(new ExtentsInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }
    
    @Override
    public TablespaceInfo getTablespaceInfo(IDatabase database,String tablespaceName) throws DataException {
        // This runs the same query as getTablespaceProperties, but only columns 3 and 4 are copied
        // into the typed result.
        final String sql = " select BLOCK_SIZE as \"Block Size\",  CONTENTS  as \"Contents\",  LOGGING as \"Logging\",  FORCE_LOGGING as \"Force Logging\"  from DBA_TABLESPACES  where TABLESPACE_NAME = ? ";
                
        Logger.debug(DbUtil.bindString(sql,tablespaceName));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // The result stays null, and null is returned, when no tablespace matches the name.
        TablespaceInfo tablespaceInfo = null;
        
        try {
            Logger.info("\n### Tablespace DetailInfo ###");
            Connection conn = this.getConnection(database);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, tablespaceName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
            if(rs.next()) {
                tablespaceInfo = new TablespaceInfo();
                tablespaceInfo.setLogging(rs.getString(3));
                tablespaceInfo.setForceLogging(rs.getString(4));
            }
            
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
        return tablespaceInfo;
    }
    
    @Override
    public String getTablespaceScript(IDatabase database,String tablespaceName) throws DataException {
        throw new UnsupportedOperationException();
    }
}
