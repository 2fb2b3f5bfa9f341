/*
 * Reads view metadata for one owner and view name from the catalog views ALL_UPDATABLE_COLUMNS,
 * ALL_TBL_COLUMNS and ALL_VIEWS, using a connection obtained from the inherited ConnectionMgr. The
 * column list joins per-column updatability with type data and attaches comments fetched through
 * TableQueryMgrNB3. The column count wraps that same query in count(*). View info returns only the
 * view text, and the script path builds a View with Column objects and asks it for DDL. Every
 * method binds schema first and viewName second, closes the result sets and statements it opened
 * in finally, and rethrows SQLException as DataException.
 */
package com.m.madmin.core.manager.tibero.nb3;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ViewInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.toolcom.dbobject.Column;
import com.m.toolcom.dbobject.View;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Classname    : ViewQueryMgrNB3.java<br>
 * Description   : View 관련 Query 수행 Class<br>
 * </pre>
 */
public class ViewQueryMgrNB3 extends ConnectionMgr implements IViewQueryMgr {
	
	
	/**
	 * <pre>
	 * Column List 조회
	 * </pre>
	 * 
	 * @param database
	 * @param schema
	 * @param viewName
	 * @return
	 * @throws DataException
	 * @see com.m.madmin.core.manager.IViewQueryMgr#getColumnList(com.m.madmin.core.element.IDatabase, java.lang.String, java.lang.String)
	 */
	@Override
	public ColumnInfo[] getColumnList(IDatabase database, String schema, String viewName) throws DataException {
		// The inner join on owner, table and column name returns only columns present in both
		// catalog views. Flags equal to 'NO' become an empty value. The first nine characters of
		// the type decide whether a length is reported: 'TIMESTAMP(6)' cuts to 'TIMESTAMP' and
		// yields NULL, while 'VARCHAR2' yields data_length. A precision or scale of 0 becomes
		// NULL.
		String strQuery1 =  " select A.COLUMN_NAME, "
				+ " A.COLUMN_ID, "
				+ " A.DATA_TYPE, "
				+ " A.NULLABLE, "
				+ " decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE, "
				+ " decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE, "
				+ " decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE, "
				+ " DECODE (substr(A.data_type, 1, 9), "
				+ " 'NUMBER', NULL, "
				+ " 'DATE', NULL, "
				+ " 'TIMESTAMP', NULL, "
				+ " 'BLOB', NULL, "
				+ " 'CLOB', NULL, "
				+ " 'LONG', NULL, "
				+ " 'ROWID', NULL, "
				+ " data_length) data_length, "
				+ " DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION), "
				+ " DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE) "
				+ " from ALL_UPDATABLE_COLUMNS B, "
				+ " ALL_TBL_COLUMNS A "
				+ " where A.OWNER      = ? "
				+ " and A.TABLE_NAME = ? "
				+ " and A.OWNER      = B.OWNER "
				+ " and A.TABLE_NAME = B.TABLE_NAME "
				+ " and A.COLUMN_NAME= B.COLUMN_NAME "
				+ " order by A.COLUMN_ID ";
		// The logged text has the binds substituted for reading only; the executed statement still
		// uses the two placeholders.
		Logger.debug(DbUtil.bindString(strQuery1, schema, viewName));
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Column List ###");

			/* For View Comment */
			conn = this.getConnection(database);
			// Comments are fetched before the main query so they can be matched to each column by
			// name inside the row loop.
			TableQueryMgrNB3 tableQueryMgr = new TableQueryMgrNB3();
			ColumnInfo[] commentInfos = tableQueryMgr.getCommenInfos(database, schema, viewName);

			pstmt = conn.prepareStatement(strQuery1);
			pstmt.setString(1, schema);
			pstmt.setString(2, viewName);

			// These two timing calls bracket only executeQuery, so row reading is not included in
			// the measured time.
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List colInfos = new ArrayList();

			// Rows arrive in COLUMN_ID order, and the positions 1 to 10 read below follow the
			// select list exactly.
			while (rs.next()) {
				ColumnInfo columnInfo = new ColumnInfo();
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

				// A linear scan over all comments for every row: if several entries share the
				// column name, the last one wins, and if none match, the comment stays unset.
				for (int i = 0; i < commentInfos.length; i++) { // commentInfos 길이만큼
					if (commentInfos[i].getColumnName().equals(columnName)) {
						columnInfo.setComment(commentInfos[i].getComment());
					}
				}
				colInfos.add(columnInfo);
			}

			// When no rows match, this returns a zero-length array rather than null.
			return (ColumnInfo[]) colInfos.toArray(new ColumnInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	
	/**
	 * <pre>
	 * Column Count 조회
	 * </pre>
	 * 
	 * @see com.m.madmin.core.manager.IViewQueryMgr#getColumnCount(com.m.madmin.core.element.IDatabase, java.lang.String, java.lang.String)
	 */
	@Override
	public int getColumnCount(IDatabase database, String schema, String viewName) throws DataException {
		StringBuilder sb = new StringBuilder();
		// The text is identical to the getColumnList query, so for the same arguments the count
		// matches the length of the array getColumnList would return.
		String strQuery1 = " select A.COLUMN_NAME, "
				+ " A.COLUMN_ID, "
				+ " A.DATA_TYPE, "
				+ " A.NULLABLE, "
				+ " decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE, "
				+ " decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE, "
				+ " decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE, "
				+ " DECODE (substr(A.data_type, 1, 9), "
				+ " 'NUMBER', NULL, "
				+ " 'DATE', NULL, "
				+ " 'TIMESTAMP', NULL, "
				+ " 'BLOB', NULL, "
				+ " 'CLOB', NULL, "
				+ " 'LONG', NULL, "
				+ " 'ROWID', NULL, "
				+ " data_length) data_length, "
				+ " DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION), "
				+ " DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE) "
				+ " from ALL_UPDATABLE_COLUMNS B, "
				+ " ALL_TBL_COLUMNS A "
				+ " where A.OWNER      = ? "
				+ " and A.TABLE_NAME = ? "
				+ " and A.OWNER      = B.OWNER "
				+ " and A.TABLE_NAME = B.TABLE_NAME "
				+ " and A.COLUMN_NAME= B.COLUMN_NAME "
				+ " order by A.COLUMN_ID ";
		
		// Wrapping the query as a subquery counts its rows without changing its joins or filters.
		sb.append("select count(*) from (").append(strQuery1).append(")"); 
		Logger.debug(DbUtil.bindString(sb.toString(), schema, viewName));
		
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Column count ###");
			conn = this.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, schema);
			pstmt.setString(2, viewName);			
			rs = pstmt.executeQuery();
			
			int count = 0;
			// count(*) yields one row; the 0 default is used only if no row comes back.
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
	 * <pre>
	 * View 정보 조회
	 * </pre>
	 * 
	 * @see com.m.madmin.core.manager.IViewQueryMgr#getViewInfo(com.m.madmin.core.element.IDatabase, java.lang.String, java.lang.String)
	 */
	@Override
	public ViewInfo getViewInfo(IDatabase database, String schema, String viewName) throws DataException {
		// Owner and view name are selected, but only TEXT is copied into the result.
		String strQuery1 = " select OWNER, "
				+ " VIEW_NAME, "
				+ " TEXT "
				+ " from ALL_VIEWS "
				+ " where OWNER      = ? "
				+ " and VIEW_NAME  = ? ";
		Logger.debug(DbUtil.bindString(strQuery1, schema, viewName));
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		ViewInfo viewInfo = null;

		try {
			Logger.info("\n### get View Infomation ###");

			/* View 조회 */
			conn = this.getConnection(database);

			pstmt = conn.prepareStatement(strQuery1);
			pstmt.setString(1, schema);
			pstmt.setString(2, viewName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			// A missing view leaves viewInfo null, and the method then returns null instead of
			// throwing.
			if (rs.next()) {
				/* View 정보 설정 */
				viewInfo = new ViewInfo();
				viewInfo.setText(rs.getString(3));
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return viewInfo;
	}
	
	
	@Override
	public String getViewScript(IDatabase database, String schema, String viewName) throws DataException {
		// The same ALL_VIEWS lookup as getViewInfo; here all three columns feed the View
		// constructor as owner, name and text.
		String strQuery1 = " select OWNER, "
				+ " VIEW_NAME, "
				+ " TEXT "
				+ " from ALL_VIEWS "
				+ " where OWNER      = ? "
				+ " and VIEW_NAME  = ? ";
		Logger.debug(DbUtil.bindString(strQuery1, schema, viewName));
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		Connection conn = null;
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		List columnList = null;
		String viewScript = null;

		try {
			Logger.info("\n### get View Script ###");

			/* View Script 조회 */
			conn = this.getConnection(database);
			pstmt1 = conn.prepareStatement(strQuery1);
			pstmt1.setString(1, schema);
			pstmt1.setString(2, viewName);

			Logger.setBeforeQueryTime();
			rs1 = pstmt1.executeQuery();
			Logger.setAfterQueryTime();

			if (rs1.next()) {
				/* View Script 설정 */
				View view = new View(rs1.getString(1), rs1.getString(2), rs1.getString(3), 1);
				/* Column 정보 조회 */
				String strQuery2 = " select B.COLUMN_NAME, "
						+ " B.COLUMN_ID, "
						+ " B.DATA_TYPE, "
						+ " B.NULLABLE, "
						+ " B.DATA_DEFAULT, "
						+ " DECODE (substr(B.data_type, 1, 9), "
						+ " 'NUMBER', NULL, "
						+ " 'DATE', NULL, "
						+ " 'TIMESTAMP', NULL, "
						+ " 'BLOB', NULL, "
						+ " 'CLOB', NULL, "
						+ " 'LONG', NULL, "
						+ " 'ROWID', NULL, "
						+ " data_length) data_length, "
						+ " DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), "
						+ " DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), "
						+ " decode(B.NULLABLE, 'Y', 0, 1) "
						+ " from ALL_TBL_COLUMNS B"
						+ " where B.OWNER      = ? "
						+ " and B.TABLE_NAME = ? "
						+ " order by B.COLUMN_ID ";

				// The second query reads ALL_TBL_COLUMNS alone, without the updatable join, so it
				// can return columns that getColumnList leaves out.
				pstmt2 = conn.prepareStatement(strQuery2);
				pstmt2.setString(1, schema);
				pstmt2.setString(2, viewName);
				rs2 = pstmt2.executeQuery();
				columnList = new ArrayList();

				// JDBC getInt returns 0 for SQL NULL, so the NULL lengths, precisions and scales
				// produced by the DECODEs reach Column as 0; a NUMBER column therefore gets length
				// 0.
				while (rs2.next()) {
					Column column = new Column(rs2.getString(1), rs2.getString(3), 1); 
					column.setDefaultExp(rs2.getString(5));
					column.setLength(rs2.getInt(6));
					column.setPrec(rs2.getInt(7));
					column.setScale(rs2.getInt(8));
					// Position 9 holds decode(NULLABLE, 'Y', 0, 1), so a nullable column passes
					// "0" and a non-nullable one passes "1" as a string.
					column.setNullable(rs2.getString(9));
					column.setLong2Clob(false);
					column.setSizeRatio(1);
					columnList.add(column);
				}

				// The columns must be attached before getDdlStmt, because the DDL is generated
				// from the View object's state at the moment of that call.
				view.setColumns((Column[]) columnList.toArray(new Column[0]));
				viewScript = view.getDdlStmt(true);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			// The second statement and result set are closed as well, since they are opened inside
			// the first row branch only when the view exists.
			DbUtil.closeQuietly(rs1);
			DbUtil.closeQuietly(pstmt1);
			DbUtil.closeQuietly(rs2);
			DbUtil.closeQuietly(pstmt2);
		}
		// Returns null when ALL_VIEWS has no row for the given owner and name.
		return viewScript;
	}
}
