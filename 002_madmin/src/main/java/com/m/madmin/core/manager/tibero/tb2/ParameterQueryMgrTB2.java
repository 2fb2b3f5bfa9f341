/*
 * Lists initialization parameters from DPV_INITPARAM, split into two groups by the first character
 * of the name. getParameterList takes names that do not start with an underscore, and
 * getInternalParameterList takes those that do. Both map the same six columns into InitParamInfo
 * in the same order. modifyValue runs no statement and returns false whatever it is given.
 */
package com.m.madmin.core.manager.tibero.tb2;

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

public class ParameterQueryMgrTB2 extends ParameterQueryMgr {
	public InitParamInfo[] getParameterList(IDatabase database) throws DataException {
		// The filter keeps names whose first character is not an underscore. For example, DB_NAME
		// is listed here, while _X is left for getInternalParameterList. Each decode turns a flag
		// of 1 into 'Y' and any other value into its default.
		String strSql = " select NAME,  PARAM_TYPE,  DFLT_VAL,  decode(IF_OPTIONAL, 1, 'Y', '') IF_OPTIONAL,  decode(IF_DYNAMIC, 1, 'Y', '') IF_DYNAMIC,  VALUE  from DPV_INITPARAM  where substr(NAME,1,1) != '_'";
		
		Statement stmt = null;
		ResultSet rs = null;
	    
	    try {
	    	Logger.info("\n### Parameter list ###");
	    	Connection conn = getConnection(database);
	    	
	    	stmt = conn.createStatement();
	    	
			rs = stmt.executeQuery(strSql);
			
			List<InitParamInfo> initParamInfos = new ArrayList<InitParamInfo>();
			InitParamInfo initParamInfo;
			
			// Builds one InitParamInfo per row, in the order the rows are returned. No rows gives
			// an empty array.
			while (rs.next()) {
				initParamInfo = new InitParamInfo();
				
				initParamInfo.setName(rs.getString(1));
	        	initParamInfo.setType(rs.getString(2));
	        	initParamInfo.setDefaultValue(rs.getString(3));
	        	initParamInfo.setIsOptional(rs.getString(4));	            					// IF_OPTIONAL == 1 : isOptional = "Y"
	            initParamInfo.setIsDynamic(rs.getString(5));                                    // IF_DYNAMIC == 1 : isDynamic = "Y"
				initParamInfo.setValue(rs.getString(6));
				
				initParamInfos.add(initParamInfo);
			}
			
			return initParamInfos.toArray(new InitParamInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
	        throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}
	
	public InitParamInfo[] getInternalParameterList(IDatabase database) throws DataException {
		// This differs from getParameterList only in its filter, which keeps names starting with
		// an underscore. The column mapping below is identical.
		String strSql = " select NAME,  PARAM_TYPE,  DFLT_VAL,  decode(IF_OPTIONAL, 1, 'Y', '') IF_OPTIONAL,  decode(IF_DYNAMIC, 1, 'Y', '') IF_DYNAMIC,  VALUE  from DPV_INITPARAM  where substr(NAME,1,1) = '_'";

		Statement stmt = null;
		ResultSet rs = null;
	    
	    try {
	    	Logger.info("\n### Parameter list ###");
	    	Connection conn = getConnection(database);
	    	
	    	stmt = conn.createStatement();
	    	
			rs = stmt.executeQuery(strSql);
			
			List<InitParamInfo> initParamInfos = new ArrayList<InitParamInfo>();
			InitParamInfo initParamInfo;
			
			while (rs.next()) {
				initParamInfo = new InitParamInfo();
				
				initParamInfo.setName(rs.getString(1));
	        	initParamInfo.setType(rs.getString(2));
	        	initParamInfo.setDefaultValue(rs.getString(3));
	        	initParamInfo.setIsOptional(rs.getString(4));	            					// IF_OPTIONAL == 1 : isOptional = "Y"
	            initParamInfo.setIsDynamic(rs.getString(5));                                    // IF_DYNAMIC == 1 : isDynamic = "Y"
				initParamInfo.setValue(rs.getString(6));
				
				initParamInfos.add(initParamInfo);
			}
			
			return initParamInfos.toArray(new InitParamInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
	        throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}
	
	/**
	 * Ignores every argument and touches no database, so a caller checking the result gets false
	 * for every request.
	 */
	public boolean modifyValue(IDatabase database, String name, String value, boolean sessModificable, boolean sysModificable, boolean isMemory, boolean isSpfile, boolean isBoth, boolean isDefault, String comment) throws DataException {		
		return false;
	}
}
