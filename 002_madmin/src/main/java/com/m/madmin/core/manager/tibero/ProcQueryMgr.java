/*
 * Abstract base for procedure queries that leaves reading source code to subclasses. It provides
 * getErrorList, which reads the compile errors of one named object from ALL_ERRORS through a
 * connection from ConnectionMgr. PSMQueryMgr calls getErrorList through an IProcQueryMgr after
 * running source, which makes it the lookup for compile results.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Manager class for Tibero procedure queries
 */
public abstract class ProcQueryMgr extends ConnectionMgr implements IProcQueryMgr {

    /**
     * Source code of a PSM object.
     */
    public abstract String getProcCode(IDatabase database, String owner, String procName, String procType) throws DataException;
    
    /**
     * PSM Error List.
     */
    public ErrorInfo[] getErrorList(IDatabase database, String schema, String procName, String procType) throws DataException {

        // Logs the query with its values filled in by DbUtil.bindString. This text must be kept
        // identical to the prepared SQL below, or the log will not show what actually ran.
        Logger.debug(DbUtil.bindString(  " select TEXT,  LINE,  POSITION "
                                + " from ALL_ERRORS "
                                + " where OWNER  = ? "
                                + " and NAME   = ? "
                                + " and TYPE   = ? "
                                + " order by LINE ", schema, procName, procType));

        PreparedStatement pstmt = null;
        ResultSet         rs    = null;

        try {
            Logger.info("\n### get PSM Error List ###");

            Connection conn = getConnection(database);

            pstmt = conn.prepareStatement(  " select TEXT,  LINE,  POSITION "
                                          + " from ALL_ERRORS "
                                          + " where OWNER  = ? "
                                          + " and NAME   = ? "
                                          + " and TYPE   = ? "
                                          + " order by LINE ");
            // Binds in order owner, object name and object type; the type has to match ALL_ERRORS
            // TYPE values exactly.
            pstmt.setString(1, schema);
            pstmt.setString(2, procName);
            pstmt.setString(3, procType);

            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            List errorInfos = new ArrayList();

            // Line and position are stored as strings. Rows are ordered only by LINE, so several
            // errors on one line come in whatever order the database returns them.
            while (rs.next()) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setText(rs.getString(1));
                errorInfo.setLine(rs.getString(2));
                errorInfo.setColumn(rs.getString(3));
                errorInfos.add(errorInfo);

            }

            // An object that compiled cleanly has no rows and yields an empty array rather than
            // null.
            return (ErrorInfo[]) errorInfos.toArray(new ErrorInfo[0]);
        }
        catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

}
