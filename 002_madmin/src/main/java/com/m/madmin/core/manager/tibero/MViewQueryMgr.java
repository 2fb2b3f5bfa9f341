/*
 * Reads materialized view metadata from the catalog views over a connection from the inherited
 * ConnectionMgr. It turns that metadata into a DDL script, a property table, the defining query,
 * the view comment, or result-column types for arbitrary SQL. getMViewScript runs two queries one
 * after the other on the same connection. The first reads the view definition joined with its
 * table and comment rows; the second reads its column names and comments. Both fill one
 * MaterializedView, whose DDL and comment statements are joined into a single script. Each method
 * logs a SQLException, rethrows it as DataException, and closes only its statement and result set
 * in finally.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IMViewQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.dbobject.Column;
import com.m.toolcom.dbobject.MaterializedView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MViewQueryMgr extends ConnectionMgr implements IMViewQueryMgr {
	/**
	 * Labels pair by position with the SELECT list in getMViewProperties: label i goes with column
	 * i+1. Both have 29 entries, so adding, removing or reordering a column means changing this
	 * array the same way.
	 */
	public static final String[] MVIEW_PROPERTIES = { "Owner", "Mview Name", "Container Name", "Query", "Query Len", "Updatable", "Update Log", "Master Rollback Seq", "Master Link", "Rewrite enabled", "Rewrite Capability", "Refresh Mode", "Refresh Method",
			"Build Mode",
			"Fast Refreshable", "Last Refersh Type", "Last Refresh Date", "Staleness", "After Fast Refresh", "Unknown Prebuilt", "Unknown PLSQL Func", "Unknown External Table", "Unknown Consider Fresh", "Unknown Import", "Unknown Trusted Fd", "Use No Index",
			"Stale Since", "PCTFREE", "INI_TRANS" };

	/**
	 * Builds the CREATE script for one view plus its comment statements. If the first query finds
	 * no row, the object keeps only the owner and name from its constructor, and the column query
	 * and DDL generation still run.
	 */
	public String getMViewScript(IDatabase database, String schema, String mviewName) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MaterializedView mview = new MaterializedView(schema, mviewName, 1);
		mview.setIvdOwner(true);

		try {
			Logger.info("\n### Mview Script ###");
			Connection conn = getConnection(database);
			// The inner joins need a matching row in all three views, so a view missing its table
			// row or comment row yields no row here. DECODE maps DURATION to a number:
			// SYS$TRANSACTION gives 1, SYS$SESSION gives 2, anything else gives 0, and that number
			// goes to setProperty. The named markers are bound by position 1 and 2 below.
			pstmt = conn.prepareStatement("SELECT " + "    M.MVIEW_NAME MVIEW_NAME, " + "    T.TABLESPACE_NAME TABLESPACE_NAME, T.INI_TRANS INI_TRANS, T.PCT_FREE PCT_FREE, "
					+ "    DECODE(T.DURATION, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY, "
					+ "    M.BUILD_MODE BUILD_MODE, M.REDUCED_PRECISION REDUCED_PRECISION, "
					+ "    M.REFRESH_METHOD REFRESH_METHOD, M.REFRESH_MODE REFRESH_MODE, "
					+ "    M.REWRITE_ENABLED REWRITE_ENABLED, M.QUERY QUERY, M.INTERVAL INTERVAL, "
					+ "    C.COMMENTS COMMENTS " + "FROM " + "    ALL_MVIEWS M, ALL_TABLES T, ALL_MVIEW_COMMENTS C " + "WHERE " + "    M.OWNER  = :OWNER " + "AND M.MVIEW_NAME = :MVIEW_NAME "
					+ "AND M.OWNER = T.OWNER " + "AND M.OWNER = C.OWNER " + "AND M.MVIEW_NAME = T.TABLE_NAME " + "AND M.MVIEW_NAME = C.MVIEW_NAME ");

			pstmt.setString(1, schema);
			pstmt.setString(2, mviewName);
			rs = pstmt.executeQuery();

			// Only the first row is read.
			if (rs.next()) {
				mview.setTsName(rs.getString("TABLESPACE_NAME"));
				mview.setIvdTsName(true);
				PhysAttr physAttr = new PhysAttr(1);
				physAttr.setIniTrans(rs.getInt("INI_TRANS"));
				physAttr.setIvdIniTrans(true);
				physAttr.setPctFree(rs.getInt("PCT_FREE"));
				physAttr.setIvdPctFree(true);
				mview.setPhysAttr(physAttr);
				mview.setIvdPhysAttr(true);
				mview.setProperty(rs.getInt("PROPERTY"));
				mview.setIvdProperty(true);

				String buildMode = rs.getString("BUILD_MODE");

				if (buildMode != null) {
					// For a prebuilt table, the tablespace and physical-attribute flags set just
					// above are turned back off. Reduced precision is read from column 7, which is
					// REDUCED_PRECISION in the SELECT list.
					if ("PREBUILT".equals(buildMode)) {
						mview.setIvdTsName(false);
						mview.setIvdPhysAttr(false);
						String reducedPrecision = rs.getString(7);

						mview.setOnPrebuiltTable(true);

						// A null leaves reduced precision untouched; any value other than Y (in
						// any case) sets it false.
						if (reducedPrecision != null) {
							mview.setReducedPrecision("Y".equalsIgnoreCase(reducedPrecision));
						}

					} else {
						// Any build mode other than PREBUILT is passed through unchanged as text.
						mview.setBuild(true);
						mview.setBuildMode(buildMode);
					}
				}

				// Refresh method codes: N sets never-refresh, F gives FAST, C gives COMPLETE, and
				// any other non-null code gives FORCE. A null leaves every refresh setting
				// untouched.
				String autoFast = rs.getString("REFRESH_METHOD");

				if (autoFast != null) {
					String refreshMode = null;

					if (autoFast.equalsIgnoreCase("N")) {
						mview.setNeverRefresh(true);
					} else {
						if (autoFast.equalsIgnoreCase("F"))
							refreshMode = "FAST";
						else if (autoFast.equalsIgnoreCase("C"))
							refreshMode = "COMPLETE";
						else
							refreshMode = "FORCE";

						mview.setRefresh(true);
						mview.setAutoFast(refreshMode);
					}
				}

				// Refresh mode is handled apart from the method above, so both blocks may write.
				// For example, method F with mode NEVER sets refresh with FAST and also sets
				// never-refresh. Any mode other than NEVER turns refresh on, with on-commit true
				// only for COMMIT; DEMAND, for instance, gives on-commit false.
				String onCommit = rs.getString("REFRESH_MODE");

				if (onCommit != null) {
					if (onCommit.equalsIgnoreCase("NEVER")) {
						mview.setNeverRefresh(true);
					} else {
						mview.setRefresh(true);
						mview.setOnCommit(onCommit.equalsIgnoreCase("COMMIT"));
					}
				}

				// This check is case-sensitive, unlike the refresh checks: only an exact "Y"
				// enables query rewrite.
				mview.setEnableQueryRewrite("Y".equals(rs.getString("REWRITE_ENABLED")));
				mview.setSelectQuery(rs.getString("QUERY"));

				String interval = rs.getString("INTERVAL");
				if (interval != null) {
					mview.setAutoFun(interval);
				}

				mview.setComment(rs.getString("COMMENTS"));
				mview.setIvdComment(true);
			}

			// The first result set and statement must be closed here because both variables are
			// reassigned below, and finally only sees the last values.
			rs.close();
			pstmt.close();

			List<Column> columns = new ArrayList<Column>();

			// Ordering by COLUMN_ID keeps the Column array in table column order. The inner join
			// drops any column with no row in ALL_COL_COMMENTS.
			pstmt = conn.prepareStatement("SELECT C.COLUMN_NAME, M.COMMENTS " + "FROM ALL_TAB_COLUMNS C, ALL_COL_COMMENTS M " + "WHERE C.OWNER = ? " + "AND C.TABLE_NAME = ? "
					+ "AND C.OWNER = M.OWNER " + "AND C.TABLE_NAME = M.TABLE_NAME " + "AND C.COLUMN_NAME = M.COLUMN_NAME " + "ORDER BY C.COLUMN_ID");
			pstmt.setString(1, schema);
			pstmt.setString(2, mviewName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			while (rs.next()) {
				String columnName = rs.getString(1);

				// The M_ROW$$ column is not kept as a column; its presence only switches on the
				// with-rowid option.
				if (columnName.equals("M_ROW$$")) {
					mview.setWithRowid(true);
					mview.setIvdWithRowId(true);
				} else {
					String comments = rs.getString(2);
					// Every column gets type "VARCHAR" and the constant 1. Only the name and the
					// comment come from the query.
					Column c = new Column(schema, mviewName, columnName, "VARCHAR", 1);

					// Null or empty comments are left off, so no comment statement is produced for
					// that column.
					if (comments != null && comments.length() > 0) {
						c.setComment(comments);
						c.setIvdComment(true);
					}

					columns.add(c);
				}
			}

			rs.close();
			pstmt.close();

			mview.setColumns(columns.toArray(new Column[0]));
			mview.setIvdColList(true);

			// Joins the DDL and each comment statement with ";\n\n" and ends with ";\n". For
			// example, a DDL with two comment statements becomes "DDL;\n\nC1;\n\nC2;\n", and with
			// no comments just "DDL;\n".
			String[] cs = mview.getCommentStmts();
			StringBuffer sb = new StringBuffer(mview.getDdlStmt(true));

			for (int i = 0; i < cs.length; i++) {
				sb.append(";\n\n").append(cs[i]);
			}

			sb.append(";\n");

			return sb.toString();
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns one ParameterInfo per label from the first matching row, or an empty array when
	 * nothing matches. ALL_MVIEWS is joined to USER_TABLES by binding the object name twice, once
	 * as mview_name and once as table_name. The USER_TABLES side has no owner condition.
	 */
	public ParameterInfo[] getMViewProperties(IDatabase database, String schema, String objectName) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List mviewInfos = new ArrayList();
		try {
			Logger.info("\n### MView Properties ###");
			Connection conn = getConnection(database);

			pstmt = conn.prepareStatement("\tSELECT OWNER,MVIEW_NAME,CONTAINER_NAME,QUERY,QUERY_LEN,UPDATABLE," + "\tUPDATE_LOG,MASTER_ROLLBACK_SEG,MASTER_LINK,REWRITE_ENABLED," + "\tREWRITE_CAPABILITY,REFRESH_MODE,REFRESH_METHOD,BUILD_MODE,"
					+ "\tFAST_REFRESHABLE,LAST_REFRESH_TYPE,LAST_REFRESH_DATE,STALENESS," + "\tAFTER_FAST_REFRESH,UNKNOWN_PREBUILT,UNKNOWN_PLSQL_FUNC, "
					+ "\tUNKNOWN_EXTERNAL_TABLE,UNKNOWN_CONSIDER_FRESH,  " + "\tUNKNOWN_IMPORT,UNKNOWN_TRUSTED_FD,USE_NO_INDEX,STALE_SINCE," + "\tPCT_FREE, INI_TRANS "
					+ "\tFROM ALL_MVIEWS, USER_TABLES  " + "\tWHERE owner =? AND mview_name=? AND table_name=?");
			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);
			pstmt.setString(3, objectName);

			rs = pstmt.executeQuery();

			if (rs.next()) {
				for (int i = 0; i < MVIEW_PROPERTIES.length; i++) {
					ParameterInfo mviewInfo = new ParameterInfo();
					mviewInfo.setParameter(MVIEW_PROPERTIES[i]);
					// Every value is read as a string, including numeric and date columns.
					mviewInfo.setValue(rs.getString(i + 1));
					mviewInfos.add(mviewInfo);
				}

			}

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return (ParameterInfo[]) mviewInfos.toArray(new ParameterInfo[0]);
	}

	/**
	 * Returns the QUERY text of the first matching row, or an empty string when no row matches. A
	 * null QUERY is appended by StringBuffer as the text "null".
	 */
	public String getMViewQuery(IDatabase database, String schema, String mviewName) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sysMviewScript = new StringBuffer("");

		try {
			Logger.info("\n### Mview Script ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement("SELECT /*+ rule */ QUERY FROM ALL_MVIEWS WHERE owner = ? AND MVIEW_NAME = ?");
			pstmt.setString(1, schema);
			pstmt.setString(2, mviewName);
			rs = pstmt.executeQuery();

			if (rs.next()) {
				sysMviewScript.append(rs.getString(1));
			}

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return sysMviewScript.toString();
	}

	/**
	 * Same pattern as getMViewQuery against ALL_MVIEW_COMMENTS: an empty string when there is no
	 * row, and "null" when the comment is null.
	 */
	public String getCommentInfo(IDatabase database, String schema, String mviewName) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sysMviewScript = new StringBuffer("");

		try {
			Logger.info("\n### Mview Comment Script ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement("select COMMENTS from ALL_MVIEW_COMMENTS where owner = ? and mview_name = ? ");
			pstmt.setString(1, schema);
			pstmt.setString(2, mviewName);
			rs = pstmt.executeQuery();

			if (rs.next()) {
				sysMviewScript.append(rs.getString(1));
			}

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return sysMviewScript.toString();
	}

	/**
	 * Executes the caller's SQL text as given and reads only the result metadata, not the rows. It
	 * yields one ColumnInfo per result column, holding the name and type name in select order; the
	 * JDBC indexes are 1-based, hence i + 1.
	 */
	public List<ColumnInfo> getColumnList(IDatabase database, String sql) throws DataException {
		ArrayList<ColumnInfo> list = new ArrayList<ColumnInfo>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n###Getting table column information ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();

			ResultSetMetaData rsmd = rs.getMetaData();

			int length = rsmd.getColumnCount();

			for (int i = 0; i < length; i++) {
				ColumnInfo col = new ColumnInfo();

				col.setColumnName(rsmd.getColumnName(i + 1));
				col.setDataType(rsmd.getColumnTypeName(i + 1));

				list.add(col);
			}

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return list;

	}
}
