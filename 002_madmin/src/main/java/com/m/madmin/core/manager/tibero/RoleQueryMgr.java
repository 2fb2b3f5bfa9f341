/*
 * Reads privilege and role-grant details from Tibero data dictionary views and copies the rows
 * into plain lists or into arrays of GrantInfo and ObjGrantInfo. Every public method runs the same
 * steps in order. It logs the query with its values bound in, takes a connection from the
 * inherited getConnection, and prepares and binds the statement. It then times the execution
 * through Logger, maps each row by column position, and closes the result set and statement in
 * finally. An SQLException is logged and rethrown as DataException, and the class holds no fields,
 * so its calls share no state.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IRoleQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * tibero role query 구현
 * 
 */
public abstract class RoleQueryMgr extends ConnectionMgr implements IRoleQueryMgr {

	/**
	 * Table Column List 조회
	 *
	 * @param database
	 *            database
	 * @param userName
	 *            userName
	 * @param tableName
	 *            tableName
	 * @return List
	 * @throws DataException
	 */
	public List getColumns(IDatabase database, String userName, String tableName)
			throws DataException {
		// Picks one of three views. DBA_COL_PRIVS is used when the configuration has the DBA role,
		// and ALL_COL_PRIVS when userName differs from the connected user (ignoring case).
		// Otherwise USER_COL_PRIVS is used; it is already limited to the connected user, so it
		// needs only the table name. Example: connected as SCOTT, with userName scott and no DBA
		// role, this gives the USER_COL_PRIVS query with a single bind. Outside the DBA path, a
		// null userName throws NullPointerException from equalsIgnoreCase before any query runs.
		String sql;
		boolean dbaSysAdmin = false;
		if (database.getConfiguration().getDbaRole()) {
			// Each name comes back wrapped in double quotes, so EMPNO is returned as "EMPNO".
			// There is no DISTINCT, so a column with several grants appears once per grant row.
			sql = "select '\"'||COLUMN_NAME||'\"'   from DBA_COL_PRIVS  where OWNER = ?    and TABLE_NAME = ? "; //$NON-NLS-1$
		} else if (!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {
			sql = "select '\"'||COLUMN_NAME||'\"'   from ALL_COL_PRIVS  where OWNER = ?    and TABLE_NAME = ? "; //$NON-NLS-1$
		} else {
			sql = "select '\"'||COLUMN_NAME||'\"'   from USER_COL_PRIVS  where TABLE_NAME = ? "; //$NON-NLS-1$
			// This flag marks the one-parameter query. Both the logging step and the binding step
			// test it, so it must stay in step with the SQL chosen above.
			dbaSysAdmin = true;
		}

		if (dbaSysAdmin) {
			Logger.debug(DbUtil.bindString(sql, tableName));
		} else {
			Logger.debug(DbUtil.bindString(sql, userName, tableName));
		}
		
		PreparedStatement pstmt = null;
		ResultSet rs            = null;

		List list = new ArrayList();
		try {
			Logger.info("\n### Table Column List ###"); //$NON-NLS-1$
			// The connection is not closed here; only the result set and statement are released in
			// finally.
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			if (dbaSysAdmin) {
				pstmt.setString(1, tableName);	
			} else {
				pstmt.setString(1, userName);
				pstmt.setString(2, tableName);
			}
			
			// The two timing calls wrap only executeQuery, so the row loop below falls outside
			// that span.
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			while (rs.next()) {
				String colName = rs.getString(1);
				list.add(colName);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		// An empty list, not null, is returned when no row matches.
		return list;
	}

	/**
	 * 해당 db의 User가 받은 개체 권한 조회
	 * @param database Database
	 * @param userName User Name
	 * @return ObjGrantInfo[]
	 * @throws DataException
	 */
	public ObjGrantInfo[] getGrantsReceived(IDatabase database, String userName)
			throws DataException {
		// This bound string is only logged. What runs is the same SQL prepared with placeholders
		// below, so both copies must change together for the log to match.
		String sql=DbUtil.bindString(" select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         '' COLUMN_NAME,         'Privilege' TYPE    from DBA_TAB_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ?  union all  select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         A.COLUMN_NAME,         'Privilege'    from DBA_COL_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ? ", //$NON-NLS-1$
				userName, userName);
		Logger.debug(sql);

		PreparedStatement pstmt = null;
		ResultSet         rs    = null;
		List              list  = new ArrayList();

		try {
			Logger.info("\n### Role Object Grants Received List ###"); //$NON-NLS-1$
			Connection conn = getConnection(database);

			// The first branch returns table-level grants with a blank column name; the second
			// returns column-level grants with the column filled in. Both join DBA_OBJECTS on
			// owner and name to add the object type. decode maps GRANTABLE YES to Y and NO to N,
			// and any other value to null.
			pstmt = conn
					.prepareStatement(" select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         '' COLUMN_NAME,         'Privilege' TYPE    from DBA_TAB_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ?  union all  select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         A.COLUMN_NAME,         'Privilege'    from DBA_COL_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ? "); //$NON-NLS-1$

			pstmt.setString(1, userName);
			pstmt.setString(2, userName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			while (rs.next()) {
				ObjGrantInfo grantInfo = new ObjGrantInfo();
				grantInfo.setPrivilege(rs.getString(1));
				grantInfo.setAdmin(rs.getString(2));
				grantInfo.setGrantee(rs.getString(3));
				grantInfo.setGrantor(rs.getString(4));
				grantInfo.setOwner(rs.getString(5));
				grantInfo.setObjType(rs.getString(6));
				grantInfo.setObjName(rs.getString(7));
				grantInfo.setColName(rs.getString(8));
				grantInfo.setType(rs.getString(9));
				// Every row is marked as granted. getObjGrantList runs the same query but leaves
				// this field unset.
				grantInfo.setGranted("Y");
				list.add(grantInfo);
			}

			// toArray with a zero-length array returns an array of the right type; with no rows it
			// is empty.
			return (ObjGrantInfo[]) list.toArray(new ObjGrantInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * 해당 db의 Role이 받은 Role 권한 조회
	 * @param database Database
	 * @param roleName Role Name
	 * @return GrantInfo[]
	 * @throws DataException
	 */
	public GrantInfo[] getRoleRcvList(IDatabase database, String roleName)
			throws DataException {
		// Lists only the roles granted directly to roleName, one row per DBA_ROLE_PRIVS entry;
		// roles reached through those roles are not followed.
		String sql=DbUtil.bindString(" select GRANTED_ROLE,  ADMIN_OPTION,  GRANTEE  from DBA_ROLE_PRIVS  where GRANTEE = ? ", //$NON-NLS-1$
				roleName);
		Logger.debug(sql);

		PreparedStatement pstmt = null;
		ResultSet         rs    = null;
		List              list  = new ArrayList();

		try {
			Logger.info("\n### Role Grants Received List ###"); //$NON-NLS-1$
			Connection conn = getConnection(database);

			pstmt = conn
					.prepareStatement(" select GRANTED_ROLE,  ADMIN_OPTION,  GRANTEE  from DBA_ROLE_PRIVS  where GRANTEE = ? "); //$NON-NLS-1$
			pstmt.setString(1, roleName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			while (rs.next()) {
				GrantInfo grantInfo = new GrantInfo();
				grantInfo.setName(rs.getString(1));
				// ADMIN_OPTION is stored as the database returns it, without the Y/N decode used
				// for object grants.
				grantInfo.setAdmin(rs.getString(2));
				grantInfo.setGrantee(rs.getString(3));
				list.add(grantInfo);
			}

			return (GrantInfo[]) list.toArray(new GrantInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Role 부여 현황
	 * @param database Database
	 * @param roleName Role Name
	 * @return GrantInfo[]
	 * @throws DataException
	 */
	public GrantInfo[] getRoleMadList(IDatabase database, String roleName)
			throws DataException {
		// The reverse of getRoleRcvList: it selects rows where roleName is the granted role, so
		// each result names a user or role that holds it. The constant 'Role' fills the type
		// column.
		String sql=DbUtil.bindString(" select GRANTEE,  ADMIN_OPTION,  DEFAULT_ROLE,  'Role'  from DBA_ROLE_PRIVS  where GRANTED_ROLE = ? ", //$NON-NLS-1$
				roleName);
		Logger.debug(sql);

		PreparedStatement pstmt = null;
		ResultSet         rs    = null;
		List              list  = new ArrayList();

		try {
			Logger.info("\n### Role Grants Made List ###"); //$NON-NLS-1$
			Connection conn = getConnection(database);

			pstmt = conn
					.prepareStatement(" select GRANTEE,  ADMIN_OPTION,  DEFAULT_ROLE,  'Role'  from DBA_ROLE_PRIVS  where GRANTED_ROLE = ? "); //$NON-NLS-1$
			pstmt.setString(1, roleName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			while (rs.next()) {
				GrantInfo grantInfo = new GrantInfo();
				grantInfo.setGrantee(rs.getString(1));
				grantInfo.setAdmin(rs.getString(2));
				// DEFAULT_ROLE is copied through as returned; the name field is not set, since the
				// role is the roleName argument.
				grantInfo.setDefaultRole(rs.getString(3));
				grantInfo.setType(rs.getString(4));
				list.add(grantInfo);
			}

			return (GrantInfo[]) list.toArray(new GrantInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * System Privilege
	 * @param database Database
	 * @param roleName Role Name
	 * @return GrantInfo[]
	 * @throws DataException
	 */
	public GrantInfo[] getSysPrivList(IDatabase database, String roleName)
			throws DataException {
		StringBuffer sb = new StringBuffer();
		// The first branch lists privileges granted directly to roleName, with type User and no
		// parent. The second adds privileges of roles granted directly to roleName, one level
		// only. In that branch the fourth column is the type Role and the fifth names
		// the role the privilege comes through. The ORDER BY applies to the whole union and uses
		// the first branch's column names.
		sb.append(" select A.PRIVILEGE,  A.ADMIN_OPTION,  A.GRANTEE,  'User' TYPE,  null PARENT  from DBA_SYS_PRIVS A  where A.GRANTEE = ?  union all  select A.PRIVILEGE,  A.ADMIN_OPTION,  A.GRANTEE,  'Role',  C.GRANTED_ROLE  from DBA_SYS_PRIVS A, DBA_ROLE_PRIVS C  where C.GRANTEE = ?  and A.GRANTEE = C.GRANTED_ROLE  order by TYPE DESC, PARENT, PRIVILEGE "); //$NON-NLS-1$

		// Both placeholders take roleName. The first filters direct grants, and the second filters
		// the grantee of the role grants.
		String sql = DbUtil.bindString(sb.toString(), roleName, roleName);
		Logger.debug(sql);

		PreparedStatement pstmt = null;
		ResultSet rs            = null;
		List list               = new ArrayList();
		try {
			Logger.info("\n### Role System Privilege List ###"); //$NON-NLS-1$
			Connection conn = getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, roleName);
			pstmt.setString(2, roleName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			// Because TYPE sorts descending, User rows come before Role rows, and Role rows are
			// grouped by PARENT, then PRIVILEGE.
			while (rs.next()) {
				GrantInfo grantInfo = new GrantInfo();
				grantInfo.setName(rs.getString(1));
				grantInfo.setAdmin(rs.getString(2));
				grantInfo.setGrantee(rs.getString(3));
				grantInfo.setType(rs.getString(4));
				// This is null for direct grants; for inherited rows it is the role the privilege
				// was granted to. Example: if APP holds role R1 and R1 has CREATE SESSION, then
				// getSysPrivList for APP yields a Role row with privilege CREATE SESSION, grantee
				// R1 and parent R1.
				grantInfo.setParentGrantee(rs.getString(5));
				list.add(grantInfo);
			}

			return (GrantInfo[]) list.toArray(new GrantInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * 개체권한
	 * @param database Database
	 * @param roleName Role Name
	 * @return ObjGrantInfo[]
	 * @throws DataException
	 */
	public ObjGrantInfo[] getObjGrantList(IDatabase database, String roleName)
			throws DataException {
		// Same query and column mapping as getGrantsReceived, with roleName as grantee in both
		// branches; the granted field is not set.
		String sql=DbUtil.bindString(" select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         '' COLUMN_NAME,         'Privilege' TYPE    from DBA_TAB_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ?  union all  select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         A.COLUMN_NAME,         'Privilege'    from DBA_COL_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ? ", //$NON-NLS-1$
				roleName, roleName);
		Logger.debug(sql);

		PreparedStatement pstmt = null;
		ResultSet         rs    = null;
		List              list  = new ArrayList();
		
		try {
			Logger.info("\n### Role Object Grants List ###"); //$NON-NLS-1$
			Connection conn = getConnection(database);
			pstmt = conn
					.prepareStatement(" select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         '' COLUMN_NAME,         'Privilege' TYPE    from DBA_TAB_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ?  union all  select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         A.COLUMN_NAME,         'Privilege'    from DBA_COL_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ? "); //$NON-NLS-1$

			pstmt.setString(1, roleName);
			pstmt.setString(2, roleName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			while (rs.next()) {
				ObjGrantInfo grantInfo = new ObjGrantInfo();
				grantInfo.setPrivilege(rs.getString(1));
				grantInfo.setAdmin(rs.getString(2));
				grantInfo.setGrantee(rs.getString(3));
				grantInfo.setGrantor(rs.getString(4));
				grantInfo.setOwner(rs.getString(5));
				grantInfo.setObjType(rs.getString(6));
				grantInfo.setObjName(rs.getString(7));
				grantInfo.setColName(rs.getString(8));
				grantInfo.setType(rs.getString(9));
				list.add(grantInfo);
			}

			return (ObjGrantInfo[]) list.toArray(new ObjGrantInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
}
