/*
 * Reads view metadata from a Tibero database through its catalog views, on a connection obtained
 * from the inherited getConnection. getColumnList joins ALL_TBL_COLUMNS with ALL_UPDATABLE_COLUMNS
 * and attaches column comments fetched through TableQueryMgrTB4. getColumnCount wraps that same
 * join in count(*), so the two agree on which columns exist. getViewInfo returns the view text and
 * comment. getViewScript builds a DDL script from the view text, the view comment and the columns
 * from getColumnList.
 */
package com.m.madmin.core.manager.tibero.tb4;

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
 * Each method opens its own statements and result sets and closes them in its finally block; the
 * connection itself is not closed here.
 */
public class ViewQueryMgrTB4 extends ConnectionMgr implements IViewQueryMgr{

	/**
	 * 뷰의 칼럼 리스트를 가져온다. 
	 */
	public ColumnInfo[] getColumnList(IDatabase conInfo, String schema, String viewName) throws DataException {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String sql = "";
		
		try{
			Logger.info("\n### Column List ###");
			
			// Column comments are fetched before the main query so they can be matched by name
			// while rows are read.
			Connection conn = getConnection(conInfo);
			
			// Comment 가져오기
			TableQueryMgrTB4 t = new TableQueryMgrTB4();
			ColumnInfo[] commentInfos = t.getCommentInfos(conInfo, schema, viewName);
			
			// The inner join keeps only columns that appear in both catalog views. UPDATABLE,
			// INSERTABLE and DELETABLE have 'NO' replaced by an empty value, so only a positive
			// flag shows. Size is nulled for fixed-size types by comparing the first nine
			// characters of the type: 'TIMESTAMP(6)' becomes 'TIMESTAMP' and matches, while
			// 'VARCHAR2' keeps its data_length. Precision and scale of 0 are also turned into
			// NULL.
			sql = " select A.COLUMN_NAME,"
				+ "  A.COLUMN_ID,"
				+ "  A.DATA_TYPE,"
				+ "  A.NULLABLE,"
				+ "  decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE,"
				+ "  decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE,"
				+ "  decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE,"
				+ "  DECODE (substr(A.data_type, 1, 9),"
				+ "  'NUMBER', NULL,"
				+ "  'DATE', NULL,"
				+ "  'TIMESTAMP', NULL,"
				+ "  'BLOB', NULL,"
				+ "  'CLOB', NULL,"
				+ "  'LONG', NULL,"
				+ "  'ROWID', NULL,"
	            + "  data_length) data_length,"
	            + "  DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION),"
	            + "  DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE),"
	            + "  A.CHAR_USED"
				+ "  from ALL_UPDATABLE_COLUMNS B,"
				+ "  ALL_TBL_COLUMNS A"
				+ "  where A.OWNER      = ?"
				+ "  and A.TABLE_NAME = ?"
				+ "  and A.OWNER      = B.OWNER"
				+ "  and A.TABLE_NAME = B.TABLE_NAME"
				+ "  and A.COLUMN_NAME= B.COLUMN_NAME"
				+ "  order by A.COLUMN_ID ";
			// Logs the statement with both binds filled in; the statement actually run still uses
			// placeholders.
			Logger.debug(DbUtil.bindString(sql, schema, viewName));
			
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, viewName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			List<ColumnInfo> colInfos = new ArrayList<ColumnInfo>();
			
			ColumnInfo columnInfo;
			
			// Rows arrive ordered by COLUMN_ID, so the returned array keeps the view's column
			// order.
			while(rs.next()){
				columnInfo = new ColumnInfo();
				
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
				// CHAR_USED is read by name because it is the eleventh column, after the
				// positional reads.
				columnInfo.setCharSemantics(rs.getString("CHAR_USED"));
				
				// The loop does not break, so if a name appears more than once among the comments,
				// the last match wins. The match uses exact, case-sensitive equality.
				for (int i = 0; i < commentInfos.length; i++) {
					if (commentInfos[i].getColumnName().equals(columnName)) {
						columnInfo.setComment(commentInfos[i].getComment());
					}
				}
				colInfos.add(columnInfo);
			}
			
			// Returns an empty array, not null, when the view has no matching columns.
			return (ColumnInfo[]) colInfos.toArray(new ColumnInfo[0]);
		}catch(SQLException se){
			Logger.error(se);
			throw new DataException(se);
		}finally{
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * 뷰의 칼럼 갯수를 가져온다.
	 */
	public int getColumnCount(IDatabase conInfo, String schema, String viewName)throws DataException {
	    StringBuilder sb = new StringBuilder();
	    // Wraps the getColumnList query unchanged, so a change to one query's joins or filters
	    // must be made in the other to keep the counts consistent.
	    sb.append("select count(*) from (");
        sb.append(" select A.COLUMN_NAME,")
          .append("  A.COLUMN_ID,")
          .append("  A.DATA_TYPE,")
          .append("  A.NULLABLE,")
          .append("  decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE,")
          .append("  decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE,")
          .append("  decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE,")
          .append("  DECODE (substr(A.data_type, 1, 9),")
          .append("  'NUMBER', NULL,")
          .append("  'DATE', NULL,")
          .append("  'TIMESTAMP', NULL,")
          .append("  'BLOB', NULL,")
          .append("  'CLOB', NULL,")
          .append("  'LONG', NULL,")
          .append("  'ROWID', NULL,")
          .append("  data_length) data_length,")
          .append("  DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION),")
          .append("  DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE),")
          .append("  A.CHAR_USED")
          .append("  from ALL_UPDATABLE_COLUMNS B,")
          .append("  ALL_TBL_COLUMNS A")
          .append("  where A.OWNER      = ?")
          .append("  and A.TABLE_NAME = ?")
          .append("  and A.OWNER      = B.OWNER")
          .append("  and A.TABLE_NAME = B.TABLE_NAME")
          .append("  and A.COLUMN_NAME= B.COLUMN_NAME")
          .append("  order by A.COLUMN_ID ").append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema, viewName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try{
			Logger.info("\n### Column count ###");
			Connection conn = getConnection(conInfo);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, schema);
			pstmt.setString(2, viewName);

			rs = pstmt.executeQuery();
			int count = 0;
			// count(*) yields a single row; the 0 default only applies if no row is returned.
			if(rs.next()){
				count = rs.getInt(1);
			}
			return count;
		}catch(SQLException ce){
			Logger.error(ce);
			throw new DataException(ce);
		}finally{
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * 뷰 정의문과 뷰 코멘트를 가져온다.
	 */
	public ViewInfo getViewInfo(IDatabase conInfo, String schema, String viewName)throws DataException {
		
		String sql = " select OWNER,"
				 + "  VIEW_NAME,"
				 + "  TEXT"
				 + "  from ALL_VIEWS"
				 + "  where OWNER      = ?"
				 + "  and VIEW_NAME  = ? ";
		
		
		Logger.debug(DbUtil.bindString(sql, schema, viewName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ViewInfo viewInfo = null; 
		
		PreparedStatement pstmtViewComment =null;
		ResultSet rsViewComment = null;
		try{
			Logger.info("\n### get View Infomation ###");
			
			Connection conn = getConnection(conInfo);


			// Same text as the statement logged above.
			sql = " select OWNER,"
				+ "  VIEW_NAME,"
				+ "  TEXT"
				+ "  from ALL_VIEWS"
				+ "  where OWNER      = ?"
				+ "  and VIEW_NAME  = ? ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, viewName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			// Only the first row is read. viewInfo is created only when the view is found;
			// otherwise it remains null.
			if (rs.next()) {
				viewInfo = new ViewInfo();
				viewInfo.setText(rs.getString(3));
			}


			// VIEW COMMENT 

			sql = "SELECT * FROM ALL_TAB_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ? AND TABLE_TYPE = 'VIEW'";

			pstmtViewComment = conn.prepareStatement(sql);
			pstmtViewComment.setString(1, schema);
			pstmtViewComment.setString(2, viewName);

			Logger.setBeforeQueryTime();
			rsViewComment = pstmtViewComment.executeQuery();
			Logger.setAfterQueryTime();

			if (rsViewComment.next()) {

				String viewComments =rsViewComment.getString("COMMENTS") ;
				// Null or empty comments are skipped, so the ViewInfo comment is left unset rather
				// than set to "".
				if( viewComments != null && viewComments.length()>0)
				viewInfo.setComment(viewComments);
			} 	
			

		}catch(SQLException se){
			Logger.error(se);
			throw new DataException(se);
		}finally{
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
			DbUtil.closeQuietly(rsViewComment);
			DbUtil.closeQuietly(pstmtViewComment);
		}
		
		return viewInfo;
	}
	
	/**
	 * 스키마 별 뷰 스크립트를 가져온다. 
	 * SQL 문만 생성하여 스트링으로 리턴한다. 
	 */
	public String getViewScript(IDatabase conInfo, String schema, String viewName) throws DataException {
		
		String sql = " select OWNER,"
			 + "  VIEW_NAME,"
			 + "  TEXT"
			 + "  from ALL_VIEWS"
			 + "  where OWNER      = ?"
			 + "  and VIEW_NAME  = ? ";
		
		Logger.debug(DbUtil.bindString(sql, schema, viewName));
		
		PreparedStatement pstmtViewInf = null;
		PreparedStatement pstmtViewComment =null;
		PreparedStatement pstmtColumnList = null;
		
		ResultSet rsViewInf = null;
		ResultSet rsViewComment = null;
		ResultSet rsColumnList = null;
		
		List<Column> columnList = new ArrayList<Column>();
		
		StringBuilder viewScript = new StringBuilder();
		
		try{
			Logger.info("\n### get View Script ###");
			
			Connection conn = getConnection(conInfo);
			
			sql = " select OWNER,"
				+ "  VIEW_NAME,"
				+ "  TEXT"
				+ "  from ALL_VIEWS"
				+ "  where OWNER      = ?"
				+ "  and VIEW_NAME  = ? ";
			pstmtViewInf = conn.prepareStatement(sql);
			pstmtViewInf.setString(1, schema);
			pstmtViewInf.setString(2, viewName);
			
			Logger.setBeforeQueryTime();
			rsViewInf = pstmtViewInf.executeQuery();
			Logger.setAfterQueryTime();
			
			// If the view is not found, nothing is appended and an empty string is returned.
			if(rsViewInf.next()){
				String viewComments = null;
				
				View view = new View(rsViewInf.getString(1), rsViewInf.getString(2), rsViewInf.getString(3), 1);
				
				// This query reads ALL_TBL_COMMENTS, whereas getViewInfo reads ALL_TAB_COMMENTS.
				sql = "SELECT * FROM ALL_TBL_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ? AND TABLE_TYPE = 'VIEW'";
				
				Logger.debug(DbUtil.bindString(sql, schema, viewName));
				
				pstmtViewComment = conn.prepareStatement(sql);
				pstmtViewComment.setString(1, schema);
				pstmtViewComment.setString(2, viewName);
				
				Logger.setBeforeQueryTime();
				rsViewComment = pstmtViewComment.executeQuery();
				Logger.setAfterQueryTime();
				if(rsViewComment.next()){
					viewComments =rsViewComment.getString("COMMENTS") ;
				}
				
				// Reuses getColumnList, which runs the comment lookup and the column join with its
				// own statements.
				ColumnInfo[] columnInfos = getColumnList(conInfo, schema, viewName);
				Column column;
				
				for ( ColumnInfo inf : columnInfos) {
					column = new Column(schema, viewName, inf.getColumnName(), inf.getDataType(), 1);
					column.setDefaultExp(inf.getDataDefault());
					// Size, precision and scale arrive as strings and may be null for types
					// blanked by the DECODE. They are converted with StrUtil.Str2Int, with 0 as
					// the second argument.
					column.setLength(StrUtil.Str2Int(inf.getSize(), 0));
					column.setPrec(StrUtil.Str2Int(inf.getPrecision(), 0));
					column.setScale(StrUtil.Str2Int(inf.getScale(), 0));
					column.setNullable(inf.getNullAble());
					column.setLong2Clob(false);
					column.setSizeRatio(1);
					
					String comment = inf.getComment();
					// Only columns with a non-empty comment get a comment set, so getCommentStmt
					// can later produce a statement for them.
					if (comment != null && comment.length() > 0) {
						column.setComment(comment);
						column.setIvdComment(true);
					}					
					column.setCharSemantics(inf.getCharSymentic());
					columnList.add(column);
				}

				view.setColumns((Column[]) columnList.toArray(new Column[0]));
				// The view DDL comes first; each later statement is preceded by ";\n\n", so no
				// semicolon follows the last one. For example, with a view comment and one column
				// comment, the result is DDL;\n\nCOMMENT ON TABLE S.V IS '...';\n\n followed by
				// the column statement.
				viewScript.append(view.getDdlStmt(true));

				if(viewComments != null && viewComments.length() != 0){
					viewScript.append(";\n\n");
					viewScript.append("COMMENT ON TABLE ").append(schema).append('.').append(viewName);
					// The comment text is passed through Util.duplicateSingleQuote before being
					// placed inside the quoted literal.
					viewScript.append(" IS '").append(Util.duplicateSingleQuote(viewComments)).append("'");
				}
				
				// 칼럼 코멘트.
				for(Column c : columnList){
					String columnComment = c.getCommentStmt();
					if (columnComment != null && columnComment.length() > 0) {
						viewScript.append(";\n\n");
						viewScript.append(columnComment);
					}
				}
			}
			
			return viewScript.toString();
		}catch(SQLException se){
			Logger.error(se);
			throw new DataException(se);
		}finally{
			// Closing runs whether the script was built, the view was missing, or a SQLException
			// was rethrown as DataException.
			DbUtil.closeQuietly(rsViewComment);
			DbUtil.closeQuietly(pstmtViewComment);
			DbUtil.closeQuietly(rsViewInf);
			DbUtil.closeQuietly(pstmtViewInf);
			DbUtil.closeQuietly(rsColumnList);
			DbUtil.closeQuietly(pstmtColumnList);
		}
	}
	
}
