/*
 * Reads view metadata from the data dictionary and builds a DDL script for a view. getColumnList
 * joins ALL_TBL_COLUMNS to ALL_UPDATABLE_COLUMNS and adds column comments obtained from
 * TableQueryMgrTB3. getColumnCount counts the rows of that same join, and getViewInfo returns the
 * view text and comment. getViewScript reuses getColumnList to build Column objects, hands them to
 * View for the CREATE statement, and appends COMMENT statements. Each SQL string appears once for
 * the debug log and once for prepareStatement, so an edit must change both copies.
 */
package com.m.madmin.core.manager.tibero.tb3;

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
import java.util.ArrayList;
import java.util.List;

/**
 * getConnection is inherited from ConnectionMgr, and the class holds no fields.
 */
public class ViewQueryMgrTB3 extends ConnectionMgr implements IViewQueryMgr {

	public ColumnInfo[] getColumnList(IDatabase database, String schema, String viewName) throws DataException {
		
		// The DECODEs turn a 'NO' flag into an empty string, zero precision or scale into NULL,
		// and drop the length of fixed types. substr takes only the first nine characters, so a
		// type such as 'TIMESTAMP(6)' becomes 'TIMESTAMP' and matches, giving a NULL size, while
		// VARCHAR2 keeps data_length.
		Logger.debug(DbUtil.bindString(		" select A.COLUMN_NAME, "+
														" A.COLUMN_ID, "+
														" A.DATA_TYPE, "+
														" A.NULLABLE, "+
														" decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE, "+
														" decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE, "+
														" decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE, "+
														" DECODE (substr(A.data_type, 1, 9), "+
														" 'NUMBER', NULL, "+
														" 'DATE', NULL, "+
														" 'TIMESTAMP', NULL, "+
														" 'BLOB', NULL, "+
														" 'CLOB', NULL, "+
														" 'LONG', NULL, "+
														" 'ROWID', NULL, "+
														" data_length) data_length, "+
														" DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION), "+
														" DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE), "+
														" A.CHAR_USED "+
														" from ALL_UPDATABLE_COLUMNS B, "+
														" ALL_TBL_COLUMNS A "+
														" where A.OWNER      = ? "+
														" and A.TABLE_NAME = ? "+
														" and A.OWNER      = B.OWNER "+
														" and A.TABLE_NAME = B.TABLE_NAME "+
														" and A.COLUMN_NAME= B.COLUMN_NAME "+
														" order by A.COLUMN_ID ",
														schema, viewName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Column List ###");
			Connection conn = getConnection(database);
			TableQueryMgrTB3 tableQueryMgr = new TableQueryMgrTB3();
			// Comments are fetched by a separate call before the column query, and the loop below
			// matches them to columns by name.
			ColumnInfo[] commentInfos = tableQueryMgr.getCommenInfos(database, schema, viewName);
			pstmt = conn.prepareStatement(		" select A.COLUMN_NAME, "+
															" A.COLUMN_ID, "+
															" A.DATA_TYPE, "+
															" A.NULLABLE, "+
															" decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE, "+
															" decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE, "+
															" decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE, "+
															" DECODE (substr(A.data_type, 1, 9), "+
															" 'NUMBER', NULL, "+
															" 'DATE', NULL, "+
															" 'TIMESTAMP', NULL, "+
															" 'BLOB', NULL, "+
															" 'CLOB', NULL, "+
															" 'LONG', NULL, "+
															" 'ROWID', NULL, "+
															" data_length) data_length, "+
															" DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION), "+
															" DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE), "+
															" A.CHAR_USED "+
															" from ALL_UPDATABLE_COLUMNS B, "+
															" ALL_TBL_COLUMNS A "+
															" where A.OWNER      = ? "+
															" and A.TABLE_NAME = ? "+
															" and A.OWNER      = B.OWNER "+
															" and A.TABLE_NAME = B.TABLE_NAME "+
															" and A.COLUMN_NAME= B.COLUMN_NAME "+
														" order by A.COLUMN_ID ");
			pstmt.setString(1, schema);
			pstmt.setString(2, viewName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			ColumnInfo columnInfo = null;
			List<ColumnInfo> colInfos = new ArrayList<ColumnInfo>();
			while(rs.next()) {
				columnInfo = new ColumnInfo();
				// The name is kept so it can be matched against the comment list below.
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
				// Columns 1 to 10 are read by position, so the select list order must stay as
				// written, while CHAR_USED is read by its label.
				columnInfo.setCharSemantics(rs.getString("CHAR_USED"));
				
				// Matching uses case-sensitive equals and scans the whole comment array for every
				// column; if a name appears more than once, the last match wins.
				for(int i=0; i<commentInfos.length; i++) {
					if(commentInfos[i].getColumnName().equals(columnName)) {
						columnInfo.setComment(commentInfos[i].getComment());
					}
				}

				colInfos.add(columnInfo);
			}

			return (ColumnInfo[])colInfos.toArray(new ColumnInfo[] {});
		}catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Wraps the full column join as a subquery and counts its rows, so the count agrees with what
	 * getColumnList returns; it is 0 when no row comes back.
	 */
	public int getColumnCount(IDatabase database, String schema, String viewName) throws DataException {
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from (").append(	" select A.COLUMN_NAME, "+
																	" A.COLUMN_ID, "+
																	" A.DATA_TYPE, "+
																	" A.NULLABLE, "+
																	" decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE, "+
																	" decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE, "+
																	" decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE, "+
																	" DECODE (substr(A.data_type, 1, 9), "+
																	" 'NUMBER', NULL, "+
																	" 'DATE', NULL, "+
																	" 'TIMESTAMP', NULL, "+
																	" 'BLOB', NULL, "+
																	" 'CLOB', NULL, "+
																	" 'LONG', NULL, "+
																	" 'ROWID', NULL, "+
																	" data_length) data_length, "+
																	" DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION), "+
																	" DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE), "+
																	" A.CHAR_USED "+
																	" from ALL_UPDATABLE_COLUMNS B, "+
																	" ALL_TBL_COLUMNS A "+
																	" where A.OWNER      = ? "+
																	" and A.TABLE_NAME = ? "+
																	" and A.OWNER      = B.OWNER "+
																	" and A.TABLE_NAME = B.TABLE_NAME "+
																	" and A.COLUMN_NAME= B.COLUMN_NAME "+
																	" order by A.COLUMN_ID ").append(")");
		Logger.debug(DbUtil.bindString(sb.toString(), schema, viewName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Column count ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, schema);
			pstmt.setString(2, viewName);
			rs = pstmt.executeQuery();

			int count = 0;
			if(rs.next()) {
				count = rs.getInt(1);
			}
			return count;
		}catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	public ViewInfo getViewInfo(IDatabase database, String schema, String viewName) throws DataException {
		Logger.debug(DbUtil.bindString(	" select OWNER, "+
													" VIEW_NAME, "+
													" TEXT "+
													" from ALL_VIEWS "+
													" where OWNER      = ? "+
													" and VIEW_NAME  = ? ", schema, viewName));

		PreparedStatement pstmt = null;
		PreparedStatement pstmtViewComment = null;
		ResultSet rs = null;
		ResultSet rsViewComment = null;
		ViewInfo viewInfo = null;
		try {
			Logger.info("\n### get View Infomation ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(	" select OWNER, "+
													" VIEW_NAME, "+
													" TEXT "+
													" from ALL_VIEWS "+
													" where OWNER      = ? "+
													" and VIEW_NAME  = ? ");
			pstmt.setString(1, schema);
			pstmt.setString(2, viewName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			// View Information
			if(rs.next()) {
				// viewInfo stays null when the view is not found, and only the text column is
				// copied.
				viewInfo = new ViewInfo();
				viewInfo.setText(rs.getString(3));
			}
			// View Comment
			pstmtViewComment = conn.prepareStatement("SELECT * FROM ALL_TAB_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ? AND TABLE_TYPE = 'VIEW'");
			pstmtViewComment.setString(1, schema);
			pstmtViewComment.setString(2, viewName);
			Logger.setBeforeQueryTime();
			rsViewComment = pstmtViewComment.executeQuery();
			Logger.setAfterQueryTime();
			if(rsViewComment.next()) {
				String viewComments = rsViewComment.getString("COMMENTS");
				// Only a non-null, non-empty comment is set, so an empty COMMENTS value leaves the
				// comment unset.
				if(viewComments != null && viewComments.length() > 0) {
					viewInfo.setComment(viewComments);
				}
			}
		}catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
			DbUtil.closeQuietly(rsViewComment);
			DbUtil.closeQuietly(pstmtViewComment);
		}
		// Returns null when ALL_VIEWS has no row for this owner and name.
		return viewInfo;
	}

	/**
	 * Returns an empty string when the view is not found, because the script is built only inside
	 * the rs.next() branch.
	 */
	public String getViewScript(IDatabase database, String schema, String viewName) throws DataException {
		Logger.debug(DbUtil.bindString(	" select OWNER, "+
													" VIEW_NAME, "+
													" TEXT "+
													" from ALL_VIEWS "+
													" where OWNER      = ? "+
													" and VIEW_NAME  = ? ", schema, viewName));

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
			pstmtViewInf = conn.prepareStatement(	" select OWNER, "+
													" VIEW_NAME, "+
													" TEXT "+
													" from ALL_VIEWS "+
													" where OWNER      = ? "+
													" and VIEW_NAME  = ? ");
			pstmtViewInf.setString(1, schema);
			pstmtViewInf.setString(2, viewName);
			Logger.setBeforeQueryTime();
			rsViewInf = pstmtViewInf.executeQuery();
			Logger.setAfterQueryTime();
			if(rsViewInf.next()) {
				String viewComments = null;
				View view = new View(rsViewInf.getString(1), rsViewInf.getString(2), rsViewInf.getString(3), 1);
				// View Comment
				Logger.debug(DbUtil.bindString("SELECT * FROM ALL_TBL_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ? AND TABLE_TYPE = 'VIEW'", schema, viewName));
				pstmtViewComment = conn.prepareStatement("SELECT * FROM ALL_TBL_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ? AND TABLE_TYPE = 'VIEW'");
				pstmtViewComment.setString(1, schema);
				pstmtViewComment.setString(2, viewName);
				Logger.setBeforeQueryTime();
				rsViewComment = pstmtViewComment.executeQuery();
				Logger.setAfterQueryTime();
				if(rsViewComment.next()) {
					viewComments = rsViewComment.getString("COMMENTS");
				}
				// Column List
				ColumnInfo[] columnInfos = getColumnList(database, schema, viewName);
				for(ColumnInfo inf : columnInfos) {
					Column column = new Column(schema, viewName, inf.getColumnName(), inf.getDataType(), 1);
					column.setDefaultExp(inf.getDataDefault());
					// Null values from the DECODEs in getColumnList reach Str2Int with 0 as its
					// second argument. For example, a NUMBER column has a NULL size from the
					// DECODE, and a zero precision was turned into NULL.
					column.setLength(StrUtil.Str2Int(inf.getSize(), 0));
					column.setPrec(StrUtil.Str2Int(inf.getPrecision(), 0));
					column.setScale(StrUtil.Str2Int(inf.getScale(), 0));
					column.setNullable(inf.getNullAble());
					column.setLong2Clob(false);
					column.setSizeRatio(1);
					String comment = inf.getComment();
					// Only a non-empty comment is set on the column, together with the IvdComment
					// flag.
					if(comment != null && comment.length()  > 0) {
						column.setComment(comment);
						column.setIvdComment(true);
					}
					column.setCharSemantics(inf.getCharSymentic());
					columnList.add(column);
				}
				view.setColumns((Column[])columnList.toArray(new Column[] {}));
				// The script is ordered as the view DDL, then the table comment, then each
				// column's comment statement, joined by ";\n\n" with no separator after the last
				// one. For example, a view with a comment and one commented column gives
				// DDL;\n\nCOMMENT ON TABLE S.V IS '...';\n\n followed by the column statement.
				viewScript.append(view.getDdlStmt(true));
				if(viewComments != null && viewComments.length() != 0) {
					viewScript.append(";\n\n");
					viewScript.append("COMMENT ON TABLE ").append(schema).append('.').append(viewName);
					// The comment text goes through Util.duplicateSingleQuote before it is placed
					// between single quotes.
					viewScript.append(" IS '").append(Util.duplicateSingleQuote(viewComments)).append("'");
				}
				for(Column c : columnList) {
					String columnComment = c.getCommentStmt();
					if(columnComment != null && columnComment.length() > 0) {
						viewScript.append(";\n\n");
						viewScript.append(columnComment);
					}
				}
			}
		}catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}finally {
			// Statements that were never opened are still null when they reach closeQuietly, for
			// example the comment statement when the view row is missing.
			DbUtil.closeQuietly(rsViewComment);
			DbUtil.closeQuietly(pstmtViewComment);
			DbUtil.closeQuietly(rsViewInf);
			DbUtil.closeQuietly(pstmtViewInf);
			DbUtil.closeQuietly(rsColumnList);
			DbUtil.closeQuietly(pstmtColumnList);
		}
		return viewScript.toString();
	}
}
