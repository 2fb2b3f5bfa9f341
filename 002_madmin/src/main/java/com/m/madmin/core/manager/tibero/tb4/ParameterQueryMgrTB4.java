/*
 * Lists Tibero 4 initialization parameters from VT_PARAMETER, split by whether the name starts
 * with an underscore. getParameterList returns the names without an underscore, with descriptions.
 * getInternalParameterList returns the underscore names, without descriptions. Both build one
 * InitParamInfo per row, return an array, and wrap SQL failures in DataException. modifyValue
 * changes nothing.
 */
package com.m.madmin.core.manager.tibero.tb4;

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

public class ParameterQueryMgrTB4 extends ParameterQueryMgr {

	/**
	 * Returns an empty array when no row matches. Rows keep whatever order the database returns,
	 * because the query has no ORDER BY.
	 */
	public InitParamInfo[] getParameterList(IDatabase database) throws DataException {
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Parameter list ###");
			
			// Connection
			Connection conn = getConnection(database);
			stmt = conn.createStatement();
			Logger.setBeforeQueryTime();
			//Removal of hidden parameter
			rs = stmt.executeQuery(" select a.NAME, "
					+ " a.TYPE, "
					+ " a.DFLT_VALUE, "
					+ " decode(a.IS_OPTIONAL, 1, 'Y', '') IS_OPTIONAL, "
					+ " decode(a.IS_DYNAMIC, 1, 'Y', '') IS_DYNAMIC, "
					+ " a.VALUE, "
					+ " b.DESCRIPTION"
					+ " from VT_PARAMETER a, V$IPARAM_DESC b"
					+ " where substr(a.NAME,1,1) != '_' "
					+ " and a.NAME = b.NAME(+)");
			Logger.setAfterQueryTime();

			List<InitParamInfo> initParamInfos = new ArrayList<InitParamInfo>();
			
			while(rs.next()) {
				InitParamInfo initParamInfo = new InitParamInfo();
				
				initParamInfo.setName(rs.getString(1));
				initParamInfo.setType(rs.getString(2));
				initParamInfo.setDefaultValue(rs.getString(3));
				initParamInfo.setIsOptional(rs.getString(4));
				initParamInfo.setIsDynamic(rs.getString(5));
				initParamInfo.setValue(rs.getString(6));
				initParamInfo.setDescription(rs.getString(7));

				initParamInfos.add(initParamInfo);
			}

			return (InitParamInfo[])initParamInfos.toArray(new InitParamInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {

			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}
	
	/**
	 * Same row mapping as getParameterList, but without the description column. setDescription is
	 * never called, so that field keeps its InitParamInfo default.
	 */
	public InitParamInfo[] getInternalParameterList(IDatabase database) throws DataException {
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Parameter list ###");
			
			// Connection
			Connection conn = getConnection(database);
			stmt = conn.createStatement();
			Logger.setBeforeQueryTime();
			// substr(NAME,1,1) = '_' is the exact opposite of the filter in getParameterList.
			// Together the two lists cover every parameter whose name is not null.
			rs = stmt.executeQuery(" select NAME, "
					+ " TYPE, "
					+ " DFLT_VALUE, "
					+ " decode(IS_OPTIONAL, 1, 'Y', '') IS_OPTIONAL, "
					+ " decode(IS_DYNAMIC, 1, 'Y', '') IS_DYNAMIC, "
					+ " VALUE "
					+ " from VT_PARAMETER "
					+ " where substr(NAME,1,1) = '_'");
			Logger.setAfterQueryTime();

			List<InitParamInfo> initParamInfos = new ArrayList<InitParamInfo>();
			
			while(rs.next()) {
				InitParamInfo initParamInfo = new InitParamInfo();
				
				initParamInfo.setName(rs.getString(1));
				initParamInfo.setType(rs.getString(2));
				initParamInfo.setDefaultValue(rs.getString(3));
				initParamInfo.setIsOptional(rs.getString(4));
				initParamInfo.setIsDynamic(rs.getString(5));
				initParamInfo.setValue(rs.getString(6));

				initParamInfos.add(initParamInfo);
			}

			return (InitParamInfo[])initParamInfos.toArray(new InitParamInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {

			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}
	
	/**
	 * Ignores all its arguments, opens no connection and always returns false.
	 */
	public boolean modifyValue(IDatabase database, String name, String value, boolean sessModificable, boolean sysModificable, boolean isMemory, boolean isSpfile, boolean isBoth, boolean isDefault, String comment) throws DataException {
		return false;
	}

}
