/*
 * Reads table metadata from the data dictionary views through JDBC and turns it into DTO arrays
 * and a CREATE script for one table. Each query method follows the same pattern: log the SQL, take
 * a connection from the inherited getConnection, bind schema and name values, map the rows to
 * DTOs, and close the result set and statement in finally while the connection stays open.
 * getTableScript ties the rest together: it fills a Table model from the table, column and comment
 * queries, then appends the partition clause, COMMENT statements, index and constraint scripts
 * from the query managers of QueryFactory, and object privilege scripts. SQLExceptions are logged
 * and rethrown as DataException.
 */
package com.m.madmin.core.manager.tibero.tb4;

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
 * Table query manager.
 */
public class TableQueryMgrTB4 extends AbstractTableQueryMgr {

	/**
	 * Returns the table's dictionary row as name and value pairs, one ParameterInfo per select
	 * item of the first row, so a found table yields 13 entries, such as TABLESPACE with its
	 * tablespace name and DURATION with its value. A table with no matching row yields an empty
	 * array.
	 */
	public ParameterInfo[] getTableStatInfo(IDatabase database, String schema, String tableName) throws DataException{
		// Logs the SQL text with schema and tableName through DbUtil.bindString before it runs, so
		// the debug log shows what is sent.
		Logger.debug(DbUtil.bindString(" select a.TABLE_NAME as NAME,  b.COMMENTS,  a.OWNER,  a.TABLESPACE_NAME as TABLESPACE,  a.PCT_FREE,  a.INI_TRANS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  a.DURATION  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = ?  and b.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ", schema, tableName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {			
			Logger.info("\n### Index Detail Info List ###");
			// The connection comes from the inherited getConnection and is not closed here; only
			// the statement and result set are closed in finally.
			Connection conn = getConnection(database);			
			pstmt = conn.prepareStatement(" select a.TABLE_NAME as NAME,  b.COMMENTS,  a.OWNER,  a.TABLESPACE_NAME as TABLESPACE,  a.PCT_FREE,  a.INI_TRANS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  a.DURATION  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = ?  and b.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ");
			// The query joins ALL_TABLES and ALL_TAB_COMMENTS and filters both sides, so schema
			// and tableName are each bound twice, at positions 1 and 3 and at positions 2 and 4.
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			pstmt.setString(3, schema);
			pstmt.setString(4, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			List<ParameterInfo> tableStatInfos = new ArrayList<ParameterInfo>();
			// An owner and table name pick out at most one table, so only the first row is read.
			if (rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				// JDBC column indexes start at 1, hence the inclusive loop up to getColumnCount;
				// the metadata column name becomes the parameter label.
				for (int i=1; i<=rsmd.getColumnCount(); i++) {
					ParameterInfo tableStatInfo = new ParameterInfo();
					tableStatInfo.setParameter(rsmd.getColumnName(i));
					tableStatInfo.setValue(rs.getString(i));
					
					tableStatInfos.add(tableStatInfo);
				}
			}
			// When no row matched, the list stays empty and the caller gets a zero-length array,
			// never null.
			return (ParameterInfo[])tableStatInfos.toArray(new ParameterInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Retrieves the table info of the object.
	 * @param database
	 * @param schema - schema name
	 * @param tableName - table name
	 * @return TableInfo
	 * @throws DataException
	 */
	public TableInfo getTableInfo(IDatabase database, String schema, String tableName) throws DataException {
		Logger.debug(DbUtil.bindString(" select a.TABLE_NAME as NAME,  b.COMMENTS,  a.OWNER,  a.TABLESPACE_NAME as TABLESPACE,  a.PCT_FREE,  a.INI_TRANS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  a.DURATION  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = ?  and b.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ", schema, tableName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Table Info ###");

			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(" select a.TABLE_NAME as NAME,  b.COMMENTS,  a.OWNER,  a.TABLESPACE_NAME as TABLESPACE,  a.PCT_FREE,  a.INI_TRANS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  a.DURATION  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = ?  and b.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			pstmt.setString(3, schema);
			pstmt.setString(4, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			// A TableInfo with no attributes set is returned when the table is not found, so
			// callers cannot tell a missing table from one with empty attributes.
			TableInfo tableInfo = new TableInfo();
			if (rs.next()) {
				// Indexes follow the select list: 4 is TABLESPACE, 5 PCT_FREE, 6 INI_TRANS, 7
				// LOGGING and 13 DURATION.
				tableInfo.setTablespace(rs.getString(4));
				tableInfo.setPctFree(rs.getString(5));
				tableInfo.setIniTrans(rs.getString(6));
				tableInfo.setLogging(rs.getString(7));
				// DURATION becomes a property code: null gives "0", TRANSACTION gives "1" and
				// SESSION gives "2". Any other non-null text leaves the property unset.
				String duration = rs.getString(13);
				if (duration == null) {
					tableInfo.setProperty("0");
				} else if (duration.equals("TRANSACTION")) {
					tableInfo.setProperty("1");
				} else if (duration.equals("SESSION")) {
					tableInfo.setProperty("2");
				}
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
	 * Builds the DDL script of the table.
	 * @param database 
	 * @param schema
	 * @param tableName
	 * @return Script
	 * @throws DataException
	 */
	public String getTableScript(IDatabase database, String schema, String tableName) throws DataException {
		Logger.debug(DbUtil.bindString(" select a.TABLE_NAME as NAME,  b.COMMENTS,  a.OWNER,  a.TABLESPACE_NAME as TABLESPACE,  a.PCT_FREE,  a.INI_TRANS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  a.DURATION  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = ?  and b.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ", schema, tableName));
		PreparedStatement pstmt = null;
		PreparedStatement pstmt1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		String text;
		List<Column> columnList = null;
		StringBuffer tableScript = new StringBuffer();
		
		try {			
			Logger.info("\n### get Table Script ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(" select a.TABLE_NAME as NAME,  b.COMMENTS,  a.OWNER,  a.TABLESPACE_NAME as TABLESPACE,  a.PCT_FREE,  a.INI_TRANS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  a.DURATION  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = ?  and b.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			pstmt.setString(3, schema);
			pstmt.setString(4, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			// Unlike getTableInfo, a missing table is an error here, because the rest of the
			// script depends on the table row.
			if (!rs.next()) {
				throw new DataException("Cannot retrieve table information for" + schema + "." + tableName);
			}
			
			// The Table model is built from OWNER (column 3) and NAME (column 1) of the row, not
			// from the arguments.
			Table table = new Table(rs.getString(3), rs.getString(1), 1);
			table.setTsName(rs.getString(4));
			// Each attribute copied into the model is paired with its setIvd flag set to true, the
			// same pattern used for every attribute below.
			table.setIvdTsName(true);
			
			// Same DURATION mapping as getTableInfo, but here null and any unknown value fall into
			// the else branch and give property 0, so the property is always set.
			String duration = StrUtil.checkNull(rs.getString(13));
			if (duration.equals("TRANSACTION")) {
				table.setProperty(1);
			} else if (duration.equals("SESSION")) {
				table.setProperty(2);
			} else {
				table.setProperty(0);
			}
			
			table.setIvdProperty(true);
			PhysAttr physAttr = new PhysAttr(1);
			// getInt returns 0 for a SQL NULL, so a missing PCT_FREE or INI_TRANS is carried into
			// the model as 0.
			physAttr.setPctFree(rs.getInt(5));
			physAttr.setIvdPctFree(true);
			physAttr.setIniTrans(rs.getInt(6));
			physAttr.setIvdIniTrans(true);
			
			// Only the exact text "NO" turns logging off; YES, null or any other value gives
			// logging on.
			String logging = StrUtil.checkNull(rs.getString(7));
			if ("NO".equals(logging)) {
				physAttr.setLogging(false);
			} else {
				physAttr.setLogging(true);
			}
			
			physAttr.setIvdLogging(true);
			table.setPhysAttr(physAttr);
			table.setIvdPhysAttr(true);
			
			// A table comment is only set when it is non-empty, so tables without a comment
			// produce no table COMMENT statement.
			text = Util.checkNull(rs.getString(2));
			if (!text.equals("")) {
				table.setComment(text);
				table.setIvdComment(true);
			}

 		    // Columns
			columnList = new ArrayList<Column>();
			// Column comments are loaded once up front and matched to each column by name in the
			// loop below, instead of one query per column.
			ColumnInfo[] commentInfos = getCommentInfos(database, schema, tableName);  
			// The same column query used by getColumnList and getColumnCount, ordered by COLUMN_ID
			// so columns appear in table order. DECODE compares only the first nine characters of
			// the type, so for example TIMESTAMP WITH TIME ZONE yields TIMESTAMP, matches that
			// entry, and its data_length comes back NULL.
			pstmt1 = conn.prepareStatement(" select B.COLUMN_NAME,  B.COLUMN_ID,  B.DATA_TYPE,  B.NULLABLE,  B.DATA_DEFAULT,  DECODE (substr(B.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIME', NULL,  'TIMESTAMP', NULL,  'TIMESTAMP WITH TIME ZONE', NULL,  'TIMESTAMP WITH LOCAL TIME ZONE', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'LONG RAW', NULL,  'ROWID', NULL,  'INTERVAL YEAR TO MONTH', NULL,  'INTERVAL DAY TO SECOND', NULL,  'NCLOB', NULL,  'GEOMETRY', NULL,  'XMLTYPE', NULL,  data_length) data_length,  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  decode(B.NULLABLE, 'Y', 0, 1),  B.CHAR_USED as CHAR_USED  from ALL_TBL_COLUMNS B where B.OWNER      = ?  and B.TABLE_NAME = ?  order by B.COLUMN_ID ");
		    pstmt1.setString(1, schema);
		    pstmt1.setString(2, tableName);			    
		    rs1 = pstmt1.executeQuery();
		    
		    while (rs1.next()) {
				String columnName = rs1.getString(1);
					
				// The Column keeps the schema and tableName arguments, while the Table was built
				// from the dictionary values; a column gets its type text straight from DATA_TYPE.
				Column column = new Column(schema, tableName, columnName, rs1.getString(3), 1);
					
				// NULLABLE and DATA_DEFAULT are copied only when present; a column with no default
				// gets no default expression or flag.
				text = rs1.getString(4);
				if (text != null) {
						
					column.setNullable(text);
					column.setIvdNullable(true);
				}

				text = rs1.getString(5);
				if (text != null) {
					column.setDefaultExp(text);
					column.setIvdDefault(true);
				}

				// A NULL length from the DECODE reads as 0 through getInt, so lengths are only set
				// for types not listed there, such as character types.
				int number = rs1.getInt(6); 
			    if (number != 0) { 
			     column.setLength(number); 
			     column.setIvdLength(true); 
			    } 
			    
			    // Precision and scale of 0 were already turned into NULL by the query, so both 0
			    // and NULL leave the value unset. For example NUMBER(10,0) sets precision 10 and
			    // no scale.
			    number = rs1.getInt(7);
			    if (number != 0) {
			     column.setPrec(number);
			     column.setIvdPrec(true);
			    }

			    number = rs1.getInt(8);
			    if (number != 0) {
			     column.setScale(number);
			     column.setIvdScale(true);
			    }

				
				// CHAR_USED is read by its alias; every column is also given a size ratio of 1 and
				// LONG-to-CLOB conversion off.
				text = rs1.getString("CHAR_USED");
				column.setCharSemantics(text);
				column.setLong2Clob(false);
				column.setSizeRatio(1);
				

				// When several comment rows share the column name, the last one wins. The comment
				// flag is set on every pass, so it ends up true on each column whenever the table
				// has at least one column comment, matching or not.
				for(int i = 0; i < commentInfos.length; i++) {
					if (commentInfos[i].getColumnName().equals(columnName)) {
						column.setComment(commentInfos[i].getComment());
					}
					
					column.setIvdComment(true);
				}
				columnList.add(column);
		    }
				// The finished column list replaces the model's columns in one call, after every
				// row has been read.
				table.setColumns((Column[]) columnList.toArray(new Column[0]));	
				table.setIvdColList(true);
			
			// Table DDL statement
            setExternalTableInfo(database, table);
            // setExternalTableInfo runs first so that directory, access parameters and location of
            // an external table are in the model when getDdlStmt builds the CREATE statement.
            tableScript.append(table.getDdlStmt(true));
            
            // A non-partitioned table returns an empty array, so the partition clause is only
            // appended when there is at least one partition; getTablePartitionScript reads element
            // 0 and depends on that check.
            TablePartitionInfo[] tablePartitionInfos = getTablePartitionList(database, schema, tableName);
            if (tablePartitionInfos.length > 0) {
            	tableScript.append("\n");
            	tableScript.append(getTablePartitionScript(tablePartitionInfos, database, schema, tableName));
            }
            
            // Table and column COMMENT statements
            String[] comments = table.getCommentStmt();
            // Each COMMENT statement is preceded by ";\n\n", which also ends the CREATE statement
            // before the first comment.
            for (int i = 0; i < comments.length; i++) {
                tableScript.append(";\n\n");
                tableScript.append(comments[i]);
            }
            
            // Adds a final ";" when the script is longer than one character and does not already
            // end with one, for example a table with no comments whose DDL ends in ")".
            if (tableScript.length() > 1 && tableScript.charAt(tableScript.length() - 1) != ';') {
                tableScript.append(";");
            }
            

            // Constraints of the table
            ConstraintInfo[] constraintInfos = getConstraintForTable(database,schema,tableName);
            // Stays empty when there is no primary key, so the index filter below then keeps every
            // index.
            String pkConstraintName = "";
            
            // Types come from getConstraintForTable, where "P" marks the primary key; if several
            // rows were "P", the last name would win.
            for (int i = 0; i < constraintInfos.length; i++) {
            	if ("P".equals(constraintInfos[i].getType())){
            		pkConstraintName = constraintInfos[i].getConstraintName();
            	}            	
            }
            
            // dependent indexes.
            // An index named like the primary key constraint is left out, the constraint script covers it.
            IndexInfo[] indexInfos = getIndexForTable(database, schema, tableName);
            IIndexQueryMgr indexQueryMgr = QueryFactory.getIndexQueryManager(database);
            
            for (int i = 0; i < indexInfos.length; i++) {
            	// Index names are compared exactly with the primary key name; each other index
            	// gets its own script from the index query manager, separated by a blank line.
            	if (!pkConstraintName.equals(indexInfos[i].getIndexName())) {
	            	tableScript.append("\n\n");
	                tableScript.append(indexQueryMgr.getIndexScript(database,
	                		indexInfos[i].getOwner(), indexInfos[i].getIndexName()));
            		
            	}
            }                

            // Constraint scripts come after the index scripts, so an index that a constraint uses
            // is already created when the constraint runs.
            IConstraintQueryMgr constraintQueryMgr = QueryFactory.getConstraintQueryManager(database);
            
            // "N" is produced by getConstraintForTable for check constraints whose CON_TYPE is NOT
            // NULL; those are left to the column definitions.
            for (int i = 0; i < constraintInfos.length; i++) {
            	// Skip NOT NULL constraints.
            	if (!"N".equals(constraintInfos[i].getType())) {
	                tableScript.append("\n\n");
	                tableScript.append(constraintQueryMgr.getConstraintScript(database,
	                		constraintInfos[i].getConstraintOwner(), constraintInfos[i].getConstraintName()));
            	}
            }            
            
            // Object Privileges
            String objPrivScript = getObjPrivScripts(database, schema, tableName);
            // A null privilege script means nothing to append; no separator is added in that case.
            if (objPrivScript != null) {
                tableScript.append("\n");
            	tableScript.append(objPrivScript);
            }

			return tableScript.toString();
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			// Only the resources opened in this method are closed here; the helper calls close
			// their own statements.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
			DbUtil.closeQuietly(rs1);
			DbUtil.closeQuietly(pstmt1);
		}
				
	}
	
	/**
	 * Fills the external table fields of the model when the table is listed in all_external_tables
	 * for its owner. SQLException is not wrapped here; it reaches getTableScript's catch block,
	 * which turns it into DataException.
	 */
	private void setExternalTableInfo(IDatabase database, Table table) throws DataException, SQLException {
        Connection conn = getConnection(database);
        
        // The query selects every external table of the owner, joined to its locations through the
        // directory name; the table filter is applied in Java below.
        PreparedStatement pstmt = conn.prepareStatement(" select a.table_name,\t\t\t a.default_directory_name, \t\t\t a.access_parameters, \t\t\t b.location \tfrom all_external_tables a, \t\t\t all_external_locations b  where a.owner = ? \t and a.default_directory_name = b.directory_name ", 
                                                        ResultSet.TYPE_SCROLL_INSENSITIVE, 
                                                        ResultSet.CONCUR_READ_ONLY);
        
        ResultSet rs = null;
        try {
        // The owner comes from the Table model, that is the OWNER value read in getTableScript.
        pstmt.setString(1, table.getParamSchema());
        
        rs = pstmt.executeQuery();
        
        String tableName = null;
        String default_directory_name = null;
        String access_parameter = null;
        String location = null;
        
        // Rows are matched against the model's table name; rows for other tables are skipped with
        // continue.
        String curName = table.getParamName();
        
        while (rs.next()) {
            tableName = rs.getString(1);

            default_directory_name = rs.getString(2);
            access_parameter = rs.getString(3);
            
            location = rs.getString(4);
            
            if (!curName.equals(tableName)) {
                continue;
            }
            
            // When several rows match, for example one table with more than one location, each row
            // overwrites the previous one and the last row read is kept.
            table.setDirName(default_directory_name);
            table.setAccessParam(access_parameter);
            table.setLocation(location);
            table.setIvdExternal(true);
        }
        
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

	/**
	 * Builds the PARTITION BY clause from the partition list. tablePartitionInfo must have at
	 * least one element, because the type and key column of element 0 head the clause.
	 */
	public String getTablePartitionScript(TablePartitionInfo[] tablePartitionInfo, IDatabase database, String schema, String tableName) throws DataException {
		
		StringBuffer tableScript = new StringBuffer("");
		
		Logger.info("\n### get Table Partition Script ###");
		// Every partition is written using the type of element 0 for the header, followed by the
		// key column text from getColName.
		tableScript.append("PARTITION BY ").append(tablePartitionInfo[0].getPatitionType()).append("(").append(tablePartitionInfo[0].getColName()).append(")\n"); 
		
		// The SUBPARTITION BY clause is written only once
		boolean isPrinted = false;
		
		// One subpartition query runs for each partition, so a table with 12 partitions issues 12
		// extra queries.
		for (int i=0; i<tablePartitionInfo.length; i++) {
			
			// Subpartitions of this partition
			TableSubPartitionInfo[] tableSubPartitionInfo = getTableSubPartitionList(database, schema, tableName, tablePartitionInfo[i].getPatitionName());
			// A partition with no subpartitions gets its own TABLESPACE, INITRANS and PCTFREE
			// lines further down instead of a subpartition block.
			boolean checkSubPartition = tableSubPartitionInfo.length > 0 ? true : false;
			
			// The SUBPARTITION BY line is written once, from the first partition that has
			// subpartitions, using that partition's first subpartition for type and column.
			if (checkSubPartition && !isPrinted) {
				tableScript.append("SUBPARTITION BY ").append(tableSubPartitionInfo[0].getSubPartitionType()).append("(").append(tableSubPartitionInfo[0].getColumnName()).append(")\n");
				isPrinted = true;
			}
			
			// The opening parenthesis of the partition list is written only before the first
			// partition; the closing one is appended after the loop.
			if (i<1) {
				tableScript.append("(");
			}
			
			String partitionName = tablePartitionInfo[i].getPatitionName();
			
            
            // Strip the quotes around the partition name.
			if (partitionName.startsWith("\"")) {
			    partitionName = partitionName.substring(1);
			}
			
			if (partitionName.endsWith("\"")) {
			    partitionName = partitionName.substring(0, partitionName.length() - 1);
			}
			
			tableScript.append("\n\tPARTITION \"").append(partitionName);
			// The partition's own type picks the value clause: RANGE uses VALUES LESS THAN with
			// the bound, LIST uses VALUES with the bound, HASH lists only a tablespace.
			if (tablePartitionInfo[i].getPatitionType().equals("RANGE")) {
				tableScript.append("\" VALUES LESS THAN (").append(tablePartitionInfo[i].getBound()).append(")");
				// Subpartition blocks are written only for RANGE partitions. HASH subpartitions
				// get name and tablespace, LIST subpartitions also get their values, INITRANS and
				// PCTFREE.
				if (checkSubPartition) {
					tableScript.append("\n\t(");
					for (int j=0; j<tableSubPartitionInfo.length; j++) {
						if (tableSubPartitionInfo[j].getSubPartitionType().equals("HASH")) {
							tableScript.append("\n\t\tSUBPARTITION ").append(tableSubPartitionInfo[j].getSubPartitionName()).append(" TABLESPACE ").append(tableSubPartitionInfo[j].getTableSpaceName());
						} else if (tableSubPartitionInfo[j].getSubPartitionType().equals("LIST")) {
							tableScript.append("\n\t\tSUBPARTITION ").append(tableSubPartitionInfo[j].getSubPartitionName()).append(" VALUES (").append(tableSubPartitionInfo[j].getBound()).append(") TABLESPACE ").append(tableSubPartitionInfo[j].getTableSpaceName());
							tableScript.append("\n\t\t\tINITRANS ").append(tableSubPartitionInfo[j].getIniTrans()).append("\n\t\t\tPCTFREE ").append(tableSubPartitionInfo[j].getPctFree());
						}
						// Commas go between subpartitions but not after the last one; the same
						// rule applies to partitions below.
						if (j<tableSubPartitionInfo.length-1) {
							tableScript.append(",");
						}
					}
					tableScript.append("\n\t)");
				}
			} else if (tablePartitionInfo[i].getPatitionType().equals("HASH")) {
				tableScript.append("\" TABLESPACE ").append(tablePartitionInfo[i].getTableSpaceName());
			} else if (tablePartitionInfo[i].getPatitionType().equals("LIST")) {
				tableScript.append("\" VALUES (").append(tablePartitionInfo[i].getBound()).append(")");
			}
			
			// Physical attributes at partition level are written only when there are no
			// subpartitions and the partition is not HASH. For example a RANGE partition P1
			// bounded by 100 in tablespace TS yields PARTITION "P1" VALUES LESS THAN (100)
			// followed by TABLESPACE TS, INITRANS and PCTFREE lines.
			if (!checkSubPartition && !tablePartitionInfo[i].getPatitionType().equals("HASH")) {
				tableScript.append("\n\t\tTABLESPACE ").append(tablePartitionInfo[i].getTableSpaceName());
				tableScript.append("\n\t\tINITRANS ").append(tablePartitionInfo[i].getIniTrans()).append("\n\t\tPCTFREE ").append(tablePartitionInfo[i].getPctFree());
			}
			if (i<tablePartitionInfo.length-1) {
				tableScript.append(",");
			}
		}
		
		// Closes the list opened before the first partition, so the clause ends in ")" with no
		// semicolon.
		tableScript.append("\n)");
		
		return tableScript.toString();
	}

	/**
	 * Returns the subpartitions of one partition in subpartition_no order, with subpartition and
	 * key column names wrapped in double quotes by the query.
	 */
	public TableSubPartitionInfo[] getTableSubPartitionList(
			IDatabase database, String schema, String tableName,
			String partitionName) throws DataException {
		// Quotes are removed from the inputs before binding, because the dictionary holds names
		// without them; getTablePartitionScript passes partition names that came back quoted.
		schema = StrUtil.removeQuote(schema);
		tableName = StrUtil.removeQuote(tableName);
		partitionName = StrUtil.removeQuote(partitionName);
		Logger.debug(DbUtil.bindString(" select a.subpartitioning_type,         '\"'||b.subpartition_name||'\"',         b.bound,          b.ini_trans,          b.pct_free,          b.tablespace_name,         '\"'||c.column_name||'\"'     from all_part_tables a,           all_tab_subpartitions b,   \t\t  all_subpart_key_columns c \twhere a.owner = ?     and b.owner = a.owner \t  and c.owner = a.owner  \t  and b.table_name = ? \t  and a.table_name = b.table_name \t  and c.name = b.table_name  \t  and b.partition_name = ? \torder by b.subpartition_no", schema, tableName, partitionName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### TableSubPartition List ###");
			Connection conn = getConnection(database);			
			// The three views are joined on owner and table name, with partition_name as the third
			// bind value.
			pstmt = conn.prepareStatement(" select a.subpartitioning_type,         '\"'||b.subpartition_name||'\"',         b.bound,          b.ini_trans,          b.pct_free,          b.tablespace_name,         '\"'||c.column_name||'\"'     from all_part_tables a,           all_tab_subpartitions b,   \t\t  all_subpart_key_columns c \twhere a.owner = ?     and b.owner = a.owner \t  and c.owner = a.owner  \t  and b.table_name = ? \t  and a.table_name = b.table_name \t  and c.name = b.table_name  \t  and b.partition_name = ? \torder by b.subpartition_no");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			pstmt.setString(3, partitionName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<TableSubPartitionInfo> tableSubPatitionInfos = new ArrayList<TableSubPartitionInfo>();
			// Each row maps to a TableSubPartitionInfo in select order: type, name, bound,
			// ini_trans, pct_free, tablespace and key column. No rows gives an empty array.
			while (rs.next()) {
		
				TableSubPartitionInfo tableSubPartitionInfo  = new TableSubPartitionInfo(rs.getString(1), rs.getString(2), rs.getString(3),
						rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7));
				tableSubPatitionInfos.add(tableSubPartitionInfo);
			}

			return (TableSubPartitionInfo[]) tableSubPatitionInfos
					.toArray(new TableSubPartitionInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns column name and comment pairs for one table or other object. The query excludes NULL
	 * comments, so columns without one do not appear.
	 */
	public ColumnInfo[] getCommentInfos(IDatabase database, String schema, String objectName) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Column Comments ###");
			Connection conn = getConnection(database);			
			pstmt = conn.prepareStatement(" select COLUMN_NAME,  COMMENTS  from ALL_COL_COMMENTS  where OWNER = ?  and TABLE_NAME = ?  and COMMENTS is not null ");
			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ColumnInfo> commentInfos = new ArrayList<ColumnInfo>();
			// One ColumnInfo per commented column, with only name and comment filled;
			// getTableScript and getColumnList match them to columns by name.
			while (rs.next()) {
				ColumnInfo columnInfo = new ColumnInfo();
				columnInfo.setColumnName(rs.getString(1));
				columnInfo.setComment(rs.getString(2));

				commentInfos.add(columnInfo);
			}

			return (ColumnInfo[]) commentInfos.toArray(new ColumnInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Builds the column list shown for a table, merging three queries: constraints and comments
	 * are loaded first, then each column row is enriched from them.
	 */
	@Override
	public ColumnInfo[] getColumnList(IDatabase database, String schema, String tableName) throws DataException {
		Logger.debug(DbUtil.bindString(" select B.COLUMN_NAME,  B.COLUMN_ID,  B.DATA_TYPE,  B.NULLABLE,  B.DATA_DEFAULT,  DECODE (substr(B.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIME', NULL,  'TIMESTAMP', NULL,  'TIMESTAMP WITH TIME ZONE', NULL,  'TIMESTAMP WITH LOCAL TIME ZONE', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'LONG RAW', NULL,  'ROWID', NULL,  'INTERVAL YEAR TO MONTH', NULL,  'INTERVAL DAY TO SECOND', NULL,  'NCLOB', NULL,  'GEOMETRY', NULL,  'XMLTYPE', NULL,  data_length) data_length,  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  decode(B.NULLABLE, 'Y', 0, 1),  B.CHAR_USED as CHAR_USED  from ALL_TBL_COLUMNS B where B.OWNER      = ?  and B.TABLE_NAME = ?  order by B.COLUMN_ID ", schema, tableName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Column List ###");
			// getConstraintList returns one row per constraint column, so a column can match
			// several constraints.
			ConstraintInfo[] constraintInfos = getConstraintList(database, schema, tableName);
			ColumnInfo[] commentInfos = getCommentInfos(database, schema, tableName);
			Connection conn = getConnection(database);			
			pstmt = conn.prepareStatement(" select B.COLUMN_NAME,  B.COLUMN_ID,  B.DATA_TYPE,  B.NULLABLE,  B.DATA_DEFAULT,  DECODE (substr(B.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIME', NULL,  'TIMESTAMP', NULL,  'TIMESTAMP WITH TIME ZONE', NULL,  'TIMESTAMP WITH LOCAL TIME ZONE', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'LONG RAW', NULL,  'ROWID', NULL,  'INTERVAL YEAR TO MONTH', NULL,  'INTERVAL DAY TO SECOND', NULL,  'NCLOB', NULL,  'GEOMETRY', NULL,  'XMLTYPE', NULL,  data_length) data_length,  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  decode(B.NULLABLE, 'Y', 0, 1),  B.CHAR_USED as CHAR_USED  from ALL_TBL_COLUMNS B where B.OWNER      = ?  and B.TABLE_NAME = ?  order by B.COLUMN_ID ");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ColumnInfo> colInfos = new ArrayList<ColumnInfo>();
			while (rs.next()) {
				ColumnInfo columnInfo = new ColumnInfo();
				String columnName = rs.getString(1);
				String dataType = rs.getString(3);
				// Scale is read as text through StrUtil.checkNull; the query already turns a scale
				// of 0 into NULL.
				String scale = StrUtil.checkNull(rs.getString(8));
				
				columnInfo.setColumnName(columnName);
				columnInfo.setColumnId(rs.getString(2));
				columnInfo.setDataType(dataType);
				columnInfo.setNullAble(rs.getString(4));
				columnInfo.setDataDefault(rs.getString(5));
				columnInfo.setSize(rs.getString(6));
				columnInfo.setCharSemantics(rs.getString("CHAR_USED"));

 		     // Precision and scale are copied unless the scale text equals "-999"; otherwise both
 		     // stay unset.
 		     if (!scale.equals("-999")) {
		      columnInfo.setPrecision(rs.getString(7));
		      columnInfo.setScale(scale);
		     } 
				// 2. constraint
				for (int index=0; index<constraintInfos.length; index++) {
					// Constraint rows are matched by exact column name. Each column of a composite
					// primary key gets isPk "Y", since every key column has its own row.
					String constColumn = constraintInfos[index].getColumn();
					if (columnName.equals(constColumn)) {
						String constType = constraintInfos[index].getType();
						// The type names here come from the CON_TYPE column of getConstraintList.
						// For CHECK the constraint text is stored, and when several checks name
						// the same column the last one read wins.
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
				
				// 3. comment
				for (int i=0; i<commentInfos.length; i++) {
					// The comment loop uses the same exact name match as in getTableScript; when
					// names repeat, the last comment wins.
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
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns the number of columns in the table.
	 * @param database
	 * @param schema - schema name
	 * @param tableName - table name
	 * @return int
	 * @throws DataException
	 */
	@Override
	public int getColumnCount(IDatabase database, String schema, String tableName) throws DataException {
		// Counts columns by wrapping the column query in a count(*) subquery, so the count follows
		// the same owner and table filter as getColumnList.
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from (")
		  .append(" select B.COLUMN_NAME,  B.COLUMN_ID,  B.DATA_TYPE,  B.NULLABLE,  B.DATA_DEFAULT,  DECODE (substr(B.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIME', NULL,  'TIMESTAMP', NULL,  'TIMESTAMP WITH TIME ZONE', NULL,  'TIMESTAMP WITH LOCAL TIME ZONE', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'LONG RAW', NULL,  'ROWID', NULL,  'INTERVAL YEAR TO MONTH', NULL,  'INTERVAL DAY TO SECOND', NULL,  'NCLOB', NULL,  'GEOMETRY', NULL,  'XMLTYPE', NULL,  data_length) data_length,  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  decode(B.NULLABLE, 'Y', 0, 1),  B.CHAR_USED as CHAR_USED  from ALL_TBL_COLUMNS B where B.OWNER      = ?  and B.TABLE_NAME = ?  order by B.COLUMN_ID ").append(")");
		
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
			// count(*) returns one row; count starts at 0 in case no row comes back.
			int count = 0;
			if(rs.next()){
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
	 * Retrieves the partitions of the table.
	 * @param database
	 * @param schema - schema name
	 * @param tableName - table name
	 * @return TablePartitionInfo[]
	 * @throws DataException
	 */
	public TablePartitionInfo[] getTablePartitionList(IDatabase database, String schema, String tableName) throws DataException {
		// Returns the partitions in partition_no order, with names wrapped in double quotes by the
		// query; a non-partitioned table gives an empty array.
		Logger.debug(DbUtil.bindString(" select  a.partitioning_type, \t\t '\"'||b.partition_name||'\"',         b.bound,         b.ini_trans,         b.pct_free,         b.tablespace_name    from all_part_tables a,         all_tbl_partitions b   where a.owner = ?     and b.owner = a.owner     and b.table_name = ? \t and a.table_name = b.table_name   order by b.partition_no ", schema, tableName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### TablePartition List ###");
			// The key columns are read once and the same array is passed to every
			// TablePartitionInfo built below.
			String[] colummns = getPartitionColumnList(database, schema, tableName);
			Connection conn = getConnection(database);			
			pstmt = conn.prepareStatement(" select  a.partitioning_type, \t\t '\"'||b.partition_name||'\"',         b.bound,         b.ini_trans,         b.pct_free,         b.tablespace_name    from all_part_tables a,         all_tbl_partitions b   where a.owner = ?     and b.owner = a.owner     and b.table_name = ? \t and a.table_name = b.table_name   order by b.partition_no ");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<TablePartitionInfo> tablePatitionInfos = new ArrayList<TablePartitionInfo>();
			while (rs.next()) {

				// Select order maps to the constructor: partitioning type, quoted partition name,
				// bound, ini_trans, pct_free and tablespace.
				TablePartitionInfo tablePartitionInfo  = new TablePartitionInfo(colummns, rs.getString(1), rs.getString(2), rs.getString(3),
						rs.getString(4), rs.getString(5), rs.getString(6));
				tablePatitionInfos.add(tablePartitionInfo);
			}

			return (TablePartitionInfo[]) tablePatitionInfos
					.toArray(new TablePartitionInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	
	/**
	 * Retrieves the partition key columns of the table.
	 */
	private String[] getPartitionColumnList(IDatabase database, String schema, String tableName) throws DataException {
		// Returns the partition key column names wrapped in double quotes, in key position order;
		// a table without partition keys gives an empty array.
		Logger.debug(DbUtil.bindString("select '\"'||column_name||'\"'   from all_part_key_columns   where owner = ?     and name = ?  order by column_position ", schema, tableName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection(database);			
			pstmt = conn.prepareStatement("select '\"'||column_name||'\"'   from all_part_key_columns   where owner = ?     and name = ?  order by column_position ");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			ArrayList<String> columnList = new ArrayList<String>();
			while(rs.next()){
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
	 * Retrieves the constraints of the table.
	 * @param database
	 * @param schema - schema name
	 * @param tableName - table name
	 * @return ConstraintInfo[]
	 * @throws DataException
	 */
	public ConstraintInfo[] getConstraintList(IDatabase database,
			String schema, String tableName) throws DataException {
		// Selects one row per constraint column, ordered by owner and constraint name. TYPE comes
		// from CON_TYPE, which getColumnList compares against names such as PRIMARY KEY and
		// REFERENTIAL.
		Logger.debug(DbUtil.bindString(" select A.CONSTRAINT_NAME,  CON_TYPE TYPE,  B.COLUMN_NAME,  B.POSITION,  A.DELETE_RULE,  A.R_CONSTRAINT_NAME,  A.SEARCH_CONDITION,  A.R_OWNER  from ALL_CONS_COLUMNS B,  ALL_CONSTRAINTS A  where A.owner \t   = ?  and A.table_name  = ?  and A.owner \t   = B.owner  and A.table_name  = B.table_name  and A.constraint_name  = B.constraint_name  order by A.owner, A.constraint_name ", schema, tableName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Constraint List ###");
			Connection conn = getConnection(database);			
			pstmt = conn.prepareStatement(" select A.CONSTRAINT_NAME,  CON_TYPE TYPE,  B.COLUMN_NAME,  B.POSITION,  A.DELETE_RULE,  A.R_CONSTRAINT_NAME,  A.SEARCH_CONDITION,  A.R_OWNER  from ALL_CONS_COLUMNS B,  ALL_CONSTRAINTS A  where A.owner \t   = ?  and A.table_name  = ?  and A.owner \t   = B.owner  and A.table_name  = B.table_name  and A.constraint_name  = B.constraint_name  order by A.owner, A.constraint_name ");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ConstraintInfo> constraintInfos = new ArrayList<ConstraintInfo>();
			while (rs.next()) {

				ConstraintInfo constraintInfo = new ConstraintInfo();
				// Columns map in select order; SEARCH_CONDITION becomes the constraint text and
				// R_OWNER and R_CONSTRAINT_NAME identify a referenced constraint.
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

			return (ConstraintInfo[]) constraintInfos
					.toArray(new ConstraintInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Retrieves the columns of a referenced constraint.
	 * @param database
	 * @param refConsOwner - owner of the referenced constraint
	 * @param refConsName - name of the referenced constraint
	 * @return ConstraintInfo[]
	 * @throws DataException
	 */
	public ConstraintInfo[] getRefConsInfo(IDatabase database, String refConsOwner, String refConsName) throws DataException {
		// Lists the columns of one constraint found by owner and name, such as the key a foreign
		// key points to. The query has no ORDER BY, so POSITION is kept for callers that need key
		// order.
		Logger.debug(DbUtil.bindString(" select CONSTRAINT_NAME,  OWNER,  TABLE_NAME,  COLUMN_NAME,  POSITION  from ALL_CONS_COLUMNS  where owner = ?  and constraint_name  = ? ", refConsOwner, refConsName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Ref Constraint Info ###");
			Connection conn = getConnection(database);			
			pstmt = conn.prepareStatement(" select CONSTRAINT_NAME,  OWNER,  TABLE_NAME,  COLUMN_NAME,  POSITION  from ALL_CONS_COLUMNS  where owner = ?  and constraint_name  = ? ");
			pstmt.setString(1, refConsOwner);
			pstmt.setString(2, refConsName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ConstraintInfo> refConsInfos = new ArrayList<ConstraintInfo>();
			while (rs.next()) {
				ConstraintInfo constraintInfo = new ConstraintInfo();
				
				// Only name, owner, table, column and position are filled; type and rule fields
				// stay as constructed.
				constraintInfo.setConstraintName(rs.getString(1));
				constraintInfo.setConstraintOwner(rs.getString(2));
				constraintInfo.setTableName(rs.getString(3));
				constraintInfo.setColumn(rs.getString(4));
				constraintInfo.setPosition(rs.getString(5));
		
				refConsInfos.add(constraintInfo);
			}

			return (ConstraintInfo[]) refConsInfos
					.toArray(new ConstraintInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Index detail info
	 */
	@Override
	public ParameterInfo[] getIndexDetailInfo(IDatabase database, 
	                                          String schema, 
	                                          String tableName,
	                                          String indexOwner,
	                                          String indexName) throws DataException {
		// The select items carry labels such as "Uniqueness" and "Pct Free", which become
		// parameter names the same way as in getTableStatInfo.
		Logger.debug(DbUtil.bindString(" select UNIQUENESS AS \"Uniqueness\",  INDEX_NAME AS \"Index Name\",  INDEX_TYPE AS \"Index Type\",  TABLE_OWNER AS \"Table Owner\",  TABLE_NAME AS \"Table Name\",  TABLE_TYPE AS \"Table Type\",  TABLESPACE_NAME AS \"Tablespace Name\",  INI_TRANS AS \"Init Trans\",  PCT_FREE AS \"Pct Free\",  INITIAL_EXTENT AS \"Initial Extent\",  NEXT_EXTENT AS \"Next Extent\",  DISTINCT_KEYS AS \"Distinct Keys\"  from ALL_INDEXES  where OWNER = ?  and INDEX_NAME  = ?  and TABLE_OWNER = ?  and TABLE_Name  = ? ", indexOwner, indexName, schema, tableName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {			
			Logger.info("\n### Index Detail Info List ###");
			Connection conn = getConnection(database);			
			pstmt = conn.prepareStatement(" select UNIQUENESS AS \"Uniqueness\",  INDEX_NAME AS \"Index Name\",  INDEX_TYPE AS \"Index Type\",  TABLE_OWNER AS \"Table Owner\",  TABLE_NAME AS \"Table Name\",  TABLE_TYPE AS \"Table Type\",  TABLESPACE_NAME AS \"Tablespace Name\",  INI_TRANS AS \"Init Trans\",  PCT_FREE AS \"Pct Free\",  INITIAL_EXTENT AS \"Initial Extent\",  NEXT_EXTENT AS \"Next Extent\",  DISTINCT_KEYS AS \"Distinct Keys\"  from ALL_INDEXES  where OWNER = ?  and INDEX_NAME  = ?  and TABLE_OWNER = ?  and TABLE_Name  = ? ");
			// Bind order follows the WHERE clause: index owner and name first, then table owner
			// and name.
			pstmt.setString(1, indexOwner);
			pstmt.setString(2, indexName);
			pstmt.setString(3, schema);
			pstmt.setString(4, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			List<ParameterInfo> indexDetailInfos = new ArrayList<ParameterInfo>();
			// An index matching all four values gives one row, mapped to one pair per select item;
			// otherwise the result is empty.
			if (rs.next()) {
				ResultSetMetaData rmd = rs.getMetaData();
				
				for (int i=1; i<=rmd.getColumnCount(); i++) {
					ParameterInfo indexDetailInfo = new ParameterInfo();
					indexDetailInfo.setParameter(rmd.getColumnName(i));
					indexDetailInfo.setValue(rs.getString(i));
					
					indexDetailInfos.add(indexDetailInfo);
				}
			}
			
			return (ParameterInfo[]) indexDetailInfos.toArray(new ParameterInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Tables referenced by this table
	 */
	public ConstraintInfo[] getReferTableList(IDatabase database, String schema,
			String tableName) throws DataException {
		// b1 is a constraint on this table whose R_OWNER and R_CONSTRAINT_NAME point to constraint
		// a1 of the referenced table, and c1 gives the columns of b1. INITCAP changes the case of
		// column names, for example DEPT_ID becomes Dept_Id.
		Logger.debug(DbUtil.bindString(" SELECT a1.owner,  a1.table_name,  b1.owner,  b1.table_name,  INITCAP (c1.column_name),  b1.constraint_name,  c1.POSITION  FROM all_constraints a1,  all_constraints b1,  all_cons_columns c1  WHERE b1.owner  \t\t= ?  AND b1.table_name \t= ?  AND b1.r_owner \t= a1.owner  AND b1.r_constraint_name  \t= a1.constraint_name  AND a1.con_type IN ('PRIMARY KEY', 'UNIQUE', 'REFERENTIAL')  AND b1.owner \t\t\t\t= c1.owner  AND b1.table_name \t\t\t= c1.table_name  AND b1.constraint_name  \t= c1.constraint_name  ORDER BY a1.owner, a1.table_name, b1.constraint_name, c1.POSITION ", schema, tableName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {			
			Logger.info("\n### Refer Table List ###");
			Connection conn = getConnection(database);			
			pstmt = conn.prepareStatement(" SELECT a1.owner,  a1.table_name,  b1.owner,  b1.table_name,  INITCAP (c1.column_name),  b1.constraint_name,  c1.POSITION  FROM all_constraints a1,  all_constraints b1,  all_cons_columns c1  WHERE b1.owner  \t\t= ?  AND b1.table_name \t= ?  AND b1.r_owner \t= a1.owner  AND b1.r_constraint_name  \t= a1.constraint_name  AND a1.con_type IN ('PRIMARY KEY', 'UNIQUE', 'REFERENTIAL')  AND b1.owner \t\t\t\t= c1.owner  AND b1.table_name \t\t\t= c1.table_name  AND b1.constraint_name  \t= c1.constraint_name  ORDER BY a1.owner, a1.table_name, b1.constraint_name, c1.POSITION ");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);				
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			List<ConstraintInfo> constraintInfos = new ArrayList<ConstraintInfo>();
			while (rs.next()) {
				ConstraintInfo constraintInfo = new ConstraintInfo();
				// The referenced table goes into refTable fields and this table into table fields;
				// POSITION is selected for ordering but is not stored.
				constraintInfo.setRefTableOwner(rs.getString(1));
				constraintInfo.setRefTableName(rs.getString(2));
				constraintInfo.setTableOwner(rs.getString(3));
				constraintInfo.setTableName(rs.getString(4));
				constraintInfo.setRefColumn(rs.getString(5));
				constraintInfo.setConstraintName(rs.getString(6));
				
				constraintInfos.add(constraintInfo);
			}
			
			return (ConstraintInfo[]) constraintInfos.toArray(new ConstraintInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Tables referencing this table
	 */
	public ConstraintInfo[] getReferedTableList(IDatabase database, String schema, String tableName) throws DataException {
		// c1 holds the columns of this table's constraints, and b1 is any REFERENTIAL constraint
		// that names one of them as its referenced constraint, so each row pairs a column of this
		// table with a referencing table.
		Logger.debug(DbUtil.bindString(" SELECT c1.owner,  c1.table_name,  b1.owner,  b1.table_name,  INITCAP(c1.column_name),  b1.constraint_name,  c1.POSITION  FROM all_constraints b1,  all_cons_columns c1  WHERE c1.owner  \t= ?  AND c1.table_name \t = ?  AND c1.owner\t= b1.r_owner  AND c1.constraint_name = b1.r_constraint_name  AND b1.con_type = 'REFERENTIAL'  ORDER BY b1.owner, b1.table_name, b1.constraint_name, c1.POSITION ", schema, tableName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {			
			Logger.info("\n### Refered Table List ###");
			Connection conn = getConnection(database);			
			pstmt = conn.prepareStatement(" SELECT c1.owner,  c1.table_name,  b1.owner,  b1.table_name,  INITCAP(c1.column_name),  b1.constraint_name,  c1.POSITION  FROM all_constraints b1,  all_cons_columns c1  WHERE c1.owner  \t= ?  AND c1.table_name \t = ?  AND c1.owner\t= b1.r_owner  AND c1.constraint_name = b1.r_constraint_name  AND b1.con_type = 'REFERENTIAL'  ORDER BY b1.owner, b1.table_name, b1.constraint_name, c1.POSITION ");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);				
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			List<ConstraintInfo> constraintInfos = new ArrayList<ConstraintInfo>();
			while (rs.next()) {
				ConstraintInfo constraintInfo = new ConstraintInfo();
				// Here this table goes into refTable fields and the referencing table into table
				// fields, the reverse of getReferTableList; the column goes into setColumn instead
				// of setRefColumn.
				constraintInfo.setRefTableOwner(rs.getString(1));
				constraintInfo.setRefTableName(rs.getString(2));
				constraintInfo.setTableOwner(rs.getString(3));
				constraintInfo.setTableName(rs.getString(4));
				constraintInfo.setColumn(rs.getString(5));
				constraintInfo.setConstraintName(rs.getString(6));
				
				constraintInfos.add(constraintInfo);
			}
			
			return (ConstraintInfo[]) constraintInfos.toArray(new ConstraintInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Retrieves the constraints defined on the table.
	 * @param database
	 * @param schema - schema name
	 * @param tableName - table name
	 * @return ConstraintInfo[]
	 * @throws DataException
	 */
	private ConstraintInfo[] getConstraintForTable(IDatabase database, String schema, String tableName) throws DataException {
		// Lists every constraint of the table with owner, name and a one-letter type. The outer
		// DECODE keeps CONSTRAINT_TYPE, except that a 'C' constraint whose CON_TYPE is NOT NULL
		// becomes 'N', which getTableScript skips.
		Logger.debug(DbUtil.bindString(" SELECT owner,  constraint_name,  decode(constraint_type, 'C', decode(CON_TYPE, 'NOT NULL', 'N', constraint_type), constraint_type) constraint_type from all_constraints  where owner = ?  and table_name  = ? ", schema, tableName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Constraints Info List for specific table ###");
			Connection conn = getConnection(database);			
			pstmt = conn.prepareStatement(" SELECT owner,  constraint_name,  decode(constraint_type, 'C', decode(CON_TYPE, 'NOT NULL', 'N', constraint_type), constraint_type) constraint_type from all_constraints  where owner = ?  and table_name  = ? ");
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			rs = pstmt.executeQuery();
			
			List<ConstraintInfo> constraints = new ArrayList<ConstraintInfo>();
			while(rs.next()){
				ConstraintInfo constraintInfo = new ConstraintInfo();
				// Only owner, name and type are filled, which is all getTableScript needs to find
				// the primary key and request each constraint script.
				constraintInfo.setConstraintOwner(rs.getString(1));
				constraintInfo.setConstraintName(rs.getString(2));
				constraintInfo.setType(rs.getString(3));
				constraints.add(constraintInfo);
			}
			return (ConstraintInfo[]) constraints.toArray(new ConstraintInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
}
