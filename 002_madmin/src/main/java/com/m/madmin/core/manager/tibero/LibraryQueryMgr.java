/*
 * Looks up one library by owner and name in ALL_LIBRARIES and returns it either as four property
 * pairs or as DDL text produced by the Library object. Both methods take the connection from
 * ConnectionMgr, close only their own statement and result set, and wrap any SQLException in a
 * DataException.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ILibraryQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.toolcom.dbobject.Library;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LibraryQueryMgr extends ConnectionMgr implements ILibraryQueryMgr {
	/**
	 * {@inheritDoc}
	 */
	public ParameterInfo[] getLibraryProperties(IDatabase database,
			String schema, String objectName) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ParameterInfo> libraryInfos = new ArrayList<ParameterInfo>();
		
		// Only the schema is passed to bindString, although the query has two placeholders.
		Logger.debug(DbUtil.bindString(
				"SELECT FILE_SPEC, STATUS FROM ALL_LIBRARIES WHERE OWNER = ? AND LIBRARY_NAME = ?",
				schema));
		
		// getConnection is called outside the try, so its failures do not reach the SQLException
		// handler below.
		Connection conn = getConnection(database);
		
		try {
			Logger.info("\n### Library Properties ###");
			
			pstmt = conn.prepareStatement("SELECT FILE_SPEC, STATUS FROM ALL_LIBRARIES WHERE OWNER = ? AND LIBRARY_NAME = ?");
			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);

			rs = pstmt.executeQuery();
			
			// Only the first row is used. OWNER and LIBRARY NAME echo the arguments, while FILE
			// SPEC and STATUS come from the row, and no matching row gives an empty array.
			if (rs.next()) {
				ParameterInfo libraryInfo = new ParameterInfo();
				libraryInfo.setParameter("OWNER");
				libraryInfo.setValue(schema);
				libraryInfos.add(libraryInfo);

				libraryInfo = new ParameterInfo();
				libraryInfo.setParameter("LIBRARY NAME");
				libraryInfo.setValue(objectName);
				libraryInfos.add(libraryInfo);

				libraryInfo = new ParameterInfo();
				libraryInfo.setParameter("FILE SPEC");
				libraryInfo.setValue(rs.getString(1));
				libraryInfos.add(libraryInfo);
				
				libraryInfo = new ParameterInfo();
				libraryInfo.setParameter("STATUS");
				libraryInfo.setValue(rs.getString(2));
				libraryInfos.add(libraryInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		
		return libraryInfos.toArray(new ParameterInfo[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getLibraryScript(IDatabase database, String schema,
			String objectName) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Library library = null;
		
		Connection conn = getConnection(database);
		
		try {
			Logger.info("\n### Library Script ###");
			
			pstmt = conn.prepareStatement("SELECT FILE_SPEC FROM ALL_LIBRARIES WHERE OWNER = ? AND LIBRARY_NAME = ?");
			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);

			rs = pstmt.executeQuery();
			
			if (rs.next()) {
				// Library is built only when a row exists, using the owner, name and file spec,
				// and setOrReplace(true) is applied before the DDL is produced.
				library = new Library(schema, objectName, rs.getString(1));
				library.setOrReplace(true);
			}
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		
		// A missing library yields an empty string instead of DDL.
		return library == null ? "" : library.getDdlStmt(true);
	}
}
