/*
 * Fetches two facts about one trigger, identified by owner and name: its full source text and
 * whether it is enabled. Both methods get a connection from ConnectionMgr.getConnection and bind
 * the owner first and the trigger name second. A SQLException is logged and rethrown as
 * DataException, and the result set and statement are passed to DbUtil.closeQuietly in finally.
 * The connection is left open by these methods.
 */
package com.m.madmin.core.manager.tibero.tb3;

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

public class TriggerQueryMgrTB3 extends ConnectionMgr implements ITriggerQueryMgr {
    
    @Override
    public String getTriggerSource(IDatabase database,String schema,String triggerName) throws DataException {
        // A trigger's source is stored as several rows. They are appended in line order.
        final String sql = " select TEXT  from ALL_SOURCE  where OWNER = ?  and TYPE = 'TRIGGER'  and NAME  = ?  order by LINE ";
        
        Logger.debug(DbUtil.bindString(sql,schema,triggerName));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        try {
            Logger.info("\n### get Trigger Source ###");
            Connection conn = this.getConnection(database);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, schema);
            pstmt.setString(2, triggerName);
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            StringBuilder sb = new StringBuilder();
            while(rs.next()){
                // The source rows are concatenated with no separator added. An unknown trigger
                // gives an empty string rather than an exception.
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
    
    public boolean getEnableInfo(IDatabase database,String schema,String triggerName) throws DataException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Starting at true means a trigger that is not found is reported as enabled, because the
        // flag only changes when a row comes back.
        boolean isEnabled =  true; 
        
        try {
            Logger.info("\n### get Trigger Enable info ###");
            Connection conn = this.getConnection(database);
            // The decode maps only the status 'ENABLED' to 1 and every other status to 0, so any
            // other status reads as disabled.
            pstmt = conn.prepareStatement(" select decode(status,'ENABLED',1,0)  from ALL_triggers  where owner =?  and trigger_name =? ");
            pstmt.setString(1, schema);
            pstmt.setString(2, triggerName);
            
            rs = pstmt.executeQuery();
            
            if (rs.next()){
                if(rs.getInt(1) == 0) isEnabled= false;
                else isEnabled = true;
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
