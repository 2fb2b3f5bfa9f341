/*
 * Reads Oracle tablespace metadata from the DBA dictionary views for one named tablespace and
 * turns the rows into DTOs. Each query method follows the same pattern. It builds a fixed SQL
 * string with one bind parameter and logs it with the value filled in. It then gets a connection
 * through the inherited getConnection, runs a PreparedStatement and maps columns by position. Any
 * SQLException is logged and rethrown wrapped in DataException, and the result set and statement
 * are closed in finally. The methods share no state, so they can be called in any order.
 */
package com.m.madmin.core.manager.oracle;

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
import com.m.madmin.core.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields of its own, so each call depends only on its arguments and on the connection
 * that getConnection returns for the given database.
 */
public class TablespaceQueryMgr extends ConnectionMgr implements ITablespaceQueryMgr {
    
    /**
     * Returns one DatafileInfo per data or temp file of the tablespace, with sizes in megabytes
     * stored as text. An unknown tablespace name gives an empty array rather than null.
     */
    public DatafileInfo[] getTablespaceDatafiles(IDatabase database, String tablespaceName) throws DataException {
        // The Java below reads columns by position, so their order must not change. The outer
        // joins keep files that have no free-space rows. Such files report used equal to their
        // full size and free 0. Grouping repeats d.BYTES once per free extent, so MAX takes the file
        // size once while SUM adds up the free extents.
        String sql = " select d.FILE_NAME, " + " d.FILE_ID, " + " 0, " +
                " ROUND(MAX(d.BYTES)/1024/1024, 2), " + " DECODE (SUM(f.BYTES), NULL, ROUND(MAX(d.BYTES)/1024/1024, 2), " +
                " ROUND((MAX(d.BYTES)/1024/1024)-(SUM(f.BYTES)/1024/1024), 2)), " +
                " DECODE (SUM(f.BYTES), NULL, 0, " + " ROUND(SUM(f.BYTES)/1024/1024,2)), " +
                " d.BLOCKS, " + " d.AUTOEXTENSIBLE, " + " d.INCREMENT_BY*(select t.BLOCK_SIZE from DBA_TABLESPACES t where t.TABLESPACE_NAME = d.TABLESPACE_NAME), " + " d.MAXBYTES, " + " d.MAXBLOCKS, " +
                " d.STATUS " + " from (select tablespace_name, file_name, file_id, bytes, blocks, autoextensible, " +
                " increment_by, maxbytes, maxblocks, status " + " from DBA_DATA_FILES " +
                " union all " + " select tablespace_name, file_name, file_id, bytes, blocks, autoextensible, " +
                " increment_by, maxbytes, maxblocks, status " + " from DBA_TEMP_FILES) d, dba_free_space f " +
                " where d.TABLESPACE_NAME = ? " + " and d.tablespace_name = f.tablespace_name(+) " +
                " and d.file_id = f.file_id(+) " + " group by d.FILE_NAME, d.FILE_ID, d.BLOCKS, d.AUTOEXTENSIBLE, d.INCREMENT_BY, " +
                " d.MAXBYTES, d.MAXBLOCKS, d.STATUS, d.TABLESPACE_NAME ";

        // The logged string has the tablespace name substituted for readability, but the statement
        // itself still binds the value as a parameter.
        Logger.debug(DbUtil.bindString(sql, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Rows are collected in a raw List and copied into a typed DatafileInfo array at the end.
        List datafilesInfos = new ArrayList();

        try {
            Logger.info("\n### Tablespace Datafiles ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, tablespaceName);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                DatafileInfo datafilesInfo = new DatafileInfo();
                // Columns 4 to 6 are megabyte values already rounded to two places by the query.
                // Reading them as float allows the percentage arithmetic below and prints whole
                // values like 100 as "100.0".
                float size = rs.getFloat(4);
                float used = rs.getFloat(5);
                float free = rs.getFloat(6);
                // Example: used 37.5 and size 100 give 0.375, times 10000 is 3750, rounded stays
                // 3750, divided by 100 is 37.5, stored as "37.5 %".
                float usedPct = (float)(Math.round(10000F * (used / size))) / 100F; // percentage with two decimals
                datafilesInfo.setDataFilename(rs.getString(1));
                datafilesInfo.setFileNo(rs.getString(2));
                // Each figure is stored as a string with its unit appended, so callers receive
                // display text such as "100.0 mb", not numbers.
                datafilesInfo.setUsedPct(usedPct + " %");
                datafilesInfo.setSize(size + " mb");
                datafilesInfo.setUsed(used + " mb");
                datafilesInfo.setFree(free + " mb");
                datafilesInfo.setBlocks(rs.getString(7));
                // Only the exact string YES turns autoextend on. Any other value, such as NO,
                // leaves it off.
                if (rs.getString(8).equals("YES"))
                    datafilesInfo.setAutoExtOn(true);
                else {
                    datafilesInfo.setAutoExtOn(false);
                }

                // Column 9 is INCREMENT_BY blocks multiplied by the tablespace block size, so the
                // next extent is in bytes. For example, 128 blocks of 8192 bytes give 1048576.
                datafilesInfo.setNextExtent(rs.getString(9));
                datafilesInfo.setMaxSize(rs.getString(10));
                datafilesInfo.setMaxBlocks(rs.getString(11));
                datafilesInfo.setStatus(rs.getString(12));

                datafilesInfos.add(datafilesInfo);
            }
        } catch (SQLException e) {
            Logger.error(e);
            // Callers see only DataException. The original SQLException is kept as its cause after
            // being logged.
            throw new DataException(e);
        } finally {
            // The result set is closed before its statement, whether the loop finished normally or
            // threw. The connection itself is not closed in this method.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return (DatafileInfo[])datafilesInfos.toArray(new DatafileInfo[0]);
    }

    /**
     * Returns the DBA_TABLESPACES row for the name as a TablespaceInfo, with each column passed
     * through StrUtil.checkNull. Returns null when no row matches.
     */
    public TablespaceInfo getTablespaceInfo(IDatabase database, String tablespaceName) throws DataException {
        String sql = " select BLOCK_SIZE, " + " CONTENTS, " +
                " LOGGING, " + " FORCE_LOGGING, " + " MIN_EXTENTS, " + " MAX_EXTENTS, " + " STATUS, " +
                " SEGMENT_SPACE_MANAGEMENT, " + " EXTENT_MANAGEMENT, " + " NEXT_EXTENT, " + " INITIAL_EXTENT, " +
                " PCT_INCREASE " + " from DBA_TABLESPACES " + " where TABLESPACE_NAME = ? ";
        Logger.debug(DbUtil.bindString(sql, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        TablespaceInfo tablespaceInfo = null;

        try {
            Logger.info("\n### Tablespace DetailInfo ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, tablespaceName);
            rs = pstmt.executeQuery();
            // Tablespace names are unique in DBA_TABLESPACES, so at most one row is read.
            if (rs.next()) {
                tablespaceInfo = new TablespaceInfo();
                tablespaceInfo.setBlockSize(StrUtil.checkNull(rs.getString(1)));
                tablespaceInfo.setContents(StrUtil.checkNull(rs.getString(2)));
                tablespaceInfo.setLogging(StrUtil.checkNull(rs.getString(3)));
                tablespaceInfo.setForceLogging(StrUtil.checkNull(rs.getString(4)));
                tablespaceInfo.setMinExtents(StrUtil.checkNull(rs.getString(5)));
                tablespaceInfo.setStatus(StrUtil.checkNull(rs.getString(7)));
                tablespaceInfo.setSegmentSpaceManagement(StrUtil.checkNull(rs.getString(8)));
                tablespaceInfo.setExtentManagement(StrUtil.checkNull(rs.getString(9)));
                tablespaceInfo.setNextExtent(StrUtil.checkNull(rs.getString(10)));
                tablespaceInfo.setInitialExtent(StrUtil.checkNull(rs.getString(11)));
                // MAX_EXTENTS is column 6. It is set out of sequence, but every value is read by
                // its own position, so the order of the setter calls does not change the result.
                tablespaceInfo.setMaxExtents(StrUtil.checkNull(rs.getString(6)));
                tablespaceInfo.setPctIncrease(StrUtil.checkNull(rs.getString(12)));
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

    /**
     * Lists the segments stored in the tablespace, sorted by owner and then segment name. DISTINCT
     * drops rows that are equal in every selected column, such as segments that differ only in
     * columns not selected here.
     */
    public ObjectsInfo[] getTablespaceObjects(IDatabase database, String tablespaceName) throws DataException {
        String sql = " select distinct OWNER, " + " SEGMENT_NAME, " + " SEGMENT_TYPE, " + " 0, " + " 0, " + " 0, " +
                " MIN_EXTENTS, " + " MAX_EXTENTS, " + " 0 " + " from DBA_SEGMENTS " + " where TABLESPACE_NAME  = ? " +
                " order by OWNER, SEGMENT_NAME ";
        Logger.debug(DbUtil.bindString(sql, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        List objectsInfos = new ArrayList();

        try {
            Logger.info("\n### Tablespace Objects Info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, tablespaceName);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                ObjectsInfo objectsInfo = new ObjectsInfo();
                objectsInfo.setOwner(rs.getString(1));
                objectsInfo.setObjectName(rs.getString(2));
                objectsInfo.setObjectType(rs.getString(3));
                // Columns 4, 5, 6 and 9 are literal zeros in the query, so size, initial extent,
                // next extent and size in bytes always come back as "0".
                objectsInfo.setSizeMb(rs.getString(4));
                objectsInfo.setInitialExt(rs.getString(5));
                objectsInfo.setNextExt(rs.getString(6));
                objectsInfo.setMinExtents(rs.getString(7));
                objectsInfo.setMaxExtents(rs.getString(8));
                objectsInfo.setSizeBytes(rs.getString(9));
                objectsInfos.add(objectsInfo);
            }
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return (ObjectsInfo[])objectsInfos.toArray(new ObjectsInfo[0]);
    }

    /**
     * Lists every extent in the tablespace with its file id, starting block and block count,
     * sorted by owner and segment name. Extents of one segment come back next to each other, but
     * in no fixed order among themselves.
     */
    public ExtentsInfo[] getTablespaceExtents(IDatabase database, String tablespaceName) throws DataException {
        String sql = " select SEGMENT_TYPE, " + " OWNER, " + " SEGMENT_NAME, " + " FILE_ID, " + " BLOCK_ID, " +
                " BLOCKS " + " from DBA_EXTENTS " + " where TABLESPACE_NAME = ? " + " order by OWNER, SEGMENT_NAME ";
        Logger.debug(DbUtil.bindString(sql, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        List extentsInfos = new ArrayList();

        try {
            Logger.info("\n### Tablespace Extents Info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, tablespaceName);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                ExtentsInfo extentsInfo = new ExtentsInfo();
                extentsInfo.setSegmentType(rs.getString(1));
                extentsInfo.setOwner(rs.getString(2));
                // The segment name is stored as the object name, matching how getTablespaceObjects
                // fills ObjectsInfo.
                extentsInfo.setObjectName(rs.getString(3));
                extentsInfo.setFileId(rs.getString(4));
                extentsInfo.setBlockId(rs.getString(5));
                extentsInfo.setBlocks(rs.getString(6));
                extentsInfos.add(extentsInfo);
            }
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return (ExtentsInfo[])extentsInfos.toArray(new ExtentsInfo[0]);
    }

    /**
     * Returns the first six DBA_TABLESPACES columns as label and value pairs in a fixed order:
     * block size, contents, logging, force logging, min extents, max extents. An unknown name
     * gives an empty array.
     */
    public ParameterInfo[] getTablespaceProperties(IDatabase database, String tablespaceName) throws DataException {
        String sql = " select BLOCK_SIZE, " + " CONTENTS, " + " LOGGING, " + " FORCE_LOGGING, " + " MIN_EXTENTS, " +
                " MAX_EXTENTS, " + " STATUS, " + " SEGMENT_SPACE_MANAGEMENT, " + " EXTENT_MANAGEMENT, " +
                " NEXT_EXTENT, " + " INITIAL_EXTENT, " + " PCT_INCREASE " + " from DBA_TABLESPACES " +
                " where TABLESPACE_NAME = ? ";
        Logger.debug(DbUtil.bindString(sql, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        List tablespaceInfos = new ArrayList();

        try {
            Logger.info("\n### Tablespace Properties ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, tablespaceName);

            rs = pstmt.executeQuery();
            if (rs.next()) {
                ParameterInfo tablespaceInfo = new ParameterInfo();
                tablespaceInfo.setParameter("Block size");
                tablespaceInfo.setValue(rs.getString(1));
                tablespaceInfos.add(tablespaceInfo);
                // A fresh ParameterInfo is made before each label because the list keeps
                // references. Reusing one object would leave every entry showing the last label
                // and value.
                tablespaceInfo = new ParameterInfo();
                tablespaceInfo.setParameter("Contents");
                tablespaceInfo.setValue(rs.getString(2));
                tablespaceInfos.add(tablespaceInfo);
                tablespaceInfo = new ParameterInfo();
                tablespaceInfo.setParameter("Logging");
                tablespaceInfo.setValue(rs.getString(3));
                tablespaceInfos.add(tablespaceInfo);
                tablespaceInfo = new ParameterInfo();
                tablespaceInfo.setParameter("Force Logging");
                tablespaceInfo.setValue(rs.getString(4));
                tablespaceInfos.add(tablespaceInfo);
                tablespaceInfo = new ParameterInfo();
                tablespaceInfo.setParameter("Min Extents");
                tablespaceInfo.setValue(rs.getString(5));
                tablespaceInfos.add(tablespaceInfo);
                tablespaceInfo = new ParameterInfo();
                tablespaceInfo.setParameter("Max Extents");
                tablespaceInfo.setValue(rs.getString(6));

                tablespaceInfos.add(tablespaceInfo);
            }
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return (ParameterInfo[])tablespaceInfos.toArray(new ParameterInfo[0]);
    }

    public String getTablespaceScript(IDatabase database, String tablespaceName) throws DataException {
        throw new UnsupportedOperationException();
    }
}
