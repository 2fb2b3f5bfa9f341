/*
 * Changes one server parameter with an ALTER SYSTEM SET statement built from the name, the value
 * and a type tag, executed on a connection from ConnectionMgr.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IParameterQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Manager class for Tibero Parameter Management
 */
public  abstract class ParameterQueryMgr extends ConnectionMgr 
                                         implements IParameterQueryMgr {

    /**
     * Modify Parameter value.
     */
    public boolean modifyValue( IDatabase database
                              , String    name
                              , String    value
                              , String    type) 
            throws DataException {

        Logger.debug("alter system set " + name + " = " + value);

        PreparedStatement pstmt = null;
        // Starting from an empty string gives the error message text even when getConnection
        // throws before the statement is built.
        String            sql   = new String("");

        try {
            Logger.info("\n### modify Parameter Value (" + name + ", " + value  + ") ###");

            Connection conn = getConnection(database);

            String input = null;

            // The four integer tags leave the value unquoted: X, 100, INT32 gives "alter system
            // set X=100". Any other tag quotes the value and doubles embedded single quotes: value
            // it's gives "X='it''s'". The name is always inserted as given.
            if ((type.equals("INT32")) || (type.equals("INT64")) ||
                (type.equals("UINT32")) || (type.equals("UINT64"))) {
                input = name + "=" + value;
            }
            else {
                input = name + "='" + value.replace("'", "''") + "'";
            }

            sql = "alter system set " + input;

            // The statement text has no parameter markers; it is prepared only so that it can be
            // executed.
            pstmt = conn.prepareStatement(sql);
            pstmt.execute();
        }
        catch (SQLException e) {
            Logger.error(e);
            throw new DataException("Couldn't execute:" + sql, e, sql.toString());
        }
        finally {
            DbUtil.closeQuietly(pstmt);
        }

        return true;
    }
}
