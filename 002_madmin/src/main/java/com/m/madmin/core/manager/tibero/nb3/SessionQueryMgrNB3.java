/*
 * Reads and changes server session state over JDBC: it lists sessions, held locks, blocker and
 * waiter pairs, per-session settings, open cursors and statement text, reads and switches SQL
 * trace, and kills sessions. Each method takes a connection from the inherited getConnection, runs
 * one statement between Logger's before and after query time calls, maps the rows into a DTO
 * array, and closes only its statement and result set in finally. A SQLException is logged and
 * rethrown as DataException in every method except checkLastCallColumn, which turns it into false.
 */
package com.m.madmin.core.manager.tibero.nb3;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.LockInfo;
import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.dto.session.WaitInfo;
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
 * Declares no fields, so an instance holds no state of its own and all connection handling comes
 * from ConnectionMgr.
 */
public class SessionQueryMgrNB3 extends ConnectionMgr implements ISessionQueryMgr {

	public SessionQueryMgrNB3() {}

	/**
	 * Sid and serial are written into the SQL text rather than bound, so each is first parsed as a
	 * long. For sid "42" and serial "7" the statement becomes "alter system kill session (42,7)".
	 * The method returns true whenever no exception is raised.
	 */
	public boolean killSession(IDatabase db, SessionInfo sess) throws DataException {

		PreparedStatement pstmt = null;

		final String sql = "alter system kill session ";

		try {
			Logger.info("\n### killSession ("+sess.getSerial1()+") ###");
			Connection conn = getConnection(db);
			// A null or non-numeric sid or serial makes toNumberLiteral throw SQLException before
			// anything is prepared, and the catch below wraps it as DataException.
			String sid = "(" + toNumberLiteral(sess.getSid()) + "," + toNumberLiteral(sess.getSerial1()) + ")";

			pstmt = conn.prepareStatement(sql + sid);
			Logger.setBeforeQueryTime();
			pstmt.execute();
			Logger.setAfterQueryTime();

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(pstmt);
		}

		return true;
	}

	public WaitInfo[] getWaitEventList(IDatabase db) throws DataException {
		return null;
	}

	/**
	 * Reads VT_SESSION with no filter and no order by, so the array has one entry per row in
	 * whatever order the server returns.
	 */
	public SessionInfo[] getSessionList(IDatabase db, boolean hasLastCall) throws DataException {

		// nvl puts prev_sql_id in the sql_id column when sql_id is null, so a session between
		// statements still points at its last one.
		final String sql =
				" select sess_id, "
			+ " serial_no, "
			+ " user_name, "
			+ " status, "
			+ " user_id, "
			+ " schema_id, "
			+ " schema_name, "
			+ " type, "
			+ " logon_time, "
			+ " ipaddr, "
			+ " nvl(sql_id, prev_sql_id) sql_id, "
			+ " sql_trace"
			+ " from VT_SESSION ";

		Logger.debug(sql);

		Statement stmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Session List ###");
			Connection conn = getConnection(db);
			stmt = conn.createStatement();
			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sql);
			Logger.setAfterQueryTime();

			List<SessionInfo> list = new ArrayList<SessionInfo>();

			while (rs.next()) {

				SessionInfo data = new SessionInfo();

				// Positions are 1-based and tied to the select list, so reordering or inserting a
				// column in the query means renumbering these reads.
				data.setSid(rs.getString(1));
				data.setSerial1(rs.getString(2));
				data.setUserName(rs.getString(3));
				data.setStatus(rs.getString(4));
				data.setType(rs.getString(8));
				data.setLogonTime(rs.getString(9));
				data.setIpAddress(rs.getString(10));
				data.setSqlId(rs.getString(11));
				data.setSqlTrace(rs.getString(12));

				list.add(data);
			}

			// No rows gives an empty array, not null.
			return (SessionInfo[]) list.toArray(new SessionInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}

	/**
	 * Joins each lock held above mode 1 to its session through the thread id. The (+) outer join
	 * keeps locks whose id1 matches no object in dba_objects.
	 */
	public LockInfo[] getAllLockList(IDatabase db) throws DataException {

		// DECODE turns mode codes into names. Codes with no listed name fall through to their
		// number as text, so 7 becomes "7". Because of the lmode > 1 filter, codes 0 and 1 never
		// reach it.
		final String sql =
				  " select s.user_name, "
				+ " s.sess_id, "
				+ " s.serial_no, "
				+ " s.status, "
				+ " s.type, "
				+ " s.logon_time, "
				+ " s.vtr_tid, "
				+ " l.type, "
				+ " DECODE (l.lmode, "
				+ " 0, 'None', "
				+ " 1, 'Null', "
				+ " 2, 'Row-S (SS)', "
				+ " 3, 'Row-X (SX)', "
				+ " 4, 'Share', "
				+ " 5, 'S/Row-X (SSX)', "
				+ " 6, 'Exclusive', "
				+ " TO_CHAR (l.lmode)) mode_held, "
				+ " l.status, "
				+ " o.owner||'.'||o.object_name, "
				+ " l.id1, "
				+ " l.id2, "
				+ " nvl(s.sql_id, s.prev_sql_id) sql_id "
				+ " from vt_wlock l, "
				+ " vt_session s, "
				+ " dba_objects o "
				+ " where l.lmode > 1 "
				+ " and l.thr_id = s.vtr_tid "
				+ " and l.id1    = o.object_id(+) ";

		Logger.debug(sql);

		Statement stmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### All Lock List ###");
			Connection conn = getConnection(db);
			stmt = conn.createStatement();
			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sql);
			Logger.setAfterQueryTime();

			List<LockInfo> list = new ArrayList<LockInfo>();

			while (rs.next()) {
				LockInfo data = new LockInfo();

				// Reads jump from 3 to 8 and from 11 to 14, so these indexes must follow any
				// change to the select list.
				data.setUserName(rs.getString(1));
				data.setSid(rs.getString(2));
				data.setSerial(rs.getString(3));
				data.setLockType(rs.getString(8));
				data.setHoldMode(rs.getString(9));
				data.setState(rs.getString(10));
				data.setObjectName(rs.getString(11));
				data.setSqlId(rs.getString(14));

				list.add(data);
			}

			return (LockInfo[]) list.toArray(new LockInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}

	}

	/**
	 * Each row is one blocker and waiter pair: the owner's user and sid go to the plain fields and
	 * the waiter's to the Wt fields. A waiter queued behind two owners of the same type, id1 and
	 * id2 yields two rows.
	 */
	public LockInfo[] getBlockingLockList(IDatabase db) throws DataException {

		// pairs each waiting lock with the owner lock on the same resource
		final String sql =
				  " select bs.user_name, "
				+ " ws.user_name, "
				+ " bs.sess_id, "
				+ " ws.sess_id, "
				+ " wk.type, "
				+ " hk.lmode hmode, "
				+ " wk.lmode rmode, "
				+ " nvl(bs.sql_id, bs.prev_sql_id) sql_id "
				+ " from vt_wlock hk, "
				+ " vt_session bs, "
				+ " vt_wlock wk, "
				+ " vt_session ws "
				+ " where wk.status = 'WAITER' "
				+ " and hk.status = 'OWNER' "
				+ " and hk.lmode > 1"
				+ " and wk.type = hk.type "
				+ " and wk.id1  = hk.id1 "
				+ " and wk.id2  = hk.id2 "
				+ " and wk.thr_id  = ws.vtr_tid "
				+ " and hk.thr_id  = bs.vtr_tid "
				+ " order by 1 ";
		
		Logger.debug(sql);

		Statement stmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### All Blocking Lock List ###");
			Connection conn = getConnection(db);
			stmt = conn.createStatement();
			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sql);
			Logger.setAfterQueryTime();

			List<LockInfo> list = new ArrayList<LockInfo>();

			while (rs.next()) {
				LockInfo data = new LockInfo();

				data.setUserName(rs.getString(1));
				data.setWtUserName(rs.getString(2));
				data.setSid(rs.getString(3));
				data.setWtSid(rs.getString(4));
				data.setLockType(rs.getString(5));
				// Hold mode and request mode come through as raw lmode numbers here, unlike the
				// decoded names in getAllLockList.
				data.setHoldMode(rs.getString(6));
				data.setRequestType(rs.getString(7));
				data.setSqlId(rs.getString(8));

				list.add(data);
			}

			return (LockInfo[]) list.toArray(new LockInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}

	/**
	 * Turns the DPV_SESSION row for the given sid into name and value pairs. Each selected column
	 * becomes one ParameterInfo, named from the result set metadata and holding the column value
	 * as text. Only the first row is read, and no matching row gives an empty array.
	 */
	public ParameterInfo[] getSessionDetailInfo(IDatabase db, SqlInfo sess) throws DataException  {

		final String sql =
				  " select dflt_isl_level as \"Default Isolation Level\", "
				+ " tx_isl_level as \"Transaction Isolation Level\", "
				+ " cursor_count_total as \"Total Cursor Count\", "
				+ " sess_nls_date_format as \"NLS Date Format\", "
				+ " sess_nls_time_format as \"NLS Time Format\", "
				+ " sess_nls_timestamp_format as \"Timestamp Format\" "
				+ " from DPV_SESSION "
				+ " where sess_id = ? ";

		Logger.debug(DbUtil.bindString(sql, sess.getSid()) );

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Created before the try so the list is still in scope for the return after finally.
		List<ParameterInfo> list = new ArrayList<ParameterInfo>();

		try {
			Logger.info("\n### Session Detail Infos ###");
			Connection conn = getConnection(db);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sess.getSid());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			if(rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				// JDBC columns start at 1, so the loop runs to the column count inclusive; the six
				// columns in the query give six entries.
				for( int i = 1; i <= rsmd.getColumnCount(); i++ ) {
					ParameterInfo data = new ParameterInfo();
					data.setParameter(rsmd.getColumnName(i));
					data.setValue(rs.getString(i));
					list.add(data);
				}
			}

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return (ParameterInfo[]) list.toArray(new ParameterInfo[0]);
	}

	/**
	 * Returns one CursorInfo per open cursor of the sid, with only the SQL text set.
	 */
	public CursorInfo[] getOpenCursorList(IDatabase db, SqlInfo sess) throws DataException  {

		final String sql =
				  " select SQL_TEXT "
				+ " from DPV_OPEN_CURSOR "
				+ " where SESS_ID = ? ";

		Logger.debug(DbUtil.bindString(sql, sess.getSid()) );

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Session List ###");
			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sess.getSid());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<CursorInfo> list = new ArrayList<CursorInfo>();

			while (rs.next()) {
				CursorInfo data = new CursorInfo();

				data.setSqlText(rs.getString(1));

				list.add(data);
			}

			return (CursorInfo[]) list.toArray(new CursorInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Looks the statement up by the session's sql id, not its sid. Rows come back ordered by
	 * piece, so appending the sqlText values in array order follows the sequence of the statement
	 * text.
	 */
	public CursorInfo[] getCurrentStatement(IDatabase db, SqlInfo sess) throws DataException  {

		final String sql =
				  " select a.sql_text, "
				+ " a.command_type "
				+ " from v$sqltext_with_newlines a "
				+ " where a.sql_id = ? "
				+ " order by a.piece ";

		Logger.debug(DbUtil.bindString(sql, sess.getSqlId()) );

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Session Detail Infos ###");
			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sess.getSqlId());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<CursorInfo> list = new ArrayList<CursorInfo>();

			while (rs.next()) {
				CursorInfo data = new CursorInfo();

				data.setSqlText(rs.getString(1));
				// getInt gives 0 when command_type is SQL NULL.
				data.setCommandType(rs.getInt(2));

				list.add(data);
			}

			return (CursorInfo[]) list.toArray(new CursorInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Matching on both sid and serial means a row for the same sid with another serial is not
	 * reported.
	 */
	public boolean getSQLTraceStatus(IDatabase db, SessionInfo sess) throws DataException {
		Logger.info("\n### Session SQL Trace Infos ###");
		final String sql =
				" select SQL_TRACE "
				+ "  from VT_SESSION "
				+ " where SESS_ID = ? "
				+ "    and SERIAL_NO = ? ";

		Logger.debug(DbUtil.bindString(sql, sess.getSid(), sess.getSerial1()) );

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean isEnabled = false;
		
		try {
			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sess.getSid());
			pstmt.setString(2, sess.getSerial1());
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			while (rs.next()) {
				// Upper-casing lets "enabled" in any case count. Any other value leaves false, and
				// with no row at all the method returns false. If several rows match, the last one
				// decides.
				isEnabled = rs.getString(1).toUpperCase().equals("ENABLED")?true:false;
			}
			
			return isEnabled;
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Runs an anonymous PL/SQL block that calls dbms_system.set_sql_trace_in_session. OnOff must
	 * read TRUE or FALSE in any case. The method returns true whenever no exception is raised.
	 */
	public boolean SQLTraceOnOff(IDatabase db, SessionInfo sess, String OnOff) throws DataException {

		PreparedStatement pstmt = null;

		final String sql = " begin dbms_system.set_sql_trace_in_session";

		try {
			Logger.info("\n### SQL Trace On/Off ("+sess.getSerial1()+") ###");
			Connection conn = getConnection(db);
			// All three values are put into the SQL text, so each is checked first. For example,
			// sid "42", serial "7" and "true" produce "begin
			// dbms_system.set_sql_trace_in_session(42,7,true); end;".
			String sess_info = "(" + toNumberLiteral(sess.getSid()) + "," + toNumberLiteral(sess.getSerial1()) + ","
					+ toBooleanLiteral(OnOff) + ")";

			// The trailing "; end;" closes the block that the begin in sql opens.
			pstmt = conn.prepareStatement(sql + sess_info + "; end;");
			Logger.setBeforeQueryTime();
			pstmt.execute();
			Logger.setAfterQueryTime();

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(pstmt);
		}

		return true;
	}

	public SessionInfo getCurrentSessionInfo(IDatabase db) throws DataException {
		return null;
	}

	/**
	 * Round-trips the value through Long, so the output holds only digits and an optional minus
	 * sign: "007" becomes "7", while " 7", "7a" and null fail. The failure is raised as
	 * SQLException so the callers' existing catch wraps it in DataException.
	 */
	private static String toNumberLiteral(String value) throws SQLException {
		try {
			return String.valueOf(Long.parseLong(value));
		} catch (NumberFormatException e) {
			throw new SQLException("Invalid numeric value: " + value);
		}
	}

	/**
	 * Returns the input unchanged, so "true" stays lower case in the SQL. Null fails because
	 * equalsIgnoreCase(null) is false.
	 */
	private static String toBooleanLiteral(String value) throws SQLException {
		if ("TRUE".equalsIgnoreCase(value) || "FALSE".equalsIgnoreCase(value)) {
			return value;
		}
		throw new SQLException("Invalid boolean value: " + value);
	}

	/**
	 * Probes for last_call_et by running the query: success gives true and nothing is read from
	 * the result. Any SQLException raised in the try gives false, and it is neither logged nor
	 * rethrown.
	 */
	public boolean checkLastCallColumn(IDatabase db) throws DataException {

		PreparedStatement pstmt = null;

		final String sql = "select last_call_et from v$session";

		try {
			Logger.info("\n### Check Session Last Call Column ###");
			Connection conn = getConnection(db);

			pstmt = conn.prepareStatement(sql);
			Logger.setBeforeQueryTime();
			pstmt.execute();
			Logger.setAfterQueryTime();

			return true;

		} catch (SQLException e) {
			// the column is missing on this server
			return false;
		} finally {
			DbUtil.closeQuietly(pstmt);
		}
	}

}
