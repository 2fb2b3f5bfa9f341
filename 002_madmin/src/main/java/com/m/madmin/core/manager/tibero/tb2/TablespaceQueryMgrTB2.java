/*
 * Reads a tablespace's data files, segments, extents and attributes from the database's dictionary
 * views, and hands them back as DTO arrays, a single DTO or name/value pairs. Every query method
 * runs the same steps. It logs the query with its bound value and gets a connection for the given
 * database from the inherited ConnectionMgr. Then it binds the tablespace name as the only
 * parameter, copies each column into the DTO as a string, and closes the result set and statement
 * in a finally block. The methods share no state and can be called in any order. An SQLException
 * is logged and rethrown as DataException.
 */
package com.m.madmin.core.manager.tibero.tb2;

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

public class TablespaceQueryMgrTB2 extends ConnectionMgr implements ITablespaceQueryMgr {

    /**
     * Returns one DatafileInfo per row of DBA_DATA_FILES whose TABLESPACE_NAME equals the
     * argument. Rows come in whatever order the view yields, because the query has no order by
     * clause.
     */
    @Override
    public DatafileInfo[] getTablespaceDatafiles(IDatabase database, String tablespaceName) throws DataException {

        // The correlated subquery looks up BLOCK_SIZE for the same tablespace as each data file
        // row. Columns 3, 5 and 6 are the constant 0, so used percentage, used and free are always
        // 0 here.
        String QUERY =
                " select FILE_NAME, " +
                " FILE_ID, " +
                " 0, " +
                " BYTES, " +
                " 0, " +
                " 0, " +
                " BLOCKS, " +
                " AUTOEXTEND, " +
                " INCREMENT_BY*(select t.BLOCK_SIZE from DBA_TABLESPACES t where t.TABLESPACE_NAME = DBA_DATA_FILES.TABLESPACE_NAME), " +
                " MAXBYTES, " +
                " MAXBLOCKS, " +
                " STATUS " +
                " from DBA_DATA_FILES " +
                " where TABLESPACE_NAME = ? ";

        // The executed statement still binds the name through setString below; the text built here
        // goes only to the debug log.
        Logger.debug(DbUtil.bindString(QUERY, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // The list starts empty, so a tablespace with no data files yields an empty array, not
        // null.
        List<DatafileInfo> datafilesInfos = new ArrayList<DatafileInfo>();

        try {
            Logger.info("\n### Tablespace Datafiles ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(QUERY);

            pstmt.setString(1, tablespaceName);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                DatafileInfo datafilesInfo = new DatafileInfo();

                datafilesInfo.setDataFilename(rs.getString(1));
                datafilesInfo.setFileNo(rs.getString(2));
                datafilesInfo.setUsedPct(rs.getString(3));
                datafilesInfo.setSize(rs.getString(4));
                datafilesInfo.setUsed(rs.getString(5));
                datafilesInfo.setFree(rs.getString(6));
                datafilesInfo.setBlocks(rs.getString(7));
                // Only the exact string YES turns auto-extend on; any other value, such as NO,
                // sets it off.
                if (rs.getString(8).equals("YES")) {
                    datafilesInfo.setAutoExtOn(true);
                } else {
                    datafilesInfo.setAutoExtOn(false);
                }
                // Column 9 is INCREMENT_BY times the tablespace's BLOCK_SIZE.
                // For example, an increment of 16 blocks in an 8K tablespace is reported as 131072.
                datafilesInfo.setNextExtent(rs.getString(9));
                datafilesInfo.setMaxSize(rs.getString(10));
                datafilesInfo.setMaxBlocks(rs.getString(11));
                datafilesInfo.setStatus(rs.getString(12));
                datafilesInfos.add(datafilesInfo);
            }
        } catch (SQLException e) {
            Logger.error(e);
            // The finally block below still runs after this throw, so the result set and statement
            // are closed on failure too.
            throw new DataException(e);
        } finally {
            // Only the result set and statement are closed; the connection obtained above is not
            // closed by this method.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return datafilesInfos.toArray(new DatafileInfo[]{});
    }

    /**
     * Lists the segments stored in the tablespace, one ObjectsInfo per distinct row, sorted by
     * owner and then object name.
     */
    @Override
    public ObjectsInfo[] getTablespaceObjects(IDatabase database, String tablespaceName) throws DataException {

        // Columns 4, 5, 6 and 9 are the constant 0, so size, initial extent, next extent and size
        // in bytes always come back as 0. Distinct drops rows that repeat in all nine selected
        // columns.
        String QUERY =
                " select distinct OWNER, " +
                " OBJECT_NAME, " +
                " SEGMENT_TYPE, " +
                " 0, " +
                " 0, " +
                " 0, " +
                " MIN_EXTENTS, " +
                " MAX_EXTENTS, " +
                " 0 " +
                " from DBA_SEGMENTS " +
                " where TABLESPACE_NAME " +
                " = ? " +
                " order by OWNER, OBJECT_NAME ";

        Logger.debug(DbUtil.bindString(QUERY, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ObjectsInfo> objectsInfos = new ArrayList<ObjectsInfo>();

        try {
            Logger.info("\n### Tablespace Objects Info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(QUERY);

            pstmt.setString(1, tablespaceName);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                ObjectsInfo objectsInfo = new ObjectsInfo();

                objectsInfo.setOwner(rs.getString(1));
                objectsInfo.setObjectName(rs.getString(2));
                objectsInfo.setObjectType(rs.getString(3));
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

        return objectsInfos.toArray(new ObjectsInfo[]{});
    }

    /**
     * Returns one ExtentsInfo per row of DPV_EXTENTS for the tablespace, sorted by owner and
     * segment name. SEGMENT_NAME is stored as the object name.
     */
    @Override
    public ExtentsInfo[] getTablespaceExtents(IDatabase database, String tablespaceName) throws DataException {

        String QUERY =
                " select SEGMENT_TYPE, " +
                " OWNER, " +
                " SEGMENT_NAME, " +
                " FILE_ID, " +
                " BLOCK_ID, " +
                " BLOCKS " +
                " from DPV_EXTENTS " +
                " where TABLESPACE_NAME = ? " +
                " order by OWNER, SEGMENT_NAME ";

        Logger.debug(DbUtil.bindString(QUERY, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ExtentsInfo> extentsInfos = new ArrayList<ExtentsInfo>();

        try {
            Logger.info("\n### Tablespace Extents Info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(QUERY);

            pstmt.setString(1, tablespaceName);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                ExtentsInfo extentsInfo = new ExtentsInfo();

                extentsInfo.setSegmentType(rs.getString(1));
                extentsInfo.setOwner(rs.getString(2));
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

        return extentsInfos.toArray(new ExtentsInfo[]{});
    }

    /**
     * Reads the DBA_TABLESPACES row for the name. Of the six selected columns, only column 3
     * (logging) and column 4 (force logging) are copied. It returns null when no tablespace has
     * that name.
     */
    @Override
    public TablespaceInfo getTablespaceInfo(IDatabase database, String tablespaceName) throws DataException {
        
        String QUERY =
                " select BLOCK_SIZE as \"Block Size\", " +
                    " CONTENTS  as \"Contents\", " +
                    " LOGGING as \"Logging\", " +
                    " FORCE_LOGGING as \"Force Logging\", " +
                    " MIN_EXTENTS as \"Min Extents\", " +
                    " MAX_EXTENTS  as \"Max Extents\"" +
                " from DBA_TABLESPACES " +
                " where TABLESPACE_NAME = ? " ;

        Logger.debug(DbUtil.bindString(QUERY, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        TablespaceInfo tablespaceInfo = null;

        try {
            Logger.info("\n### Tablespace DetailInfo ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(QUERY);

            pstmt.setString(1, tablespaceName);
            rs = pstmt.executeQuery();

            // This uses if rather than while, so at most the first row is read.
            if (rs.next()) {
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

    /**
     * Turns the single DBA_TABLESPACES row into name/value pairs, one ParameterInfo per selected
     * column. It returns an empty array when the tablespace does not exist.
     */
    @Override
    public ParameterInfo[] getTablespaceProperties(IDatabase database, String tablespaceName) throws DataException {
        String QUERY =
                " select BLOCK_SIZE as \"Block Size\", " +
                    " CONTENTS  as \"Contents\", " +
                    " LOGGING as \"Logging\", " +
                    " FORCE_LOGGING as \"Force Logging\", " +
                    " MIN_EXTENTS as \"Min Extents\", " +
                    " MAX_EXTENTS  as \"Max Extents\"" +
                " from DBA_TABLESPACES " +
                " where TABLESPACE_NAME = ? " ;

        Logger.debug(DbUtil.bindString(QUERY, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Tablespace Properties ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(QUERY);

            pstmt.setString(1, tablespaceName);
            rs = pstmt.executeQuery();

            List<ParameterInfo> tablespaceInfos = new ArrayList<ParameterInfo>();

            if (rs.next()) {
                ResultSetMetaData rmd = rs.getMetaData();
                // The loop runs once for each of the six selected columns. For example, the first
                // entry takes column 1's metadata name as its parameter and the BLOCK_SIZE value
                // as a string, and the last entry takes MAX_EXTENTS.
                for (int i = 1; i <= rmd.getColumnCount(); i++) {
                    ParameterInfo tablespaceInfo = new ParameterInfo();
                    tablespaceInfo.setParameter(rmd.getColumnName(i));
                    tablespaceInfo.setValue(rs.getString(i));
                    tablespaceInfos.add(tablespaceInfo);
                }
            }
            // The return inside the try block is evaluated first; the finally block then closes
            // the result set and statement.
            return tablespaceInfos.toArray(new ParameterInfo[]{});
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
        throw new UnsupportedOperationException();
    }
}
