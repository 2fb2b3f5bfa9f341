/*
 * Reads and changes Oracle initialization parameters through a connection from the inherited
 * ConnectionMgr. modifyValue builds ALTER SESSION and then ALTER SYSTEM statements from the name
 * and value and runs whichever its flags ask for. getParameterList reads every row of v$parameter
 * into InitParamInfo objects sorted by name. SQL failures are logged and rethrown as
 * DataException.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.parameter.InitParamInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IParameterQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ParameterQueryMgr  extends ConnectionMgr implements IParameterQueryMgr {

	@Override
	public boolean modifyValue( IDatabase database, String name, String value,
			                boolean sessModificable, boolean sysModificable,
			                boolean isMemory, boolean isSpfile, boolean isBoth, boolean isDefault, String comment ) throws DataException {

		// Declared outside the try so the catch can report the last statement built; if the
		// session statement fails, that is the text in the exception.
		StringBuffer sql   = new StringBuffer("");
		PreparedStatement pstmt = null;

		try {
			Logger.info("\n### modify Parameter Value (" + name + ", " + value + ") ###");
			Connection conn = super.getConnection ( database );

			// Session Modificable = TRUE일 경우
			if(sessModificable) {
				sql = new StringBuffer("");
			    // The name and value go into the text as given, so a string value must already
			    // carry its own quotes.
			    sql.append("alter session set ").append(name).append("=").append(value);
			    pstmt = conn.prepareStatement (sql.toString());
			    pstmt.execute();
			    // Closed and cleared before the system branch reuses the variable, so finally is
			    // left with only the last statement to close.
			    DbUtil.closeQuietly( pstmt );
			    pstmt = null;
			}

			// System Modificable = TRUE일 경우
			if(sysModificable) {
				sql = new StringBuffer("");
			    sql.append("alter system set ").append(name).append("=").append(value);
				// For example, open_cursors, 300, the comment it's and isBoth give alter system
				// set open_cursors=300, then comment ='it''s', then scope = BOTH, each on its own
				// line.
				if(!comment.equals("")) {
					// quotes are doubled so the comment stays inside the SQL literal
					sql.append("\ncomment ='").append(comment.replace("'", "''")).append("'");
				}
				// Only the first true flag counts, so isMemory wins over isSpfile and isSpfile
				// over isBoth; with none set, no scope clause is added and the database default
				// applies.
				if      (isMemory) sql.append("\nscope = MEMORY");
				else if (isSpfile) sql.append("\nscope = SPFILE");
				else if (isBoth  ) sql.append("\nscope = BOTH");
				pstmt = conn.prepareStatement (sql.toString());
				pstmt.execute();
			}
			// True comes back whenever no SQLException is raised, including when both modifiable
			// flags are false and nothing runs.
			return true;
		} catch (SQLException e) {
			Logger.error(e);
			throw(new DataException ("Couldn't execute:" + sql.toString(), e, sql.toString()));
		} finally {
			DbUtil.closeQuietly( pstmt );
		}

	}

	@Override
	public boolean modifyValue(IDatabase database, String name, String value, String type) throws DataException {
		return false;
	}	

	///////////////////////////////////////////////////////////////////////////////////
	/*
	 * 		파라미터 리스트
	 */
	///////////////////////////////////////////////////////////////////////////////////		
	@Override
	public InitParamInfo[] getParameterList(IDatabase database) throws DataException {
		Statement stmt = null;
		ResultSet rs   = null;

		try { 
			Logger.info("\n### Parameter list ###");
			Connection conn = super.getConnection( database );
			stmt = conn.createStatement();
			rs	 = stmt.executeQuery(
					" select name, " + 
					" value, " + 
					" isdefault, " +
					" isses_modifiable, " +
					" issys_modifiable, " +
					" ismodified, " +
					" isadjusted, " +
					" description, " +
					" update_comment " +
					" from v$parameter " +
					" order by name"
			);

			// The flag columns are kept as the view's text values, such as TRUE or FALSE, and for
			// system modification IMMEDIATE or DEFERRED, not as booleans.
			List initParamInfos = new ArrayList();
			while (rs.next()) {
				InitParamInfo initParamInfo = new InitParamInfo();

				initParamInfo.setName(rs.getString(1));
				initParamInfo.setValue(rs.getString(2));
				initParamInfo.setIsDefault(rs.getString(3));
				initParamInfo.setSessModificable(rs.getString(4));
				initParamInfo.setSysModificable(rs.getString(5));
				initParamInfo.setIsModified(rs.getString(6));
				initParamInfo.setIsAdjusted(rs.getString(7));
				initParamInfo.setDescription(rs.getString(8));
				initParamInfo.setUpdateComment(rs.getString(9));

				initParamInfos.add(initParamInfo);
			}
			// An empty view gives an empty array.
			return (InitParamInfo[]) initParamInfos.toArray(new InitParamInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw(new DataException(e));	

		} finally {
			DbUtil.closeQuietly( rs   );
			DbUtil.closeQuietly( stmt );
		}
	}

	@Override
	public InitParamInfo[] getInternalParameterList(IDatabase database) throws DataException {

		return null;
	}
}
