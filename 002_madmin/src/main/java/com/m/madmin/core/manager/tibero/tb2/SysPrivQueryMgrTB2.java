/*
 * Finds every user and role that holds a given system privilege, either directly or through chains
 * of granted roles. getGranteesList binds the privilege name into both branches of a union query
 * and maps each row to a GrantInfo. Results are ordered by granted role, then grantee. SQL
 * failures are logged and rethrown as DataException.
 */
package com.m.madmin.core.manager.tibero.tb2;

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

/**
 * System Privilege에 대한 Query Manager
 */
public class SysPrivQueryMgrTB2 extends SysPrivQueryMgr {

    /**
     * 해당 시스템 권한에 대한 Grantee 정보들를 구한다.
     * @param database Database
     * @param sysPrivName System Privilege name
     * @return GrantInfo - A list of Grantee Info
     * @throws DataException 데이타베이스 연결, 수행 실패시
     */
    public GrantInfo[] getGranteesList(IDatabase database, String sysPrivName)
            throws DataException {
		// The first union branch lists direct grantees, with null role columns. The second walks
		// DBA_ROLE_PRIVS from each role that directly holds the privilege down to everyone who
		// received that role, directly or through nested roles. For example, if privilege P goes
		// to role R1 and R1 goes to user U, the rows are (R1, null, null, Role) and (U, default
		// flag, R1, User), both carrying R1's admin option. The outer join with dba_roles labels a
		// grantee Role when it names a role, and User otherwise.
		Logger.debug(DbUtil.bindString(" select g.grantee,  g.admin_option,  g.default_role,  g.granted_role,  decode(r.role_name, null, 'User', 'Role') as type  from (select A.GRANTEE,  A.ADMIN_OPTION,   null as default_role,  null as granted_role  from DBA_SYS_PRIVS A  where A.PRIVILEGE = ?  union  select C.GRANTEE,  A.ADMIN_OPTION,    C.DEFAULT_ROLE,   C.GRANTED_ROLE   from DBA_SYS_PRIVS A,  (select connect_by_root granted_role as root_role,  grantee,  default_role,  granted_role  from DBA_ROLE_PRIVS  connect by prior grantee = granted_role) C  where A.PRIVILEGE = ?  and A.GRANTEE = C.ROOT_ROLE) g,  dba_roles r  where r.role_name(+) = g.grantee  order by g.granted_role desc, g.grantee ",
	            sysPrivName, sysPrivName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		List granteesInfos = new ArrayList();
		try {
		    Logger.info("\n### Grantee List ###");

		    Connection conn = getConnection(database);
		    pstmt = conn.prepareStatement(" select g.grantee,  g.admin_option,  g.default_role,  g.granted_role,  decode(r.role_name, null, 'User', 'Role') as type  from (select A.GRANTEE,  A.ADMIN_OPTION,   null as default_role,  null as granted_role  from DBA_SYS_PRIVS A  where A.PRIVILEGE = ?  union  select C.GRANTEE,  A.ADMIN_OPTION,    C.DEFAULT_ROLE,   C.GRANTED_ROLE   from DBA_SYS_PRIVS A,  (select connect_by_root granted_role as root_role,  grantee,  default_role,  granted_role  from DBA_ROLE_PRIVS  connect by prior grantee = granted_role) C  where A.PRIVILEGE = ?  and A.GRANTEE = C.ROOT_ROLE) g,  dba_roles r  where r.role_name(+) = g.grantee  order by g.granted_role desc, g.grantee ");
		    // Both placeholders take the same privilege name, one for each union branch.
		    pstmt.setString(1, sysPrivName);
		    pstmt.setString(2, sysPrivName);
		    rs = pstmt.executeQuery();

		    while (rs.next()) {
		        GrantInfo granteesInfo = new GrantInfo();
		        granteesInfo.setGrantee(rs.getString(1));
		        granteesInfo.setAdmin(rs.getString(2));
		        granteesInfo.setDefaultRole(rs.getString(3));
		        // Column 4 holds the role through which the grantee was reached and is stored as
		        // the parent grantee. It is null for direct grants.
		        granteesInfo.setParentGrantee(rs.getString(4));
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

		return (GrantInfo[]) (granteesInfos.toArray(new GrantInfo[0]));
    }
}
