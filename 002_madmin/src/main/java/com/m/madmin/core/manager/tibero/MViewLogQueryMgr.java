/*
 * Reads materialized view log metadata from data dictionary views over JDBC and builds CREATE and
 * ALTER MATERIALIZED VIEW LOG text from an MViewLogInfo. Each query method takes a connection from
 * getConnection, binds the schema and object name into a prepared statement, reads the result, and
 * closes the result set and statement in a finally block, wrapping SQLException in DataException.
 * getMViewLogScript fills a MaterializedViewLog from one query and then hands it, with the same
 * connection, to setMaterializedViewLogColumn to load the log's columns. The two script builders
 * run no queries; they only concatenate text and return whatever was built if an exception occurs.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.MViewLogInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IMViewLogQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.core.util.StrUtil;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.dbobject.Column;
import com.m.toolcom.dbobject.MaterializedViewLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Query methods match objectName against different dictionary columns: getMViewLogProperties,
 * getMViewLogScript, getTableInfo and getTableName treat it as the log table name, while
 * getMViewLogUsedByMView treats it as the master table name, so callers must pass the right name
 * to each.
 */
public class MViewLogQueryMgr extends ConnectionMgr implements IMViewLogQueryMgr {

	/**
	 * Display labels for getMViewLogProperties, in the same order as its eleven select columns;
	 * label at index i names result column i + 1, so adding or reordering a select column requires
	 * the same change here.
	 */
	public static final String[] MVIEW_PROPERTIES = { "Owner", "OnTable", "Tablespace", "Log Table",
			"Parallel (Degree)", "Logging", "With RowID", "With Primary Key", "Filter_Columns", "With Sequence",
			"New Values" };

	/**
	 * Display labels for getMViewLogUsedByMView; the eight entries line up one to one with that
	 * query's select list, index i naming column i + 1.
	 */
	public static final String[] MVIEW_BY_USED = { "Owner", "Name", "Snapshot Site", "Can Use Log", "Updatable",
			"Refresh Method", "Version", "Query Text" };

	/**
	 * Retrive all MView Log Properties
	 * 
	 * @param database
	 * @param schema
	 * @param objectName
	 * @return
	 * @throws DataException
	 */
	@Override
	public ParameterInfo[] getMViewLogProperties(IDatabase database, String schema, String objectName)
			throws DataException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ParameterInfo> mviewInfos = new ArrayList<>();

		try {
			Logger.info("\n### MView Properties ###");
			Connection conn = getConnection(database);

			// Joins the log entry to DBA_TABLES on the log table itself, so tablespace, degree and
			// logging describe the log table rather than the master; the decode turns
			// INCLUDE_NEW_VALUES 'NO' into 'Excluding' and any other value into 'Including'.
			pstmt = conn.prepareStatement(
					"Select    a.LOG_OWNER," + "   a.MASTER," + "   b.TABLESPACE_NAME,"
							+ "   a.LOG_TABLE," + "   b.DEGREE," + "   b.LOGGING,"
							+ "   a.ROWIDS," + "   a.PRIMARY_KEY," + "   a.FILTER_COLUMNS,"
							+ "   a.SEQUENCE," + "   decode(a.INCLUDE_NEW_VALUES,'NO','Excluding','Including')"
							+ " from DBA_MVIEW_LOGS a, DBA_TABLES b  where a.LOG_OWNER = ? " + " and a.LOG_TABLE= ? "
							+ "        and b.table_name = a.log_table " + "      and b.owner =a.log_owner");

			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);

			rs = pstmt.executeQuery();
			while (rs.next()) {

				// Turns one row into one ParameterInfo per label; for example i = 0 pairs "Owner"
				// with column 1 (LOG_OWNER) and i = 10 pairs "New Values" with column 11, the
				// decoded new-values text.
				for (int i = 0; i < MVIEW_PROPERTIES.length; i++) {

					ParameterInfo mviewInfo = new ParameterInfo();
					mviewInfo.setParameter(MVIEW_PROPERTIES[i]);

					mviewInfo.setValue(rs.getString(i + 1));
					mviewInfos.add(mviewInfo);

				}

				// Only the first matching row is used; with no row the list stays empty and an
				// empty array is returned.
				break;

			}

		}

		catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return mviewInfos.toArray(new ParameterInfo[0]);

	}

	@Override
	public MaterializedViewLog getMViewLogScript(IDatabase database, String schema, String objectName)
			throws DataException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MaterializedViewLog mviewLog = null;

		try {
			Logger.info("\n### Mview Log Script ###");
			Connection conn = getConnection(database);

			// The tablespace column is wrapped in double quotes in the SQL itself, and the decode
			// maps duration 'TRANSACTION' to 1, 'SESSION' to 2 and anything else to 0, the integer
			// later passed to setProperty.
			pstmt = conn.prepareStatement(
					" select c.master,         '\"'||a.tablespace_name||'\"',"
							+ "         a.ini_trans,         a.pct_free,"
							+ "         decode(a.duration, 'TRANSACTION', 1, 'SESSION', 2, 0) PROPERTY,"
							+ "       b.comments,        c.rowids,       c.primary_key,"
							+ "         c.filter_columns,       c.sequence,        c.include_new_values"
							+ "    from ALL_TABLES a,           ALL_TAB_COMMENTS b,            ALL_MVIEW_LOGS c"
							+ "  where a.owner = ?  and b.owner = a.owner  and c.log_owner = a.owner"
							+ "  and b.table_name = a.table_name  and b.table_type = 'TABLE'"
							+ "  and c.LOG_TABLE = ? and b.table_name = c.log_table ");

			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);

			rs = pstmt.executeQuery();
			while (rs.next()) {

				String masterName = rs.getString(1);
				// The log is built with the schema argument as its first value; if several rows
				// match, each iteration builds a new object and the last row's values are the ones
				// returned.
				mviewLog = new MaterializedViewLog(schema, masterName, 3);

				// Unlike the tablespace, physical attribute and property values set below, whose
				// Ivd flags are turned on, the owner flag is set to false here.
				mviewLog.setIvdLogOwner(false); // set check : false

				String tsName = rs.getString(2);
				mviewLog.setTsName(tsName);
				mviewLog.setIvdTsName(true);

				// physical attribute.
				PhysAttr physAttr = new PhysAttr(1);
				// INITRANS and PCTFREE are read with getInt, so a SQL NULL in either becomes 0.
				physAttr.setIniTrans(rs.getInt(3));
				physAttr.setIvdIniTrans(true);
				physAttr.setPctFree(rs.getInt(4));
				physAttr.setIvdPctFree(true);
				mviewLog.setPhysAttr(physAttr);
				mviewLog.setIvdPhysAttr(true);

				// property
				mviewLog.setProperty(rs.getInt(5));
				mviewLog.setIvdProperty(true);

				// comment
				String comment = rs.getString(6);
				// The comment and its Ivd flag are only set when the table has a non-null comment,
				// so a table without one leaves both untouched.
				if (null != comment) {
					mviewLog.setComment(comment);
					mviewLog.setIvdComment(true);
					comment = null;
				}

				// with
				mviewLog.setWithRowid(rs.getString(7).equals("YES") ? true : false);
				mviewLog.setWithPrimaryKey(rs.getString(8).equals("YES") ? true : false);
				mviewLog.setWithFilterCols(rs.getString(9).equals("YES") ? true : false);
				mviewLog.setWithSequence(rs.getString(10).equals("YES") ? true : false);
				// The WITH Ivd flag is raised only when at least one of the four options is on;
				// with all four off it is left as the object had it.
				if (mviewLog.isWithRowid() || mviewLog.isWithPrimaryKey() || mviewLog.isWithSequence()
						|| mviewLog.isWithFilterCols()) {
					mviewLog.setIvdWith(true); // set check
				}

				// include new value
				mviewLog.setIncludeNewVal(rs.getString(11).equals("YES") ? true : false);

			}

			// Columns
			if (mviewLog != null)
				this.setMaterializedViewLogColumn(mviewLog, schema, conn);
		}

		catch (Exception e) {
			// This catch takes every Exception, not only SQLException, so runtime failures while
			// reading the row (such as a null flag column) also reach the caller as DataException.
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return mviewLog;

	}

	/**
	 * mviewLog 테이블에 있는 컬럼 입력 <br>
	 * - column 설정과 함께 Sequence 및 rowid 설정 변경 : false --> true
	 * 
	 * @param mviewLog
	 * @param schema
	 * @param conn
	 * @throws SQLException
	 */
	protected void setMaterializedViewLogColumn(MaterializedViewLog mviewLog, String schema, Connection conn)
			throws SQLException {

		// Loads the log table's own columns into mviewLog, leaving out the bookkeeping columns
		// listed in the NOT IN clause and, when the log records primary keys, any column that is
		// part of the master table's primary key; rows come back ordered by column_id.
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
		// The NOT EXISTS filter only applies when l.primary_key is 'YES'; otherwise every
		// non-bookkeeping column of the log table is returned.
		pstmt = conn.prepareStatement(
				" select c.column_name, c.data_type   from all_tab_columns c,         all_tables t,         all_mview_logs l"
						+ "   where l.log_owner = ?     and c.owner = t.owner     and l.log_owner = t.owner"
						+ "     and l.master = t.table_name     and l.master = ?     and l.log_table = c.table_name"
						+ "     and c.column_name NOT IN (  'M_ROW$$',                  'SNAPTIME$$',                  'DMLTYPE$$',"
						+ "                  'OLD_NEW$$',                   'CHANGE_VECTOR$$', 'SEQUENCE$$'              )"
						+ "     and NOT EXISTS (                  select 1                   from all_cons_columns a,"
						+ "                       all_constraints b                  where b.owner = t.owner"
						+ "                    and b.owner = a.owner                    and b.constraint_name = a.constraint_name"
						+ "                    and a.table_name = l.master                    and b.con_type = 'PRIMARY KEY'"
						+ "                    and c.column_name = a.column_name and l.primary_key = 'YES'                      )"
						// If Pk has no columns use all columns in master table
						+ "   order by c.table_name, c.column_id ");

		// Owner and master are read back from mviewLog rather than from the schema argument, so
		// the object must already carry them before this is called.
		pstmt.setString(1, mviewLog.getLogOwner());
		pstmt.setString(2, mviewLog.getMasterName());

		rs = pstmt.executeQuery();

		ArrayList<Column> columnList = new ArrayList<Column>();

		while (rs.next()) {
			String columnName = rs.getString(1);
			// A column name equal to the quoted form of M_ROW$$ or SEQUENCE$$ switches the
			// matching WITH flag on and is not added to the column list.
			if (columnName.equals("\"M_ROW$$\"")) {
				mviewLog.setWithRowid(true);
				continue;
			} else if (columnName.equals("\"SEQUENCE$$\"")) {
				mviewLog.setWithSequence(true);
				continue;
			} else {
				// Every other row becomes a Column from its name and data type, keeping the
				// query's column_id order.
				Column column = new Column(rs.getString(1), rs.getString(2), 3);
				columnList.add(column);
			}
		}
		// Replaces the log's columns outright; when the query returns no rows the log ends up with
		// an empty array.
		mviewLog.setColumns(columnList.toArray(new Column[0]));

		} finally {
			// Only the statement and result set are closed here; the connection belongs to the
			// caller and stays open.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

	}

	/**
	 * Return TableInfo Details
	 * 
	 * @param database
	 * @param schema
	 * @param objectName
	 * @return
	 * @throws DataException
	 */
	@Override
	public TableInfo getTableInfo(IDatabase database, String schema, String objectName) throws DataException {

		// Logs the same SQL as the prepared statement below with its three binds filled in, so any
		// change to the query must be made in both places to keep the log accurate.
		Logger.debug(DbUtil.bindString(" select a.OWNER, " + " a.TABLE_NAME, " + " a.TABLESPACE_NAME, "
				+ " a.PCT_FREE, " + " a.INI_TRANS, " + " nvl(a.MIN_EXTENTS, 0), " + " a.MAX_EXTENTS, "
				+ " decode(a.LOGGING,'YES',1,'NO',0,0) as LOGGING, " + " a.NUM_ROWS, " + " a.BLOCKS, "
				+ " a.AVG_ROW_LEN, " + " a.SAMPLE_SIZE, " + " a.LAST_ANALYZED, "
				+ " decode(a.duration, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY, "
				+ " a.INITIAL_EXTENT, " + " a.NEXT_EXTENT, " + " a.BUFFER_POOL, " + " b.COMMENTS " + " from ALL_TABLES a,"
				+ " ALL_TAB_COMMENTS b " + " where a.owner = ? and a.table_name in "
				+ "(Select log_table from DBA_MVIEW_LOGS where LOG_OWNER = ? and LOG_TABLE=?) "
				+ "and b.owner(+) = a.owner " + " and b.table_name(+) = a.table_name ", schema, schema, objectName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Table Info ###");
			Connection conn = getConnection(database);
			// The subquery limits the table to the log table named objectName owned by schema; the
			// (+) outer joins keep the table row even when no comment row exists, and nvl and
			// decode turn null MIN_EXTENTS into 0 and LOGGING into 1 for 'YES', 0 otherwise.
			pstmt = conn.prepareStatement(" select a.OWNER, " + " a.TABLE_NAME, " + " a.TABLESPACE_NAME, "
					+ " a.PCT_FREE, " + " a.INI_TRANS, " + " nvl(a.MIN_EXTENTS, 0), " + " a.MAX_EXTENTS, "
					+ " decode(a.LOGGING,'YES',1,'NO',0,0) as LOGGING, " + " a.NUM_ROWS, " + " a.BLOCKS, "
					+ " a.AVG_ROW_LEN, " + " a.SAMPLE_SIZE, " + " a.LAST_ANALYZED, "
					+ " decode(a.duration, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY, "
					+ " a.INITIAL_EXTENT, " + " a.NEXT_EXTENT, " + " a.BUFFER_POOL, " + " b.COMMENTS "
					+ " from ALL_TABLES a," + " ALL_TAB_COMMENTS b " + " where a.owner = ? and a.table_name in "
					+ "(Select log_table from DBA_MVIEW_LOGS where LOG_OWNER = ? and LOG_TABLE=?) "
					+ "and b.owner(+) = a.owner " + " and b.table_name(+) = a.table_name ");

			pstmt.setString(1, schema);
			pstmt.setString(2, schema);
			pstmt.setString(3, objectName);

			rs = pstmt.executeQuery();

			// Created before the loop so that an unmatched log returns an empty TableInfo rather
			// than null.
			TableInfo tableInfo = new TableInfo();
			while (rs.next()) {

				// Only some columns are copied (3 to 8 and 14 to 18); owner, table name and the
				// statistics columns 9 to 13 are selected but not read.
				tableInfo.setTablespace(StrUtil.checkNull(rs.getString(3)));
				tableInfo.setPctFree(StrUtil.checkNull(rs.getString(4)));
				tableInfo.setIniTrans(StrUtil.checkNull(rs.getString(5)));
				tableInfo.setMinExtents(StrUtil.checkNull(rs.getString(6)));
				tableInfo.setMaxExtents(StrUtil.checkNull(rs.getString(7)));
				tableInfo.setLogging(StrUtil.checkNull(rs.getString(8)));

				tableInfo.setProperty(StrUtil.checkNull(rs.getString(14)));

				tableInfo.setInitExtent(StrUtil.checkNull(rs.getString(15)));
				tableInfo.setNextExtent(StrUtil.checkNull(rs.getString(16)));
				tableInfo.setBufferPool(StrUtil.checkNull(rs.getString(17)));

				tableInfo.setComment(StrUtil.checkNull(rs.getString(18)));

				// The first row is enough because owner plus table name identify a single table.
				break;
			}

			return tableInfo;

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

	}

	/**
	 * Return base table name
	 * 
	 * @param database
	 * @param schema
	 * @param objectName
	 * @return
	 * @throws DataException
	 */
	@Override
	public String getTableName(IDatabase database, String schema, String objectName) throws DataException {

		// Same SQL text as the statement below, logged with schema and objectName bound for
		// debugging.
		Logger.debug(DbUtil.bindString("Select MASTER from DBA_MVIEW_LOGS where LOG_OWNER = ? and LOG_TABLE=? ",
				schema, objectName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String tableName = null;
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement("Select MASTER from DBA_MVIEW_LOGS where LOG_OWNER = ? and LOG_TABLE=? ");

			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);

			rs = pstmt.executeQuery();
			// Returns the master table of the first matching log, or null when schema and
			// objectName name no log table.
			while (rs.next()) {

				tableName = rs.getString(1);
				break;

			}
			return tableName;

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

	}

	/**
	 * Provide Info on MView Log used by materialized views
	 * 
	 * @param database
	 * @param schema
	 * @param objectName
	 * @return
	 * @throws DataException
	 */
	@Override
	public ParameterInfo[] getMViewLogUsedByMView(IDatabase database, String schema, String objectName)
			throws DataException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ParameterInfo> mviewInfos = new ArrayList<>();

		try {
			Logger.info("\n### MView Log by Materialized View ###");
			Connection conn = getConnection(database);

			// Links each registered materialized view to the logs it uses through SNAPSHOT_ID;
			// here objectName is compared with the log's MASTER column, so it must be the master
			// table name.
			pstmt = conn
					.prepareStatement("\tSELECT rs.owner, rs.name, rs.snapshot_site, rs.can_use_log, rs.updatable, "
							+ "  rs.refresh_method, rs.version, rs.query_txt" + " FROM   sys.DBA_REGISTERED_SNAPSHOTS rs,"
							+ " sys.DBA_SNAPSHOT_LOGS sl" + " WHERE  sl.SNAPSHOT_ID = rs.SNAPSHOT_ID " + " AND "
							+ "   sl.LOG_OWNER = ? AND " + "   sl.MASTER = ? ");

			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);

			rs = pstmt.executeQuery();

			// Only the first registered view is reported; each matched row yields eight
			// ParameterInfo entries labelled from MVIEW_BY_USED.
			while (rs.next()) {

				for (int i = 0; i < MVIEW_BY_USED.length; i++) {
					ParameterInfo mviewInfo = new ParameterInfo();
					mviewInfo.setParameter(MVIEW_BY_USED[i]);

					mviewInfo.setValue(rs.getString(i + 1));
					mviewInfos.add(mviewInfo);
				}

				break;

			}

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return mviewInfos.toArray(new ParameterInfo[0]);

	}

	@Override
	public String getCreateMViewLogScript(MViewLogInfo info, String schema, String objectName) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// Built by plain appends, with no database access; schema and objectName are inserted
		// exactly as given, without quoting.
		StringBuffer sysMviewLogScript = new StringBuffer("");

		try {

			Logger.info("\n### Mview Log Create Script ###");

			sysMviewLogScript.append("CREATE MATERIALIZED VIEW LOG ON ");
			sysMviewLogScript.append(schema);
			sysMviewLogScript.append(".");
			sysMviewLogScript.append(objectName);

			// physical properties
			if ((info.getTablespace() != null && info.getTablespace().length() != 0)) {
				// Each physical option is written only when its value is non-null and non-empty;
				// for example tablespace "USERS" and pctFree "10" give "\n TABLESPACE \tUSERS\n
				// PCTFREE \t10".
				sysMviewLogScript.append("\n TABLESPACE \t" + info.getTablespace());
			}
			if ((info.getPctUsed() != null && info.getPctUsed().length() != 0)) {
				sysMviewLogScript.append("\n PCTUSED \t" + info.getPctUsed());
			}
			if ((info.getPctFree() != null && info.getPctFree().length() != 0)) {
				sysMviewLogScript.append("\n PCTFREE \t" + info.getPctFree());
			}
			if ((info.getIniTrans() != null && info.getIniTrans().length() != 0)) {
				sysMviewLogScript.append("\n INITRANS \t" + info.getIniTrans());
			}
			if ((info.getMaxTrans() != null && info.getMaxTrans().length() != 0)) {
				sysMviewLogScript.append("\n MAXTRANS \t" + info.getMaxTrans());
			}
			// This newline is written whether or not any physical option was.
			sysMviewLogScript.append("\n");
			// STORAGE ( is opened only when at least one of these eight storage values is set; the
			// closing check further down tests the same eight, and both lists must stay identical
			// or the parenthesis is left unbalanced.
			if ((info.getInitExtent() != null && info.getInitExtent().length() != 0)
					|| (info.getNextExtent() != null && info.getNextExtent().length() != 0)
					|| (info.getMinExtents() != null && info.getMinExtents().length() != 0)
					|| (info.getMaxExtents() != null && info.getMaxExtents().length() != 0)
					|| (info.getPctIncrease() != null && info.getPctIncrease().length() != 0)
					|| (info.getFreelists() != null && info.getFreelists().length() != 0)
					|| (info.getFreelistGroups() != null && info.getFreelistGroups().length() != 0)
					|| (info.getBufferPool() != null && info.getBufferPool().length() != 0)
			) {
				sysMviewLogScript.append("\nSTORAGE (\n");
			}
			// INITIAL has no leading newline because it directly follows "STORAGE (\n"; each later
			// entry starts its own line, so with only NEXT set the clause reads "STORAGE (\n\n\t
			// NEXT ...".
			if ((info.getInitExtent() != null && info.getInitExtent().length() != 0)) {
				sysMviewLogScript.append("\t INITIAL " + info.getInitExtent());
			}
			if ((info.getNextExtent() != null && info.getNextExtent().length() != 0)) {
				sysMviewLogScript.append("\n");
				sysMviewLogScript.append("\t NEXT " + info.getNextExtent());
			}
			if ((info.getMinExtents() != null && info.getMinExtents().length() != 0)) {
				sysMviewLogScript.append("\n");
				sysMviewLogScript.append("\t MINEXTENTS " + info.getMinExtents());
			}
			if ((info.getMaxExtents() != null && info.getMaxExtents().length() != 0)) {
				sysMviewLogScript.append("\n");
				sysMviewLogScript.append("\t MAXEXTENTS " + info.getMaxExtents());
			}
			if ((info.getPctIncrease() != null && info.getPctIncrease().length() != 0)) {
				sysMviewLogScript.append("\n");
				sysMviewLogScript.append("\t PCTINCREASE " + info.getPctIncrease());
			}
			if ((info.getFreelists() != null && info.getFreelists().length() != 0)) {
				sysMviewLogScript.append("\n");
				sysMviewLogScript.append("\t FREELISTS " + info.getFreelists());
			}
			if ((info.getFreelistGroups() != null && info.getFreelistGroups().length() != 0)) {
				sysMviewLogScript.append("\n");
				sysMviewLogScript.append("\t FREELIST GROUPS " + info.getFreelistGroups());
			}
			if ((info.getBufferPool() != null && info.getBufferPool().length() != 0)) {
				sysMviewLogScript.append("\n");
				sysMviewLogScript.append("\t BUFFER_POOL " + info.getBufferPool());
			}
			if ((info.getInitExtent() != null && info.getInitExtent().length() != 0)
					|| (info.getNextExtent() != null && info.getNextExtent().length() != 0)
					|| (info.getMinExtents() != null && info.getMinExtents().length() != 0)
					|| (info.getMaxExtents() != null && info.getMaxExtents().length() != 0)
					|| (info.getPctIncrease() != null && info.getPctIncrease().length() != 0)
					|| (info.getFreelists() != null && info.getFreelists().length() != 0)
					|| (info.getFreelistGroups() != null && info.getFreelistGroups().length() != 0)
					|| (info.getBufferPool() != null && info.getBufferPool().length() != 0)
			) {
				// Closes the STORAGE clause under exactly the same condition that opened it.
				sysMviewLogScript.append("\n)\n");
			}

			if (info.isBLogging()) {
				sysMviewLogScript.append("\n LOGGING");
			}

			if (info.isBEnableRowMovement()) {
				sysMviewLogScript.append("\n ENABLE ROW MOVEMENT");
			}

			// The degree text is inserted as returned by getStrDegree, giving for example "\n
			// PARALLEL ( \t DEGREE 4\t )".
			if (info.isBParallel()) {
				sysMviewLogScript.append("\n PARALLEL ( \t");
				sysMviewLogScript.append(" DEGREE " + info.getStrDegree() + "\t");
				sysMviewLogScript.append(" )");
			}

			// rowid, primary key, objectid, sequence
			if (info.isBRowId() || info.isBPrimaryKey() || info.isBObjectId() || info.isBSequence()
					|| info.getCols().size() > 0) {
				// WITH is written when any of the four options is set or filter columns exist;
				// with only columns the output is "\n WITH\n( A,B )", with no option keyword
				// before the list.
				sysMviewLogScript.append("\n WITH");
				// keywordWritten puts a comma before each option after the first. For example, rowid plus
				// sequence gives "WITH\t ROWID,\t SEQUENCE".
				boolean keywordWritten = false;

				if (info.isBRowId()) {
					sysMviewLogScript.append("\t ROWID");
					keywordWritten = true;
				}
				if (info.isBPrimaryKey()) {
					if (keywordWritten)
						sysMviewLogScript.append(",");
					sysMviewLogScript.append("\t PRIMARY KEY");
					keywordWritten = true;
				}
				if (info.isBObjectId()) {
					if (keywordWritten)
						sysMviewLogScript.append(",");
					sysMviewLogScript.append("\t OBJECTID");
					keywordWritten = true;
				}
				if (info.isBSequence()) {
					if (keywordWritten)
						sysMviewLogScript.append(",");
					sysMviewLogScript.append("\t SEQUENCE");
				}

				// Filter Column
				if (info.getCols().size() > 0) {
					// Filter columns are joined by commas with no spaces, so columns A and B give
					// "\n( A,B )".
					sysMviewLogScript.append("\n( ");
					for (int i = 0; i < info.getCols().size(); i++) {
						if (i != 0)
							sysMviewLogScript.append(",");

						String colName = (String) info.getCols().get(i);

						sysMviewLogScript.append(colName);
					}

					sysMviewLogScript.append(" )");
				}

			}

			// Nothing about new values is written unless isBNewValue is set; isBIncluding then
			// chooses INCLUDING, otherwise EXCLUDING.
			if (info.isBNewValue()) {
				if (info.isBIncluding()) {
					sysMviewLogScript.append("\n INCLUDING");
				} else {
					sysMviewLogScript.append("\n EXCLUDING");
				}
				sysMviewLogScript.append("\t NEW VALUES");
			}

		} catch (Exception e) {
			// Errors are logged and swallowed, so the caller receives whatever text was appended
			// before the failure instead of an exception.
			Logger.error(e);
		}

		// Unlike the alter script, the create statement is returned without a trailing semicolon.
		return sysMviewLogScript.toString();
	}

	@Override
	public String getAlterMViewLogScript(MViewLogInfo info, String schema, String objectName) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// Produces up to two separate ALTER statements, an ADD statement and a physical-attribute
		// statement, and returns an empty string when info requests neither.
		StringBuffer sysMviewLogScript = new StringBuffer("");

		try {

			Logger.info("\n### Mview Log Alter Script ###");

			// Add ROWID, PRIMARY KEY, Filter Column
			if (info.isBRowId() || info.isBPrimaryKey() || info.isBObjectId() || info.isBSequence()
					|| info.getCols().size() > 0) {

				// The ADD statement is emitted under the same condition as the WITH clause of the
				// create script.
				sysMviewLogScript.append("ALTER MATERIALIZED VIEW LOG ON ");
				sysMviewLogScript.append(schema);
				sysMviewLogScript.append(".");
				sysMviewLogScript.append(objectName);
				sysMviewLogScript.append("\nADD");

				// isBack plays the same role as keywordWritten in the create script, putting a
				// comma before every option after the first.
				boolean isBack = false;

				if (info.isBRowId()) {
					sysMviewLogScript.append("\t ROWID");
					isBack = true;
				}
				if (info.isBPrimaryKey()) {
					if (isBack)
						sysMviewLogScript.append(",");
					sysMviewLogScript.append("\t PRIMARY KEY");
					isBack = true;

				}

				// As in the create script, OBJECTID is written here when isBObjectId is set.
				if (info.isBObjectId()) {
					if (isBack)
						sysMviewLogScript.append(",");
					sysMviewLogScript.append("\t OBJECTID");
					isBack = true;
				}

				if (info.isBSequence()) {
					if (isBack)
						sysMviewLogScript.append(",");
					sysMviewLogScript.append("\t SEQUENCE");
				}

				// Filter Column
				if (info.getCols().size() > 0) {
					sysMviewLogScript.append("\n( ");
					for (int i = 0; i < info.getCols().size(); i++) {
						if (i != 0)
							sysMviewLogScript.append(",");

						String colName = (String) info.getCols().get(i);

						sysMviewLogScript.append(colName);
					}

					sysMviewLogScript.append(" )");
				}
				// The semicolon and newline end the ADD statement so the physical-attribute
				// statement, if any, starts on its own line.
				sysMviewLogScript.append(";\n");
			}

			// Schema 객체의 storage 속성 정보 Alter //
			if ((info.getTablespace() != null && info.getTablespace().length() != 0)
					|| (info.getPctUsed() != null && info.getPctUsed().length() != 0)
					|| (info.getPctFree() != null && info.getPctFree().length() != 0)
					|| info.isBLogging() || info.isBEnableRowMovement() || info.isBParallel()
					|| (info.getIniTrans() != null && info.getIniTrans().length() != 0)
					|| (info.getMaxTrans() != null && info.getMaxTrans().length() != 0)
					|| (info.getInitExtent() != null && info.getInitExtent().length() != 0)

					|| (info.getNextExtent() != null && info.getNextExtent().length() != 0)
					|| (info.getMinExtents() != null && info.getMinExtents().length() != 0)
					|| (info.getMaxExtents() != null && info.getMaxExtents().length() != 0)
					|| (info.getPctIncrease() != null && info.getPctIncrease().length() != 0)

					|| (info.getFreelists() != null && info.getFreelists().length() != 0)
					|| (info.getFreelistGroups() != null && info.getFreelistGroups().length() != 0)
					|| (info.getBufferPool() != null && info.getBufferPool().length() != 0)
					|| (info.getInitExtent() != null && info.getInitExtent().length() != 0)

					|| (info.getNextExtent() != null && info.getNextExtent().length() != 0)
					|| (info.getMinExtents() != null && info.getMinExtents().length() != 0)
					|| (info.getMaxExtents() != null && info.getMaxExtents().length() != 0)
					|| (info.getPctIncrease() != null && info.getPctIncrease().length() != 0)

					|| (info.getFreelists() != null && info.getFreelists().length() != 0)
					|| (info.getFreelistGroups() != null && info.getFreelistGroups().length() != 0)
					|| (info.getBufferPool() != null && info.getBufferPool().length() != 0)) {
				// Emitted when any physical, storage, logging, row movement or parallel option is
				// set; the clauses below use the same layout and conditions as in the create
				// script.
				sysMviewLogScript.append("ALTER MATERIALIZED VIEW LOG ON ");
				sysMviewLogScript.append(schema);
				sysMviewLogScript.append(".");
				sysMviewLogScript.append(objectName);
				// physical properties
				if ((info.getTablespace() != null && info.getTablespace().length() != 0)) {
					sysMviewLogScript.append("\n TABLESPACE \t" + info.getTablespace());
				}
				if ((info.getPctUsed() != null && info.getPctUsed().length() != 0)) {
					sysMviewLogScript.append("\n PCTUSED \t" + info.getPctUsed());
				}
				if ((info.getPctFree() != null && info.getPctFree().length() != 0)) {
					sysMviewLogScript.append("\n PCTFREE \t" + info.getPctFree());
				}
				if ((info.getIniTrans() != null && info.getIniTrans().length() != 0)) {
					sysMviewLogScript.append("\n INITRANS \t" + info.getIniTrans());
				}
				if ((info.getMaxTrans() != null && info.getMaxTrans().length() != 0)) {
					sysMviewLogScript.append("\n MAXTRANS \t" + info.getMaxTrans());
				}
				// As in the create script, this newline follows the physical options
				// unconditionally and precedes any STORAGE clause.
				sysMviewLogScript.append("\n");
				if ((info.getInitExtent() != null && info.getInitExtent().length() != 0)
						|| (info.getNextExtent() != null && info.getNextExtent().length() != 0)
						|| (info.getMinExtents() != null && info.getMinExtents().length() != 0)
						|| (info.getMaxExtents() != null && info.getMaxExtents().length() != 0)
						|| (info.getPctIncrease() != null && info.getPctIncrease().length() != 0)
						|| (info.getFreelists() != null && info.getFreelists().length() != 0)
						|| (info.getFreelistGroups() != null && info.getFreelistGroups().length() != 0)
						|| (info.getBufferPool() != null && info.getBufferPool().length() != 0)
				) {
					sysMviewLogScript.append("\nSTORAGE (\n");
				}
				if ((info.getInitExtent() != null && info.getInitExtent().length() != 0)) {
					sysMviewLogScript.append("\t INITIAL " + info.getInitExtent());
				}
				if ((info.getNextExtent() != null && info.getNextExtent().length() != 0)) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t NEXT " + info.getNextExtent());
				}
				if ((info.getMinExtents() != null && info.getMinExtents().length() != 0)) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t MINEXTENTS " + info.getMinExtents());
				}
				if ((info.getMaxExtents() != null && info.getMaxExtents().length() != 0)) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t MAXEXTENTS " + info.getMaxExtents());
				}
				if ((info.getPctIncrease() != null && info.getPctIncrease().length() != 0)) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t PCTINCREASE " + info.getPctIncrease());
				}
				if ((info.getFreelists() != null && info.getFreelists().length() != 0)) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t FREELISTS " + info.getFreelists());
				}
				if ((info.getFreelistGroups() != null && info.getFreelistGroups().length() != 0)) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t FREELIST GROUPS " + info.getFreelistGroups());
				}
				if ((info.getBufferPool() != null && info.getBufferPool().length() != 0)) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t BUFFER_POOL " + info.getBufferPool());
				}
				if ((info.getInitExtent() != null && info.getInitExtent().length() != 0)
						|| (info.getNextExtent() != null && info.getNextExtent().length() != 0)
						|| (info.getMinExtents() != null && info.getMinExtents().length() != 0)
						|| (info.getMaxExtents() != null && info.getMaxExtents().length() != 0)
						|| (info.getPctIncrease() != null && info.getPctIncrease().length() != 0)
						|| (info.getFreelists() != null && info.getFreelists().length() != 0)
						|| (info.getFreelistGroups() != null && info.getFreelistGroups().length() != 0)
						|| (info.getBufferPool() != null && info.getBufferPool().length() != 0)
				) {
					sysMviewLogScript.append("\n)\n");
				}

				if (info.isBLogging()) {
					sysMviewLogScript.append("\n LOGGING");
				}

				if (info.isBEnableRowMovement()) {
					sysMviewLogScript.append("\n ENABLE ROW MOVEMENT");
				}

				if (info.isBParallel()) {
					sysMviewLogScript.append("\n PARALLEL ( \t");
					sysMviewLogScript.append(" DEGREE " + info.getStrDegree() + "\t");
					sysMviewLogScript.append(" )");
				}

				// Ends the second statement; an exception before this point leaves it without its
				// semicolon, since the catch only logs.
				sysMviewLogScript.append(";");
			}

		} catch (Exception e) {
			Logger.error(e);
		}

		// Returns both statements concatenated, for example "ALTER ... ADD\t ROWID;\nALTER ...
		// PCTFREE \t10\n;" when ROWID and PCTFREE are requested.
		return sysMviewLogScript.toString();

	}

	@Override
	public boolean isObjectId(IDatabase database, String schema, String objectName) throws DataException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### IS OBJECT ID ###");
			Connection conn = getConnection(database);
			// Tests whether schema.objectName appears in DBA_OBJECT_TABLES.
			pstmt = conn.prepareStatement("Select 1 from DBA_OBJECT_TABLES where  owner=? and table_name=?");
			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);
			rs = pstmt.executeQuery();

			// Returns true on the first row, false when there is none; the finally block still
			// closes the result set and statement before either value is returned.
			while (rs.next()) {
				return true;
			}

			return false;

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

}
