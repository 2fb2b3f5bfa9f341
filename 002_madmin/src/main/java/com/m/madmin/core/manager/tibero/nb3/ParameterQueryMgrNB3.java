/*
 * Reads the database's initialization parameters from VT_PARAMETER into InitParamInfo arrays,
 * split into public ones (names not starting with '_', outer-joined to V$IPARAM_DESC for a
 * description) and internal ones (names starting with '_', no description). Both readers follow
 * the same path: take a connection from the inherited getConnection, run a plain Statement
 * bracketed by Logger's before/after timing marks, map each row by column position, and close the
 * result set and statement in finally while leaving the connection open. Changing a value is not
 * done here: modifyValue returns false and never contacts the database.
 */
package com.m.madmin.core.manager.tibero.nb3;

import com.m.madmin.core.dto.parameter.InitParamInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.ParameterQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ParameterQueryMgrNB3 extends ParameterQueryMgr {

    public ParameterQueryMgrNB3() {
        super();
    }

    /**
     * Lists public parameters; an empty result yields a zero-length array, and any SQLException is
     * logged and rethrown as DataException.
     */
    public InitParamInfo[] getParameterList(IDatabase database) throws DataException {
        Statement stmt = null;
        ResultSet rs = null;

        // decode maps a flag of 1 to 'Y' and anything else to '', so IS_OPTIONAL 0 reaches the
        // caller as ''; the (+) marker outer-joins the description view, so a parameter with no
        // description row is still listed with a null DESCRIPTION.
        String sQuery = " select a.NAME,  a.TYPE,  a.DFLT_VALUE,  decode(a.IS_OPTIONAL, 1, 'Y', '') IS_OPTIONAL," +
                        "  decode(a.IS_DYNAMIC, 1, 'Y', '') IS_DYNAMIC,  a.VALUE,  b.DESCRIPTION" +
                        " from VT_PARAMETER a, V$IPARAM_DESC b" +
                        " where substr(a.NAME,1,1) != '_'" +
                        "  and a.NAME = b.NAME(+)";

        try {
            Logger.info("\n### Parameter list ###");
            Connection conn = getConnection(database);
            stmt = conn.createStatement();

            // The timing marks bracket only executeQuery, so the logged time excludes fetching and
            // mapping rows.
            Logger.setBeforeQueryTime();
            rs = stmt.executeQuery(sQuery);
            Logger.setAfterQueryTime();

            // MAdmin 결과 반환 배열 생성
            List initParamInfos = new ArrayList();
            InitParamInfo initParamInfo;
            // Columns are read by position 1 to 7, so reordering the select list silently shifts
            // values into the wrong setters.
            while (rs.next()) {
                initParamInfo = new InitParamInfo();
                initParamInfo.setName(rs.getString(1));
                initParamInfo.setType(rs.getString(2));
                initParamInfo.setDefaultValue(rs.getString(3));
                initParamInfo.setIsOptional(rs.getString(4));
                initParamInfo.setIsDynamic(rs.getString(5));
                initParamInfo.setValue(rs.getString(6));
                initParamInfo.setDescription(rs.getString(7));
                initParamInfos.add(initParamInfo);
            }
            return (InitParamInfo[]) initParamInfos.toArray(new InitParamInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            // The result set is closed before its statement, and closeQuietly keeps a close
            // failure from masking the returned array or the thrown exception.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(stmt);
        }
    }


    // 이름이 '_'로 시작하는 내부 파라미터 조회
    public InitParamInfo[] getInternalParameterList(IDatabase database) throws DataException {
        Statement stmt = null;
        ResultSet rs = null;
        // Same column layout as the public query minus DESCRIPTION, so only six positions are read
        // and the description stays unset on each InitParamInfo.
        String sQuery = " select NAME,  TYPE,  DFLT_VALUE,  decode(IS_OPTIONAL, 1, 'Y', '') IS_OPTIONAL," +
                        "  decode(IS_DYNAMIC, 1, 'Y', '') IS_DYNAMIC,  VALUE " +
                        " from VT_PARAMETER " +
                        " where substr(NAME,1,1) = '_'";
        try {
            Logger.info("\n### Parameter list ###");
            Connection conn = getConnection(database);
            stmt = conn.createStatement();

            Logger.setBeforeQueryTime();
            rs = stmt.executeQuery(sQuery);
            Logger.setAfterQueryTime();

            // MAdmin 결과 반환 배열 생성
            List initParamInfos = new ArrayList();
            InitParamInfo initParamInfo = null;
            while (rs.next()) {
                initParamInfo = new InitParamInfo();
                initParamInfo.setName(rs.getString(1));
                initParamInfo.setType(rs.getString(2));
                initParamInfo.setDefaultValue(rs.getString(3));
                initParamInfo.setIsOptional(rs.getString(4));
                initParamInfo.setIsDynamic(rs.getString(5));
                initParamInfo.setValue(rs.getString(6));
                initParamInfos.add(initParamInfo);
            }
            return (InitParamInfo[]) initParamInfos.toArray(new InitParamInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(stmt);
        }
    }


    /**
     * Accepts every scope and comment argument but ignores them all; callers get false to signal
     * that nothing was changed.
     */
    public boolean modifyValue(IDatabase database, String name, String value, boolean sessModificable, boolean sysModificable, boolean isMemory, boolean isSpfile, boolean isBoth, boolean isDefault, String comment) throws DataException {
        return false;
    }
}
