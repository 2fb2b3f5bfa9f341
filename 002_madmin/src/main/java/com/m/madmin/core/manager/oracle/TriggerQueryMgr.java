/*
 * Reads Oracle trigger metadata through the ALL_ dictionary views, which show only the objects the
 * connected user can access. One method rebuilds a trigger's DDL from its stored source lines; the
 * other reports whether the trigger is enabled. Both bind the owner and trigger name, use the
 * inherited getConnection, wrap any SQLException in DataException and close the result set and
 * statement in finally.
 */
package com.m.madmin.core.manager.oracle;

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

public class TriggerQueryMgr extends ConnectionMgr implements ITriggerQueryMgr {

    /**
     * Joins the stored source lines in LINE order into one string. Returns an empty string when no
     * source matches the owner and name.
     */
    public String getTriggerSource(IDatabase database, String schema, String triggerName) throws DataException {
        String sql = " select TEXT " + " from ALL_SOURCE " + " where OWNER = ? " + " and NAME  = ? " +
                " and TYPE  = 'TRIGGER' " + " order by LINE ";
        Logger.debug(DbUtil.bindString(sql, schema, triggerName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### get Trigger Source ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, schema);
            pstmt.setString(2, triggerName);
            rs = pstmt.executeQuery();
            boolean isFirstLine = true;
            StringBuilder sb = new StringBuilder();
            while(rs.next()) {
                String line = rs.getString(1);
                // When the first stored line does not begin with CREATE, checked after trimming
                // and in any case, the prefix turns it into runnable DDL. For example, "trigger t1
                // before insert" becomes "CREATE OR REPLACE trigger t1 before insert".
                if(isFirstLine) {
                    if( !line.trim().toUpperCase().startsWith("CREATE"))
                        sb.append("CREATE OR REPLACE ");
                    isFirstLine = false;
                }
                // Lines are appended as stored with no separator added, so any line breaks in the
                // result come from the data itself.
                sb.append(line);
            }
            return sb.toString();
        } catch (SQLException sqlex) {
            Logger.error(sqlex);
            throw new DataException(sqlex);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Returns false only when a matching trigger has a status other than ENABLED. If no trigger
     * matches, the default true is returned.
     */
    public boolean getEnableInfo(IDatabase database, String schema, String triggerName) throws DataException {
        String sql = " select decode(status,'ENABLED',1,0) " + " from ALL_triggers " + " where owner =? " +
                " and trigger_name =? ";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean isEnabled = true;

        try {
            Logger.info("\n### get Trigger Enable info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, schema);
            pstmt.setString(2, triggerName);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                // The query's decode maps ENABLED to 1 and every other status, such as DISABLED,
                // to 0.
                if (rs.getInt(1) == 0)
                    isEnabled = false;
                else {
                    isEnabled = true;
                }
            }
        } catch (SQLException sqlex) {
            Logger.error(sqlex);
            throw new DataException(sqlex);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return isEnabled;
    }
}
