/*
 * Reads one database user's role grants, system privileges, object grants received and made, and
 * column-privilege names from the data dictionary, and returns them as GrantInfo or ObjGrantInfo
 * arrays or a list of strings. Each method first picks a query by whether the configuration has
 * the DBA role: with it, DBA_* views are filtered by the given name; without it, USER_* views
 * serve the connected user, and some methods turn to ALL_* views for other names. Once it has a
 * query, a method logs it with the values filled in, gets a connection from the inherited
 * getConnection, and times only executeQuery. It then maps each row by column position. It wraps
 * any SQLException in DataException and closes the result set and statement in finally.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IUserQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract only because getUserInfoList is left to subclasses; the connection handling comes from
 * ConnectionMgr.
 */
public abstract class UserQueryMgr extends ConnectionMgr implements IUserQueryMgr {
	
	/**
	 * Returns one GrantInfo per role granted to userName, with admin and default flags. Under the
	 * DBA role a null name binds null, so GRANTEE = ? matches no row and the array is empty.
	 * Without the role, userName must not be null, since equalsIgnoreCase is called on it.
	 */
	@Override
	public GrantInfo[] getRoleGrantsList(IDatabase database, String userName) throws DataException {
		String query = null;
		boolean isDBA = false;
		
		if(database.getConfiguration().getDbaRole()) {
			query = " select GRANTED_ROLE, " +
					"        ADMIN_OPTION, " +
					"        DEFAULT_ROLE, " +
					"        GRANTEE " +
					"   from DBA_ROLE_PRIVS " +
					"  where GRANTEE = ? ";
			
			// isDBA drives both later choices: binding the single placeholder and reading the
			// fourth GRANTEE column, neither of which exists in the USER_ROLE_PRIVS query.
			isDBA = true;
			
			Logger.debug(DbUtil.bindString(query, userName));
		} else {
			// Without the DBA role only the connected user's own role grants are visible
			if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) return new GrantInfo[0];
			
			query = " select GRANTED_ROLE, " +
					"        ADMIN_OPTION, " +
					"        DEFAULT_ROLE " +
					"   from USER_ROLE_PRIVS ";
			
			Logger.debug(query);
		}
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Raw List, so toArray returns Object[] at compile time and the cast on the return line is
		// needed.
		List roleGrantsInfos = new ArrayList();
		GrantInfo roleGrantsInfo = null;
		
		try {
			Logger.info("\n" + "### User Role Grants Received List ###");
			
			Connection conn = getConnection(database);
			
			pstmt = conn.prepareStatement(query);
			
			if(isDBA) pstmt.setString(1, userName);
			
			// The before and after marks bracket only executeQuery; fetching and mapping the rows
			// is not timed.
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			while(rs.next()) {
				roleGrantsInfo = new GrantInfo();
				roleGrantsInfo.setName(rs.getString(1));
				roleGrantsInfo.setAdmin(rs.getString(2));
				roleGrantsInfo.setDefaultRole(rs.getString(3));
				
				// The USER_ROLE_PRIVS query selects three columns and takes no name, so the
				// requested name, already checked to be the connected user, is stamped as grantee.
				if(isDBA)
					roleGrantsInfo.setGrantee(rs.getString(4));
				else
					roleGrantsInfo.setGrantee(userName);
				
				roleGrantsInfos.add(roleGrantsInfo);
			}
			
			return (GrantInfo[]) roleGrantsInfos.toArray(new GrantInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			// The result set is closed before its statement. The connection from getConnection is
			// not closed here.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Returns each system privilege of userName, both direct and through directly granted roles,
	 * as GrantInfo with type 'User' or 'Role' and the role in parentGrantee. Both queries have
	 * exactly two placeholders, and both are bound to userName. The non-DBA branch does not
	 * compare userName with the connected user; it binds the name into session-scoped
	 * USER_SYS_PRIVS and USER_ROLE_PRIVS.
	 */
	@Override
	public GrantInfo[] getSysPrivList(IDatabase database, String userName) throws DataException {
		String query = null;
		
		// In both branches TYPE DESC puts 'User' rows before 'Role' rows, because 'U' sorts after
		// 'R'. For example, a direct CREATE SESSION comes first, then the rows of each role
		// grouped by role name, with privileges alphabetical within a role.
		if(database.getConfiguration().getDbaRole()) {
			// The first half lists privileges granted directly, tagged TYPE 'User' with a null
			// PARENT. The second half lists privileges held through roles granted directly to the
			// user, with TYPE 'Role' and PARENT the role. Roles granted to
			// those roles are not expanded. The ORDER BY uses the aliases TYPE and PARENT, which
			// come from the first half of the union.
			query = " select A.PRIVILEGE, " +
					"        A.ADMIN_OPTION, " +
					"        A.GRANTEE, " +
					"        'User' TYPE, " +
					"        null PARENT " +
					"   from DBA_SYS_PRIVS A " +
					"  where A.GRANTEE = ? " +
					" union all " +
					" select A.PRIVILEGE, " +
					"        A.ADMIN_OPTION, " +
					"        A.GRANTEE, " +
					"        'Role', " +
					"        C.GRANTED_ROLE " +
					"   from DBA_SYS_PRIVS A, " +
					"        DBA_ROLE_PRIVS C " +
					"  where C.GRANTEE = ? " +
					"    and A.GRANTEE = C.GRANTED_ROLE " +
					" order by TYPE DESC, PARENT, PRIVILEGE ";
		} else {
			// Unlike the DBA query, the role half here takes GRANTEE from USER_ROLE_PRIVS
			// (C.GRANTEE), so column 3 holds the user rather than the role that owns the
			// privilege. Callers wanting the role should read parentGrantee.
			query = " select A.PRIVILEGE, " +
					"\t\t\t A.ADMIN_OPTION, " +
					"\t\t\t A.USERNAME GRANTEE, " +
					"\t\t\t 'User' TYPE,     " +
					"\t\t null PARENT " +
					"   from USER_SYS_PRIVS A " +
					" where A.USERNAME = ? " +
					" union all " +
					" select A.PRIVILEGE, " +
					"\t         A.ADMIN_OPTION,       " +
					"\t\t C.GRANTEE, " +
					"\t\t     'Role',    " +
					"\t\t C.GRANTED_ROLE " +
					"   from ROLE_SYS_PRIVS A,       " +
					"\t\t USER_ROLE_PRIVS C " +
					" where C.GRANTEE = ? " +
					"    and A.ROLE = C.GRANTED_ROLE " +
					" order by TYPE DESC,  " +
					"\t\t\t    PARENT,    " +
					"\t\t\tPRIVILEGE ";
		}
		
		Logger.debug(DbUtil.bindString(query, userName, userName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List granteesInfos = new ArrayList();
		GrantInfo granteesInfo = null;
		
		try {
			Logger.info("\n" + "### User System Privilege List ###");
			
			Connection conn = getConnection(database);

			pstmt = conn.prepareStatement(query);
			// The second bind feeds the role half of the union; leaving it unset would make
			// executeQuery fail for a missing parameter.
			pstmt.setString(1, userName);
			pstmt.setString(2, userName);
			
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			while(rs.next()) {
				granteesInfo = new GrantInfo();
				granteesInfo.setName(rs.getString(1));
				granteesInfo.setAdmin(rs.getString(2));
				granteesInfo.setGrantee(rs.getString(3));
				granteesInfo.setType(rs.getString(4));
				granteesInfo.setParentGrantee(rs.getString(5));
				
				granteesInfos.add(granteesInfo);
			}
			
			return (GrantInfo[]) granteesInfos.toArray(new GrantInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Returns table-level and column-level object privileges held by userName as ObjGrantInfo.
	 * Table rows carry a blank COLUMN_NAME literal, and every row is marked granted "Y". There are
	 * four query shapes: DBA views, USER views for a null name, ALL views for another user, and
	 * USER views for the connected user. Only the DBA and ALL shapes select OWNER, so they yield
	 * nine columns instead of eight.
	 */
	@Override
	public ObjGrantInfo[] getGrantsReceived(IDatabase database, String userName) throws DataException {
		String query = null;
		boolean isUserMode = false;
		
		if(database.getConfiguration().getDbaRole()) {
			// decode maps 'YES' to 'Y' and 'NO' to 'N'; any other GRANTABLE value comes back null.
			query = " select A.PRIVILEGE, " +
					"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
					"        A.GRANTEE, " +
					"        A.GRANTOR, " +
					"        B.OWNER, " +
					"        B.OBJECT_TYPE, " +
					"        B.OBJECT_NAME, " +
					"        '' COLUMN_NAME, " +
					"        'Privilege' TYPE " +
					"   from DBA_TAB_PRIVS A, " +
					"        DBA_OBJECTS B " +
					"  where A.OWNER = B.OWNER " +
					"    and A.TABLE_NAME = B.OBJECT_NAME " +
					"    and A.GRANTEE = ? " +
					" union all " +
					" select A.PRIVILEGE, " +
					"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
					"        A.GRANTEE, " +
					"        A.GRANTOR, " +
					"        B.OWNER, " +
					"        B.OBJECT_TYPE, " +
					"        B.OBJECT_NAME, " +
					"        A.COLUMN_NAME, " +
					"        'Privilege' " +
					"   from DBA_COL_PRIVS A, " +
					"        DBA_OBJECTS B " +
					"  where A.OWNER = B.OWNER " +
					"    and A.TABLE_NAME = B.OBJECT_NAME " +
					"    and A.GRANTEE = ? ";
		} else {
			// A null name must be caught here, before the equalsIgnoreCase call in the else
			// branch. nvl(?, USER) turns the null binding into the session user, so null means
			// "the connected user".
			if(userName == null) {
				query = " select A.PRIVILEGE, " +
						"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
						"        A.GRANTEE, " +
						"        A.GRANTOR, " +
						"        B.OBJECT_TYPE, " +
						"        B.OBJECT_NAME, " +
						"        '' COLUMN_NAME, " +
						"        'Privilege' TYPE " +
						"   from USER_TAB_PRIVS A, " +
						"        USER_OBJECTS B " +
						"  where A.TABLE_NAME = B.OBJECT_NAME " +
						"    and A.GRANTEE = nvl(?, USER) " +
						" union all " +
						" select A.PRIVILEGE, " +
						"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
						"        A.GRANTEE, " +
						"        A.GRANTOR, " +
						"        B.OBJECT_TYPE, " +
						"        B.OBJECT_NAME, " +
						"        A.COLUMN_NAME, " +
						"        'Privilege' " +
						"   from USER_COL_PRIVS A, " +
						"        USER_OBJECTS B " +
						"  where A.TABLE_NAME = B.OBJECT_NAME " +
						"    and A.GRANTEE = nvl(?, USER) ";
				
				// isUserMode tells the mapping loop that this result set has no OWNER column.
				isUserMode = true;
			} else {
				// The comparison ignores case, so "scott" and "SCOTT" both select the USER_* views
				// when the connected user is SCOTT.
				if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {
					query = " select A.PRIVILEGE, " +
							"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
							"        A.GRANTEE, " +
							"        A.GRANTOR, " +
							"        B.OWNER, " +
							"        B.OBJECT_TYPE, " +
							"        B.OBJECT_NAME, " +
							"        '' COLUMN_NAME, " +
							"        'Privilege' TYPE " +
							"   from ALL_TAB_PRIVS A, " +
							"        ALL_OBJECTS B " +
							"  where A.OWNER = B.OWNER " +
							"    and A.TABLE_NAME = B.OBJECT_NAME " +
							"    and A.GRANTEE = ? " +
							" union all " +
							" select A.PRIVILEGE, " +
							"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
							"        A.GRANTEE, " +
							"        A.GRANTOR, " +
							"        B.OWNER, " +
							"        B.OBJECT_TYPE, " +
							"        B.OBJECT_NAME, " +
							"        A.COLUMN_NAME, " +
							"        'Privilege' " +
							"   from ALL_COL_PRIVS A, " +
							"        ALL_OBJECTS B " +
							"  where A.OWNER = B.OWNER " +
							"    and A.TABLE_NAME = B.OBJECT_NAME " +
							"    and A.GRANTEE = ? ";
				} else {
					query = " select A.PRIVILEGE, " +
							"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
							"        A.GRANTEE, " +
							"        A.GRANTOR, " +
							"        B.OBJECT_TYPE, " +
							"        B.OBJECT_NAME, " +
							"        '' COLUMN_NAME, " +
							"        'Privilege' TYPE " +
							"   from USER_TAB_PRIVS A, " +
							"        USER_OBJECTS B " +
							"  where A.TABLE_NAME = B.OBJECT_NAME " +
							"    and A.GRANTEE = ? " +
							" union all " +
							" select A.PRIVILEGE, " +
							"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
							"        A.GRANTEE, " +
							"        A.GRANTOR, " +
							"        B.OBJECT_TYPE, " +
							"        B.OBJECT_NAME, " +
							"        A.COLUMN_NAME, " +
							"        'Privilege' " +
							"   from USER_COL_PRIVS A, " +
							"        USER_OBJECTS B " +
							"  where A.TABLE_NAME = B.OBJECT_NAME " +
							"    and A.GRANTEE = ? ";
					
					isUserMode = true;
				}
			}
		}
		
		// Logs the query with the name filled in twice, matching the two placeholders that every
		// branch has.
		Logger.debug(DbUtil.bindString(query, userName, userName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjGrantInfo> objGrantInfos = new ArrayList<ObjGrantInfo>();
		ObjGrantInfo objGrantInfo = null;
		
		try {
			Logger.info("\n" + "### User Object Grants Received List ###");
			
			Connection conn = getConnection(database);
			
			pstmt = conn.prepareStatement(query);
			// Each branch has exactly two placeholders, one per half of the union. With the DBA
			// role a null name binds null and matches no grantee, so the result is empty.
			pstmt.setString(1, userName);
			pstmt.setString(2, userName);
			
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			while(rs.next()) {
				objGrantInfo = new ObjGrantInfo();
				objGrantInfo.setPrivilege(rs.getString(1));
				objGrantInfo.setAdmin(rs.getString(2));
				objGrantInfo.setGrantee(rs.getString(3));
				objGrantInfo.setGrantor(rs.getString(4));
				
				// USER_* views have no OWNER column, so the column positions shift by one
				if(isUserMode) {
					objGrantInfo.setObjType(rs.getString(5));
					objGrantInfo.setObjName(rs.getString(6));
					objGrantInfo.setColName(rs.getString(7));
					objGrantInfo.setType(rs.getString(8));
					// With no OWNER in the USER_* views, owner is left unset on these rows.
					objGrantInfo.setGranted("Y");
				} else {
					objGrantInfo.setOwner(rs.getString(5));
					objGrantInfo.setObjType(rs.getString(6));
					objGrantInfo.setObjName(rs.getString(7));
					objGrantInfo.setColName(rs.getString(8));
					objGrantInfo.setType(rs.getString(9));
					objGrantInfo.setGranted("Y");
				}
					
				objGrantInfos.add(objGrantInfo);
			}
			
			return objGrantInfos.toArray(new ObjGrantInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Mirrors getGrantsReceived but filters on GRANTOR, so it lists privileges the user has handed
	 * out. It has no null-name branch: without the DBA role userName must be non-null, because it
	 * is compared with the connected user. isUserMode again marks the eight-column USER_* shape.
	 */
	@Override
	public ObjGrantInfo[] getGrantsMade(IDatabase database, String userName) throws DataException {
		String query = null;
		boolean isUserMode = false;
		
		if(database.getConfiguration().getDbaRole()) {
			query = " select A.PRIVILEGE, " +
					"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
					"        A.GRANTEE, " +
					"        A.GRANTOR, " +
					"        B.OWNER, " +
					"        B.OBJECT_TYPE, " +
					"        B.OBJECT_NAME, " +
					"        '' COLUMN_NAME, " +
					"        'Privilege' TYPE " +
					"   from DBA_TAB_PRIVS A, " +
					"        DBA_OBJECTS B " +
					"  where A.OWNER = B.OWNER " +
					"    and A.TABLE_NAME = B.OBJECT_NAME " +
					"    and A.GRANTOR = ? " +
					" union all " +
					" select A.PRIVILEGE, " +
					"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
					"        A.GRANTEE, " +
					"        A.GRANTOR, " +
					"        B.OWNER, " +
					"        B.OBJECT_TYPE, " +
					"        B.OBJECT_NAME, " +
					"        A.COLUMN_NAME, " +
					"        'Privilege' " +
					"   from DBA_COL_PRIVS A, " +
					"        DBA_OBJECTS B " +
					"  where A.OWNER = B.OWNER " +
					"    and A.TABLE_NAME = B.OBJECT_NAME " +
					"    and A.GRANTOR = ? ";
		} else {
			// Any name other than the connected user, compared ignoring case, goes to the ALL_*
			// views, which include OWNER and so produce nine columns.
			if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {
				query = " select A.PRIVILEGE, " +
						"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
						"        A.GRANTEE, " +
						"        A.GRANTOR, " +
						"        B.OWNER, " +
						"        B.OBJECT_TYPE, " +
						"        B.OBJECT_NAME, " +
						"        '' COLUMN_NAME, " +
						"        'Privilege' TYPE " +
						"   from ALL_TAB_PRIVS A, " +
						"        ALL_OBJECTS B " +
						"  where A.OWNER = B.OWNER " +
						"    and A.TABLE_NAME = B.OBJECT_NAME " +
						"    and A.GRANTOR = ? " +
						" union all " +
						" select A.PRIVILEGE, " +
						"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
						"        A.GRANTEE, " +
						"        A.GRANTOR, " +
						"        B.OWNER, " +
						"        B.OBJECT_TYPE, " +
						"        B.OBJECT_NAME, " +
						"        A.COLUMN_NAME, " +
						"        'Privilege' " +
						"   from ALL_COL_PRIVS A, " +
						"        ALL_OBJECTS B " +
						"  where A.OWNER = B.OWNER " +
						"    and A.TABLE_NAME = B.OBJECT_NAME " +
						"    and A.GRANTOR = ? ";
			} else {
				query = " select A.PRIVILEGE, " +
						"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
						"        A.GRANTEE, " +
						"        A.GRANTOR, " +
						"        B.OBJECT_TYPE, " +
						"        B.OBJECT_NAME, " +
						"        '' COLUMN_NAME, " +
						"        'Privilege' TYPE " +
						"   from USER_TAB_PRIVS A, " +
						"        USER_OBJECTS B " +
						"  where A.TABLE_NAME = B.OBJECT_NAME " +
						"    and A.GRANTOR = ? " +
						" union all " +
						" select A.PRIVILEGE, " +
						"        decode(A.GRANTABLE, 'YES','Y', 'NO','N'), " +
						"        A.GRANTEE, " +
						"        A.GRANTOR, " +
						"        B.OBJECT_TYPE, " +
						"        B.OBJECT_NAME, " +
						"        A.COLUMN_NAME, " +
						"        'Privilege' " +
						"   from USER_COL_PRIVS A, " +
						"        USER_OBJECTS B " +
						"  where A.TABLE_NAME = B.OBJECT_NAME " +
						"    and A.GRANTOR = ? ";
				
				isUserMode = true;
			}
		}
		
		// Both halves of each union filter GRANTOR, so the name is bound twice below.
		Logger.debug(DbUtil.bindString(query, userName, userName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List objGrantInfos = new ArrayList();
		ObjGrantInfo objGrantInfo = null;
		
		try {
			Logger.info("\n" + "### User Object Grants Made List ###");
			
			Connection conn = getConnection(database);
			
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, userName);
			pstmt.setString(2, userName);
			
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			while(rs.next()) {
				objGrantInfo = new ObjGrantInfo();
				objGrantInfo.setPrivilege(rs.getString(1));
				objGrantInfo.setAdmin(rs.getString(2));
				objGrantInfo.setGrantee(rs.getString(3));
				objGrantInfo.setGrantor(rs.getString(4));
				
				// USER_* views have no OWNER column, so the column positions shift by one
				if(isUserMode) {
					objGrantInfo.setObjType(rs.getString(5));
					objGrantInfo.setObjName(rs.getString(6));
					objGrantInfo.setColName(rs.getString(7));
					objGrantInfo.setType(rs.getString(8));
					objGrantInfo.setGranted("Y");
				} else {
					objGrantInfo.setOwner(rs.getString(5));
					objGrantInfo.setObjType(rs.getString(6));
					objGrantInfo.setObjName(rs.getString(7));
					objGrantInfo.setColName(rs.getString(8));
					objGrantInfo.setType(rs.getString(9));
					objGrantInfo.setGranted("Y");
				}
					
				objGrantInfos.add(objGrantInfo);
			}
			
			// The raw List needs this cast, just as in getRoleGrantsList.
			return (ObjGrantInfo[]) objGrantInfos.toArray(new ObjGrantInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns the names of columns that carry column privileges on userName's tableName, each
	 * wrapped in double quotes by the SQL concatenation, so EMP_NO comes back as "EMP_NO". There
	 * is one entry per privilege row, so a column with several grants occurs more than once. The
	 * list is empty when no row matches. Without the DBA role, userName must not be null.
	 */
	@Override
	public List getColumns(IDatabase database, String userName, String tableName) throws DataException {
		String query = null;
		boolean isUserMode = false;
		
		if(database.getConfiguration().getDbaRole()) {
			query = "select '\"'||COLUMN_NAME||'\"' " +
					"  from DBA_COL_PRIVS " +
					" where OWNER = ? " +
					"   and TABLE_NAME = ? ";
		} else {
			if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {
				query = "select '\"'||COLUMN_NAME||'\"' " +
						"  from ALL_COL_PRIVS " +
						" where OWNER = ? " +
						"   and TABLE_NAME = ? ";
			} else {
				query = "select '\"'||COLUMN_NAME||'\"' " +
						"  from USER_COL_PRIVS " +
						" where TABLE_NAME = ? ";
				
				// The USER_COL_PRIVS query has only the TABLE_NAME placeholder, so userName is not
				// bound in this mode.
				isUserMode = true;
			}
		}
		
		// Logging mirrors the binding below: one value in user mode, owner and table otherwise.
		if(isUserMode)
			Logger.debug(DbUtil.bindString(query, tableName));
		else
			Logger.debug(DbUtil.bindString(query, userName, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		List list = new ArrayList();
		
		try {
			Logger.info("\n" + "### Table Column List ###");
			
			Connection conn = getConnection(database);
			
			pstmt = conn.prepareStatement(query);
			
			// Binding order must follow the placeholders: OWNER first, then TABLE_NAME, in the DBA
			// and ALL queries.
			if(isUserMode) {
				pstmt.setString(1, tableName);
			} else {
				pstmt.setString(1, userName);
				pstmt.setString(2, tableName);
			}
			
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			while(rs.next()) {
				list.add(rs.getString(1));
			}
				
			return list;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Implemented by subclasses; none of the methods here call it.
	 */
	public abstract ParameterInfo[] getUserInfoList(IDatabase database, String userName) throws DataException;
}
