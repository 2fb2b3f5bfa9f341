/*
 * Reads and changes the state of sessions on the connected database. Each public method gets a
 * connection from the inherited getConnection, runs one SQL statement or PL/SQL block, and copies
 * result rows by column position into session, lock, wait, cursor or parameter objects. Query time
 * is logged around each execution, and every SQLException is logged and rethrown as DataException,
 * except in checkLastCallColumn. Statements and result sets are closed in finally blocks, while
 * the connection itself is not closed here. The class holds no fields, so calls can come in any
 * order; checkLastCallColumn tells a caller which form of getSessionList will work.
 */
package com.m.madmin.core.manager.tibero.tb3;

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
 * Holds no state, so each call stands alone apart from whatever connection handling the
 * ConnectionMgr base class does.
 */
public class SessionQueryMgrTB3 extends ConnectionMgr implements ISessionQueryMgr {

	@Override
	public boolean killSession(IDatabase database, SessionInfo sess)
			throws DataException {
		PreparedStatement pstmt = null;
		try {
			Logger.info("\n### killSession ("+sess.getSerial1()+") ###");

			Connection conn = getConnection(database);

			// Parsing sid and serial as long means only digits can reach the concatenated
			// statement. For example, sid " 12" and serial "345" give "(12,345)". Text that is not
			// a number throws NumberFormatException, which is not caught here and so is not
			// wrapped in DataException.
			String input = "("+ Long.parseLong(sess.getSid().trim()) +"," + Long.parseLong(sess.getSerial1().trim()) +")";
			pstmt = conn.prepareStatement("alter system kill session " + input );

			Logger.setBeforeQueryTime();
			pstmt.execute();
			Logger.setAfterQueryTime();

			// Success is always reported as true; failure only surfaces as an exception.
			return true;
		} catch ( SQLException e ) {
			Logger.error( e );
			throw new DataException( e );
		} finally {
			DbUtil.closeQuietly( pstmt );
		}
	}

	@Override
	public SessionInfo getCurrentSessionInfo(IDatabase database) throws DataException {
		String sql = " select sess_id,  serial_no,  user_name,  status,  user_id,  schema_id,  schema_name,  type,  logon_time," +
				"  ipaddr,  nvl(sql_id, prev_sql_id) sql_id,  sql_trace from VT_SESSION "+
				" where sess_id = ? ";

		Logger.debug(sql);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Session List ###");

			Connection conn = getConnection(database);

			pstmt = conn.prepareStatement(sql);
			// Looks up the session behind this tool's own connection, so the IDatabase must really
			// be a Database or the cast throws ClassCastException.
			pstmt.setInt( 1, ((Database) database).getSessionID() );

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			// Created before the loop, so a session id with no row yields an empty SessionInfo
			// rather than null.
			SessionInfo sessionInfo = new SessionInfo();

			// Columns 5 to 7 (user_id, schema_id, schema_name) are selected but never copied. If
			// several rows matched, the last one would overwrite the earlier ones.
			while ( rs.next() ) {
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
		} catch ( SQLException e ) {
			Logger.error(e);

			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( pstmt );
		}
	}


	@Override
	public SessionInfo[] getSessionList(IDatabase database, boolean hasLastCall) throws DataException {
		String sql = null;

		// last_call_et is selected only when the caller asks for it, since the column may not
		// exist; checkLastCallColumn is the probe for that.
		if ( hasLastCall ) {
			sql = " select sess_id,  serial_no,  user_name,  status,  user_id,  schema_id,  schema_name,  type,  logon_time," +
					"  ipaddr,  nvl(sql_id, prev_sql_id) sql_id,  sql_trace,  prog_name,  machine,  osuser,  last_call_et "+
					" from VT_SESSION ";
		} else {
			sql = " select sess_id,  serial_no,  user_name,  status,  user_id,  schema_id,  schema_name,  type,  logon_time," +
					"  ipaddr,  nvl(sql_id, prev_sql_id) sql_id,  sql_trace,  prog_name,  machine,  osuser "+
					" from VT_SESSION ";
		}

		Logger.debug(sql);

		Statement stmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Session List ###");

			Connection conn = getConnection(database);

			stmt = conn.createStatement();

			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sql);
			Logger.setAfterQueryTime();

			List<SessionInfo> sessionInfos = new ArrayList<SessionInfo>();
			while ( rs.next() ) {
				SessionInfo sessionInfo = new SessionInfo();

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

				// Column 16 exists only in the hasLastCall query, so reading it without the flag
				// would fail with an invalid column index.
				if ( hasLastCall ) sessionInfo.setLastCall(rs.getString(16));

				sessionInfos.add(sessionInfo);
			}

			// An empty view gives a zero-length array, never null.
			return sessionInfos.toArray(new SessionInfo[0]);
		} catch ( SQLException e ) {
			Logger.error(e);

			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( stmt );
		}
	}


	@Override
	public LockInfo[] getAllLockList(IDatabase database) throws DataException {
		// Lists only held locks (lmode > 0), joining each lock to its session by thread id. DECODE
		// turns modes 0 to 6 into labels and any other value into its digits. The scalar subquery
		// returns the owner.name or owner.name.subname of the locked object only for WLOCK_DML
		// locks, and null for other lock types.
		String sql =
				" select s.user_name,  s.sess_id,  s.serial_no,  s.status,  s.type,"		+
						"  s.logon_time,  s.vtr_tid,  l.type wlock_type,"		+
						"  DECODE (l.lmode,"		+
						"  0, 'Null',"		+
						"  1, 'Row-S (SS)',"		+
						"  2, 'Row-X (SX)',"		+
						"  3, 'Share',"		+
						"  4, 'S/Row-X (SSX)',"		+
						"  5, 'Exclusive',"		+
						"  6, 'PIN',"		+
						"  TO_CHAR (l.lmode)) mode_held,"		+
						"  l.status,"		+
						"  (select u.name || '.' || decode(o.subname, NULL, o.name, o.name || '.' || o.subname)"		+
						" from sys._dd_obj o, sys._dd_user u"		+
						" where l.type = 'WLOCK_DML' and obj_id = l.id1"		+
						" and o.owner_id = u.user_id) obj,  l.id1,  l.id2,"		+
						"  nvl(s.sql_id, s.prev_sql_id) sql_id"		+
						"  from vt_wlock l,  vt_session s"		+
						"  where l.lmode > 0"		+
						"  and l.thr_id = s.vtr_tid";

		Logger.debug(sql);

		Statement stmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### All Lock List ###");

			Connection conn = getConnection(database);

			stmt = conn.createStatement();

			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sql);
			Logger.setAfterQueryTime();

			List<LockInfo> lockInfos = new ArrayList<LockInfo>();
			while ( rs.next() ) {
				LockInfo lockInfo = new LockInfo();

				// Copied by position: 1 user, 2 sid, 3 serial, 8 lock type, 9 mode label, 10
				// status, 11 object name, 14 sql id. Status, type, logon time, thread id and
				// id1/id2 are selected but not kept.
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
		} catch ( SQLException e ) {
			Logger.error(e);

			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( stmt );
		}
	}

	@Override
	public LockInfo[] getBlockingLockList(IDatabase database) throws DataException {
		// Self-joins the lock view: a WAITER entry (wk) matches an OWNER entry (hk) with the same
		// type, id1 and id2 whose mode is above 1. bs is the holding session and ws is the waiting
		// one, and the output is sorted by the holder's user name.
		String sql =  " select bs.user_name,  ws.user_name,  bs.sess_id,"		+
                "  ws.sess_id,  wk.type,  hk.lmode hmode,"		+
                "  wk.lmode rmode,  nvl(bs.sql_id, bs.prev_sql_id) sql_id"		+
                "  from vt_wlock hk,  vt_session bs,  vt_wlock wk,  vt_session ws"		+
                "  where wk.status = 'WAITER'"		+
                "  and hk.status = 'OWNER'  and hk.lmode > 1"		+
                " and wk.type = hk.type  and wk.id1  = hk.id1"		+
                "  and wk.id2  = hk.id2  and wk.thr_id  = ws.vtr_tid"		+
                "  and hk.thr_id  = bs.vtr_tid  order by 1 ";

		Logger.debug(sql);

		Statement stmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### All Blocking Lock List ###");

			Connection conn = getConnection(database);

			stmt = conn.createStatement();

			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sql);
			Logger.setAfterQueryTime();

			List<LockInfo> lockInfos = new ArrayList<LockInfo>();
			while ( rs.next() ) {
				LockInfo lockInfo = new LockInfo();

				// The holder fills userName and sid, the waiter fills the Wt fields, and the
				// waiter's requested mode goes into requestType. The sql id belongs to the holder.
				lockInfo.setUserName(rs.getString(1));
				lockInfo.setWtUserName(rs.getString(2));
				lockInfo.setSid(rs.getString(3));
				lockInfo.setWtSid(rs.getString(4));
				lockInfo.setLockType(rs.getString(5));
				lockInfo.setHoldMode(rs.getString(6));
				lockInfo.setRequestType(rs.getString(7));
				lockInfo.setSqlId(rs.getString(8));

				lockInfos.add(lockInfo);
			}

			return lockInfos.toArray(new LockInfo[0]);
		} catch ( SQLException e ) {
			Logger.error(e);

			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( stmt );
		}
	}


	@Override
	public WaitInfo[] getWaitEventList(IDatabase database) throws DataException {
		// Leaves out events whose name contains IDLE and events that never recorded a wait time or
		// a maximum wait.
		String sql =
				" SELECT NAME,  TOTAL_WAITS,  TOTAL_TIMEOUTS,  TIME_WAITED,"		+
						"  ROUND(AVERAGE_WAIT, 2),  MAX_WAIT"		+
						"  FROM V$SYSTEM_EVENT"		+
						"  WHERE NAME NOT LIKE '%IDLE%'"		+
						"  AND (TIME_WAITED > 0 OR MAX_WAIT > 0) ";

		Logger.debug(sql);

		Statement stmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### All Blocking Lock List ###");

			Connection conn = getConnection(database);

			stmt = conn.createStatement();

			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sql);
			Logger.setAfterQueryTime();

			List<WaitInfo> waitInfos = new ArrayList<WaitInfo>();
			while ( rs.next() ) {
				WaitInfo waitInfo = new WaitInfo();

				waitInfo.setEventName(rs.getString(1));
				// Each numeric column is read as text and passed through changeNumberFormat, so a
				// SQL NULL becomes "" and large whole parts get thousands separators.
				waitInfo.setTotalWaits(this.changeNumberFormat(rs.getString(2)));
				waitInfo.setTotalTimeouts(this.changeNumberFormat(rs.getString(3)));
				waitInfo.setTimeWaited(this.changeNumberFormat(rs.getString(4)));
				waitInfo.setAverageWait(this.changeNumberFormat(rs.getString(5)));
				waitInfo.setMaxWait(this.changeNumberFormat(rs.getString(6)));

				waitInfos.add(waitInfo);
			}

			return (WaitInfo[]) waitInfos.toArray(new WaitInfo[0]);
		} catch ( SQLException e ) {
			Logger.error(e);

			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( stmt );
		}
	}

	/**
	 * Formats the numeric text for display using the default locale's grouping. For example: null
	 * gives ""; ".5" gives "0.5"; "1234567.89" splits at the dot into "1234567", which is longer
	 * than 3, so it becomes "1,234,567.89"; "123.4" comes back unchanged; "1234" gives "1,234".
	 */
	private String changeNumberFormat(String number) {
		if(number == null) {
			return "";
		}else {
			if(number.startsWith(".")) {
				number = "0"+number;
			}else {
				if(number.indexOf(".") > -1) {
					String decimal = number.substring(0, number.indexOf("."));
					if(decimal.length() > 3) {
						// Only the whole part goes through Long.parseLong, so the fraction keeps
						// its digits exactly. A whole part that is not a plain long throws
						// NumberFormatException.
						number = String.format("%,d", Long.parseLong(decimal)) + number.substring(number.indexOf("."));
						return number;
					}else {
						return number;
					}
				}else {
					number = String.format("%,d", Long.parseLong(number));
				}
			}
		}
		return number;
	}

	@Override
	public ParameterInfo[] getSessionDetailInfo(IDatabase database, SqlInfo sess) throws DataException {
		// The aliases make each column name readable, because each column name later becomes the
		// label of one returned ParameterInfo.
		String sql =  " select dflt_isl_level as \"Default Isolation Level\"," +
				"  tx_isl_level as \"Transaction Isolation Level\"," +
				"  cursor_count_total as \"Total Cursor Count\"," +
				"  sess_nls_date_format as \"NLS Date Format\"," +
				"  sess_nls_time_format as \"NLS Time Format\"," +
				"  sess_nls_timestamp_format as \"Timestamp Format\"" +
				"  from DPV_SESSION" +
				"  where sess_id = ? ";

		// bindString is used only to build the logged text; the real value is bound to the
		// statement below.
		Logger.debug(DbUtil.bindString(sql, sess.getSid()));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		List<ParameterInfo> sessionDetailInfos = new ArrayList<ParameterInfo>();

		try {
			Logger.info("\n### Session Detail Infos ###");

			Connection conn = getConnection(database);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sess.getSid());

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			// Only the first row is used, turning each column into one name/value pair. A sid with
			// no row gives an empty array.
			if ( rs.next() ) {
				ResultSetMetaData rsmd = rs.getMetaData();
				for ( int i = 1; i <= rsmd.getColumnCount(); i++ ) {
					ParameterInfo sessionDetailInfo = new ParameterInfo();

					sessionDetailInfo.setParameter(rsmd.getColumnName(i));
					sessionDetailInfo.setValue(rs.getString(i));

					sessionDetailInfos.add(sessionDetailInfo);
				}
			}
		} catch ( SQLException e ) {
			Logger.error(e);

			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( pstmt );
		}

		return sessionDetailInfos.toArray(new ParameterInfo[0]);
	}


	@Override
	public CursorInfo[] getOpenCursorList(IDatabase database, SqlInfo sess) throws DataException {
		// Returns the SQL text of every open cursor held by the given session id, one CursorInfo
		// per row.
		String sql =  " select SQL_TEXT " +
				" from DPV_OPEN_CURSOR " +
				" where SESS_ID = ? ";

		Logger.debug(DbUtil.bindString(sql, sess.getSid()));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Session List ###");

			Connection conn = getConnection(database);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sess.getSid());

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<CursorInfo> cursorInfos = new ArrayList<CursorInfo>();

			while ( rs.next() ) {
				CursorInfo cursorInfo = new CursorInfo();

				cursorInfo.setSqlText(rs.getString(1));

				cursorInfos.add(cursorInfo);
			}

			return cursorInfos.toArray(new CursorInfo[0]);
		} catch ( SQLException e ) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( pstmt );
		}
	}


	@Override
	public CursorInfo[] getCurrentStatement(IDatabase database, SqlInfo sess) throws DataException {
		// Rows come back in piece order.
		String sql =  " select a.sql_text, " +
				" a.command_type " +
				" from v$sqltext_with_newlines a " +
				" where a.sql_id = ? " +
				" order by a.piece ";

		Logger.debug(DbUtil.bindString(sql, sess.getSqlId()));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Session Detail Infos ###");

			Connection conn = getConnection(database);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sess.getSqlId());

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<CursorInfo> cursorInfos = new ArrayList<CursorInfo>();

			while ( rs.next() ) {
				CursorInfo cursorInfo = new CursorInfo();

				cursorInfo.setSqlText(rs.getString(1));
				// getInt turns a SQL NULL command_type into 0.
				cursorInfo.setCommandType(rs.getInt(2));

				cursorInfos.add(cursorInfo);
			}

			return cursorInfos.toArray(new CursorInfo[0]);
		} catch ( SQLException e ) {
			Logger.error(e);

			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( pstmt );
		}
	}

	@Override
	public boolean getSQLTraceStatus(IDatabase database, SessionInfo sess) throws DataException {
		Logger.info("\n### Session SQL Trace Infos ###");

		String sql =  " select SQL_TRACE  " +
				" from VT_SESSION " +
				" where SESS_ID = ? " +
				"    and SERIAL_NO = ? ";

		Logger.debug(DbUtil.bindString(sql, sess.getSid(), sess.getSerial1()));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean isEnabled = false;
		try {
			Connection conn = getConnection(database);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sess.getSid());
			pstmt.setString(2, sess.getSerial1());

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			// A session with no row for this sid and serial pair, for example because the session
			// ended and its id was reused, leaves the result false. A NULL SQL_TRACE value would
			// throw NullPointerException here, which is not wrapped in DataException.
			while ( rs.next() ) {
				isEnabled = rs.getString(1).toUpperCase().equals("ENABLED");
			}

			return isEnabled;
		} catch ( SQLException e ) {
			Logger.error(e);

			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( pstmt );
		}
	}


	@Override
	public boolean SQLTraceOnOff(IDatabase database, SessionInfo sess,
			String OnOff) throws DataException {
		PreparedStatement pstmt = null;
		try {
			Logger.info("\n### SQL Trace On/Off ("+sess.getSerial1()+" "+OnOff+") ###");

			Connection conn = getConnection(database);

			// Case-insensitive "true", with surrounding spaces trimmed (for example " True "),
			// selects TRUE. Anything else, including null, selects FALSE. Only these two fixed
			// words are spliced into the block, while sid and serial are bound as parameters.
			String trace = Boolean.parseBoolean(OnOff == null ? null : OnOff.trim()) ? "TRUE" : "FALSE";
			pstmt = conn.prepareStatement(" begin SYS.dbms_system.set_sql_trace_in_session(?, ?, "+trace+"); end;" );
			pstmt.setString(1, sess.getSid());
			pstmt.setString(2, sess.getSerial1());

			Logger.setBeforeQueryTime();
			pstmt.execute();
			Logger.setAfterQueryTime();

			return true;
		} catch ( SQLException e ) {
			Logger.error( e );
			throw new DataException( e );
		} finally {
			DbUtil.closeQuietly( pstmt );
		}
	}

	@Override
	public boolean checkLastCallColumn(IDatabase database) throws DataException {
		PreparedStatement pstmt = null;
		try {
			Logger.info("\n### Check Session Last Call Column ###");

			Connection conn = getConnection(database);

			// Probes for the column by running the query and ignoring its rows. Any SQLException,
			// whether from a missing column or any other cause, yields false instead of a
			// DataException.
			pstmt = conn.prepareStatement("select last_call_et from v$session");

			Logger.setBeforeQueryTime();
			pstmt.execute();
			Logger.setAfterQueryTime();

			return true;
		} catch ( SQLException e ) {
			return false;
		} finally {
			DbUtil.closeQuietly( pstmt );
		}
	}

}
