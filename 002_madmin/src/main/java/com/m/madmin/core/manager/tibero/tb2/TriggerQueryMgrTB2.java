/*
 * Looks up two facts about one trigger, identified by owner and trigger name: its source text and
 * whether it is enabled. Each method opens its own prepared statement on a connection from
 * ConnectionMgr, and closes the result set and statement when it is done.
 */
package com.m.madmin.core.manager.tibero.tb2;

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

public class TriggerQueryMgrTB2 extends ConnectionMgr implements ITriggerQueryMgr {

    /**
     * Builds the trigger's source by joining every TEXT row from ALL_SOURCE in LINE order. It
     * returns an empty string when no rows match.
     */
    public String getTriggerSource(IDatabase database, String schema, String triggerName) throws DataException {
        
        String QUERY =                
                " select TEXT " +
                " from ALL_SOURCE " +
                " where OWNER = ? " +
                " and TYPE = 'TRIGGER' " +
                " and NAME  = ? " +
                " order by LINE ";
                

        Logger.debug(DbUtil.bindString(QUERY, schema, triggerName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            Logger.info("\n### get Trigger Source ###");

            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(QUERY);

            pstmt.setString(1, schema);
            pstmt.setString(2, triggerName);
            rs = pstmt.executeQuery();

            StringBuilder sb = new StringBuilder();
            // Rows are appended with nothing between them, so any line breaks come only from the
            // TEXT values themselves.
            while (rs.next()) {
                sb.append(rs.getString(1));
            }
            return sb.toString();
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Reports whether the trigger's status is ENABLED, using the 1/0 that decode produces in the
     * query.
     */
    public boolean getEnableInfo(IDatabase database, String schema, String triggerName) throws DataException {
        
        String QUERY =                
                " select decode(status,'ENABLED',1,0) " +
                " from ALL_triggers " +
                " where owner =? " +
                " and trigger_name =? ";
                

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // The method starts at true, so a trigger that is not found in ALL_TRIGGERS is reported as
        // enabled.
        boolean isEnabled = true; // default : enabled

        try {        
            Logger.info("\n### get Trigger Enable info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(QUERY);

            pstmt.setString(1, schema);
            pstmt.setString(2, triggerName);

            rs = pstmt.executeQuery();

            if (rs.next()) {
                // Decode returns 1 only for the status ENABLED; for example, DISABLED gives 0 and
                // therefore false.
                if (rs.getInt(1) == 0) {
                    isEnabled = false;
                } else {
                    isEnabled = true;
                }
            }

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return isEnabled;

    }

}
