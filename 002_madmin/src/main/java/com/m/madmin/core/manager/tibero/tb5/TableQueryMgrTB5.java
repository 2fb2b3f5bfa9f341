/*
 * Reads table metadata from the database dictionary views and returns it either as DTO arrays for
 * display or as a DDL script. Before a table or column query is built, probes check whether
 * optional view columns exist, either through isColumnExist or through a trial COUNT query, and
 * the SELECT list is adjusted to match. getTableScript is the main path. It fills a toolcom Table,
 * asks it for DDL, then appends partition, comment, index, constraint and privilege text. Every
 * method takes its connection from getConnection(database) and closes only its own statements and
 * result sets.
 */
package com.m.madmin.core.manager.tibero.tb5;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.dto.schema.object.TablePartitionInfo;
import com.m.madmin.core.dto.schema.object.TableSubPartitionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IConstraintQueryMgr;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.manager.tibero.AbstractTableQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.core.util.StrUtil;
import com.m.toolcom.Partition;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.SubPartition;
import com.m.toolcom.Util;
import com.m.toolcom.dbobject.Column;
import com.m.toolcom.dbobject.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * getConnection, getIndexForTable and getObjPrivScripts are not declared in this class, so they
 * come from AbstractTableQueryMgr or its ancestors; the methods here only add queries on top of
 * them.
 */
public class TableQueryMgrTB5 extends AbstractTableQueryMgr {


	/**
	 * Returns every column of the first matching row as a name/value pair, named from the result
	 * metadata. The pair count follows the SELECT list: 16 fixed columns plus one for each of
	 * COMPRESSION, IOT_TYPE and MAX_EXTENTS the probes found, so 17 when only COMPRESSION exists.
	 * With no matching row the array is empty.
	 */
	public ParameterInfo[] getTableStatInfo(IDatabase database, String schema, String tableName)
			throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Holds the optional SELECT items, each starting with a comma so it can follow the last
		// fixed column directly through the %s in the format string.
		StringBuilder addedClause = new StringBuilder("");
		// The probe flags start false, so a failed probe leaves the optional column out rather
		// than naming a column the view lacks.
		boolean isCompressColExist = false;
		boolean isIotTypeColExist = false;
		boolean isMaxExtensColExist = false;
		
		// isColumnExist already logs and returns false on its own errors; this catch only covers
		// its declared throws Exception.
		try {
			isCompressColExist = isColumnExist(database, "ALL_TABLES", "COMPRESSION");
			isIotTypeColExist = isColumnExist(database, "ALL_TABLES", "IOT_TYPE");
			isMaxExtensColExist = isColumnExist(database, "ALL_TABLES", "MAX_EXTENTS");
		} catch (Exception e) {
			Logger.error(e);
		}
			
		// The optional columns are appended after c.TABLESPACE_NAME, so columns 1 to 16 keep fixed
		// positions whatever the probes find. Positional reads in the other methods depend on
		// that, and the optional ones are read by name.
		if (isCompressColExist) {
			addedClause.append(",A.COMPRESSION");
		}
		
		if (isIotTypeColExist) {
			addedClause.append(",A.IOT_TYPE");
		}
		
		if (isMaxExtensColExist) {
			addedClause.append(",A.MAX_EXTENTS");
		}
		
		// The logged SQL is a copy of the statement prepared below; the two must be edited
		// together or the debug log shows SQL that was not run.
		Logger.debug(String.format(" select a.TABLE_NAME as NAME, "
				+ " b.COMMENTS, "
				+ " a.OWNER, "
				+ " case when a.PARTITIONED ='YES' "
				+ " then ( select def_tablespace_name from all_part_tables " 
				+ " where owner = ? and table_name = ?) "
				+ " else a.TABLESPACE_NAME "
				+ " end as TABLESPACE, " 
				+ " a.PCT_FREE, "
				+ " a.INI_TRANS, "
				+ " a.LOGGING, "
				+ " a.NUM_ROWS, "
				+ " a.BLOCKS, "
				+ " a.AVG_ROW_LEN, "
				+ " a.SAMPLE_SIZE, "
				+ " a.LAST_ANALYZED, "
				+ " a.DURATION, "
				+ " a.BUFFER_POOL, "
				+ " a.degree as DOP, "
				+ " c.TABLESPACE_NAME %s"
				+ " from ALL_TABLES a, " 
				+ " ALL_TAB_COMMENTS b, "
				+ " ALL_SEGMENTS c " 
				+ " where a.owner = ? " 
				+ " and a.table_name = ? "
				+ " and b.owner = ? "
				+ " and b.table_name = ? " 
				+ " and b.owner = c.owner(+) " 
				+ " and b.owner(+) = a.owner " 
				+ " and b.table_name = c.segment_name(+) "
				+ " and b.table_name(+) = a.table_name "
				+ " and b.table_type = 'TABLE'", addedClause.toString()));

		// Any SQLException from here on is logged and rethrown as DataException; the probe
		// failures above are not, they only shrink the SELECT list.
		try {
			Logger.info("\n### Table Detail Info List ###");
			Connection conn = getConnection(database);
			// The CASE takes def_tablespace_name from all_part_tables when PARTITIONED is YES and
			// TABLESPACE_NAME from ALL_TABLES otherwise. ALL_SEGMENTS is outer-joined, so a table
			// with no segment row still returns a row with a null column 16.
			pstmt = conn.prepareStatement(String.format(" select a.TABLE_NAME as NAME, "
					+ " b.COMMENTS, "
					+ " a.OWNER, "
					+ " case when a.PARTITIONED ='YES' "
					+ " then ( select def_tablespace_name from all_part_tables " 
					+ " where owner = ? and table_name = ?) "
					+ " else a.TABLESPACE_NAME "
					+ " end as TABLESPACE, "
					+ " a.PCT_FREE, "
					+ " a.INI_TRANS, "
					+ " a.LOGGING, "
					+ " a.NUM_ROWS, "
					+ " a.BLOCKS, "
					+ " a.AVG_ROW_LEN, "
					+ " a.SAMPLE_SIZE, "
					+ " a.LAST_ANALYZED, "
					+ " a.DURATION, "
					+ " a.BUFFER_POOL, "
					+ " a.degree as DOP, "
					+ " c.TABLESPACE_NAME %s"
					+ " from ALL_TABLES a, " 
					+ " ALL_TAB_COMMENTS b, "
					+ " ALL_SEGMENTS c " 
					+ " where a.owner = ? " 
					+ " and a.table_name = ? "
					+ " and b.owner = ? "
					+ " and b.table_name = ? " 
					+ " and b.owner = c.owner(+) " 
					+ " and b.owner(+) = a.owner " 
					+ " and b.table_name = c.segment_name(+) "
					+ " and b.table_name(+) = a.table_name "
					+ " and b.table_type = 'TABLE'",addedClause.toString()));
			// Six placeholders in text order: owner and name for the CASE subquery, then for alias
			// a, then for alias b, which is why schema and tableName alternate three times.
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			pstmt.setString(3, schema);
			pstmt.setString(4, tableName);
			pstmt.setString(5, schema);
			pstmt.setString(6, tableName);
			// The timing calls bracket only executeQuery, so the logged time leaves out preparing
			// the statement and reading the rows.
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<ParameterInfo> tableStatInfos = new ArrayList<ParameterInfo>();
			
			// Only the first row is read; extra rows from the joins are ignored.
			if (rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					ParameterInfo tableStatInfo = new ParameterInfo();
					tableStatInfo.setParameter(rsmd.getColumnName(i));
					tableStatInfo.setValue(rs.getString(i));
					tableStatInfos.add(tableStatInfo);
				}
			}
			return tableStatInfos.toArray(new ParameterInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			// Only the result set and statement are closed, result set first; the connection from
			// getConnection stays open for the next call.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Runs the same table query as getTableStatInfo but maps chosen columns by position into a
	 * TableInfo. With no matching row it returns an empty TableInfo instead of throwing.
	 */
	public TableInfo getTableInfo(IDatabase database, String schema, String tableName) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		// The probe block repeats the one in getTableStatInfo so the SQL text matches there
		// exactly; a change to the column list needs the same change in all three table-query
		// methods.
		StringBuilder addedClause = new StringBuilder("");
		boolean isCompressColExist = false;
		boolean isIotTypeColExist = false;
		boolean isMaxExtensColExist = false;
		
		try {
			isCompressColExist = isColumnExist(database, "ALL_TABLES", "COMPRESSION");
			isIotTypeColExist = isColumnExist(database, "ALL_TABLES", "IOT_TYPE");
			isMaxExtensColExist = isColumnExist(database, "ALL_TABLES", "MAX_EXTENTS");
		} catch (Exception e) {
			Logger.error(e);
		}
			
		if (isCompressColExist) {
			addedClause.append(",A.COMPRESSION");
		}
		
		if (isIotTypeColExist) {
			addedClause.append(",A.IOT_TYPE");
		}
		
		if (isMaxExtensColExist) {
			addedClause.append(",A.MAX_EXTENTS");
		}
		
		Logger.debug(String.format(" select a.TABLE_NAME as NAME, "
				+ " b.COMMENTS, "
				+ " a.OWNER, "
				+ " case when a.PARTITIONED ='YES' "
				+ " then ( select def_tablespace_name from all_part_tables " 
				+ " where owner = ? and table_name = ?) "
				+ " else a.TABLESPACE_NAME "
				+ " end as TABLESPACE, "
				+ " a.PCT_FREE, "
				+ " a.INI_TRANS, "
				+ " a.LOGGING, "
				+ " a.NUM_ROWS, "
				+ " a.BLOCKS, "
				+ " a.AVG_ROW_LEN, "
				+ " a.SAMPLE_SIZE, "
				+ " a.LAST_ANALYZED, "
				+ " a.DURATION, "
				+ " a.BUFFER_POOL, "
				+ " a.degree as DOP, "
				+ " c.TABLESPACE_NAME %s"
				+ " from ALL_TABLES a, " 
				+ " ALL_TAB_COMMENTS b, "
				+ " ALL_SEGMENTS c " 
				+ " where a.owner = ? " 
				+ " and a.table_name = ? "
				+ " and b.owner = ? "
				+ " and b.table_name = ? " 
				+ " and b.owner = c.owner(+) " 
				+ " and b.owner(+) = a.owner " 
				+ " and b.table_name = c.segment_name(+) "
				+ " and b.table_name(+) = a.table_name "
				+ " and b.table_type = 'TABLE'", addedClause.toString()));
		
		try {
			Logger.info("\n### Table Info ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(String.format(" select a.TABLE_NAME as NAME, "
					+ " b.COMMENTS, "
					+ " a.OWNER, "
					+ " case when a.PARTITIONED ='YES' "
					+ " then ( select def_tablespace_name from all_part_tables " 
					+ " where owner = ? and table_name = ?) "
					+ " else a.TABLESPACE_NAME "
					+ " end as TABLESPACE, "
					+ " a.PCT_FREE, "
					+ " a.INI_TRANS, "
					+ " a.LOGGING, "
					+ " a.NUM_ROWS, "
					+ " a.BLOCKS, "
					+ " a.AVG_ROW_LEN, "
					+ " a.SAMPLE_SIZE, "
					+ " a.LAST_ANALYZED, "
					+ " a.DURATION, "
					+ " a.BUFFER_POOL, "
					+ " a.degree as DOP, "
					+ " c.TABLESPACE_NAME %s"
					+ " from ALL_TABLES a, " 
					+ " ALL_TAB_COMMENTS b, "
					+ " ALL_SEGMENTS c " 
					+ " where a.owner = ? " 
					+ " and a.table_name = ? "
					+ " and b.owner = ? "
					+ " and b.table_name = ? " 
					+ " and b.owner = c.owner(+) " 
					+ " and b.owner(+) = a.owner " 
					+ " and b.table_name = c.segment_name(+) "
					+ " and b.table_name(+) = a.table_name "
					+ " and b.table_type = 'TABLE'",addedClause.toString()));
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			pstmt.setString(3, schema);
			pstmt.setString(4, tableName);
			pstmt.setString(5, schema);
			pstmt.setString(6, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			TableInfo tableInfo = new TableInfo();
			if (rs.next()) {
				// Positions follow the fixed SELECT list: 4 is the CASE TABLESPACE, 5 PCT_FREE, 6
				// INI_TRANS and 7 LOGGING.
				tableInfo.setTablespace(rs.getString(4));
				tableInfo.setPctFree(rs.getString(5));
				tableInfo.setIniTrans(rs.getString(6));
				tableInfo.setLogging(rs.getString(7));
				
				// Column 13, DURATION, becomes a property code: null gives "0", TRANSACTION gives
				// "1", SESSION gives "2". Any other text leaves the property unset.
				String duration = rs.getString(13);
				if(duration == null) {
					tableInfo.setProperty("0");
				} else if (duration.equals("TRANSACTION")) {
					tableInfo.setProperty("1");
				} else if (duration.equals("SESSION")) {
					tableInfo.setProperty("2");
				}
				// DOP is read by name; getInt returns 0 for a null degree, so the stored text is
				// "0" in that case.
				tableInfo.setDop(String.valueOf(rs.getInt("DOP")));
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
	 * Builds the whole DDL script. The order is: CREATE TABLE with columns and partition clause, a
	 * semicolon, the table comment, column comments, index scripts, constraint scripts, then
	 * object privileges. It throws DataException when the table row is missing. It returns null
	 * for tables whose name starts with DR$ outside the SYS schema.
	 */
	public String getTableScript(IDatabase database, String schema, String tableName) throws DataException {
		PreparedStatement pstmt = null;
		PreparedStatement pstmt1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		List<Column> columnList = null;
		// Collects the script pieces in the order they are appended; nothing is removed once
		// added.
		StringBuffer tableScript = new StringBuffer();
		// Set only in the IOT branch. It makes getConstraintForTable drop the primary key, which
		// setIOTPkConstraint has already put on the Table.
		boolean isIOT = false;
		
		StringBuilder addedClause = new StringBuilder("");
		boolean isCompressColExist = false;
		boolean isIotTypeColExist = false;
		boolean isMaxExtensColExist = false;
		
		try {
			isCompressColExist = isColumnExist(database, "ALL_TABLES", "COMPRESSION");
			isIotTypeColExist = isColumnExist(database, "ALL_TABLES", "IOT_TYPE");
			isMaxExtensColExist = isColumnExist(database, "ALL_TABLES", "MAX_EXTENTS");
		} catch (Exception e) {
			Logger.error(e);
		}
			
		if (isCompressColExist) {
			addedClause.append(",A.COMPRESSION");
		}
		
		if (isIotTypeColExist) {
			addedClause.append(",A.IOT_TYPE");
		}
		
		if (isMaxExtensColExist) {
			addedClause.append(",A.MAX_EXTENTS");
		}
		
		Logger.debug(String.format(" select a.TABLE_NAME as NAME, "
				+ " b.COMMENTS, "
				+ " a.OWNER, "
				+ " case when a.PARTITIONED ='YES' "
				+ " then ( select def_tablespace_name from all_part_tables " 
				+ " where owner = ? and table_name = ?) "
				+ " else a.TABLESPACE_NAME "
				+ " end as TABLESPACE, "
				+ " a.PCT_FREE, "
				+ " a.INI_TRANS, "
				+ " a.LOGGING, "
				+ " a.NUM_ROWS, "
				+ " a.BLOCKS, "
				+ " a.AVG_ROW_LEN, "
				+ " a.SAMPLE_SIZE, "
				+ " a.LAST_ANALYZED, "
				+ " a.DURATION, "
				+ " a.BUFFER_POOL, "
				+ " a.degree as DOP, "
				+ " c.TABLESPACE_NAME %s"
				+ " from ALL_TABLES a, " 
				+ " ALL_TAB_COMMENTS b, "
				+ " ALL_SEGMENTS c " 
				+ " where a.owner = ? " 
				+ " and a.table_name = ? "
				+ " and b.owner = ? "
				+ " and b.table_name = ? " 
				+ " and b.owner = c.owner(+) " 
				+ " and b.owner(+) = a.owner " 
				+ " and b.table_name = c.segment_name(+) "
				+ " and b.table_name(+) = a.table_name "
				+ " and b.table_type = 'TABLE'", addedClause.toString()));
		
		// This statement and pstmt1 are both closed in the finally at the end; the helper calls in
		// between open and close their own statements on the same connection.
		try {
			Logger.info("\n### get Table Script ###");
			Connection conn = getConnection(database);
			pstmt = conn
					.prepareStatement(String.format(" select a.TABLE_NAME as NAME, "
					+ " b.COMMENTS, "
					+ " a.OWNER, "
					+ " case when a.PARTITIONED ='YES' "
					+ " then ( select def_tablespace_name from all_part_tables " 
					+ " where owner = ? and table_name = ?) "
					+ " else a.TABLESPACE_NAME "
					+ " end as TABLESPACE, "
					+ " a.PCT_FREE, "
					+ " a.INI_TRANS, "
					+ " a.LOGGING, "
					+ " a.NUM_ROWS, "
					+ " a.BLOCKS, "
					+ " a.AVG_ROW_LEN, "
					+ " a.SAMPLE_SIZE, "
					+ " a.LAST_ANALYZED, "
					+ " a.DURATION, "
					+ " a.BUFFER_POOL, "
					+ " a.degree as DOP, "
					+ " c.TABLESPACE_NAME %s"
					+ " from ALL_TABLES a, " 
					+ " ALL_TAB_COMMENTS b, "
					+ " ALL_SEGMENTS c " 
					+ " where a.owner = ? " 
					+ " and a.table_name = ? "
					+ " and b.owner = ? "
					+ " and b.table_name = ? " 
					+ " and b.owner = c.owner(+) " 
					+ " and b.owner(+) = a.owner " 
					+ " and b.table_name = c.segment_name(+) "
					+ " and b.table_name(+) = a.table_name "
					+ " and b.table_type = 'TABLE'",addedClause.toString()));
			// Same six-placeholder order as in getTableStatInfo: subquery, alias a, alias b.
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			pstmt.setString(3, schema);
			pstmt.setString(4, tableName);
			pstmt.setString(5, schema);
			pstmt.setString(6, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			// Stays null only when no row matches, and that case throws below before table is
			// dereferenced.
			Table table = null;
			if (rs.next()) {
				
				// Owner comes from column 3 and name from column 1. The last argument is 6 when
				// the driver reports database major version 6 and 0 otherwise.
				table = new Table(rs.getString(3), rs.getString(1), 1, (conn.getMetaData().getDatabaseMajorVersion() == 6 ? 6 : 0));
				// Unlike getTableInfo, any DURATION other than TRANSACTION or SESSION, including a
				// missing one, gives property 0, so the property is set on every path here.
				String duration = StrUtil.checkNull(rs.getString(13));
				if (duration.equals("TRANSACTION")) {
					table.setProperty(1);
				} else if (duration.equals("SESSION")) {
					table.setProperty(2);
				} else {
					table.setProperty(0);
				}

				// The property flag is set whatever value was chosen above, including 0.
				table.setIvdProperty(true);

				// PhysAttr gathers PCTFREE, INITRANS, MAX_EXTENTS, buffer pool and logging. It is
				// attached to the Table only after all of them are set.
				PhysAttr physAttr = new PhysAttr(1);
				physAttr.setPctFree(rs.getInt(5));
				physAttr.setIvdPctFree(true);
				physAttr.setIniTrans(rs.getInt(6));
				physAttr.setIvdIniTrans(true);
				
				// MAX_EXTENTS is read by name because its position shifts with the other optional
				// columns. Zero turns its flag back off, and any other value is set as decimal
				// text, so 121 becomes "121".
				if (isMaxExtensColExist) {
					long maxExtents = rs.getLong("MAX_EXTENTS");
					
					physAttr.setIvdMaxExtents(true);
					
					if (maxExtents == 4294967295L) { //MAX_EXTENTS: 4294967295 -> UNLIMITED
						physAttr.setMaxExtents("UNLIMITED");
					} else if (maxExtents == 0) {
						physAttr.setIvdMaxExtents(false);
					} else {
						physAttr.setMaxExtents(String.valueOf(maxExtents));
					}
				}
				
				// The buffer pool is recorded only when it is non-null and not exactly DEFAULT;
				// the setter reads column 14 a second time.
				String bufferPool = rs.getString(14);
				if (!(bufferPool == null || bufferPool.compareTo("DEFAULT") == 0)) {
					physAttr.setIvdBufferPool(true);
					physAttr.setBufferPool(rs.getString(14));
				}
				
				// COMPRESSION is read by name for the same position reason, and only the exact
				// text YES marks the table compressed.
				if (isCompressColExist) { 
					String compression =rs.getString("COMPRESSION");
					if(("YES".equals(compression))) {
						table.setCompression(true);
						table.setIvdCompression(true);
					}
				}
				
				// getInt gives 0 for a null degree, and 0 is stored as the table's DOP.
				table.setDop(rs.getInt("DOP"));
				
				// Anything other than NO, including a null LOGGING value, is treated as logging
				// on, and the flag is set in both cases.
				String logging = StrUtil.checkNull(rs.getString(7));
				if ("NO".equals(logging)) {
					physAttr.setLogging(false);
				} else {
					physAttr.setLogging(true);
				}
				physAttr.setIvdLogging(true);

				
				// PhysAttr is attached once, after all its fields are filled.
				table.setPhysAttr(physAttr);
				table.setIvdPhysAttr(true);
				
				// Both branches that set the table tablespace sit inside this block. When IOT_TYPE
				// is absent from ALL_TABLES, the Table gets no tablespace from this method.
				if (isIotTypeColExist) {
					table.setIotType(rs.getString("IOT_TYPE"));
					
				if(!(table.getIotType() ==null || table.getIotType().equals(""))) { // IOT인 경우, 인덱스 구문추가
						
						// For an IOT, the include column and primary key come from DBA_ views. The
						// index tablespace and PCT threshold come from getIOTInfo as elements 0
						// and 1.
						table.setIvdIotType(true);
						// The include column is set only when getIncludeColumnName finds a row; a
						// null result leaves both include fields untouched.
						String incCol = getIncludeColumnName(database, schema, tableName);

						if(incCol != null) {
							table.setIvdIncludeColumn(true);
							table.setIncludeColumn(incCol); 
						}
						
						// Column 16 is c.TABLESPACE_NAME, the segment tablespace from
						// ALL_SEGMENTS; here it is stored as the overflow tablespace name.
						table.setOverflowTsName(rs.getString(16));
						table.setIvdOverflowTsname(true);

						String[] iotInfo = getIOTInfo(database, schema, tableName);
						table.setTsName(iotInfo[0]);
						table.setIvdTsName(true);

						// The threshold text from getIOTInfo is parsed here, so "50" becomes 50.
						table.setPctThreshold(Integer.valueOf(iotInfo[1]));
						table.setIvdPctThreshold(true);

						// setIOTPkConstraint returns the same Table after setting the PK name and
						// PK columns; table.getPkConstraint is non-null afterwards only if a PK
						// row was found.
						table = setIOTPkConstraint(database, table, schema, tableName);
						
						isIOT = true;
						
					} else {
						// A non-IOT table takes column 4, the CASE result, which gives the
						// partition default tablespace for a partitioned table.
						table.setTsName(rs.getString(4));
						table.setIvdTsName(true);
					}
				}
				
				// Constraints, the constraint manager and column comments are fetched before the
				// column query. commentInfos is used twice: once per column and once for the
				// COMMENT ON COLUMN statements.
				ConstraintInfo[] constraintInfos = getConstraintForTable(database, schema, tableName, isIOT);
				IConstraintQueryMgr constraintQueryMgr = QueryFactory.getConstraintQueryManager(database);
				ColumnInfo[] commentInfos = getCommentInfos(database, schema, tableName);
				// This local statement serves only the CHAR_LENGTH probe and is closed in that
				// probe's finally.
				Statement stmt = null;
				boolean hasCharLengthColumn = false;
				
				//-------------------Check CHAR_LENGTH column in ALL_TAB_COLUMNS View-------------------
				
				stmt = conn.createStatement();
				ResultSet rsCharLength = null;
				
				// If the COUNT over CHAR_LENGTH runs, the column exists. Any SQLException means it
				// does not, and the SQL below then drops the NCHAR and NVARCHAR branches that read
				// char_length.
				try {
					rsCharLength = stmt.executeQuery("SELECT COUNT(CHAR_LENGTH) FROM ALL_TAB_COLUMNS");
					hasCharLengthColumn = true;
				
				} catch (SQLException e) {
					hasCharLengthColumn = false;
				} finally {
					// Closing in finally means a failed probe leaves neither the result set nor
					// the statement open.
					if (rsCharLength != null) {
						rsCharLength.close();
					}
					stmt.close();
				}
				
				// Stays null when VIRTUAL_COLUMN is missing. The non-virtual SQL branches pass ""
				// to format instead, so this null never reaches a query.
				String virtualClause = null;
				boolean isVirtualColExist = false;

				try {
					// VIRTUAL_COLUMN is probed in ALL_TBL_COLUMNS, the view the column query
					// reads, not in ALL_TAB_COLUMNS.
					isVirtualColExist = isColumnExist(database, "ALL_TBL_COLUMNS", "VIRTUAL_COLUMN");
				} catch (Exception e) {
					Logger.error(e);
				}
				
				if (isVirtualColExist) {
					virtualClause = ",B.VIRTUAL_COLUMN";
				}
				
				// Four SQL variants come from two probes: with or without the char_length
				// branches, and with or without VIRTUAL_COLUMN as column 11. The DECODE compares
				// the first nine characters of DATA_TYPE with each listed name. NUMBER gets a null
				// length, while an unlisted type such as VARCHAR2 falls through to data_length.
				if (hasCharLengthColumn) {
					Logger.debug(DbUtil.bindString(" "
							+ "select B.COLUMN_NAME, "
							+ " B.COLUMN_ID, "
							+ " B.DATA_TYPE, "
							+ " B.NULLABLE, "
							+ " B.DATA_DEFAULT, "
							+ " DECODE (substr(B.data_type, 1, 9), "
							+ " 'NUMBER', NULL, "
							+ " 'DATE', NULL, "
							+ " 'TIME', NULL, "
							+ " 'TIMESTAMP', NULL, "
							+ " 'TIMESTAMP WITH TIME ZONE', NULL, "
							+ " 'TIMESTAMP WITH LOCAL TIME ZONE', NULL, "
							+ " 'BLOB', NULL, "
							+ " 'CLOB', NULL, "
							+ " 'LONG', NULL, "
							+ " 'LONG RAW', NULL, "
							+ " 'ROWID', NULL, "
							+ " 'INTERVAL YEAR TO MONTH', NULL, "
							+ " 'INTERVAL DAY TO SECOND', NULL, "
							+ " 'NCLOB', NULL, "
							+ " 'GEOMETRY', NULL, "
							+ " 'XMLTYPE', NULL, "
							+ " 'NCHAR', char_length, "
							+ " 'NVARCHAR', char_length, "
							+ " data_length) data_length, "
							+ " DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), "
							+ " DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), "
							+ " decode(B.NULLABLE, 'Y', 0, 1), "
							+ " B.CHAR_USED as CHAR_USED %s"
							+ " from ALL_TBL_COLUMNS B"
							+ " where B.OWNER      = ? "
							+ " and B.TABLE_NAME = ? "
							+ " order by B.COLUMN_ID ", schema, tableName));
					
					// With the virtual clause, column 11 is B.VIRTUAL_COLUMN, placed after
					// CHAR_USED so columns 1 to 10 keep the same positions in every variant.
					if (isVirtualColExist) {
						
						pstmt1 = conn
								.prepareStatement(String.format(" "
								+ "select B.COLUMN_NAME, "
								+ " B.COLUMN_ID, "
								+ " B.DATA_TYPE, "
								+ " B.NULLABLE, "
								+ " B.DATA_DEFAULT, "
								+ " DECODE (substr(B.data_type, 1, 9), "
								+ " 'NUMBER', NULL, "
								+ " 'DATE', NULL, "
								+ " 'TIME', NULL, "
								+ " 'TIMESTAMP', NULL, "
								+ " 'TIMESTAMP WITH TIME ZONE', NULL, "
								+ " 'TIMESTAMP WITH LOCAL TIME ZONE', NULL, "
								+ " 'BLOB', NULL, "
								+ " 'CLOB', NULL, "
								+ " 'LONG', NULL, "
								+ " 'LONG RAW', NULL, "
								+ " 'ROWID', NULL, "
								+ " 'INTERVAL YEAR TO MONTH', NULL, "
								+ " 'INTERVAL DAY TO SECOND', NULL, "
								+ " 'NCLOB', NULL, "
								+ " 'GEOMETRY', NULL, "
								+ " 'XMLTYPE', NULL, "
								+ " 'NCHAR', char_length, "
								+ " 'NVARCHAR', char_length, "
								+ " data_length) data_length, "
								+ " DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), "
								+ " DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), "
								+ " decode(B.NULLABLE, 'Y', 0, 1), "
								+ " B.CHAR_USED as CHAR_USED %s"
								+ " from ALL_TBL_COLUMNS B"
								+ " where B.OWNER      = ? "
								+ " and B.TABLE_NAME = ? "
								+ " order by B.COLUMN_ID ", virtualClause));
					} else {
						pstmt1 = conn
								.prepareStatement(String.format(" "
								+ "select B.COLUMN_NAME, "
								+ " B.COLUMN_ID, "
								+ " B.DATA_TYPE, "
								+ " B.NULLABLE, "
								+ " B.DATA_DEFAULT, "
								+ " DECODE (substr(B.data_type, 1, 9), "
								+ " 'NUMBER', NULL, "
								+ " 'DATE', NULL, "
								+ " 'TIME', NULL, "
								+ " 'TIMESTAMP', NULL, "
								+ " 'TIMESTAMP WITH TIME ZONE', NULL, "
								+ " 'TIMESTAMP WITH LOCAL TIME ZONE', NULL, "
								+ " 'BLOB', NULL, "
								+ " 'CLOB', NULL, "
								+ " 'LONG', NULL, "
								+ " 'LONG RAW', NULL, "
								+ " 'ROWID', NULL, "
								+ " 'INTERVAL YEAR TO MONTH', NULL, "
								+ " 'INTERVAL DAY TO SECOND', NULL, "
								+ " 'NCLOB', NULL, "
								+ " 'GEOMETRY', NULL, "
								+ " 'XMLTYPE', NULL, "
								+ " 'NCHAR', char_length, "
								+ " 'NVARCHAR', char_length, "
								+ " data_length) data_length, "
								+ " DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), "
								+ " DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), "
								+ " decode(B.NULLABLE, 'Y', 0, 1), "
								+ " B.CHAR_USED as CHAR_USED %s"
								+ " from ALL_TBL_COLUMNS B"
								+ " where B.OWNER      = ? "
								+ " and B.TABLE_NAME = ? "
								+ " order by B.COLUMN_ID ", ""));
					}
				} else {
					Logger.debug(DbUtil.bindString(" "
							+ "select B.COLUMN_NAME, "
							+ " B.COLUMN_ID, "
							+ " B.DATA_TYPE, "
							+ " B.NULLABLE, "
							+ " B.DATA_DEFAULT, "
							+ " DECODE (substr(B.data_type, 1, 9), "
							+ " 'NUMBER', NULL, "
							+ " 'DATE', NULL, "
							+ " 'TIME', NULL, "
							+ " 'TIMESTAMP', NULL, "
							+ " 'TIMESTAMP WITH TIME ZONE', NULL, "
							+ " 'TIMESTAMP WITH LOCAL TIME ZONE', NULL, "
							+ " 'BLOB', NULL, "
							+ " 'CLOB', NULL, "
							+ " 'LONG', NULL, "
							+ " 'LONG RAW', NULL, "
							+ " 'ROWID', NULL, "
							+ " 'INTERVAL YEAR TO MONTH', NULL, "
							+ " 'INTERVAL DAY TO SECOND', NULL, "
							+ " 'NCLOB', NULL, "
							+ " 'GEOMETRY', NULL, "
							+ " 'XMLTYPE', NULL, "
							+ " data_length) data_length, "
							+ " DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), "
							+ " DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), "
							+ " decode(B.NULLABLE, 'Y', 0, 1), "
							+ " B.CHAR_USED as CHAR_USED %s"
							+ " from ALL_TBL_COLUMNS B"
							+ " where B.OWNER      = ? "
							+ " and B.TABLE_NAME = ? "
							+ " order by B.COLUMN_ID ", schema, tableName));
					
					if (isVirtualColExist) {
						pstmt1 = conn
								.prepareStatement(String.format(" "
								+ "select B.COLUMN_NAME, "
								+ " B.COLUMN_ID, "
								+ " B.DATA_TYPE, "
								+ " B.NULLABLE, "
								+ " B.DATA_DEFAULT, "
								+ " DECODE (substr(B.data_type, 1, 9), "
								+ " 'NUMBER', NULL, "
								+ " 'DATE', NULL, "
								+ " 'TIME', NULL, "
								+ " 'TIMESTAMP', NULL, "
								+ " 'TIMESTAMP WITH TIME ZONE', NULL, "
								+ " 'TIMESTAMP WITH LOCAL TIME ZONE', NULL, "
								+ " 'BLOB', NULL, "
								+ " 'CLOB', NULL, "
								+ " 'LONG', NULL, "
								+ " 'LONG RAW', NULL, "
								+ " 'ROWID', NULL, "
								+ " 'INTERVAL YEAR TO MONTH', NULL, "
								+ " 'INTERVAL DAY TO SECOND', NULL, "
								+ " 'NCLOB', NULL, "
								+ " 'GEOMETRY', NULL, "
								+ " 'XMLTYPE', NULL, "
								+ " data_length) data_length, "
								+ " DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), "
								+ " DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), "
								+ " decode(B.NULLABLE, 'Y', 0, 1), "
								+ " B.CHAR_USED as CHAR_USED %s"
								+ " from ALL_TBL_COLUMNS B"
								+ " where B.OWNER      = ? "
								+ " and B.TABLE_NAME = ? "
								+ " order by B.COLUMN_ID ", virtualClause));
					} else {
						pstmt1 = conn
								.prepareStatement(String.format(" "
								+ "select B.COLUMN_NAME, "
								+ " B.COLUMN_ID, "
								+ " B.DATA_TYPE, "
								+ " B.NULLABLE, "
								+ " B.DATA_DEFAULT, "
								+ " DECODE (substr(B.data_type, 1, 9), "
								+ " 'NUMBER', NULL, "
								+ " 'DATE', NULL, "
								+ " 'TIME', NULL, "
								+ " 'TIMESTAMP', NULL, "
								+ " 'TIMESTAMP WITH TIME ZONE', NULL, "
								+ " 'TIMESTAMP WITH LOCAL TIME ZONE', NULL, "
								+ " 'BLOB', NULL, "
								+ " 'CLOB', NULL, "
								+ " 'LONG', NULL, "
								+ " 'LONG RAW', NULL, "
								+ " 'ROWID', NULL, "
								+ " 'INTERVAL YEAR TO MONTH', NULL, "
								+ " 'INTERVAL DAY TO SECOND', NULL, "
								+ " 'NCLOB', NULL, "
								+ " 'GEOMETRY', NULL, "
								+ " 'XMLTYPE', NULL, "
								+ " data_length) data_length, "
								+ " DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), "
								+ " DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), "
								+ " decode(B.NULLABLE, 'Y', 0, 1), "
								+ " B.CHAR_USED as CHAR_USED %s"
								+ " from ALL_TBL_COLUMNS B"
								+ " where B.OWNER      = ? "
								+ " and B.TABLE_NAME = ? "
								+ " order by B.COLUMN_ID ", ""));
					}
				}
				
				// Every variant has the same two placeholders, owner then table name.
				pstmt1.setString(1, schema);
				pstmt1.setString(2, tableName);
				rs1 = pstmt1.executeQuery();
				// A fresh list on each call, so columns from another table never mix in.
				columnList = new ArrayList<Column>();
				Column column = null;
				// Column positions: 1 name, 3 type, 4 NULLABLE, 5 DATA_DEFAULT, 6 length, 7
				// precision, 8 scale, 10 CHAR_USED, and 11 VIRTUAL_COLUMN when probed. Column 9 is
				// selected but not read here.
				while (rs1.next()) {
					String columnName = rs1.getString(1);
					column = new Column(schema, tableName, columnName, rs1.getString(3), 1);
					String s = rs1.getString(4);
					if (s != null) {
						column.setNullable(s);
						column.setIvdNullable(true);
					}
					s = rs1.getString(5);
					if (s != null) {
						column.setDefaultExp(s);
						column.setIvdDefault(true);
					}
					// getInt returns 0 for SQL NULL, so zero means no length. VARCHAR2(30) yields
					// 30 and sets the length, while NUMBER gets null from the DECODE and is
					// skipped. The SQL turns zero precision and scale into NULL, so the same test
					// skips them.
					int t = rs1.getInt(6);
					if (t != 0) {
						column.setLength(t);
						column.setIvdLength(true);
					}
					t = rs1.getInt(7);
					if (t != 0) {
						column.setPrec(t);
						column.setIvdPrec(true);
					}
					t = rs1.getInt(8);
					if(t != 0) {
						column.setScale(t);
						column.setIvdScale(true);
					}
					// Character semantics come straight from CHAR_USED, and
					// hideByteSemantics(true) is set on every column whatever that value is.
					s = rs1.getString("CHAR_USED");
					column.setCharSemantics(s);
					column.hideByteSemantics(true);
					
					// Column 11 exists only when the probe added it, which is why
					// isVirtualColExist is tested first; only the exact text Y marks a virtual
					// column.
					if (isVirtualColExist && rs1.getString(11).equals("Y")) {
						column.setIvdVirtual(true);
					}
					
					column.setLong2Clob(false);
					column.setSizeRatio(1);
					// Each column scans all comment rows, and the last match wins. The comment
					// flag is set whenever commentInfos has an entry, even if none names this
					// column.
					for (int i = 0; i < commentInfos.length; i++) {
						if (commentInfos[i].getColumnName().equals(columnName)) {
							column.setComment(commentInfos[i].getComment());
						}
						column.setIvdComment(true);
					}
					columnList.add(column);
				}
				// The columns must be on the Table before getDdlStmt runs.
				table.setColumns(columnList.toArray(new Column[0]));
				table.setIvdColList(true);
				
				// External-table directory, access parameters and location are added just before
				// DDL generation so getDdlStmt can include them.
				setExternalTableInfo(database, table);
				tableScript.append(table.getDdlStmt(true));

				
				// The partition clause goes after the table DDL and before the terminating
				// semicolon, so it forms part of the CREATE statement. A non-partitioned table
				// returns an empty array and adds nothing.
				TablePartitionInfo[] tablePartitionInfos = getTablePartitionList(database, schema, tableName);
				if (tablePartitionInfos.length > 0) {
					tableScript.append("\n");
					tableScript.append(getTablePartitionScript(tablePartitionInfos, database, schema, tableName));
				}
				
				// Column 2 is the table comment from ALL_TAB_COMMENTS. The semicolon closing
				// CREATE TABLE is appended first, and a COMMENT ON TABLE line follows only for a
				// non-empty comment.
				String tableComment = Util.checkNull(rs.getString(2));
				tableScript.append(";");
				if (!(tableComment == null || tableComment.equals(""))) {
					tableScript.append("\nCOMMENT ON TABLE ");
					tableScript.append(schema);
					tableScript.append(".");
					tableScript.append(tableName);
					tableScript.append(" IS '");
					tableScript.append(Util.duplicateSingleQuote(tableComment));
					tableScript.append("'");
					tableScript.append(";");
				}
				
				// column here is the last Column built by the loop above; its hasComments result
				// decides whether any COMMENT ON COLUMN line is written.
				if (column.hasComments()) {
					// One COMMENT ON COLUMN per comment row, in the order ALL_COL_COMMENTS
					// returned them. The query already drops null comments, and empty ones are
					// skipped here.
					for (int i = 0; i < commentInfos.length; i++) {
						String columnComment = commentInfos[i].getComment();
						if (!(columnComment == null || columnComment.equals(""))) {
							tableScript.append("\nCOMMENT ON COLUMN ");
							tableScript.append(schema);
							tableScript.append(".");
							tableScript.append(tableName);
							tableScript.append(".");
							tableScript.append(commentInfos[i].getColumnName());
							tableScript.append(" IS '");
							tableScript.append(Util.duplicateSingleQuote(columnComment));
							tableScript.append("'");
							tableScript.append(";");
						}
					}
				}

				// The index list and manager are fetched after all table text is written, so index
				// scripts always follow the comments.
				IndexInfo[] indexInfos = getIndexForTable(database, schema, tableName);
				IIndexQueryMgr indexQueryMgr = QueryFactory.getIndexQueryManager(database);
				
				// An index is skipped when its name equals the PK constraint name,
				// case-insensitively, or contains _LIDX. The PK constraint name is only set in the
				// IOT branch.
				for (int i = 0; i < indexInfos.length; i++) {
					if (!indexInfos[i].getIndexName().equalsIgnoreCase(table.getPkConstraint()) && !indexInfos[i].getIndexName().contains("_LIDX")) {
						tableScript.append("\n\n");
						tableScript.append(indexQueryMgr.getIndexScript(database, indexInfos[i].getOwner(),
								indexInfos[i].getIndexName()));
					}
				}
				
				// NOT NULL constraints are left out, in any letter case. Each other constraint is
				// scripted by owner and name through the constraint manager, separated by a blank
				// line.
				for (int i = 0; i < constraintInfos.length; i++) {
					if (!"NOT NULL".equalsIgnoreCase(constraintInfos[i].getType())) {
						tableScript.append("\n\n");
						tableScript.append(constraintQueryMgr.getConstraintScript(database,
								constraintInfos[i].getConstraintOwner(), constraintInfos[i].getConstraintName()));
					}
				}
				
				// Privileges go last; a null result adds nothing, not even the newline.
				String objPrivScript = getObjPrivScripts(database, schema, tableName);
				
				if (objPrivScript != null) {
					tableScript.append("\n");
					tableScript.append(objPrivScript);
				}
			} else {
				// The message is built with no space between "for" and the schema.
				throw new DataException("Cannot retrieve table information for" + schema + "." + tableName);
			}
			// This check runs after the whole script is built, so all the queries above still run
			// for these tables. It upper-cases the Table name but compares the schema to SYS
			// exactly, with case counting.
			if (table.getName().toUpperCase().startsWith("DR$") && !schema.equals("SYS")) {
				return null;
			}
			
			return tableScript.toString();

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			// Both statement pairs are closed whichever way the method exits; the helper methods
			// close their own.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
			DbUtil.closeQuietly(rs1);
			DbUtil.closeQuietly(pstmt1);
		}
	}
	
	/**
	 * Copies the external-table directory, access parameters and location onto the Table and sets
	 * its external flag when a matching row exists. With no row the Table is left unchanged.
	 * Schema and name come from the Table's getParamSchema and getParamName, not from the caller.
	 */
	private void setExternalTableInfo(IDatabase database, Table table) throws DataException, SQLException {
		Connection conn = getConnection(database);
		String curName = table.getParamName();
		
		// The result set is made scrollable because the loop may call previous(), which a
		// forward-only result set would reject.
		PreparedStatement pstmt = conn.prepareStatement(
				" select a.table_name," + 				
				"\t\t\t a.default_directory_name, " + 
				"\t\t\t a.access_parameters, " + 
				"\t\t\t b.location " + 
				"\tfrom all_external_tables a, " + 
				"\t\t\t all_external_locations b " + 
				" where a.owner = ? and a.owner = b.owner " + 
				"and a.table_name = ? and a.table_name = b.table_name " +
				"\t and a.default_directory_name = b.directory_name ", 
				ResultSet.TYPE_SCROLL_INSENSITIVE, 
				ResultSet.CONCUR_READ_ONLY);
		
		// The statement is closed in finally even if binding or executing fails.
		try {
		pstmt.setString(1, table.getParamSchema());
		pstmt.setString(2, curName);
		
		ResultSet rs = pstmt.executeQuery();

		String tableName = null;
		String default_directory_name = null;
		String access_parameter = null;
		String location = null;
				
		// Each matching row overwrites the values before it, so with several locations the last
		// row's location is kept on the Table.
		while (rs.next()) {
			tableName = rs.getString(1);
			default_directory_name = rs.getString(2);
			access_parameter = rs.getString(3);
			location = rs.getString(4);
			// A row for another table moves the cursor back one row and stops the loop before its
			// values are applied.
			if (!curName.equals(tableName)) {
				rs.previous();
				break;
			}
			table.setDirName(default_directory_name);
			table.setAccessParam(access_parameter);
			table.setLocation(location);
			table.setIvdExternal(true);
		}
		} finally {
			// Closing the statement also closes the result set it produced, which is not closed on
			// its own.
			pstmt.close();
		}
	}
	
	/**
	 * Turns partition rows into a PARTITION BY clause, an optional INTERVAL line, an optional
	 * SUBPARTITION BY line, then the partition list in parentheses. Type, key text and interval
	 * come from parts[0]. parts must be non-empty, and getTableScript only calls this when the
	 * list has entries.
	 */
	public String getTablePartitionScript(TablePartitionInfo[] parts, IDatabase database, String schema,
			String tableName) throws DataException {
		Logger.info("\n### get Table Partition Script ###");
		StringBuffer sb = new StringBuffer("");

		TableSubPartitionInfo firstSubPart = null;
		StringBuffer subPartColNames = new StringBuffer("");
		// The subpartition key columns come back already double-quoted by the SQL; the array is
		// empty when the table has none.
		String[] subPartColumns = getSubPartitionColumnList(database, schema, tableName);
		
		// Joins with commas and no spaces, so keys A and B give "A","B" with their quotes.
		for (int i = 0; i < subPartColumns.length; i++) {
			if (i == 0) {
				subPartColNames.append(subPartColumns[i]);
			} else {
				subPartColNames.append(',').append(subPartColumns[i]);
			}
		}
		// Yields "PARTITION BY " + type + "(" + key text + ")" on one line, with the type as
		// partitioning_type returned it.
		sb.append("PARTITION BY ").append(parts[0].getPatitionType()).append("(")
				.append(parts[0].getColName()).append(")").append("\n");

		// The INTERVAL line appears only when the interval is non-null and non-empty.
		// getTablePartitionList fills it only when its interval probe succeeded.
		if (!(parts[0].getInterval() == null || parts[0].getInterval().equals(""))) {
			sb.append("INTERVAL ").append("(").append(parts[0].getInterval()).append(")").append("\n");
		}
		
		// Keys are quoted partition names, and values are that partition's subpartitions in
		// subpartition_no order.
		HashMap<String, TableSubPartitionInfo[]> subpartMap = getTableSubPartitionList(
				database, schema, tableName);
		
		// Any non-empty array serves for the subpartition type, because every row of the
		// subpartition query takes subpartitioning_type from the same all_part_tables row. HashMap
		// iteration order therefore does not matter.
		if (subpartMap.size() > 0) {
			Iterator<TableSubPartitionInfo[]> iter = subpartMap.values().iterator();

			while (iter.hasNext()) {
				TableSubPartitionInfo[] spi = iter.next();
				if (spi.length > 0) {
					firstSubPart = spi[0];
					break;
				}
			}

			if (firstSubPart != null) {
				sb.append("SUBPARTITION BY ").append(firstSubPart.getSubPartitionType()).append("(")
						.append(subPartColNames.toString()).append(")").append("\n");
			}
		}
		
		// The parenthesis opens the partition list that the loop below fills.
		sb.append("(");
		
		// One Partition per element of parts, in the partition_no order from
		// getTablePartitionList; its first constructor argument is null.
		for (int pi = 0; pi < parts.length; pi++) {
			Partition part = new Partition(null, parts[pi].getPatitionType(), parts[pi].getPatitionName(),
					parts[pi].getBound(), parts[pi].getIniTrans(), parts[pi].getPctFree(),
					parts[pi].getTableSpaceName());
			
			// Subpartitions are looked up by partition name. Both the partition and subpartition
			// queries wrap that name in double quotes, so map keys and partition names have the
			// same form.
			if (firstSubPart != null) {
				TableSubPartitionInfo[] spi = subpartMap.get(parts[pi].getPatitionName());
				SubPartition[] subparts = new SubPartition[spi.length];
				for (int si = 0; si < spi.length; si++) {
					SubPartition subpart = new SubPartition(spi[si].getSubPartitionType(), spi[si].getSubPartitionName(),
							spi[si].getBound(), spi[si].getIniTrans(), spi[si].getPctFree(),
							spi[si].getTableSpaceName(), null);
					subparts[si] = subpart;
				}
				part.setSubPartition(subparts);
			}
			sb.append(part.getDdlStmt(true));
			// Commas go between partitions only, none after the last.
			if (pi < parts.length - 1) {
				sb.append(',');
			}
		}
		// Ends with a closing parenthesis on its own line and a trailing newline; getTableScript
		// then appends the semicolon.
		sb.append("\n)").append("\n");
		return sb.toString();
	}
	
	/**
	 * Returns subpartitions grouped by quoted partition name, each array in subpartition_no order;
	 * a table without subpartitions gives an empty map.
	 */
	public HashMap<String, TableSubPartitionInfo[]> getTableSubPartitionList(IDatabase database, String schema,
			String tableName) throws DataException {
		HashMap<String, TableSubPartitionInfo[]> result = new HashMap<String, TableSubPartitionInfo[]>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<TableSubPartitionInfo> list = new ArrayList<TableSubPartitionInfo>();

		try {
			// Only this method strips quotes with StrUtil.removeQuote before binding; the
			// partition list query binds schema and table as given.
			String paramSchema = StrUtil.removeQuote(schema);
			String paramTableName = StrUtil.removeQuote(tableName);
			Logger.info("\n### TableSubPartition List ###");
			Logger.debug(DbUtil.bindString(
					" select a.subpartitioning_type, " + "        '\"'||b.subpartition_name||'\"', " + "        b.bound, "
							+ "         b.ini_trans, "
							+ "         b.pct_free, "
							+ "         b.tablespace_name, " + "        '\"'||b.partition_name||'\"' PARTITION_NAME "
							+ " from all_part_tables a, " + "        all_tab_subpartitions b " + "  where a.owner = ? "
							+ "     and b.owner = a.owner " + "     and b.table_name = ? "
							+ "     and a.table_name = b.table_name " + " order by b.partition_name, b.subpartition_no",
					paramSchema, paramTableName));
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(" select a.subpartitioning_type, " + "        '\"'||b.subpartition_name||'\"', "
					+ "        b.bound, " + "         b.ini_trans, "
					+ "         b.pct_free, " + "         b.tablespace_name, "
					+ "        '\"'||b.partition_name||'\"' PARTITION_NAME " + " from all_part_tables a, "
					+ "        all_tab_subpartitions b " + "  where a.owner = ? " + "     and b.owner = a.owner "
					+ "     and b.table_name = ? " + "     and a.table_name = b.table_name "
					+ " order by b.partition_name, b.subpartition_no");
			pstmt.setString(1, paramSchema);
			pstmt.setString(2, paramTableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			// group subpartitions by their partition name
			String part = null;
			// lastPart starts as "", so the first row opens a group without storing anything,
			// since the list is still empty. Grouping relies on ORDER BY partition_name. Rows for
			// P1, P1, P2 store P1 with two entries when P2 arrives, and P2 is stored after the
			// loop.
			String lastPart = "";
			while (rs.next()) {
				part = rs.getString("PARTITION_NAME");
				if (!lastPart.equals(part)) {
					if (list.size() > 0) {
						// toArray returns an array separate from the list, so clearing the list
						// next does not empty the stored entry.
						result.put(lastPart, list.toArray(TableSubPartitionInfo.EMPTY_ARRAY));
					}
					list.clear();
					lastPart = part;
				}
				// Column 7, the quoted partition name, is used only for grouping; the seventh
				// constructor argument is null.
				TableSubPartitionInfo tableSubPartitionInfo = new TableSubPartitionInfo(rs.getString(1), rs.getString(2),
						rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), null);
				list.add(tableSubPartitionInfo);
			}
			// Stores the final group, which the loop never reaches because no later row has a
			// different name.
			if (list.size() > 0) {
				result.put(lastPart, list.toArray(TableSubPartitionInfo.EMPTY_ARRAY));
			}
			return result;

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Returns one entry per column that has a non-null comment, in the order the view gives them;
	 * objectName is bound to TABLE_NAME. Callers match entries to columns by exact name.
	 */
	public ColumnInfo[] getCommentInfos(IDatabase database, String schema, String objectName) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Column Comments ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(" select COLUMN_NAME, " + " COMMENTS " + " from ALL_COL_COMMENTS "
					+ " where OWNER = ? " + " and TABLE_NAME = ? " + " and COMMENTS is not null ");
			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<ColumnInfo> commentInfos = new ArrayList<ColumnInfo>();

			while (rs.next()) {
				ColumnInfo columnInfo = new ColumnInfo();
				columnInfo.setColumnName(rs.getString(1));
				columnInfo.setComment(rs.getString(2));
				commentInfos.add(columnInfo);
			}

			return commentInfos.toArray(new ColumnInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Builds display rows for each table column in COLUMN_ID order, marking primary key, foreign
	 * key, unique and check membership from getConstraintList and attaching comments from
	 * getCommentInfos.
	 */
	@Override
	public ColumnInfo[] getColumnList(IDatabase database, String schema, String tableName) throws DataException {
		PreparedStatement pstmt = null;
		Statement stmt = null;
		ResultSet rs = null;
		boolean hasCharLengthColumn = false;
		
		try {
			Logger.info("\n### Column List ###");
			// Both lookups run before the column query so the per-column loops below can use them.
			ConstraintInfo[] constraintInfos = getConstraintList(database, schema, tableName);
			ColumnInfo[] commentInfos = getCommentInfos(database, schema, tableName);
			Connection conn = getConnection(database);
			
			//-------------------Check CHAR_LENGTH column in ALL_TAB_COLUMNS View-------------------
			
			stmt = conn.createStatement();
			
			// This is the same CHAR_LENGTH probe as in getTableScript. The result set it opens is
			// replaced by the column query's result set, and closing the statement in finally also
			// closes it.
			try {
				rs = stmt.executeQuery("SELECT COUNT(CHAR_LENGTH) FROM ALL_TAB_COLUMNS");
				hasCharLengthColumn = true;
			
			} catch (SQLException e) {
				hasCharLengthColumn = false;
			} finally {
				stmt.close();
			}
			
			// No VIRTUAL_COLUMN probe runs here, so each branch passes "" to format and the query
			// ends at CHAR_USED.
			if (hasCharLengthColumn) {
				Logger.debug(DbUtil.bindString(" select B.COLUMN_NAME, " + " B.COLUMN_ID, " + " B.DATA_TYPE, "
						+ " B.NULLABLE, "
						+ " B.DATA_DEFAULT, "
						+ " DECODE (substr(B.data_type, 1, 9), " 
						+ " 'NUMBER', NULL, "
						+ " 'DATE', NULL, "
						+ " 'TIME', NULL, "
						+ " 'TIMESTAMP', NULL, "
						+ " 'TIMESTAMP WITH TIME ZONE', NULL, "
						+ " 'TIMESTAMP WITH LOCAL TIME ZONE', NULL, "
						+ " 'BLOB', NULL, "
						+ " 'CLOB', NULL, "
						+ " 'LONG', NULL, "
						+ " 'LONG RAW', NULL, "
						+ " 'ROWID', NULL, "
						+ " 'INTERVAL YEAR TO MONTH', NULL, "
						+ " 'INTERVAL DAY TO SECOND', NULL, "
						+ " 'NCLOB', NULL, "
						+ " 'GEOMETRY', NULL, " 
						+ " 'XMLTYPE', NULL, "
						+ " 'NCHAR', char_length, "
						+ " 'NVARCHAR', char_length, " 
						+ " data_length) data_length, "
						+ " DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), "
						+ " DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), " 
						+ " decode(B.NULLABLE, 'Y', 0, 1), "
						+ " B.CHAR_USED as CHAR_USED %s"
						+ " from ALL_TBL_COLUMNS B"
						+ " where B.OWNER      = ? " 
						+ " and B.TABLE_NAME = ? "
						+ " order by B.COLUMN_ID ", schema, tableName));

				// format only fills %s with an empty string; the SQL is otherwise the same as the
				// char_length variant in getTableScript.
				pstmt = conn.prepareStatement(String.format(" select B.COLUMN_NAME, " + " B.COLUMN_ID, "
						+ " B.DATA_TYPE, " 
						+ " B.NULLABLE, "
						+ " B.DATA_DEFAULT, "
						+ " DECODE (substr(B.data_type, 1, 9), " 
						+ " 'NUMBER', NULL, "
						+ " 'DATE', NULL, "
						+ " 'TIME', NULL, "
						+ " 'TIMESTAMP', NULL, "
						+ " 'TIMESTAMP WITH TIME ZONE', NULL, "
						+ " 'TIMESTAMP WITH LOCAL TIME ZONE', NULL, "
						+ " 'BLOB', NULL, "
						+ " 'CLOB', NULL, "
						+ " 'LONG', NULL, "
						+ " 'LONG RAW', NULL, "
						+ " 'ROWID', NULL, "
						+ " 'INTERVAL YEAR TO MONTH', NULL, "
						+ " 'INTERVAL DAY TO SECOND', NULL, "
						+ " 'NCLOB', NULL, "
						+ " 'GEOMETRY', NULL, " 
						+ " 'XMLTYPE', NULL, "
						+ " 'NCHAR', char_length, "
						+ " 'NVARCHAR', char_length, " 
						+ " data_length) data_length, "
						+ " DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), "
						+ " DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), " 
						+ " decode(B.NULLABLE, 'Y', 0, 1), "
						+ " B.CHAR_USED as CHAR_USED %s"
						+ " from ALL_TBL_COLUMNS B"
						+ " where B.OWNER      = ? " 
						+ " and B.TABLE_NAME = ? "
						+ " order by B.COLUMN_ID ", ""));
			} else {
				Logger.debug(DbUtil.bindString(" select B.COLUMN_NAME, " + " B.COLUMN_ID, " + " B.DATA_TYPE, "
						+ " B.NULLABLE, "
						+ " B.DATA_DEFAULT, "
						+ " DECODE (substr(B.data_type, 1, 9), " 
						+ " 'NUMBER', NULL, "
						+ " 'DATE', NULL, "
						+ " 'TIME', NULL, "
						+ " 'TIMESTAMP', NULL, "
						+ " 'TIMESTAMP WITH TIME ZONE', NULL, "
						+ " 'TIMESTAMP WITH LOCAL TIME ZONE', NULL, "
						+ " 'BLOB', NULL, "
						+ " 'CLOB', NULL, "
						+ " 'LONG', NULL, "
						+ " 'LONG RAW', NULL, "
						+ " 'ROWID', NULL, "
						+ " 'INTERVAL YEAR TO MONTH', NULL, "
						+ " 'INTERVAL DAY TO SECOND', NULL, "
						+ " 'NCLOB', NULL, "
						+ " 'GEOMETRY', NULL, " 
						+ " 'XMLTYPE', NULL, "
						+ " data_length) data_length, "
						+ " DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), "
						+ " DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), " 
						+ " decode(B.NULLABLE, 'Y', 0, 1), "
						+ " B.CHAR_USED as CHAR_USED %s"
						+ " from ALL_TBL_COLUMNS B"
						+ " where B.OWNER      = ? " 
						+ " and B.TABLE_NAME = ? "
						+ " order by B.COLUMN_ID ", schema, tableName));

				pstmt = conn.prepareStatement(String.format(" select B.COLUMN_NAME, " 
						+ " B.COLUMN_ID, "
						+ " B.DATA_TYPE, " 
						+ " B.NULLABLE, "
						+ " B.DATA_DEFAULT, "
						+ " DECODE (substr(B.data_type, 1, 9), " 
						+ " 'NUMBER', NULL, "
						+ " 'DATE', NULL, "
						+ " 'TIME', NULL, "
						+ " 'TIMESTAMP', NULL, "
						+ " 'TIMESTAMP WITH TIME ZONE', NULL, "
						+ " 'TIMESTAMP WITH LOCAL TIME ZONE', NULL, "
						+ " 'BLOB', NULL, "
						+ " 'CLOB', NULL, "
						+ " 'LONG', NULL, "
						+ " 'LONG RAW', NULL, "
						+ " 'ROWID', NULL, "
						+ " 'INTERVAL YEAR TO MONTH', NULL, "
						+ " 'INTERVAL DAY TO SECOND', NULL, "
						+ " 'NCLOB', NULL, "
						+ " 'GEOMETRY', NULL, " 
						+ " 'XMLTYPE', NULL, "
						+ " data_length) data_length, "
						+ " DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), "
						+ " DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), " 
						+ " decode(B.NULLABLE, 'Y', 0, 1), "
						+ " B.CHAR_USED as CHAR_USED %s"
						+ " from ALL_TBL_COLUMNS B"
						+ " where B.OWNER      = ? " 
						+ " and B.TABLE_NAME = ? "
						+ " order by B.COLUMN_ID ", ""));
			}
			
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<ColumnInfo> colInfos = new ArrayList<ColumnInfo>();
			// Unlike getTableScript, values are kept as text from getString, so a NULL length,
			// precision or scale reaches the DTO as null rather than 0.
			while (rs.next()) {
				ColumnInfo columnInfo = new ColumnInfo();
				String columnName = rs.getString(1);
				String ToolType = rs.getString(3);
				// Scale is read as text, and precision and scale are stored only when that text is
				// not "-999".
				String scale = StrUtil.checkNull(rs.getString(8));
				
				columnInfo.setColumnName(columnName);
				columnInfo.setColumnId(rs.getString(2));
				columnInfo.setDataType(ToolType);
				columnInfo.setNullAble(rs.getString(4));
				columnInfo.setDataDefault(rs.getString(5));
				// Size is column 6, the DECODE result, so types mapped to NULL there get a null
				// size.
				columnInfo.setSize(rs.getString(6));
				columnInfo.setCharSemantics(rs.getString("CHAR_USED"));
				
				// When the test fails, the DTO keeps whatever precision and scale it had on
				// creation.
				if (!scale.equals("-999")) {
					columnInfo.setPrecision(rs.getString(7));
					columnInfo.setScale(scale);
				}

				// Every constraint row naming this column is applied, so a column in both a
				// primary and a foreign key gets both flags. With several CHECK constraints the
				// last one's text remains. Types other than these four are ignored.
				for (int index = 0; index < constraintInfos.length; index++) {
					String constColumn = constraintInfos[index].getColumn();
					if (columnName.equals(constColumn)) {
						String constType = constraintInfos[index].getType();
						if (constType.equals("PRIMARY KEY")) {
							columnInfo.setIsPk("Y");
						} else if (constType.equals("REFERENTIAL")) {
							columnInfo.setRef("Y");
						} else if (constType.equals("UNIQUE")) {
							columnInfo.setUnique("Y");
						} else if (constType.equals("CHECK")) {
							columnInfo.setCheckConst(constraintInfos[index].getConstraintText());
						}
					}
				}
				// When several comment rows share the column name, the last one wins.
				for (int i = 0; i < commentInfos.length; i++) {
					if (commentInfos[i].getColumnName().equals(columnName)) {
						columnInfo.setComment(commentInfos[i].getComment());
					}
				}
				colInfos.add(columnInfo);
			}

			return colInfos.toArray(new ColumnInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Counts the rows of the column query by wrapping it in select count(*). The %s is filled with
	 * "", so no virtual column is selected. Returns 0 if the count query returns no row.
	 */
	@Override
	public int getColumnCount(IDatabase database, String schema, String tableName) throws DataException {
		StringBuilder sb = new StringBuilder();
		// The ORDER BY stays inside the subquery; the count does not depend on it.
		sb.append("select count(*) from (")
				.append(String.format(" select B.COLUMN_NAME, " + " B.COLUMN_ID, " + " B.DATA_TYPE, " + " B.NULLABLE, "
								+ " B.DATA_DEFAULT, " + " DECODE (substr(B.data_type, 1, 9), " + " 'NUMBER', NULL, "
								+ " 'DATE', NULL, "
								+ " 'TIME', NULL, "
								+ " 'TIMESTAMP', NULL, "
								+ " 'TIMESTAMP WITH TIME ZONE', NULL, "
								+ " 'TIMESTAMP WITH LOCAL TIME ZONE', NULL, "
								+ " 'BLOB', NULL, " 
								+ " 'CLOB', NULL, "
								+ " 'LONG', NULL, "
								+ " 'LONG RAW', NULL, "
								+ " 'ROWID', NULL, "
								+ " 'INTERVAL YEAR TO MONTH', NULL, "
								+ " 'INTERVAL DAY TO SECOND', NULL, "
								+ " 'NCLOB', NULL, "
								+ " 'GEOMETRY', NULL, " 
								+ " 'XMLTYPE', NULL, "
								+ " data_length) data_length, "
								+ " DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), "
								+ " DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), " 
								+ " decode(B.NULLABLE, 'Y', 0, 1), "
								+ " B.CHAR_USED as CHAR_USED %s"
								+ " from ALL_TBL_COLUMNS B"
								+ " where B.OWNER      = ? " 
								+ " and B.TABLE_NAME = ? "
								+ " order by B.COLUMN_ID ", ""))
				.append(")");

		// The whole count statement is logged, including the wrapper.
		Logger.debug(DbUtil.bindString(sb.toString(), schema, tableName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Column count ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);

			rs = pstmt.executeQuery();
			// Stays 0 when no row comes back.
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
	 * Returns partitions in partition_no order, each with the key column list, type, quoted name,
	 * bound, INITRANS, PCTFREE, tablespace, interval and compression. A non-partitioned table
	 * gives an empty array, which getTableScript reads as no partition clause.
	 */
	public TablePartitionInfo[] getTablePartitionList(IDatabase database, String schema, String tableName)
			throws DataException {
		int databaseType = database.getConfiguration().getDatabaseType();
		boolean hasIntervalColumn = false;
		String sql = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### TablePartition List ###");
			// Key columns are fetched once and shared by every TablePartitionInfo built below.
			String[] colummns = getPartitionColumnList(database, schema, tableName);
			Connection conn = getConnection(database);
			
			// For a non-zero database type, the SQL without interval is used and no probe runs, so
			// hasIntervalColumn stays false.
			if (databaseType != 0 && 0 != databaseType) {
				sql = " select  a.partitioning_type, "
					+ "\t\t '\"'||b.partition_name||'\"', "
					+ "        b.bound, "
					+ "        b.ini_trans, "
					+ "        b.pct_free, "
					+ "        b.tablespace_name, "
					+ "        b.compression "
					+ "  from all_part_tables a, "
					+ "        all_tbl_partitions b "
					+ "  where a.owner = ? "
					+ "    and b.owner = a.owner "
					+ "    and b.table_name = ?"
					+ " \t and a.table_name = b.table_name "
					+ "  order by b.partition_no ";
			} else {
				// If counting ALL_PART_TABLES.INTERVAL succeeds, the column exists and the query
				// selects a.interval as column 8.
				Statement stmt = conn.createStatement();
				
				try {
					rs = stmt.executeQuery("SELECT COUNT(INTERVAL) FROM ALL_PART_TABLES");
					hasIntervalColumn = true;
				} catch (SQLException e) {
					hasIntervalColumn = false;
				} finally {
					stmt.close();
				}
				
				if (hasIntervalColumn) {
					sql = " select  a.partitioning_type, "
							+ " '\"'||b.partition_name||'\"', " 
							+ " b.bound, "
							+ "b.ini_trans, "
							+ "b.pct_free, " 
							+ " b.tablespace_name, "
							+ "b.compression, a.interval " 
							+ " from all_part_tables a, "
							+ "all_tbl_partitions b " 
							+ " where a.owner = ? and b.owner = a.owner and b.table_name = ? " 
							+ " and a.table_name = b.table_name order by b.partition_no ";
				} else {
					sql = " select  a.partitioning_type, "
							+ " '\"'||b.partition_name||'\"', " 
							+ " b.bound, "
							+ "b.ini_trans, "
							+ "b.pct_free, " 
							+ " b.tablespace_name, "
							+ "b.compression " 
							+ " from all_part_tables a, "
							+ "all_tbl_partitions b " 
							+ " where a.owner = ? and b.owner = a.owner and b.table_name = ? " 
							+ " and a.table_name = b.table_name order by b.partition_no ";
				}
			}
			Logger.debug(DbUtil.bindString(sql, schema, tableName));
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<TablePartitionInfo> tablePatitionInfos = new ArrayList<TablePartitionInfo>();
			
			while (rs.next()) {
				String interval = null;
				// Column 8 is read only when hasIntervalColumn is true, which is exactly when the
				// chosen SQL selects it.
				if (hasIntervalColumn) {
					interval = rs.getString(8);
				}
				TablePartitionInfo tablePartitionInfo = new TablePartitionInfo(colummns, rs.getString(1), rs.getString(2),
						rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), interval);
				tablePatitionInfos.add(tablePartitionInfo);
				// Compression is set after add; the list holds the same object, so the value still
				// shows up in the returned array.
				tablePartitionInfo.setCompress(rs.getString(7));
			}
			return tablePatitionInfos.toArray(new TablePartitionInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns partition key columns in key position order, each wrapped in double quotes by the
	 * SQL, so a key column C1 comes back as "C1" with its quotes.
	 */
	private String[] getPartitionColumnList(IDatabase database, String schema, String tableName) throws DataException {
		Logger.debug(DbUtil.bindString("select '\"'||column_name||'\"'  "
				+ " from all_part_key_columns " + "  where owner = ? " + "    and name = ? "
				+ " order by column_position ", schema, tableName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### TablePartition Column List ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement("select '\"'||column_name||'\"'  " + " from all_part_key_columns "
					+ "  where owner = ? " + "    and name = ? " + " order by column_position ");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			ArrayList<String> columnList = new ArrayList<String>();

			while (rs.next()) {
				columnList.add(rs.getString(1));
			}
			
			return columnList.toArray(new String[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Same form as the partition key list, read from all_subpart_key_columns. A table without
	 * subpartitions gives an empty array and so an empty SUBPARTITION BY column list.
	 */
	private String[] getSubPartitionColumnList(IDatabase database, String schema, String tableName) throws DataException {
		Logger.debug(DbUtil.bindString("select '\"'||column_name||'\"' from all_subpart_key_columns where owner = ? and"
				+ " name = ? "
				+ "order by column_position ", schema, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Table SubPartition Column List ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement("select '\"'||column_name||'\"' from all_subpart_key_columns where owner = ? and"
					+ " name = ? "
					+ "order by column_position ");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			ArrayList<String> columnList = new ArrayList<String>();
			
			while (rs.next()) {
				columnList.add(rs.getString(1));
			}
			return columnList.toArray(new String[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns one ConstraintInfo per constraint column, not per constraint. A two-column primary
	 * key gives two entries with positions 1 and 2, ordered by owner and constraint name.
	 */
	public ConstraintInfo[] getConstraintList(IDatabase database, String schema, String tableName) throws DataException {
		Logger.debug(
				DbUtil.bindString(" select A.CONSTRAINT_NAME, " + " CON_TYPE TYPE, " + " B.COLUMN_NAME, "
						+ " B.POSITION, " 
						+ " A.DELETE_RULE, "
						+ " A.R_CONSTRAINT_NAME, "
						+ " A.SEARCH_CONDITION, " 
						+ " A.R_OWNER "
						+ " from ALL_CONS_COLUMNS B, " 
						+ " ALL_CONSTRAINTS A " 
						+ " where A.owner \t   = ? "
						+ " and A.table_name  = ? " 
						+ " and A.owner \t   = B.owner "
						+ " and A.table_name  = B.table_name "
						+ " and A.constraint_name  = B.constraint_name "
						+ " order by A.owner, " 
						+ "A.constraint_name ", schema, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Constraint List ###");
			Connection conn = getConnection(database);
			// The join on owner, table and constraint name ties each ALL_CONSTRAINTS row to its
			// columns. CON_TYPE is aliased TYPE and read as column 2.
			pstmt = conn.prepareStatement(" select A.CONSTRAINT_NAME, " 
					 + " CON_TYPE TYPE, " 
					 + " B.COLUMN_NAME, "
					 + " B.POSITION, " 
					 + " A.DELETE_RULE, "
					 + " A.R_CONSTRAINT_NAME, " 
					 + " A.SEARCH_CONDITION, " 
					 + " A.R_OWNER "
					 + " from ALL_CONS_COLUMNS B, " 
					 + " ALL_CONSTRAINTS A " 
					 + " where A.owner \t   = ? "
					 + " and A.table_name  = ? " 
					 + " and A.owner \t   = B.owner "
					 + " and A.table_name  = B.table_name "
					 + " and A.constraint_name  = B.constraint_name "
					 + " order by A.owner, " 
					 + "A.constraint_name ");
			
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ConstraintInfo> constraintInfos = new ArrayList<ConstraintInfo>();
			
			while (rs.next()) {
				ConstraintInfo constraintInfo = new ConstraintInfo();
				constraintInfo.setConstraintName(rs.getString(1));
				constraintInfo.setType(rs.getString(2));
				constraintInfo.setColumn(rs.getString(3));
				constraintInfo.setPosition(rs.getString(4));
				constraintInfo.setDeleteRule(rs.getString(5));
				constraintInfo.setRefConsName(rs.getString(6));
				constraintInfo.setConstraintText(rs.getString(7));
				constraintInfo.setRefConsOwner(rs.getString(8));
				constraintInfos.add(constraintInfo);
			}
			
			return constraintInfos.toArray(new ConstraintInfo[0]);
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Returns the columns of the constraint named by owner and name, one entry per column, with
	 * owner and table filled in; no ORDER BY is applied.
	 */
	public ConstraintInfo[] getRefConsInfo(IDatabase database, String refConsOwner, String refConsName) throws DataException {
		Logger.debug(DbUtil.bindString(" select CONSTRAINT_NAME, " 
				+ " OWNER, "
				+ " TABLE_NAME, " 
				+ " COLUMN_NAME, " 
				+ " POSITION "
				+ " from ALL_CONS_COLUMNS " 
				+ " where owner = ? " 
				+ " and constraint_name  = ? ", refConsOwner, refConsName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Ref Constraint Info ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(" select CONSTRAINT_NAME, " 
					+ " OWNER, "
					+ " TABLE_NAME, "
					+ " COLUMN_NAME, "
					+ " POSITION "
					+ " from ALL_CONS_COLUMNS " 
					+ " where owner = ? "
					+ " and constraint_name  = ? ");
			pstmt.setString(1, refConsOwner);
			pstmt.setString(2, refConsName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<ConstraintInfo> refConsInfos = new ArrayList<ConstraintInfo>();

			while (rs.next()) {
				ConstraintInfo constraintInfo = new ConstraintInfo();
				constraintInfo.setConstraintName(rs.getString(1));
				constraintInfo.setConstraintOwner(rs.getString(2));
				constraintInfo.setTableName(rs.getString(3));
				constraintInfo.setColumn(rs.getString(4));
				constraintInfo.setPosition(rs.getString(5));
				refConsInfos.add(constraintInfo);
			}
			
			return refConsInfos.toArray(new ConstraintInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Returns the first matching ALL_INDEXES row as twelve name/value pairs, named by
	 * getColumnName for each column; it returns none when the index is not on that table. Binding
	 * order is index owner, index name, table owner, table name.
	 */
	@Override
	public ParameterInfo[] getIndexDetailInfo(IDatabase database, String schema, String tableName, String indexOwner,
			String indexName) throws DataException {
		Logger.debug(DbUtil.bindString(" select UNIQUENESS AS \"Uniqueness\", "
				+ " INDEX_NAME AS \"Index Name\", " 
				+ " INDEX_TYPE AS \"Index Type\", "
				+ " TABLE_OWNER AS \"Table Owner\", " 
				+ " TABLE_NAME AS \"Table Name\", " 
				+ " TABLE_TYPE AS \"Table Type\", "
				+ " TABLESPACE_NAME AS \"Tablespace Name\", " 
				+ " INI_TRANS AS \"Init Trans\", " 
				+ " PCT_FREE AS \"Pct Free\", "
				+ " INITIAL_EXTENT AS \"Initial Extent\", "
				+ " NEXT_EXTENT AS \"Next Extent\", " 
				+ " DISTINCT_KEYS AS \"Distinct Keys\" "
				+ " from ALL_INDEXES " 
				+ " where OWNER = ? " 
				+ " and INDEX_NAME  = ? "
				+ " and TABLE_OWNER = ? "
				+ " and TABLE_Name  = ? ", indexOwner, indexName, schema, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Index Detail Info List ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(" select UNIQUENESS AS \"Uniqueness\", " 
					+ " INDEX_NAME AS \"Index Name\", "
					+ " INDEX_TYPE AS \"Index Type\", " 
					+ " TABLE_OWNER AS \"Table Owner\", " 
					+ " TABLE_NAME AS \"Table Name\", "
					+ " TABLE_TYPE AS \"Table Type\", " 
					+ " TABLESPACE_NAME AS \"Tablespace Name\", "
					+ " INI_TRANS AS \"Init Trans\", " 
					+ " PCT_FREE AS \"Pct Free\", "
					+ " INITIAL_EXTENT AS \"Initial Extent\", " 
					+ " NEXT_EXTENT AS \"Next Extent\", " 
					+ " DISTINCT_KEYS AS \"Distinct Keys\" "
					+ " from ALL_INDEXES " 
					+ " where OWNER = ? "
					+ " and INDEX_NAME  = ? "
					+ " and TABLE_OWNER = ? "
					+ " and TABLE_Name  = ? ");
			pstmt.setString(1, indexOwner);
			pstmt.setString(2, indexName);
			pstmt.setString(3, schema);
			pstmt.setString(4, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<ParameterInfo> indexDetailInfos = new ArrayList<ParameterInfo>();
			
			// Only one row is read, because owner and index name are both fixed.
			if (rs.next()) {
				ResultSetMetaData rmd = rs.getMetaData();
				for (int i = 1; i <= rmd.getColumnCount(); i++) {
					ParameterInfo indexDetailInfo = new ParameterInfo();
					indexDetailInfo.setParameter(rmd.getColumnName(i));
					indexDetailInfo.setValue(rs.getString(i));
					indexDetailInfos.add(indexDetailInfo);
				}
			}
			
			return indexDetailInfos.toArray(new ParameterInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Lists the tables this table refers to. b1 is this table's constraint, a1 the primary key,
	 * unique or referential constraint that b1 points at, and c1 the columns of b1. Column names
	 * go through INITCAP, so DEPT_ID becomes Dept_Id. Column 7 is selected for ordering and not
	 * read.
	 */
	public ConstraintInfo[] getReferTableList(IDatabase database, String schema, String tableName) throws DataException {
		Logger.debug(DbUtil
				.bindString(" SELECT a1.owner, " 
						+ " a1.table_name, " 
						+ " b1.owner, " 
						+ " b1.table_name, "
						+ " INITCAP (c1.column_name), " 
						+ " b1.constraint_name, "
						+ " c1.POSITION "
						+ " FROM all_constraints a1, " 
						+ " all_constraints b1, "
						+ " all_cons_columns c1 "
						+ " WHERE b1.owner  \t\t= ? " 
						+ " AND b1.table_name \t= ? "
						+ " AND b1.r_owner \t= a1.owner "
						+ " AND b1.r_constraint_name  \t= a1.constraint_name "
						+ " AND a1.con_type IN ('PRIMARY KEY', 'UNIQUE', 'REFERENTIAL') "
						+ " AND b1.owner \t\t\t\t= c1.owner " 
						+ " AND b1.table_name \t\t\t= c1.table_name "
						+ " AND b1.constraint_name  \t= c1.constraint_name "
						+ " ORDER BY a1.owner, " 
						+ "a1.table_name, " 
						+ "b1.constraint_name, "
						+ "c1.POSITION ", schema, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Refer Table List ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(" SELECT a1.owner, " 
							+ " a1.table_name, "
							+ " b1.owner, " 
							+ " b1.table_name, "
							+ " INITCAP (c1.column_name), " 
							+ " b1.constraint_name, "
							+ " c1.POSITION "
							+ " FROM all_constraints a1, " 
							+ " all_constraints b1, "
							+ " all_cons_columns c1 "
							+ " WHERE b1.owner  \t\t= ? " 
							+ " AND b1.table_name \t= ? "
							+ " AND b1.r_owner \t= a1.owner "
							+ " AND b1.r_constraint_name  \t= a1.constraint_name "
							+ " AND a1.con_type IN ('PRIMARY KEY', 'UNIQUE', 'REFERENTIAL') "
							+ " AND b1.owner \t\t\t\t= c1.owner " 
							+ " AND b1.table_name \t\t\t= c1.table_name "
							+ " AND b1.constraint_name  \t= c1.constraint_name "
							+ " ORDER BY a1.owner, " 
							+ "a1.table_name, " 
							+ "b1.constraint_name, "
							+ "c1.POSITION ");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ConstraintInfo> constraintInfos = new ArrayList<ConstraintInfo>();
			while (rs.next()) {
				ConstraintInfo constraintInfo = new ConstraintInfo();
				constraintInfo.setRefTableOwner(rs.getString(1));
				constraintInfo.setRefTableName(rs.getString(2));
				constraintInfo.setTableOwner(rs.getString(3));
				constraintInfo.setTableName(rs.getString(4));
				constraintInfo.setRefColumn(rs.getString(5));
				constraintInfo.setConstraintName(rs.getString(6));
				constraintInfos.add(constraintInfo);

			}
			
			return constraintInfos.toArray(new ConstraintInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Reverse direction: c1 holds this table's constraint columns, and b1 is any REFERENTIAL
	 * constraint whose r_constraint_name matches. The referring table goes into the table fields
	 * and this table into the refTable fields. The column is stored with setColumn, where
	 * getReferTableList uses setRefColumn.
	 */
	public ConstraintInfo[] getReferedTableList(IDatabase database, String schema, String tableName)
			throws DataException {
		Logger.debug(DbUtil.bindString("" + " SELECT c1.owner, "
				+ " c1.table_name, " 
				+ " b1.owner, " 
				+ " b1.table_name, " 
				+ " INITCAP(c1.column_name), " 
				+ " b1.constraint_name, " 
				+ " c1.POSITION "
				+ " FROM all_constraints b1, " 
				+ " all_cons_columns c1 " 
				+ " WHERE c1.owner  \t= ? "
				+ " AND c1.table_name \t = ? " 
				+ " AND c1.owner\t= b1.r_owner "
				+ " AND c1.constraint_name = b1.r_constraint_name "
				+ " AND b1.con_type = 'REFERENTIAL' " 
				+ " ORDER BY b1.owner, "
				+ "b1.table_name, " 
				+ "b1.constraint_name, "
				+ "c1.POSITION ", schema, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Refered Table List ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(" SELECT c1.owner, "
					+ " c1.table_name, " 
					+ " b1.owner, " 
					+ " b1.table_name, " 
					+ " INITCAP(c1.column_name), " 
					+ " b1.constraint_name, " 
					+ " c1.POSITION "
					+ " FROM all_constraints b1, " 
					+ " all_cons_columns c1 " 
					+ " WHERE c1.owner  \t= ? "
					+ " AND c1.table_name \t = ? " 
					+ " AND c1.owner\t= b1.r_owner "
					+ " AND c1.constraint_name = b1.r_constraint_name "
					+ " AND b1.con_type = 'REFERENTIAL' " 
					+ " ORDER BY b1.owner, "
					+ "b1.table_name, " 
					+ "b1.constraint_name, "
					+ "c1.POSITION ");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<ConstraintInfo> constraintInfos = new ArrayList<ConstraintInfo>();
			
			while (rs.next()) {
				ConstraintInfo constraintInfo = new ConstraintInfo();
				constraintInfo.setRefTableOwner(rs.getString(1));
				constraintInfo.setRefTableName(rs.getString(2));
				constraintInfo.setTableOwner(rs.getString(3));
				constraintInfo.setTableName(rs.getString(4));
				constraintInfo.setColumn(rs.getString(5));
				constraintInfo.setConstraintName(rs.getString(6));
				constraintInfos.add(constraintInfo);
			}
			
			return constraintInfos.toArray(new ConstraintInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns owner, name and type of each constraint on the table, one entry per constraint.
	 */
	private ConstraintInfo[] getConstraintForTable(IDatabase database, String schema, String tableName, boolean isIOT)
			throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		// With isIOT the text "and not constraint_type in ('P')" is appended after the table_name
		// condition to drop the primary key; otherwise nothing is appended. It holds a fixed
		// literal only, so no caller text reaches the SQL through it.
		String prefix = null;
		if(isIOT) {
			prefix = "and not constraint_type in ('P')";
		} else {
			prefix = "";
		}
		
		Logger.debug(DbUtil
				.bindString(
						" SELECT owner, " 
						+ " constraint_name, "
						+ " con_type from all_constraints "
						+ " where owner = ? "
						+ " and table_name  = ? " +prefix, schema, tableName));
		
		try {
			Logger.info("\n### Constraints Info List for specific table ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(" SELECT owner, " 
					+ " constraint_name, "
					+ " con_type from all_constraints "
					+ " where owner = ? " 
					+ " and table_name  = ? " +prefix);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			rs = pstmt.executeQuery();

			List<ConstraintInfo> constraints = new ArrayList<ConstraintInfo>();

			while (rs.next()) {
				ConstraintInfo constraintInfo = new ConstraintInfo();
				constraintInfo.setConstraintOwner(rs.getString(1));
				constraintInfo.setConstraintName(rs.getString(2));
				constraintInfo.setType(rs.getString(3));
				constraints.add(constraintInfo);
			}

			return constraints.toArray(new ConstraintInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns the column whose column_id equals include_column of the table's IOT index, joined
	 * through DBA_ views; it returns null when no row matches.
	 */
	private String getIncludeColumnName(IDatabase database, String schema, String tableName) throws DataException {
		Logger.debug(DbUtil.bindString(" select c.column_name" 
				+ " from dba_indexes i,"
				+ " dba_tab_columns c"
				+ " where c.owner = ?"
				+ " and c.table_name = ?"
				+ " and i.table_owner = c.owner"
				+ " and i.table_name = c.table_name"
				+ " and index_type like 'IOT%'"
				+ " and i.include_column = c.column_id", schema, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### IOT Including column ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(" select c.column_name" 
					+ " from dba_indexes i,"
					+ " dba_tab_columns c"
					+ " where c.owner = ?"
					+ " and c.table_name = ?"
					+ " and i.table_owner = c.owner"
					+ " and i.table_name = c.table_name"
					+ " and index_type like 'IOT%'"
					+ " and i.include_column = c.column_id");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			rs = pstmt.executeQuery();

			String colName = null;
			// Only the first row is used when several match.
			if (rs.next()) {
				colName = rs.getString(1);
			}

			return colName;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Reads the primary key name and columns from DBA views and returns the same Table it was
	 * given.
	 */
	private Table setIOTPkConstraint(IDatabase database, Table table, String schema, String tableName)
			throws DataException {
		Logger.debug(DbUtil
				.bindString(" select b.owner, " 
						+ " b.table_name, "
						+ "  b.constraint_name, " 
						+ " a.column_name " 
						+ " from dba_cons_columns a,"
						+ " dba_constraints b " 
						+ " where b.owner = a.owner " 
						+ " and b.owner = ? and b.table_name = ? " 
						+ " and b.table_name = a.table_name "
						+ " and b.constraint_name = a.constraint_name "
						+ " and b.constraint_type in ('P')", schema, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		List<Column> list = new ArrayList<Column>();
		
		try {
			Logger.info("\n### IOT Pk Constraint ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(" select b.owner, " 
					+ " b.table_name, " 
                    + "  b.constraint_name, " 
					+ " a.column_name " 
					+ " from dba_cons_columns a,"
					+ " dba_constraints b " 
					+ " where b.owner = a.owner " 
					+ " and b.owner = ? and b.table_name = ? " 
					+ " and b.table_name = a.table_name "
					+ " and b.constraint_name = a.constraint_name "
					+ " and b.constraint_type in ('P')");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			rs = pstmt.executeQuery();

			// Each row sets the same constraint name again and adds a Column with a null data type
			// for one key column.
			while (rs.next()) {
				table.setPkConstraint(rs.getString(3));
				table.setIvdPkConstraint(true);

				Column col = new Column(schema, tableName, rs.getString(4), null, 1);
				list.add(col);
			}
			// PK columns and their flag are set even with no rows, giving an empty array.
			table.setPkColumns(list.toArray(new Column[0]));
			table.setIvdPkColumns(true);
			return table;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns a two-element array of tablespace and pct_threshold for the table's IOT index. Both
	 * stay null when no index matches.
	 */
	private String[] getIOTInfo(IDatabase database, String schema, String tableName) throws DataException {
		Logger.debug(DbUtil.bindString(" select tablespace_name," 
				+ " pct_threshold "
				+ " from dba_indexes "
				+ " where owner = ? "
				+ " and table_name = ? "
				+ " and index_type like 'IOT%'", schema, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### IOT Index Tablespace and PCT Threshold ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(" select tablespace_name," 
					+ " pct_threshold "
					+ " from dba_indexes "
					+ " where owner = ? "
					+ " and table_name = ? "
					+ " and index_type like 'IOT%'");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			rs = pstmt.executeQuery();

			// The fixed length of two is what getTableScript reads as elements 0 and 1.
			String[] iotInfo = new String[2];
			if (rs.next()) {
				iotInfo[0] = rs.getString(1);
				iotInfo[1] = rs.getString(2);
			}

			return iotInfo;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Returns true when ALL_TAB_COLUMNS has any row for the given view and column name; with no
	 * owner filter, a match in any schema counts. Errors in the query are logged and returned as
	 * false.
	 */
	private boolean isColumnExist(IDatabase database, String viewName, String viewColumnName) throws Exception {
		Logger.debug("SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE TABLE_NAME = ? AND COLUMN_NAME = ?");
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### isColumnExist() ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement("SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE TABLE_NAME = ? AND COLUMN_NAME = ?");
			pstmt.setString(1, viewName);
			pstmt.setString(2, viewColumnName);
			rs = pstmt.executeQuery();
			
			// One row is enough to prove the column exists; the rest are not read.
			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Logger.error(e);
			return false;
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}	
}
