/*
 * Reads Oracle security metadata (user accounts, roles, profiles, tablespace quotas and system or
 * role privileges) from data dictionary views and turns the rows into value objects, arrays or
 * lists of string rows. Every method follows the same path: get a connection for the given
 * database, prepare a statement, bind any name argument, bracket the execute call with Logger
 * timing, copy each row into the result, and close the result set and statement in a finally
 * block. Most methods log an SQLException and rethrow it as DataException. The profile detail
 * lookup instead takes its connection from CorePlugin, runs one query per resource limit and
 * swallows every error. The class holds no fields, so calls share no state and may come in any
 * order.
 */
package com.m.madmin.core.manager.oracle;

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
 * Oracle-specific implementation of ISecurityQueryMgr; connections come from the inherited
 * ConnectionMgr and the class itself keeps nothing between calls.
 */
public class SecurityQueryMgr extends ConnectionMgr implements ISecurityQueryMgr {

	/**
	 * Returns null when no dba_users row has exactly this username; otherwise the single matching
	 * row fills the value object.
	 */
	public DbaUserDetailInfoVO getDbaUserDetailInfoVO(IDatabase db, String username) throws DataException{
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = getConnection(db);
        	StringBuffer strSQL = new StringBuffer();
			strSQL.append("select  username, ");
			strSQL.append("  \t   default_tablespace, ");
			strSQL.append("  \t   temporary_tablespace, ");
			strSQL.append("        profile, ");
			strSQL.append("        password, ");
			// Dates are formatted in SQL so the value object gets plain text, for example
			// 2020-01-31 14:05:00; a null lock or expiry date reaches Java as a null string.
			strSQL.append("\t\t   to_char(created,'yyyy-mm-dd hh24:mi:ss'), ");
			strSQL.append("\t\t   account_status, ");
			strSQL.append("\t\t   to_char(lock_date,'yyyy-mm-dd hh24:mi:ss'), ");
			strSQL.append("\t\t   to_char(expiry_date,'yyyy-mm-dd hh24:mi:ss'), ");
			strSQL.append("\t\t   external_name ");
			strSQL.append(" from dba_users where username = ? ");
			// The username is bound as a parameter rather than concatenated, so any quote in it
			// stays part of the value.
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, username);
			
			Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
            DbaUserDetailInfoVO vo = null;
			// Only the first row is read; a second match, if any, would be ignored.
			if(rs.next()){
				String name = rs.getString(1);
				String default_tablespace = rs.getString(2);
				String temporary_tablespace = rs.getString(3);
				String profile = rs.getString(4);
				String password = rs.getString(5);
				String created  = rs.getString(6);
				String account_status= rs.getString(7);
				String lock_date = rs.getString(8);
				String expiry_date = rs.getString(9);
				String external_name = rs.getString(10);
				
				vo = new  DbaUserDetailInfoVO(name, 
				       default_tablespace, 
				       temporary_tablespace, 
				       profile, 
				       password, 
				       created, 
				       account_status, 
				       lock_date, 
				       expiry_date, 
				       external_name);
			}
			return vo;
        }
        catch(SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
        	// Result set is closed before the statement that produced it; the connection is left
        	// open here.
        	DbUtil.closeQuietly(rs);
        	DbUtil.closeQuietly(pstmt);
        }
        
	}
	
	/**
	 * Builds the choices for a profile selector: each distinct profile name once, in no guaranteed
	 * order, as an Object[] of Strings (empty when the view has no rows).
	 */
	public Object[] getComboProfiles(IDatabase db) throws DataException{
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = getConnection(db);
        	StringBuffer strSQL = new StringBuffer();
			strSQL.append("select distinct profile from dba_profiles");
			
			pstmt = conn.prepareStatement(strSQL.toString());
			
			Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
            List<String> list = new ArrayList<String>();
			while(rs.next()){
				String name = rs.getString(1);
				
				list.add(name); 
			}
			return list.toArray();
        }
        catch(SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
        	DbUtil.closeQuietly(rs);
        	DbUtil.closeQuietly(pstmt);
        }
        
	}
	
	/**
	 * Same shape as getComboProfiles but over tablespace names; the result is an Object[] whose
	 * elements are Strings.
	 */
	public Object[] getComboTablespaces(IDatabase db) throws DataException{
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = getConnection(db);
        	StringBuffer strSQL = new StringBuffer();
			strSQL.append("select distinct tablespace_name from dba_tablespaces");
			pstmt = conn.prepareStatement(strSQL.toString());
			
			Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
            List<String> list = new ArrayList<String>();
			while(rs.next()){
				String name = rs.getString(1);
				
				list.add(name); 
			}
			return list.toArray();
        }
        catch(SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
        	DbUtil.closeQuietly(rs);
        	DbUtil.closeQuietly(pstmt);
        }
		
	}
	
	/**
	 * USER_ROLE_PRIVS describes the connected session's own user, so the result depends on the
	 * login, not on any chosen account. Each role is wrapped in a one-element array so it fits the
	 * same List<String[]> row format as the other privilege lists.
	 */
	public List<String[]> getUserRolePrivs(IDatabase db) throws DataException{

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = getConnection(db);

			StringBuffer strSQL = new StringBuffer();
			strSQL.append("select GRANTED_ROLE from  USER_ROLE_PRIVS order by GRANTED_ROLE ");
			pstmt = conn.prepareStatement(strSQL.toString());        
			Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
			List<String[]> list = new ArrayList<String[]>();
			while(rs.next()){
				String name = rs.getString(1);
				
				list.add(new String[]{name});  
			}
			return list;
        }
        catch(SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
        	DbUtil.closeQuietly(rs);
        	DbUtil.closeQuietly(pstmt);
        }
	}

	/**
	 * Collects the system privileges the connected user may grant to others, one single-cell row
	 * each. The four UNION branches give privileges held with admin option directly or through a
	 * session role, every privilege in dba_sys_privs when the session holds GRANT ANY PRIVILEGE,
	 * and SYSDBA or SYSOPER from the password file users view. UNION removes duplicates across
	 * branches.
	 */
	public List<String[]> getUserSysPrivs(IDatabase db) throws DataException{
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = getConnection(db);
        	StringBuffer strSQL = new StringBuffer();			
			strSQL.append("SELECT privilege FROM sys.dba_sys_privs \t\t");
			strSQL.append("\t\tWHERE admin_option = 'YES' \t\t");
			strSQL.append("\t\tAND (grantee = user OR grantee IN (SELECT role FROM sys.session_roles)) \t\t");
			strSQL.append("UNION \t\t");
			// The second branch joins the two views with no join condition; the WHERE on sp2 makes
			// it return every dba_sys_privs row when GRANT ANY PRIVILEGE is present and nothing
			// otherwise.
			strSQL.append("\tSELECT sp1.privilege FROM sys.dba_sys_privs sp1, sys.session_privs sp2 \t");
			strSQL.append("\t\tWHERE sp2.privilege = 'GRANT ANY PRIVILEGE' ");
			strSQL.append("UNION \t");
			strSQL.append("\tSELECT DECODE(sysdba, 'TRUE', 'SYSDBA', NULL) FROM sys.V_$PWFILE_USERS \t\t");
			strSQL.append("\t\tWHERE username = user AND sysdba = 'TRUE'");
			strSQL.append("UNION \t\t");
			strSQL.append("\tSELECT DECODE(sysoper, 'TRUE', 'SYSOPER', NULL) FROM sys.V_$PWFILE_USERS \t\t");
			strSQL.append("\t\tWHERE username = user AND sysoper = 'TRUE'");
        	
			pstmt = conn.prepareStatement(strSQL.toString());
			Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
            List<String[]> list = new ArrayList<String[]>();
			while(rs.next()){
				String name = rs.getString(1);
				
				list.add(new String[]{name});
			}
			return list;
        }
        catch(SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
        	DbUtil.closeQuietly(rs);
        	DbUtil.closeQuietly(pstmt);
        }
	}
	
	/**
	 * Returns one row per tablespace with the given user's quota, as {tablespace, spec, size,
	 * "MByte"}. The (+) outer join keeps tablespaces where the user has no quota row.
	 */
	public List<String[]> getUserQqotas(IDatabase db, String username) throws DataException{
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = getConnection(db);
        	StringBuffer strSQL = new StringBuffer();
			strSQL.append("select t.tablespace_name, ");
			strSQL.append("\t\tdecode(q.value,-1,'Unlimited',null,'<none>','value') as spec , ");
			// Size is max_bytes converted to megabytes: 10485760 bytes becomes 10485760/1024/1024
			// = 10. For -1 the decode yields an empty result instead of a negative number.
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
			while(rs.next()){
				String name = rs.getString(1);
				String spec = rs.getString(2);
				// A null size (no quota row, or unlimited) becomes "", so every returned cell is
				// non-null except possibly the tablespace name or spec. getString is called twice
				// here, once for the test and once for the value.
				String value =( (rs.getString(3)!=null)? rs.getString(3) : "" );

				list.add(new String[]{name, spec, value,"MByte"});
			}
			return list;
        }
        catch(SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
        	DbUtil.closeQuietly(rs);
        	DbUtil.closeQuietly(pstmt);
        }
	}
	
	public List<String[]> getUserQqotas(IDatabase db) throws DataException{
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = getConnection(db);
        	StringBuffer strSQL = new StringBuffer();
			strSQL.append("select distinct tablespace_name from dba_tablespaces");
        	pstmt = conn.prepareStatement(strSQL.toString());
			
			Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
            List<String[]> list = new ArrayList<String[]>();
			while(rs.next()){
				String name = rs.getString(1);

				list.add(new String[]{name, "<none>", "","MByte"});
			}
			return list;
        }
        catch(SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
        	DbUtil.closeQuietly(rs);
        	DbUtil.closeQuietly(pstmt);
        }
	}
	
	/**
	 * Returns the direct system privileges of the given grantee as {ordinal, privilege,
	 * admin_option}, plus SYSDBA or SYSOPER from the password file with admin option shown as YES.
	 * The name is bound three times, once per branch, in the order of the placeholders.
	 */
	public List<String[]> getDbaSysPrivs(IDatabase db, String username) throws DataException{
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = getConnection(db);
        	StringBuffer strSQL = new StringBuffer();
			strSQL.append(" SELECT privilege, admin_option FROM sys.dba_sys_privs \t");
			strSQL.append("\t\tWHERE grantee = ? \t");
			// Oracle evaluates set operators left to right, so the trailing UNION removes
			// duplicates from the combined result of the first two branches as well.
			strSQL.append("UNION ALL");
			strSQL.append("  SELECT DECODE(sysdba, 'TRUE','SYSDBA' ,NULL), 'YES' ");
			strSQL.append("\tFROM SYS.V_$PWFILE_USERS ");
			strSQL.append("\t\tWHERE username = ? ");
			strSQL.append("\t\t\tAND sysdba='TRUE' \t");
			strSQL.append("UNION ");
			strSQL.append("  SELECT DECODE(sysoper,'TRUE','SYSOPER',NULL), 'YES' ");
			strSQL.append("\tFROM SYS.V_$PWFILE_USERS");
			strSQL.append("\t\tWHERE username = ?");
			strSQL.append("\t\t AND sysoper='TRUE'");
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, username);
			pstmt.setString(2, username);
			pstmt.setString(3, username);
			
			Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
            List<String[]> list = new ArrayList<String[]>();
			while(rs.next()){
				String privs = rs.getString(1);
				String option = rs.getString(2);
				
				// The ordinal is computed before the add, so it is 1-based: the first row gets
				// "1", the third gets "3". It reflects position in the result, not anything stored
				// in the database.
				list.add(new String[]{String.valueOf(list.size()+1), privs, option }); 
			}
			return list;
			
        }
        catch(SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
        	DbUtil.closeQuietly(rs);
        	DbUtil.closeQuietly(pstmt);
        }
	}
	
	/**
	 * Lists roles granted directly to the given grantee as {ordinal, role, admin_option,
	 * default_role}, numbered from 1 in the order the query returns them, with no ORDER BY.
	 */
	public List<String[]> getDbaRolePrivs(IDatabase db, String username) throws DataException{
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = getConnection(db);
        	StringBuffer strSQL = new StringBuffer();
			strSQL.append("SELECT granted_role, admin_option, default_role FROM sys.dba_role_privs WHERE grantee =?");
			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, username);
			
			Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
            List<String[]> list = new ArrayList<String[]>();
			while(rs.next()){
				String role = rs.getString(1);
				String option = rs.getString(2);
				String defOption = rs.getString(3);
				
				list.add(new String[]{String.valueOf(list.size()+1), role, option, defOption}); 
			}
			return list;
			
        }
        catch(SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
        	DbUtil.closeQuietly(rs);
        	DbUtil.closeQuietly(pstmt);
        }
		
		
	}

	/**
	 * Each role becomes an ObjectInfo with only its name set; rows arrive sorted by role name and
	 * an empty view yields a zero-length array.
	 */
	public ObjectInfo[] getRoleList(IDatabase db) throws DataException{
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = getConnection(db);
        	StringBuffer strSQL = new StringBuffer();
			strSQL.append("select role from sys.dba_roles order by role ");
			pstmt = conn.prepareStatement(strSQL.toString());
			
			Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
            
            List<ObjectInfo> list = new ArrayList<ObjectInfo>();
			while(rs.next()){
				String name = rs.getString(1);
				
				ObjectInfo objectInfo = new ObjectInfo();
				objectInfo.setName(name);
				
				list.add(objectInfo);
			}

			return list.toArray(new ObjectInfo[0]);
        }
        catch(SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
        	DbUtil.closeQuietly(rs);
        	DbUtil.closeQuietly(pstmt);
        }
		
	}

	/**
	 * Like getRoleList but over profiles; distinct is needed because dba_profiles has one row per
	 * profile and resource.
	 */
	public ObjectInfo[] getProfileList(IDatabase db) throws DataException{
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = getConnection(db);
        	StringBuffer strSQL = new StringBuffer();
			strSQL.append("select distinct PROFILE from dba_profiles order by PROFILE ");
			
			pstmt = conn.prepareStatement(strSQL.toString());
			
			Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
            List<ObjectInfo> list = new ArrayList<ObjectInfo>();
			while(rs.next()){
				String name = rs.getString(1);
				
				ObjectInfo objectInfo = new ObjectInfo();
				objectInfo.setName(name);
				
				list.add(objectInfo);
			}
			return list.toArray(new ObjectInfo[0]);
        }
        catch(SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
        	DbUtil.closeQuietly(rs);
        	DbUtil.closeQuietly(pstmt);
        }
		
	}

	/**
	 * Builds role detail from sys.user$ rather than a DBA view, so the connected account needs
	 * access to that table. Returns null when no row matches the role name.
	 */
	public DbaRoleDetailInfoVO getDbaRoleDetailInfoVO(IDatabase db, String rolename) throws DataException{
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = getConnection(db);
        	StringBuffer strSQL = new StringBuffer();
			// The decode maps the password column to an authentication type: null gives NONE,
			// EXTERNAL and GLOBAL pass through, and any other value counts as PASSWORD.
			strSQL.append("\tselect decode(password, null, 'NONE', 'EXTERNAL', 'EXTERNAL', 'GLOBAL', 'GLOBAL', 'PASSWORD')");
			strSQL.append("\t\t\t, password ");
			strSQL.append("\tfrom  sys.user$ \t\t\t");
			strSQL.append("\twhere type# = 0 and name=?");			
        	pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, rolename);
			
			Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
            DbaRoleDetailInfoVO vo = null;
			if(rs.next()){
				String authentication = rs.getString(1);
				// A null password becomes "" so the value object never receives null for it.
				String password = ( (rs.getString(2)!=null)? rs.getString(2) : "" );

				vo = new DbaRoleDetailInfoVO(authentication, password);
				// The name comes from the argument, not from the query, so it keeps the caller's
				// exact spelling.
				vo.setName(rolename);
			}
			return vo;
        }
        catch(SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
        	DbUtil.closeQuietly(rs);
        	DbUtil.closeQuietly(pstmt);
        }
        
	}

	/**
	 * Runs the same dba_role_privs query as getDbaRolePrivs, but for a role as grantee, and keeps
	 * only {ordinal, granted role, admin_option}; default_role is selected but not copied.
	 */
	public List<String[]> getDbaRole2Privs(IDatabase db, String rolename) throws DataException{
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = getConnection(db);
        	StringBuffer strSQL = new StringBuffer();
			strSQL.append("SELECT granted_role, admin_option, default_role FROM sys.dba_role_privs WHERE grantee =?");
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, rolename);
			Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            
            List<String[]> list = new ArrayList<String[]>();
			while(rs.next()){
				String role = rs.getString(1);
				String option = rs.getString(2);
				
				list.add(new String[]{String.valueOf(list.size()+1), role, option}); 
			}
			return list;
			
        }
        catch(SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
        	DbUtil.closeQuietly(rs);
        	DbUtil.closeQuietly(pstmt);
        }
		
	}

	/**
	 * Unlike the other methods this one declares no checked exception: any failure is printed and
	 * null is returned, and vo is only built after all sixteen lookups succeed.
	 */
	public DbaProfileDetailInfoVO getDbaProfileDetailInfoVO(IDatabase db, String profilename){
		
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer strSQL = new StringBuffer();
        DbaProfileDetailInfoVO vo = null;
        
        // Index i here must match index i in resultList and the constructor argument order below;
        // adding a resource means growing both arrays and changing that call.
        String[] resourceList = {
        		"CPU_PER_SESSION",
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
        		"PASSWORD_GRACE_TIME"
        };
        
        // one limit per resource, stored in the order of resourceList
        String[] resultList = new String[16];
		try {
			// The connection is taken from the plugin's JDBC manager instead of the inherited
			// getConnection used by the other methods.
			conn  = CorePlugin.getDataspace().getJdbcManager().getConnection(db);
		    strSQL.append("select limit from  dba_profiles where profile= ? and resource_name= ? ");
		    pstmt = conn.prepareStatement(strSQL.toString());
		    // One prepared statement is re-executed per resource with both parameters rebound.
		    // Under JDBC, re-executing a statement closes its previous result set, which is why
		    // only the last rs is closed in finally.
		    for(int i=0;i<resourceList.length;i++){
		    	pstmt.setString(1,profilename);
		    	pstmt.setString(2,resourceList[i]);
		    	rs = pstmt.executeQuery();
		    	
		    	// When a profile has no row for a resource its slot stays null, and that null is
		    	// passed to the constructor unchanged.
		    	if(rs.next())
		    		resultList[i]=rs.getString(1);
		    }
			
		    vo = new DbaProfileDetailInfoVO(profilename, 
		    		resultList[0],//("CPU_PER_SESSION"), 
		    		resultList[1],//("CPU_PER_CALL"), 
		    		resultList[2],//("CONNECT_TIME"),  
		    		resultList[3],//("IDLE_TIME"), 
		    		resultList[4],//("SESSIONS_PER_USER"), 
		    		resultList[5],//("LOGICAL_READS_PER_SESSION"),
		    		resultList[6],//("LOGICAL_READS_PER_CALL"), 
		    		resultList[7],//("PRIVATE_SGA"), 
		    		resultList[8],//("COMPOSITE_LIMIT"),
		    		resultList[9],//("PASSWORD_LIFE_TIME"),
		    		resultList[10],//("PASSWORD_LOCK_TIME"),
		    		resultList[11],//("PASSWORD_REUSE_MAX"),
		    		resultList[12],//("PASSWORD_REUSE_TIME"), 
		    		resultList[13],//("PASSWORD_VERIFY_FUNCTION"),
		    		resultList[14],//("FAILED_LOGIN_ATTEMPTS"),
		    		resultList[15]//("PASSWORD_GRACE_TIME")
		    	);
			
		} catch (Exception e) {
			// The exception is printed to standard error rather than through Logger, and no query
			// timing is recorded in this method.
			e.printStackTrace();
		}finally{
			// Each close is guarded separately so a failure closing the result set still lets the
			// statement close.
			if(rs != null ){
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			
			if(pstmt != null){
				try {
					pstmt.close();
				} catch (Exception e) {
				}
			}		
		}
		return vo;	
	}
}
