/*
 * Reads user, role, profile, privilege and tablespace-quota data from a database's data dictionary
 * views for the admin screens. Most methods follow one pattern: take a connection from the
 * inherited getConnection, run one prepared query, map each row into a VO, ObjectInfo, Object[] or
 * list of String arrays, and close only the result set and statement. Every method except the
 * profile-detail one logs a SQLException and rethrows it wrapped in DataException. Several list
 * methods put a 1-based sequence number in the first column and pad rows with fixed strings so
 * table views get rows of the same shape.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.security.DbaProfileDetailInfoVO;
import com.m.madmin.core.dto.security.DbaRoleDetailInfoVO;
import com.m.madmin.core.dto.security.DbaUserDetailInfoVO;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ISecurityQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Works through the inherited getConnection, which takes the IDatabase and supplies the
 * connection; no method here closes that connection, so its lifetime belongs to ConnectionMgr.
 */
public class SecurityQueryMgr extends ConnectionMgr implements ISecurityQueryMgr {

	/**
	 * Returns null when no dba_users row matches the username exactly, since the parameter is
	 * bound as given with no case change.
	 */
	public DbaUserDetailInfoVO getDbaUserDetailInfoVO(IDatabase database, String username) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection(database);
			StringBuffer strSQL = new StringBuffer();
			strSQL.append("select  username, ");
			strSQL.append("  \t   default_tablespace, ");
			strSQL.append("        password, ");
			// The created, lock_date and expiry_date columns come back as text already formatted
			// as 'yyyy-mm-dd hh24:mi:ss', so callers get strings, not timestamps; a null date
			// stays null.
			strSQL.append("\t\t   to_char(created,'yyyy-mm-dd hh24:mi:ss'), ");
			strSQL.append("\t\t   account_status, ");
			strSQL.append("\t\t   to_char(lock_date,'yyyy-mm-dd hh24:mi:ss'), ");
			strSQL.append("\t\t   to_char(expiry_date,'yyyy-mm-dd hh24:mi:ss') ");
			strSQL.append(" from dba_users where username = ? ");
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, username);
			// These Logger markers bracket only executeQuery, so statement preparation and row
			// reading fall outside them.
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			DbaUserDetailInfoVO vo = null;
			if(rs.next()) {
				String name            = rs.getString(1);
				String default_tablespace   = rs.getString(2);
				String password            = rs.getString(3);
				String created             = rs.getString(4);
				String account_status      = rs.getString(5);
				String lock_date           = rs.getString(6);
				String expiry_date         = rs.getString(7);

				// The constructor's third, fourth and last slots are passed null because this
				// query does not select those values.
				vo = new DbaUserDetailInfoVO(
						name, 
						default_tablespace, 
						null, 
						null, 										
						password, 
						created, 
						account_status, 
						lock_date, 
						expiry_date, 
						null);
			}
			return vo;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			// Closing the result set before the statement keeps the usual JDBC order.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Builds combo-box items from distinct profile names, with no ORDER BY, so item order is
	 * whatever the database returns.
	 */
	public Object[] getComboProfiles(IDatabase database) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection(database);
			StringBuffer strSQL = new StringBuffer();
			strSQL.append("select distinct profile from dba_profiles");
			
			pstmt = conn.prepareStatement(strSQL.toString());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<String> list = new ArrayList<String>();
			while(rs.next()) {
				String name = rs.getString(1);
				list.add(name);
			}
			// The no-argument toArray yields Object[], matching the method's declared return type.
			return list.toArray();
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Same shape as getComboProfiles but over tablespace names, also unordered.
	 */
	public Object[] getComboTablespaces(IDatabase database) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection(database);
			StringBuffer strSQL = new StringBuffer();
			strSQL.append("select distinct tablespace_name from dba_tablespaces");
			
			pstmt = conn.prepareStatement(strSQL.toString());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<String> list = new ArrayList<String>();
			while(rs.next()) {
				String name = rs.getString(1);
				list.add(name);
			}
			return list.toArray();
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * USER_ROLE_PRIVS covers roles granted to the connected session's user, not an arbitrary user;
	 * each name is wrapped in a one-element array so the result fits the list-of-rows format.
	 */
	public List<String[]> getUserRolePrivs(IDatabase database) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection(database);
			StringBuffer strSQL = new StringBuffer();
			strSQL.append("select GRANTED_ROLE from  USER_ROLE_PRIVS order by GRANTED_ROLE ");
			pstmt = conn.prepareStatement(strSQL.toString());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<String[]> list = new ArrayList<String[]>();
			while(rs.next()) {
				String name = rs.getString(1);
				list.add(new String[]{name});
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
	 * Collects system privileges the current user may pass on: those granted WITH ADMIN OPTION
	 * either directly to the user or to any role enabled in the session. A privilege granted by
	 * both routes can appear more than once because there is no DISTINCT.
	 */
	public List<String[]> getUserSysPrivs(IDatabase database) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection(database);
			StringBuffer strSQL = new StringBuffer();
			strSQL.append(" SELECT privilege FROM dba_sys_privs \t\t ");
			strSQL.append("\t\t\t \t\tWHERE admin_option = 'YES' \t\t ");
			strSQL.append("\t\t\t \t\tAND (grantee = user OR grantee IN (SELECT role FROM session_roles))");
			pstmt = conn.prepareStatement(strSQL.toString());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<String[]> list = new ArrayList<String[]>();
			while(rs.next()) {
				String name = rs.getString(1);
				list.add(new String[]{name});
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
	 * Returns one row per tablespace for the given user as [tablespace, spec, megabytes, "MByte"].
	 */
	public List<String[]> getUserQqotas(IDatabase database, String username) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection(database);
			StringBuffer strSQL = new StringBuffer();
			strSQL.append("select t.tablespace_name, ");
			strSQL.append("\t\tdecode(q.value,-1,'Unlimited',null,'<none>','value') as spec , ");
			// Amounts are converted from bytes to megabytes, e.g. 10485760 / 1024 / 1024 = 10; -1
			// maps to an empty string and a missing quota stays null.
			strSQL.append("\t\tdecode(q.value,-1,'',q.value/1024/1024 ) from ");
			strSQL.append("(select distinct tablespace_name from dba_tablespaces )t,( ");
			strSQL.append("select tablespace_name, ");
			strSQL.append("\t\tmax_bytes as value, ");
			strSQL.append("\t\tusername from DBA_TS_QUOTAS where username =? ");
			strSQL.append(")q ");
			strSQL.append("where t.tablespace_name = q.tablespace_name(+) ");
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, username);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<String[]> list = new ArrayList<String[]>();
			while(rs.next()) {
				String name = rs.getString(1);
				String spec = rs.getString(2);
				// A null third column, from either the missing-quota case or an empty string read
				// back as null, becomes "" so the row never holds null there.
				String value = rs.getString(3) != null ? rs.getString(3) : "";
				list.add(new String[]{name,spec,value,"MByte"});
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
	
	public List<String[]> getUserQqotas(IDatabase database) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection(database);
			StringBuffer strSQL = new StringBuffer();
			strSQL.append("select distinct tablespace_name from dba_tablespaces");	
			pstmt = conn.prepareStatement(strSQL.toString());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<String[]> list = new ArrayList<String[]>();
			while(rs.next()) {
				String name = rs.getString(1);
				list.add(new String[]{name,"<none>","","MByte"});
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
	 * Lists system privileges granted directly to the given grantee as [sequence, privilege,
	 * admin_option].
	 */
	public List<String[]> getDbaSysPrivs(IDatabase database,
			String username) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection(database);
			StringBuffer strSQL = new StringBuffer();
			strSQL.append(" SELECT privilege, admin_option FROM dba_sys_privs \t");
			strSQL.append("\t\tWHERE grantee = ? \t");
			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, username);
			
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<String[]> list = new ArrayList<String[]>();
			while(rs.next()) {

				String privs = rs.getString(1);
				String option = rs.getString(2);

				// The sequence is list.size()+1 before the add, so the first row is "1", the
				// second "2", and so on.
				list.add(new String[]{String.valueOf(list.size()+1),privs, option});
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
	 * Lists roles granted to the given grantee as [sequence, role, admin_option, default_role],
	 * numbered the same way as getDbaSysPrivs.
	 */
	public List<String[]> getDbaRolePrivs(IDatabase database,
			String username) throws DataException {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection(database);
			StringBuffer strSQL = new StringBuffer();
			strSQL.append("SELECT granted_role, admin_option, default_role FROM dba_role_privs WHERE grantee =?");

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, username);
			
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<String[]> list = new ArrayList<String[]>();
			while(rs.next()) {
				String role = rs.getString(1);
				String option = rs.getString(2);
				String defOption = rs.getString(3);
				
				list.add(new String[]{String.valueOf(list.size()+1), role, option, defOption });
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
	 * Returns all role names, sorted, as ObjectInfo entries that carry only a name.
	 */
	public ObjectInfo[] getRoleList(IDatabase database) throws DataException   {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection(database);
			StringBuffer strSQL = new StringBuffer();
			strSQL.append("select role from dba_roles order by role ");
			
			pstmt = conn.prepareStatement(strSQL.toString());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<ObjectInfo> list = new ArrayList<ObjectInfo>();
			while(rs.next()) {
				String name = rs.getString(1);
				ObjectInfo objectInfo = new ObjectInfo();
				objectInfo.setName(name);
				list.add(objectInfo);
			}
			// Passing a zero-length array lets toArray allocate a correctly sized ObjectInfo[]; no
			// roles yields an empty array, not null.
			return list.toArray(new ObjectInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Same as getRoleList but over distinct profile names, sorted.
	 */
	public ObjectInfo[] getProfileList(IDatabase database) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection(database);
			StringBuffer strSQL = new StringBuffer();
			strSQL.append("select distinct PROFILE from dba_profiles order by PROFILE ");
			
			pstmt = conn.prepareStatement(strSQL.toString());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<ObjectInfo> list = new ArrayList<ObjectInfo>();
			while(rs.next()) {
				String name = rs.getString(1);
				ObjectInfo objectInfo = new ObjectInfo();
				objectInfo.setName(name);
				list.add(objectInfo);
			}
			return list.toArray(new ObjectInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns null when no role matches; otherwise the VO carries the authentication label, the
	 * raw password_required value and the role name.
	 */
	public DbaRoleDetailInfoVO getDbaRoleDetailInfoVO(IDatabase database,
			String rolename) throws DataException {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection(database);
			StringBuffer strSQL = new StringBuffer();
			// The decode maps password_required null or 'NO' to 'NONE' and any other value to
			// 'PASSWORD'.
			strSQL.append("\tselect decode(password_required, null, 'NONE', 'NO', 'NONE', 'PASSWORD')");
			strSQL.append("\t\t,password_required\t ");
			strSQL.append("\tfrom  DBA_ROLES \t\t\t");
			strSQL.append("\twhere role = ?");
			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, rolename);
			
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			DbaRoleDetailInfoVO vo = null;
			if(rs.next()) {
				String authentication   =  rs.getString(1);
				// A null password_required becomes "" so the VO never receives null for it.
				String password   	    =  rs.getString(2) != null ? rs.getString(2) : "";
				vo = new DbaRoleDetailInfoVO(authentication, password);
				// The name is set from the argument rather than the query, which does not select
				// the role column.
				vo.setName(rolename);
			}
			return vo;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Lists roles granted to a role, read from sys.dba_role_privs; default_role is selected but
	 * not used, so each row is [sequence, role, admin_option].
	 */
	public List<String[]> getDbaRole2Privs(IDatabase database,
			String rolename) throws DataException {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection(database);
			StringBuffer strSQL = new StringBuffer();
			strSQL.append("SELECT granted_role, admin_option, default_role FROM sys.dba_role_privs WHERE grantee =?");
			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, rolename);
			
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<String[]> list = new ArrayList<String[]>();
			while(rs.next()) {
				String role = rs.getString(1);
				String option = rs.getString(2);
				
				list.add(new String[]{String.valueOf(list.size()+1), role, option });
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
	 * Unlike the other methods, this one declares no DataException: any failure is printed and the
	 * method returns whatever vo holds, which is null if the failure came before the VO was built.
	 */
	public DbaProfileDetailInfoVO getDbaProfileDetailInfoVO(IDatabase database,
			String profilename) {

		Connection conn      = null;
		PreparedStatement pstmt = null;
		ResultSet rs         = null;
		StringBuffer strSQL  = new StringBuffer();;
		DbaProfileDetailInfoVO vo = null;
		
		// Each name's position must match both resultList and the constructor argument order
		// below; reordering one without the others shifts limits into the wrong fields.
		String[] resourceList = {"CPU_PER_SESSION",
				                 "CPU_PER_CALL",
				                 "CONNECT_TIME",
				                 "IDLE_TIME",
				                 "SESSIONS_PER_USER",
				                 "LOGICAL_READS_PER_SESSION",
				                 "LOGICAL_READS_PER_CALL",
				                 "PRIVATE_SGA",
				                 "COMPOSITE_LIMIT",
				                 "PASSWORD_LIFE_TIME",
				                 "PASSWORD_LOCK_TIME",
				                 "PASSWORD_REUSE_MAX",
				                 "PASSWORD_REUSE_TIME",
				                 "PASSWORD_VERIFY_FUNCTION",
				                 "FAILED_LOGIN_ATTEMPTS",
				                 "PASSWORD_GRACE_TIME"};
		
		// Sized to match resourceList's sixteen entries; slots whose resource has no row stay
		// null.
		String[] resultList = new String[16];
		
		try{
			// The connection comes from CorePlugin's JDBC manager rather than the inherited
			// getConnection.
			conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
			// One statement is prepared once and reused for every resource, with both parameters
			// rebound before each execution.
			strSQL.append("select limit from  dba_profiles where profile= ? and resource_name= ? ");
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// one lookup per resource; missing resources stay null
			for(int i=0; i<resourceList.length; i++){
				// The profile name is bound again on each pass even though it does not change, so
				// both parameters are always set before executeQuery.
				pstmt.setString(1, profilename);
				pstmt.setString(2, resourceList[i]);
				rs = pstmt.executeQuery();
				// Only the first returned row is read for each resource.
				if(rs.next()){
					
					resultList[i] = rs.getString(1);
				}
			}
			
			// Built only after all sixteen lookups succeed; an exception inside the loop skips
			// this and leaves vo null.
			vo = new DbaProfileDetailInfoVO(profilename,
                                            resultList[0],   //CPU_PER_SESSION
    		                                resultList[1],   //CPU_PER_CALL
    		                                resultList[2],   //CONNECT_TIME
    				                        resultList[3],   //IDLE_TIME
    				                        resultList[4],   //SESSIONS_PER_USER
    				                        resultList[5],   //LOGICAL_READS_PER_SESSION
    				                        resultList[6],   //LOGICAL_READS_PER_CALL
    				                        resultList[7],   //PRIVATE_SGA
    				                        resultList[8],   //COMPOSITE_LIMIT
    				                        resultList[9],   //PASSWORD_LIFE_TIME
    				                        resultList[10],  //PASSWORD_LOCK_TIME
    				                        resultList[11],  //PASSWORD_REUSE_MAX
    				                        resultList[12],  //PASSWORD_REUSE_TIME
    				                        resultList[13],  //PASSWORD_VERIFY_FUNCTION
    				                        resultList[14],  //FAILED_LOGIN_ATTEMPTS
    				                        resultList[15]); //PASSWORD_GRACE_TIME
			
		}catch(Exception e){
			// The error is printed rather than logged or rethrown, so callers see only a null
			// result.
			e.printStackTrace();
		}finally{
			// Only the last result set assigned in the loop is closed here, followed by the
			// statement; close errors are ignored.
			if(rs   != null) try{rs.close();}catch (Exception ignored){}
			if(pstmt != null) try{pstmt.close();}catch (Exception ignored){}
		}
		
		// Null on any failure; otherwise a VO whose unmatched resources hold null limits.
		return vo;
	}
}
