/*
 * Implements the session operations of ISessionQueryMgr against the DPV_SESSION and
 * DPV_OPEN_CURSOR views, taking connections from the ConnectionMgr base class. The list, detail
 * and cursor methods each run one query, map rows to DTOs and close their statement and result set
 * in finally. SQL failures are logged and rethrown as DataException. killSession issues an alter
 * system statement built from the session's sid and serial1. checkLastCallColumn probes for a
 * column and treats failure as false. Several interface methods return null or false without
 * querying.
 */
package com.m.madmin.core.manager.tibero.tb2;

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
 * Session에 대한 Query Manager
 */
public class SessionQueryMgrTB2 extends ConnectionMgr implements ISessionQueryMgr {

    /**
     * Kills the session identified by its sid and serial1. Returns true once the
     * statement runs, and any SQL failure is rethrown as DataException rather than returning
     * false.
     */
    public boolean killSession(IDatabase db, SessionInfo sess) throws DataException {
     
        PreparedStatement pstmt = null;

        try {
            Logger.info("\n### killSession (" + sess.getSerial1() + ", " + sess.getSerial2() + ") ###");
            Connection conn = getConnection(db);

            // The pair goes straight into the statement text. For example, sid 12 and serial1
            // 345 give "alter system kill session (12,345)".
            String input = "(" + sess.getSid() + "," + sess.getSerial1() + ")";
            pstmt = conn.prepareStatement("alter system kill session " + input);
            pstmt.execute();
            return true;
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(pstmt);
        }
    }
    /**
     * Returns every session in DPV_SESSION, unfiltered, in the order the view returns them.
     */
    public SessionInfo[] getSessionList(IDatabase database, boolean hasLastCall)
    throws DataException {
Logger.debug(" select sess_id,  serial1,  serial2,  user_name,  status,  tx_status,  user_id,  schema_id,  schema_name,  dflt_isl_level,  tx_isl_level,  cursor_count_total,  sess_nls_date_format,  sess_nls_time_format,  sess_nls_timestamp_format  from DPV_SESSION ");
Statement stmt = null;
ResultSet rs = null;

try {
    Logger.info("\n### Session List ###");

    Connection conn = getConnection(database);
    stmt = conn.createStatement();
    rs = stmt.executeQuery(" select sess_id,  serial1,  serial2,  user_name,  status,  tx_status,  user_id,  schema_id,  schema_name,  dflt_isl_level,  tx_isl_level,  cursor_count_total,  sess_nls_date_format,  sess_nls_time_format,  sess_nls_timestamp_format  from DPV_SESSION ");

    List sessionInfos = new ArrayList();
    // Only columns 1 to 6 are copied, by position, so reordering the select list changes which
    // field each value lands in.
    while (rs.next()) {
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setSid(rs.getString(1));
        sessionInfo.setSerial1(rs.getString(2));
        sessionInfo.setSerial2(rs.getString(3));
        sessionInfo.setUserName(rs.getString(4));
        sessionInfo.setStatus(rs.getString(5));
        sessionInfo.setTxStatus(rs.getString(6));

        sessionInfos.add(sessionInfo);
    }
    return (SessionInfo[]) (sessionInfos
            .toArray(new SessionInfo[0]));
} catch (SQLException e) {
    Logger.error(e);
    throw new DataException(e);
} finally {
    DbUtil.closeQuietly(rs);
    DbUtil.closeQuietly(stmt);
}
}

    /**
     * Returns null rather than an empty array, so callers must check for null before iterating.
     * The blocking-lock, wait-event, current-session, SessionInfo cursor and current-statement
     * methods below do the same.
     */
    public LockInfo[] getAllLockList(IDatabase database) throws DataException {
        return null;
    }

    public LockInfo[] getBlockingLockList(IDatabase database) throws DataException {
        return null;
    }

    public WaitInfo[] getWaitEventList(IDatabase database) throws DataException {
        return null;
    }

    public SessionInfo getCurrentSessionInfo(IDatabase database) throws DataException {
        return null;
    }

    /**
     * Always reports false without querying. SQLTraceOnOff below likewise returns false and runs
     * nothing.
     */
    public boolean getSQLTraceStatus(IDatabase database, SessionInfo sess) throws DataException {
        return false;
    }

    public boolean SQLTraceOnOff(IDatabase database, SessionInfo sess, String OnOff) throws DataException {
        return false;
    }

    /**
     * Looks up the session by sid and turns its first row into one ParameterInfo per selected
     * column: six entries in select order, each named from the result-set metadata.
     */
    public ParameterInfo[] getSessionDetailInfo(IDatabase database, SqlInfo sess) throws DataException {
      
        Logger.debug(DbUtil.bindString(" select dflt_isl_level as \"Default Isolation Level\",  tx_isl_level as \"Transaction Isolation Level\",  cursor_count_total as \"Total Cursor Count\",  sess_nls_date_format as \"NLS Date Format\",  sess_nls_time_format as \"NLS Time Format\",  sess_nls_timestamp_format as \"Timestamp Format\"  from DPV_SESSION  where sess_id = ? ", sess.getSid()));
PreparedStatement pstmt = null;
ResultSet rs = null;
List sessionDetailInfos = new ArrayList();

try {
    Logger.info("\n### Session Detail Infos ###");

    Connection conn = getConnection(database);
    pstmt = conn.prepareStatement(" select dflt_isl_level as \"Default Isolation Level\",  tx_isl_level as \"Transaction Isolation Level\",  cursor_count_total as \"Total Cursor Count\",  sess_nls_date_format as \"NLS Date Format\",  sess_nls_time_format as \"NLS Time Format\",  sess_nls_timestamp_format as \"Timestamp Format\"  from DPV_SESSION  where sess_id = ? ");
    pstmt.setString(1, sess.getSid());
    rs = pstmt.executeQuery();

    if (rs.next()) {
        ResultSetMetaData rsmd = rs.getMetaData();
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            ParameterInfo sessionDetailInfo = new ParameterInfo();
            sessionDetailInfo.setParameter(rsmd.getColumnName(i));
            sessionDetailInfo.setValue(rs.getString(i));
            sessionDetailInfos.add(sessionDetailInfo);
        }
    }
} catch (SQLException e) {
    Logger.error(e);
    throw new DataException(e);
} finally {
    DbUtil.closeQuietly(rs);
    DbUtil.closeQuietly(pstmt);
}
// This is reached only when the try block completed without an SQLException, so an empty array
// means no row matched the sid, not a failure.
return (ParameterInfo[]) (sessionDetailInfos.toArray(new ParameterInfo[0]));

    }

    /**
     * Returns the SQL text of every open cursor for the given sid as one CursorInfo per row, with
     * only sqlText set. A session with no cursors gives an empty array.
     */
    public CursorInfo[] getOpenCursorList(IDatabase database, SqlInfo sess) throws DataException {
        Logger.debug(DbUtil.bindString(" select SQL_TEXT  from DPV_OPEN_CURSOR  where SESS_ID = ? ", sess.getSid()));
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Session List ###");

            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(" select SQL_TEXT  from DPV_OPEN_CURSOR  where SESS_ID = ? ");
            pstmt.setString(1, sess.getSid());
            rs = pstmt.executeQuery();

            List cursorInfos = new ArrayList();
            while (rs.next()) {
                CursorInfo cursorInfo = new CursorInfo();
                cursorInfo.setSqlText(rs.getString(1));
                cursorInfos.add(cursorInfo);
            }
            return (CursorInfo[]) (cursorInfos
                    .toArray(new CursorInfo[0]));
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    
    }

    /**
     * This SessionInfo overload returns null without a query, unlike the SqlInfo overload above.
     */
    public CursorInfo[] getOpenCursorList(IDatabase database, SessionInfo sessInfo) throws DataException {
        return null;
    }

    public CursorInfo[] getCurrentStatement(IDatabase database, SqlInfo sess) throws DataException {
        return null;
    }
    /**
     * Tests whether last_call_et can be selected from v$session by executing the query and
     * ignoring its rows. Success returns true; any SQLException returns false and is neither
     * logged nor rethrown.
     */
    public boolean checkLastCallColumn(IDatabase database) throws DataException {

        PreparedStatement pstmt = null;

        try {
            Logger.info("\n### Check Session Last Call Column ###");

            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement("select last_call_et from v$session");
            // The before and after timestamps bracket only execute, not prepare. If execute
            // throws, the after time is never recorded.
            Logger.setBeforeQueryTime();
            pstmt.execute();
            Logger.setAfterQueryTime();
            return true;
        } catch (SQLException e) {
            return false;
        } finally {
            DbUtil.closeQuietly(pstmt);
        }

    
    }

}
