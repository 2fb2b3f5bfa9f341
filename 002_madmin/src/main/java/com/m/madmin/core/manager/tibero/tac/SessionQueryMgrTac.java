/*
 * Reads and changes session state on a multi-instance database through SQL run over connections
 * from the inherited getConnection. It lists sessions, held locks, blocker/waiter pairs, open
 * cursors, statement text and per-session settings, and it kills sessions or switches SQL trace.
 * Every method follows the same path: get the connection, prepare or create a statement, run it
 * between Logger.setBeforeQueryTime and setAfterQueryTime, and copy rows into DTOs. The finally
 * blocks close the result set and the statement but leave the connection open. List rows carry the
 * instance id, so later per-session calls such as getOpenCursorList and getCurrentStatement can
 * filter by INST_ID.
 */
package com.m.madmin.core.manager.tibero.tac;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.LockInfo;
import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.dto.session.WaitInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ISessionQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SessionQueryMgrTac extends ConnectionMgr implements ISessionQueryMgr {

	

	/**
	 * Joins the local v$instance to gv$instance on instance_number to turn the connected instance
	 * into its cluster-wide inst_id, and reads only the first row. SQLException and DataException
	 * are logged and swallowed. Callers therefore get null both on error and when no row matches,
	 * and cannot tell the two apart.
	 */
	public String getCurrentInstName(IDatabase database) {
		String SQL_INST_ID = 
				"select gvi.inst_id " +
				"from v$instance vi, gv$instance gvi " +
				"where vi.instance_number = gvi.instance_number";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Get INST_ID ###");		
			
			Connection conn = getConnection(database);
			
			pstmt = conn.prepareStatement(SQL_INST_ID); 			

			Logger.setBeforeQueryTime();

			rs = pstmt.executeQuery();

			Logger.setAfterQueryTime();			
			
			if(rs.next()) {
				return rs.getString(1);
			}
			
		} catch(SQLException e) {
			Logger.error(e);
		} catch(DataException e) {
			Logger.error(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);			
		}
		return null;
		
	}
	
	/**
	 * The sid and serial pair is part of the statement text, not a bound value. Each part is
	 * trimmed and passed through Long.parseLong, so only a number can reach the SQL. A null value
	 * raises NullPointerException and a non-numeric one raises NumberFormatException, and this
	 * method neither catches nor wraps either. Example: sid " 42 " and serial "7" give alter
	 * system kill session (42,7). It returns true only when execute completes, and SQL errors
	 * become DataException.
	 */
	public boolean killSession(IDatabase database, SessionInfo sess) throws DataException{
		PreparedStatement pstmt = null;

		try {
			Logger.info("\n### killSession (" + sess.getSerial1() + ") ###");
			
			Connection conn = getConnection(database);
			
			String input = "(" + Long.parseLong(sess.getSid().trim()) + "," + Long.parseLong(sess.getSerial1().trim()) + ")";
			pstmt = conn.prepareStatement("alter system kill session " + input);  
			
			Logger.setBeforeQueryTime();
			pstmt.execute();
			Logger.setAfterQueryTime();
			return true;
		} catch(SQLException e) {
			Logger.error(e);			
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	
	/**
	 * Finds the connection's own session in VT_SESSION using the session id held on the Database
	 * object, so the argument must be a Database instance or the cast throws ClassCastException.
	 * The loop keeps the last matching row. When nothing matches, the method returns an empty
	 * SessionInfo rather than null. sql_id falls back to prev_sql_id when sql_id is null.
	 */
	public SessionInfo getCurrentSessionInfo(IDatabase database) throws DataException {
		String SQL_SESSION_LIST30 = 
			" select sess_id, " + 
			" serial_no, " + 
			" user_name, " + 
			" status, " + 
			" user_id, " + 
			" schema_id, " + 
			" schema_name, " + 
			" type, " + 
			" logon_time, " + 
			" ipaddr, " + 
			" nvl(sql_id, prev_sql_id) sql_id, " + 
			" sql_trace " + 
			"from VT_SESSION  " + 
			"where sess_id = ? ";
		Logger.debug(SQL_SESSION_LIST30);
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Session List ###");		
			
			Connection conn = getConnection(database);
				
			pstmt = conn.prepareStatement(SQL_SESSION_LIST30); 			
			pstmt.setInt(1, ((Database)database).getSessionID());
			
			Logger.setBeforeQueryTime();
				
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();			

			SessionInfo session = new SessionInfo();			
			while(rs.next()) {
				session.setSid(rs.getString(1));
				session.setSerial1(rs.getString(2));
				session.setUserName(rs.getString(3));
				session.setStatus(rs.getString(4));
				session.setType(rs.getString(8));
				session.setLogonTime(rs.getString(9));
				session.setIpAddress(rs.getString(10));
				session.setSqlId(rs.getString(11));
				session.setSqlTrace(rs.getString(12));
			}
			
			return session;


		} catch(SQLException e) {
			Logger.error(e);			
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);			
		}
	}	

	/**
	 * Returns one SessionInfo per row of GV$SESSION across all instances, with the instance name
	 * joined from GV$INSTANCE on inst_id. An empty view gives a zero-length array, never null.
	 * Fields are read by position, so adding a column to the select list shifts every later
	 * getString index.
	 */
	public SessionInfo[] getSessionList(IDatabase database, boolean hasLastCall) throws DataException {
		String SQL_SESSION_LIST20 = 
			" select " + 
			" s.inst_id, " + 
			" i.instance_name, " + 
			" s.sid, " + 
			" s.serial#, " + 
			" s.username, " + 
			" s.status, " + 
			" s.user#, " + 
			" s.schema#, " + 
			" s.schemaname, " + 
			" s.type, " + 
			" s.logon_time, " + 
			" s.ipaddr, " + 
			" nvl(s.sql_id, s.prev_sql_id) sql_id, " + 
			" s.sql_trace " + 
			"from GV$SESSION s, GV$INSTANCE i " +
			"where s.inst_id = i.inst_id";
		Logger.debug(SQL_SESSION_LIST20);
		
		Statement stmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Session List ###");		
			
			Connection conn = getConnection(database);
				
			stmt = conn.createStatement(); 	
			
			Logger.setBeforeQueryTime();
				
			rs = stmt.executeQuery(SQL_SESSION_LIST20);
			Logger.setAfterQueryTime();			
			
			List<SessionInfo> sessions = new ArrayList<SessionInfo>();
			while(rs.next()) {
				SessionInfo session = new SessionInfo();
				session.setInstId(rs.getString(1));
				session.setInstName(rs.getString(2));
				session.setSid(rs.getString(3));
				session.setSerial1(rs.getString(4));
				session.setUserName(rs.getString(5));
				session.setStatus(rs.getString(6));
				session.setType(rs.getString(10));
				session.setLogonTime(rs.getString(11));
				session.setIpAddress(rs.getString(12));
				session.setSqlId(rs.getString(13));
				session.setSqlTrace(rs.getString(14));
				sessions.add(session);
			}
			
			return sessions.toArray(new SessionInfo[0]);


		} catch(SQLException e) {
			Logger.error(e);			
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);			
		}
	}
	
	/**
	 * Lists each held lock whose lmode is above 1, that is from 'Row-S (SS)' upward in the DECODE
	 * labels. Each lock is joined to its owning session by thread id vtr_tid within the same
	 * instance. The (+) marks an outer join to dba_objects, so a lock whose id1 matches no object
	 * still appears. DECODE maps codes 0-6 to labels and falls back to the number as text: lmode 3
	 * gives 'Row-X (SX)' and lmode 9 gives '9'.
	 */
	public LockInfo[] getAllLockList(IDatabase database) throws DataException {
		String SQL_ALL_LOCK_LIST =
			" select s.user_name, " + 
			" s.sess_id, " + 
			" s.serial_no, " + 
			" s.status, " + 
			" s.type, " + 
			" s.logon_time, " + 
			" s.vtr_tid, " + 
			" l.type wlock_type, " + 
			" DECODE (l.lmode, " + 
			" 0, 'None', " + 
			" 1, 'Null', " + 
			" 2, 'Row-S (SS)', " + 
			" 3, 'Row-X (SX)', " + 
			" 4, 'Share', " + 
			" 5, 'S/Row-X (SSX)', " + 
			" 6, 'Exclusive', " + 
			" TO_CHAR (l.lmode)) mode_held, "  + 
			" l.status, " + 
			" o.owner||'.'||o.object_name, " + 
			" l.id1, " + 
			" l.id2, " + 
			" nvl(s.sql_id, s.prev_sql_id) sql_id, " + 
			" s.inst_id INST_ID " +  
			" from gvt_wlock l, " +  
			" gvt_session s, " +  
			" dba_objects o " +  
			" where l.lmode > 1 " +  
			" and l.inst_id = s.inst_id " +  
			" and l.thr_id = s.vtr_tid " +  
			" and l.id1    = o.object_id(+) ";
		Logger.debug(SQL_ALL_LOCK_LIST);
		
		Statement stmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### All Lock List ###");		
			
			Connection conn = getConnection(database);
				
			stmt = conn.createStatement(); 			

			Logger.setBeforeQueryTime();
			
			rs = stmt.executeQuery(SQL_ALL_LOCK_LIST);

			Logger.setAfterQueryTime();			
			
			List<LockInfo> locks = new ArrayList<LockInfo>();
			while(rs.next()) {
				LockInfo	lock = new LockInfo();
				lock.setUserName(rs.getString(1));
				lock.setSid(rs.getString(2));
				lock.setSerial(rs.getString(3));
				lock.setLockType(rs.getString(8));
				lock.setHoldMode(rs.getString(9));
				lock.setState(rs.getString(10));
				lock.setObjectName(rs.getString(11));
				lock.setSqlId(rs.getString(14));
				// Reads the instance id by its alias, so moving that column does not break this
				// call, while the positional reads above it must stay in step with the select
				// list.
				lock.setInstId(rs.getString("INST_ID"));
				locks.add(lock);
			}
			
			return locks.toArray(new LockInfo[0]);


		} catch(SQLException e) {
			Logger.error(e);			
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);			
		}
	}

	
	/**
	 * Self-joins gvt_wlock, pairing a WAITER row wk with an OWNER row hk whose lmode is above 1
	 * when their type, id1 and id2 are all equal. Each side joins its own session, ws for the
	 * waiter and bs for the blocker, by thread id and instance. Nothing ties the two instances
	 * together, so the pair may span instances, which is why both INST_ID and WT_INST_ID are
	 * returned. Modes here are raw numbers, not the labels from getAllLockList. Rows are sorted by
	 * the blocker's user name.
	 */
	public LockInfo[] getBlockingLockList(IDatabase database) throws DataException {
		String SQL_BLOCKING_LOCK_LIST = 
			" select bs.user_name, " + 
			" ws.user_name, " + 
			" bs.sess_id, " + 
			" ws.sess_id, " + 
			" wk.type, " + 
			" hk.lmode hmode, " + 
			" wk.lmode rmode, " + 
			" nvl(bs.sql_id, bs.prev_sql_id) sql_id, " + 
			" bs.inst_id INST_ID, " + 
			" ws.inst_id WT_INST_ID " +  
			" from gvt_wlock hk, " + 
			" gvt_session bs, " + 
			" gvt_wlock wk, " + 
			" gvt_session ws " +  
			" where wk.status = 'WAITER' " + 
			" and hk.status = 'OWNER' " + 
			" and hk.lmode > 1" +  
			" and wk.type = hk.type " + 
			" and wk.id1  = hk.id1 " + 
			" and wk.id2  = hk.id2 " + 
			" and wk.thr_id  = ws.vtr_tid " + 
			" and hk.thr_id  = bs.vtr_tid " + 
			" and wk.inst_id  = ws.inst_id " + 
			" and hk.inst_id  = bs.inst_id " + 
			" order by 1 ";
		Logger.debug(SQL_BLOCKING_LOCK_LIST);
		
		Statement stmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### All Blocking Lock List ###");		
			
			Connection conn = getConnection(database);
				
			stmt = conn.createStatement(); 			

			Logger.setBeforeQueryTime();
			
			rs = stmt.executeQuery(SQL_BLOCKING_LOCK_LIST);

			Logger.setAfterQueryTime();			
			
			List<LockInfo> locks = new ArrayList<LockInfo>();
			while(rs.next()) {
				LockInfo	lock = new LockInfo();
				lock.setUserName(rs.getString(1));
				lock.setWtUserName(rs.getString(2));
				lock.setSid(rs.getString(3));
				lock.setWtSid(rs.getString(4));
				lock.setLockType(rs.getString(5));
				lock.setHoldMode(rs.getString(6));
				// The waiter's requested mode (rmode) is stored through setRequestType.
				lock.setRequestType(rs.getString(7));
				lock.setSqlId(rs.getString(8));
				lock.setInstId(rs.getString("INST_ID"));
				lock.setWtInstId(rs.getString("WT_INST_ID"));
				locks.add(lock);
			}
				
			return locks.toArray(new LockInfo[0]);


		} catch(SQLException e) {
			Logger.error(e);			
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);			
		}
	}
	
	
	
	public WaitInfo[] getWaitEventList(IDatabase database)
			throws DataException {
		return null;
	}

	
	
	
	/**
	 * Turns the single DPV_SESSION row into name/value pairs. For each column position,
	 * ResultSetMetaData.getColumnName supplies the parameter name and getString supplies the
	 * value. Only the first row is read, and no row gives an empty array. Because any SQLException
	 * is rethrown before the return, a partly filled list is never returned.
	 */
	public ParameterInfo[] getSessionDetailInfo(IDatabase database, SqlInfo sess) throws DataException{
		
		String SQL_SESSION_DETAIL_INFO = 
			" select dflt_isl_level as \"Default Isolation Level\", " + 
			" tx_isl_level as \"Transaction Isolation Level\", "  + 
			" cursor_count_total as \"Total Cursor Count\", "  + 
			" sess_nls_date_format as \"NLS Date Format\", "  + 
			" sess_nls_time_format as \"NLS Time Format\", "  + 
			" sess_nls_timestamp_format as \"Timestamp Format\" " + 
			" from DPV_SESSION " + 
			" where sess_id = ? ";
		// bindString only builds the debug text. The real value is bound on the prepared statement
		// below.
		Logger.debug(DbUtil.bindString(SQL_SESSION_DETAIL_INFO, sess.getSid()));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;		
		List<ParameterInfo> sessionDetailInfos = new ArrayList<ParameterInfo>();
		
		
		try {
			Logger.info("\n### Session Detail Infos ###");
			
			Connection conn = getConnection(database);		
			
			pstmt = conn.prepareStatement(SQL_SESSION_DETAIL_INFO);
			pstmt.setString(1, sess.getSid());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			if (rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				
				for(int i=1 ; i<=rsmd.getColumnCount() ; i++){
					ParameterInfo sessionDetailInfo = new ParameterInfo();
					sessionDetailInfo.setParameter(rsmd.getColumnName(i));
					sessionDetailInfo.setValue(rs.getString(i));
					sessionDetailInfos.add(sessionDetailInfo);
				}
				
			}
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);			
		}
		
		
		return sessionDetailInfos.toArray(new ParameterInfo[0]);
	}
	
	/**
	 * Filters GV$OPEN_CURSOR by both instance and sid, because the same sid can appear on several
	 * instances in a cluster-wide view. Both values are bound as strings from the SqlInfo. Each
	 * row becomes one CursorInfo that holds only the SQL text.
	 */
	public CursorInfo[] getOpenCursorList(IDatabase database, SqlInfo sess) throws DataException{
		String SQL_OPEN_CURSOR_LIST = 
			" select SQL_TEXT " +
			" from GV$OPEN_CURSOR " + 
			" where INST_ID=? and SID = ? ";
		Logger.debug(DbUtil.bindString(SQL_OPEN_CURSOR_LIST, sess.getInstId(), sess.getSid()));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;


		try {
			Logger.info("\n### Session List ###");		
			
			Connection conn = getConnection(database);
				
			pstmt = conn.prepareStatement(SQL_OPEN_CURSOR_LIST); 			
			pstmt.setString(1, sess.getInstId());
			pstmt.setString(2, sess.getSid());
			
			Logger.setBeforeQueryTime();
				
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();			
			
			List<CursorInfo> cursorInfos = new ArrayList<CursorInfo>();
			while(rs.next()) {
				CursorInfo	cursorInfo = new CursorInfo();
				cursorInfo.setSqlText(rs.getString(1));
				cursorInfos.add(cursorInfo);
			}
			
			return cursorInfos.toArray(new CursorInfo[0]);
		} catch(SQLException e) {
			Logger.error(e);			
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);			
		}
	}
	
	/**
	 * Fetches a statement's text from sys._gvt_sqltext_with_newlines for one instance and sql_id.
	 * The rows are ordered by piece, so concatenating the sql_text of the returned array in order
	 * rebuilds the full statement. command_type is read with getInt, which yields 0 when the
	 * column is SQL NULL.
	 */
	@Override
	public CursorInfo[] getCurrentStatement(IDatabase database, SqlInfo sess) throws DataException{
		String SQL_CURRENT_STATEMENT = 
			"select " + 
			" sql_text, " + 
			" command_type  " + 
			"from sys._gvt_sqltext_with_newlines  " + 
			"where inst_id = ? " + 
			"and sql_id = ?  " + 
			"order by piece ";
		Logger.debug(DbUtil.bindString(SQL_CURRENT_STATEMENT, sess.getInstId(), sess.getSqlId()));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Session Detail Infos ###");		
			
			Connection conn = getConnection(database);
				
			pstmt = conn.prepareStatement(SQL_CURRENT_STATEMENT); 			
			pstmt.setString(1, sess.getInstId());
			pstmt.setString(2, sess.getSqlId());
			
			Logger.setBeforeQueryTime();
				
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();			
			
			List<CursorInfo> cursorInfos = new ArrayList<CursorInfo>();
			while(rs.next()) {
				CursorInfo	cursorInfo = new CursorInfo();
				cursorInfo.setSqlText(rs.getString(1));
				cursorInfo.setCommandType(rs.getInt(2));
				cursorInfos.add(cursorInfo);
			}
			
			return cursorInfos.toArray(new CursorInfo[0]);
						
			
		} catch(SQLException e) {
			Logger.error(e);			
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);			
		}
	}
	
	
	/**
	 * Reads SQL_TRACE for the exact sid and serial pair, so a reused sid with a different serial
	 * does not match. The value is compared with ENABLED after upper-casing. Any other value, or
	 * no row at all, leaves the result false, and if several rows return, the last one decides.
	 */
	public boolean getSQLTraceStatus(IDatabase database, SessionInfo sess) throws DataException{
		Logger.info("\n### Session SQL Trace Infos ###");
		String SQL_GET_TRACE_STATUS = 
			" select SQL_TRACE  " + 
			" from VT_SESSION " + 
			" where SESS_ID = ?    " + 
			" and SERIAL_NO = ? ";
		Logger.debug(DbUtil.bindString(SQL_GET_TRACE_STATUS, sess.getSid(), sess.getSerial1()));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean isEnabled = false;
		
		try {
			Connection conn = getConnection(database);		
			
			String Sql = SQL_GET_TRACE_STATUS;
			
			pstmt = conn.prepareStatement(Sql);
			pstmt.setString(1, sess.getSid());
			pstmt.setString(2, sess.getSerial1());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			while(rs.next()){
				isEnabled = rs.getString(1).toUpperCase().equals("ENABLED");
			}
		} catch(SQLException e) {
			Logger.error(e);			
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);			
		}
		
		return isEnabled;
		
	}
	
	/**
	 * Wraps the trace procedure in a PL/SQL block so its boolean argument can be computed in SQL
	 * from the third bind. That bind is trimmed, upper-cased and compared with 'TRUE'. So " true "
	 * switches tracing on, and any other string, "ON" included, switches it off. The method
	 * returns true whenever the call completes, whichever state was set.
	 */
	public boolean SQLTraceOnOff(IDatabase database, SessionInfo sess, String OnOff) throws DataException{
		PreparedStatement pstmt = null;

		try {
			Logger.info("\n### SQL Trace On/Off (" + sess.getSerial1() + ") ###");
			
			Connection conn = getConnection(database);
			
			pstmt = conn.prepareStatement(" begin SYS.dbms_system.set_sql_trace_in_session(?, ?, upper(trim(?)) = 'TRUE'); end;");  
			pstmt.setString(1, sess.getSid());
			pstmt.setString(2, sess.getSerial1());
			pstmt.setString(3, OnOff);
			
			Logger.setBeforeQueryTime();
			pstmt.execute();
			Logger.setAfterQueryTime();
			return true;
		} catch(SQLException e) {
			Logger.error(e);			
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Probes for the last_call_et column by running a select on v$session without fetching any
	 * rows. Any SQLException, not only a missing column, counts as absent and returns false
	 * without logging.
	 */
	@Override
	public boolean checkLastCallColumn(IDatabase database) throws DataException {
		PreparedStatement pstmt = null;
		
		try {
			Logger.info("\n### Check Session Last Call Column ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement("select last_call_et from v$session");  
			
			Logger.setBeforeQueryTime();
			pstmt.execute();
			Logger.setAfterQueryTime();
			return true;
		} catch(SQLException e) {
			return false;
		} finally {
			DbUtil.closeQuietly(pstmt);
		}
	}

}
