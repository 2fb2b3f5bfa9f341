package com.m.madmin.core.manager.tibero.tb2;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.ProcQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * function, procedure, package에 대한 Query Manager
 */
public class ProcQueryMgrTB2 extends ProcQueryMgr {

    /**
     * get function, procedure, package source code
     * @param database Database
     * @param schema schema name
     * @param procName function, procedure, package name
     * @param procType function, procedure, package type
     * @return source code
     * @throws DataException 데이타베이스 연결, 수행 실패시
     */
    @Override
    public String getProcCode(IDatabase database, String schema, String procName, String procType)
            throws DataException {
        // The debug line renders the same SQL with its values bound in, so its text must stay
        // identical to the prepared query below.
        Logger.debug(DbUtil.bindString(" select TEXT  from ALL_SOURCE  where OWNER  = ?  and NAME   = ?  and TYPE   = ?  order by line ", schema, procName, procType));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sourceCode = new String("");

        try {
            Logger.info("\n### get Function, Procedure, Package Source Code ###");

            Connection conn = getConnection(database);
            // ALL_SOURCE returns one row per source line, and ordering by LINE means appending
            // rows in fetch order rebuilds the text from top to bottom.
            pstmt = conn.prepareStatement(" select TEXT  from ALL_SOURCE  where OWNER  = ?  and NAME   = ?  and TYPE   = ?  order by line ");
            pstmt.setString(1, schema);
            pstmt.setString(2, procName);
            pstmt.setString(3, procType);
            rs = pstmt.executeQuery();

            // Each non-null TEXT gets a trailing newline, and a null row adds nothing, not even a
            // blank line. For example, rows "A" and "B" give "A\nB\n". No rows gives an empty
            // string, never null.
            while (rs.next())
                sourceCode = sourceCode + (rs.getString(1) == null ? "" : rs.getString(1) + "\n");
            return sourceCode;
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * get function, procedure, package source code
     * @param database Database
     * @param schema schema name
     * @param procName function, procedure, package name
     * @param procType1 function, procedure, package type
     * @param procType2 function, procedure, package type
     * @return source code
     * @throws DataException 데이타베이스 연결, 수행 실패시
     */
    public String getProcCode(IDatabase database, String schema, String procName, String procType1, String procType2)
            throws DataException {
        // This works like the three-argument form but matches two TYPE values in one query.
        Logger.debug(DbUtil.bindString(" select TEXT  from ALL_SOURCE  where OWNER  = ?  and NAME   = ?  and TYPE   in(?,?)  order by type, line ", schema, procName, procType1, procType2));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sourceCode = new String("");

        try {
            Logger.info("\n### get Function, Procedure, Package Source Code ###");

            Connection conn = getConnection(database);
            // Ordering by TYPE first keeps each type's lines together, with the type that sorts
            // first placed first, then LINE order within each type.
            pstmt = conn.prepareStatement(" select TEXT  from ALL_SOURCE  where OWNER  = ?  and NAME   = ?  and TYPE   in(?,?)  order by type, line ");
            pstmt.setString(1, schema);
            pstmt.setString(2, procName);
            pstmt.setString(3, procType1);
            pstmt.setString(4, procType2);
            rs = pstmt.executeQuery();

            while (rs.next())
                sourceCode = sourceCode + (rs.getString(1) == null ? "" : rs.getString(1) + "\n");
            return sourceCode;
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    public String getPsmType(IDatabase database, String schema, String procName) throws DataException {
        return null;
    }

    
}
