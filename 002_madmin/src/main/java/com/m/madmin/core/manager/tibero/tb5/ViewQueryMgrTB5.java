/*
 * Reads a view's definition, columns and comments from dictionary views such as ALL_VIEWS,
 * ALL_TBL_COLUMNS and ALL_UPDATABLE_COLUMNS over JDBC and returns them as DTOs, a count or a DDL
 * script. Each method takes its connection from the inherited getConnection(database) and closes
 * only the statements and result sets it opens itself. getColumnList is the shared column reader:
 * getViewScript calls it and converts each ColumnInfo into a Column for DDL generation, while
 * getColumnCount counts the rows of the same join. Every SQLException caught is logged and
 * rethrown as DataException.
 */
package com.m.madmin.core.manager.tibero.tb5;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ViewInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.core.util.StrUtil;
import com.m.toolcom.Util;
import com.m.toolcom.dbobject.Column;
import com.m.toolcom.dbobject.View;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ViewQueryMgrTB5 extends ConnectionMgr implements IViewQueryMgr {

	/**
	 * Returns one ColumnInfo per view column in COLUMN_ID order, joining column definitions with
	 * their updatable, insertable and deletable flags and attaching comments fetched separately
	 * through TableQueryMgrTB5. A view with no matching rows yields an empty array, not null.
	 */
	public ColumnInfo[] getColumnList(IDatabase database, String schemaName,
			String viewName) throws DataException {
		PreparedStatement pstmt = null;
		Statement stmt = null;
		ResultSet rs = null;
		// Chooses between the two column queries below; false selects the variant that never
		// references char_length.
		boolean hasCharLengthColumn = false;
		try {
			Logger.info("\n### Column List ###");

			Connection conn = getConnection(database);

			TableQueryMgrTB5 tableQueryMgr = new TableQueryMgrTB5();
			ColumnInfo[] commentInfos = tableQueryMgr.getCommentInfos(database,
					schemaName, viewName);

			stmt = conn.createStatement();

			// Probe whether ALL_TAB_COLUMNS provides a CHAR_LENGTH column
			try {
				rs = stmt
						.executeQuery("SELECT COUNT(CHAR_LENGTH) FROM ALL_TAB_COLUMNS");
				// Reached only if the probe query ran; any SQLException, not just a missing
				// column, leaves the flag false and the fallback query is used.
				hasCharLengthColumn = true;
				DbUtil.closeQuietly(rs);
			} catch (SQLException e) {
				hasCharLengthColumn = false;
			}

			// Both branches log the query with its bound values first and then prepare the
			// identical text, so the logged SQL and the executed SQL must be edited together.
			if (hasCharLengthColumn) {
				Logger.debug(DbUtil
						.bindString(
								" select A.COLUMN_NAME,  A.COLUMN_ID,  A.DATA_TYPE,  A.NULLABLE,  decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE,  decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE,  decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE,  DECODE (substr(A.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  'NCHAR', char_length,  'NVARCHAR', char_length,  data_length) data_length,  DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION),  DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE),  A.CHAR_USED  from ALL_UPDATABLE_COLUMNS B,  ALL_TBL_COLUMNS A  where A.OWNER      = ?  and A.TABLE_NAME = ?  and A.OWNER      = B.OWNER  and A.TABLE_NAME = B.TABLE_NAME  and A.COLUMN_NAME= B.COLUMN_NAME  order by A.COLUMN_ID ",
								schemaName, viewName));

				// The size column compares the first nine characters of DATA_TYPE: for
				// TIMESTAMP(6) that is TIMESTAMP, so size is NULL; NCHAR and NVARCHAR take
				// char_length; anything else, such as VARCHAR2, falls through to data_length.
				// Precision and scale of 0 become NULL, and a flag value of NO becomes an empty
				// literal while other values pass through.
				pstmt = conn
						.prepareStatement(" select A.COLUMN_NAME,  A.COLUMN_ID,  A.DATA_TYPE,  A.NULLABLE,  decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE,  decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE,  decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE,  DECODE (substr(A.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  'NCHAR', char_length,  'NVARCHAR', char_length,  data_length) data_length,  DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION),  DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE),  A.CHAR_USED  from ALL_UPDATABLE_COLUMNS B,  ALL_TBL_COLUMNS A  where A.OWNER      = ?  and A.TABLE_NAME = ?  and A.OWNER      = B.OWNER  and A.TABLE_NAME = B.TABLE_NAME  and A.COLUMN_NAME= B.COLUMN_NAME  order by A.COLUMN_ID ");
			} else {
				Logger.debug(DbUtil
						.bindString(
								" select A.COLUMN_NAME,  A.COLUMN_ID,  A.DATA_TYPE,  A.NULLABLE,  decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE,  decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE,  decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE,  DECODE (substr(A.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  data_length) data_length,  DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION),  DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE),  A.CHAR_USED  from ALL_UPDATABLE_COLUMNS B,  ALL_TBL_COLUMNS A  where A.OWNER      = ?  and A.TABLE_NAME = ?  and A.OWNER      = B.OWNER  and A.TABLE_NAME = B.TABLE_NAME  and A.COLUMN_NAME= B.COLUMN_NAME  order by A.COLUMN_ID ",
								schemaName, viewName));

				// Same as the query above except that NCHAR and NVARCHAR columns report
				// data_length instead of char_length.
				pstmt = conn
						.prepareStatement(" select A.COLUMN_NAME,  A.COLUMN_ID,  A.DATA_TYPE,  A.NULLABLE,  decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE,  decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE,  decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE,  DECODE (substr(A.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  data_length) data_length,  DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION),  DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE),  A.CHAR_USED  from ALL_UPDATABLE_COLUMNS B,  ALL_TBL_COLUMNS A  where A.OWNER      = ?  and A.TABLE_NAME = ?  and A.OWNER      = B.OWNER  and A.TABLE_NAME = B.TABLE_NAME  and A.COLUMN_NAME= B.COLUMN_NAME  order by A.COLUMN_ID ");
			}

			// Parameter order follows the WHERE clause: owner first, then view name.
			pstmt.setString(1, schemaName);
			pstmt.setString(2, viewName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ColumnInfo> colInfos = new ArrayList<ColumnInfo>();

			while (rs.next()) {
				ColumnInfo columnInfo = new ColumnInfo();

				// Columns 1 to 10 are read by position, so the order of the select list must not
				// change; only CHAR_USED is read by name.
				String columnName = rs.getString(1);
				columnInfo.setColumnName(rs.getString(1));
				columnInfo.setColumnId(rs.getString(2));
				columnInfo.setDataType(rs.getString(3));
				columnInfo.setNullAble(rs.getString(4));
				columnInfo.setUpdatable(rs.getString(5));
				columnInfo.setInsertable(rs.getString(6));
				columnInfo.setDeletable(rs.getString(7));
				columnInfo.setSize(rs.getString(8));
				columnInfo.setPrecision(rs.getString(9));
				columnInfo.setScale(rs.getString(10));
				columnInfo.setCharSemantics(rs.getString("CHAR_USED"));
				// Linear scan over all comment entries for each column with no break, so if two
				// entries share a name the later one wins; a column without a match keeps no
				// comment.
				for (int i = 0; i < commentInfos.length; i++) {
					if (commentInfos[i].getColumnName().equals(columnName)) {
						columnInfo.setComment(commentInfos[i].getComment());
					}
				}
				colInfos.add(columnInfo);
			}

			return (ColumnInfo[]) colInfos.toArray(new ColumnInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			// Only statements and result sets are closed here; the connection from getConnection
			// is left open.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
			DbUtil.closeQuietly(stmt);
		}
	}

	/**
	 * Returns the number of rows the column join yields for the view, or 0 when the count query
	 * returns no row.
	 */
	public int getColumnCount(IDatabase database, String schemaName,
			String viewName) throws DataException {
		StringBuilder sb = new StringBuilder();

		// Wraps the fallback column query, the one without char_length, in count(*); both variants
		// share the same FROM and WHERE clauses, so the count matches the rows getColumnList
		// reads.
		sb.append("select count(*) from (")
				.append(" select A.COLUMN_NAME,  A.COLUMN_ID,  A.DATA_TYPE,  A.NULLABLE,  decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE,  decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE,  decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE,  DECODE (substr(A.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  data_length) data_length,  DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION),  DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE),  A.CHAR_USED  from ALL_UPDATABLE_COLUMNS B,  ALL_TBL_COLUMNS A  where A.OWNER      = ?  and A.TABLE_NAME = ?  and A.OWNER      = B.OWNER  and A.TABLE_NAME = B.TABLE_NAME  and A.COLUMN_NAME= B.COLUMN_NAME  order by A.COLUMN_ID ")
				.append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), schemaName, viewName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Column count ###");

			Connection conn = getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1, schemaName);
			pstmt.setString(2, viewName);

			rs = pstmt.executeQuery();

			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			return count;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns a ViewInfo holding the view's SQL text and, when present and non-empty, its comment
	 * from ALL_TAB_COMMENTS; viewInfo stays null when ALL_VIEWS has no row for the owner and name.
	 */
	public ViewInfo getViewInfo(IDatabase database, String schemaName,
			String viewName) throws DataException {
		Logger.debug(DbUtil.bindString(" select OWNER,  VIEW_NAME,  TEXT  from ALL_VIEWS  where OWNER      = ?  and VIEW_NAME  = ? ", schemaName, viewName));

		PreparedStatement pstmt = null;
		PreparedStatement pstmtViewComment = null;
		
		ResultSet rs = null;
		ResultSet rsViewComment = null;
		
		ViewInfo viewInfo = null;

		try {
			Logger.info("\n### get View Infomation ###");

			Connection conn = getConnection(database);

			pstmt = conn.prepareStatement(" select OWNER,  VIEW_NAME,  TEXT  from ALL_VIEWS  where OWNER      = ?  and VIEW_NAME  = ? ");

			pstmt.setString(1, schemaName);
			pstmt.setString(2, viewName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			// Only TEXT, column 3, is copied; OWNER and VIEW_NAME are selected but not stored.
			if (rs.next()) {
				viewInfo = new ViewInfo();
				viewInfo.setText(rs.getString(3));
			}
			
			// The comment lookup runs whether or not the view row was found.
			pstmtViewComment = conn.prepareStatement("SELECT * FROM ALL_TAB_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ? AND TABLE_TYPE = 'VIEW'");
			
			pstmtViewComment.setString(1, schemaName);
			pstmtViewComment.setString(2, viewName);

			Logger.setBeforeQueryTime();
			rsViewComment = pstmtViewComment.executeQuery();
			Logger.setAfterQueryTime();

			if (rsViewComment.next()) {
				String viewComments = rsViewComment.getString("COMMENTS");
				
				// A null or empty comment leaves the ViewInfo comment unset.
				if (viewComments != null && viewComments.length() > 0) {
					viewInfo.setComment(viewComments);
				}
			}

			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
			DbUtil.closeQuietly(rsViewComment);
			DbUtil.closeQuietly(pstmtViewComment);
		}
		return viewInfo;
	}

	/**
	 * Builds a CREATE script for the view followed by optional COMMENT statements, or returns an
	 * empty string when ALL_VIEWS has no matching row.
	 */
	public String getViewScript(IDatabase database, String schemaName, String viewName) throws DataException {
		Logger.debug(DbUtil.bindString(" select OWNER,  VIEW_NAME,  TEXT  from ALL_VIEWS  where OWNER      = ?  and VIEW_NAME  = ? ", schemaName, viewName));

		PreparedStatement pstmtViewInf = null;
		PreparedStatement pstmtViewComment = null;
		
		PreparedStatement pstmtColumnList = null;
		ResultSet rsViewInf = null;
		ResultSet rsViewComment = null;
		
		ResultSet rsColumnList = null;
		
		List<Column> columnList = new ArrayList<Column>();
		
		StringBuilder viewScript = new StringBuilder();

		try {
			Logger.info("\n### get View Script ###");

			Connection conn = getConnection(database);

			pstmtViewInf = conn.prepareStatement(" select OWNER,  VIEW_NAME,  TEXT  from ALL_VIEWS  where OWNER      = ?  and VIEW_NAME  = ? ");

			pstmtViewInf.setString(1, schemaName);
			pstmtViewInf.setString(2, viewName);

			Logger.setBeforeQueryTime();
			rsViewInf = pstmtViewInf.executeQuery();
			Logger.setAfterQueryTime();

			
			
			if (rsViewInf.next()) {
				String viewComments = null;
				
				// Owner, name and SQL text are taken from ALL_VIEWS by position.
				View view = new View(rsViewInf.getString(1), rsViewInf.getString(2), rsViewInf.getString(3), 1);
				
				Logger.debug(DbUtil.bindString("SELECT * FROM ALL_TBL_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ? AND TABLE_TYPE = 'VIEW'", schemaName, viewName));
				
				pstmtViewComment = conn.prepareStatement("SELECT * FROM ALL_TBL_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ? AND TABLE_TYPE = 'VIEW'");
				
				pstmtViewComment.setString(1, schemaName);
				pstmtViewComment.setString(2, viewName);

				Logger.setBeforeQueryTime();
				rsViewComment = pstmtViewComment.executeQuery();
				Logger.setAfterQueryTime();

				// viewComments stays null when no comment row exists, which later skips the
				// COMMENT ON TABLE statement.
				if (rsViewComment.next()) {
					viewComments = rsViewComment.getString("COMMENTS");
				}
				

				// Reuses getColumnList, which opens its own statements, probes for CHAR_LENGTH
				// again and reloads column comments; the view-comment statement above stays open
				// until the finally block.
				ColumnInfo[] columnInfos = getColumnList(database, schemaName, viewName);
				
				Column column;
				
				for(ColumnInfo inf : columnInfos) {
					column = new Column(schemaName, viewName, inf.getColumnName(), inf.getDataType(), 1);
					
					column.setDefaultExp(inf.getDataDefault());
					// Size, precision and scale arrive as strings that may be null, since the
					// queries map several types and zero values to NULL; Str2Int is given 0 as its
					// fallback, so a NUMBER column's null size is passed on as that fallback.
					column.setLength(StrUtil.Str2Int(inf.getSize(), 0));
					column.setPrec(StrUtil.Str2Int(inf.getPrecision(), 0));
					column.setScale(StrUtil.Str2Int(inf.getScale(), 0));
					column.setNullable(inf.getNullAble());
					column.setLong2Clob(false);
					column.setSizeRatio(1);
		
					String comment = inf.getComment();
					// Only columns with a non-empty comment get it along with the flag, and the
					// comment loop further down reads from these Column objects.
					if (comment != null && comment.length() > 0) {
						column.setComment(comment);
						column.setIvdComment(true);
					}

					column.setCharSemantics(inf.getCharSymentic());


					columnList.add(column);
				}
				
				view.setColumns((Column[]) columnList.toArray(new Column[0]));
				
				viewScript.append(view.getDdlStmt(true));
				
				// Each further statement is prefixed with a semicolon and a blank line, so the
				// script ends without a trailing semicolon. For example, a view with a comment and
				// one commented column yields the DDL, then COMMENT ON TABLE S.V IS '...', then
				// that column's comment statement.
				if(!(viewComments == null || viewComments.length() == 0)) {
					viewScript.append(";\n\n");
					// Owner and view name are appended as given, without quoting; only the comment
					// text passes through Util.duplicateSingleQuote before going inside the quoted
					// literal.
					viewScript.append("COMMENT ON TABLE ").append(schemaName).append('.').append(viewName);					
					viewScript.append(" IS '").append(Util.duplicateSingleQuote(viewComments)).append("'");
				}

				// Columns whose getCommentStmt returns null or an empty string add nothing to the
				// script.
				for (Column c : columnList) {
					String columnComment = c.getCommentStmt();

					if (columnComment != null && columnComment.length() > 0) {
						viewScript.append(";\n\n");
						viewScript.append(columnComment);
					}
				}
			}
			
			return viewScript.toString();
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rsViewComment);
			DbUtil.closeQuietly(pstmtViewComment);
			DbUtil.closeQuietly(rsViewInf);
			DbUtil.closeQuietly(pstmtViewInf);
			DbUtil.closeQuietly(rsColumnList);
			DbUtil.closeQuietly(pstmtColumnList);
		}
	}

}
