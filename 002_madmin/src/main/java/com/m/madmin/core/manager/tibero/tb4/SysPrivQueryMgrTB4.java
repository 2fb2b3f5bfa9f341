/*
 * Lists every grantee of one system privilege on a Tibero database as GrantInfo objects, covering
 * direct grants and grants passed down through chains of roles. getGranteesList logs the SQL with
 * the privilege name bound in, then runs it as a prepared statement on the connection from the
 * inherited getConnection. Each row is copied into a GrantInfo. SQL errors are logged and rethrown
 * as DataException, and the result set and statement are closed in finally.
 */
package com.m.madmin.core.manager.tibero.tb4;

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

public class SysPrivQueryMgrTB4 extends SysPrivQueryMgr {
 
	/**
	 * System Privilege GRANTEE Select
	 * @param database
	 * @param sysPrivName
	 * @return GrantInfo[]
	 * @throws DataException
	 */
	public GrantInfo[] getGranteesList( IDatabase database, String sysPrivName)  throws DataException {
		// This is the same SQL text as the prepared statement, with the name bound in twice for
		// logging, so an edit to one query must be copied to the other.
		Logger.debug(DbUtil.bindString(" select g.grantee,  g.admin_option,  g.default_role,  g.granted_role,  decode(r.role, null, 'User', 'Role') as type  from (select A.GRANTEE,  A.ADMIN_OPTION,   null as default_role,  null as granted_role  from DBA_SYS_PRIVS A  where A.PRIVILEGE = ?  union  select C.GRANTEE,  A.ADMIN_OPTION,    C.DEFAULT_ROLE,   C.GRANTED_ROLE   from DBA_SYS_PRIVS A,  (select connect_by_root granted_role as root_role,  grantee,  default_role,  granted_role  from DBA_ROLE_PRIVS  connect by prior grantee = granted_role) C  where A.PRIVILEGE = ?  and A.GRANTEE = C.ROOT_ROLE) g,  dba_roles r  where r.role(+) = g.grantee  order by g.granted_role desc, g.grantee ", sysPrivName, sysPrivName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List granteesInfos = new ArrayList();
		GrantInfo granteesInfo = null;
		try {
			Logger.info("\n### Grantee List ###");
			Connection conn = this.getConnection(database);
			// The first union branch lists direct grantees. The second walks DBA_ROLE_PRIVS from
			// each grantee role to its grantees, so holders reached through nested roles appear too.
			// UNION drops rows repeated by both branches. The outer join to dba_roles marks each
			// grantee as 'Role' or 'User'.
			pstmt = conn.prepareStatement(" select g.grantee,  g.admin_option,  g.default_role,  g.granted_role,  decode(r.role, null, 'User', 'Role') as type  from (select A.GRANTEE,  A.ADMIN_OPTION,   null as default_role,  null as granted_role  from DBA_SYS_PRIVS A  where A.PRIVILEGE = ?  union  select C.GRANTEE,  A.ADMIN_OPTION,    C.DEFAULT_ROLE,   C.GRANTED_ROLE   from DBA_SYS_PRIVS A,  (select connect_by_root granted_role as root_role,  grantee,  default_role,  granted_role  from DBA_ROLE_PRIVS  connect by prior grantee = granted_role) C  where A.PRIVILEGE = ?  and A.GRANTEE = C.ROOT_ROLE) g,  dba_roles r  where r.role(+) = g.grantee  order by g.granted_role desc, g.grantee ");
			// Both placeholders take the same name: the first filters direct grants, the second
			// filters grants to the root role of each role chain.
			pstmt.setString(1, sysPrivName);
			pstmt.setString(2, sysPrivName);
			// These timing calls bracket only executeQuery, so the logged time leaves out row
			// mapping.
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			while(rs.next()) {
				granteesInfo = new GrantInfo();
				granteesInfo.setGrantee(rs.getString(1));
				granteesInfo.setAdmin(rs.getString(2));
				granteesInfo.setDefaultRole(rs.getString(3));
				// Column four is the role the grantee received the privilege through; it is null
				// for rows from the direct-grant branch.
				granteesInfo.setParentGrantee(rs.getString(4));
				// This holds 'Role' when the grantee matches a dba_roles entry, otherwise 'User'.
				granteesInfo.setType(rs.getString(5));
				granteesInfos.add(granteesInfo);
				granteesInfo = null;
			}
		
		}catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}finally{
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		
		// When no rows match, this returns an empty array rather than null.
		return (GrantInfo[]) granteesInfos.toArray(new GrantInfo[0]);
	}

	
}
