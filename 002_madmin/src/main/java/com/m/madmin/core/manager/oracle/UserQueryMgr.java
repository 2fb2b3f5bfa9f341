/*
 * Reads Oracle data dictionary views to describe one database user: account attributes, role
 * grants, system privileges, object grants received and made, privileged columns, segments and
 * extents. Most methods choose their SQL by the same rule. With the DBA role configured they query
 * the DBA_ views filtered by the given name. Otherwise, if the name equals the connected login
 * ignoring case, they use the USER_ views, and for any other name they either use the ALL_ views
 * or return an empty result. Each call gets a connection from the inherited getConnection,
 * prepares and binds the query, maps rows into DTOs and closes only its result set and statement.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IUserQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields of its own, so each call builds its own statement and result list and shares
 * only what ConnectionMgr holds.
 */
public class UserQueryMgr extends ConnectionMgr 
	implements IUserQueryMgr {

	/**
	 * Returns one name/value pair per selected column of the matching user row, or an empty array
	 * when no row matches. The number of pairs depends on the branch: five from DBA_USERS or
	 * USER_USERS, and three from ALL_USERS, which has no tablespace or expiry columns.
	 */
	public ParameterInfo[] getUserInfoList(IDatabase database, String userName) throws DataException {
		String userInfoQuery;
		if(database.getConfiguration().getDbaRole()) {
			userInfoQuery = 
				" select USER_ID, " + 
				"        USERNAME, " + 
				"        DEFAULT_TABLESPACE, " + 
				"        CREATED, " + 
				"        EXPIRY_DATE " + 
				"   from DBA_USERS " + 
				"  where USERNAME = ? ";
		} else {
			
			// The branch test ignores case, but the bound WHERE USERNAME = ? compares exactly. The
			// caller's name must therefore match the stored spelling for a row to come back. A
			// null userName throws NullPointerException here.
			if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {
				userInfoQuery = 
					" select USER_ID, " + 
					"        USERNAME, " + 
					"        CREATED " + 
					"   from ALL_USERS " + 
					"  where USERNAME = ? ";
			} else {
				userInfoQuery = 
					" select USER_ID, " + 
					"        USERNAME, " + 
					"        DEFAULT_TABLESPACE, " + 
					"        CREATED, " + 
					"        EXPIRY_DATE " + 
					"   from USER_USERS " + 
					"  where USERNAME = ? ";
			}
		}		
		// bindString only builds the logged text. The statement itself is bound through setString
		// below.
		Logger.debug(DbUtil.bindString(userInfoQuery, userName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List userDetailInfos = new ArrayList();
		
		try {
			Logger.info(	"\n### User Info List ###");					
			Connection conn = this.getConnection(database);
			pstmt = conn.prepareStatement(userInfoQuery);
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();
			
			// Only the first row is read. For example, in DBA mode the result holds five entries
			// in select order, USER_ID through EXPIRY_DATE, each named by the column label the
			// driver reports.
			if(rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				for (int i=1; i <= rsmd.getColumnCount(); i++) {
					ParameterInfo userDetailInfo = new ParameterInfo();
					userDetailInfo.setParameter(rsmd.getColumnName(i));
					// Every column, including the date and numeric ones, is taken as the driver's
					// string form.
					userDetailInfo.setValue(rs.getString(i));				
					userDetailInfos.add(userDetailInfo);
				}
			}
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			// This runs in finally, so the cursor and statement are released whether the query
			// returned or threw. The connection is not closed here.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		// The list is raw, so toArray with a typed empty array is needed to return ParameterInfo[]
		// rather than Object[].
		return (ParameterInfo[])userDetailInfos.toArray(new ParameterInfo[0]);
	}

	/**
	 * In DBA mode this lists roles granted to the given name from DBA_ROLE_PRIVS. Without the DBA
	 * role it answers only for the connected login, and any other name gets an empty array without
	 * touching the database.
	 */
	public GrantInfo[] getRoleGrantsList(IDatabase database, String userName) throws DataException {
		boolean isDBA = false;
		String roleGrantQuery;
		if(database.getConfiguration().getDbaRole()) {
			roleGrantQuery = 
				" select GRANTED_ROLE, " + 
				"        ADMIN_OPTION, " + 
				"        DEFAULT_ROLE, " + 
				"        GRANTEE " + 
				"   from DBA_ROLE_PRIVS " + 
				"  where GRANTEE = ? ";
			isDBA = true;
			Logger.debug(DbUtil.bindString(roleGrantQuery, userName));
		} else {
			if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {
				return new GrantInfo[0];
			}
			// USER_ROLE_PRIVS is already limited to the login, so this query has no placeholder
			// and only three columns. That is why the log shows the raw SQL.
			roleGrantQuery = 
				" select GRANTED_ROLE, " + 
				"        ADMIN_OPTION, " + 
				"        DEFAULT_ROLE " + 
				"   from USER_ROLE_PRIVS " ;
			Logger.debug(roleGrantQuery);
		}
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List roleGrantsInfos = new ArrayList();
		
		try {
			Logger.info(	"\n### User Role Grants Received List ###");					
			Connection conn = this.getConnection(database);
			pstmt = conn.prepareStatement(roleGrantQuery);
			
			// Only the DBA query has a placeholder. Setting parameter 1 on the parameterless query
			// would raise SQLException.
			if(isDBA)
				pstmt.setString(1, userName);
			
			rs = pstmt.executeQuery();
   	        
	   	   
	   	    while (rs.next()) {
	   	    	GrantInfo roleGrantsInfo = new GrantInfo();
   	        	roleGrantsInfo.setName(rs.getString(1));
	   	    	roleGrantsInfo.setAdmin(rs.getString(2));
	   	    	roleGrantsInfo.setDefaultRole(rs.getString(3));
	   	    	// Column 4 exists only in the DBA query. In the login's own view every row is
	   	    	// granted to the name that was passed in.
	   	    	if(isDBA)
	   	    		roleGrantsInfo.setGrantee(rs.getString(4));
	   	    	else
		   	    	roleGrantsInfo.setGrantee(userName);
	   	    	
	   	    	roleGrantsInfos.add(roleGrantsInfo);
	   	    }
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return (GrantInfo[])roleGrantsInfos.toArray(new GrantInfo[0]);
	}

	/**
	 * Lists system privileges the user holds directly, then those reached through roles granted
	 * directly to the user. A privilege of a role that is itself granted to one of those roles is
	 * not picked up, because the join goes only one level. Unlike its neighbours, this method does
	 * not compare the name with the login in the non-DBA branch.
	 */
	public GrantInfo[] getSysPrivList(IDatabase database, String userName) throws DataException {
		String privsQuery = null;
		if(!database.getConfiguration().getDbaRole()) {
				// In the role branch, the TYPE column carries 'Role' and PARENT carries the role
				// it came from. Direct grants are marked with the literal 'User'
				// and have a null PARENT.
				privsQuery = 
					" select A.PRIVILEGE, " + 
					"        A.ADMIN_OPTION, " + 
					"        A.USERNAME GRANTEE, " + 
					"        'User' TYPE, " + 
					"        null PARENT " + 
					"   from USER_SYS_PRIVS A " + 
					"  where A.USERNAME = ? " + 
					"union all " + 
					" select A.PRIVILEGE, " + 
					"        A.ADMIN_OPTION, " + 
					"        A.ROLE, " + 
					"        'Role', " + 
					"        C.GRANTED_ROLE " + 
					"   from ROLE_SYS_PRIVS A, " + 
					"        USER_ROLE_PRIVS C " + 
					"  where C.USERNAME = ? " + 
					"    and A.ROLE = C.GRANTED_ROLE " + 
					" order by TYPE DESC, PARENT, PRIVILEGE ";				
		} else {					
			// ORDER BY in a UNION resolves names from the first select. The TYPE and PARENT
			// aliases in the first branch must therefore stay for the sort to work. 'User' ranks above
			// 'Role', so TYPE DESC lists direct grants first.
			privsQuery = 
				" select A.PRIVILEGE, " + 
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
		}
		// Both placeholders take the same name. The first filters direct grants and the second
		// drives the role join, matching the order of the two union branches.
		Logger.debug(DbUtil.bindString(privsQuery, (new Object[] {
			userName, userName
		})));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List granteesInfos = new ArrayList();
		
		try {
			Logger.info(	"\n### User System Privilege List ###");					
			Connection conn = this.getConnection(database);
			pstmt = conn.prepareStatement(privsQuery);
			pstmt.setString(1, userName);
			pstmt.setString(2, userName);
			rs = pstmt.executeQuery();
		    
	   	    // In the DBA role branch, A.GRANTEE holds the role name, so column 3 and column 5
	   	    // carry the same role. For example, a user with CREATE SESSION directly and role R
	   	    // holding CREATE TABLE yields (CREATE SESSION, NO, user, User, null) and then (CREATE
	   	    // TABLE, NO, R, Role, R).
	   	    while (rs.next()) {
	   	    	GrantInfo granteesInfo = new GrantInfo();
	   	    	granteesInfo.setName(rs.getString(1));
	   	    	granteesInfo.setAdmin(rs.getString(2));
	   	    	granteesInfo.setGrantee(rs.getString(3));
	   	    	granteesInfo.setType(rs.getString(4));
	   	    	// This is null for direct grants, so a caller can tell the two kinds apart by
	   	    	// either TYPE or a missing parent.
	   	    	granteesInfo.setParentGrantee(rs.getString(5));
	   	    	
	   	    	granteesInfos.add(granteesInfo);
	   	    }
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return (GrantInfo[])granteesInfos.toArray(new GrantInfo[0]);
	}

	/**
	 * Returns table-level and column-level object privileges granted to the given name. Each
	 * privilege row is joined to the objects view to add the object type. decode turns YES into Y
	 * and NO into N, and any other value into null. In Oracle, '' is NULL, so table-level rows
	 * carry a null column name, while column-level rows name the column.
	 */
	public ObjGrantInfo[] getGrantsReceived(IDatabase database, String userName) throws DataException {
		boolean isUserMode = false;
		String grantReceivedQuery; 
		if(database.getConfiguration().getDbaRole())	{
			grantReceivedQuery = 
				" select A.PRIVILEGE, " + 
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
			if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {
				// The ALL_ views identify the owner as TABLE_SCHEMA, so the join uses that column
				// where the DBA branch uses OWNER.
				grantReceivedQuery = 
					" select A.PRIVILEGE, " + 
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
					"  where A.TABLE_SCHEMA = B.OWNER " + 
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
					"  where A.TABLE_SCHEMA = B.OWNER " + 
					"    and A.TABLE_NAME = B.OBJECT_NAME " + 
					"    and A.GRANTEE = ? ";
			} else {
				// The USER_ views have no owner column in this query, so the join matches by
				// object name only. The select returns eight columns instead of nine.
				grantReceivedQuery = 
					" select A.PRIVILEGE, " + 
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
				// This flag drives the column offsets in the mapping loop below. It must stay in
				// step with which query text was chosen.
				isUserMode = true;
			}
		}
		Logger.debug(DbUtil.bindString(grantReceivedQuery, (new Object[] {
			userName, userName
		})));		
	
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List objGrantInfos = new ArrayList();
		
		try {
			Logger.info(	"\n### User Object Grants Received List ###");					
			Connection conn = this.getConnection(database);
			pstmt = conn.prepareStatement(grantReceivedQuery);
			// Each union branch has one placeholder, and both take the same name.
			pstmt.setString(1, userName);
			pstmt.setString(2, userName);
			rs = pstmt.executeQuery();
		    
	   	    while (rs.next()) {
	   	    	ObjGrantInfo objGrantInfo = new ObjGrantInfo();
	   	    	objGrantInfo.setPrivilege(rs.getString(1));
	   	    	objGrantInfo.setAdmin(rs.getString(2));
	   	    	objGrantInfo.setGrantee(rs.getString(3));
	   	    	objGrantInfo.setGrantor(rs.getString(4));
	   	    	// The column offsets shift by one because the USER query lacks OWNER. For example,
	   	    	// the object type is column 5 here and column 6 otherwise, and the owner is left
	   	    	// unset in this mode.
	   	    	if(isUserMode) {
	   	    		objGrantInfo.setObjType(rs.getString(5));
	   	    		objGrantInfo.setObjName(rs.getString(6));
	   	    		objGrantInfo.setColName(rs.getString(7));
	   	    		objGrantInfo.setType(rs.getString(8));
	   	    		// The granted flag is set to Y on every row, whichever branch produced it.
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
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return (ObjGrantInfo[])objGrantInfos.toArray(new ObjGrantInfo[0]);
	}

	/**
	 * Mirrors getGrantsReceived but filters on GRANTOR, so it lists object privileges this name
	 * has handed out. The view choice, the nine or eight column layout, the Y/N decode and the
	 * offset switch are the same.
	 */
	public ObjGrantInfo[] getGrantsMade(IDatabase database, String userName) throws DataException {
		boolean isUserMode = false;
		String grantMadeQuery;
		if(database.getConfiguration().getDbaRole()) {
			grantMadeQuery = 
				" select A.PRIVILEGE, " + 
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
			if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {
				grantMadeQuery = 
					" select A.PRIVILEGE, " + 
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
					"  where A.TABLE_SCHEMA = B.OWNER " + 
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
					"  where A.TABLE_SCHEMA = B.OWNER " + 
					"    and A.TABLE_NAME = B.OBJECT_NAME " + 
					"    and A.GRANTOR = ? ";
			} else {
				grantMadeQuery = 
					" select A.PRIVILEGE, " + 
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
		Logger.debug(DbUtil.bindString(grantMadeQuery, (new Object[] {
			userName, userName
		})));
	
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List objGrantInfos = new ArrayList();
		
		try {
			Logger.info(	"\n### User Object Grants Made List ###");					
			Connection conn = this.getConnection(database);
			pstmt = conn.prepareStatement(grantMadeQuery);
			pstmt.setString(1, userName);
			pstmt.setString(2, userName);
			rs = pstmt.executeQuery();
	   	    
	   	    while (rs.next()) {
	   	    	ObjGrantInfo objGrantInfo = new ObjGrantInfo();
	   	    	objGrantInfo.setPrivilege(rs.getString(1));
	   	    	objGrantInfo.setAdmin(rs.getString(2));
	   	    	objGrantInfo.setGrantee(rs.getString(3));
	   	    	objGrantInfo.setGrantor(rs.getString(4));
	   	    	// The same one-column shift applies as in getGrantsReceived, because the USER_
	   	    	// query omits OWNER.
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
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return (ObjGrantInfo[])objGrantInfos.toArray(new ObjGrantInfo[0]);
	}

	/**
	 * Returns a raw List of strings naming columns that carry column-level grants on the given
	 * table, not every column of the table. Each name is wrapped in double quotes, so EMPNO comes
	 * back as "EMPNO" including the quotes. There is no DISTINCT, so a column with several grants
	 * appears once per grant row.
	 */
	public List getColumns(IDatabase database, String userName, String tableName) throws DataException {
		boolean isUserMode = false;
		String columnQuery;
		if(database.getConfiguration().getDbaRole()) {
			columnQuery = 
				"select '\"'||COLUMN_NAME||'\"' " + 
				"  from DBA_COL_PRIVS " +
				" where OWNER = ? " + 
				"   and TABLE_NAME = ? ";
		} else {
			if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {
				columnQuery = 
					"select '\"'||COLUMN_NAME||'\"' " + 
					"  from ALL_COL_PRIVS " +
					" where TABLE_SCHEMA = ? " + 
					"   and TABLE_NAME = ? ";
			} else {
				// USER_COL_PRIVS needs no owner filter here. The name is therefore neither bound
				// nor logged, and only the table name fills the single placeholder.
				columnQuery = 
					"select '\"'||COLUMN_NAME||'\"' " + 
					"  from USER_COL_PRIVS " +
					" where TABLE_NAME = ? ";
				isUserMode = true;
			}
		}
		if(isUserMode) {
			Logger.debug(DbUtil.bindString(columnQuery, tableName));
		} else {
			Logger.debug(DbUtil.bindString(columnQuery, (new Object[] {
				userName, tableName
			})));
		}		
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List list = new ArrayList();
		
		try {
			Logger.info(	"\n### Table Column List ###");					
			Connection conn = this.getConnection(database);
			pstmt = conn.prepareStatement(columnQuery);
			// The binding follows the placeholder count of the chosen query: one in user mode, and
			// two (owner, then table) otherwise.
			if(isUserMode) {
				pstmt.setString(1, tableName);
			} else {
				pstmt.setString(1, userName);
				pstmt.setString(2, tableName);
			}
			rs = pstmt.executeQuery();
			
		    while (rs.next()) {
		    	list.add(rs.getString(1));
		    }
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return list;
	}
	
	/**
	 * Lists segments owned by the user, sorted by tablespace and then segment name. In non-DBA
	 * mode it answers only for the connected login and returns an empty array for anyone else. The
	 * size and extent-size columns are selected as constant 0, so only the names, type and min/max
	 * extents carry real values.
	 */
	public ObjectsInfo[] getUserObjects(IDatabase database, String userName) throws DataException {		
		boolean isUserMode = false;
		String userObjectsQuery;
		if(database.getConfiguration().getDbaRole()) {
			// Because of DISTINCT, rows that agree on every selected column collapse into one. For
			// example, partitions of one table in the same tablespace with equal extent limits
			// appear once, since the partition name is not selected.
			userObjectsQuery = 
				" select distinct TABLESPACE_NAME, " + 
				"  \t  SEGMENT_NAME, " + 
				"  \t  SEGMENT_TYPE, " + 
				"  \t  0, " + 
				"  \t  0, " + 
				"  \t  0, " + 
				"  \t  MIN_EXTENTS, " + 
				"  \t  MAX_EXTENTS, " + 
				"  \t  0 " + 
				"   from DBA_SEGMENTS " + 
				"  where OWNER  = ? " +
				" order by TABLESPACE_NAME, SEGMENT_NAME ";
			Logger.debug(DbUtil.bindString(userObjectsQuery, userName));
		} else {						
			if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {				
				return new ObjectsInfo[0];
			}
			// USER_SEGMENTS is already limited to the login, so this query has no placeholder. The
			// isUserMode flag below prevents a bind.
			userObjectsQuery = 
				" select distinct TABLESPACE_NAME, " + 
				"  \t  SEGMENT_NAME, " + 
				"  \t  SEGMENT_TYPE, " + 
				"  \t  0, " + 
				"  \t  0, " + 
				"  \t  0, " + 
				"  \t  MIN_EXTENTS, " + 
				"  \t  MAX_EXTENTS, " + 
				"  \t  0 " + 
				"   from USER_SEGMENTS " +
				" order by TABLESPACE_NAME, SEGMENT_NAME ";
			isUserMode = true;
			Logger.debug(userObjectsQuery);
		}
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List objectsInfos = new ArrayList();
		
		try {
			Logger.info(	"\n### User Objects Info ###");					
			Connection conn = this.getConnection(database);
			pstmt = conn.prepareStatement(userObjectsQuery);
			if(!isUserMode)
				pstmt.setString(1, userName);
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				ObjectsInfo objectsInfo = new ObjectsInfo();
				objectsInfo.setTablespaceName(rs.getString(1));
				objectsInfo.setObjectName(rs.getString(2));
				objectsInfo.setObjectType(rs.getString(3));
				// Columns 4, 5, 6 and 9 are the literal 0, so these setters always receive the
				// string "0".
				objectsInfo.setSizeMb(rs.getString(4));
				objectsInfo.setInitialExt(rs.getString(5));
				objectsInfo.setNextExt(rs.getString(6));
				objectsInfo.setMinExtents(rs.getString(7));
				objectsInfo.setMaxExtents(rs.getString(8));
				objectsInfo.setSizeBytes(rs.getString(9));
				
				objectsInfos.add(objectsInfo);
			}
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return (ObjectsInfo[])objectsInfos.toArray(new ObjectsInfo[0]);
	}

	/**
	 * Lists the extents of the user's segments. The DBA query adds file and block ids, while the
	 * login's own query returns only the block count. Any other name without the DBA role gets an
	 * empty array.
	 */
	public ExtentsInfo[] getUserExtents(IDatabase database, String userName) throws DataException {
		boolean isDBA = false;
		String	userExtentQuery;
		if(database.getConfiguration().getDbaRole()) {
			// OWNER is fixed by the filter, so ordering by OWNER, SEGMENT_NAME sorts by segment
			// name in effect. This matches the USER branch.
			userExtentQuery =
				" select TABLESPACE_NAME, " + 
				"        SEGMENT_TYPE, " + 
				"        SEGMENT_NAME, " + 
				"        FILE_ID, " + 
				"        BLOCK_ID, " + 
				"        BLOCKS " + 
				"   from DBA_EXTENTS " + 
				"  where OWNER = ? " +  
				" order by OWNER, SEGMENT_NAME ";
			isDBA = true;
			Logger.debug(DbUtil.bindString(userExtentQuery, userName));
		} else {
			if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {
				return new ExtentsInfo[0];
			}
			
			userExtentQuery =
				" select TABLESPACE_NAME, " + 
				"        SEGMENT_TYPE, " + 
				"        SEGMENT_NAME, " + 
				"        BLOCKS " + 
				"   from USER_EXTENTS " + 
				" order by SEGMENT_NAME ";
			Logger.debug(userExtentQuery);
		}
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List extentsInfos = new ArrayList();
		
		try {
			Logger.info(	"\n### User Extents Info ###");					
			Connection conn = this.getConnection(database);
			pstmt = conn.prepareStatement(userExtentQuery);
			// Only the DBA query has a placeholder, so the name is bound only when isDBA is set.
			if(isDBA)
				pstmt.setString(1, userName);
			rs = pstmt.executeQuery();
			
	   	   
	   	    while (rs.next()) {
	   	    	ExtentsInfo extentsInfo = new ExtentsInfo();
	   	    	extentsInfo.setTablespaceName(rs.getString(1));
	   	    	extentsInfo.setSegmentType(rs.getString(2));
	   	    	extentsInfo.setObjectName(rs.getString(3));
	   	    	// The file and block ids exist only in the six-column DBA query. In the USER query
	   	    	// BLOCKS sits at column 4, and the ids stay unset.
	   	    	if(isDBA) {
	   	    		extentsInfo.setFileId(rs.getString(4));
	   	    		extentsInfo.setBlockId(rs.getString(5));
	   	    		extentsInfo.setBlocks(rs.getString(6));
	   	    	} else {
	   	    		extentsInfo.setBlocks(rs.getString(4));
	   	    	}
	   	    	
	   	    	extentsInfos.add(extentsInfo);
	   	    }
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return (ExtentsInfo[])extentsInfos.toArray(new ExtentsInfo[0]);
	}
}
