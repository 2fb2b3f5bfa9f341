/*
 * Reads tablespace details for one database connection (datafiles, properties, objects, extents
 * and a detail record) and maps each result set into the core DTO types. Every method follows the
 * same sequence: build a fixed SQL string, log it with the tablespace name bound, open a statement
 * on the connection from ConnectionMgr, bracket executeQuery with the Logger timing calls, copy
 * rows into DTOs, and close the result set and statement in finally. The tablespace name is bound
 * as the single parameter of each query. SQLException is logged and rethrown wrapped in
 * DataException, while script generation is not provided.
 */
package com.m.madmin.core.manager.tibero.nb3;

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

public class TablespaceQueryMgrNB3 extends ConnectionMgr implements ITablespaceQueryMgr {

    @Override
    public DatafileInfo[] getTablespaceDatafiles(IDatabase database, String tablespaceName) throws DataException {
        // Each output column is read by position below: 1 file name, 2 file id, 4 size in MB, 5
        // size minus the summed f bytes in MB, 6 summed f bytes in MB, then blocks, autoextend
        // flag, increment, max bytes, max blocks and status. When no f row joins, SUM(f.BYTES) is
        // NULL, so column 5 becomes 0 and column 6 becomes the full size. The f rows come from an
        // inline DUAL select and are outer-joined on tablespace name and file id.
        String tablespaceDataFilesQuery =
            " select d.FILE_NAME, "
          + " d.FILE_ID, "
          + " 0, "
          + " ROUND(MAX(d.BYTES)/1024/1024, 2), "
          + " DECODE (SUM(f.BYTES), NULL, 0, "
          + " ROUND((MAX(d.BYTES)/1024/1024)-(SUM(f.BYTES)/1024/1024), 2)), "
          + " DECODE (SUM(f.BYTES),NULL,MAX(d.BYTES)/1024/1024, "
          + " ROUND(SUM(f.BYTES)/1024/1024,2)), "
          + " d.BLOCKS, "
          + " d.AUTOEXTENSIBLE, "
          + " d.INCREMENT_BY*8192, "
          + " d.MAXBYTES, "
          + " d.MAXBLOCKS, "
          + " d.STATUS "
          + " from (select '' tablespace_name, file_name, file_id, bytes, blocks, '' autoextensible, "
          + " 0 increment_by, 0 maxbytes, 0 maxblocks, status "
          + " from DBA_DATA_FILES) d, (select 0 BLOCKS, 0 BLOCK_ID, 0 BYTES, 0 FILE_ID, 0 RELATIVE_FNO, "
          + " '' TABLESPACE_NAME "
          + " from DUAL) f "
           + " where nvl(?, 'x') is not null "
           + " and d.TABLESPACE_NAME = f.TABLESPACE_NAME(+) "
           + " and d.FILE_ID = f.FILE_ID(+) "
           + " group by d.FILE_NAME, d.FILE_ID, d.BLOCKS, d.AUTOEXTENSIBLE, d.INCREMENT_BY, "
           + " d.MAXBYTES, d.MAXBLOCKS, d.STATUS ";


        // The logged text comes from DbUtil.bindString with the tablespace name; the statement
        // below still binds the name as a real parameter.
        Logger.debug(DbUtil.bindString(tablespaceDataFilesQuery, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs            = null;
        // Raw list that collects one DatafileInfo per row; it is converted to a typed array on
        // return.
        List datafilesInfos = new ArrayList();

        try {
            Logger.info("\n### Tablespace Datafiles ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(tablespaceDataFilesQuery);
            pstmt.setString(1, tablespaceName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            DatafileInfo datafilesInfo;
            while(rs.next()) {
                datafilesInfo = new DatafileInfo();
                
                // Columns 4 to 6 are read as longs, so size, used and free are reported as whole
                // numbers.
                long size 	  = rs.getLong(4);
                long used 	  = rs.getLong(5);
                long free 	  = rs.getLong(6);
                // Percentage with two decimals: used 30 and size 120 give 0.25 * 10000 = 2500,
                // then 2500 / 100 = 25.0, shown as "25.0 %". With size 0 and used 0 the float
                // division gives NaN, Math.round returns 0 and the value is "0.0 %".
                float usedPct = Math.round(((float)used/size)*10000)/(float)100;
                
                datafilesInfo.setDataFilename(rs.getString(1));
                datafilesInfo.setFileNo(rs.getString(2));
                datafilesInfo.setUsedPct(usedPct + " %");
                datafilesInfo.setSize(String.valueOf(size));
                datafilesInfo.setUsed(String.valueOf(used));
                datafilesInfo.setFree(String.valueOf(free));
                
                datafilesInfo.setBlocks(rs.getString(7));
                
                // Only the exact string "YES" turns autoextend on; any other value, including
                // null, leaves it off.
                if("YES".equals(rs.getString(8)))
                	datafilesInfo.setAutoExtOn(true);
                else
                	datafilesInfo.setAutoExtOn(false);
                	
                // Column 9 is INCREMENT_BY multiplied by 8192 in the query, and column 10 is
                // MAXBYTES as returned.
                datafilesInfo.setNextExtent(rs.getString(9));
                datafilesInfo.setMaxSize(rs.getString(10));                
                
                datafilesInfo.setMaxBlocks(rs.getString(11));
                datafilesInfo.setStatus(rs.getString(12));
                
                datafilesInfos.add(datafilesInfo);
            }
            // An empty result set yields an empty array, never null.
            return (DatafileInfo[])datafilesInfos.toArray(new DatafileInfo[]{});
        } catch (SQLException e) {
            Logger.error(e);
            // Only the result set and statement are closed in finally; the connection from
            // getConnection stays open.
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public ParameterInfo[] getTablespaceProperties(IDatabase database, String tablespaceName) throws DataException {

        // Returns a single row whose column aliases become the property names reported to the
        // caller.
        String tablespacePropertyQuery =
            " select 0 as \"Block Size\", "
          + " ''  as \"Contents\", "
          + " '' as \"Logging\", "
          + " '' as \"Force Logging\" "
          + " from DUAL "
          + " where nvl(?, 'x') is not null ";



        Logger.debug(DbUtil.bindString(tablespacePropertyQuery, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs            = null;

        try {
            Logger.info("\n### Tablespace Properties ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(tablespacePropertyQuery);
            pstmt.setString(1, tablespaceName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            List tablespaceInfos = new ArrayList();

            // Only the first row is used; each of its columns becomes one name/value pair, with
            // the name taken from the result set metadata and the value read as a string.
            if (rs.next()) {
                ParameterInfo tablespaceInfo;
                ResultSetMetaData rmd = rs.getMetaData();
                for ( int i = 1; i <= rmd.getColumnCount(); i++ ) {
                    tablespaceInfo = new ParameterInfo();
                    tablespaceInfo.setParameter(rmd.getColumnName(i));
                    tablespaceInfo.setValue(rs.getString(i));
                    tablespaceInfos.add(tablespaceInfo);
                }
            }
            // If the query returns no row, the caller gets an empty array.
            return (ParameterInfo[])tablespaceInfos.toArray(new ParameterInfo[]{});
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public ObjectsInfo[] getTablespaceObjects(IDatabase database, String tablespaceName) throws DataException {

        // Cross join of DUAL with DBA_DATA_FILES; columns 1 to 5 map to owner, object name, object
        // type, header file and header block. Rows pass only where the empty literal compares
        // equal to the bound name.
        String tablespaceObjectssQuery =
            " select '' OWNER, "
          + " '' SEGMENT_NAME, "
          + " '' SEGMENT_TYPE, "
          + " B.FILE_NAME, "
          + " 0 HEADER_BLOCK "
          + " from DUAL A, "
          + " DBA_DATA_FILES B "
          + " where '' = ? ";
        Logger.debug(DbUtil.bindString(tablespaceObjectssQuery, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs            = null;
        List objectsInfos = new ArrayList();

        try {
            Logger.info("\n### Tablespace Objects Info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(tablespaceObjectssQuery);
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
                objectsInfo.setHeaderFile(rs.getString(4));
                objectsInfo.setHeaderBlock(rs.getString(5));
                objectsInfos.add(objectsInfo);
            }
            return (ObjectsInfo[])objectsInfos.toArray(new ObjectsInfo[]{});
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public ExtentsInfo[] getTablespaceExtents(IDatabase database, String tablespaceName) throws DataException {

        StringBuffer tablespaceExtentsQuery =  new StringBuffer();
        // The query is built in a StringBuffer and turned into a string twice, once for logging
        // and once for preparing. Column positions 1 to 6 map to segment type, owner, object name,
        // file id, block id and blocks.
        tablespaceExtentsQuery.append(
            " select '' SEGMENT_TYPE, "
          + " '' OWNER, "
          + " '' SEGMENT_NAME, "
          + " 0 FILE_ID, "
          + " 0 BLOCK_ID, "
          + " 0 BLOCKS "
          + " from DUAL "
          + " where '' = ? ");

        Logger.debug(DbUtil.bindString(tablespaceExtentsQuery.toString(), tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs            = null;
        List extentsInfos = new ArrayList();

        try {
            Logger.info("\n### Tablespace Extents Info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(tablespaceExtentsQuery.toString());
            pstmt.setString(1, tablespaceName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            ExtentsInfo extentsInfo;
            while(rs.next()) {
                extentsInfo = new ExtentsInfo();
                extentsInfo.setSegmentType(rs.getString(1));
                extentsInfo.setOwner(rs.getString(2));
                extentsInfo.setObjectName(rs.getString(3));
                extentsInfo.setFileId(rs.getString(4));
                extentsInfo.setBlockId(rs.getString(5));
                extentsInfo.setBlocks(rs.getString(6));
                extentsInfos.add(extentsInfo);
            }
            return (ExtentsInfo[])extentsInfos.toArray(new ExtentsInfo[]{});
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public TablespaceInfo getTablespaceInfo(IDatabase database, String tablespaceName) throws DataException {

        // Same column layout as the properties query, but filtered by comparing the empty literal
        // with the bound name.
        String tablespaceDetailInfoQuery =
            " select 0 as \"Block Size\", "
          + " ''  as \"Contents\", "
          + " '' as \"Logging\", "
          + " '' as \"Force Logging\" "
          + " from DUAL "
          + " where '' = ? ";

        Logger.debug(DbUtil.bindString(tablespaceDetailInfoQuery, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs            = null;
        TablespaceInfo tablespaceInfo = null;

        try {
            Logger.info("\n### Tablespace DetailInfo ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(tablespaceDetailInfoQuery);
            pstmt.setString(1, tablespaceName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            // Returns null when no row matches; only columns 3 and 4 (logging and force logging)
            // are copied, while block size and contents are not read.
            if (rs.next()) {
                tablespaceInfo = new TablespaceInfo();
                tablespaceInfo.setLogging(rs.getString(3));
                tablespaceInfo.setForceLogging(rs.getString(4));
            }

            return tablespaceInfo;
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

	@Override
	public String getTablespaceScript(IDatabase database, String tablespaceName) throws DataException {
		// Every call throws UnsupportedOperationException; callers must not rely on a script for
		// this database type.
		throw new UnsupportedOperationException();
	}
}
