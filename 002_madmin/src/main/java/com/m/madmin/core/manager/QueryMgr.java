/*
 * Runs one SQL statement on a connection from the inherited getConnection, logging the call and
 * wrapping any SQLException in DataException.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Query Manager
 * 
 *
 */
public class QueryMgr extends ConnectionMgr {

	public boolean executeSQL(IDatabase db, String sql) throws DataException {
		Statement st = null;
		try {
			Logger.info("\n### execute SQL ###");
			
			Connection con = getConnection(db);
			st = con.createStatement();
			// execute accepts any statement kind, and its result-set flag is ignored.
			st.execute(sql);
			
		} catch (java.sql.SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			// Only the Statement is closed here, and the connection is not.
			DbUtil.closeQuietly(st);
		}
		
		// True means only that no exception was thrown.
		return true;
	}
	
}
