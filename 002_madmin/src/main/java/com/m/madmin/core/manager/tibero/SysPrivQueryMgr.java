/*
 * Builds script text for one system privilege from DBA_SYS_PRIVS, with one SysPriv DDL statement
 * per grantee row joined into a single string.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ISysPrivQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.toolcom.dbobject.SysPriv;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class SysPrivQueryMgr extends ConnectionMgr implements ISysPrivQueryMgr {

	public String getSysPrivScript(IDatabase database, String sysPrivName) throws DataException {
		// decode maps ADMIN_OPTION 'YES' to 4 and any other value to -1, and that number is passed
		// to setOption; the constant in the fourth column is never read below.
		String sql = " select PRIVILEGE,"
	            	+ "  GRANTEE,"
	            	+ "  decode(ADMIN_OPTION, 'YES', 4, -1),"
	            	+ "  1"
	            	+ "  from DBA_SYS_PRIVS"
	            	+ "  where PRIVILEGE = ? ";

		Logger.debug(DbUtil.bindString(sql, sysPrivName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String sysPrivScript = new String("");
		
		try {
			Logger.info("\n### System Privilege Script ###");

			// 연결 객체를 생성한다.
			Connection conn = this.getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sysPrivName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			// Each row appends its DDL plus ";\n\n", so with no grantees the empty string is
			// returned.
			while (rs.next()) {
				
				SysPriv sysPriv = new SysPriv(rs.getString(1), rs.getString(2), 1);
				sysPriv.setOption(rs.getInt(3));

				sysPrivScript = sysPrivScript + sysPriv.getDdlStmt(true) + ";\n\n";
			}

			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return sysPrivScript;
	}

}
