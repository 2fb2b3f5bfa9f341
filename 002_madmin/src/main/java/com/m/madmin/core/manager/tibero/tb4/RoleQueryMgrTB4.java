/*
 * Builds the detail list for one role from DBA_ROLES. The list holds a single Password Required
 * entry whose value is the role's PASSWORD_REQUIRED column.
 */
package com.m.madmin.core.manager.tibero.tb4;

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

public class RoleQueryMgrTB4 extends RoleQueryMgr {

	/**
	 * Role을 구성하는 Query 질의 메소드
	 * 
	 * @param database IDatabase
	 * @param roleName String
	 * @throws DataException
	 */
	public ParameterInfo[] getRoleInfoList(IDatabase database, String roleName) throws DataException {
		// The role name is bound and compared with =, so it must equal the stored ROLE value
		// exactly.
		String sql = " select PASSWORD_REQUIRED "
		  		   + " from DBA_ROLES "
		  		   + " where ROLE = ? ";
		Logger.debug(DbUtil.bindString(sql
				                    , roleName
				                    ));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The list is created before the try, so a role with no matching row gives an empty array,
		// never null.
		List<ParameterInfo> roleDetailInfos = new ArrayList<ParameterInfo>();
		try {
			Logger.info("\n### Role Info List ###");
			
			// Connection
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, roleName);
			
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			// Only the first row is read, so the result holds at most one entry.
			if(rs.next()) {
                ParameterInfo rileDetailInfo = new ParameterInfo();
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
