/*
 * Reads trigger information for a given owner and trigger name: the full source text and whether
 * the trigger is enabled. Both methods bind the owner as parameter 1 and the trigger name as
 * parameter 2, run one query on the connection from ConnectionMgr, and close the result set and
 * statement in finally. SQLException is logged and rethrown as DataException.
 */
package com.m.madmin.core.manager.tibero.nb3;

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

public class TriggerQueryMgrNB3 extends ConnectionMgr implements ITriggerQueryMgr {

    @Override
    public String getTriggerSource(IDatabase database, String schema, String triggerName) throws DataException {

        // Source lines are ordered by LINE, so appending them in row order rebuilds the text in
        // sequence.
        String triggerSourceQuery =
            " select TEXT "
          + " from ALL_SOURCE "
          + " where OWNER = ? "
          + " and TYPE = 'TRIGGER' "
          + " and NAME  = ? "
          + " order by LINE ";

        Logger.debug(DbUtil.bindString(triggerSourceQuery, schema, triggerName));

        PreparedStatement pstmt = null;
        ResultSet rs            = null;

        try {
            Logger.info("\n### get Trigger Source ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(triggerSourceQuery);
            pstmt.setString(1, schema);
            pstmt.setString(2, triggerName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            StringBuilder sb = new StringBuilder();

            // Lines are joined with no separator added; a null TEXT value is appended as the word
            // "null" by StringBuilder, and no rows give an empty string.
            while(rs.next()) {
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
    
    @Override
    public boolean getEnableInfo(IDatabase database, String schema, String triggerName) throws DataException {
    	
        // DECODE maps status ENABLED to 1 and any other status to 0, so only the integer is
        // checked below.
        String triggerSourceQuery =
            " select decode(status,'ENABLED',1,0) " 
          + " from ALL_triggers " 
          + " where owner =? " 
          + " and trigger_name =? ";


        PreparedStatement pstmt = null;
        ResultSet rs            = null;

        // Defaults to true, so a trigger that is not found in ALL_TRIGGERS is reported as enabled.
        boolean isEnabled = true;
        try {
            Logger.info("\n### get Trigger Enable info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(triggerSourceQuery);
            pstmt.setString(1, schema);
            pstmt.setString(2, triggerName);
            // Unlike getTriggerSource, this query is neither debug-logged nor timed.
            rs = pstmt.executeQuery();
            if (rs.next()) {
            	if(rs.getInt(1) == 0)
            		isEnabled = false;
            	else
            		isEnabled = true;
            }              
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        // Returned after finally, so the result set and statement are closed before the caller
        // sees the flag.
        return isEnabled;
    }
}
