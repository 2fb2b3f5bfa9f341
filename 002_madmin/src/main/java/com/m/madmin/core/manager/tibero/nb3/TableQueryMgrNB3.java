/*
 * Reads table metadata from the ALL_* dictionary views and turns it into DTO arrays for display,
 * or into a complete DDL script. Each query method gets a connection from getConnection(dbConn)
 * and binds owner and table name to a prepared statement. It maps each row to a DTO, collects them
 * in a list and returns the list as an array, wraps any SQLException in DataException, and closes
 * the result set and statement in finally. getTableScript builds a Table from the table and column
 * queries, renders its DDL, and then appends partition, index, constraint and privilege scripts.
 * Those scripts come from methods here, from QueryFactory managers and from the class hierarchy.
 */
package com.m.madmin.core.manager.tibero.nb3;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.dto.schema.object.TablePartitionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IConstraintQueryMgr;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.manager.tibero.AbstractTableQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.core.util.StrUtil;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.Util;
import com.m.toolcom.dbobject.Column;
import com.m.toolcom.dbobject.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The class declares no fields, so each call depends only on its arguments and the database;
 * getConnection, getIndexForTable and getObjPrivScripts come from the class hierarchy.
 */
public class TableQueryMgrNB3 extends AbstractTableQueryMgr {

	//*****************************************
	// 테이블 상세 정보 조회 부분
	//*****************************************

	/**
	 * Table/View Statistic Information
	 */
	public ParameterInfo[] getTableStatInfo(IDatabase dbConn, String schema, String tableName) throws DataException {

		// Selects owner, name, row and block statistics and the table comment. TABLESPACE_NAME,
		// PCT_FREE, INI_TRANS, LOGGING and DURATION are fixed literals in the select list. Because
		// ALL_TAB_COMMENTS is inner-joined with table_type 'TABLE', a row is returned only when
		// that view also has a matching entry.
		String sql = " select a.OWNER,  a.TABLE_NAME,  '' TABLESPACE_NAME,  0 PCT_FREE,  0 INI_TRANS,  '' LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  '' DURATION,  b.COMMENTS  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ";
		
		// Logs the SQL together with schema and tableName for debugging; execution still binds
		// both values through setString below.
		Logger.debug(DbUtil.bindString(sql, schema, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ParameterInfo[] tableStatInfo_array = null;
		
		try {
			Logger.info("\n### Index Detail Info List ###");
			
			Connection conn = getConnection(dbConn);
			
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			
			// setBeforeQueryTime and setAfterQueryTime wrap only executeQuery, not statement
			// preparation or reading the rows.
			Logger.setBeforeQueryTime();
			
			rs = pstmt.executeQuery();
			
			Logger.setAfterQueryTime();
			
			List tableStatInfos = new ArrayList();

			// Only the first row is read. Each select-list column becomes one ParameterInfo named
			// by its metadata column name, so a match yields 13 entries in select order, from
			// OWNER through COMMENTS. No match yields an empty array rather than null.
			if (rs.next()) {
				ParameterInfo tableStatInfo = null;
				ResultSetMetaData rsmd = rs.getMetaData();

				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					tableStatInfo = new ParameterInfo();
					tableStatInfo.setParameter(rsmd.getColumnName(i));
					// getString is used for every column, so numeric and date values such as
					// NUM_ROWS and LAST_ANALYZED arrive as driver-formatted text, and SQL NULL
					// arrives as null.
					tableStatInfo.setValue(rs.getString(i));
					tableStatInfos.add(tableStatInfo);
				}
			}
			tableStatInfo_array = (ParameterInfo[]) tableStatInfos.toArray(new ParameterInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			// The result set is closed before its statement; the connection from getConnection is
			// not closed here.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return tableStatInfo_array;
	}

	/**
	 * <p>
	 * 테이블 상세 정보 조회
	 * </p>
	 * 
	 * @param dbConn
	 * @param schema (Schema or Owner)
	 * @param tableName
	 * @return
	 */
	public TableInfo getTableInfo(IDatabase dbConn, String schema, String tableName) throws DataException {

		// Same query as getTableStatInfo, but only columns 3 to 6 (tablespace, PCT_FREE,
		// INI_TRANS, LOGGING) and 12 (DURATION) are read.
		String sql = " select a.OWNER,  a.TABLE_NAME,  '' TABLESPACE_NAME,  0 PCT_FREE,  0 INI_TRANS,  '' LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  '' DURATION,  b.COMMENTS  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ";
		
		Logger.debug( DbUtil.bindString(sql, schema, tableName ) );

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TableInfo tableInfo_array = null;

		try {

			Logger.info("\n### Table Info ###");

			Connection conn = getConnection(dbConn);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);

			Logger.setBeforeQueryTime();

			rs = pstmt.executeQuery();

			Logger.setAfterQueryTime();

			// A TableInfo is created before the row check, so the method returns a non-null object
			// even when no row matches; its fields then keep the constructor's values.
			TableInfo tableInfo = new TableInfo();
			if (rs.next()) {
					tableInfo.setTablespace(rs.getString(3)); // tablespace_name
					tableInfo.setPctFree(rs.getString(4)); // pct_free
					tableInfo.setIniTrans(rs.getString(5)); // ini_trans
					tableInfo.setLogging(rs.getString(6)); // logging
					
					// DURATION becomes a property code: null gives "0", "TRANSACTION" gives "1"
					// and "SESSION" gives "2". Any other text leaves the property unset.
					String duration = rs.getString(12);

					if( duration == null ) {
						tableInfo.setProperty("0");
					} else if( duration.equals("TRANSACTION")) {
						tableInfo.setProperty("1");
					} else if( duration.equals("SESSION")) {
						tableInfo.setProperty("2");
					}
			}
			tableInfo_array = tableInfo;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return tableInfo_array;
	}
	
	/**
	 * Builds the full DDL text in a fixed order: CREATE TABLE, table and column comments, the
	 * partition clause, a terminating ';', then index scripts, constraint scripts and privilege
	 * grants. The else branch throws when the table row is missing, so the later steps never
	 * append to a null tableScript. A DataException from any helper propagates unchanged.
	 */
	public String getTableScript(IDatabase dbConn, String schema, String tableName) throws DataException {
		
		String sql = " select a.OWNER,  a.TABLE_NAME,  '' TABLESPACE_NAME,  0 PCT_FREE,  0 INI_TRANS,  '' LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  '' DURATION,  b.COMMENTS  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ";
		
		Logger.debug( DbUtil.bindString(sql, schema, tableName ) );

		PreparedStatement pstmt = null;
		PreparedStatement pstmt1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		List columnList = null;
		String tableScript = null;

		try {
			Logger.info("\n### get Table Script ###");

			Connection conn = getConnection(dbConn);
			
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);

			Logger.setBeforeQueryTime();

			rs = pstmt.executeQuery();

			Logger.setAfterQueryTime();

			if (rs.next()) {
				// The owner and table name come from columns 1 and 2 of the row. Every attribute
				// set on the Table or PhysAttr below is followed by its matching setIvdX(true)
				// call, and that pairing is kept throughout.
				Table table = new Table(rs.getString(1), rs
						.getString(2), 1);

				table.setTsName(rs.getString(3));
				table.setIvdTsName(true);
				
				// Unlike getTableInfo, every DURATION value other than TRANSACTION (1) or SESSION
				// (2) maps to 0, so the property is always set.
				String duration = StrUtil.checkNull(rs.getString(12));
				
				if( duration.equals("TRANSACTION")) {
					table.setProperty(1);
				} else if( duration.equals("SESSION")) {
					table.setProperty(2);
				} else {
					table.setProperty(0);
				}
				table.setIvdProperty(true);
				
				PhysAttr physAttr = new PhysAttr(1);
				// PCT_FREE and INI_TRANS are read with getInt, which returns 0 for SQL NULL.
				physAttr.setPctFree(rs.getInt(4));
				physAttr.setIvdPctFree(true);
				physAttr.setIniTrans(rs.getInt(5));
				physAttr.setIvdInitial(true);
				
				String logging = StrUtil.checkNull(rs.getString(6));
				
				// Logging is turned off only for the exact text "NO"; any other value keeps it on.
				if( "NO".equals(logging)) {
					physAttr.setLogging(false);
				} else {
					physAttr.setLogging(true);
				}
				physAttr.setIvdLogging(true);
				
				table.setPhysAttr(physAttr);
				table.setIvdPhysAttr(true);
				// The table comment is attached only when non-empty, and the same test later
				// decides whether a COMMENT statement is appended to the script.
				String tableComment = Util.checkNull(rs.getString(13));
				if (!tableComment.equals("")) {
					table.setComment(tableComment);
					table.setIvdComment(true);
				}
				
				// Comments are fetched once for the whole table and matched to columns by exact
				// name inside the loop, instead of running one query per column.
				ColumnInfo[] commentInfos = getCommenInfos(dbConn, schema, tableName);
				// Same column query as getColumnList, ordered by COLUMN_ID so the DDL lists
				// columns in definition order. DECODE returns a NULL length when the type's first
				// nine characters are NUMBER, DATE, TIMESTAMP, BLOB, CLOB, LONG or ROWID; for
				// example, 'TIMESTAMP(6)' truncates to 'TIMESTAMP' and matches. A precision or
				// scale of 0 also becomes NULL. The last column is 0 for NULLABLE 'Y' and 1
				// otherwise.
				pstmt1 = conn.prepareStatement(" select B.COLUMN_NAME,  B.COLUMN_ID,  B.DATA_TYPE,  B.NULLABLE,  B.DATA_DEFAULT,  DECODE (substr(B.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  data_length) data_length,  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  decode(B.NULLABLE, 'Y', 0, 1)  from ALL_TBL_COLUMNS B where B.OWNER      = ?  and B.TABLE_NAME = ?  order by B.COLUMN_ID ");
				pstmt1.setString(1, schema);
				pstmt1.setString(2, tableName);
				
				rs1 = pstmt1.executeQuery();
				
				columnList = new ArrayList();

				while (rs1.next()) {
					String columnName = rs1.getString(1);
					
					Column column = new Column(schema, tableName, columnName,
							rs1.getString(3), 1);
					
					column.setDefaultExp(rs1.getString(5));
					// getInt returns 0 for the NULLs produced by the DECODEs, so length, precision
					// and scale reach the Column as 0 rather than null.
					column.setLength(rs1.getInt(6));
					column.setPrec(rs1.getInt(7));
					column.setScale(rs1.getInt(8));
					// Nullability is taken from the decoded column 9 ("0" or "1"), not from the
					// raw NULLABLE flag in column 4.
					column.setNullable(rs1.getString(9));
					
					column.setLong2Clob(false);
					column.setSizeRatio(1);
					
					// Every comment entry is scanned, so if two entries share a name the later one
					// wins. setIvdComment(true) runs on every pass whether or not the name
					// matched, so it is set for every column whenever the table has at least one
					// column comment.
					for (int i = 0; i < commentInfos.length; i++) {
						if (commentInfos[i].getColumnName().equals(columnName)) {
							column.setComment(commentInfos[i].getComment());
						}
						column.setIvdComment(true);
					}
					columnList.add(column);
				}
				table.setColumns((Column[]) columnList
						.toArray(new Column[0]));
				table.setIvdColList(true);
				// Must run before getDdlStmt, because the DDL is rendered from the Table's state
				// at that moment.
				setExternalTableInfo(dbConn, table);
				
				tableScript = table.getDdlStmt(true);

				// Removes the physical-attribute clause from the rendered DDL; for example,
				// "PCTFREE 10 STORAGE (INITIAL 0) LOGGING" is replaced by nothing. The tokens must
				// appear in exactly this order, with any whitespace between them, for the clause
				// to be removed.
				tableScript = tableScript.replaceAll("PCTFREE\\s+\\d+\\s+STORAGE\\s*\\(\\s*INITIAL\\s+\\d+\\s*\\)\\s+LOGGING", "");
				
				// Statements are joined by putting the ';' separator in front of the next
				// statement. The last statement built here is left open and is closed by the ';'
				// appended after the partition step.
				if (!tableComment.equals("")) {
					tableScript = tableScript + ";\n\n";
					// Only the first element returned by getCommentStmt() is appended.
					tableScript = tableScript + table.getCommentStmt()[0];
				}
				
				// Only columns whose comment statement is non-empty add a ";\n" separator and a
				// statement.
				for (int i = 0; i < columnList.size(); i++) {
					String columnComment = ((Column) columnList.get(i)).getCommentStmt();
					if (!columnComment.equals("")) {
						tableScript = tableScript + ";\n";
						tableScript = tableScript + columnComment;
					}
				}
			}	
			else {
				// Thrown inside try, but as a DataException, so the SQLException catch does not
				// wrap it; finally still closes whatever was opened.
				throw new DataException("Cannot retrieve table information for " + schema + "." + tableName);
			}

			// 테이블 파티션 정보 조회시
			TablePartitionInfo[] tablePartitionInfos = getTablePartitionList(dbConn, schema, tableName);
			
			// getTablePartitionScript reads element 0 without checking, so this length test is
			// required before calling it; an empty partition list adds nothing.
			if (tablePartitionInfos.length > 0) {
				tableScript = tableScript + "\n";
				tableScript = tableScript + getTablePartitionScript(tablePartitionInfos);
			}
			
			// Terminates whichever statement came last: the CREATE TABLE, a comment statement or
			// the partition clause.
			tableScript = tableScript + ";";
			
			// 인덱스
			IndexInfo[] indexInfos = getIndexForTable(dbConn, schema, tableName);
			// Index scripts come from the index manager that QueryFactory chooses for this
			// database. Each one follows a blank line, and no ';' is added here.
			IIndexQueryMgr indexQueryMgr = QueryFactory.getIndexQueryManager(dbConn);
			for (int i = 0; i < indexInfos.length; i++) {
				tableScript = tableScript + "\n\n";
				tableScript = tableScript + indexQueryMgr.getIndexScript(dbConn, indexInfos[i].getOwner(),
					indexInfos[i].getIndexName());
			}
			
			// 제약조건
			ConstraintInfo[] constraintInfos = getConstraintForTable(dbConn, schema, tableName);
			// Constraint scripts are fetched one at a time by owner and name, using the list from
			// getConstraintForTable.
			IConstraintQueryMgr constraintQueryMgr = QueryFactory.getConstraintQueryManager(dbConn);
			for (int i = 0; i < constraintInfos.length; i++) {
				tableScript = tableScript + "\n\n";
				
				String constraintScript = constraintQueryMgr.getConstraintScript(dbConn, constraintInfos[i].getConstraintOwner(),
						constraintInfos[i].getConstraintName());
				
				// Removes "ON DELETE NO ACTION", with any whitespace between the words, from each
				// constraint script; other delete rules such as ON DELETE CASCADE are kept.
				constraintScript = constraintScript.replaceAll("ON\\s+DELETE\\s+NO\\s+ACTION", "");
				
				tableScript = tableScript + constraintScript;
				
			}
			
			// Grants / Privileges 소유자 권한
			String objPrivScript = getObjPrivScripts(dbConn, schema, tableName);
			// A null privilege script adds nothing; a non-null one, even an empty one, adds a
			// newline first.
			if (objPrivScript != null) {
				tableScript = tableScript + "\n";
				tableScript = tableScript + objPrivScript;
			}
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			// Both result-set and statement pairs are closed; rs1 and pstmt1 are still null when
			// the table row was missing.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
			DbUtil.closeQuietly(rs1);
			DbUtil.closeQuietly(pstmt1);
		}

		return tableScript;
	}
	
	/**
	 * Declares SQLException instead of wrapping it, so its errors reach getTableScript's catch.
	 * The statement is scrollable because rs.previous() must be able to step back a row. Rows are
	 * read while their first column equals the Table's name, and each such row overwrites
	 * directory, access parameters and location, so the last matching row wins. The first
	 * non-matching row ends the loop.
	 */
	private void setExternalTableInfo(IDatabase dbConn, Table table)
			throws DataException, SQLException {

		Connection conn = getConnection(dbConn);

		PreparedStatement pstmt = conn.prepareStatement(" select '' table_name,\t\t\t '' default_directory_name, \t\t\t 0 access_parameters, \t\t\t '' location \tfrom DUAL  where '' = ? ",
				ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);

		// Only the schema is bound to the query; the name is compared in Java against
		// getParamName() inside the loop.
		pstmt.setString(1, table.getParamSchema());
		ResultSet rs = pstmt.executeQuery();

		String tableName = null;
		String default_directory_name = null;
		String access_parameter = null;
		String location = null;
		String curName = table.getParamName();
		
		while (rs.next()) {
			tableName = rs.getString(1);
			default_directory_name = rs.getString(2);
			access_parameter = rs.getString(3);
			location = rs.getString(4);
			
			// equals is called on the Table's own name, so a null table_name in the row counts as
			// a mismatch and stops the loop.
			if (!curName.equals(tableName)) {
				rs.previous();
				break;
			}
			table.setDirName(default_directory_name);
			table.setAccessParam(access_parameter);
			table.setLocation(location);
			table.setIvdExternal(true);
		}
		pstmt.close();
	}
	
	/**
	 * Precondition: the array is non-empty, since element 0 supplies the partition type and column
	 * for the header. Example, two RANGE entries P1 (bound 100) and P2 (bound 200) with INITRANS 2
	 * and PCTFREE 10 on column C: "PARTITION BY RANGE(C)\n(PARTITION P1 VALUES LESS THAN
	 * (100)\nINITRANS 2\n PCTFREE 10\n,\nPARTITION P2 VALUES LESS THAN (200)\nINITRANS 2\n PCTFREE
	 * 10\n)".
	 */
	public String getTablePartitionScript(
			TablePartitionInfo[] tablePartitionInfo) throws DataException {

		StringBuffer tableScript = new StringBuffer("");

		Logger.info("\n### get Table Partition Script ###");

		tableScript.append("PARTITION BY ").append(tablePartitionInfo[0].getPatitionType())
				.append("(").append(tablePartitionInfo[0].getColName())
				.append(")\n(");

		for (int i = 0; i < tablePartitionInfo.length; i++) {
			tableScript.append("PARTITION ").append(
					tablePartitionInfo[i].getPatitionName());

			// The type is checked for each element with case-sensitive equals; a type other than
			// RANGE, LIST or HASH emits only "PARTITION" and the name.
			if (tablePartitionInfo[i].getPatitionType().equals("RANGE")) {
				tableScript.append(" VALUES LESS THAN ").append("(")
						.append(tablePartitionInfo[i].getBound()).append(")\n");
				tableScript.append("INITRANS ").append(
						tablePartitionInfo[i].getIniTrans()).append("\n PCTFREE ").append(
						tablePartitionInfo[i].getPctFree());
			} else if (tablePartitionInfo[i].getPatitionType().equals("LIST")) {

				tableScript.append(" VALUES ").append("(")
						.append(tablePartitionInfo[i].getBound()).append(")\n");
				tableScript.append("INITRANS ").append(
						tablePartitionInfo[i].getIniTrans()).append("\n PCTFREE ").append(
						tablePartitionInfo[i].getPctFree());
			} else if (tablePartitionInfo[i].getPatitionType().equals("HASH")) {
				// HASH entries get only a tablespace and end with a newline, so the separator that
				// follows leaves a blank line before the comma.
				tableScript.append(" TABLESPACE ").append(
						tablePartitionInfo[i].getTableSpaceName()).append("\n");
			}

			// The separator is skipped after the last element, so no trailing comma comes before
			// the closing parenthesis.
			if (i < tablePartitionInfo.length - 1) {
				tableScript.append("\n,\n");
			}
		}

		tableScript.append("\n)");

		return tableScript.toString();
	}//end getTablePartitionScript
	
	/**
	 * Returns only columns whose comment is not null. Callers match these entries to columns by
	 * name, so a column absent here simply gets no comment.
	 */
	public ColumnInfo[] getCommenInfos(IDatabase dbConn, String schema, String objectName)
			throws DataException {

		String sql = " select COLUMN_NAME,  COMMENTS  from ALL_COL_COMMENTS  where OWNER = ?  and TABLE_NAME = ?  and COMMENTS is not null ";

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ColumnInfo[] commenInfo_array = null;

		try {
			Logger.info("\n### Column Comments ###");
			Connection conn = getConnection(dbConn);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List commentInfos = new ArrayList();
			ColumnInfo columnInfo = null;
			while (rs.next()) {
				columnInfo = new ColumnInfo();
				columnInfo.setColumnName(rs.getString(1)); // column_name
				columnInfo.setComment(rs.getString(2)); // comments
				commentInfos.add(columnInfo);
			}

			commenInfo_array = (ColumnInfo[]) commentInfos.toArray(new ColumnInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return commenInfo_array;
	}
	
	/**
	 * <p>테이블 컬럼 정보를 조회한다</p>
	 *
	 * @param dbConn
	 * @param schema
	 * @param tableName
	 * @return ColumnInfo[]
	 *
	 */
	@Override
	public ColumnInfo[] getColumnList(IDatabase dbConn, String schema, String tableName) throws DataException {

		// Same query text as in getTableScript and getColumnCount; keep the three in step, or the
		// count and the DDL will disagree with this list.
		String sql =  " select B.COLUMN_NAME,  B.COLUMN_ID,  B.DATA_TYPE,  B.NULLABLE,  B.DATA_DEFAULT,  DECODE (substr(B.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  data_length) data_length,  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  decode(B.NULLABLE, 'Y', 0, 1)  from ALL_TBL_COLUMNS B where B.OWNER      = ?  and B.TABLE_NAME = ?  order by B.COLUMN_ID ";
		
		Logger.debug(DbUtil.bindString(sql, schema, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ColumnInfo[] colInfos_array = null;

		try {
			Logger.info("\n### Column List ###");
			// Constraints and comments are loaded before the column query and reused for every
			// row, which costs two extra queries per call regardless of the number of columns.
			ConstraintInfo[] constraintInfos = getConstraintList(dbConn, schema, tableName);
			ColumnInfo[] commentInfos = getCommenInfos(dbConn, schema, tableName);
			Connection conn = getConnection(dbConn);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);

			Logger.setBeforeQueryTime();

			rs = pstmt.executeQuery();

			Logger.setAfterQueryTime();

			List colInfos = new ArrayList();
			ColumnInfo columnInfo = null;

			while (rs.next()) {
				columnInfo = new ColumnInfo();
				String columnName = rs.getString(1); // column_name
				String ToolType = rs.getString(3); // Data Type
				// Precision and scale are copied only when the scale text is not "-999". For
				// example, scale "2" with precision "10" sets both, while scale "-999" leaves both
				// unset.
				String scale = StrUtil.checkNull(rs.getString(8));

				columnInfo.setColumnName(columnName);
				columnInfo.setColumnId(rs.getString(2)); // column_id
				columnInfo.setDataType(ToolType);
				columnInfo.setNullAble(rs.getString(4)); // nullable
				columnInfo.setDataDefault(rs.getString(5)); // data_default
				// The size is the decoded data_length, so it is null for the types that the DECODE
				// maps to NULL, such as NUMBER and DATE.
				columnInfo.setSize(rs.getString(6)); // data_length

				// scale 값이 "-999"가 아닐 때만 precision, scale 을 설정한다.
				if (!scale.equals("-999")) {
					columnInfo.setPrecision(rs.getString(7));
					columnInfo.setScale(scale);
				}

				// Constraint 정보를 column 단위로 rs 처리한다.
				for (int index = 0; index < constraintInfos.length; index++) {
					// constraintInfos has one entry per constraint column, so a two-column primary
					// key marks both columns with isPk "Y". The compared strings are the DECODE
					// labels from getConstraintList; the view-check label matches none of them and
					// is ignored. When a column has several CHECK constraints, the last one in
					// list order supplies the text.
					String constColumn = ((ConstraintInfo) constraintInfos[index])
							.getColumn(); // constraint의 column명
					// columnName이 constraint의 column명과 같으면 처리한다.
					if (columnName.equals(constColumn)) {
						String constType = ((ConstraintInfo) constraintInfos[index]).getType(); // constraint의 type
						if (constType.equals("PRIMARY KEY")) {
							columnInfo.setIsPk("Y");
						} else if (constType.equals("REFERENTIAL")) {
							columnInfo.setRef("Y");
						} else if (constType.equals("UNIQUE KEY")) {
							columnInfo.setUnique("Y");
						} else if (constType.equals("CHECK")) {
							columnInfo.setCheckConst(((ConstraintInfo) constraintInfos[index]).getConstraintText());
						}
					}
				}
				// Every comment entry is scanned, so a later entry with the same column name
				// overrides an earlier one.
				for (int i = 0; i < commentInfos.length; i++) {
					if (commentInfos[i].getColumnName().equals(columnName)) {
						columnInfo.setComment(commentInfos[i].getComment());
					}
				}
				colInfos.add(columnInfo);
			}
			colInfos_array = (ColumnInfo[]) colInfos.toArray(new ColumnInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return colInfos_array;
	}
	
	/**
	 * 테이블 칼럼수 조회
	 */
	@Override
	public int getColumnCount(IDatabase dbConn, String schema, String tableName) throws DataException
	{
		// Wraps the full column query in select count(*), so the result equals the number of rows
		// getColumnList reads for the same owner and table; the two binds fill the inner
		// placeholders.
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from (")
		.append(" select B.COLUMN_NAME,  B.COLUMN_ID,  B.DATA_TYPE,  B.NULLABLE,  B.DATA_DEFAULT,  DECODE (substr(B.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  data_length) data_length,  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  decode(B.NULLABLE, 'Y', 0, 1)  from ALL_TBL_COLUMNS B where B.OWNER      = ?  and B.TABLE_NAME = ?  order by B.COLUMN_ID ")
		.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema, tableName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try	{
			Logger.info("\n### Column count ###");
			Connection conn = getConnection(dbConn);
			
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			rs = pstmt.executeQuery();
			
			int count = 0;
			
			// count stays 0 if no row comes back.
			if (rs.next())	{
				count = rs.getInt(1);
			}

			// Returning inside try still runs finally, so rs and pstmt are closed after the count
			// has been read.
			return count;
		}
		catch (SQLException e)	{
			Logger.error(e);
			throw new DataException(e);
		}
		finally	{
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		
	}

	/**
	 * <p>테이블 파티션 정보를 조회한다.</p>
	 * 
	 * @param dbConn
	 * @param schema
	 * @param tableName
	 * @return TablePartitionInfo[]
	 * 
	 */
	public TablePartitionInfo[] getTablePartitionList(IDatabase dbConn, String schema, String tableName)
			throws DataException {

		// The six select columns are passed positionally to TablePartitionInfo below, after the
		// partition column array.
		String sql = " select  '' partitioning_type, \t\t '\"\"',         0 bound,         0 ini_trans,         0 pct_free,         '' tablespace_name    from DUAL   where '' = ?     and '' = ? ";

		Logger.debug(DbUtil.bindString(sql, schema, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		TablePartitionInfo[] tablePatitionInfo_array = null;

		try {
			Logger.info("\n### TablePartition List ###");
			
			// Partition columns are fetched first, on their own statement, and the same array is
			// passed to every TablePartitionInfo built in the loop.
			String[] colummns = getPartitionColumnList(dbConn, schema, tableName);
			Connection conn = getConnection(dbConn);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);

			Logger.setBeforeQueryTime();

			rs = pstmt.executeQuery();

			Logger.setAfterQueryTime();

			List tablePatitionInfos = new ArrayList();

			while (rs.next()) {
				// Arguments after the column array are the six select columns in select order,
				// each read as a string.
				TablePartitionInfo tablePartitionInfo = new TablePartitionInfo(
						colummns, rs.getString(1),
						rs.getString(2), rs.getString(3), rs.getString(4),
						rs.getString(5), rs.getString(6));
				tablePatitionInfos.add(tablePartitionInfo);
			}

			tablePatitionInfo_array = (TablePartitionInfo[]) tablePatitionInfos
					.toArray(new TablePartitionInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return tablePatitionInfo_array;
	}

	/**
	 * Collects the first column of every row, in result order, into a String[]; no rows give an
	 * empty array. columnList is assigned inside try, and the catch always rethrows, so the return
	 * is reached only after assignment.
	 */
	private String[] getPartitionColumnList(IDatabase dbConn, String schema,
			String tableName) throws DataException {
		String sql = "select '\"\"'   from DUAL   where '' = ?     and '' = ? ";

		Logger.debug(DbUtil.bindString(sql, schema, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList columnList;

		try {
			Connection conn = getConnection(dbConn);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);

			Logger.setBeforeQueryTime();

			rs = pstmt.executeQuery();

			Logger.setAfterQueryTime();

			columnList = new ArrayList();

			while (rs.next()) {
				columnList.add(rs.getString(1));
			}

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return (String[]) columnList.toArray(new String[0]);
	}

	//*****************************************
	// 테이블 형상 관리 부분
	//*****************************************

	/**
	 * <p>
	 * 테이블 제약조건 목록 조회
	 * </p>
	 * 
	 * @param dbConn
	 * @param schema (Schema or Owner)
	 * @param tableName
	 * @return
	 */
	public ConstraintInfo[] getConstraintList(IDatabase dbConn, String schema,
			String tableName) throws DataException {

		// Returns one row per constraint column. Type codes are decoded to labels (C CHECK, P
		// PRIMARY KEY, R REFERENTIAL, U UNIQUE KEY, V CHECK OPTION ON A VIEW), and any other code
		// becomes NULL. Ordering by owner and constraint name keeps each constraint's rows
		// together, but the query does not set column order within a constraint; use POSITION for
		// that.
		String sql = " select A.CONSTRAINT_NAME,  DECODE (A.CONSTRAINT_TYPE,  'C', 'CHECK',  'P', 'PRIMARY KEY',  'R', 'REFERENTIAL',  'U', 'UNIQUE KEY',  'V', 'CHECK OPTION ON A VIEW') TYPE,  B.COLUMN_NAME,  B.POSITION,  A.DELETE_RULE,  A.R_CONSTRAINT_NAME,  A.SEARCH_CONDITION,  A.R_OWNER  from ALL_CONS_COLUMNS B,  ALL_CONSTRAINTS A  where A.owner \t   = ?  and A.table_name  = ?  and A.owner \t   = B.owner  and A.table_name  = B.table_name  and A.constraint_name  = B.constraint_name  order by A.owner, A.constraint_name ";

		Logger.debug(DbUtil.bindString(sql, schema, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ConstraintInfo[] constraintInfo_array = null;

		try {

			Logger.info("\n### Constraint List ###");
			
			Connection conn = getConnection(dbConn);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);

			Logger.setBeforeQueryTime();

			rs = pstmt.executeQuery();

			Logger.setAfterQueryTime();

			List constraintInfos = new ArrayList();
			ConstraintInfo constraintInfo = null;

			while (rs.next()) {
				constraintInfo = new ConstraintInfo();
				constraintInfo.setConstraintName(rs.getString(1)); // constraint_name
				constraintInfo.setType(rs.getString(2)); // type
				constraintInfo.setColumn(rs.getString(3)); // column_name
				constraintInfo.setPosition(rs.getString(4)); // position
				constraintInfo.setDeleteRule(rs.getString(5)); // delete_rule
				constraintInfo.setRefConsName(rs.getString(6)); // r_constraint_name
				constraintInfo.setConstraintText(rs.getString(7)); // search_condition
				// R_OWNER and R_CONSTRAINT_NAME identify the referenced key and can be passed as
				// the arguments of getRefConsInfo.
				constraintInfo.setRefConsOwner(rs.getString(8)); // r_owner
				constraintInfos.add(constraintInfo);
			}
			constraintInfo_array = (ConstraintInfo[]) constraintInfos.toArray(new ConstraintInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return constraintInfo_array;
	}

	/**
	 * <p>
	 * reference constraint를 상세 정보를 조회한다.
	 * </p>
	 * 
	 * @param dbConn
	 * @param refConsOwner
	 * @param refConsName
	 * @return
	 */
	public ConstraintInfo[] getRefConsInfo(IDatabase dbConn,
			String refConsOwner, String refConsName) throws DataException {

		// Looks up the columns of one constraint by owner and name. There is no ORDER BY, so sort
		// by POSITION when column order matters.
		String sql = " select CONSTRAINT_NAME,  OWNER,  TABLE_NAME,  COLUMN_NAME,  POSITION  from ALL_CONS_COLUMNS  where owner = ?  and constraint_name  = ? ";

		Logger.debug(DbUtil.bindString(sql, refConsOwner, refConsName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ConstraintInfo[] constraintInfo_array = null;

		try {
			Logger.info("\n### Ref Constraint Info ###");

			Connection conn = getConnection(dbConn);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, refConsOwner);
			pstmt.setString(2, refConsName);
			
			Logger.setBeforeQueryTime();
			
			rs = pstmt.executeQuery();
			
			Logger.setAfterQueryTime();

			List refConsInfos = new ArrayList();
			ConstraintInfo constraintInfo = null;

			while (rs.next()) {
				constraintInfo = new ConstraintInfo();
				constraintInfo.setConstraintName(rs.getString(1)); // constraint_name
				constraintInfo.setConstraintOwner(rs.getString(2)); // owner
				constraintInfo.setTableName(rs.getString(3)); // table_name
				constraintInfo.setColumn(rs.getString(4)); // column_name
				constraintInfo.setPosition(rs.getString(5)); // position
				refConsInfos.add(constraintInfo);
			}

			constraintInfo_array = (ConstraintInfo[]) refConsInfos.toArray(new ConstraintInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return constraintInfo_array;
	}
	
	/**
	 * 인덱스 상세정보 조회 
	 */
	@Override
	public ParameterInfo[] getIndexDetailInfo(IDatabase dbConn, String schema, String tableName,
			String indexOwner, String indexName) throws DataException {
		
		// Quoted aliases such as "Index Name" keep their case and spaces. Tablespace, Init Trans
		// and Pct Free are fixed literals. The placeholders take index owner and index name first,
		// then table owner and table name, matching the setString order below.
		String sql = " select UNIQUENESS AS \"Uniqueness\",  INDEX_NAME AS \"Index Name\",  INDEX_TYPE AS \"Index Type\",  TABLE_OWNER AS \"Table Owner\",  TABLE_NAME AS \"Table Name\",  TABLE_TYPE AS \"Table Type\",  '' AS \"Tablespace Name\",  0 AS \"Init Trans\",  0 AS \"Pct Free\",  INITIAL_EXTENT AS \"Initial Extent\",  NEXT_EXTENT AS \"Next Extent\",  DISTINCT_KEYS AS \"Distinct Keys\"  from ALL_INDEXES  where OWNER = ?  and INDEX_NAME  = ?  and TABLE_OWNER = ?  and TABLE_Name  = ? ";
		
		Logger.debug(DbUtil.bindString(sql, indexOwner, indexName, schema, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try	{
			Logger.info("\n### Index Detail Info List ###");
			Connection conn = getConnection(dbConn);
			
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, indexOwner);
			pstmt.setString(2, indexName);
			pstmt.setString(3, schema);
			pstmt.setString(4, tableName);
			
			Logger.setBeforeQueryTime();
			
			rs = pstmt.executeQuery();
			
			Logger.setAfterQueryTime();
			
			List indexDetailInfos = new ArrayList();
			// As in getTableStatInfo, only the first row is turned into name/value pairs, one for
			// each of the 12 select columns; no match returns an empty array.
			if (rs.next())	{
				ParameterInfo indexDetailInfo = null;
				ResultSetMetaData rmd = rs.getMetaData();
				for (int i = 1; i <= rmd.getColumnCount(); i++)	{
					indexDetailInfo = new ParameterInfo();
					indexDetailInfo.setParameter(rmd.getColumnName(i));
					indexDetailInfo.setValue(rs.getString(i));
					indexDetailInfos.add(indexDetailInfo);
				}
			}
			return (ParameterInfo[]) indexDetailInfos.toArray(new ParameterInfo[0]);
		}
		catch (SQLException e)	{
			Logger.error(e);
			throw new DataException(e);
		}
		finally	{
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * <p>해당 테이블의 참조 대상 테이블을 조회한다.</p>
	 *
	 * @param dbConn
	 * @param schema (Schema or Owner)
	 * @param tableName
	 * @return
	 * 
	 */
	public ConstraintInfo[] getReferTableList(IDatabase dbConn, String schema,
			String tableName) throws DataException {

		// Finds this table's foreign keys (b1) whose referenced constraint (a1) is a primary or
		// unique key, returning one row per foreign-key column from c1. INITCAP changes the case
		// of the column name; for example, DEPT_ID becomes Dept_Id. Rows are grouped by parent
		// table, then constraint, then column position.
		String sql = " SELECT a1.owner,  a1.table_name,  b1.owner,  b1.table_name,  INITCAP (c1.column_name),  b1.constraint_name,  c1.POSITION  FROM all_constraints a1,  all_constraints b1,  all_cons_columns c1  WHERE b1.owner  \t\t= ?  AND b1.table_name \t= ?  AND b1.r_owner \t= a1.owner  AND b1.r_constraint_name  \t= a1.constraint_name  AND a1.constraint_type IN ('P', 'U')  AND b1.owner \t\t\t\t= c1.owner  AND b1.table_name \t\t\t= c1.table_name  AND b1.constraint_name  \t= c1.constraint_name  ORDER BY a1.owner, a1.table_name, b1.constraint_name, c1.POSITION ";

		Logger.debug(DbUtil.bindString(sql, schema, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ConstraintInfo[] constraintInfo_array = null;

		try {
			Logger.info("\n### Refer Table List ###");
			Connection conn = getConnection(dbConn);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);

			Logger.setBeforeQueryTime();

			rs = pstmt.executeQuery();

			Logger.setAfterQueryTime();

			List constraintInfos = new ArrayList();
			ConstraintInfo constraintInfo = null;
			while (rs.next()) {
				constraintInfo = new ConstraintInfo();
				// Columns 1 and 2 are the parent table and fill the refTable fields; columns 3 and
				// 4 are this table. POSITION (column 7) is used only for ordering and is not
				// stored.
				constraintInfo.setRefTableOwner(rs.getString(1));
				constraintInfo.setRefTableName(rs.getString(2));
				constraintInfo.setTableOwner(rs.getString(3));
				constraintInfo.setTableName(rs.getString(4));
				constraintInfo.setRefColumn(rs.getString(5));
				constraintInfo.setConstraintName(rs.getString(6));
				constraintInfos.add(constraintInfo);
			}
			constraintInfo_array = (ConstraintInfo[]) constraintInfos
					.toArray(new ConstraintInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return constraintInfo_array;
	}

	/**
	 * <p>
	 * 해당 테이블을 참조하고 있는 테이블 정보 조회
	 * </p>
	 * 
	 * @param dbConn
	 * @param schema (Schema or Owner)
	 * @param tableName
	 * @return
	 */
	public ConstraintInfo[] getReferedTableList(IDatabase dbConn, String schema,
			String tableName) throws DataException {

		// Works in the reverse direction: c1 lists the columns of this table's constraints, and b1
		// is any foreign key ('R'), in any schema, whose referenced constraint is one of them.
		// Each row pairs this table (columns 1 and 2) with a referencing table (columns 3 and 4);
		// the column is this table's key column, passed through INITCAP.
		String sql = " SELECT c1.owner,  c1.table_name,  b1.owner,  b1.table_name,  INITCAP(c1.column_name),  b1.constraint_name,  c1.POSITION  FROM all_constraints b1,  all_cons_columns c1  WHERE c1.owner  \t= ?  AND c1.table_name \t = ?  AND c1.owner\t= b1.r_owner  AND c1.constraint_name = b1.r_constraint_name  AND b1.constraint_type = 'R'  ORDER BY b1.owner, b1.table_name, b1.constraint_name, c1.POSITION ";

		Logger.debug(DbUtil.bindString(sql, schema, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ConstraintInfo[] constraintInfo_array = null;

		try {
			Logger.info("\n### Refered Table List ###");

			Connection conn = getConnection(dbConn);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);

			Logger.setBeforeQueryTime();

			rs = pstmt.executeQuery();

			Logger.setAfterQueryTime();

			List constraintInfos = new ArrayList();
			ConstraintInfo constraintInfo = null;
			while (rs.next()) {
				constraintInfo = new ConstraintInfo();
				constraintInfo.setRefTableOwner(rs.getString(1));
				constraintInfo.setRefTableName(rs.getString(2));
				constraintInfo.setTableOwner(rs.getString(3));
				constraintInfo.setTableName(rs.getString(4));
				// The column goes to setColumn here, whereas getReferTableList stores it with
				// setRefColumn; callers must read each result with the matching getter.
				constraintInfo.setColumn(rs.getString(5));
				constraintInfo.setConstraintName(rs.getString(6));
				constraintInfos.add(constraintInfo);
			}
			constraintInfo_array = (ConstraintInfo[]) constraintInfos
					.toArray(new ConstraintInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return constraintInfo_array;
	}

	/**
	 * Lists only the owner and name of every constraint on the table, of any type, so that
	 * getTableScript can fetch each script through the constraint manager. Unlike the other
	 * queries here, it is not wrapped in the Logger timing calls.
	 */
	private ConstraintInfo[] getConstraintForTable(IDatabase dbConn, String schema,
			String tableName) throws DataException {

		String sql = " SELECT owner,  constraint_name  from all_constraints  where owner = ?  and table_name  = ? ";

		Logger.debug(DbUtil.bindString(sql, schema, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ConstraintInfo[] refConstraintsInfo = null;
		
		try {
			Logger.info("\n### Constraints Info List for specific table ###");
			Connection conn = getConnection(dbConn);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);

			rs = pstmt.executeQuery();

			List constraints = new ArrayList();
			ConstraintInfo constraintInfo = null;
			while (rs.next()) {
				constraintInfo = new ConstraintInfo();
				constraintInfo.setConstraintOwner(rs.getString(1));
				constraintInfo.setConstraintName(rs.getString(2));
				constraints.add(constraintInfo);
			}
			refConstraintsInfo = (ConstraintInfo[]) constraints
					.toArray(new ConstraintInfo[0]);
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return refConstraintsInfo;
	}
}
