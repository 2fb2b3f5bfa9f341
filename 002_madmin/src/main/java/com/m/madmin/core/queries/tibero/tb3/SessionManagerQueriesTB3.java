/*
 * Holds the queries and statement prefixes behind a session manager: session lists, the current
 * session, lock holders and blockers, per-session settings, SQL text and open cursors, plus kill
 * and trace control. Session rows take sql_id from prev_sql_id when sql_id is null, so an idle
 * session still shows its last statement.
 */
package com.m.madmin.core.queries.tibero.tb3;

public class SessionManagerQueriesTB3 {

    /**
     * Ends without a target, so the session identifiers must be appended before it can run.
     */
    public static final String SQL_KILL_SESSION = "alter system kill session ";

    public static final String SQL_SESSION_LIST = " select sess_id, "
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
        + " sql_trace, "
        + " prog_name, "
        + " machine, "
        + " osuser "
        + " from VT_SESSION ";

    /**
     * Same columns as SQL_SESSION_LIST, with last_call_et appended as the last column.
     */
    public static final String SQL_SESSION_LIST_WITH_LAST_CALL = " select sess_id, "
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
        + " sql_trace, "
        + " prog_name, "
        + " machine, "
        + " osuser, "
        + " last_call_et "
        + " from VT_SESSION ";

    /**
     * Binds sess_id. Omits prog_name, machine and osuser.
     */
    public static final String SQL_CURRENT_SESSION_INFO = " select sess_id, "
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
        + " sql_trace from VT_SESSION "
        + " where sess_id = ? ";

    /**
     * Lists held locks (lmode above 0) with their owning session, joined on thread id. Mode values
     * 0 to 6 map to labels, and any other value prints as its number. The obj column resolves the
     * schema-qualified object name, adding subname when present, only for WLOCK_DML locks; for
     * other lock types it is null.
     */
    public static final String SQL_LOCK_LIST = " select s.user_name, "
        + " s.sess_id, "
        + " s.serial_no, "
        + " s.status, "
        + " s.type, "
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
        + " (select u.name || '.' || decode(o.subname, NULL, o.name, o.name || '.' || o.subname) from sys._dd_obj o, sys._dd_user u"
        + " where l.type = 'WLOCK_DML' "
        + " and obj_id = l.id1 "
        + " and o.owner_id = u.user_id) obj, "
        + " l.id1, "
        + " l.id2, "
        + " nvl(s.sql_id, s.prev_sql_id) sql_id "
        + " from vt_wlock l, "
        + " vt_session s "
        + " where l.lmode > 0 "
        + " and l.thr_id = s.vtr_tid";

    /**
     * Pairs each waiter with an owner of the same lock type and ids that holds it in a mode above
     * 1. The first two columns are the blocker's user name, then the waiter's, and rows are sorted
     * by blocker name.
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
        + " and hk.lmode > 1"
        + " and wk.type = hk.type "
        + " and wk.id1  = hk.id1 "
        + " and wk.id2  = hk.id2 "
        + " and wk.thr_id  = ws.vtr_tid "
        + " and hk.thr_id  = bs.vtr_tid "
        + " order by 1 ";

    /**
     * Binds sess_id. The aliases are display labels.
     */
    public static final String SQL_SESSION_INFO = " select dflt_isl_level as \"Default Isolation Level\", "
        + " tx_isl_level as \"Transaction Isolation Level\", "
        + " cursor_count_total as \"Total Cursor Count\", "
        + " sess_nls_date_format as \"NLS Date Format\", "
        + " sess_nls_time_format as \"NLS Time Format\", "
        + " sess_nls_timestamp_format as \"Timestamp Format\" "
        + " from DPV_SESSION "
        + " where sess_id = ? ";

    /**
     * Binds sql_id. Rows come back in piece order.
     */
    public static final String SQL_TEXT_DETAIL = " select a.sql_text, "
        + " a.command_type "
        + " from v$sqltext_with_newlines a "
        + " where a.sql_id = ? "
        + " order by a.piece ";

    /**
     * Binds SESS_ID and returns one row per open cursor.
     */
    public static final String SQL_OPEN_CURSOR = " select SQL_TEXT "
        + " from DPV_OPEN_CURSOR "
        + " where SESS_ID = ? ";

    /**
     * Binds SESS_ID, then SERIAL_NO.
     */
    public static final String SQL_TRACE_INFO = " select SQL_TRACE "
        + "  from VT_SESSION "
        + " where SESS_ID = ? "
        + "    and SERIAL_NO = ? ";

    /**
     * Opens a PL/SQL block only, so the arguments and the closing end must be appended before
     * execution.
     */
    public static final String SQL_TRACE_ON_OFF = " begin SYS.dbms_system.set_sql_trace_in_session";
}
