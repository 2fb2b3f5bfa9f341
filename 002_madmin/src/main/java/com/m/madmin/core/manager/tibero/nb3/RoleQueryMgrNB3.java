/*
 * Looks up a role in DBA_ROLES and reports whether it needs a password, returned as a list of
 * name/value pairs for display.
 */
package com.m.madmin.core.manager.tibero.nb3;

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

public class RoleQueryMgrNB3 extends RoleQueryMgr {

    public ParameterInfo[] getRoleInfoList(IDatabase database, String roleName) throws DataException {
        String query = " select PASSWORD_REQUIRED " +
                       " from DBA_ROLES " +
                       " where ROLE = ? ";

        Logger.debug(DbUtil.bindString(query, roleName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        List roleDetailInfos = new ArrayList();
        ParameterInfo rileDetailInfo = null;
        try {
            Logger.info("\n### Role Info List ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, roleName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            // Only the first matching row is read; an unknown role gives a zero-length array
            // instead of an error.
            if (rs.next()) {
                rileDetailInfo = new ParameterInfo();
                // The label is fixed text, and the value is PASSWORD_REQUIRED exactly as the view
                // returns it, which may be null.
                rileDetailInfo.setParameter("Password Required");
                rileDetailInfo.setValue(rs.getString(1));
                roleDetailInfos.add(rileDetailInfo);
            }
            return (ParameterInfo[]) roleDetailInfos.toArray(new ParameterInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }
}
