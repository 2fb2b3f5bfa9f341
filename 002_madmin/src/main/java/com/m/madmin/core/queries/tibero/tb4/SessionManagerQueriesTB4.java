/*
 * Holds the SQL for a session manager: listing sessions, locks and waits, reading a session's SQL
 * text, cursors and settings, and the opening text of statements that kill a session or switch its
 * trace. Session rows join VT_SESSION to v$session on sess_id = sid. When a session has no current
 * sql_id, the previous one is shown.
 */
package com.m.madmin.core.queries.tibero.tb4;

public class SessionManagerQueriesTB4 {

	public static final String SQL_CHCEK_LAST_CALL = "select last_call_et from v$session";

	/**
	 * A prefix only; the session target must be appended after the trailing space.
	 */
	public static final String SQL_KILL_SESSION = "alter system kill session ";

	public static final String SQL_SESSION_LIST = " select s.sess_id, "
			+ " s.serial_no, "
			+ " s.user_name, "
			+ " s.status, "
			+ " s.user_id, "
			+ " s.schema_id, "
			+ " s.schema_name, "
			+ " d.type, "
			+ " s.logon_time, "
			+ " s.ipaddr, "
			+ " nvl(s.sql_id, s.prev_sql_id) sql_id, "
			+ " s.sql_trace, "
			+ " s.prog_name, "
			+ " s.machine, "
			+ " s.osuser "
			+ " from VT_SESSION s, v$session d "
			+ " where s.sess_id = d.sid ";

	/**
	 * Same columns as the plain list, plus last_call_et as the sixteenth.
	 */
	public static final String SQL_SESSION_LIST_WITH_LAST_CALL = " select s.sess_id, "
			+ " s.serial_no, "
			+ " s.user_name, "
			+ " s.status, "
			+ " s.user_id, "
			+ " s.schema_id, "
			+ " s.schema_name, "
			+ " d.type, "
			+ " s.logon_time, "
			+ " s.ipaddr, "
			+ " nvl(s.sql_id, s.prev_sql_id) sql_id, "
			+ " s.sql_trace, "
			+ " s.prog_name, "
			+ " s.machine, "
			+ " s.osuser, "
			+ " d.last_call_et "
			+ " from VT_SESSION s, v$session d "
			+ " where s.sess_id = d.sid ";

	/**
	 * Binds one sess_id and stops at prog_name, so it returns thirteen columns.
	 */
	public static final String SQL_CURRENT_SESSION_INFO = " select s.sess_id, "
			+ " s.serial_no, "
			+ " s.user_name, "
			+ " s.status, "
			+ " s.user_id, "
			+ " s.schema_id, "
			+ " s.schema_name, "
			+ " d.type, "
			+ " s.logon_time, "
			+ " s.ipaddr, "
			+ " nvl(s.sql_id, s.prev_sql_id) sql_id, "
			+ " s.sql_trace, "
			+ " s.prog_name"
			+ " from VT_SESSION s, "
			+ " v$session d "
			+ " where sess_id = ? "
			+ " and s.sess_id = d.sid ";

	/**
	 * Keeps only locks held in a mode above 0, and matches each lock's sess_id to the session's
	 * vtr_tid. Modes 1 to 6 map to names, so lmode 3 shows as Share, and any other code shows as
	 * text. The object name, in the form owner.name or owner.name.subname, is resolved only for
	 * WLOCK_DML locks; other lock types get null.
	 */
	public static final String SQL_LOCK_LIST = " select s.user_name, "
			+ " s.sess_id, "
			+ " s.serial_no, "
			+ " s.status, "
			+ " d.type, "
			+ " s.logon_time, "
			+ " s.vtr_tid, "
			+ " l.type wlock_type, "
			+ " DECODE ("
			+ "l.lmode, "
			+ " 0, 'Null', "
			+ " 1, 'Row-S (SS)', "
			+ " 2, 'Row-X (SX)', "
			+ " 3, 'Share', "
			+ " 4, 'S/Row-X (SSX)', "
			+ " 5, 'Exclusive', "
			+ " 6, 'PIN', "
			+ " TO_CHAR (l.lmode)) mode_held, "
			+ " l.status, "
			+ " (select u.name || '.' || decode(o.subname, NULL, o.name, o.name || '.' || o.subname)"
			+ " from sys._dd_obj o, sys._dd_user u where l.type = 'WLOCK_DML' and obj_id = l.id1 and o.owner_id = u.user_id) obj, "
			+ " l.id1, "
			+ " l.id2, "
			+ " nvl(s.sql_id, s.prev_sql_id) sql_id "
			+ " from vt_wlock l, "
			+ " vt_session s, v$session d "
			+ " where l.lmode > 0 "
			+ " and l.sess_id = s.vtr_tid and s.sess_id = d.sid";

	/**
	 * Pairs each WAITER with an OWNER of the same type, id1 and id2 that holds a mode above 1, and
	 * joins both to sessions by vtr_tid. The blocker's user name comes first and sets the order.
	 */
	public static final String SQL_BLOCKING_LOCK = " select bs.user_name, "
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
			+ " and hk.lmode > 1 and wk.type = hk.type "
			+ " and wk.id1  = hk.id1 "
			+ " and wk.id2  = hk.id2 "
			+ " and wk.sess_id  = ws.vtr_tid "
			+ " and hk.sess_id  = bs.vtr_tid "
			+ " order by 1 ";

	/**
	 * Leaves out events whose names contain IDLE and events that never waited.
	 */
	public static final String SQL_WAIT_EVENT = " SELECT NAME, "
			+ " TOTAL_WAITS, "
			+ " TOTAL_TIMEOUTS, "
			+ " TIME_WAITED, "
			+ " ROUND(AVERAGE_WAIT, 2), "
			+ " MAX_WAIT "
			+ " FROM V$SYSTEM_EVENT "
			+ " WHERE NAME NOT LIKE '%IDLE%' "
			+ " AND (TIME_WAITED > 0 OR MAX_WAIT > 0) ";

	public static final String SQL_SESSION_INFO = " select dflt_isl_level as \"Default Isolation Level\", "
			+ " tx_isl_level as \"Transaction Isolation Level\", "
			+ " cursor_count_total as \"Total Cursor Count\", "
			+ " sess_nls_date_format as \"NLS Date Format\", "
			+ " sess_nls_time_format as \"NLS Time Format\", "
			+ " sess_nls_timestamp_format as \"Timestamp Format\" "
			+ " from DPV_SESSION "
			+ " where sess_id = ? ";

	/**
	 * Ordering by piece lets the rows be joined into the full statement text.
	 */
	public static final String SQL_TEXT_DETAIL = " select a.sql_text, "
			+ " a.command_type "
			+ " from v$sqltext_with_newlines a "
			+ " where a.sql_id = ? "
			+ " order by a.piece ";

	/**
	 * Binds inst_id, then sql_id.
	 */
	public static final String SQL_GLOBAL_TEXT_DETAIL = " select sql_text, "
			+ " command_type "
			+ " from gv$sqltext_with_newlines "
			+ " where inst_id = ? and sql_id = ? "
			+ " order by piece ";

	public static final String SQL_OPEN_CURSOR = " select sql_text "
			+ " from v$open_cursor "
			+ " where sid = ? ";

	/**
	 * Binds sess_id, then serial_no.
	 */
	public static final String SQL_TRACE_INFO = " select SQL_TRACE  "
			+ " from VT_SESSION "
			+ " where SESS_ID = ? "
			+ "    and SERIAL_NO = ? ";

	/**
	 * Opens an anonymous block only; the call's arguments and the block's end must be appended.
	 */
	public static final String SQL_TRACE_ON_OFF = " begin SYS.dbms_system.set_sql_trace_in_session";

	public static final String SQL_CURRENT_WAITS = " SELECT name, "
			+ " total_waits, "
			+ " total_timeouts, "
			+ " time_waited, "
			+ " round(average_wait, 2), "
			+ " max_wait "
			+ " FROM v$session_event "
			+ " WHERE TID = ? ";
}
