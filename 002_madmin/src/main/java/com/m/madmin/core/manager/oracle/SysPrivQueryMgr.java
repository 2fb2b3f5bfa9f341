/*
 * Reads Oracle's DBA_SYS_PRIVS for one system privilege to produce either a grant script with one
 * statement per grantee or a list of everyone holding the privilege directly or through a chain of
 * roles. Both methods use the inherited getConnection and close the result set and statement in
 * finally. Both log any SQLException and rethrow it as DataException.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.schema.object.GrantInfo;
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
import java.util.ArrayList;
import java.util.List;

public class SysPrivQueryMgr extends ConnectionMgr implements ISysPrivQueryMgr{

	/**
	 * The decode turns ADMIN_OPTION into the integer passed to setOption, which is 4 for 'YES' and
	 * -1 otherwise. The constant fourth column is selected but never read. Each row adds one
	 * statement ending in ";" and a blank line. If no grantee holds the privilege, the result is
	 * the empty string.
	 */
	public String getSysPrivScript(
			IDatabase database, String sysPrivName) throws DataException {
		String query =
			" select PRIVILEGE, " +
			" GRANTEE, " +
			" decode(ADMIN_OPTION, 'YES', 4, -1), " +
			" 1 " +
			" from DBA_SYS_PRIVS " +
			" where PRIVILEGE = ? ";
		Logger.debug(DbUtil.bindString(query, sysPrivName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sysPrivScript = new String("");
		try {
			Logger.info("\n### System Privilege Script ###");

			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(query);

			pstmt.setString(1, sysPrivName);
			rs = pstmt.executeQuery();

			while(rs.next()){
				SysPriv sysPriv = new SysPriv(rs.getString(1), rs.getString(2), 2);
				sysPriv.setOption(rs.getInt(3));
				sysPrivScript += sysPriv.getDdlStmt(true) +";\n\n";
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

	/**
	 * The first branch of the union returns direct grantees with null role columns. The second
	 * walks DBA_ROLE_PRIVS down from each role holding the privilege; connect_by_root ties every
	 * reached grantee to that role. Example: if role R holds the privilege and user U is granted
	 * R, the rows are (R, R's admin option, null, null, Role) and (U, R's admin option, U's
	 * default flag, R, User). The privilege is bound to both branches.
	 */
	public GrantInfo[] getGranteesList(IDatabase database, String sysPrivName)
			throws DataException {

		String query =
			" select g.grantee, " +
			" g.admin_option, " +
			" g.default_role, " +
			" g.granted_role, " +
			" decode(r.role, null, 'User', 'Role') as type " +
			" from (select A.GRANTEE, " +
			" A.ADMIN_OPTION,  " +
			" null as default_role, " +
			" null as granted_role " +
			" from DBA_SYS_PRIVS A " +
			" where A.PRIVILEGE = ? " +
			" union " +
			" select C.GRANTEE, " +
			" A.ADMIN_OPTION,   " +
			" C.DEFAULT_ROLE,  " +
			" C.GRANTED_ROLE  " +
			" from DBA_SYS_PRIVS A, (select connect_by_root granted_role as root_role, " +
			" grantee, default_role, granted_role from DBA_ROLE_PRIVS " +
			" connect by prior grantee = granted_role) C " +
			" where A.PRIVILEGE = ? " +
			" and A.GRANTEE = C.ROOT_ROLE) g, dba_roles r " +
			" where r.role(+) = g.grantee " +
			" order by g.granted_role desc, g.grantee ";
		// Oracle sorts nulls first in descending order, so direct grantees precede role-derived
		// ones.
		Logger.debug(DbUtil.bindString(query, sysPrivName, sysPrivName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List granteesInfos = new ArrayList();
		try {
			Logger.info("\n### Grantee List ###");

			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(query);

			pstmt.setString(1, sysPrivName);
			pstmt.setString(2, sysPrivName);
			rs = pstmt.executeQuery();

			while(rs.next()){
				GrantInfo granteesInfo = new GrantInfo();
				granteesInfo.setGrantee(rs.getString(1));
				granteesInfo.setAdmin(rs.getString(2));
				granteesInfo.setDefaultRole(rs.getString(3));
				// The role through which this grantee received the privilege, or null for a direct
				// grant.
				granteesInfo.setParentGrantee(rs.getString(4));
				// 'Role' when the outer join finds the grantee in DBA_ROLES, otherwise 'User'.
				granteesInfo.setType(rs.getString(5));
				granteesInfos.add(granteesInfo);
			}

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return (GrantInfo[]) granteesInfos.toArray(new GrantInfo[0]);
	}
}
