package com.m.madmin.core.queries.tibero.nb3;

/**
 * The sql_id falls back to prev_sql_id, so a session between statements still shows its last SQL.
 * The lock list keeps modes above 1 only, and an unmapped mode is shown as its number, so 7
 * becomes '7'. The outer join keeps locks whose id1 is not an object id. The blocking query pairs
 * each WAITER with an OWNER on the same type, id1 and id2. SQL_TEXT_DETAIL orders rows by piece so
 * the pieces rebuild the full text. SQL_TRACE_INFO binds session id then serial. SQL_TRACE_ON_OFF
 * and SQL_KILL_SESSION are prefixes, and the caller appends the arguments (and "; end;" to the
 * trace block).
 */
public class SessionManagerQueriesNB3 {

	/**
	 * 세션정보
	 */
	public static final String SQL_SESSION_LIST = " select sess_id,"
			+ "  serial_no," + "  user_name," + "  status," + "  user_id,"
			+ "  schema_id," + "  schema_name," + "  type,"
			+ "  logon_time," + "  ipaddr,"
			+ "  nvl(sql_id, prev_sql_id) sql_id,"
			+ "  sql_trace" + " from VT_SESSION ";

	/**
	 * 락 세션 정보
	 */
	public static final String SQL_LOCK_LIST = " select s.user_name,"
			+ "  s.sess_id," + "  s.serial_no," + "  s.status," + "  s.type,"
			+ "  s.logon_time," + "  s.vtr_tid," + "  l.type,"

			+ "  DECODE (l.lmode,"
			+ "  0, 'None'," + "  1, 'Null'," + "  2, 'Row-S (SS)',"
			+ "  3, 'Row-X (SX)',"
			+ "  4, 'Share'," + "  5, 'S/Row-X (SSX)',"
			+ "  6, 'Exclusive'," + "  TO_CHAR (l.lmode)) mode_held,"

			+ "  l.status," + "  o.owner||'.'||o.object_name,"
			+ "  l.id1," + "  l.id2,"
			+ "  nvl(s.sql_id, s.prev_sql_id) sql_id"

			+ "  from vt_wlock l," + "  vt_session s,"
			+ "  dba_objects o"

			+ " where l.lmode > 1" + "  and l.thr_id = s.vtr_tid"
			+ "  and l.id1    = o.object_id(+) ";

	/**
	 * 락 대기 세션 정보(Blocking 정보 확인)
	 */
	public static final String SQL_BLOCKING_LOCK = " select bs.user_name,"
			+ "  ws.user_name," + "  bs.sess_id," + "  ws.sess_id,"
			+ "  wk.type," + "  hk.lmode hmode," + "  wk.lmode rmode,"
			+ "  nvl(bs.sql_id, bs.prev_sql_id) sql_id"

			+ "  from vt_wlock hk," + "  vt_session bs,"
			+ "  vt_wlock wk," + "  vt_session ws"

			+ " where wk.status = 'WAITER'" + "  and hk.status = 'OWNER'"
			+ "  and hk.lmode > 1 and wk.type = hk.type"
			+ "  and wk.id1  = hk.id1" + "  and wk.id2  = hk.id2"
			+ "  and wk.thr_id  = ws.vtr_tid" + "  and hk.thr_id  = bs.vtr_tid"
			+ " order by 1 ";

	/**
	 * 세션 상세 정보
	 */
	public static final String SQL_SESSION_INFO = " select dflt_isl_level as \"Default Isolation Level\","
			+ "  tx_isl_level as \"Transaction Isolation Level\","
			+ "  cursor_count_total as \"Total Cursor Count\","
			+ "  sess_nls_date_format as \"NLS Date Format\","
			+ "  sess_nls_time_format as \"NLS Time Format\","
			+ "  sess_nls_timestamp_format as \"Timestamp Format\""
			+ "  from DPV_SESSION " + " where sess_id = ?" + " ";

	/**
	 * 실행중인 쿼리의 자세한 정보
	 */
	public static final String SQL_TEXT_DETAIL = " select a.sql_text,"
			+ "  a.command_type" + "  from v$sqltext_with_newlines a"
			+ " where a.sql_id = ?" + " order by a.piece ";

	/**
	 * 오픈된 Cursor
	 */
	public static final String SQL_OPEN_CURSOR = " select SQL_TEXT "
			+ "  from DPV_OPEN_CURSOR "
			+ " where SESS_ID = ? ";

	/**
	 * 트레이스 정보
	 */
	public static final String SQL_TRACE_INFO = " select SQL_TRACE "
			+ "  from VT_SESSION "
			+ " where SESS_ID = ?"
			+ "  and SERIAL_NO = ? ";

	/**
	 * Trace ON/OFF
	 */
	public static final String SQL_TRACE_ON_OFF = " begin dbms_system.set_sql_trace_in_session";

	/**
	 * Kill Session
	 */
	public static final String SQL_KILL_SESSION = "alter system kill session ";

}
