/*
 * Reads session, lock, wait-event, cursor and SQL-trace data from the database's session and
 * system views, maps each result row into DTOs, and issues session kills and SQL-trace toggles.
 * Every public method gets a connection from the inherited getConnection, runs a single statement,
 * and closes its result set and statement in finally while leaving the connection open. Failures
 * are logged and rethrown as DataException, except in checkLastCallColumn, which turns them into
 * false. Kill and trace commands cannot take bind parameters, so their arguments are built from
 * toNumberLiteral and toBooleanLiteral, which accept only a parsed long or TRUE/FALSE.
 * checkLastCallColumn reports whether v$session has the last_call_et column that getSessionList
 * selects when hasLastCall is true.
 */
package com.m.madmin.core.manager.tibero.tb4;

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

/**
 * Declares no fields, so calls share nothing beyond the connection handling inherited from
 * ConnectionMgr and can be made in any order.
 */
public class SessionQueryMgrTB4 extends ConnectionMgr implements ISessionQueryMgr {

	/**
	 * Builds "alter system kill session (sid,serial)" as literal text, with both ids normalized by
	 * toNumberLiteral. Success always returns true and any failure surfaces as DataException,
	 * including a non-numeric or null id.
	 */
	@Override
	public boolean killSession(IDatabase database, SessionInfo sess) throws DataException {

		PreparedStatement pstmt = null;

		try {
			Logger.info("\n### killSession (" + sess.getSerial1() + ") ###");

			Connection conn = this.getConnection(database);

			// For sid "12" and serial " 0345" this yields "(12,345)"; an id such as "12)" is
			// rejected before any SQL is prepared.
			String input = "(" + toNumberLiteral(sess.getSid()) + "," + toNumberLiteral(sess.getSerial1()) + ")";
			pstmt = conn.prepareStatement("alter system kill session " + input);
			Logger.setBeforeQueryTime();
			pstmt.execute();
			Logger.setAfterQueryTime();

			return true;
		}

		catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}

		finally {
			DbUtil.closeQuietly(pstmt);
		}
	}



	/**
	 * Joins VT_SESSION to v$session on the session id and filters on the id held by the Database
	 * object.
	 */
	@Override
	public SessionInfo getCurrentSessionInfo(IDatabase database) throws DataException {

		String sql = " select s.sess_id, " + 
				" s.serial_no, " + 
				" s.user_name, " + 
				" s.status, " + 
				" s.user_id, " + 
				" s.schema_id, " + 
				" s.schema_name, " + 
				" d.type, " + 
				" s.logon_time, " + 
				" s.ipaddr, " + 
				" nvl(s.sql_id, s.prev_sql_id) sql_id, " + 
				" s.sql_trace, " + 
				" s.prog_name" + 
				" from VT_SESSION s, " + 
				" v$session d " + 
				" where sess_id = ? " + 
				" and s.sess_id = d.sid ";

		Logger.debug(sql);

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Session List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sql);
			// The cast requires the argument to be a Database; any other IDatabase implementation
			// throws ClassCastException here, outside the SQLException handling.
			pstmt.setInt(1, ((Database) database).getSessionID());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			// With no matching row this empty SessionInfo is returned as is; with several rows
			// each overwrites the previous one, so the last row wins.
			SessionInfo sessionInfo = new SessionInfo();
			while (rs.next()) {
				sessionInfo.setSid(rs.getString(1));
				sessionInfo.setSerial1(rs.getString(2));
				sessionInfo.setUserName(rs.getString(3));
				sessionInfo.setStatus(rs.getString(4));
				sessionInfo.setType(rs.getString(8));
				sessionInfo.setLogonTime(rs.getString(9));
				sessionInfo.setIpAddress(rs.getString(10));
				sessionInfo.setSqlId(rs.getString(11));
				sessionInfo.setSqlTrace(rs.getString(12));
			}
			return sessionInfo;
		}

		catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}

		finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}



	/**
	 * Lists every session joined to v$session, one SessionInfo per row with rowNo counting from 0
	 * in result order.
	 */
	@Override
	public SessionInfo[] getSessionList(IDatabase database, boolean hasLastCall) throws DataException {

		String sql = null;
		// The two queries are identical except for d.last_call_et as column 16, so hasLastCall
		// must be true only when that column exists (see checkLastCallColumn), or the query fails.
		if (hasLastCall) {
			sql = " select s.sess_id, " + 
					" s.serial_no, " + 
					" s.user_name, " + 
					" s.status, " + 
					" s.user_id, " + 
					" s.schema_id, " + 
					" s.schema_name, " + 
					" d.type, " + 
					" s.logon_time, " + 
					" s.ipaddr, " + 
					" nvl(s.sql_id, s.prev_sql_id) sql_id, " + 
					" s.sql_trace, " + 
					" s.prog_name, " + 
					" s.machine, " + 
					" s.osuser, " + 
					" d.last_call_et " + 
					" from VT_SESSION s," + 
					" v$session d " + 
					" where s.sess_id = d.sid ";
					
		} else {
			sql = " select s.sess_id, " + 
					" s.serial_no, " + 
					" s.user_name, " + 
					" s.status, " + 
					" s.user_id, " + 
					" s.schema_id, " + 
					" s.schema_name, " + 
					" d.type, " + 
					" s.logon_time, " + 
					" s.ipaddr, " + 
					" nvl(s.sql_id, s.prev_sql_id) sql_id, " + 
					" s.sql_trace, " + 
					" s.prog_name, " + 
					" s.machine, " + 
					" s.osuser " + 
					" from VT_SESSION s," + 
					" v$session d " + 
					" where s.sess_id = d.sid ";
					
		}
		Logger.debug(sql);

		int rowNo = 0;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Session List ###");

			Connection conn = this.getConnection(database);

			stmt = conn.createStatement();
			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sql);
			Logger.setAfterQueryTime();

			List<SessionInfo> sessionInfos = new ArrayList<SessionInfo>();
			while (rs.next()) {
				SessionInfo sessionInfo = new SessionInfo();

				sessionInfo.setRowNo(rowNo++);
				sessionInfo.setSid(rs.getString(1));
				sessionInfo.setSerial1(rs.getString(2));
				sessionInfo.setUserName(rs.getString(3));
				sessionInfo.setStatus(rs.getString(4));
				sessionInfo.setType(rs.getString(8));
				sessionInfo.setLogonTime(rs.getString(9));
				sessionInfo.setIpAddress(rs.getString(10));
				sessionInfo.setSqlId(rs.getString(11));
				sessionInfo.setSqlTrace(rs.getString(12));
				sessionInfo.setProgram(rs.getString(13));
				sessionInfo.setMachine(rs.getString(14));
				sessionInfo.setClientUser(rs.getString(15));
				// Column 16 exists only in the hasLastCall query; reading it otherwise would throw
				// SQLException.
				if(hasLastCall) {
					sessionInfo.setLastCall(rs.getString(16));
				}

				sessionInfos.add(sessionInfo);
			}
			return sessionInfos.toArray(new SessionInfo[0]);
		}

		catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}

		finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}



	/**
	 * Lists held locks (lmode > 0) with their owning session, joining lock rows to sessions
	 * through vtr_tid rather than sess_id, then to v$session for the type.
	 */
	@Override
	public LockInfo[] getAllLockList(IDatabase database) throws DataException {

		// DECODE turns lmode 0–6 into labels and any other value into its digits. The obj subquery
		// resolves a name only for WLOCK_DML locks: a user U owning table T with subname P gives
		// "U.T.P", and without a subname "U.T". Other lock types give null.
		String sql = " select s.user_name, " + 
				" s.sess_id, " + 
				" s.serial_no, " + 
				" s.status, " + 
				" d.type, " + 
				" s.logon_time, " + 
				" s.vtr_tid, " + 
				" l.type wlock_type, " + 
				" DECODE (l.lmode, " + 
				" 0, 'Null', " + 
				" 1, 'Row-S (SS)', " + 
				" 2, 'Row-X (SX)', " + 
				" 3, 'Share', " + 
				" 4, 'S/Row-X (SSX)', " + 
				" 5, 'Exclusive', " + 
				" 6, 'PIN', " + 
				" TO_CHAR (l.lmode)) mode_held, " + 
				" l.status, " + 
				" (select u.name || '.' || decode(o.subname, NULL, o.name, o.name || '.' || o.subname)" + 
				" from sys._dd_obj o, sys._dd_user u" + 
				" where l.type = 'WLOCK_DML'" + 
				" and obj_id = l.id1" + 
				" and o.owner_id = u.user_id) obj, " + 
				" l.id1, " + 
				" l.id2, " + 
				" nvl(s.sql_id, s.prev_sql_id) sql_id " + 
				" from vt_wlock l, " + 
				" vt_session s," + 
				" v$session d " + 
				" where l.lmode > 0 " + 
				" and l.sess_id = s.vtr_tid" + 
				" and s.sess_id = d.sid";

		Logger.debug(sql);

		int rowNo = 0;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### All Lock List ###");

			Connection conn = this.getConnection(database);

			stmt = conn.createStatement();
			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sql);
			Logger.setAfterQueryTime();

			List<LockInfo> lockInfos = new ArrayList<LockInfo>();
			// Only columns 1–3, 8–11 and 14 are mapped; column 10 is l.status, not the session
			// status in column 4.
			while (rs.next()) {
				LockInfo lockInfo = new LockInfo();
				lockInfo.setRowNo(rowNo++);
				lockInfo.setUserName(rs.getString(1));
				lockInfo.setSid(rs.getString(2));
				lockInfo.setSerial(rs.getString(3));
				lockInfo.setLockType(rs.getString(8));
				lockInfo.setHoldMode(rs.getString(9));
				lockInfo.setState(rs.getString(10));
				lockInfo.setObjectName(rs.getString(11));
				lockInfo.setSqlId(rs.getString(14));

				lockInfos.add(lockInfo);
			}
			return lockInfos.toArray(new LockInfo[0]);
		}

		catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}

		finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}



	/**
	 * Pairs each waiting lock request with the owning lock on the same type, id1 and id2 whose
	 * mode is above 1, giving one row per blocker/waiter pair ordered by blocker user name.
	 */
	@Override
	public LockInfo[] getBlockingLockList(IDatabase database) throws DataException {

		String sql = " select bs.user_name, " + 
				" ws.user_name, " + 
				" bs.sess_id, " + 
				" ws.sess_id, " + 
				" wk.type, " + 
				" hk.lmode hmode, " + 
				" wk.lmode rmode, " + 
				" nvl(bs.sql_id, bs.prev_sql_id) sql_id " + 
				" from vt_wlock hk, " + 
				" vt_session bs, " + 
				" vt_wlock wk, " + 
				" vt_session ws " + 
				" where wk.status = 'WAITER' " + 
				" and hk.status = 'OWNER' " + 
				" and hk.lmode > 1" + 
				" and wk.type = hk.type " + 
				" and wk.id1  = hk.id1 " + 
				" and wk.id2  = hk.id2 " + 
				" and wk.sess_id  = ws.vtr_tid " + 
				" and hk.sess_id  = bs.vtr_tid " + 
				" order by 1 ";

		Logger.debug(sql);

		int rowNo = 0;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### All Blocking Lock List ###");

			Connection conn = this.getConnection(database);

			stmt = conn.createStatement();
			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sql);
			Logger.setAfterQueryTime();

			List<LockInfo> lockInfos = new ArrayList<LockInfo>();
			while (rs.next()) {
				LockInfo lockInfo = new LockInfo();
				lockInfo.setRowNo(rowNo++);
				lockInfo.setUserName(rs.getString(1));
				lockInfo.setWtUserName(rs.getString(2));
				lockInfo.setSid(rs.getString(3));
				lockInfo.setWtSid(rs.getString(4));
				// Unlike getAllLockList, hold and request modes here are the raw numeric lmode
				// values, and the SQL id belongs to the blocking session.
				lockInfo.setLockType(rs.getString(5));
				lockInfo.setHoldMode(rs.getString(6));
				lockInfo.setRequestType(rs.getString(7));
				lockInfo.setSqlId(rs.getString(8));

				lockInfos.add(lockInfo);
			}
			return lockInfos.toArray(new LockInfo[0]);
		}

		catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}

		finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}

	/**
	 * Returns system-wide wait events whose name does not match '%IDLE%' and that have some waited
	 * time or maximum wait. Every numeric column is passed through changeNumberFormat for display.
	 */
	@Override
	public WaitInfo[] getWaitEventList(IDatabase database) throws DataException {
		String sql = " SELECT NAME, " + 
				" TOTAL_WAITS, " + 
				" TOTAL_TIMEOUTS, " + 
				" TIME_WAITED, " + 
				" ROUND(AVERAGE_WAIT, 2), " + 
				" MAX_WAIT " + 
				" FROM V$SYSTEM_EVENT " + 
				" WHERE NAME NOT LIKE '%IDLE%' " + 
				" AND (TIME_WAITED > 0 OR MAX_WAIT > 0) ";

		Logger.debug(sql);

		int rowNo = 0;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### All Blocking Lock List ###");

			Connection conn = this.getConnection(database);

			stmt = conn.createStatement();
			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sql);
			Logger.setAfterQueryTime();

			List<WaitInfo> waitInfos = new ArrayList<WaitInfo>();
			while (rs.next()) {
				WaitInfo waitInfo = new WaitInfo();
				waitInfo.setRowNo(rowNo++);
				waitInfo.setEventName(rs.getString(1));
				// changeNumberFormat relies on Long.parseLong, so a value it cannot parse throws
				// an unchecked NumberFormatException that the SQLException handler below does not
				// catch.
				waitInfo.setTotalWaits(changeNumberFormat(rs.getString(2)));
				waitInfo.setTotalTimeouts(changeNumberFormat(rs.getString(3)));
				waitInfo.setTimeWaited(changeNumberFormat(rs.getString(4)));
				waitInfo.setAverageWait(changeNumberFormat(rs.getString(5)));
				waitInfo.setMaxWait(changeNumberFormat(rs.getString(6)));

				waitInfos.add(waitInfo);
			}
			return waitInfos.toArray(new WaitInfo[0]);
		}

		catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}

		finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}

	// Adds thousands separators to the integer part; a leading '.' gets a zero in front
	private String changeNumberFormat(String number) {
		// A null column value becomes an empty string rather than null.
		if (number == null)
			return "";

		// ".5" becomes "0.5" and gets no grouping, since only the branch below adds separators.
		if (number.startsWith(".")) {
			number = "0" + number;
		} else {
			if (number.indexOf(".") > -1) {
				// The text before the dot is the integer part: "12345.67" gives "12345", which is
				// longer than 3 digits and becomes "12,345.67"; "123.4" is returned unchanged.
				String decimal = number.substring(0, number.indexOf("."));
				if (decimal.length() > 3) {
					number = String.format("%,d", Long.parseLong(decimal)) + number.substring(number.indexOf("."));
					return number;
				} else {
					return number;
				}
			} else {
				// A whole number such as "1234567" becomes "1,234,567". String.format uses the
				// default locale, so the separator character follows that locale.
				number = String.format("%,d", Long.parseLong(number));
			}

		}

		return number;
	}



	/**
	 * Turns the single DPV_SESSION row for the session into name/value pairs, one ParameterInfo
	 * per column, named by ResultSetMetaData.getColumnName.
	 */
	@Override
	public ParameterInfo[] getSessionDetailInfo(IDatabase database, SqlInfo sess) throws DataException {

		String sql = " select dflt_isl_level as \"Default Isolation Level\", " + 
				" tx_isl_level as \"Transaction Isolation Level\", " + 
				" cursor_count_total as \"Total Cursor Count\", " + 
				" sess_nls_date_format as \"NLS Date Format\", " + 
				" sess_nls_time_format as \"NLS Time Format\", " + 
				" sess_nls_timestamp_format as \"Timestamp Format\" " + 
				" from DPV_SESSION " + 
				" where sess_id = ? ";

		Logger.debug(DbUtil.bindString(sql, sess.getSid()));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The list is declared outside the try block so the return after finally can use it; with
		// no matching row the result is an empty array.
		List<ParameterInfo> sessionDetailInfos = new ArrayList<ParameterInfo>();
		try {
			Logger.info("\n### Session Detail Infos ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sess.getSid());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			ParameterInfo sessionDetailInfo = null;
			// Only the first row is read; any further rows for the same sess_id are ignored.
			if (rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					sessionDetailInfo = new ParameterInfo();
					sessionDetailInfo.setParameter(rsmd.getColumnName(i));
					sessionDetailInfo.setValue(rs.getString(i));
					sessionDetailInfos.add(sessionDetailInfo);
				}
			}
		}

		catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}

		finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return sessionDetailInfos.toArray(new ParameterInfo[0]);
	}



	/**
	 * Returns one CursorInfo per open cursor of the session, with only its SQL text filled in. The
	 * sid is bound as a string.
	 */
	@Override
	public CursorInfo[] getOpenCursorList(IDatabase database, SqlInfo sess) throws DataException {

		String sql = " select sql_text " + 
				" from v$open_cursor " + 
				" where sid = ? ";

		Logger.debug(DbUtil.bindString(sql, sess.getSid()));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Session List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sess.getSid());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<CursorInfo> cursorInfos = new ArrayList<CursorInfo>();
			while (rs.next()) {
				CursorInfo cursorInfo = new CursorInfo();
				cursorInfo.setSqlText(rs.getString(1));
				cursorInfos.add(cursorInfo);
			}

			return cursorInfos.toArray(new CursorInfo[0]);
		}

		catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}

		finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}



	/**
	 * Fetches a statement's text split into pieces, one CursorInfo per piece in piece order, so
	 * concatenating sqlText across the array in order rebuilds the text.
	 */
	@Override
	public CursorInfo[] getCurrentStatement(IDatabase database, SqlInfo sess) throws DataException {

		String sql = " select a.sql_text, " + 
				" a.command_type " + 
				" from v$sqltext_with_newlines a " + 
				" where a.sql_id = ? " + 
				" order by a.piece ";

		Logger.debug(DbUtil.bindString(sql, sess.getSqlId()));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Session Detail Infos ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sess.getSqlId());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<CursorInfo> cursorInfos = new ArrayList<CursorInfo>();
			while (rs.next()) {
				CursorInfo cursorInfo = new CursorInfo();
				cursorInfo.setSqlText(rs.getString(1));
				// getInt returns 0 when command_type is SQL NULL.
				cursorInfo.setCommandType(rs.getInt(2));
				cursorInfos.add(cursorInfo);
			}

			return cursorInfos.toArray(new CursorInfo[0]);
		}

		catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}

		finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}



	/**
	 * Matches on both sid and serial, so a reused sid with a different serial finds no row and the
	 * result is false.
	 */
	@Override
	public boolean getSQLTraceStatus(IDatabase database, SessionInfo sess) throws DataException {
		Logger.info("\n### Session SQL Trace Infos ###");

		String sql = " select SQL_TRACE  " + 
				" from VT_SESSION " + 
				" where SESS_ID = ?    " + 
				" and SERIAL_NO = ? ";

		Logger.debug(DbUtil.bindString(sql, sess.getSid(), sess.getSerial1()));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		boolean isEnabled = false;

		try {

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sess.getSid());
			pstmt.setString(2, sess.getSerial1());

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			// Comparison ignores case, and with several rows the last one decides.
			while (rs.next()) {
				isEnabled = (rs.getString(1).toUpperCase().equals("ENABLED")) ? true : false;
			}

			return isEnabled;
		}

		catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}

		finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}



	/**
	 * Runs an anonymous block calling SYS.dbms_system.set_sql_trace_in_session(sid, serial, flag).
	 * The flag is written as a literal, so " true " becomes TRUE while "on" or null raises
	 * SQLException, reported as DataException.
	 */
	@Override
	public boolean SQLTraceOnOff(IDatabase database, SessionInfo sess, String OnOff) throws DataException {
		PreparedStatement pstmt = null;

		try {
			Logger.info("\n### SQL Trace On/Off (" + sess.getSerial1() + " " + OnOff + ") ###");

			Connection conn = this.getConnection(database);
			String input = "(" + toNumberLiteral(sess.getSid()) + "," + toNumberLiteral(sess.getSerial1()) + "," + toBooleanLiteral(OnOff) + ")";
			pstmt = conn.prepareStatement(" begin SYS.dbms_system.set_sql_trace_in_session"+input+"; end;");
			Logger.setBeforeQueryTime();
			pstmt.execute();
			Logger.setAfterQueryTime();

			return true;
		}

		catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}

		finally {
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Round-tripping through Long both checks the input and normalizes it: " 007" gives "7" and
	 * "+7" gives "7". Text outside the long range or with other characters is rejected.
	 */
	private static String toNumberLiteral(String value) throws SQLException {
		if (value == null) {
			throw new SQLException("Invalid session identifier: null");
		}
		try {
			return Long.toString(Long.parseLong(value.trim()));
		} catch (NumberFormatException e) {
			throw new SQLException("Invalid session identifier: " + value);
		}
	}

	private static String toBooleanLiteral(String value) throws SQLException {
		// Null is treated as an empty string, so it falls through to the exception.
		String trimmed = (value == null) ? "" : value.trim();
		if ("TRUE".equalsIgnoreCase(trimmed)) {
			return "TRUE";
		}
		if ("FALSE".equalsIgnoreCase(trimmed)) {
			return "FALSE";
		}
		throw new SQLException("Invalid SQL trace flag: " + value);
	}



	// Probes whether v$session has a last_call_et column
	@Override
	public boolean checkLastCallColumn(IDatabase database) throws DataException {

		// Any SQLException yields false without logging, including a failed connection, so false
		// does not by itself prove that the column is missing. The statement is executed only to
		// test the column, and its rows are never read.
		PreparedStatement pstmt = null;

		try {
			Logger.info("\n### Check Session Last Call Column ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement("select last_call_et from v$session");			
			Logger.setBeforeQueryTime();
			pstmt.execute();			
			Logger.setAfterQueryTime();

			return true;
		}

		catch (SQLException e) {
			return false;
		}

		finally {
			DbUtil.closeQuietly(pstmt);
		}
	}


	/**
	 * Returns per-session wait events from v$session_event, matched on TID with the given sid
	 * bound as a string.
	 */
	public WaitInfo[] getCurrentWaits(IDatabase database, String sid) throws DataException{
		String sql = " SELECT name, "+
				" total_waits, "+
				" total_timeouts, "+
				" time_waited, "+
				" round(average_wait, 2), "+
				" max_wait "+
				" FROM v$session_event "+
				" WHERE TID = ? ";
		
		Logger.debug(DbUtil.bindString(sql, sid));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Current Wait List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sid);
			// Unlike the other queries, this one is not wrapped in
			// Logger.setBeforeQueryTime/setAfterQueryTime.
			rs = pstmt.executeQuery();
			
			List<WaitInfo> currentWaitInfos = new ArrayList<WaitInfo>();
			while (rs.next()) {
				WaitInfo currentWaitInfo = new WaitInfo();

				// Values are stored raw, without changeNumberFormat, and rowNo is left unset,
				// unlike getWaitEventList.
				currentWaitInfo.setEventName(rs.getString(1));
				currentWaitInfo.setTotalWaits(rs.getString(2));
				currentWaitInfo.setTotalTimeouts(rs.getString(3));
				currentWaitInfo.setTimeWaited(rs.getString(4));
				currentWaitInfo.setAverageWait(rs.getString(5));
				currentWaitInfo.setMaxWait(rs.getString(6));

				currentWaitInfos.add(currentWaitInfo);
			}
			return currentWaitInfos.toArray(new WaitInfo[0]);
		}

		catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}

		finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

}
