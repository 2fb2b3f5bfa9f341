/*
 * Lists the holders of one system privilege, both direct grantees and those who get it through
 * chains of granted roles, by overriding the grantee lookup inherited from SysPrivQueryMgr. The
 * one method binds the privilege name twice, maps each row to a GrantInfo, and closes its result
 * set and statement in finally.
 */
package com.m.madmin.core.manager.tibero.nb3;

import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.SysPrivQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SysPrivQueryMgrNB3 extends SysPrivQueryMgr {
	public GrantInfo[] getGranteesList(IDatabase db, String sysPrivName) throws DataException {

		// The first branch gives direct grantees. The second walks DBA_ROLE_PRIVS down from each
		// role holding the privilege, with connect_by_root recording that starting role. If role A
		// holds it and B is granted to A and U to B, U appears with granted_role B. Union drops
		// duplicate rows, and the outer join to dba_roles labels a grantee 'Role' when it names a
		// role and 'User' otherwise.
		final String sql =
				" select g.grantee, "
				+ " g.admin_option, "
				+ " g.default_role, "
				+ " g.granted_role, "
				+ " decode(r.role, null, 'User', 'Role') as type "
				+ " from (select A.GRANTEE, "
				+ " A.ADMIN_OPTION,  "
				+ " null as default_role, "
				+ " null as granted_role "
				+ " from DBA_SYS_PRIVS A "
				+ " where A.PRIVILEGE = ? "
				+ " union "
				+ " select C.GRANTEE, "
				+ " A.ADMIN_OPTION,   "
				+ " C.DEFAULT_ROLE,  "
				+ " C.GRANTED_ROLE  "
				+ " from DBA_SYS_PRIVS A, "
				+ " (select connect_by_root granted_role as root_role, "
				+ " grantee, "
				+ " default_role, "
				+ " granted_role "
				+ " from DBA_ROLE_PRIVS "
				+ " connect by prior grantee = granted_role) C "
				+ " where A.PRIVILEGE = ? "
				+ " and A.GRANTEE = C.ROOT_ROLE) g, "
				+ " dba_roles r "
				+ " where r.role(+) = g.grantee "
				+ " order by g.granted_role desc, g.grantee ";

		Logger.debug(DbUtil.bindString(sql, sysPrivName, sysPrivName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<GrantInfo> list = new ArrayList<GrantInfo>();

		try {
			Logger.info("\n### Grantee List ###");
			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sql);
			// Both placeholders take the same name, one per union branch, and both must be set
			// before executing.
			pstmt.setString(1, sysPrivName);
			pstmt.setString(2, sysPrivName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			while (rs.next()) {
				GrantInfo data = new GrantInfo();

				data.setGrantee(rs.getString(1));
				data.setAdmin(rs.getString(2));
				data.setDefaultRole(rs.getString(3));
				// The granted role through which the privilege arrived is stored as the parent
				// grantee. It is null for direct grants.
				data.setParentGrantee(rs.getString(4));
				data.setType(rs.getString(5));

				list.add(data);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return (GrantInfo[]) list.toArray(new GrantInfo[0]);
	}
}
