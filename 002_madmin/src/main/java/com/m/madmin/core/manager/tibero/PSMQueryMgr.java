/*
 * Runs PSM source text on a connection from ConnectionMgr, and reads compile errors and argument
 * lists back from the catalog views. The five-argument compileProcCode executes the source and
 * then asks the procedure manager from QueryFactory for the object's error rows. A statement that
 * runs but compiles with errors therefore returns those errors as data instead of throwing.
 * excuteQuery hands an open ResultSet back to the caller.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.psm.ArgumentInfo;
import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IPSMQueryMgr;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Manager class for Tibero PSM queries
 */
public class PSMQueryMgr extends ConnectionMgr implements IPSMQueryMgr {

    /**
     * Compile PSM code.
     */
    public boolean compileProcCode(IDatabase database, String psmCode) throws DataException {

        Logger.debug(psmCode);

        Statement stmt = null;

        try {

            Logger.info("\n### compile Procedure Code ###");

            Connection conn = getConnection(database);
            stmt = conn.createStatement();
            // The method returns true whenever this call does not throw; a failure surfaces as
            // DataException, so false is never returned.
            stmt.executeUpdate(psmCode);

        } catch (SQLException e) {
            Logger.error(e);

            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(stmt);
        }

        return true;
    }

    /**
     * Compile PSM code and return the resulting compile errors.
     */
    public ErrorInfo[] compileProcCode(IDatabase database, String owner, String psmName, String psmType, String psmCode) throws DataException {

        Logger.debug(psmCode);

        Connection conn = null;
        Statement stmt = null;

        try {

            Logger.info("\n### compile Procedure Code ###");

            conn = getConnection(database);
            stmt = conn.createStatement();
            // After the source runs, errors are looked up by owner, name and type. The type must
            // match the ALL_ERRORS TYPE value for the object, such as "PACKAGE BODY".
            stmt.execute(psmCode);
            IProcQueryMgr procQueryMgr = QueryFactory.getProcQueryManager(database);
            return procQueryMgr.getErrorList(database, owner, psmName, psmType);

        } catch (SQLException e) {
            Logger.error(e);

            throw new DataException(e);

        } finally {
            DbUtil.closeQuietly(stmt);
        }

    }

    /**
     * Argument information of a PSM object.
     */
    public ArgumentInfo[] getArgumentInfo(IDatabase database, String owner, String psmName, String psmType) throws DataException {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### compile Procedure Code ###");
            conn = getConnection(database);

            StringBuffer sql = new StringBuffer();
            sql.append(" select OWNER,  OBJECT_NAME,  PACKAGE_NAME,  ARGUMENT_NAME, ");
            sql.append(" decode(DATA_TYPE, 'CHAR', 'CHAR', 'VARCHAR2', 'VARCHAR2', 'VARCHAR', 'VARCHAR', 'NCHAR', 'NCHAR', 'NVARCHAR2', 'NVARCHAR2', DATA_TYPE) DATA_TYPE, ");
            // IN_OUT is turned into the number given to setType: IN gives 0, OUT gives 1, IN/OUT
            // gives 2, anything else gives 3.
            sql.append(" decode(IN_OUT, 'IN', 0, 'OUT', 1, 'IN/OUT', 2, 3) type, ");
            sql.append(" OVERLOAD ");
            sql.append(" from ALL_ARGUMENTS ");
            sql.append(" where OWNER = ? ");

            // For a package or package body, the filter uses PACKAGE_NAME, so the arguments of
            // every subprogram in the package are returned. Other types filter on OBJECT_NAME.
            // Either way, psmName fills the second marker.
            if (psmType.equals("PACKAGE") || psmType.equals("PACKAGE BODY")) {
                sql.append(" and PACKAGE_NAME = ? ");
            } else {
                sql.append(" and OBJECT_NAME = ? ");
            }

            // The ordering groups rows by package, subprogram and overload, so each overload's
            // arguments come out in declaration order.
            sql.append(" order by PACKAGE_NAME, OBJECT_NAME, OVERLOAD, POSITION ");

            pstmt = conn.prepareStatement(sql.substring(0, sql.length()));
            pstmt.setString(1, owner);
            pstmt.setString(2, psmName);

            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();
            List argumentList = new ArrayList();

            while (rs.next()) {

                ArgumentInfo argumentInfo = new ArgumentInfo();

                argumentInfo.setOwner(rs.getString(1));
                argumentInfo.setObjectName(rs.getString(2));
                argumentInfo.setPackageName(rs.getString(3));
                argumentInfo.setArgumentName(rs.getString(4));
                argumentInfo.setDataType(rs.getString(5));
                argumentInfo.setType(rs.getInt(6));
                // getInt returns 0 for a SQL NULL OVERLOAD, which is the case for subprograms that
                // are not overloaded.
                argumentInfo.setOverload(rs.getInt(7));

                argumentList.add(argumentInfo);
            }

            return (ArgumentInfo[]) argumentList.toArray(EMPTY_ARGUMENT_INFO);

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Returns a live ResultSet whose statement stays open, so the caller must close both the
     * result set and its statement. On failure the statement is closed and the error is rethrown
     * wrapped in a plain Exception.
     */
    public ResultSet excuteQuery(IDatabase database, String sql) throws Exception {

        Logger.trace("\t--- SQLEditorMgr: excuteQuery()");

        Statement stmt = null;
        ResultSet rs = null;

        try {
            Connection conn = getConnection(database);
            Logger.debug(sql);
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);

            return rs;
        } catch (Exception e) {
            Logger.error(e);
            DbUtil.closeQuietly(stmt);
            throw new Exception(e);
        }

    }
}
