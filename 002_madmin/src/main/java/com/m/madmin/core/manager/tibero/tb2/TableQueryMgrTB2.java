/*
 * Reads one table's metadata by owner and table name from the catalog views ALL_TABLES,
 * ALL_TBL_COLUMNS, ALL_COL_COMMENTS, ALL_CONSTRAINTS and ALL_CONS_COLUMNS, and turns it into DTOs
 * or script text. Each querying method follows one pattern: build a fixed SQL string that takes
 * owner and name as bind parameters, log it, get a connection from getConnection, run a
 * PreparedStatement, map rows to objects by column position, and wrap any SQLException in
 * DataException after logging it. No state is kept between calls, and each querying method closes
 * its own statements and result sets in a finally block. getTableScript is the one method that
 * chains work: it fills a Table from the catalog, asks it for DDL, then appends a script for each
 * index that the index query manager renders.
 */
package com.m.madmin.core.manager.tibero.tb2;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.dto.schema.object.TablePartitionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.manager.tibero.AbstractTableQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.toolcom.PhysAttr;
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
 * getConnection and getIndexForTable are not declared here and come from AbstractTableQueryMgr's
 * side of the hierarchy; this class adds the table, constraint and reference lookups.
 */
public class TableQueryMgrTB2 extends AbstractTableQueryMgr {

	/**
	 * Returns every column of the matching ALL_TABLES row as a name/value pair, named by the
	 * result set metadata, so the array follows the SELECT list from OWNER to PROPERTY. Only the
	 * first matching row is read, and when no table matches, the array is empty rather than null.
	 */
	public ParameterInfo[] getTableStatInfo(IDatabase database, String schema, String tableName) throws DataException {
		// The PROPERTY expression reduces two bits of the raw flag to one code: if the 8388608 bit
		// is set the result is 2, else if the 4194304 bit is set it is 1, otherwise 0. A flag with
		// both bits set yields 2, because the outer decode tests the 8388608 bit first.
		String sql =
		" select OWNER,                                                                                                                     \n"+
		"        TABLE_NAME,                                                                                                                \n"+
		"        TABLESPACE_NAME,                                                                                                           \n"+
		"        PCT_FREE,                                                                                                                  \n"+
		"        INI_TRANS,                                                                                                                 \n"+
		"        MIN_EXTENTS,                                                                                                               \n"+
		"        MAX_EXTENTS,                                                                                                               \n"+
		"        LOGGING,                                                                                                                   \n"+
		"        NUM_ROWS,                                                                                                                  \n"+
		"        BLOCKS,                                                                                                                    \n"+
		"        EMPTY_BLOCKS,                                                                                                              \n"+
		"        CHAIN_COUNT,                                                                                                               \n"+
		"        AVG_ROW_LEN,                                                                                                               \n"+
		"        SAMPLE_SIZE,                                                                                                               \n"+
		"        LAST_ANALYZED,                                                                                                             \n"+
		"        decode(bitand(PROPERTY,8388608), 8388608,2, decode(bitand(PROPERTY,4194304), 4194304,1, 0)) PROPERTY                      \n"+
		" from   ALL_TABLES                                                                                                                 \n"+
		" where  owner = ?                                                                                                                  \n"+
		" and    table_name = ?                                                                                                            \n";
		Logger.debug(DbUtil.bindString(sql, schema, tableName));		

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Index Detail Info List ###");
			// The connection comes from getConnection, and only the statement and result set
			// opened here are closed in the finally block.
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			rs = pstmt.executeQuery();
			List tableStatInfods = new ArrayList();
			while(rs.next()) {
				// Metadata is fetched inside the loop, but the break below means the body runs at
				// most once, so it is read a single time.
				ResultSetMetaData rsmd = rs.getMetaData(); 
				for(int i=1;i<=rsmd.getColumnCount(); i++) {
					ParameterInfo tableStatInfo = new ParameterInfo();
					tableStatInfo.setParameter(rsmd.getColumnName(i));
					// getString turns every value into text, so numbers and dates such as NUM_ROWS
					// or LAST_ANALYZED arrive in the driver's string form, and a SQL NULL becomes
					// a null value.
					tableStatInfo.setValue(rs.getString(i));
					tableStatInfods.add(tableStatInfo);
				}
				// Stopping after the first row means each column name appears once in the result,
				// even if more than one row matched.
				break;
			}
			return (ParameterInfo[])tableStatInfods.toArray(new ParameterInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Builds script text in three steps: fill a Table from the ALL_TABLES row and the ordered
	 * column query, call getDdlStmt(false), then append a script for each index of the table. For
	 * a table with two indexes, the result is the table DDL, a blank line, the first index script,
	 * a blank line, then the second index script.
	 */
	public String getTableScript(IDatabase database, String schema, String tableName) throws DataException {
		// This is the same ALL_TABLES query as in getTableStatInfo, so column 16 holds the 0/1/2
		// PROPERTY code described there.
		String sql =
		" select OWNER,                                                                                                                     \n"+
		"        TABLE_NAME,                                                                                                                \n"+
		"        TABLESPACE_NAME,                                                                                                           \n"+
		"        PCT_FREE,                                                                                                                  \n"+
		"        INI_TRANS,                                                                                                                 \n"+
		"        MIN_EXTENTS,                                                                                                               \n"+
		"        MAX_EXTENTS,                                                                                                               \n"+
		"        LOGGING,                                                                                                                   \n"+
		"        NUM_ROWS,                                                                                                                  \n"+
		"        BLOCKS,                                                                                                                    \n"+
		"        EMPTY_BLOCKS,                                                                                                              \n"+
		"        CHAIN_COUNT,                                                                                                               \n"+
		"        AVG_ROW_LEN,                                                                                                               \n"+
		"        SAMPLE_SIZE,                                                                                                               \n"+
		"        LAST_ANALYZED,                                                                                                             \n"+
		"        decode(bitand(PROPERTY,8388608), 8388608,2, decode(bitand(PROPERTY,4194304), 4194304,1, 0)) PROPERTY                      \n"+
		" from   ALL_TABLES                                                                                                                 \n"+
		" where  owner = ?                                                                                                                  \n"+
		" and    table_name = ?                                                                                                            \n";
		Logger.debug(DbUtil.bindString(sql, schema, tableName));		

		PreparedStatement pstmt = null;
		PreparedStatement pstmt1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		List columnList = null;
		String tableScript = null;
		try {
			Logger.info("\n### get Table Script ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			rs = pstmt.executeQuery();
			// Only the first row is used. Positions follow the SELECT list: 3 is the tablespace, 4
			// is PCT_FREE, 5 is INI_TRANS and 16 is the PROPERTY code.
			if(rs.next()) {
				
				// Each attribute setter on Table and PhysAttr here is paired with its setIvd
				// counterpart set to true, for the tablespace, property, physical attributes and
				// later the column list.
				Table table = new Table(rs.getString(1), rs.getString(2), 1);
				table.setTsName(rs.getString(3));
				table.setIvdTsName(true);
				table.setProperty(rs.getInt(16));
				table.setIvdProperty(true);
				
				// The physical attributes carry INI_TRANS from column 5 and PCT_FREE from column 4
				// of the ALL_TABLES row, and are attached to the table just below.
				PhysAttr physAttr = new PhysAttr(1);
				physAttr.setIniTrans(rs.getInt(5));
				physAttr.setIvdIniTrans(true);
				physAttr.setPctFree(rs.getInt(4));
				physAttr.setIvdPctFree(true);
				
				table.setPhysAttr(physAttr);
				table.setIvdPhysAttr(true);
				
				// The (+) outer joins on ALL_COL_COMMENTS keep columns that have no comment row.
				// The data_length decode compares the first nine characters of the type name:
				// 'TIMESTAMP(6)' cuts to 'TIMESTAMP' and gives NULL, while 'VARCHAR2' matches no
				// listed type and returns its data_length. A precision or scale of 0 becomes NULL,
				// and nullable 'Y' becomes 0 while any other value becomes 1. Sorting by COLUMN_ID
				// keeps the columns in table order.
				String sql1 = 
				" select B.COLUMN_NAME, 		 																								\n"+
				" 		 B.COLUMN_ID, 		 																									\n"+
				" 		 B.DATA_TYPE, 																   											\n"+
				" 		 B.NULLABLE,																											\n"+
				" 	     B.DATA_DEFAULT,																										\n"+
				" 	     DECODE (substr(B.data_type, 1, 9), 																					\n"+
				" 			 'NUMBER', NULL, 																									\n"+
				" 			 'DATE', NULL, 																										\n"+
				" 			 'TIMESTAMP', NULL, 																								\n"+
				"             'BLOB', NULL, 																									\n"+
				"             'CLOB', NULL, 																									\n"+
				"             'LONG', NULL, 																									\n"+
				"             'ROWID', NULL, 																									\n"+
				"             data_length) data_length, 																						\n"+
				" 		 DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION), 																	\n"+
				" 		 DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE), 																			\n"+
				" 		 decode(B.NULLABLE, 'Y', 0, 1),																							\n"+
				" 		 C.COMMENTS 																											\n"+
				" from   ALL_COL_COMMENTS  C,                                                           										\n"+
				"        ALL_TBL_COLUMNS B                                                              										\n"+
				" where   B.OWNER      = ?                                                            											\n"+                                     
				" and     B.TABLE_NAME = ?                                                            											\n"+ 
				" and     B.OWNER      = C.OWNER_NAME(+)                                              											\n"+                                         
				" and     B.TABLE_NAME = C.TABLE_NAME(+)                                              											\n"+ 
				" and     B.COLUMN_NAME= C.COLUMN_NAME(+)                                              											\n"+ 
				" order  by B.COLUMN_ID                                                               											\n";
				pstmt1 = conn.prepareStatement(sql1);
				pstmt1.setString(1, schema);
				pstmt1.setString(2, tableName);
				rs1 = pstmt1.executeQuery();
				columnList = new ArrayList();
				while(rs1.next()) {
					
					// The column name is read from position 1 and the data type from position 3.
					// The remaining values are read by position below, following the SELECT list
					// of sql1.
					Column column = new Column(rs1.getString(1), rs1.getString(3), 1);
					column.setDefaultExp(rs1.getString(5));
					// JDBC getInt returns 0 for SQL NULL, so the NULLs produced by the decodes
					// reach the Column as 0. For example, a NUMBER column gets length 0, and a
					// column with precision 0 in the catalog also gets precision 0.
					column.setLength(rs1.getInt(6));
					column.setPrec(rs1.getInt(7));
					column.setScale(rs1.getInt(8));
					// Position 9 is the decoded flag, so the Column receives the string "0" for
					// nullable columns and "1" otherwise.
					column.setNullable(rs1.getString(9));
					column.setLong2Clob(false);
					column.setSizeRatio(1);
					
					columnList.add(column);
				}
				// The columns are attached after the loop, keeping the array in COLUMN_ID order. A
				// table with no column rows gets an empty array.
				table.setColumns((Column[])columnList.toArray(new Column[0]));
				table.setIvdColList(true);				
				// The table part of the script is only produced when ALL_TABLES returned a row for
				// this owner and name.
				tableScript =  table.getDdlStmt(false);
			}
			// getIndexForTable lists the table's indexes, and the manager that QueryFactory
			// returns for this database renders each one from its owner and index name.
			IndexInfo[] indexInfos = getIndexForTable(database, schema, tableName);
			IIndexQueryMgr indexQueryMgr = QueryFactory.getIndexQueryManager(database);
			for(int i=0;i<indexInfos.length; i++) {			
				// Each index script is preceded by two newlines, which leaves one blank line
				// between consecutive pieces of the script.
				tableScript += "\n\n";
				tableScript += indexQueryMgr.getIndexScript(database,indexInfos[i].getOwner(), indexInfos[i].getIndexName());
			}			
			return tableScript;	
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
			DbUtil.closeQuietly(rs1);
			DbUtil.closeQuietly(pstmt1);
		}		
	}
	
	/**
	 * Copies the storage settings of the first matching ALL_TABLES row into a TableInfo as
	 * strings. When no row matches, a new TableInfo with no fields set is returned instead of
	 * null.
	 */
	public TableInfo getTableInfo(IDatabase database, String schema, String tableName) throws DataException {
		// This is the same ALL_TABLES query as in getTableStatInfo, so position 16 holds the
		// decoded PROPERTY code.
		String sql =
		" select OWNER,                                                                                                                     \n"+
		"        TABLE_NAME,                                                                                                                \n"+
		"        TABLESPACE_NAME,                                                                                                           \n"+
		"        PCT_FREE,                                                                                                                  \n"+
		"        INI_TRANS,                                                                                                                 \n"+
		"        MIN_EXTENTS,                                                                                                               \n"+
		"        MAX_EXTENTS,                                                                                                               \n"+
		"        LOGGING,                                                                                                                   \n"+
		"        NUM_ROWS,                                                                                                                  \n"+
		"        BLOCKS,                                                                                                                    \n"+
		"        EMPTY_BLOCKS,                                                                                                              \n"+
		"        CHAIN_COUNT,                                                                                                               \n"+
		"        AVG_ROW_LEN,                                                                                                               \n"+
		"        SAMPLE_SIZE,                                                                                                               \n"+
		"        LAST_ANALYZED,                                                                                                             \n"+
		"        decode(bitand(PROPERTY,8388608), 8388608,2, decode(bitand(PROPERTY,4194304), 4194304,1, 0)) PROPERTY                      \n"+
		" from   ALL_TABLES                                                                                                                 \n"+
		" where  owner = ?                                                                                                                  \n"+
		" and    table_name = ?                                                                                                            \n";
		Logger.debug(DbUtil.bindString(sql, schema, tableName));		

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Table Info ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			rs = pstmt.executeQuery();
			TableInfo tableInfo = new TableInfo();
			while(rs.next()) {
				tableInfo.setTablespace(rs.getString(3));
				tableInfo.setPctFree(rs.getString(4));
				tableInfo.setIniTrans(rs.getString(5));
				tableInfo.setMinExtents(rs.getString(6));
				tableInfo.setMaxExtents(rs.getString(7));
				tableInfo.setLogging(rs.getString(8));
				// PROPERTY is read as text, so the TableInfo holds "0", "1" or "2" from the
				// decode.
				tableInfo.setProperty(rs.getString(16));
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
	 * Lists the constraints on the table with one entry per constrained column, joining
	 * ALL_CONSTRAINTS to ALL_CONS_COLUMNS on table owner, table name, constraint owner and
	 * constraint name. A two-column primary key therefore yields two ConstraintInfo objects that
	 * share a name, with positions 1 and 2, so callers that want one object per constraint must
	 * group by name.
	 */
	public ConstraintInfo[] getConstraintList(IDatabase database, String schema, String tableName) throws DataException {
		// Sorting by constraint owner and then name keeps all column rows of one constraint next
		// to each other in the result.
		String sql =
		" select A.CONSTRAINT_NAME, 							   \n"	+
		"        A.CONSTRAINT_TYPE, 							   \n"	+
		"    	   B.COLUMN_NAME, 	   							   \n"	+
		"        B.POSITION, 									   \n"	+
		"        A.DELETE_RULE, 								   \n"	+
		"        A.R_CONSTRAINT_NAME,							   \n"	+
		"        A.SEARCH_CONDITION, 						   	   \n" +
		"        A.R_CONSTRAINT_OWNER                              \n"  + 
		" from   ALL_CONS_COLUMNS B, 							   \n"	+
		"     	 ALL_CONSTRAINTS A								   \n"	+
		" where  A.table_owner   = ?					   		   \n"  +
		" and    A.table_name = ?							   	   \n"  +
		" and    A.table_owner = B.table_owner				   	   \n"	+
		" and    A.table_name  = B.table_name				       \n"	+
		" and    A.constraint_owner = B.constraint_owner		   \n"	+
		" and    A.constraint_name  = B.constraint_name			   \n"	+
		" order by A.constraint_owner, A.constraint_name           \n";
		Logger.debug(DbUtil.bindString(sql, schema, tableName));		

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Constraint List ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			rs = pstmt.executeQuery();
			List constraintInfos = new ArrayList();
			while(rs.next()) {
				ConstraintInfo constraintInfo = new ConstraintInfo();
				constraintInfo.setConstraintName(rs.getString(1));
				constraintInfo.setType(rs.getString(2));
				constraintInfo.setColumn(rs.getString(3));
				// Position, delete rule, referenced constraint name and search condition are all
				// kept as strings, and getString yields null wherever the catalog value is NULL.
				constraintInfo.setPosition(rs.getString(4));
				constraintInfo.setDeleteRule(rs.getString(5));
				constraintInfo.setRefConsName(rs.getString(6));
				constraintInfo.setConstraintText(rs.getString(7));
				// Together with the referenced constraint name set above, this owner gives the
				// pair that getRefConsInfo takes as its lookup key.
				constraintInfo.setRefConsOwner(rs.getString(8));
				constraintInfos.add(constraintInfo);
			}
			return (ConstraintInfo[])constraintInfos.toArray(new ConstraintInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns the columns of one constraint identified by owner and name, for example the key that
	 * a foreign key from getConstraintList refers to. There is one entry per column, and an
	 * unknown constraint gives an empty array. The query has no ORDER BY, so callers that need
	 * column order should use the position field.
	 */
	public ConstraintInfo[] getRefConsInfo(IDatabase database, String refConsOwner, String refConsName) throws DataException {
		String sql =
		" select CONSTRAINT_NAME, 			                                      \n"+
		"        CONSTRAINT_OWNER, 			                                      \n"+
		"        TABLE_NAME, 	     			                                      \n"+
		"        COLUMN_NAME, 	               		                              \n"+
		"        POSITION 		               		                              \n"+
		" from   ALL_CONS_COLUMNS 		                                          \n"+
		" where  constraint_owner = ?			                                  \n"+
		" and    constraint_name  = ?			                                  \n";
		Logger.debug(DbUtil.bindString(sql, refConsOwner,refConsName));		

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Ref Constraint Info ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, refConsOwner);
			pstmt.setString(2, refConsName);
			rs = pstmt.executeQuery();
			List refConsInfos = new ArrayList();
			while(rs.next()) {
				ConstraintInfo constraintInfo = new ConstraintInfo();
				constraintInfo.setConstraintName(rs.getString(1));
				constraintInfo.setConstraintOwner(rs.getString(2));
				constraintInfo.setTableName(rs.getString(3));
				constraintInfo.setColumn(rs.getString(4));
				constraintInfo.setPosition(rs.getString(5));
				refConsInfos.add(constraintInfo);
			}
			return (ConstraintInfo[])refConsInfos.toArray(new ConstraintInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Finds the tables this table refers to. b1 is each constraint on the given table whose
	 * referenced constraint a1 is a PRIMARY KEY or UNIQUE constraint, and c1 supplies b1's
	 * columns. In each entry, the ref-table fields hold a1's table, the table fields hold the
	 * given table, and refColumn holds the given table's constrained column. Results are sorted by
	 * referenced table, constraint name and position.
	 */
	public ConstraintInfo[] getReferTableList(IDatabase database, String schema, String tableName) throws DataException {
		// INITCAP changes the case of the column name, so 'DEPT_ID' comes back as 'Dept_Id'. Code
		// that compares it with names taken straight from the catalog has to allow for this.
		String sql =
		" SELECT a1.table_owner, 																	                  \n"+
		"        a1.table_name, 																	                  \n"+
		"        b1.table_owner, 																                          \n"+
		"        b1.table_name, 																	                  \n"+
		"        INITCAP (c1.column_name) , 														                  \n"+
		"        b1.constraint_name,																                  \n"+
		"        c1.POSITION 																		                  \n"+
		" FROM   all_constraints a1, 																               \n"+
		"        all_constraints b1,		 																           \n"+
		"        all_cons_columns c1 								 	                                          \n"+
		" WHERE  b1.table_owner  = ? 				 	                                                          \n"+
		" AND 	 b1.table_name 	= ? 																                  \n"+
		" AND    b1.r_constraint_owner = a1.constraint_owner 										                  \n"+
		" AND    b1.r_constraint_name  = a1.constraint_name  										                  \n"+
		" AND    a1.constraint_type IN ('PRIMARY KEY', 'UNIQUE')                                                     \n" +
		" AND  	 b1.table_owner 	= c1.table_owner 													                  \n"+
		" AND    b1.table_name 		= c1.table_name 													                  \n"+
		" AND    b1.constraint_owner = c1.constraint_owner 											                  \n"+
		" AND    b1.constraint_name  = c1.constraint_name 											                  \n"+
		" ORDER BY a1.table_owner, a1.table_name, b1.constraint_name , c1.POSITION 		       						  \n";
		Logger.debug(DbUtil.bindString(sql, schema,tableName));		

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Refer Table List ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			rs = pstmt.executeQuery();
			List constraintInfos = new ArrayList();
			// One entry is created per constrained column, so a two-column foreign key yields two
			// entries with the same constraint name.
			while(rs.next()) {
				ConstraintInfo constraintInfo = new ConstraintInfo();
				constraintInfo.setRefTableOwner(rs.getString(1));
				constraintInfo.setRefTableName(rs.getString(2));
				constraintInfo.setTableOwner(rs.getString(3));
				constraintInfo.setTableName(rs.getString(4));
				constraintInfo.setRefColumn(rs.getString(5));
				constraintInfo.setConstraintName(rs.getString(6));
				constraintInfos.add(constraintInfo);				
			}
			return (ConstraintInfo[])constraintInfos.toArray(new ConstraintInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Finds the tables that refer to this one, mirroring getReferTableList. c1 lists the columns
	 * of every constraint on the given table, and b1 is any REFERENTIAL constraint whose
	 * referenced constraint is one of them. Here the ref-table fields hold the given table and the
	 * table fields hold the referencing table. One entry is produced per referenced column, sorted
	 * by referencing table, constraint name and position.
	 */
	public ConstraintInfo[] getReferedTableList(IDatabase database, String schema, String tableName) throws DataException {
		String sql =
		" SELECT c1.table_owner, 			                                        \n"+
		"        c1.table_name, 		 		                                    \n"+
		"        b1.table_owner, 	                                                \n"+
		"        b1.table_name,	                                                    \n"+
		"        INITCAP(c1.column_name), 	                                        \n"+
		"        b1.constraint_name, 	                                            \n"+
		"        c1.POSITION	                                                    \n"+
		" FROM   all_constraints b1, 		                                        \n"+
		"        all_cons_columns c1 	                                            \n"+
		" WHERE  c1.table_owner = ? 		                                        \n"+
		" AND    c1.table_name 	= ? 		                                        \n"+
		" AND    c1.constraint_owner= b1.r_constraint_owner 		                \n"+
		" AND    c1.constraint_name = b1.r_constraint_name 		                    \n"+
		" AND    b1.constraint_type = 'REFERENTIAL' 	                            \n" +
		" ORDER BY b1.table_owner, b1.table_name, b1.constraint_name , c1.POSITION 	\n";
		Logger.debug(DbUtil.bindString(sql, schema,tableName));		

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Refered Table List ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			rs = pstmt.executeQuery();
			List constraintInfos = new ArrayList();
			while(rs.next()) {
				ConstraintInfo constraintInfo = new ConstraintInfo();
				constraintInfo.setRefTableOwner(rs.getString(1));
				constraintInfo.setRefTableName(rs.getString(2));
				constraintInfo.setTableOwner(rs.getString(3));
				constraintInfo.setTableName(rs.getString(4));
				// The INITCAP column name goes to setColumn rather than setRefColumn as in
				// getReferTableList, because here it belongs to the given table, which is on the
				// referenced side.
				constraintInfo.setColumn(rs.getString(5));
				constraintInfo.setConstraintName(rs.getString(6));
				constraintInfos.add(constraintInfo);				
			}
			return (ConstraintInfo[])constraintInfos.toArray(new ConstraintInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns null without contacting the database, so callers receive no array and must check for
	 * null before iterating.
	 */
	public TablePartitionInfo[] getTablePartitionList(IDatabase database, String schema, String tableName) throws DataException {
		Logger.info("\n### No Process ###");		
		TablePartitionInfo[] tablePartitionInfo = null;
		return tablePartitionInfo;
	}
}
