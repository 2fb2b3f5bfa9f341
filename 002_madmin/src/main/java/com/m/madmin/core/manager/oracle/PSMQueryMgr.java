/*
 * Compiles PL/SQL source and reads argument metadata on an Oracle database, taking each connection
 * from the inherited ConnectionMgr. compileProcCode runs the given source as one statement. It
 * then passes the same owner, name and type to the procedure query manager that QueryFactory
 * picks, so the caller gets that unit's recorded errors rather than a plain pass or fail.
 * getArgumentInfo turns ALL_ARGUMENTS rows into ArgumentInfo objects, and SQLException from either
 * is logged and rethrown as DataException.
 */
package com.m.madmin.core.manager.oracle;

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

public class PSMQueryMgr extends ConnectionMgr implements IPSMQueryMgr {

	@Override
	public ErrorInfo[] compileProcCode( IDatabase database, String owner, String psmName, String psmType, String psmCode ) throws DataException {
		Logger.debug(psmCode);
		Connection conn = null;
		Statement stmt = null;

		try {
			Logger.info("\n### compile Procedure Code ###");
			conn = super.getConnection ( database );
			stmt = conn.createStatement();
			// A PL/SQL unit with compile errors is still created by this statement, so getting
			// past it says nothing about errors; they are read back next.
			stmt.execute(psmCode);

			IProcQueryMgr procQueryMgr = QueryFactory.getProcQueryManager(database);
			return procQueryMgr.getErrorList(database, owner, psmName, psmType );

		} catch (SQLException e) {
			Logger.error(e);
			throw(new DataException(e));	
		}  finally {
			DbUtil.closeQuietly(stmt);
		}
	}

	@Override
	public ArgumentInfo[] getArgumentInfo( IDatabase database, String owner, String psmName, String psmType ) throws DataException {
		Connection conn   = null;
		PreparedStatement pstmt = null;
		ResultSet  rs			= null;
		
		try {
			Logger.info("\n### compile Procedure Code ###");
			conn  = super.getConnection ( database );
			StringBuffer sql = new StringBuffer(
				" select OWNER, " +
				" OBJECT_NAME, " +
				" PACKAGE_NAME, " +
				" ARGUMENT_NAME, " +
				" decode(DATA_TYPE, 'CHAR', 'CHAR', 'VARCHAR2', 'VARCHAR2', 'VARCHAR', 'VARCHAR', 'NCHAR', 'NCHAR', 'NVARCHAR2', 'NVARCHAR2', DATA_TYPE) DATA_TYPE, " +
				" decode(IN_OUT, 'IN', 0, 'OUT', 1, 'IN/OUT', 2, 3) type, " +
				" OVERLOAD " +
				" from ALL_ARGUMENTS " +
				" where OWNER = ? "
			);
			

			// For a package the name is matched against PACKAGE_NAME, giving the arguments of
			// every routine in it; otherwise it is matched against OBJECT_NAME. Either branch adds
			// exactly one placeholder, so the name is bound as parameter 2.
			if(psmType.equals("PACKAGE") || psmType.equals("PACKAGE BODY")) {
				sql.append(" and PACKAGE_NAME = ? ");
			}
			else {
				sql.append(" and OBJECT_NAME = ? ");
			}

			// DATA_LEVEL 0 keeps only top-level arguments, leaving out fields nested inside
			// composite types; rows come grouped by routine and overload, each in position order.
			sql.append(" and DATA_LEVEL = 0 " +
				       " order by PACKAGE_NAME, OBJECT_NAME, OVERLOAD, POSITION "
			);
			pstmt   = conn.prepareStatement(sql.substring(0, sql.length()));
			pstmt.setString(1, owner);
			pstmt.setString(2, psmName);
			rs 		  = pstmt.executeQuery();

			List<ArgumentInfo> argumentList = new ArrayList<ArgumentInfo>();

			while(rs.next()) {
				ArgumentInfo argumentInfo = new ArgumentInfo();
				argumentInfo.setOwner(rs.getString(1));
				argumentInfo.setObjectName(rs.getString(2));
				argumentInfo.setPackageName(rs.getString(3));
				argumentInfo.setArgumentName(rs.getString(4));
				argumentInfo.setDataType(rs.getString(5));
				argumentInfo.setType(rs.getInt(6));
				argumentInfo.setOverload(rs.getInt(7));

				argumentList.add(argumentInfo);
			}
			return argumentList.toArray(EMPTY_ARGUMENT_INFO);

		} catch (SQLException e) {
			Logger.error(e);
			throw(new DataException(e));	
		}  finally {
			DbUtil.closeQuietly( rs    );
			DbUtil.closeQuietly( pstmt );
		}

	}

	@Override
	public boolean compileProcCode( IDatabase database, String procCode ) throws DataException {
		
		return false;
	}

	@Override
	public ResultSet excuteQuery(IDatabase database, String sql)  throws Exception{
		return null;
	}

}
