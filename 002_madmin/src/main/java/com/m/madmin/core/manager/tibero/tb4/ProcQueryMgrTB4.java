/*
 * Reads PSM source code, compile errors and object types for one schema object on Tibero 4. Both
 * getProcCode overloads join the TEXT rows of a source view in line order. The three-argument form
 * can retry through a second view, and the four-argument form reads two object types from
 * ALL_SOURCE at once. getErrorList and getPsmType query ALL_ERRORS and ALL_OBJECTS with bound
 * parameters. Each method wraps its final SQLException in DataException and closes its own
 * statement and result set.
 */
package com.m.madmin.core.manager.tibero.tb4;

import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.ProcQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProcQueryMgrTB4 extends ProcQueryMgr {

	/**
	 * Joins the object's source lines with no separator, so any line breaks must already be in
	 * TEXT. The first query that runs without an exception decides the result, even when it
	 * returns no rows and the result is an empty string.
	 */
	@Override
	public String getProcCode(IDatabase database, String schema, String procName, String procType) throws DataException {
		// Order matters: index 0 is tried first, and only a failure at index 0 lets the loop go
		// on.
		String[] prefix = new String[]{"DBA", "ALL"};
		int databaseType = database.getConfiguration().getDatabaseType();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String sourceCode = new String("");
		for(int ix=0; ix<prefix.length; ix++) {
			
			try {
				Logger.info("\n### get PSM Source Code ###");
				
				// Connection
				Connection conn = getConnection(database);
                // For a nonzero database type the SQL always reads ALL_SOURCE. The format string
                // has no %s, so prefix[ix] is ignored, and a retry after a failed first pass runs
                // the same query again. Type 0 reads DBA_SOURCE and then ALL_SOURCE.
                if (databaseType != 0 && 0 != databaseType){
                	String sql = String.format(" select TEXT "
                                            + " from ALL_SOURCE " 
    										+ " where OWNER  = ? "
    										+ " and NAME   = ? "
    										+ " and TYPE   = ? "
    										+ " order by LINE ", prefix[ix]);

                    Logger.debug(DbUtil.bindString(sql, schema, procName, procType));
                    pstmt = conn.prepareStatement(sql);
                } else {
                	String sql = String.format(" select TEXT "
                                            + " from %s_SOURCE "
    										+ " where OWNER  = ? "
    										+ " and NAME   = ? "
    										+ " and TYPE   = ? "
    										+ " order by LINE ", prefix[ix]);

                    Logger.debug(DbUtil.bindString(sql, schema, procName, procType));
                	pstmt = conn.prepareStatement(sql);
                }
				
				pstmt.setString(1, schema);
				pstmt.setString(2, procName);
				pstmt.setString(3, procType);
				Logger.setBeforeQueryTime();
				rs = pstmt.executeQuery();
				Logger.setAfterQueryTime();
				
				while(rs.next()) {
					// A null TEXT row adds nothing.
					sourceCode += (rs.getString(1) == null ? "" : rs.getString(1));
				}
				
				// The method returns inside the loop, so the second prefix is never queried once
				// the first pass succeeds.
				return sourceCode;
				
			} catch (SQLException e) {
				
				// DBA view may not be accessible; fall back to the ALL view
				if(prefix[ix].equals("DBA"))
					Logger.warn(e);
				else {
					// A failure on the ALL pass is not retried. It ends the method with
					// DataException.
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				// The finally block runs on every pass, so the first pass's statement is closed
				// before the second is prepared.
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}
		}

		return sourceCode;
	}

	/**
	 * Reads two object types in one query, for example PACKAGE and PACKAGE BODY. Rows are ordered
	 * by TYPE and then LINE, so all lines of the type that sorts first come before those of the
	 * other type. SQL failures are not retried.
	 */
	public String getProcCode(IDatabase database, String schema, String procName, String procType1, String procType2) throws DataException{
		int databaseType = database.getConfiguration().getDatabaseType();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String sourceCode = new String("");
		
		try {
			Logger.info("\n### get Function, Procedure, Package, Type Source Code ###");
			
			// Connection
			Connection conn = getConnection(database);

            // Both branches prepare the same ALL_SOURCE query, differing only in whitespace, so
            // databaseType does not change the result.
            if (databaseType != 0 && 0 != databaseType){
                Logger.debug(DbUtil.bindString(" select TEXT "
						+ " from ALL_SOURCE " 
						+ " where OWNER  = ? "
						+ " and NAME   = ? "
						+ " and TYPE  in(?, ?)"
						+ " order by TYPE, LINE", schema, procName, procType1, procType2));
            	pstmt = conn.prepareStatement(" select TEXT "
						+ " from ALL_SOURCE " 
						+ " where OWNER  = ? "
						+ " and NAME   = ? "
						+ " and TYPE  in(?, ?)"
						+ " order by TYPE, LINE");
            } else {
                Logger.debug(DbUtil.bindString(" select TEXT "
						+ " from ALL_SOURCE "
						+ " where OWNER  = ? "
						+ " and NAME   = ? "
						+ " and TYPE  in(?, ?) "
						+ " order by TYPE, LINE ", schema, procName, procType1, procType2));
            	pstmt = conn.prepareStatement(" select TEXT "
						+ " from ALL_SOURCE "
						+ " where OWNER  = ? "
						+ " and NAME   = ? "
						+ " and TYPE  in(?, ?) "
						+ " order by TYPE, LINE ");
            }
			
			pstmt.setString(1, schema);
			pstmt.setString(2, procName);
			pstmt.setString(3, procType1);
			pstmt.setString(4, procType2);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			while(rs.next()) {
				// Each non-null line gets a trailing newline, and a null line adds nothing. Two
				// lines "A" and "B" give "A\nB\n".
				sourceCode += (rs.getString(1) == null ? "" : rs.getString(1) + "\n");
			}
			
			return sourceCode;

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	
	/**
	 * Returns one ErrorInfo per ALL_ERRORS row for the object, in line order, with line and
	 * position read as strings. An object with no errors gives an empty array. Unlike the source
	 * queries, this method does not record query time.
	 */
	@Override
	public ErrorInfo[] getErrorList(IDatabase database, String schema, String procName, String procType) throws DataException {
		String sql = " select TEXT, "
		  		   + " LINE, "
		  		   + " POSITION "
		  		   + " from ALL_ERRORS "
		  		   + " where OWNER  = ? "
		  		   + " and NAME   = ? "
		  		   + " and TYPE   = ? "
		  		   + " order by LINE ";
		Logger.debug(DbUtil.bindString(sql, schema, procName, procType));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### get PSM Error List ###");
			
			// Connection
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, schema);
			pstmt.setString(2, procName);
			pstmt.setString(3, procType);
			
			rs = pstmt.executeQuery();
			
			List<ErrorInfo> errorInfos = new ArrayList<ErrorInfo>();
			
			while(rs.next()) {
				ErrorInfo errorInfo = new ErrorInfo();
				
				errorInfo.setText(rs.getString(1));
				errorInfo.setLine(rs.getString(2));
				errorInfo.setColumn(rs.getString(3));

				errorInfos.add(errorInfo);
			}

			return (ErrorInfo[])errorInfos.toArray(new ErrorInfo[0]);
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {
			
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}


	/**
	 * Returns the OBJECT_TYPE of the first ALL_OBJECTS row for the owner and name, or null when no
	 * row matches. Any type starting with PACKAGE is reported as PACKAGE BODY, so both a PACKAGE
	 * row and a PACKAGE BODY row give PACKAGE BODY. The query has no ORDER BY, so when several
	 * rows match, the database decides which one is first.
	 */
	public String getPsmType(IDatabase database, String schema, String procName) throws DataException{
		String sql = "SELECT OBJECT_TYPE " +
		  		   "FROM ALL_OBJECTS " +
		  		   "WHERE OWNER= ? " +
		  		   "AND OBJECT_NAME = ?";
		// Logs the SQL without its bound values, unlike the other methods, which log through
		// bindString.
		Logger.debug(sql);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String psmType = null;
		try {
			Logger.info("\n### get PSM Type ###");
			
			// Connection
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, schema);
			pstmt.setString(2, procName);
			
			rs = pstmt.executeQuery();
			
			if(rs.next()) {
				if(rs.getString(1).startsWith("PACKAGE"))
					psmType = "PACKAGE BODY";
				else
					psmType = rs.getString(1) ;
			}

			return psmType;
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {
			
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
}
