/*
 * Reads stored PL/SQL source and compile errors for a named unit from the Oracle views ALL_SOURCE
 * and ALL_ERRORS, through a connection from the inherited ConnectionMgr. The two getProcCode
 * overloads rebuild runnable CREATE OR REPLACE text: one for a single unit type, the other for two
 * types such as a package spec and body together. getErrorList returns the errors recorded for an
 * owner, name and type. Each method logs its query with the bound values through DbUtil.bindString
 * before running it, and rethrows SQLException as DataException.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProcQueryMgr  extends ConnectionMgr implements IProcQueryMgr {

	@Override
	public String getProcCode( IDatabase database, String schema, String procName, String procType ) throws DataException {
		Logger.debug( DbUtil.bindString(
			" select TEXT " +
			" from ALL_SOURCE " +
			" where OWNER  = ? " +
			" and NAME   = ? " +
			" and TYPE   = ? " +
			" order by line ",
			schema, procName, procType
		));

		PreparedStatement pstmt = null;
		ResultSet 		  rs	= null;
		String 			  lineStr   = new String("");

		try {
			Logger.info("\n### get Function, Procedure Source Code ###");
			Connection conn = super.getConnection ( database );
			pstmt = conn.prepareStatement(
				" select TEXT " +
				" from ALL_SOURCE " +
				" where OWNER  = ? " +
				" and NAME   = ? " +
				" and TYPE   = ? " +
			    " order by line "
				 );

			pstmt.setString(1, schema  );
			pstmt.setString(2, procName);
			pstmt.setString(3, procType);
			rs = pstmt.executeQuery();

			// Lines are appended with no separator, since each TEXT value holds its own line
			// break; no rows give an empty string.
			StringBuilder sb = new StringBuilder();
			boolean isFirstLine = true;

			while(rs.next()) {
				String line = rs.getString(1);

				if(isFirstLine){
					// ALL_SOURCE stores the header without CREATE, so a first line such as
					// PROCEDURE p IS becomes CREATE OR REPLACE PROCEDURE p IS. Text already
					// starting with CREATE, in any case, is left alone; unlike the package
					// version, this test looks at the untrimmed line.
					if(!line.toUpperCase().startsWith("CREATE")) {
						sb.append("CREATE OR REPLACE ");
					}

					isFirstLine = false;
				}
				sb.append(line);
			}
			return sb.toString();
		} catch (SQLException e) {
			Logger.error(e);
			throw(new DataException(e));
		} finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( pstmt );
		}
	}

	@Override
	public String getProcCode( IDatabase database, String owner, String pkgName, String pkgType1, String pkgType2 ) throws DataException {
		Logger.debug( DbUtil.bindString(
			" select TEXT, " +
            " \t   LINE "  +
			"   from ALL_SOURCE " +
			"  where OWNER  = ? " +
			"    and NAME   = ? " +
			"    and TYPE   in(?,?) " +
			"  order by type, line ",
			owner, pkgName, pkgType1, pkgType2
		));

		PreparedStatement pstmt = null;
		ResultSet rs	  		= null;
		String procStr = new String("");


		try {

			Logger.info("\n### get Package Source Code ###");

			Connection conn = super.getConnection ( database ); 
			// Sorting by type before line keeps each type's lines together. With PACKAGE and
			// PACKAGE BODY, the spec comes first, since PACKAGE sorts before PACKAGE BODY.
			pstmt = conn.prepareStatement(
				" select TEXT, " +
	            " \t   LINE "  +
				"   from ALL_SOURCE " +
				"  where OWNER  = ? " +
				"    and NAME   = ? " +
				"    and TYPE   in(?,?) " +
				"  order by type, line "
			);

			pstmt.setString(1, owner);
			pstmt.setString(2, pkgName);
			pstmt.setString(3, pkgType1);
			pstmt.setString(4, pkgType2);
			rs 		  = pstmt.executeQuery();

			StringBuilder sb = new StringBuilder();

			while(rs.next()) {
				String line = rs.getString(1);

				// Only the TEXT column goes into the result; LINE is read just to find where each
				// type's text starts.
				if(rs.getInt(2) == 1) {
					// Line 1 starts each type's text, such as a spec and then its body; a second
					// one is set apart by a line with "/".
					if(sb.length() > 0) {
						sb.append("\n/\n");
					}
					// The check is done on the trimmed text, so indentation does not hide CREATE.
					if(!line.trim().toUpperCase().startsWith("CREATE")) {
						sb.append("CREATE OR REPLACE ");
					}
				}
				sb.append(line);
			}
			// For a package with a body the result reads CREATE OR REPLACE PACKAGE p ..., a line
			// holding /, then CREATE OR REPLACE PACKAGE BODY p ....
			return sb.toString();

		} catch (SQLException e) {
			Logger.error(e);
			throw(new DataException(e));

		} finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( pstmt );
		}
	}

	@Override
	public String getPsmType(IDatabase database, String owner, String procName) throws DataException {
		return null;
	}

	@Override
	public ErrorInfo[] getErrorList(IDatabase database, String owner, String pkgName, String pkgType ) throws DataException {
		Logger.debug(DbUtil.bindString(
			" SELECT SUBSTR (text, 1, 200) text, " +
			" line, " +
			" POSITION " +
			" FROM SYS.all_errors " +
			" WHERE owner \t= ? " +
			" AND NAME \t= ? " +
			" AND TYPE \t= ? " +
			" ORDER BY SEQUENCE",
			owner, pkgName, pkgType
		));

		PreparedStatement pstmt = null;
		ResultSet 		  rs	= null;

		try {
			Logger.info("\n### get Function, Procedure, Package Error List ###");
			Connection conn = super.getConnection ( database );
			// Message text is cut to its first 200 characters, and rows follow SEQUENCE, the order
			// in which the errors were recorded.
			pstmt = conn.prepareStatement (
				" SELECT SUBSTR (text, 1, 200) text, " +
				" line, " +
				" POSITION " +
				" FROM SYS.all_errors " +
				" WHERE owner \t= ? " +
				" AND NAME \t= ? " +
				" AND TYPE \t= ? " +
				" ORDER BY SEQUENCE"
			);
			pstmt.setString(1, owner  );
			pstmt.setString(2, pkgName);
			pstmt.setString(3, pkgType);
			rs = pstmt.executeQuery();

			List errorInfos = new ArrayList();
			while (rs.next()) {
				ErrorInfo errorInfo = new ErrorInfo();
				errorInfo.setText   (rs.getString(1));
				// Line and POSITION are read as strings into the line and column fields, so no
				// number conversion happens here.
				errorInfo.setLine   (rs.getString(2));
				errorInfo.setColumn (rs.getString(3));
				errorInfos.add(errorInfo);
			}

			// An empty array means no errors are recorded for that owner, name and type.
			return (ErrorInfo[]) errorInfos.toArray(new ErrorInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw(new DataException(e));
		} finally {
			DbUtil.closeQuietly( rs    );
			DbUtil.closeQuietly( pstmt );
		}
	}

}
