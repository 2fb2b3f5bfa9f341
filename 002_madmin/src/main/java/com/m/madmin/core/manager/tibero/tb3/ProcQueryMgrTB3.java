/*
 * Fetches stored-program source text from ALL_SOURCE by owner, name and type, using bound
 * parameters, and returns it as one joined string. One overload matches a single type, and the
 * other matches two types in one query. Both log the SQL with values filled in via
 * DbUtil.bindString before running it. getPsmType returns null without querying.
 */
package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.ProcQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProcQueryMgrTB3 extends ProcQueryMgr {

    /**
     * Joins the TEXT rows with a newline after each and returns "" when none match. Rows are
     * ordered by LINE, so the source comes back in line order.
     */
    @Override
    public String getProcCode(IDatabase database, String schema, String procName, String procType) throws DataException {
        StringBuffer sql = new StringBuffer();
        sql.append(" select TEXT ");
        sql.append(" from ALL_SOURCE ");
        sql.append(" where OWNER  = ? ");
        sql.append(" and NAME   = ? ");
        sql.append(" and TYPE   = ? order by LINE");
        // The logged string has the values inlined for reading only; the statement that actually
        // runs uses the ? placeholders.
        Logger.debug(DbUtil.bindString(sql.toString(), schema, procName, procType));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // The result starts empty so a call with no matching rows returns "".
        String result = new String("");
        try {
            Logger.info("\n### get PSM Source Code ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(sql.toString());

            // Parameter positions follow the placeholders: owner, name, then type.
            pstmt.setString(1, schema);
            pstmt.setString(2, procName);
            pstmt.setString(3, procType);

            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            while (rs.next()) {
                // The ternary binds looser than +, so a null TEXT adds nothing, not even a
                // newline. For example, rows "A", null, "B" give "A\nB\n".
                result += rs.getString(1)==null?"":rs.getString(1)+"\n";
            }

            // This returns from inside try, but the finally block still closes rs and pstmt before
            // the caller gets the string.
            return result;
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

    /**
     * Fetches source for two object types at once. Rows are ordered by TYPE, then LINE, so all text
     * of the type that sorts first comes before the other.
     */
    public String getProcCode(IDatabase database, String schema, String procName, String procType1, String procType2) throws DataException {
        StringBuffer sql = new StringBuffer();
        sql.append(" select TEXT ");
        sql.append(" from ALL_SOURCE ");
        sql.append(" where OWNER  = ? ");
        sql.append(" and NAME   = ? ");
        sql.append(" and TYPE  in(?, ?) order by TYPE, LINE");
        Logger.debug(DbUtil.bindString(sql.toString(), schema, procName, procType1, procType2));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String result = new String("");
        try {
            Logger.info("\n### get PSM Source Code ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(sql.toString());

            pstmt.setString(1, schema);
            pstmt.setString(2, procName);
            pstmt.setString(3, procType1);
            // Both types are bound into the IN list, so passing the same type twice behaves like
            // the single-type overload.
            pstmt.setString(4, procType2);

            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            while (rs.next()) {
                result += rs.getString(1)==null?"":rs.getString(1)+"\n";
            }
        }
        catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        // Unlike the single-type overload, the return comes after finally, but the result is the
        // same.
        return result;
    }

	/**
	 * Returns null without touching the database, so callers must handle a null type.
	 */
	public String getPsmType(IDatabase database, String schema, String procName) throws DataException {
		return null;
	}
}
