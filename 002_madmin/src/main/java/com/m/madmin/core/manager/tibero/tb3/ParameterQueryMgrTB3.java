/*
 * Reads Tibero configuration parameters from VT_PARAMETER into InitParamInfo arrays, split by the
 * first character of the name. getParameterList returns names that do not start with an
 * underscore, joined to their descriptions. getInternalParameterList returns only the names that
 * do, without descriptions. Both methods build the SQL, time executeQuery, map each row's columns
 * to setters in select order, and close the result set and statement.
 */
package com.m.madmin.core.manager.tibero.tb3;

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

public class ParameterQueryMgrTB3 extends ParameterQueryMgr {

    /**
     * Returns an empty array, not null, when no rows match. A SQLException is logged and rethrown
     * as DataException.
     */
    public InitParamInfo[] getParameterList(IDatabase database) throws DataException {

        InitParamInfo[] result = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Parameter list ###");
            Connection conn = getConnection(database);
            stmt = conn.createStatement();

            StringBuffer sql = new StringBuffer();
            sql.append(" select a.NAME, ");
            sql.append(" a.TYPE, ");
            sql.append(" a.DFLT_VALUE, ");
            // IS_OPTIONAL and IS_DYNAMIC become 'Y' when the flag is 1 and '' otherwise, so
            // callers receive a marker string rather than the number.
            sql.append(" decode(a.IS_OPTIONAL, 1, 'Y', '') IS_OPTIONAL, ");
            sql.append(" decode(a.IS_DYNAMIC, 1, 'Y', '') IS_DYNAMIC, ");
            sql.append(" a.VALUE, ");
            sql.append(" b.DESCRIPTION");
            sql.append(" from VT_PARAMETER a, V$IPARAM_DESC b");
            // substr(NAME,1,1) != '_' keeps exactly the parameters that getInternalParameterList
            // leaves out.
            sql.append(" where substr(a.NAME,1,1) != '_' ");
            // The (+) outer join keeps parameters that have no row in V$IPARAM_DESC, and their
            // description comes back null.
            sql.append(" and a.NAME = b.NAME(+)");

            Logger.setBeforeQueryTime();
            rs = stmt.executeQuery(sql.toString());
            Logger.setAfterQueryTime();

            List list = new ArrayList();
            while (rs.next()) {
                InitParamInfo initParamInfo = new InitParamInfo();

                initParamInfo.setName(rs.getString(1));
                initParamInfo.setType(rs.getString(2));
                initParamInfo.setDefaultValue(rs.getString(3));
                initParamInfo.setIsOptional(rs.getString(4));
                initParamInfo.setIsDynamic(rs.getString(5));
                initParamInfo.setValue(rs.getString(6));
                initParamInfo.setDescription(rs.getString(7));

                list.add(initParamInfo);
            }
            // Passing a zero-length typed array makes toArray return an InitParamInfo[] sized to
            // the list.
            result = (InitParamInfo[]) list.toArray(new InitParamInfo[0]);
        }
        catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
            // Only rs and stmt are closed here; the connection from getConnection stays open.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(stmt);
        }

        return result;
    }

	/**
	 * Uses the same mapping as getParameterList, but only for underscore-prefixed names and with
	 * six columns. setDescription is never called, so description keeps the value InitParamInfo
	 * starts with.
	 */
	public InitParamInfo[] getInternalParameterList(IDatabase database) throws DataException {

		InitParamInfo[] result = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Parameter list ###");
			Connection conn = getConnection(database);
			stmt = conn.createStatement();

			StringBuffer sql = new StringBuffer();
			sql.append(" select NAME, ");
			sql.append(" TYPE, ");
			sql.append(" DFLT_VALUE, ");
			sql.append(" decode(IS_OPTIONAL, 1, 'Y', '') IS_OPTIONAL, ");
			sql.append(" decode(IS_DYNAMIC, 1, 'Y', '') IS_DYNAMIC, ");
			sql.append(" VALUE ");
			sql.append(" from VT_PARAMETER ");
			sql.append(" where substr(NAME,1,1) = '_'");

			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sql.toString());
			Logger.setAfterQueryTime();

			List list = new ArrayList();
			while (rs.next()) {
				InitParamInfo initParamInfo = new InitParamInfo();

				initParamInfo.setName(rs.getString(1));
				initParamInfo.setType(rs.getString(2));
				initParamInfo.setDefaultValue(rs.getString(3));
				initParamInfo.setIsOptional(rs.getString(4));
				initParamInfo.setIsDynamic(rs.getString(5));
				initParamInfo.setValue(rs.getString(6));

				list.add(initParamInfo);
			}
			result = (InitParamInfo[]) list.toArray(new InitParamInfo[0]);
		}
		catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}
		finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}

		return result;
	}
	
	/**
	 * Changing parameters is not supported for this version; always returns false.
	 */
	public boolean modifyValue(IDatabase database, String name, String value,
							   boolean sessModificable, boolean sysModificable,
							   boolean isMemory, boolean isSpfile,
							   boolean isBoth, boolean isDefault, String comment) throws DataException {
		return false;
	}
}
