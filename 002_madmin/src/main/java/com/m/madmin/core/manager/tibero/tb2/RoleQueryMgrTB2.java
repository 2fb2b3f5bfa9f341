/*
 * Reads one role's details from DBA_ROLES and returns them as name/value pairs. getRoleInfoList
 * gets a connection from the inherited getConnection, runs one parameterized lookup by role name
 * and turns the first row into a ParameterInfo array. SQL failures are logged and rethrown as
 * DataException.
 */
package com.m.madmin.core.manager.tibero.tb2;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.RoleQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Role에 대한 Query Manager
 */
public class RoleQueryMgrTB2 extends RoleQueryMgr {

    /**
     * 데이타베이스의 Role 정보를 구한다.
     * @param database Database
     * @param roleName Role name
     * @return ParameterInfo - Role Info
     * @throws DataException 데이타베이스 연결, 수행 실패시
     */
    public ParameterInfo[] getRoleInfoList(IDatabase database, String roleName)
            throws DataException {
        Logger.debug(DbUtil.bindString(" select PASSWORD_REQUIRED  from DBA_ROLES  where ROLE_NAME = ? ",
                roleName));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List roleDetailInfos = new ArrayList();

        try {
            Logger.info("\n### Role Info List ###");

            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(" select PASSWORD_REQUIRED  from DBA_ROLES  where ROLE_NAME = ? ");
            pstmt.setString(1, roleName);

            rs = pstmt.executeQuery();

            // Only the first matching row is used. An unknown role name gives an empty array
            // rather than null, and a null PASSWORD_REQUIRED value is stored as null.
            if (rs.next()) {
                ParameterInfo rileDetailInfo = new ParameterInfo();
                rileDetailInfo.setParameter("Password Required");
                rileDetailInfo.setValue(rs.getString(1));
                roleDetailInfos.add(rileDetailInfo);
            }
            return (ParameterInfo[]) (roleDetailInfos
                    .toArray(new ParameterInfo[0]));
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            // Only the result set and the statement are closed here; the connection is not closed
            // by this method.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

    }
}
