/*
 * Answers questions about one database user by querying DBA_USERS, DBA_SEGMENTS and DPV_EXTENTS.
 * It inherits the rest of its behaviour and connection handling from UserQueryMgr, and replaces
 * the user detail query. Each method binds a single string parameter and maps result columns into
 * DTOs as strings. Each closes its result set and statement in a finally block, and turns an
 * SQLException into a DataException after logging it.
 */
package com.m.madmin.core.manager.tibero.tb2;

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

public class UserQueryMgrTB2 extends UserQueryMgr {

    /**
     * Returns the user's id, name, default tablespace, creation date and password expiry time as
     * name/value pairs, with each column's metadata name as the parameter. It returns an empty
     * array if no user has that name.
     */
    @Override
    public ParameterInfo[] getUserInfoList(IDatabase database, String userName) throws DataException {
        
        String QUERY = 
                " select USER_ID as \"User Id\", " +
                    " USERNAME as \"User Name\", " +
                    " DEFAULT_TABLESPACE as \"Default Tablespace\", " +
                    " CREATED as \"Date Created\", " +
                    " EXPTIME as \"Password Expire Date\"" +
                " from DBA_USERS " +
                " where USERNAME = ? ";

        Logger.debug(DbUtil.bindString(QUERY, userName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            Logger.info("\n### User Info List ###");

            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(QUERY);

            pstmt.setString(1, userName);
            rs = pstmt.executeQuery();            
            List<ParameterInfo> userDetailInfos = new ArrayList<ParameterInfo>();
            
            // Only the first matching row is read. The loop then yields five entries, one per
            // selected column, in select order.
            if (rs.next()) {
                ResultSetMetaData rsmd = rs.getMetaData(); 
                for (int i = 1;i <= rsmd.getColumnCount();i++) {
                    ParameterInfo userDetailInfo = new ParameterInfo();
                    userDetailInfo.setParameter(rsmd.getColumnName(i));
                    userDetailInfo.setValue(rs.getString(i));
                    userDetailInfos.add(userDetailInfo);
                }                
            }
            return userDetailInfos.toArray(new ParameterInfo[]{});
            
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Lists the segments owned by the user, one ObjectsInfo per distinct row, sorted by tablespace
     * and then object name.
     */
    public ObjectsInfo[] getUserObjects(IDatabase database, String userName) throws DataException {
        
        // Column 1 is the tablespace name instead of the owner, because every row shares the same
        // bound owner. Columns 4, 5, 6 and 9 are the constant 0, so those size and extent fields
        // always come back as 0.
        String QUERY =
                " select distinct TABLESPACE_NAME, " + // 1
                "  \t  OBJECT_NAME, " + //2
                "  \t  SEGMENT_TYPE, " +  //3 
                "  \t  0, " +  // 4 
                "  \t  0, " + // 5
                "  \t  0, " + // 6
                "  \t  MIN_EXTENTS, " + // 7,
                "  \t  MAX_EXTENTS, " + // 8
                "  \t  0   " + //9;
                " from DBA_SEGMENTS " +
                "  where OWNER  = ? " +
                "  order by TABLESPACE_NAME, OBJECT_NAME ";

        Logger.debug(DbUtil.bindString(QUERY, userName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ObjectsInfo> objectsInfos = new ArrayList<ObjectsInfo>();
        
        try {
            Logger.info("\n### User Objects Info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(QUERY);

            pstmt.setString(1, userName);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                ObjectsInfo objectsInfo = new ObjectsInfo();
                // The positions here match the numbered column comments in the query above;
                // changing the select list means updating these indexes too.
                objectsInfo.setTablespaceName(rs.getString(1));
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
     * Despite the parameter's name, the bound value is compared to OWNER. The method therefore
     * returns every extent that the named user owns, in whatever tablespace it lies.
     */
    public ExtentsInfo[] getUserExtents(IDatabase database, String tablespaceName) throws DataException {
        // The query filters on a single owner, so ordering by OWNER changes nothing, and rows end
        // up sorted by segment name alone.
        String QUERY =
                " select TABLESPACE_NAME, " +        
                "        SEGMENT_TYPE, " +
                "        SEGMENT_NAME, " +
                "        FILE_ID, " +
                "        BLOCK_ID, " +
                "        BLOCKS " +
                "   from DPV_EXTENTS " +
                "  where OWNER = ? " +
                " order by OWNER, SEGMENT_NAME ";

        Logger.debug(DbUtil.bindString(QUERY, tablespaceName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ExtentsInfo> extentsInfos = new ArrayList<ExtentsInfo>();
        
        try {
            Logger.info("\n### User Extents Info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(QUERY);

            pstmt.setString(1, tablespaceName);
            rs = pstmt.executeQuery();
            
            while (rs.next()) {
                ExtentsInfo extentsInfo = new ExtentsInfo();
                // Owner is not selected, so ExtentsInfo gets the tablespace name here where the
                // tablespace query sets the owner instead.
                extentsInfo.setTablespaceName(rs.getString(1));
                extentsInfo.setSegmentType(rs.getString(2));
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

}
