/*
 * Reads one table's definition from the database dictionary views and returns it either as DTO
 * arrays for display or as one complete creation script. Most lookups follow the same pattern: get
 * the connection from getConnection, bind owner and table name into a prepared statement, log the
 * bound SQL and the query time, and release the result set and statement in finally. No method
 * here closes the connection. getTableScript is the central path. It builds a Table object from
 * the table row, its columns, its column comments and its external-table settings, renders the
 * DDL, and then appends partition clauses, COMMENT statements and the scripts that other managers
 * produce for the table's indexes and constraints. Every SQLException is logged and rethrown as
 * DataException.
 */
package com.m.madmin.core.manager.tibero.tb3;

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
 * Keeps no fields, so each call runs its own queries. getConnection, getIndexForTable and
 * getObjPrivScripts are not defined here and come from AbstractTableQueryMgr.
 */
public class TableQueryMgrTB3 extends AbstractTableQueryMgr {
	
	// ALL_TABLES table_stat 정보 가져오기 위함
	public ParameterInfo[] getTableStatInfo(IDatabase db, String owner, String tableName) throws DataException {

		// Returns the first matching row of the ALL_TABLES and ALL_TAB_COMMENTS join as name-value
		// pairs, one ParameterInfo per selected column in select-list order, from OWNER to
		// COMMENTS. The join also requires an ALL_TAB_COMMENTS row of type TABLE, so a table
		// without one yields an empty array, as does a missing table. The debug line binds owner
		// and table name into a copy of the SQL below, so the two strings must change together.
		Logger.debug(DbUtil.bindString(" select a.OWNER,  a.TABLE_NAME,  a.TABLESPACE_NAME,  a.PCT_FREE,  a.INI_TRANS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  a.DURATION,  b.COMMENTS  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ", owner, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Index Detail Info List ###");		
			Connection conn = getConnection(db);

			String sql = " select a.OWNER,  a.TABLE_NAME,  a.TABLESPACE_NAME,  a.PCT_FREE,  a.INI_TRANS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  a.DURATION,  b.COMMENTS  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ";
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, owner);
			pstmt.setString(2, tableName);
			
			Logger.setBeforeQueryTime();	
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List tableStatInfos = new ArrayList();
			
			// Only the first row is read, since owner plus table name select a single table.
			if (rs.next()) {
				// 해당 오브젝트가 어떤 column 을 가지고 있는지 몰라 metadata 로 조회함
				ResultSetMetaData rsmd = rs.getMetaData();
				
				for (int i=1; i<=rsmd.getColumnCount(); i++) {
					ParameterInfo tableStatInfo = new ParameterInfo();
					tableStatInfo.setParameter(rsmd.getColumnName(i));
					// getString returns the text form of each value, so NUM_ROWS or LAST_ANALYZED
					// arrive as strings, and null columns arrive as null values.
					tableStatInfo.setValue(rs.getString(i));
					
					tableStatInfos.add(tableStatInfo);
				}
			}
			
			return (ParameterInfo[]) tableStatInfos.toArray(new ParameterInfo[]{});
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	// Table Info
	public TableInfo getTableInfo(IDatabase db, String owner, String tableName) throws DataException {

		// Runs the same join as getTableStatInfo but keeps only the storage fields and the
		// temporary-table mode. With no matching row it returns a TableInfo with nothing set, not
		// null and not an exception.
		Logger.debug(DbUtil.bindString(" select a.OWNER,  a.TABLE_NAME,  a.TABLESPACE_NAME,  a.PCT_FREE,  a.INI_TRANS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  a.DURATION,  b.COMMENTS  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ", owner, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Table Info ###");		
			Connection conn = getConnection(db);

			String sql = " select a.OWNER,  a.TABLE_NAME,  a.TABLESPACE_NAME,  a.PCT_FREE,  a.INI_TRANS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  a.DURATION,  b.COMMENTS  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ";
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, owner);
			pstmt.setString(2, tableName);
			
			Logger.setBeforeQueryTime();	
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			TableInfo tableInfo = new TableInfo();
			
			if (rs.next()) {								    
			    tableInfo.setTablespace(rs.getString(3)); 	//TABLESPACE_NAME
			    tableInfo.setPctFree(rs.getString(4));		//PCT_FREE
			    tableInfo.setIniTrans(rs.getString(5));		//INI_TRANS
			    tableInfo.setLogging(rs.getString(6));		//LOGGING	
			    
			    // DURATION is read by position 12, like the other reads here by index. Reordering
			    // the select list would silently shift every value.
			    String duration = rs.getString(12);
			    
			    // A DURATION that is not null, TRANSACTION or SESSION leaves the property unset.
			    // getTableScript instead maps every such value to 0.
			    if(duration == null){
			        tableInfo.setProperty("0"); 			//TEMPORARY=NULL
			    }else if(duration.equals("TRANSACTION")){
			    	tableInfo.setProperty("1");				//TEMPORARY=Y, TRANSACTION, ON COMMIT DELETE ROWS
			    }else if(duration.equals("SESSION")){
			    	tableInfo.setProperty("2");				//TEMPORARY=Y, SESSION, ON COMMIT PRESERVE ROWS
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
	 * Builds the full creation script for one table in this order: the table DDL with its
	 * partition clause, the COMMENT statements, then the scripts for each index, each constraint
	 * and the object privileges, separated by blank lines. A table that is not found raises
	 * DataException instead of returning null.
	 */
	public String getTableScript(IDatabase db, String owner, String tableName) throws DataException {
		
		Logger.debug(DbUtil.bindString(" select a.OWNER,  a.TABLE_NAME,  a.TABLESPACE_NAME,  a.PCT_FREE,  a.INI_TRANS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  a.DURATION,  b.COMMENTS  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ", owner, tableName));
		
		PreparedStatement pstmt  = null;
		PreparedStatement pstmt1 = null;
		
		ResultSet rs  = null;
		ResultSet rs1 = null;
		
		List columnList = null;
		// Stays null unless the table row is found. The null check after the if block uses this to
		// detect a missing table.
		String tableScript = null;
		
		try {
			Logger.info("\n### get Table Script ###");		
			Connection conn = getConnection(db);
			
			
			String sql = " select a.OWNER,  a.TABLE_NAME,  a.TABLESPACE_NAME,  a.PCT_FREE,  a.INI_TRANS,  a.LOGGING,  a.NUM_ROWS,  a.BLOCKS,  a.AVG_ROW_LEN,  a.SAMPLE_SIZE,  a.LAST_ANALYZED,  a.DURATION,  b.COMMENTS  from ALL_TABLES a,  ALL_TAB_COMMENTS b  where a.owner = ?  and a.table_name = ?  and b.owner = a.owner  and b.table_name = a.table_name  and b.table_type = 'TABLE' ";
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, owner);
			pstmt.setString(2, tableName);
			
			Logger.setBeforeQueryTime();	
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			
			if(rs.next()) {
				// Every attribute set on table and physAttr below is followed by its setIvd flag
				// set to true. Any attribute copied here later should keep the same pairing.
				Table table = new Table(rs.getString(1), rs.getString(2), 1);
				
			    table.setTsName(rs.getString(3)); 				//TABLESPACE_NAME
			    table.setIvdTsName(true);
			    
			    // Worked cases: TRANSACTION gives property 1, SESSION gives 2, and null or any
			    // other text gives 0.
			    String duration = StrUtil.checkNull(rs.getString(12));
				
			    if (duration.equals("TRANSACTION")) {
			    	
			    	table.setProperty(1);
			    
			    } else if (duration.equals("SESSION")) {
			    	
			    	table.setProperty(2);
			    
			    } else {
			    	
			    	table.setProperty(0);
			
			    }
				
				table.setIvdProperty(true);
				
				PhysAttr physAttr = new PhysAttr(1);
				
				// Under JDBC, getInt returns 0 when PCT_FREE or INI_TRANS is null.
				physAttr.setPctFree(rs.getInt(4));			//PCT_FREE
				physAttr.setIvdPctFree(true);
				
				physAttr.setIniTrans(rs.getInt(5));			//INI_TRANS
				physAttr.setIvdIniTrans(true);
				
			    // Only the exact text NO turns logging off. YES, null or any other value leaves it
			    // on.
			    String logging = StrUtil.checkNull(rs.getString(6));
			    
			    if ("NO".equals(logging)) {
			    	physAttr.setLogging(false);
			    } else {
			    	physAttr.setLogging(true);
			    }
			    
			    physAttr.setIvdLogging(true);
			    
			    table.setPhysAttr(physAttr);
			    table.setIvdPhysAttr(true);
			    
			    // A comment that Util.checkNull turns into empty text is neither set on the table
			    // nor flagged.
			    String tableComment = Util.checkNull(rs.getString(13));
				
					if (!tableComment.equals("")) {
						table.setComment(tableComment);
						table.setIvdComment(true);
					}
				
				// Column comments are fetched once, before the column loop, and then matched to
				// each column by exact name.
				ColumnInfo[] commentInfos = getCommenInfos(db, owner, tableName);
				
				// Same column query as getColumnList. The DECODE on the first nine characters of
				// DATA_TYPE nulls the length for fixed-size types. NUMBER(10,2) gives a NULL
				// length with precision 10 and scale 2; TIMESTAMP(6) is cut to TIMESTAMP and also
				// gets a NULL length; VARCHAR2(30) keeps data_length 30. A precision or scale of 0
				// becomes NULL, and column 9 maps NULLABLE Y to 0 and anything else to 1.
				sql = " select B.COLUMN_NAME,  B.COLUMN_ID,  B.DATA_TYPE,  B.NULLABLE,  B.DATA_DEFAULT,  DECODE (substr(B.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  data_length) data_length,  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  decode(B.NULLABLE, 'Y', 0, 1),  B.CHAR_USED as CHAR_USED  from ALL_TBL_COLUMNS B where B.OWNER      = ?  and B.TABLE_NAME = ?  order by B.COLUMN_ID ";
				
				pstmt1 = conn.prepareStatement(sql);
				
				pstmt1.setString(1, owner);
				pstmt1.setString(2, tableName);				

				rs1 = pstmt1.executeQuery();

				columnList = new ArrayList();
				
				while (rs1.next()) {
					
					String columnName = rs1.getString(1);
					
					Column column = new Column(owner, tableName, columnName, rs1.getString(3), 1);
					
					column.setDefaultExp(rs1.getString(5));
					// getInt turns the NULL length, precision or scale produced by the DECODEs
					// into 0.
					column.setLength(rs1.getInt(6));
					column.setPrec(rs1.getInt(7));
					column.setScale(rs1.getInt(8));
					// Column 9 is the DECODEd flag, so setNullable receives "0" for nullable
					// columns and "1" for NOT NULL columns, not the raw Y or N.
					column.setNullable(rs1.getString(9));
					column.setCharSemantics(rs1.getString("CHAR_USED"));
					column.setLong2Clob(false);
					column.setSizeRatio(1);
					
					// If several comment rows share one column name, the last one wins.
					for(int i=0; i<commentInfos.length; i++) {
						
						if(commentInfos[i].getColumnName().equals(columnName)){
							column.setComment(commentInfos[i].getComment());
						}
						
						// The comment flag is set inside the loop. It is therefore true only when
						// the table has at least one column comment, and then it is true for every
						// column, commented or not.
						column.setIvdComment(true);
					}
					
					columnList.add(column);
				}
				
				// Columns keep the COLUMN_ID order of the query.
				table.setColumns((Column[])columnList.toArray(new Column[0]));
				table.setIvdColList(true);
				
				// Runs before getDdlStmt, because the DDL string is rendered from the Table's
				// state at that moment.
				setExternalTableInfo(db, table);
							
			    tableScript = table.getDdlStmt(true);
				
				// The partition list is queried even for tables without partitions. An empty array
				// skips the partition clause.
				TablePartitionInfo[] tablePartitionInfos = getTablePartitionList(db, owner, tableName);
				
				if(tablePartitionInfos.length>0) {
					// Only a newline separates the partition clause from the DDL, so the two form
					// one statement, closed by the single semicolon added later.
					tableScript += "\n";
					tableScript += getTablePartitionScript(tablePartitionInfos, db, owner, tableName);
				}
				
				String[] comments = table.getCommentStmt();
				
				// Each ";\n\n" ends the previous statement before the next COMMENT statement. The
				// last statement gets its semicolon from the endsWith check below.
				for(int i=0; i<comments.length; i++) {
					tableScript += ";\n\n";
					tableScript += comments[i];
				}
			}
			
			// tableScript is null here only when the first query returned no row. The message
			// names the table as owner.table.
			if(tableScript == null){
				throw new DataException("Cannot retrieve table information for " + owner + "." + tableName);
			}else if(!tableScript.endsWith(";")){
				tableScript += ";";
			}
			
			// Index scripts come from the index manager that QueryFactory selects for this
			// database, one per index found for the table, each after a blank line. No semicolon
			// is added between them, so how each one is terminated depends on getIndexScript.
			IndexInfo[] indexInfos = getIndexForTable(db, owner, tableName);
			IIndexQueryMgr indexQueryMgr = QueryFactory.getIndexQueryManager(db);
			
			for(int i=0; i<indexInfos.length; i++) {
				
				tableScript += "\n\n";
				tableScript += indexQueryMgr.getIndexScript(db, indexInfos[i].getOwner(), indexInfos[i].getIndexName());
			}
			
			
			// Likewise, each constraint listed by getConstraintForTable is scripted by the
			// constraint manager from its own owner and name.
			ConstraintInfo[] constraintInfos = getConstraintForTable(db, owner, tableName);
			IConstraintQueryMgr constraintQueryMgr = QueryFactory.getConstraintQueryManager(db);
			
			for(int i=0; i<constraintInfos.length; i++) {
				
				tableScript += "\n\n";
				tableScript += constraintQueryMgr.getConstraintScript(db, constraintInfos[i].getConstraintOwner(), constraintInfos[i].getConstraintName());
			}
			
			// The object-privilege statements are appended only when getObjPrivScripts returns a
			// non-null string.
			String objPrivScript = getObjPrivScripts(db, owner, tableName);
			
			if(objPrivScript != null) {
				
				tableScript += "\n";
				tableScript += objPrivScript;
			}
			
			return tableScript;
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			// Both statement and result-set pairs are released here. The second pair is still null
			// when the table row was missing.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
			DbUtil.closeQuietly(rs1);
			DbUtil.closeQuietly(pstmt1);
		}
	}
	
	// External Table List 정보를 위해 추가
	private void setExternalTableInfo(IDatabase db, Table table) throws DataException, SQLException {
		
		// Fills in the external-table directory, access parameters and location when a row for the
		// Table's name appears in ALL_EXTERNAL_TABLES. Tables with no such row are left unchanged.
		// Any SQLException propagates to getTableScript, which wraps it.
		Connection conn = getConnection(db);
		
		// The join links tables to locations by directory name and filters only on owner, so every
		// external table of the schema is returned and the table name is matched in Java below. A
		// directory with several locations produces several rows for the same table.
		String sql = " select a.table_name,\t\t\t a.default_directory_name, \t\t\t a.access_parameters, \t\t\t b.location \tfrom all_external_tables a, \t\t\t all_external_locations b  where a.owner = ? \t and a.default_directory_name = b.directory_name ";
		// The statement is created scrollable and read-only.
		PreparedStatement pstmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		
		pstmt.setString(1, table.getParamSchema());
		
		ResultSet rs = pstmt.executeQuery();
		
		String tableName = null;
		
		String default_directory_name = null;
		
		String access_parameter = null;
		
		String location = null;
		
		// Compared with String.equals, so the name must match the stored TABLE_NAME exactly, case
		// included.
		String curName = table.getParamName();
		
		while (rs.next()) {
			
			tableName = rs.getString(1);
			default_directory_name = rs.getString(2);
			access_parameter = rs.getString(3);
			location = rs.getString(4);
			
			// Rows whose table name differs from the table's name are skipped; when several rows
			// match, the last one's values remain.
			if (!curName.equals(tableName)) {
				continue;
			}
			
			table.setDirName(default_directory_name);
			table.setAccessParam(access_parameter);
			table.setLocation(location);
			
			// The external flag is set only when at least one row matched.
			table.setIvdExternal(true);
		}
		
		// Only the statement is closed; under JDBC rules this also closes its ResultSet. The
		// connection stays open for the caller's later queries.
		pstmt.close();
	}

	// Table Partition 생성 Script
	public String getTablePartitionScript(TablePartitionInfo[] tablePartitionInfo, IDatabase db, String owner, String tableName) throws DataException {
		// Renders a PARTITION BY clause from the partitions in the order given. The array must be
		// non-empty, because element 0 supplies the partition type and key columns for the header.
		// Example: two RANGE partitions, P1 with bound 10 and P2 with bound 20, no subpartitions,
		// INITRANS 2 and PCTFREE 10. The result is PARTITION BY RANGE(key), then "(", then
		// PARTITION "P1" VALUES LESS THAN (10) with INITRANS 2 and PCTFREE 10 lines and a comma,
		// the same for P2, and a closing ")".
		StringBuffer tableScript = new StringBuffer("");
		
		Logger.info("\n### get Table Partition Script ###");
		tableScript.append("PARTITION BY ").append(tablePartitionInfo[0].getPatitionType())
			.append("(").append(tablePartitionInfo[0].getColName())
			.append(")\n");
		
		// Makes sure the SUBPARTITION BY line is written only once, taken from the first partition
		// that has subpartitions.
		boolean isPrinted = false;
		for (int i=0; i<tablePartitionInfo.length; i++) {

			// One dictionary query per partition. The name still carries the double quotes added
			// by getTablePartitionList, and getTableSubPartitionList strips them with removeQuote
			// before binding.
			TableSubPartitionInfo[] tableSubPartitionInfo = getTableSubPartitionList(db, owner, tableName, tablePartitionInfo[i].getPatitionName());
			boolean checkSubPartition = (tableSubPartitionInfo.length > 0);
			if (checkSubPartition&&!isPrinted) {
				tableScript.append("SUBPARTITION BY ").append(tableSubPartitionInfo[0].getSubPartitionType())
					.append("(").append(tableSubPartitionInfo[0].getColumnName())
					.append(")\n");
				isPrinted = true;
			}
			
			// The opening parenthesis must come after the optional SUBPARTITION BY line, so it is
			// appended while handling the first partition.
			if (i<1)
				tableScript.append("(");

			// The SQL wrapped the name in double quotes. They are removed here because the output
			// adds its own opening and closing quote around the name.
			String partitionName = tablePartitionInfo[i].getPatitionName();
			if (partitionName.startsWith("\"")) partitionName = partitionName.substring(1);
			if (partitionName.endsWith("\"")) partitionName = partitionName.substring(0,partitionName.length()-1);
			
			tableScript.append("\n\tPARTITION \"").append(partitionName);

			// Each of the three branches starts by closing the quote opened above.
			if (tablePartitionInfo[i].getPatitionType().equals("RANGE")) {
				tableScript.append("\" VALUES LESS THAN (")
				.append(tablePartitionInfo[i].getBound()).append(")");
				
				// Subpartition lists are written only under RANGE partitions. HASH and LIST
				// partitions get no subpartition list here.
				if (checkSubPartition) {
					tableScript.append("\n\t(");
					for (int j=0; j<tableSubPartitionInfo.length; j++) {
				
						// HASH subpartitions get only a name and a tablespace. LIST subpartitions
						// also get their VALUES bound, INITRANS and PCTFREE. Subpartition names
						// keep the double quotes from the query.
						if(tableSubPartitionInfo[j].getSubPartitionType().equals("HASH")) {
							tableScript.append("\n\t\tSUBPARTITION ").append(
									tableSubPartitionInfo[j].getSubPartitionName())
									.append(" TABLESPACE ")
									.append(tableSubPartitionInfo[j].getTableSpaceName());
							
						} else if (tableSubPartitionInfo[j].getSubPartitionType().equals("LIST")) {
							// List

							tableScript.append("\n\t\tSUBPARTITION ").append(
									tableSubPartitionInfo[j].getSubPartitionName())
									.append(" VALUES (").append(tableSubPartitionInfo[j].getBound())
									.append(") TABLESPACE ")
									.append(tableSubPartitionInfo[j].getTableSpaceName());
							
							tableScript.append("\n\t\t\tINITRANS ").append(tableSubPartitionInfo[j].getIniTrans())
									.append("\n\t\t\tPCTFREE ").append(tableSubPartitionInfo[j].getPctFree());
							
						}
						
						

						// Commas separate the subpartitions, with none after the last.
						if (j<tableSubPartitionInfo.length-1)
							tableScript.append(",");
					}
					tableScript.append("\n\t)");
				}

			} else if (tablePartitionInfo[i].getPatitionType().equals("HASH")) {

				// HASH partitions carry only a tablespace. The check below also leaves INITRANS
				// and PCTFREE out for them.
				tableScript.append("\" TABLESPACE ").append(tablePartitionInfo[i].getTableSpaceName());
				
			} else if (tablePartitionInfo[i].getPatitionType().equals("LIST")) {
				
				tableScript.append("\" VALUES (").append(tablePartitionInfo[i].getBound()).append(") TABLESPACE ")
						.append(tablePartitionInfo[i].getTableSpaceName());
			} 
			
			// Physical attributes are written at partition level only when the partition has no
			// subpartitions and its type is not HASH. When there are subpartitions, the LIST
			// subpartitions carry these attributes instead.
			if (!checkSubPartition&&!tablePartitionInfo[i].getPatitionType().equals("HASH")) {
				tableScript.append("\n\t\tINITRANS ").append(tablePartitionInfo[i].getIniTrans())
				.append("\n\t\tPCTFREE ").append(tablePartitionInfo[i].getPctFree());
			}
		
			// A comma follows every partition except the last. The closing parenthesis after the
			// loop ends the list.
			if (i<tablePartitionInfo.length-1)
				tableScript.append(",");
		}
		tableScript.append("\n)");

		return tableScript.toString();
	}
	
	//Table SubPartition List
	public TableSubPartitionInfo[] getTableSubPartitionList(IDatabase db, String owner, String tableName, String partitionName) throws DataException {

		// Lists the subpartitions of one partition in subpartition_position order. Each row
		// repeats the table's subpartitioning type and a subpartition key column, and the
		// subpartition and column names come back wrapped in double quotes. The debug line logs
		// the arguments as passed, before their quotes are removed below.
		Logger.debug(DbUtil.bindString(" select a.subpartitioning_type,         '\"'||b.subpartition_name||'\"',         b.high_value,          b.ini_trans,          b.pct_free,          b.tablespace_name,         '\"'||c.column_name||'\"'     from all_part_tables a,           all_tab_subpartitions b,   \t\t  all_subpart_key_columns c \twhere a.owner = ?     and b.table_owner = a.owner \t  and c.owner = a.owner  \t  and b.table_name = ? \t  and a.table_name = b.table_name \t  and c.name = b.table_name  \t  and b.partition_name = ? \torder by b.subpartition_position", owner, tableName, partitionName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### TableSubPartition List ###");		
			Connection conn = getConnection(db);
			
			String sql = " select a.subpartitioning_type,         '\"'||b.subpartition_name||'\"',         b.high_value,          b.ini_trans,          b.pct_free,          b.tablespace_name,         '\"'||c.column_name||'\"'     from all_part_tables a,           all_tab_subpartitions b,   \t\t  all_subpart_key_columns c \twhere a.owner = ?     and b.table_owner = a.owner \t  and c.owner = a.owner  \t  and b.table_name = ? \t  and a.table_name = b.table_name \t  and c.name = b.table_name  \t  and b.partition_name = ? \torder by b.subpartition_position";
			pstmt = conn.prepareStatement(sql);
			
			// The dictionary holds names without the surrounding quotes, which the SQL adds
			// itself. Removing them before binding lets callers pass names taken from the quoted
			// output of getTablePartitionList.
			owner = StrUtil.removeQuote(owner);
			tableName = StrUtil.removeQuote(tableName);
			partitionName = StrUtil.removeQuote(partitionName);
			
			pstmt.setString(1, owner);
			pstmt.setString(2, tableName);
			pstmt.setString(3, partitionName);
	
			Logger.setBeforeQueryTime();	
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List tableSubPatitionInfos = new ArrayList();
			TableSubPartitionInfo tableSubPartitionInfo = null;
			
			while(rs.next()) {
				// The arguments follow select-list order: type, quoted name, high value, INITRANS,
				// PCTFREE, tablespace, quoted key column.
				tableSubPartitionInfo = new TableSubPartitionInfo(rs.getString(1)	, 
																 rs.getString(2), 
																 rs.getString(3), 
																 rs.getString(4),
																 rs.getString(5), 
																 rs.getString(6), 
																 rs.getString(7));
																 
				tableSubPatitionInfos.add(tableSubPartitionInfo);
			}
			
			return (TableSubPartitionInfo[]) tableSubPatitionInfos.toArray(new TableSubPartitionInfo[]{});
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	//Column Comments
	public ColumnInfo[] getCommenInfos(IDatabase db, String owner, String objectName) throws DataException {

		// Returns column name and comment pairs for the object named. The query has no ORDER BY,
		// so callers match these pairs by name, never by position.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Column Comments ###");		
			Connection conn = getConnection(db);
			
			// Only columns with a non-null comment are returned. A table without comments gives an
			// empty array, and the callers' matching loops then find nothing.
			String sql = " select COLUMN_NAME,  COMMENTS  from ALL_COL_COMMENTS  where OWNER = ?  and TABLE_NAME = ?  and COMMENTS is not null ";
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, owner);
			pstmt.setString(2, objectName);
			
			Logger.setBeforeQueryTime();	
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List commentInfos = new ArrayList();
			ColumnInfo columnInfo = null;

			while (rs.next()) {
				columnInfo = new ColumnInfo();
				columnInfo.setColumnName(rs.getString(1));
				columnInfo.setComment(rs.getString(2));
				
				commentInfos.add(columnInfo);
			}
			
			return (ColumnInfo[]) commentInfos.toArray(new ColumnInfo[]{});
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	//Column List
	@Override
	public ColumnInfo[] getColumnList(IDatabase db, String owner, String tableName) throws DataException {

		// Builds one ColumnInfo per column in COLUMN_ID order, enriched with key flags from
		// getConstraintList and comments from getCommenInfos. Both lookups run first, so if either
		// fails, the column query never runs.
		Logger.debug(DbUtil.bindString(" select B.COLUMN_NAME,  B.COLUMN_ID,  B.DATA_TYPE,  B.NULLABLE,  B.DATA_DEFAULT,  DECODE (substr(B.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  data_length) data_length,  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  decode(B.NULLABLE, 'Y', 0, 1),  B.CHAR_USED as CHAR_USED  from ALL_TBL_COLUMNS B where B.OWNER      = ?  and B.TABLE_NAME = ?  order by B.COLUMN_ID ", owner, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {			
			Logger.info("\n### Column List ###");		
			
			ConstraintInfo[] constraintInfos = getConstraintList(db, owner, tableName);
			
			ColumnInfo[] commentInfos = getCommenInfos(db, owner, tableName);
			
			Connection conn = getConnection(db);

			String sql = " select B.COLUMN_NAME,  B.COLUMN_ID,  B.DATA_TYPE,  B.NULLABLE,  B.DATA_DEFAULT,  DECODE (substr(B.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  data_length) data_length,  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  decode(B.NULLABLE, 'Y', 0, 1),  B.CHAR_USED as CHAR_USED  from ALL_TBL_COLUMNS B where B.OWNER      = ?  and B.TABLE_NAME = ?  order by B.COLUMN_ID ";		
			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1, owner);
			pstmt.setString(2, tableName);
			
			Logger.setBeforeQueryTime();	
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List colInfos = new ArrayList();
			ColumnInfo columnInfo = null;

			while (rs.next()) {
				columnInfo = new ColumnInfo();

				String columnName = rs.getString(1);
				String dataType   = rs.getString(3);
				// Scale is DECODEd, so a dictionary scale of 0 arrives here as NULL.
				String scale	  = StrUtil.checkNull(rs.getString(8));
				
				columnInfo.setColumnName(columnName);
				columnInfo.setColumnId(rs.getString(2));
				columnInfo.setDataType(dataType);
				// Unlike getTableScript, which uses the DECODEd flag, nullability here is the raw
				// NULLABLE text from column 4.
				columnInfo.setNullAble(rs.getString(4));
				columnInfo.setDataDefault(rs.getString(5));
				// Size is the DECODEd length, so fixed-size types such as NUMBER or DATE give
				// null.
				columnInfo.setSize(rs.getString(6));
				columnInfo.setCharSemantics(rs.getString("CHAR_USED"));
				
				// Precision and scale are copied unless the scale text is exactly -999. A
				// NUMBER(10,2) column gets precision 10 and scale 2.
				if (!scale.equals("-999")) {
					columnInfo.setPrecision(rs.getString(7));
					columnInfo.setScale(scale);
				}

				// getConstraintList returns one row per constraint column, so a composite key
				// marks each of its member columns. A column in several constraints collects every
				// matching flag, and with several CHECK constraints the last one's text remains.
				for (int index=0; index<constraintInfos.length; index++) {
					String constColumn = constraintInfos[index].getColumn();

					if (columnName.equals(constColumn)) {
						String constType = constraintInfos[index].getType();
						// Only these four labels from getConstraintList's DECODE mark a column;
						// any other type is ignored.
						if (constType.equals("PRIMARY KEY")) {
							columnInfo.setIsPk("Y");
						} else if(constType.equals("REFERENTIAL")) {
							columnInfo.setRef("Y");
						} else if(constType.equals("UNIQUE KEY")) {
							columnInfo.setUnique("Y");
						} else if(constType.equals("CHECK")) {
							columnInfo.setCheckConst(constraintInfos[index].getConstraintText());
						}
					}
				}

				// As in getTableScript, the last comment row with a matching name wins.
				for(int i=0; i<commentInfos.length; i++) {
					if(commentInfos[i].getColumnName().equals(columnName)) {
						columnInfo.setComment(commentInfos[i].getComment());
					}
				}

				colInfos.add(columnInfo);
			}
			
			return (ColumnInfo[]) colInfos.toArray(new ColumnInfo[]{});
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	
	/**
	 * Wraps the full column query in a subquery and counts its rows, so the number comes from the
	 * same query that getColumnList runs. Owner and table name bind to the two placeholders inside
	 * the subquery.
	 */
	@Override
	public int getColumnCount(IDatabase db, String owner, String tableName) throws DataException {

		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from (").append(" select B.COLUMN_NAME,  B.COLUMN_ID,  B.DATA_TYPE,  B.NULLABLE,  B.DATA_DEFAULT,  DECODE (substr(B.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  data_length) data_length,  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  decode(B.NULLABLE, 'Y', 0, 1),  B.CHAR_USED as CHAR_USED  from ALL_TBL_COLUMNS B where B.OWNER      = ?  and B.TABLE_NAME = ?  order by B.COLUMN_ID ").append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), owner, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Column count ###");		
			Connection conn = getConnection(db);
			
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);
			pstmt.setString(2, tableName);
			
			rs = pstmt.executeQuery();

			int count = 0;

			// count(*) always returns one row. The 0 default only covers an empty result set.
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
	//Table Partition List
	public TablePartitionInfo[] getTablePartitionList(IDatabase db, String owner, String tableName) throws DataException {

		// Returns one TablePartitionInfo per partition in partition_no order. A table without
		// partitions gives an empty array, which getTableScript uses to skip the partition clause.
		Logger.debug(DbUtil.bindString(" select  a.partitioning_type, \t\t '\"'||b.partition_name||'\"',         b.bound,         b.ini_trans,         b.pct_free,         b.ts_name    from all_part_tables a,         all_tbl_partitions b   where a.owner = ?     and b.owner = a.owner     and b.tbl_name = ? \t and a.table_name = b.tbl_name   order by b.partition_no ", owner, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### TablePartition List ###");		
			// The partition key columns are read once, and the same array is handed to every
			// partition's info.
			String[] colummns = getPartitionColumnList(db, owner, tableName);
			Connection conn = getConnection(db);
			
			String sql = " select  a.partitioning_type, \t\t '\"'||b.partition_name||'\"',         b.bound,         b.ini_trans,         b.pct_free,         b.ts_name    from all_part_tables a,         all_tbl_partitions b   where a.owner = ?     and b.owner = a.owner     and b.tbl_name = ? \t and a.table_name = b.tbl_name   order by b.partition_no ";						
			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1, owner);
			pstmt.setString(2, tableName);

			Logger.setBeforeQueryTime();	
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			List tablePatitionInfos = new ArrayList();
			TablePartitionInfo tablePartitionInfo = null;
			
			while(rs.next()) {
				// The arguments follow the select list: partitioning type, quoted partition name,
				// bound, INITRANS, PCTFREE, tablespace.
				tablePartitionInfo = new TablePartitionInfo(colummns, 
															rs.getString(1), 
															rs.getString(2), 
															rs.getString(3), 
															rs.getString(4),
															rs.getString(5), 
															rs.getString(6));
																
				tablePatitionInfos.add(tablePartitionInfo);
			}

			return (TablePartitionInfo[]) tablePatitionInfos.toArray(new TablePartitionInfo[]{});
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Returns the partition key column names in column_position order, each wrapped in double
	 * quotes by the SQL. No key rows gives an empty array.
	 */
	private String[] getPartitionColumnList(IDatabase db, String owner, String tableName) throws DataException {

		Logger.debug(DbUtil.bindString("select '\"'||column_name||'\"'   from all_part_key_columns   where owner = ?     and name = ?  order by column_position ", owner, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Connection conn = getConnection(db);
			
			String sql = "select '\"'||column_name||'\"'   from all_part_key_columns   where owner = ?     and name = ?  order by column_position ";
			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1, owner);
			pstmt.setString(2, tableName);

			Logger.setBeforeQueryTime();	
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			ArrayList columnList = new ArrayList();

			while(rs.next()) {
				columnList.add(rs.getString(1));
			}

			return (String[])columnList.toArray(new String[0]);
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	//Constraint List
	public ConstraintInfo[] getConstraintList(IDatabase db, String owner, String tableName) throws DataException {

		// Returns one row per constraint column, ordered by owner and constraint name. The DECODE
		// turns the one-letter CONSTRAINT_TYPE into a label, and any other code gives a NULL type.
		// getColumnList compares these labels as exact text.
		Logger.debug(DbUtil.bindString(" select A.CONSTRAINT_NAME,  DECODE (A.CONSTRAINT_TYPE,  'C', 'CHECK',  'P', 'PRIMARY KEY',  'R', 'REFERENTIAL',  'U', 'UNIQUE KEY',  'V', 'CHECK OPTION ON A VIEW') TYPE,  B.COLUMN_NAME,  B.POSITION,  A.DELETE_RULE,  A.R_CONSTRAINT_NAME,  A.SEARCH_CONDITION,  A.R_OWNER  from ALL_CONS_COLUMNS B,  ALL_CONSTRAINTS A  where A.owner \t   = ?  and A.table_name  = ?  and A.owner \t   = B.owner  and A.table_name  = B.table_name  and A.constraint_name  = B.constraint_name  order by A.owner, A.constraint_name ", owner, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Constraint List ###");
			Connection conn = getConnection(db);

			String sql = " select A.CONSTRAINT_NAME,  DECODE (A.CONSTRAINT_TYPE,  'C', 'CHECK',  'P', 'PRIMARY KEY',  'R', 'REFERENTIAL',  'U', 'UNIQUE KEY',  'V', 'CHECK OPTION ON A VIEW') TYPE,  B.COLUMN_NAME,  B.POSITION,  A.DELETE_RULE,  A.R_CONSTRAINT_NAME,  A.SEARCH_CONDITION,  A.R_OWNER  from ALL_CONS_COLUMNS B,  ALL_CONSTRAINTS A  where A.owner \t   = ?  and A.table_name  = ?  and A.owner \t   = B.owner  and A.table_name  = B.table_name  and A.constraint_name  = B.constraint_name  order by A.owner, A.constraint_name ";
			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1, owner);
			pstmt.setString(2, tableName);

			Logger.setBeforeQueryTime();	
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List constraintInfos = new ArrayList();
			ConstraintInfo constraintInfo = null;
			
			while(rs.next()) {
				constraintInfo = new ConstraintInfo();

				constraintInfo.setConstraintName(rs.getString(1));
				constraintInfo.setType(rs.getString(2));
				constraintInfo.setColumn(rs.getString(3));
				constraintInfo.setPosition(rs.getString(4));
				constraintInfo.setDeleteRule(rs.getString(5));
				constraintInfo.setRefConsName(rs.getString(6));
				// SEARCH_CONDITION is kept as the constraint text, which getColumnList shows for
				// CHECK constraints.
				constraintInfo.setConstraintText(rs.getString(7));
				constraintInfo.setRefConsOwner(rs.getString(8));

				constraintInfos.add(constraintInfo);
			}

			return (ConstraintInfo[]) constraintInfos.toArray(new ConstraintInfo[]{});
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	//Ref Constraint Info
	public ConstraintInfo[] getRefConsInfo(IDatabase db, String refConsOwner, String refConsName) throws DataException {

		// Looks up the columns of one constraint by its owner and name, returning one
		// ConstraintInfo per column with its position. The arguments correspond to the R_OWNER and
		// R_CONSTRAINT_NAME that getConstraintList stores as RefConsOwner and RefConsName. There
		// is no ORDER BY, so the position, not the array order, gives the column order.
		Logger.debug(DbUtil.bindString(" select CONSTRAINT_NAME,  OWNER,  TABLE_NAME,  COLUMN_NAME,  POSITION  from ALL_CONS_COLUMNS  where owner = ?  and constraint_name  = ? ", refConsOwner, refConsName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Ref Constraint Info ###");
			
			Connection conn = getConnection(db);

			String sql = " select CONSTRAINT_NAME,  OWNER,  TABLE_NAME,  COLUMN_NAME,  POSITION  from ALL_CONS_COLUMNS  where owner = ?  and constraint_name  = ? ";
			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1, refConsOwner);
			pstmt.setString(2, refConsName);

			Logger.setBeforeQueryTime();	
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List refConsInfos = new ArrayList();
			ConstraintInfo constraintInfo = null;
			
			while(rs.next()) {
				constraintInfo = new ConstraintInfo();
				constraintInfo.setConstraintName(rs.getString(1));
				constraintInfo.setConstraintOwner(rs.getString(2));
				constraintInfo.setTableName(rs.getString(3));
				constraintInfo.setColumn(rs.getString(4));
				constraintInfo.setPosition(rs.getString(5));

				refConsInfos.add(constraintInfo);
			}
			
			return (ConstraintInfo[]) refConsInfos.toArray(new ConstraintInfo[]{});
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	//Index Detail Info
	@Override
	public ParameterInfo[] getIndexDetailInfo(IDatabase db, String owner, String tableName, String indexOwner, String indexName) throws DataException {

		// Returns the first ALL_INDEXES row for the index, restricted to the given table, as
		// label-value pairs whose names come from the quoted column aliases. No match yields an
		// empty array.
		Logger.debug(DbUtil.bindString(" select UNIQUENESS AS \"Uniqueness\",  INDEX_NAME AS \"Index Name\",  INDEX_TYPE AS \"Index Type\",  TABLE_OWNER AS \"Table Owner\",  TABLE_NAME AS \"Table Name\",  TABLE_TYPE AS \"Table Type\",  TABLESPACE_NAME AS \"Tablespace Name\",  INI_TRANS AS \"Init Trans\",  PCT_FREE AS \"Pct Free\",  INITIAL_EXTENT AS \"Initial Extent\",  NEXT_EXTENT AS \"Next Extent\",  DISTINCT_KEYS AS \"Distinct Keys\"  from ALL_INDEXES  where OWNER = ?  and INDEX_NAME  = ?  and TABLE_OWNER = ?  and TABLE_Name  = ? ", indexOwner, indexName, owner, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Index Detail Info List ###");		
			Connection conn = getConnection(db);
			
			String sql = " select UNIQUENESS AS \"Uniqueness\",  INDEX_NAME AS \"Index Name\",  INDEX_TYPE AS \"Index Type\",  TABLE_OWNER AS \"Table Owner\",  TABLE_NAME AS \"Table Name\",  TABLE_TYPE AS \"Table Type\",  TABLESPACE_NAME AS \"Tablespace Name\",  INI_TRANS AS \"Init Trans\",  PCT_FREE AS \"Pct Free\",  INITIAL_EXTENT AS \"Initial Extent\",  NEXT_EXTENT AS \"Next Extent\",  DISTINCT_KEYS AS \"Distinct Keys\"  from ALL_INDEXES  where OWNER = ?  and INDEX_NAME  = ?  and TABLE_OWNER = ?  and TABLE_Name  = ? ";
			pstmt = conn.prepareStatement(sql);
			
			// The bind order follows the WHERE clause: index owner and name first, then table
			// owner and name. This differs from the method's parameter order.
			pstmt.setString(1, indexOwner);
			pstmt.setString(2, indexName);
			pstmt.setString(3, owner);
			pstmt.setString(4, tableName);
			
			Logger.setBeforeQueryTime();	
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List indexDetailInfos = new ArrayList();
			
			if (rs.next()) {
				ResultSetMetaData rmd = rs.getMetaData();
				for (int i=1; i<=rmd.getColumnCount(); i++) {
					ParameterInfo indexDetailInfo = new ParameterInfo();
					indexDetailInfo.setParameter(rmd.getColumnName(i));
					indexDetailInfo.setValue(rs.getString(i));
	
					indexDetailInfos.add(indexDetailInfo);
				}
			}
			
			return (ParameterInfo[]) indexDetailInfos.toArray(new ParameterInfo[]{});
			
		} catch (SQLException e) {

			Logger.error(e);
			throw new DataException(e);		
		} finally {

			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	//Refer Table
	public ConstraintInfo[] getReferTableList(IDatabase db, String owner, String tableName) throws DataException {
		
		// Finds the tables the given table refers to. b1 is a constraint on this table whose
		// R_OWNER and R_CONSTRAINT_NAME point at a1, a constraint typed PRIMARY KEY or UNIQUE, and
		// c1 lists b1's columns. Rows are ordered by referenced table, then constraint, then
		// column position.
		Logger.debug(DbUtil.bindString(" SELECT a1.owner,  a1.table_name,  b1.owner,  b1.table_name,  INITCAP (c1.column_name),  b1.constraint_name,  c1.POSITION  FROM all_constraints a1,  all_constraints b1,  all_cons_columns c1  WHERE b1.owner  \t\t= ?  AND b1.table_name \t= ?  AND b1.r_owner \t= a1.owner  AND b1.r_constraint_name  \t= a1.constraint_name  AND a1.constraint_type IN ('PRIMARY KEY', 'UNIQUE')  AND b1.owner \t\t\t\t= c1.owner  AND b1.table_name \t\t\t= c1.table_name  AND b1.constraint_name  \t= c1.constraint_name  ORDER BY a1.owner, a1.table_name, b1.constraint_name, c1.POSITION ", owner, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Refer Table List ###");
			Connection conn = getConnection(db);
			
			String sql = " SELECT a1.owner,  a1.table_name,  b1.owner,  b1.table_name,  INITCAP (c1.column_name),  b1.constraint_name,  c1.POSITION  FROM all_constraints a1,  all_constraints b1,  all_cons_columns c1  WHERE b1.owner  \t\t= ?  AND b1.table_name \t= ?  AND b1.r_owner \t= a1.owner  AND b1.r_constraint_name  \t= a1.constraint_name  AND a1.constraint_type IN ('PRIMARY KEY', 'UNIQUE')  AND b1.owner \t\t\t\t= c1.owner  AND b1.table_name \t\t\t= c1.table_name  AND b1.constraint_name  \t= c1.constraint_name  ORDER BY a1.owner, a1.table_name, b1.constraint_name, c1.POSITION ";
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1, owner);
			pstmt.setString(2, tableName);

			Logger.setBeforeQueryTime();	
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List constraintInfos = new ArrayList();
			ConstraintInfo constraintInfo = null;
			
			while(rs.next()) {
				constraintInfo = new ConstraintInfo();

				// Columns 1-2 hold the referenced table and columns 3-4 hold this table. Column 5
				// is this table's referencing column, passed through INITCAP, so DEPT_ID becomes
				// Dept_Id.
				constraintInfo.setRefTableOwner(rs.getString(1));
				constraintInfo.setRefTableName(rs.getString(2));
				constraintInfo.setTableOwner(rs.getString(3));
				constraintInfo.setTableName(rs.getString(4));
				constraintInfo.setRefColumn(rs.getString(5));
				constraintInfo.setConstraintName(rs.getString(6));

				constraintInfos.add(constraintInfo);
			}
			
			return (ConstraintInfo[]) constraintInfos.toArray(new ConstraintInfo[]{});
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	//Refered Table
	public ConstraintInfo[] getReferedTableList(IDatabase db, String owner, String tableName) throws DataException {

		// Finds the tables that refer to the given table. c1 lists the columns of this table's
		// constraints, and b1 is a constraint typed REFERENTIAL whose R_OWNER and
		// R_CONSTRAINT_NAME name one of them. Each row pairs one of this table's key columns with
		// the referencing table b1.
		Logger.debug(DbUtil.bindString(" SELECT c1.owner,  c1.table_name,  b1.owner,  b1.table_name,  INITCAP(c1.column_name),  b1.constraint_name,  c1.POSITION  FROM all_constraints b1,  all_cons_columns c1  WHERE c1.owner  \t= ?  AND c1.table_name \t = ?  AND c1.owner\t= b1.r_owner  AND c1.constraint_name = b1.r_constraint_name  AND b1.constraint_type = 'REFERENTIAL'  ORDER BY b1.owner, b1.table_name, b1.constraint_name, c1.POSITION ", owner, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Refered Table List ###");
			Connection conn = getConnection(db);

			String sql = " SELECT c1.owner,  c1.table_name,  b1.owner,  b1.table_name,  INITCAP(c1.column_name),  b1.constraint_name,  c1.POSITION  FROM all_constraints b1,  all_cons_columns c1  WHERE c1.owner  \t= ?  AND c1.table_name \t = ?  AND c1.owner\t= b1.r_owner  AND c1.constraint_name = b1.r_constraint_name  AND b1.constraint_type = 'REFERENTIAL'  ORDER BY b1.owner, b1.table_name, b1.constraint_name, c1.POSITION ";
			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1, owner);
			pstmt.setString(2, tableName);

			Logger.setBeforeQueryTime();	
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List constraintInfos = new ArrayList();
			ConstraintInfo constraintInfo = null;
			
			while(rs.next()) {
				constraintInfo = new ConstraintInfo();

				// Here RefTable is the given table itself, and TableOwner and TableName are the
				// referencing table. The INITCAP'd key column goes to setColumn, whereas
				// getReferTableList puts its column into setRefColumn.
				constraintInfo.setRefTableOwner(rs.getString(1));
				constraintInfo.setRefTableName(rs.getString(2));
				constraintInfo.setTableOwner(rs.getString(3));
				constraintInfo.setTableName(rs.getString(4));
				constraintInfo.setColumn(rs.getString(5));
				constraintInfo.setConstraintName(rs.getString(6));

				constraintInfos.add(constraintInfo);
			}
			
			return (ConstraintInfo[]) constraintInfos.toArray(new ConstraintInfo[]{});
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	//table에 생성된 모든 Constraint 목록	
	private ConstraintInfo[] getConstraintForTable(IDatabase db, String owner, String tableName) throws DataException {

		// Lists every constraint defined on the table, by owner and name only, for getTableScript
		// to script one at a time. The query has no ORDER BY, so the script order follows the
		// order of the returned rows.
		Logger.debug(DbUtil.bindString(" SELECT owner,  constraint_name  from all_constraints  where owner = ?  and table_name  = ? ", owner, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Constraints Info List for specific table ###");
			Connection conn = getConnection(db);
			
			String sql = " SELECT owner,  constraint_name  from all_constraints  where owner = ?  and table_name  = ? ";
			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1, owner);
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
			
			return (ConstraintInfo[]) constraints.toArray(new ConstraintInfo[]{});
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
}
