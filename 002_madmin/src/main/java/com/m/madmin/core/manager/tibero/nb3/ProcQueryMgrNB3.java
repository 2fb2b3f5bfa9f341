/*
 * Fetches stored program source and compile errors from the ALL_SOURCE and ALL_ERRORS views,
 * binding owner, name and type as statement parameters. getProcCode rebuilds the source by joining
 * the TEXT rows in LINE order, each followed by a newline; the five-argument form takes two types
 * at once and orders by TYPE then LINE so each type's text stays contiguous. getErrorList only
 * logs its bound query and returns an empty array, and getPsmType returns null; neither opens a
 * connection.
 */
package com.m.madmin.core.manager.tibero.nb3;

import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.ProcQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProcQueryMgrNB3 extends ProcQueryMgr {

    public ProcQueryMgrNB3() {
        super();
    }

    @Override
    public String getProcCode(IDatabase database, String schema, String procName, String procType) throws DataException {

        String query = " select TEXT " +
                       " from ALL_SOURCE " +
                       " where OWNER  = ? " +
                       " and NAME   = ? " +
                       " and TYPE   = ? " +
                       " order by LINE";

        // The bind values are merged into the query text by DbUtil.bindString only for the debug
        // log; the statement itself still uses placeholders.
        Logger.debug(DbUtil.bindString(query, schema, procName, procType));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Starting from an empty string means an unknown object or one with no source rows returns
        // "" rather than null.
        String pProcCode = new String("");

        try {
            Logger.info("\n### get Function, Procedure, Package Source Code ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, schema);
            pstmt.setString(2, procName);
            pstmt.setString(3, procType);

            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            while (rs.next()) {
                // A null TEXT row adds nothing, not even a newline; rows "a", null, "b" give
                // "a\nb\n".
                pProcCode = pProcCode + (rs.getString(1)==null?"":rs.getString(1) + "\n");
            }
            return pProcCode;
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }


    /**
     * Ordering by TYPE first groups rows per type; for example "PACKAGE" sorts before "PACKAGE
     * BODY", so a package spec would come out ahead of its body.
     */
    public String getProcCode(IDatabase database, String schema, String procName, String procType1, String procType2) throws DataException {
        String query = " select TEXT " +
                       " from ALL_SOURCE " +
                       " where OWNER  = ? " +
                       " and NAME   = ? " +
                       " and TYPE  in(?, ?)" +
                       " order by TYPE, LINE";

        Logger.debug(DbUtil.bindString(query, schema, procName, procType1, procType2));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String pProcCode = new String("");

        try {
            Logger.info("\n### get Function, Procedure, Package Source Code ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, schema);
            pstmt.setString(2, procName);
            pstmt.setString(3, procType1);
            pstmt.setString(4, procType2);

            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            while (rs.next()) {
                pProcCode = pProcCode + (rs.getString(1)==null?"":rs.getString(1) + "\n");
            }
            return pProcCode;
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }


    @Override
    public ErrorInfo[] getErrorList(IDatabase database, String schema, String procName, String procType) throws DataException {
        String query = " select TEXT, " +
                       " LINE, " +
                       " POSITION " +
                       " from ALL_ERRORS " +
                       " where OWNER  = ? " +
                       " and NAME   = ? " +
                       " and TYPE   = ? " +
                       " order by LINE ";

        Logger.debug(DbUtil.bindString(query, schema, procName, procType));
        // The query is built and logged but never executed, so every call reports no errors.
        return new ErrorInfo[0];
    }

    /**
     * Always returns null without consulting the schema or name.
     */
    public String getPsmType(IDatabase database, String schema, String procName) throws DataException {
    	return null;
    }
}
