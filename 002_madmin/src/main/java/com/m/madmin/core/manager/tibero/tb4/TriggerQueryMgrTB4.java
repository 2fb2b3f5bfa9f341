/*
 * Reads trigger details from the data dictionary views over the connection returned by the
 * inherited getConnection: the full source text of one trigger, and whether it is enabled. Each
 * method binds the owner and the trigger name as parameters, runs one query, and closes the result
 * set and statement in finally. Any SQLException is logged and rethrown wrapped in a
 * DataException.
 */
package com.m.madmin.core.manager.tibero.tb4;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ITriggerQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <pre>
 * 트리거 정보를 조회하는 클래스
 * </pre>
 */
public class TriggerQueryMgrTB4 extends ConnectionMgr implements ITriggerQueryMgr {

    public String getTriggerSource(IDatabase database, String user, String triggerName) throws DataException {
        // ALL_SOURCE stores trigger text as one row per source line, so ordering by LINE is what
        // lets the loop below rebuild the text in its original order.
        String sql = " select TEXT "
                + " from ALL_SOURCE "
                + " where OWNER = ? "
                + " and TYPE = 'TRIGGER' "
                + " and NAME  = ? "
                + " order by LINE ";

        Logger.debug(DbUtil.bindString(sql, user, triggerName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            Logger.info("\n### get Trigger Source ###");
            Connection connection = getConnection(database);
            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, user);
            pstmt.setString(2, triggerName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                // Rows are appended with no separator added, so any line breaks come only from the
                // stored TEXT values.
                sb.append(rs.getString(1));
            }
            // Returns an empty string when no rows match, for example when the trigger name or
            // owner does not exist.
            return sb.toString();

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    public boolean getEnableInfo(IDatabase database, String user, String triggerName) throws DataException {
        // decode turns ENABLED into 1 and any other status into 0, so the Java side only compares
        // against zero.
        String sql = " select decode(status,'ENABLED',1,0) "
                + " from ALL_triggers "
                + " where owner =? "
                + " and trigger_name =? ";

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Starts as true, so a trigger that matches no row is reported as enabled.
        boolean result = true;
        try {
            Logger.info("\n### get Trigger Enable info ###");
            Connection connection = getConnection(database);
            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, user);
            pstmt.setString(2, triggerName);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                if (rs.getInt(1) == 0) {
                    result = false;
                } else {
                    result = true;
                }
            }
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
        return result;
    }
}
