/*
 * Adds user lookups to the shared Tibero UserQueryMgr: user details, objects and extents for one
 * user name. Each method picks its query from two facts: whether the configuration has the DBA
 * role, and whether the requested name equals the configured login user, ignoring case. A non-DBA
 * asking about another user either gets a reduced query or an empty array without touching the
 * database. Every variant is run through the connection from the parent class, and the result set
 * and statement are closed in finally.
 */
package com.m.madmin.core.manager.tibero.nb3;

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

public class UserQueryMgrNB3 extends UserQueryMgr {

    @Override
    public ParameterInfo[] getUserInfoList(IDatabase database, String userName) throws DataException {

        String userInfoQuery;
        // With the DBA role the full column set comes from DBA_USERS for any user name.
        if (database.getConfiguration().getDbaRole()) {
            userInfoQuery =
                " select USER_ID as \"User Id\", "
              + " USERNAME as \"User Name\", "
              + " DEFAULT_TABLESPACE as \"Default Tablespace\", "
              + " ACCOUNT_STATUS as \"Account Status\", "
              + " LOCK_DATE as \"Lock Date\", "
              + " CREATED as \"Date Created\", "
              + " EXPIRY_DATE as \"Password Expire Date\" "
              + "from DBA_USERS "
              + " where USERNAME = ? ";
        } else {
            // The name comparison ignores case; a null userName throws NullPointerException here
            // because equalsIgnoreCase is called on it.
            if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {// other user info 
                // ALL_USERS gives only id, name and creation date, so another user's details come
                // back as three pairs instead of seven.
                userInfoQuery =
                    " select USER_ID as \"User Id\", "
                  + " USERNAME as \"User Name\", "
                  + " CREATED as \"Date Created\" "
                  + " from ALL_USERS "
                  + " where USERNAME = ? ";
            } else { // own user info 
                // The user's own account uses USER_USERS with the same seven aliases as the DBA
                // query.
                userInfoQuery =
                    " select USER_ID as \"User Id\", "
                  + " USERNAME as \"User Name\", "
                  + " DEFAULT_TABLESPACE as \"Default Tablespace\", "
                  + " ACCOUNT_STATUS as \"Account Status\", "
                  + " LOCK_DATE as \"Lock Date\", "
                  + " CREATED as \"Date Created\", "
                  + " EXPIRY_DATE as \"Password Expire Date\" "
                  + "from USER_USERS "
                  + " where USERNAME = ? ";
            }
        }
        Logger.debug(DbUtil.bindString(userInfoQuery, userName));

        PreparedStatement pstmt = null;
        ResultSet rs            = null;

        try {
            Logger.info("\n### User Info List ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(userInfoQuery);
            pstmt.setString(1, userName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            List userDetailInfos = new ArrayList();

            // Only the first matching row is turned into name/value pairs, using the column
            // aliases from metadata as names; no match gives an empty array.
            if (rs.next()) {
                ResultSetMetaData rsmd = rs.getMetaData();
                ParameterInfo userDetailInfo;
                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    userDetailInfo = new ParameterInfo();
                    userDetailInfo.setParameter(rsmd.getColumnName(i));
                    userDetailInfo.setValue(rs.getString(i));
                    userDetailInfos.add(userDetailInfo);
                }
            }
            return (ParameterInfo[])userDetailInfos.toArray(new ParameterInfo[]{});
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    public ObjectsInfo[] getUserObjects(IDatabase database, String userName) throws DataException {
        boolean isUserMode = false;
        String userObjectsQuery;
        // The DBA query has one placeholder and five columns; column 4 is a file name and column 5
        // the header block.
        if (database.getConfiguration().getDbaRole()) {
            userObjectsQuery =
                " select '' TABLESPACE_NAME, "
              + " '' SEGMENT_NAME, "
              + " '' SEGMENT_TYPE, "
              + " B.FILE_NAME, "
              + " 0 HEADER_BLOCK "
              + " from DUAL A, "
              + " DBA_DATA_FILES B "
              + " where '' "
              + " = ? ";
            Logger.debug(DbUtil.bindString(userObjectsQuery, userName));
        } else {
            // A non-DBA asking for another user's objects gets an empty array and no query is run.
            if(!userName.equalsIgnoreCase(database.getConfiguration().getUser()))	// other user info
                return new ObjectsInfo[0];
            else {
                // This query has no placeholder and only four columns, and isUserMode records both
                // facts for the binding and mapping steps below.
                userObjectsQuery =
                    " select '' TABLESPACE_NAME, "
                  + " '' SEGMENT_NAME, "
                  + " '' SEGMENT_TYPE, "
                  + " 0 HEADER_BLOCK "
                  + " from DUAL A ";
                isUserMode = true;
                Logger.debug(userObjectsQuery);
            }
        }

        PreparedStatement pstmt = null;
        ResultSet rs            = null;
        List objectsInfos = new ArrayList();

        try {
            Logger.info("\n### User Objects Info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(userObjectsQuery);
            // The name is bound only when the query has a placeholder; binding it in user mode
            // would fail with a SQLException.
            if(!isUserMode)
                pstmt.setString(1, userName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            while(rs.next()) {
                ObjectsInfo objectsInfo = new ObjectsInfo();
                objectsInfo.setTablespaceName(rs.getString(1));
                objectsInfo.setObjectName(rs.getString(2));
                objectsInfo.setObjectType(rs.getString(3));

                // In user mode column 4 holds the header block, because the file-name column is
                // absent; in DBA mode it is column 5.
                if(isUserMode) {
                    objectsInfo.setHeaderBlock(rs.getString(4));
                } else {
                    objectsInfo.setHeaderFile(rs.getString(4));
                    objectsInfo.setHeaderBlock(rs.getString(5));
                }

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

    public ExtentsInfo[] getUserExtents(IDatabase database, String userName) throws DataException {
        boolean isDBA = false;
        StringBuilder userExtentQuery =  new StringBuilder();
        
        // The DBA variant has one placeholder and six columns, including file id and block id.
        if (database.getConfiguration().getDbaRole()) {
            userExtentQuery.append(
                " select '' TABLESPACE_NAME, "
              + "        '' SEGMENT_TYPE, "
              + "        '' SEGMENT_NAME, "
              + "        0 FILE_ID, "
              + "        0 BLOCK_ID, "
              + "        0 BLOCKS "
              + "   from DUAL "
              + "  where '' = ? ");
            isDBA = true;
            Logger.debug(DbUtil.bindString(userExtentQuery.toString(), userName));
        } else {
            // A non-DBA asking for another user's extents gets an empty array and no query is run.
            if(!userName.equalsIgnoreCase(database.getConfiguration().getUser()))	// other user info
                return new ExtentsInfo[0];
            else {
                // The user's own extents query has four columns and no placeholder, so isDBA stays
                // false.
                userExtentQuery.append(
                    " select '' TABLESPACE_NAME, "
                  + "        '' SEGMENT_TYPE, "
                  + "        '' SEGMENT_NAME, "
                  + "        0 BLOCKS "
                  + "   from DUAL ");
                Logger.debug(userExtentQuery.toString());
            }
        }

        PreparedStatement pstmt = null;
        ResultSet rs            = null;
        List extentsInfos = new ArrayList();

        try {
            Logger.info("\n### User Extents Info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(userExtentQuery.toString());
            // The parameter is set only for the DBA query, the only variant here with a
            // placeholder.
            if(isDBA) pstmt.setString(1, userName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            while(rs.next()) {
                ExtentsInfo extentsInfo = new ExtentsInfo();
                extentsInfo.setTablespaceName(rs.getString(1));
                extentsInfo.setSegmentType(rs.getString(2));
                extentsInfo.setObjectName(rs.getString(3));
                // Column positions shift with the variant: the DBA query reads file id, block id
                // and blocks from columns 4 to 6, while the user query reads blocks from column 4.
                if(isDBA) {
                    extentsInfo.setFileId(rs.getString(4));
                    extentsInfo.setBlockId(rs.getString(5));
                    extentsInfo.setBlocks(rs.getString(6));
                } else {
                    extentsInfo.setBlocks(rs.getString(4));
                }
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
}
