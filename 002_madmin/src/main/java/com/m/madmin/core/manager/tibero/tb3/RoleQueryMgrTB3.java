/*
 * Looks up whether a Tibero role needs a password by querying DBA_ROLES with the role name bound.
 * The answer comes back as a list of name/value ParameterInfo entries for display.
 */
package com.m.madmin.core.manager.tibero.tb3;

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

public class RoleQueryMgrTB3 extends RoleQueryMgr{

	/**
	 * Returns a one-element array labelled "Password Required" when the role exists and an empty
	 * array when it does not. A SQLException is logged and rethrown as DataException.
	 */
	public ParameterInfo[] getRoleInfoList(IDatabase database, String roleName) throws DataException {
		StringBuffer sql = new StringBuffer();
        sql.append(" select PASSWORD_REQUIRED ");
        sql.append(" from DBA_ROLES ");
        sql.append(" where ROLE = ? ");
        Logger.debug(DbUtil.bindString(sql.toString(), roleName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List roleDetailInfos = new ArrayList();
        try {
            Logger.info("\n### Role Info List ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(sql.toString());

            pstmt.setString(1, roleName);

            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            // Only the first row is read, and the PASSWORD_REQUIRED text is passed through without
            // translation.
            if(rs.next()) {
            	ParameterInfo rileDetailInfo = new ParameterInfo();
            	rileDetailInfo.setParameter("Password Required");
            	rileDetailInfo.setValue(rs.getString(1));
            	roleDetailInfos.add(rileDetailInfo);
			}
        }
        catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
            // Only rs and pstmt are closed here; the connection is not.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return (ParameterInfo[])roleDetailInfos.toArray(new ParameterInfo[0]);
	}
	
}
