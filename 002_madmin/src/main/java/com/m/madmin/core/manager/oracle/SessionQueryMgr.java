/*
 * Reads Oracle session-monitoring data and kills sessions on request, over a connection that
 * ConnectionMgr supplies for a given IDatabase. Each query method builds fixed SQL against dynamic
 * performance views, logs it, and runs it. It then copies each result row by column position into
 * a DTO and returns the rows as an array, with every SQLException logged and rethrown as
 * DataException. Address and hash values from the session, lock and wait lists match the two
 * filters of getCurrentStatement, so a listed session's SQL text can be fetched next.
 * checkLastCallColumn tests whether last_call_et can be selected, and its answer fits the
 * hasLastCall flag of getSessionList.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.session.AccessInfo;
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
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Inherits getConnection from ConnectionMgr. Every method here closes only the statements and
 * result sets it opens, never the connection it obtains.
 */
public class SessionQueryMgr extends ConnectionMgr implements ISessionQueryMgr {
	
	public SessionQueryMgr() {
		
	}
	
	// Session id and serial are spliced into the statement text, so only plain numbers are accepted
	private static boolean isNumber(Object value) {
		// Requires at least one digit and nothing else, so null, an empty string, a sign or a
		// decimal point all fail. For example, "123" passes, while "-1" and "12a" are rejected.
		return value != null && String.valueOf(value).matches("\\d+");
	}
	
	/**
	 * Builds an ALTER SYSTEM KILL SESSION statement from the session's sid and serial and runs it.
	 * It returns true when execution raises no error. A failure, including rejected identifiers,
	 * is logged and surfaces as DataException.
	 */
	public boolean killSession(IDatabase database, SessionInfo sess) throws DataException {
		PreparedStatement pstmt = null;
		
		try {
			Logger.info("\n### killSession (" + sess.getSid() + ", " + sess.getSerial1() + ") ###");
			
			Connection conn = this.getConnection(database);
			
			// The identifiers are concatenated into the statement text rather than bound, so both
			// must pass the digits-only check first. A null or non-numeric value throws here, and
			// the catch block below converts it to DataException.
			if (!isNumber(sess.getSid()) || !isNumber(sess.getSerial1())) {
				throw new SQLException("Invalid session identifier: " + sess.getSid() + ", " + sess.getSerial1());
			}
			
			// Forms the quoted 'sid,serial' literal Oracle expects. For example, sid "123" and
			// serial "45" give the text alter system kill session '123,45'.
			String input = "'"+sess.getSid() + "," + sess.getSerial1()+"'";
			pstmt = conn.prepareStatement( " alter system kill session " + input );
			pstmt.execute();
			
			return true;
			
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
			
		} finally {
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Returns one SessionInfo per row of v$session, with process and I/O figures attached. When
	 * hasLastCall is false, column 28 is the literal NULL rather than a last_call_et expression,
	 * so the column count stays at 28 and the positional reads below still line up; lastCall is
	 * then null for every session.
	 */
	public SessionInfo[] getSessionList(IDatabase database, boolean hasLastCall) throws DataException {
		// The (+) outer joins keep sessions that have no matching v$process or v$sess_io row;
		// their process and I/O columns come back null. If the current SQL address is all zeros or
		// the hash is 0, the DECODEs fall back to the previous statement, so an idle session still
		// reports the last SQL it ran. ORDER BY 1 DESC sorts on status.
		String queryString = new StringBuffer()
			.append(" SELECT s.status, ")
			.append(" s.serial#, ")
			.append(" s.TYPE, ")
			.append(" s.username, ")
			.append(" s.osuser, ")
			.append(" s.server, ")
			.append(" s.machine, ")
			.append(" s.module, ")
			.append(" s.client_info, ")
			.append(" s.terminal, ")
			.append(" s.program, ")
			.append(" p.program, ")
			.append(" s.logon_time, ")
			.append(" lockwait, ")
			.append(" si.physical_reads, ")
			.append(" si.block_gets, ")
			.append(" si.consistent_gets, ")
			.append(" si.block_changes, ")
			.append(" si.consistent_changes, ")
			.append(" s.process, ")
			.append(" p.spid, ")
			.append(" p.pid, ")
			.append(" si.SID, ")
			.append(" s.audsid, ")
			.append(" decode(rawtohex(s.sql_address),'00', s.prev_sql_addr, s.sql_address) sql_address, ")
			.append(" decode(s.sql_hash_value,0, s.prev_hash_value, s.sql_hash_value) sql_hash_value, ")
			.append(" s.action, ")
			.append(hasLastCall ? " SYSDATE - (s.last_call_et / 86400) lastcall " : " NULL lastcall ")
			.append(" FROM v$session s, v$process p, SYS.v_$sess_io si ")
			.append(" WHERE s.paddr \t= p.addr(+) ")
			.append(" AND si.SID(+)= s.SID ")
			.append(" ORDER BY 1 DESC ")
			.toString();
		
		Logger.debug(queryString);
		
		Statement stmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Session List ###");
			
			Connection conn = this.getConnection(database);
			
			stmt = conn.createStatement();
			rs = stmt.executeQuery( queryString );
			
			// Raw List, filled in result order and converted to a typed array at the end. An empty
			// result gives a zero-length array, not null.
			List sessionInfos = new ArrayList();
			while(rs.next()) {
				SessionInfo sessionInfo = new SessionInfo();
				// Indexes 1 to 28 follow the SELECT order exactly. Inserting, removing or
				// reordering a selected column means renumbering every read after it.
				sessionInfo.setStatus( rs.getString(1) );
				sessionInfo.setSerial1( rs.getString(2) );
				sessionInfo.setType( rs.getString(3) );
				sessionInfo.setUserName( rs.getString(4) );
				sessionInfo.setClientUser( rs.getString(5) );
				sessionInfo.setServer( rs.getString(6) );
				sessionInfo.setMachine( rs.getString(7) );
				sessionInfo.setModule( rs.getString(8) );
				sessionInfo.setClientInfo( rs.getString(9) );
				sessionInfo.setTerminal( rs.getString(10) );
				sessionInfo.setProgram( rs.getString(11) );
				sessionInfo.setOsProgram( rs.getString(12) );
				sessionInfo.setLogonTime( rs.getString(13) );
				sessionInfo.setLockWait( rs.getString(14) );
				sessionInfo.setPhysicalReads( rs.getString(15) );
				sessionInfo.setBlockGets( rs.getString(16) );
				sessionInfo.setConsistentGets( rs.getString(17) );
				sessionInfo.setBlockChanges( rs.getString(18) );
				sessionInfo.setConsistentChanges( rs.getString(19) );
				sessionInfo.setProcess( rs.getString(20) );
				sessionInfo.setSpid( rs.getString(21) );
				sessionInfo.setPid( rs.getString(22) );
				sessionInfo.setSid( rs.getString(23) );
				sessionInfo.setAudsid( rs.getString(24) );
				sessionInfo.setAddress( rs.getString(25) );
				sessionInfo.setHashValue( rs.getString(26) );
				sessionInfo.setAction( rs.getString(27) );
				sessionInfo.setLastCall( rs.getString(28) );
				
				sessionInfos.add(sessionInfo);
			}
			
			return (SessionInfo[]) sessionInfos.toArray(new SessionInfo[]{});
			
		} catch(SQLException e ) {
			Logger.error(e);
			throw new DataException(e);
			
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}
	
	/**
	 * Runs the same 28-column session query as getSessionList, narrowed to one SID and always
	 * computing lastcall from last_call_et. The SID is taken from the Database object, so the
	 * argument must actually be a Database, or the cast throws ClassCastException.
	 */
	public SessionInfo getCurrentSessionInfo(IDatabase database) throws DataException {
		String queryString = new StringBuffer()
			.append(" SELECT s.status, ")
			.append(" s.serial#, ")
			.append(" s.TYPE, ")
			.append(" s.username, ")
			.append(" s.osuser, ")
			.append(" s.server, ")
			.append(" s.machine, ")
			.append(" s.module, ")
			.append(" s.client_info, ")
			.append(" s.terminal, ")
			.append(" s.program, ")
			.append(" p.program, ")
			.append(" s.logon_time, ")
			.append(" lockwait, ")
			.append(" si.physical_reads, ")
			.append(" si.block_gets, ")
			.append(" si.consistent_gets, ")
			.append(" si.block_changes, ")
			.append(" si.consistent_changes, ")
			.append(" s.process, ")
			.append(" p.spid, ")
			.append(" p.pid, ")
			.append(" si.SID, ")
			.append(" s.audsid, ")
			.append(" decode(rawtohex(s.sql_address),'00', s.prev_sql_addr, s.sql_address) sql_address, ")
			.append(" decode(s.sql_hash_value,0, s.prev_hash_value, s.sql_hash_value) sql_hash_value, ")
			.append(" s.action, ")
			.append(" SYSDATE - (s.last_call_et / 86400) lastcall ")
			.append(" FROM v$session s, v$process p, SYS.v_$sess_io si ")
			.append(" WHERE s.paddr \t= p.addr(+) ")
			.append(" AND si.SID(+)= s.SID ")
			.append(" AND s.SID = ? ")
			.append(" ORDER BY 1 DESC ")
			.toString();
		
		Logger.debug(queryString);
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Current Session Info ###");
			
			Connection conn = this.getConnection(database);
			
			pstmt = conn.prepareStatement( queryString );
			pstmt.setInt(1, ((Database)database).getSessionID());
			rs = pstmt.executeQuery();
			
			// One SessionInfo is created before the loop and overwritten by each row. If no row
			// matches the SID, the method returns an object with no fields set; if several match,
			// the last row's values remain.
			SessionInfo sessionInfo = new SessionInfo();
			while(rs.next()) {
				sessionInfo.setStatus( rs.getString(1) );
				sessionInfo.setSerial1( rs.getString(2) );
				sessionInfo.setType( rs.getString(3) );
				sessionInfo.setUserName( rs.getString(4) );
				sessionInfo.setClientUser( rs.getString(5) );
				sessionInfo.setServer( rs.getString(6) );
				sessionInfo.setMachine( rs.getString(7) );
				sessionInfo.setModule( rs.getString(8) );
				sessionInfo.setClientInfo( rs.getString(9) );
				sessionInfo.setTerminal( rs.getString(10) );
				sessionInfo.setProgram( rs.getString(11) );
				sessionInfo.setOsProgram( rs.getString(12) );
				sessionInfo.setLogonTime( rs.getString(13) );
				sessionInfo.setLockWait( rs.getString(14) );
				sessionInfo.setPhysicalReads( rs.getString(15) );
				sessionInfo.setBlockGets( rs.getString(16) );
				sessionInfo.setConsistentGets( rs.getString(17) );
				sessionInfo.setBlockChanges( rs.getString(18) );
				sessionInfo.setConsistentChanges( rs.getString(19) );
				sessionInfo.setProcess( rs.getString(20) );
				sessionInfo.setSpid( rs.getString(21) );
				sessionInfo.setPid( rs.getString(22) );
				sessionInfo.setSid( rs.getString(23) );
				sessionInfo.setAudsid( rs.getString(24) );
				sessionInfo.setAddress( rs.getString(25) );
				sessionInfo.setHashValue( rs.getString(26) );
				sessionInfo.setAction( rs.getString(27) );
				sessionInfo.setLastCall( rs.getString(28) );
			}
			
			return sessionInfo;
			
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
			
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Lists every lock held in a mode above Null (lmode > 1) by sessions with a username, which
	 * leaves out sessions whose username is null. Lock type codes and numeric modes are turned
	 * into readable labels by DECODE; a code or mode not in the lists falls through to the raw
	 * value.
	 */
	public LockInfo[] getAllLockList(IDatabase database) throws DataException {
		// dba_objects is outer-joined on id1, so locks whose id1 is not an object id still appear
		// with a null owner and object name. Oracle treats a null operand of || as empty, so the
		// object column then reads as a bare ".". Results are sorted by username, then object.
		String queryString = new StringBuffer()
			.append(" SELECT s.username, ")
			.append(" s.osuser, ")
			.append(" s.program, ")
			.append(" s.serial# , ") 
			.append(" decode(rawtohex(s.sql_address),'00', s.prev_sql_addr, s.sql_address), ")
			.append(" decode(s.sql_hash_value,0, s.prev_hash_value, s.sql_hash_value) sql_hash_value, ")
			.append(" lk.SID, ")
			.append(" DECODE (lk.TYPE, ")
			.append(" 'MR', 'Media Recovery', ")
			.append(" 'RT', 'Redo Thread', ")
			.append(" 'UN', 'User Name', ")
			.append(" 'TX', 'Transaction', ")
			.append(" 'TM', 'DML', ")
			.append(" 'UL', 'PL/SQL User Lock', ")
			.append(" 'DX', 'Distributed Xaction', ")
			.append(" 'CF', 'Control File', ")
			.append(" 'IS', 'Instance State', ")
			.append(" 'FS', 'File Set', ")
			.append(" 'IR', 'Instance Recovery', ")
			.append(" 'ST', 'Disk Space Transaction', ")
			.append(" 'TS', 'Temp Segment', ")
			.append(" 'IV', 'Library Cache Invalidation', ")
			.append(" 'LS', 'Log Start or Switch', ")
			.append(" 'RW', 'Row Wait', ")
			.append(" 'SQ', 'Sequence Number', ")
			.append(" 'TE', 'Extend Table', ")
			.append(" 'TT', 'Temp Table', ")
			.append(" 'BL', 'Buffer hash table instance', ")
			.append(" 'CI', 'Cross-instance function invocation instance', ")
			.append(" 'CU', 'Cursor bind', ")
			.append(" 'DF', 'Data file instance', ")
			.append(" 'DL', 'Direct loader parallel index create', ")
			.append(" 'DM', 'Mount/startup db primary/secondary instance', ")
			.append(" 'DR', 'Distributed recovery process', ")
			.append(" 'HW', 'Space management operations on a specific segment', ")
			.append(" 'IN', 'Instance number', ")
			.append(" 'JQ', 'Job queue', ")
			.append(" 'KK', 'Thread kick', ")
			.append(" 'LA', 'Library cache lock instance lock namespace A', ")
			.append(" 'LB', 'Library cache lock instance lock namespace B', ")
			.append(" 'LC', 'Library cache lock instance lock namespace C', ")
			.append(" 'LD', 'Library cache lock instance lock namespace D', ")
			.append(" 'LE', 'Library cache lock instance lock namespace E', ")
			.append(" 'LF', 'Library cache lock instance lock namespace F', ")
			.append(" 'LG', 'Library cache lock instance lock namespace G', ")
			.append(" 'LH', 'Library cache lock instance lock namespace H', ")
			.append(" 'LI', 'Library cache lock instance lock namespace I', ")
			.append(" 'LJ', 'Library cache lock instance lock namespace J', ")
			.append(" 'LK', 'Library cache lock instance lock namespace K', ")
			.append(" 'LL', 'Library cache lock instance lock namespace L', ")
			.append(" 'LM', 'Library cache lock instance lock namespace M', ")
			.append(" 'LN', 'Library cache lock instance lock namespace N', ")
			.append(" 'LO', 'Library cache lock instance lock namespace O', ")
			.append(" 'LP', 'Library cache lock instance lock namespace P', ")
			.append(" 'MM', 'Mount definition global enqueue', ")
			.append(" 'NA', 'Library cache pin instance A', ")
			.append(" 'NB', 'Library cache pin instance B', ")
			.append(" 'NC', 'Library cache pin instance C', ")
			.append(" 'ND', 'Library cache pin instance D', ")
			.append(" 'NE', 'Library cache pin instance E', ")
			.append(" 'NF', 'Library cache pin instance F', ")
			.append(" 'NG', 'Library cache pin instance G', ")
			.append(" 'NH', 'Library cache pin instance H', ")
			.append(" 'NI', 'Library cache pin instance I', ")
			.append(" 'NJ', 'Library cache pin instance J', ")
			.append(" 'NK', 'Library cache pin instance K', ")
			.append(" 'NL', 'Library cache pin instance L', ")
			.append(" 'NM', 'Library cache pin instance M', ")
			.append(" 'NN', 'Library cache pin instance N', ")
			.append(" 'NO', 'Library cache pin instance O', ")
			.append(" 'NP', 'Library cache pin instance P', ")
			.append(" 'NQ', 'Library cache pin instance Q', ")
			.append(" 'NR', 'Library cache pin instance R', ")
			.append(" 'NS', 'Library cache pin instance S', ")
			.append(" 'NT', 'Library cache pin instance T', ")
			.append(" 'NU', 'Library cache pin instance U', ")
			.append(" 'NV', 'Library cache pin instance V', ")
			.append(" 'NW', 'Library cache pin instance W', ")
			.append(" 'NX', 'Library cache pin instance X', ")
			.append(" 'NY', 'Library cache pin instance Y', ")
			.append(" 'NZ', 'Library cache pin instance Z', ")
			.append(" 'PF', 'Password File', ")
			.append(" 'PI', ' PS Parallel operation', ")
			.append(" 'PR', 'Process startup', ")
			.append(" 'QA', 'Row cache instance A', ")
			.append(" 'QB', 'Row cache instance B', ")
			.append(" 'QC', 'Row cache instance C', ")
			.append(" 'QD', 'Row cache instance D', ")
			.append(" 'QE', 'Row cache instance E', ")
			.append(" 'QF', 'Row cache instance F', ")
			.append(" 'QG', 'Row cache instance G', ")
			.append(" 'QH', 'Row cache instance H', ")
			.append(" 'QI', 'Row cache instance I', ")
			.append(" 'QJ', 'Row cache instance J', ")
			.append(" 'QK', 'Row cache instance K', ")
			.append(" 'QL', 'Row cache instance L', ")
			.append(" 'QM', 'Row cache instance M', ")
			.append(" 'QN', 'Row cache instance N', ")
			.append(" 'QO', 'Row cache instance O', ")
			.append(" 'QP', 'Row cache instance P', ")
			.append(" 'QQ', 'Row cache instance Q', ")
			.append(" 'QR', 'Row cache instance R', ")
			.append(" 'QS', 'Row cache instance S', ")
			.append(" 'QT', 'Row cache instance T', ")
			.append(" 'QU', 'Row cache instance U', ")
			.append(" 'QV', 'Row cache instance V', ")
			.append(" 'QW', 'Row cache instance W', ")
			.append(" 'QX', 'Row cache instance X', ")
			.append(" 'QY', 'Row cache instance Y', ")
			.append(" 'QZ', 'Row cache instance Z', ")
			.append(" 'SC', 'System commit number instance', ")
			.append(" 'SM', 'SMON', ")
			.append(" 'SN', 'Sequence number instance', ")
			.append(" 'SS', 'Sort segment', ")
			.append(" 'SV', 'Sequence number value', ")
			.append(" 'TA', 'Generic enqueue', ")
			.append(" 'US', 'Undo segment DDL', ")
			.append(" 'WL', 'Being-written redo log instance', lk.TYPE) lock_type, ")
			.append("  DECODE (lk.lmode, ")
			.append(" 0, 'None', ")
			.append(" 1, 'Null', ")
			.append(" 2, 'Row-S (SS)', ")
			.append(" 3, 'Row-X (SX)', ")
			.append(" 4, 'Share', ")
			.append(" 5, 'S/Row-X (SSX)', ")
			.append(" 6, 'Exclusive', ")
			.append(" TO_CHAR (lk.lmode)) mode_held, ")
			.append(" DECODE (request, ")
			.append("  0, 'None', ")
			.append(" 1, 'Null', ")
			.append(" 2, 'Row-S (SS)', ")
			.append(" 3, 'Row-X (SX)', ")
			.append(" 4, 'Share', ")
			.append(" 5, 'S/Row-X (SSX)', ")
			.append(" 6, 'Exclusive', ")
			.append(" TO_CHAR (lk.request)) mode_requested, ")
			.append(" owner || '.' || object_name as object, ")
			.append(" TO_CHAR (lk.id1) lock_id1, ") 
			.append("  TO_CHAR (lk.id2) lock_id2 ")
			.append(" FROM v$lock lk, v$session s, dba_objects ao ")
			.append(" WHERE lk.lmode > 1 ")
			.append(" AND s.username IS NOT NULL ")
			.append(" AND lk.SID = s.SID ")
			.append(" AND ao.object_id(+) = lk.id1 ")
			.append(" ORDER BY s.username, object ")
			.toString();
		
		Logger.debug(queryString);
		
		Statement stmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### All Lock List ###");
			
			Connection conn = this.getConnection(database);
			
			stmt = conn.createStatement();
			rs = stmt.executeQuery( queryString );
			
			List lockInfos = new ArrayList();
			while(rs.next()) {
				LockInfo lockInfo = new LockInfo();
				// Reads the first eleven columns in SELECT order, with the resolved address and
				// hash at positions 5 and 6.
				lockInfo.setUserName( rs.getString(1) );
				lockInfo.setOsUser( rs.getString(2) );
				lockInfo.setProgram( rs.getString(3) );
				lockInfo.setSerial( rs.getString(4) );
				lockInfo.setAddress( rs.getString(5) );
				lockInfo.setHashValue( rs.getString(6) );
				lockInfo.setSid( rs.getString(7) );
				lockInfo.setLockType( rs.getString(8) );
				lockInfo.setHoldMode( rs.getString(9) );
				lockInfo.setRequestType( rs.getString(10) );
				lockInfo.setObjectName( rs.getString(11) );
				
				lockInfos.add(lockInfo);
			}
			
			return (LockInfo[]) lockInfos.toArray(new LockInfo[]{});
			
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
			
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}
	
	/**
	 * Pairs each blocking lock with each session waiting on it, by self-joining v$lock. The holder
	 * row (hk) must have BLOCK = 1 and a mode other than None or Null, and the waiter row (wk)
	 * must have a nonzero request for the same type, id1 and id2. One blocker with three waiters
	 * therefore yields three rows. The Wt setters carry the waiter's side of each pair.
	 */
	public LockInfo[] getBlockingLockList(IDatabase database) throws DataException {
		// The lock type label comes from the waiter's lock, the held mode from the holder, and the
		// requested mode from the waiter. The SQL address and hash are the blocker's, using the
		// same previous-statement fallback as the session list. Rows are sorted by the blocker's
		// username.
		String queryString = new StringBuffer()
			.append(" SELECT bs.username, ")
			.append(" ws.username, ")
			.append(" bs.SID, ")
			.append(" ws.SID, ")
			.append(" bs.program, ")
			.append(" ws.program, ")
			.append(" bs.machine, ")
			.append(" ws.machine, ")
			.append(" bs.osuser, ")
			.append(" ws.osuser, ")
			.append(" bs.serial#, ")
			.append(" DECODE (wk.TYPE, ")
			.append(" 'MR', 'Media Recovery', ")
			.append(" 'RT', 'Redo Thread', ")
			.append(" 'UN', 'USER Name', ")
			.append(" 'TX', 'Transaction', ")
			.append(" 'TM', 'DML', ")
			.append(" 'UL', 'PL/SQL USER LOCK', ")
			.append(" 'DX', 'Distributed Xaction', ")
			.append(" 'CF', 'Control FILE', ")
			.append(" 'IS', 'Instance State', ")
			.append(" 'FS', 'FILE SET', ")
			.append(" 'IR', 'Instance Recovery', ")
			.append(" 'ST', 'Disk SPACE Transaction', ")
			.append(" 'TS', 'Temp Segment', ")
			.append(" 'IV', 'Library Cache Invalidation', ")
			.append(" 'LS', 'LOG START OR Switch', ")
			.append(" 'RW', 'ROW Wait', ")
			.append(" 'SQ', 'Sequence Number', ")
			.append(" 'TE', 'Extend TABLE', ")
			.append(" 'TT', 'Temp TABLE', wk.TYPE ) lock_type, ")
			.append(" DECODE (hk.lmode, ")
			.append(" 0, 'None', ")
			.append(" 1, 'NULL', ")
			.append(" 2, 'ROW-S (SS)', ")
			.append(" 3, 'ROW-X (SX)', ")
			.append(" 4, 'SHARE', ")
			.append(" 5, 'S/ROW-X (SSX)', ")
			.append(" 6, 'EXCLUSIVE', TO_CHAR (hk.lmode)) mode_held, ")
			.append(" DECODE (wk.request, ")
			.append(" 0, 'None', ")
			.append(" 1, 'NULL', ")
			.append(" 2, 'ROW-S (SS)', ")
			.append(" 3, 'ROW-X (SX)', ")
			.append(" 4, 'SHARE', ")
			.append(" 5, 'S/ROW-X (SSX)', ")
			.append(" 6, 'EXCLUSIVE', TO_CHAR (wk.request)) mode_requested, ")
			.append(" decode(rawtohex(bs.sql_address),'00', bs.prev_sql_addr, bs.sql_address), ")
			.append(" decode(bs.sql_hash_value,0, bs.prev_hash_value, bs.sql_hash_value) sql_hash_value, ")
			.append(" TO_CHAR (hk.id1) lock_id1, ")
			.append(" TO_CHAR (hk.id2) lock_id2 ")
			.append(" FROM v$lock hk, v$session bs, v$lock wk, v$session ws ")
			.append(" WHERE hk.BLOCK = 1 ")
			.append(" AND hk.lmode != 0 ")
			.append(" AND hk.lmode != 1 ")
			.append(" AND wk.request != 0 ")
			.append(" AND wk.TYPE = hk.TYPE ")
			.append(" AND wk.id1  = hk.id1 ")
			.append(" AND wk.id2  = hk.id2 ")
			.append(" AND hk.SID  = bs.SID ")
			.append(" AND wk.SID  = ws.SID ")
			.append(" ORDER BY 1 ")
			.toString();
		
		Logger.debug(queryString);
		
		Statement stmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### All Blocking Lock List ###");
			
			Connection conn = this.getConnection(database);
			
			stmt = conn.createStatement();
			rs = stmt.executeQuery( queryString );
			
			List lockInfos = new ArrayList();
			while(rs.next()) {
				LockInfo lockInfo = new LockInfo();
				lockInfo.setUserName( rs.getString(1) );
				lockInfo.setWtUserName( rs.getString(2) );
				lockInfo.setSid( rs.getString(3) );
				lockInfo.setWtSid( rs.getString(4) );
				lockInfo.setProgram( rs.getString(5) );
				lockInfo.setWtProgram( rs.getString(6) );
				lockInfo.setMachine( rs.getString(7) );
				lockInfo.setWtMachine( rs.getString(8) );
				lockInfo.setOsUser( rs.getString(9) );
				lockInfo.setWtOsUser( rs.getString(10) );
				lockInfo.setSerial( rs.getString(11) );
				lockInfo.setLockType( rs.getString(12) );
				lockInfo.setHoldMode( rs.getString(13) );
				lockInfo.setRequestType( rs.getString(14) );
				lockInfo.setAddress( rs.getString(15) );
				lockInfo.setHashValue( rs.getString(16) );
				
				lockInfos.add(lockInfo);
			}
			
			return (LockInfo[]) lockInfos.toArray(new LockInfo[]{});
			
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
			
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}
	
	/**
	 * Fetches the SQL text stored at one address and hash value, one row per stored piece. ORDER
	 * BY piece returns the fragments in text order, so joining sqlText across the returned array
	 * in order rebuilds the full statement. An unknown pair gives an empty array.
	 */
	public CursorInfo[] getCurrentStatement(IDatabase database, String sqlAddress, String sqlHashValue) throws DataException {
		String queryString = new StringBuffer()
			.append(" select a.sql_text, ")
			.append(" a.command_type ")
			.append(" from v$sqltext_with_newlines a ")
			.append(" where a.address = ? ")
			.append(" and a.hash_value = ? ")
			.append(" order by a.piece ")
			.toString();
		
		// The inlined text produced by bindString is used only for the debug log. The executed
		// statement binds the same two values as parameters below.
		String formattedQueryString = DbUtil.bindString(queryString, sqlAddress, sqlHashValue);
		
		Logger.debug( formattedQueryString );
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Session Detail Infos ###");
			
			Connection conn = this.getConnection(database);
			
			pstmt = conn.prepareStatement( queryString );
			pstmt.setString(1, sqlAddress);
			pstmt.setString(2, sqlHashValue);
			
			rs = pstmt.executeQuery();
			
			List cursorInfos = new ArrayList();
			while(rs.next()) {
				CursorInfo cursorInfo = new CursorInfo();
				cursorInfo.setSqlText( rs.getString(1) );
				// getInt returns 0 when command_type is SQL NULL.
				cursorInfo.setCommandType( rs.getInt(2) ); 
				
				cursorInfos.add(cursorInfo);
			}
			
			return (CursorInfo[]) cursorInfos.toArray(new CursorInfo[]{});
			
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
			
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	public CursorInfo[] getCurrentStatement(IDatabase database, SqlInfo sess) throws DataException {
		return null;
	}
	
	/**
	 * Lists the open cursors of the session whose sid the SqlInfo carries, as SQL text with its
	 * address and hash value. Those two values fit the filters of getCurrentStatement. The query
	 * has no ORDER BY, so row order is whatever Oracle returns.
	 */
	public CursorInfo[] getOpenCursorList(IDatabase database, SqlInfo sess) throws DataException {
		String sid = sess.getSid();
		
		String queryString = new StringBuffer()
			.append(" SELECT sql_text, address, hash_value ")
			.append(" FROM v$open_cursor ")
			.append(" WHERE SID = ? ")
			.toString();
		
		String formattedQueryString = DbUtil.bindString(queryString, sid);
		
		Logger.debug(formattedQueryString);
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Session List ###");
			
			Connection conn = this.getConnection(database);
			
			pstmt = conn.prepareStatement( queryString );
			pstmt.setString(1, sid);
			rs = pstmt.executeQuery();
			
			List cursorInfos = new ArrayList();
			while(rs.next()) {
				CursorInfo cursorInfo = new CursorInfo();
				cursorInfo.setSqlText( rs.getString(1) );
				cursorInfo.setAddress( rs.getString(2) );
				cursorInfo.setHashValue( rs.getString(3) );
				
				cursorInfos.add(cursorInfo);
			}
			
			return (CursorInfo[]) cursorInfos.toArray(new CursorInfo[]{});
			
		} catch(SQLException e ) {
			Logger.error(e);
			throw new DataException(e);
			
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * getSessionStatList
	 * 
	 * @param database
	 * @param sid
	 * @return ParameterInfo[]
	 */
	public ParameterInfo[] getSessionStatList(IDatabase database, String sid) throws DataException {
		// Maps each numeric class to a label. Any CLASS value not in the list becomes NULL because
		// this DECODE has no default, so gubun can be null.
		String queryString = new StringBuffer()
			.append(" SELECT DECODE (b.CLASS, ")
			.append(" 1, 'User', ")
			.append(" 2, 'Redo', ")
			.append(" 4, 'Enqueue', ")
			.append(" 8, 'Cache', ")
			.append(" 16, 'OS', ")
			.append(" 32, 'ParallelServer', ")
			.append(" 64, 'SQL', ")
			.append(" 128, 'Debug') CLASS, ")
			.append(" b.NAME, ")
			.append(" a.VALUE ")
			.append(" FROM v$sesstat a, v$statname b ")
			.append(" WHERE a.sid = ? ")
			.append(" AND (a.statistic# = b.statistic#) ")
			.toString();
		
		String formattedQueryString = DbUtil.bindString(queryString, sid);
		
		Logger.debug(formattedQueryString);
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Session Stat List ###");
			
			Connection conn = this.getConnection(database);
			
			pstmt = conn.prepareStatement( queryString );
			pstmt.setString(1, sid);
			rs = pstmt.executeQuery();
			
			List sessStatInfos = new ArrayList();
			while(rs.next()) {
				// Create ParameterInfo instance
				ParameterInfo sessStatInfo = new ParameterInfo();
				// Set Information to ParameterInfo
				sessStatInfo.setGubun( rs.getString(1) );
				// The statistic name goes into parameter and its value into value, both read as
				// strings, so numeric values arrive as their text form.
				sessStatInfo.setParameter( rs.getString(2) );
				sessStatInfo.setValue( rs.getString(3) );
				
				sessStatInfos.add(sessStatInfo);
			}
			
			return (ParameterInfo[]) sessStatInfos.toArray(new ParameterInfo[]{});
			
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
			
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * getSessionAccessInfo
	 * 
	 * @param database
	 * @param sid
	 * @return AccessInfo[]
	 */
	public AccessInfo[] getSessionAccessInfo(IDatabase database, String sid) throws DataException {
		// Skips objects reported as NON-EXISTENT, objects with no owner, and objects owned by SYS
		// or SYSTEM, leaving only other schemas' objects the session accesses, sorted by type.
		String queryString = new StringBuffer()
			.append(" SELECT b.owner, ")
			.append(" b.OBJECT, ")
			.append(" b.TYPE ")
			.append(" FROM v$access b ")
			.append(" WHERE b.SID = ? ")
			.append(" AND b.TYPE <> 'NON-EXISTENT' ")
			.append(" AND (b.owner IS NOT NULL) ")
			.append(" AND (b.owner <> 'SYSTEM') ")
			.append(" AND (b.owner <> 'SYS') ")
			.append(" ORDER BY b.type ")
			.toString();
		
		String formattedQueryString = DbUtil.bindString(queryString, sid);
		
		Logger.debug(formattedQueryString);
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Session Stat List ###");
			
			Connection conn = this.getConnection(database);
			
			pstmt = conn.prepareStatement( queryString );
			pstmt.setString(1, sid);
			rs = pstmt.executeQuery();
			
			List accessInfos = new ArrayList();
			while(rs.next()) {
				AccessInfo accessInfo = new AccessInfo();
				accessInfo.setOwner( rs.getString(1) );
				accessInfo.setObject( rs.getString(2) );
				accessInfo.setType( rs.getString(3) );
				
				accessInfos.add(accessInfo);
			}
			
			return (AccessInfo[]) accessInfos.toArray(new AccessInfo[]{});
			
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
			
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Returns one WaitInfo per wait event the given session has recorded. v$session_event reports
	 * its times in hundredths of a second, so each *10 turns them into milliseconds before they
	 * are read as strings.
	 */
	public WaitInfo[] getTotalWaits(IDatabase database, String sid) throws DataException {
		String queryString = new StringBuffer()
			.append(" SELECT event, ")
			.append(" total_waits, ")
			.append(" total_timeouts, ")
			.append(" time_waited*10, ")
			.append(" average_wait*10, ")
			.append(" max_wait*10 ")
			.append(" FROM v$session_event ")
			.append(" WHERE SID = ? ")
			.toString();
		
		String formattedQueryString = DbUtil.bindString(queryString, sid);
		
		Logger.debug(formattedQueryString);
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Session Stat List ###");
			
			Connection conn = this.getConnection(database);
			
			pstmt = conn.prepareStatement( queryString );
			pstmt.setString(1, sid);
			rs = pstmt.executeQuery();
			
			List totalWaitInfos = new ArrayList();
			while(rs.next()) {
				WaitInfo totalWaitInfo = new WaitInfo();
				totalWaitInfo.setEventName( rs.getString(1) );
				// Columns 4 to 6 hold the scaled time waited, average wait and maximum wait, in
				// that order.
				totalWaitInfo.setTotalWaits( rs.getString(2) );
				totalWaitInfo.setTotalTimeouts( rs.getString(3) );
				totalWaitInfo.setTimeWaited( rs.getString(4) );
				totalWaitInfo.setAverageWait( rs.getString(5) );
				totalWaitInfo.setTimeWaitedMicro( rs.getString(6) );
				
				totalWaitInfos.add(totalWaitInfo);
			}
			
			return (WaitInfo[]) totalWaitInfos.toArray(new WaitInfo[]{});
			
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
			
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	public WaitInfo[] getWaitEventList(IDatabase database) throws DataException {
		return null;
	}
	
	/**
	 * Returns what every session is waiting on now, or last waited on, ordered by SID. Unlike the
	 * other queries, this one is neither bound nor logged before it runs.
	 */
	public WaitInfo[] getCurrentWaits(IDatabase database) throws DataException {
		// The wait_time DECODE reads 0 as still waiting, -2 and -1 as the two special past-wait
		// codes, and any other value as a wait of known length. seconds_in_wait is stored as
		// timeWaited, and the SQL address and hash use the previous-statement fallback.
		String queryString = new StringBuffer()
			.append(" SELECT a.SID, ")
			.append(" a.seq#, ")
			.append(" a.event, ")
			.append(" a.seconds_in_wait, ")
			.append(" DECODE (a.wait_time, ")
			.append(" 0, 'WAITING', ")
			.append(" -2, 'WAITED UNKNOWN TIME', ")
			.append(" -1, 'WAITED SHORT TIME',")
			.append(" 'WAITED KNOWN TIME') state, ")
			.append(" b.username, ")
			.append(" decode(rawtohex(b.sql_address),'00', b.prev_sql_addr, b.sql_address), ")
			.append(" decode(b.sql_hash_value,0, b.prev_hash_value, b.sql_hash_value) sql_hash_value ")
			.append(" FROM v$session_wait a, ")
			.append(" v$session b ")
			.append(" WHERE a.sid = b.sid ")
			.append(" ORDER BY a.SID ")
			.toString();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Current Wait List ###");
			
			Connection conn = this.getConnection(database);
			
			pstmt = conn.prepareStatement( queryString );
			rs = pstmt.executeQuery();
			
			List currentWaitInfos = new ArrayList();
			while(rs.next()) {
				WaitInfo currentWaitInfo = new WaitInfo();
				currentWaitInfo.setSid( rs.getString(1) );
				currentWaitInfo.setSeq( rs.getString(2) );
				currentWaitInfo.setEventName( rs.getString(3) );
				currentWaitInfo.setTimeWaited( rs.getString(4) );
				currentWaitInfo.setState( rs.getString(5) );
				currentWaitInfo.setUserName( rs.getString(6) );
				currentWaitInfo.setAddress( rs.getString(7) );
				currentWaitInfo.setHashValue( rs.getString(8) );
				
				currentWaitInfos.add(currentWaitInfo);
			}
			
			return (WaitInfo[]) currentWaitInfos.toArray(new WaitInfo[]{});
			
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
			
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	public boolean SQLTraceOnOff(IDatabase database, SessionInfo sess, String OnOff) throws DataException {
		return false;
	}
	
	public boolean getSQLTraceStatus(IDatabase database, SessionInfo sess) throws DataException {
		return false;
	}
	
	public ParameterInfo[] getSessionDetailInfo(IDatabase database, SqlInfo sess) throws DataException {	
		return null;
	}
	
	/**
	 * Probes whether last_call_et can be selected from v$session by running the query without
	 * reading rows. The query time is recorded around execution through Logger. Any SQLException,
	 * such as an unknown column or missing privilege, returns false rather than throwing, so the
	 * result can be passed directly as hasLastCall to getSessionList.
	 */
	public boolean checkLastCallColumn(IDatabase database) throws DataException {
		PreparedStatement pstmt = null;
		try
		{
			Logger.info("\n### Check Session Last Call Column ###");
			
			Connection conn = this.getConnection(database);
			
			pstmt = conn.prepareStatement( "select last_call_et from v$session" );
			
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
