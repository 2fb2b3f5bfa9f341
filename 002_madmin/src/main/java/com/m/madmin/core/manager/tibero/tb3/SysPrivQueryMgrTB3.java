/*
 * Looks up every holder of one system privilege, whether granted directly or reached through a
 * chain of granted roles, and returns them as GrantInfo records. getGranteesList overrides the
 * base SysPrivQueryMgr method. It gets a connection from getConnection, binds the privilege name,
 * maps each row into a GrantInfo and collects the records in query order. A SQLException is logged
 * and rethrown as DataException. The result set and statement are handed to DbUtil.closeQuietly in
 * the finally block, but the connection is not closed here.
 */
package com.m.madmin.core.manager.tibero.tb3;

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

public class SysPrivQueryMgrTB3 extends SysPrivQueryMgr {
    @Override
    public GrantInfo[] getGranteesList(IDatabase database,String sysPrivName) throws DataException {
        // Direct grantees of the privilege are unioned with holders reached through role grants,
        // walking DBA_ROLE_PRIVS from each role to its grantees. UNION drops duplicate rows, and
        // the outer join to dba_roles labels a grantee "Role" if it is a role, otherwise "User".
        final String sql = " select g.grantee,  g.admin_option,  g.default_role,  g.granted_role,  decode(r.role, null, 'User', 'Role') as type  from (select A.GRANTEE,  A.ADMIN_OPTION,   null as default_role,  null as granted_role  from DBA_SYS_PRIVS A  where A.PRIVILEGE = ?  union  select C.GRANTEE,  A.ADMIN_OPTION,    C.DEFAULT_ROLE,   C.GRANTED_ROLE   from DBA_SYS_PRIVS A,  (select connect_by_root granted_role as root_role,  grantee,  default_role,  granted_role  from DBA_ROLE_PRIVS  connect by prior grantee = granted_role) C  where A.PRIVILEGE = ?  and A.GRANTEE = C.ROOT_ROLE) g,  dba_roles r  where r.role(+) = g.grantee  order by g.granted_role desc, g.grantee ";
        Logger.debug(DbUtil.bindString(sql,sysPrivName,sysPrivName));
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<GrantInfo> granteesInfos = new ArrayList<GrantInfo>();
        
        try {
            Logger.info("\n### Grantee List ###");
            Connection conn = this.getConnection(database);
            pstmt = conn.prepareStatement(sql);
            // Both placeholders take the same privilege name. The first filters direct grants, and
            // the second filters grants held by the root role of each role chain.
            pstmt.setString(1, sysPrivName); 
            pstmt.setString(2, sysPrivName); 
            Logger.setBeforeQueryTime(); 
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            GrantInfo granteesInfo;
            while(rs.next()) {
                granteesInfo = new GrantInfo();
                granteesInfo.setGrantee(rs.getString(1));
                granteesInfo.setAdmin(rs.getString(2));
                granteesInfo.setDefaultRole(rs.getString(3));
                // Column 4 is the role through which the grant was reached. It is null for direct
                // grants, because the first union branch selects null for it.
                granteesInfo.setParentGrantee(rs.getString(4));
                // Column 5 is the 'User' or 'Role' label produced by the decode over the outer
                // join.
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
        
        // When nobody holds the privilege, an empty array is returned, not null.
        return granteesInfos.toArray(new GrantInfo[0]);
    }
}
