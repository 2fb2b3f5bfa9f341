/*
 * Reads one user's account details, segments and extents, and maps each query result into DTO
 * arrays. Each method chooses its query by privilege. With the DBA role it reads DBA_ views
 * filtered by owner. For a user other than the configured login, the account details come from
 * ALL_USERS, while segments and extents return an empty array without querying. For the configured
 * login itself it reads USER_ views. The chosen branch also decides whether a bind parameter
 * exists and which column positions hold which fields, so each query and its reading code must
 * change together. SQLException is logged and rethrown wrapped in a DataException.
 */
package com.m.madmin.core.manager.tibero.tb4;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.UserQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserQueryMgrTB4 extends UserQueryMgr {

    @Override
    public ParameterInfo[] getUserInfoList(IDatabase database, String user) throws DataException {
        String sql;
        // The DBA branch is checked first, so a DBA account always gets the full DBA_USERS
        // columns, even when looking up itself.
        if (database.getConfiguration().getDbaRole()) {
            sql = " select USER_ID as \"User Id\", "
                    + " USERNAME as \"User Name\", "
                    + " DEFAULT_TABLESPACE as \"Default Tablespace\", "
                    + " ACCOUNT_STATUS as \"Account Status\", "
                    + " LOCK_DATE as \"Lock Date\", "
                    + " CREATED as \"Date Created\", "
                    + " EXPIRY_DATE as \"Password Expire Date\""
                    + " from DBA_USERS "
                    + " where USERNAME = ? ";
        } else if (!user.equalsIgnoreCase(database.getConfiguration().getUser())) {
            // ALL_USERS gives fewer columns for other users, so this branch yields only three
            // entries instead of seven.
            sql = " select USER_ID as \"User Id\", "
                    + " USERNAME as \"User Name\", "
                    + " CREATED as \"Date Created\" "
                    + " from ALL_USERS "
                    + " where USERNAME = ? ";
        } else {
            // USER_USERS still gets a USERNAME filter so the single bind parameter set below
            // applies to every branch.
            sql = " select USER_ID as \"User Id\", "
                    + " USERNAME as \"User Name\", "
                    + " DEFAULT_TABLESPACE as \"Default Tablespace\", "
                    + " ACCOUNT_STATUS as \"Account Status\", "
                    + " LOCK_DATE as \"Lock Date\", "
                    + " CREATED as \"Date Created\", "
                    + " EXPIRY_DATE as \"Password Expire Date\"" +
                    " from USER_USERS "
                    + " where USERNAME = ? ";
        }
        Logger.debug(DbUtil.bindString(sql, user));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            Logger.info("\n### User Info List ###");
            Connection connection = getConnection(database);
            pstmt = connection.prepareStatement(sql);
            // Every branch has exactly one placeholder, so this bind is unconditional, unlike in
            // the methods below.
            pstmt.setString(1, user);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            List<ParameterInfo> userDetailInfoList = new ArrayList<>();

            // Only the first row is read. Each column becomes one name/value pair, with the name
            // taken from result set metadata. For example, the DBA branch produces seven
            // ParameterInfo entries.
            if (rs.next()) {
                ResultSetMetaData rsmd = rs.getMetaData();
                ParameterInfo userDetailInfo;
                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    userDetailInfo = new ParameterInfo();
                    userDetailInfo.setParameter(rsmd.getColumnName(i));
                    userDetailInfo.setValue(rs.getString(i));
                    userDetailInfoList.add(userDetailInfo);
                }
            }

            // An unknown user produces an empty array rather than null.
            return userDetailInfoList.toArray(new ParameterInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    public ObjectsInfo[] getUserObjects(IDatabase database, String user) throws DataException {
        String sql;
        // userMode is true only for the USER_SEGMENTS query. That query has no placeholder and no
        // FILE_NAME column, which changes both the binding and the column positions below.
        boolean userMode = false;
        if (database.getConfiguration().getDbaRole()) {
            // The join through HEADER_FILE adds the data file name of each segment's header.
            // distinct removes repeated rows.
            sql = " select distinct A.TABLESPACE_NAME, "
                    + " A.SEGMENT_NAME, "
                    + " A.SEGMENT_TYPE, "
                    + " B.FILE_NAME, "
                    + " A.HEADER_BLOCK "
                    + " from DBA_SEGMENTS A, "
                    + " DBA_DATA_FILES B "
                    + " where A.OWNER  = ? "
                    + " and A.HEADER_FILE  = B.FILE_ID "
                    + " order by A.TABLESPACE_NAME, A.SEGMENT_NAME ";
            Logger.debug(DbUtil.bindString(sql, user));
        } else if (!user.equalsIgnoreCase(database.getConfiguration().getUser())) {
            // Without the DBA role, other users' segments are not queried at all.
            return new ObjectsInfo[0];
        } else {
            sql = " select distinct A.TABLESPACE_NAME, "
                    + " A.SEGMENT_NAME, "
                    + " A.SEGMENT_TYPE, "
                    + " A.HEADER_BLOCK "
                    + " from USER_SEGMENTS A "
                    + " order by A.TABLESPACE_NAME, A.SEGMENT_NAME ";
            userMode = true;
            Logger.debug(sql);
        }

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        List<ObjectsInfo> result = new ArrayList<>();

        try {
            Logger.info("\n### User Objects Info ###");
            Connection connection = getConnection(database);
            pstmt = connection.prepareStatement(sql);
            // Binding in user mode would fail, because the USER_SEGMENTS query has no placeholder.
            if (!userMode) {
                pstmt.setString(1, user);
            }
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            ObjectsInfo objectsInfo;
            while (rs.next()) {
                objectsInfo = new ObjectsInfo();
                objectsInfo.setTablespaceName(rs.getString(1));
                objectsInfo.setObjectName(rs.getString(2));
                objectsInfo.setObjectType(rs.getString(3));
                // Column 4 is HEADER_BLOCK in user mode but FILE_NAME in DBA mode. In user mode
                // the header file is left unset.
                if (userMode) {
                    objectsInfo.setHeaderBlock(rs.getString(4));
                } else {
                    objectsInfo.setHeaderFile(rs.getString(4));
                    objectsInfo.setHeaderBlock(rs.getString(5));
                }
                result.add(objectsInfo);
            }
            return result.toArray(new ObjectsInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    public ExtentsInfo[] getUserExtents(IDatabase database, String user) throws DataException {
        String sql;
        // dbaMode is the inverse of userMode above: it is true only when the DBA_EXTENTS query
        // with its OWNER placeholder is used.
        boolean dbaMode = false;
        if (database.getConfiguration().getDbaRole()) {
            // Each row is one extent, so a segment with several extents appears several times,
            // grouped by the SEGMENT_NAME ordering.
            sql = " select TABLESPACE_NAME, "
                    + "        SEGMENT_TYPE, "
                    + "        SEGMENT_NAME, "
                    + "        FILE_ID, "
                    + "        BLOCK_ID, "
                    + "        BLOCKS "
                    + "   from DBA_EXTENTS "
                    + "  where OWNER = ? "
                    + " order by OWNER, SEGMENT_NAME ";
            dbaMode = true;
            Logger.debug(DbUtil.bindString(sql, user));
        } else if (!user.equalsIgnoreCase(database.getConfiguration().getUser())) {
            // As with segments, another user's extents yield an empty array without a query when
            // the DBA role is absent.
            return new ExtentsInfo[0];
        } else {
            sql = " select TABLESPACE_NAME, "
                    + "        SEGMENT_TYPE, "
                    + "        SEGMENT_NAME, "
                    + "        BLOCKS "
                    + "   from USER_EXTENTS "
                    + " order by SEGMENT_NAME ";
            Logger.debug(sql);
        }

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        List<ExtentsInfo> result = new ArrayList<>();

        try {
            Logger.info("\n### User Extents Info ###");
            Connection connection = getConnection(database);
            pstmt = connection.prepareStatement(sql);
            // Only the DBA query has a placeholder, so the bind is skipped for USER_EXTENTS.
            if (dbaMode) {
                pstmt.setString(1, user);
            }
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            ExtentsInfo extentsInfo;
            while (rs.next()) {
                extentsInfo = new ExtentsInfo();
                extentsInfo.setTablespaceName(rs.getString(1));
                extentsInfo.setSegmentType(rs.getString(2));
                extentsInfo.setObjectName(rs.getString(3));
                // The DBA query returns six columns, so BLOCKS is column 6 here. In the
                // four-column USER_EXTENTS result it is column 4, and file and block ids stay
                // unset.
                if (dbaMode) {
                    extentsInfo.setFileId(rs.getString(4));
                    extentsInfo.setBlockId(rs.getString(5));
                    extentsInfo.setBlocks(rs.getString(6));
                } else {
                    extentsInfo.setBlocks(rs.getString(4));
                }
                result.add(extentsInfo);
            }

            // Returns an empty array when the user owns no extents.
            return result.toArray(new ExtentsInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }
}
