/*
 * Reads a table's column, index, grant and privilege metadata from the database dictionary views
 * and turns the rows into DTO arrays or grant DDL text. Each public method gets a connection from
 * the inherited getConnection and runs a parameterized query bound to owner and table. It maps the
 * rows by column position, wraps any SQLException in a DataException and closes the result set and
 * statement quietly in finally, leaving the connection open. getColumnList merges constraint flags
 * from getConstraintList into each column. getObjPrivScripts tries the dba_ views and then the
 * all_ views, and calls setObjPrivColumn, which walks a scrollable result set in step with the
 * privilege array to attach column lists.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.queries.tibero.tb3.TableQueriesTB3;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.core.util.StrUtil;
import com.m.toolcom.dbobject.ObjPriv;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for table-metadata managers: it implements ITableQueryMgr with dictionary queries
 * and inherits connection lookup from ConnectionMgr, so subclasses supply the remaining interface
 * methods, including getConstraintList, which getColumnList calls.
 */
public abstract class AbstractTableQueryMgr extends ConnectionMgr implements ITableQueryMgr {

	/* (non-Javadoc)
	 * @see com.m.madmin.core.manager.ITableQueryMgr#getColumnList(com.m.madmin.core.element.IDatabase, java.lang.String, java.lang.String)
	 */
	@Override
	public ColumnInfo[] getColumnList(IDatabase mainInfo, String owner, String table) throws DataException {

		// The logged text must stay identical to the SQL prepared below, or the debug log will
		// show a query that was never run.
		Logger.debug(DbUtil.bindString(" select B.COLUMN_NAME,  B.COLUMN_ID,  B.DATA_TYPE,  B.NULLABLE,  B.DATA_DEFAULT,  DECODE (substr(B.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  data_length) data_length,  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  decode(B.NULLABLE, 'Y', 0, 1),  C.COMMENTS  from ALL_COL_COMMENTS C,  ALL_TBL_COLUMNS B where B.OWNER      = ?  and B.TABLE_NAME = ?  and B.OWNER      = C.OWNER_NAME(+)  and B.TABLE_NAME = C.TABLE_NAME(+)  and B.COLUMN_NAME= C.COLUMN_NAME(+)  order by B.COLUMN_ID ", owner, table));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Column List ###");
			
			// Constraints are loaded before the column query, and every column is later compared
			// against every constraint, so the work grows as columns times constraints.
			ConstraintInfo[] constInfos = getConstraintList(mainInfo, owner, table);

			Connection conn = getConnection(mainInfo);
			// DECODE nulls data_length when the first nine characters of the type are a fixed-size
			// type name, so 'TIMESTAMP(6)' cuts to 'TIMESTAMP' and gets no length. A precision or
			// scale of 0 becomes NULL, and the (+) outer joins keep columns that have no comment.
			// Rows come back in COLUMN_ID order.
			pstmt = conn.prepareStatement(" select B.COLUMN_NAME,  B.COLUMN_ID,  B.DATA_TYPE,  B.NULLABLE,  B.DATA_DEFAULT,  DECODE (substr(B.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  data_length) data_length,  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  decode(B.NULLABLE, 'Y', 0, 1),  C.COMMENTS  from ALL_COL_COMMENTS C,  ALL_TBL_COLUMNS B where B.OWNER      = ?  and B.TABLE_NAME = ?  and B.OWNER      = C.OWNER_NAME(+)  and B.TABLE_NAME = C.TABLE_NAME(+)  and B.COLUMN_NAME= C.COLUMN_NAME(+)  order by B.COLUMN_ID ");
			pstmt.setString(1, owner);
			pstmt.setString(2, table);
			
			// Query timing is taken around executeQuery only, so row mapping and the earlier
			// constraint query are not counted.
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ColumnInfo> colInfos = new ArrayList<ColumnInfo>();
			while (rs.next()) {
				ColumnInfo columnInfo = new ColumnInfo();
				String colName = rs.getString(1);
				String dataType = rs.getString(3);
				String dataScale = StrUtil.checkNull(rs.getString(8));

				columnInfo.setColumnName(colName);
				columnInfo.setColumnId(rs.getString(2));
				columnInfo.setDataType(dataType);
				columnInfo.setNullAble(rs.getString(4));
				columnInfo.setDataDefault(rs.getString(5));				
				// Size is the length column after the DECODE, so it is null for NUMBER, DATE,
				// TIMESTAMP, BLOB, CLOB, LONG and ROWID columns.
				columnInfo.setSize(rs.getString(6));
				
				// a scale of -999 means precision and scale are not set
				if (!dataScale.equals("-999")){
					// When the scale is -999, precision and scale are not set at all and keep
					// whatever ColumnInfo holds by default.
					columnInfo.setPrecision(rs.getString(7));
					columnInfo.setScale(dataScale);
				}
				
				// seek for constInfos and matching constraints if it has 
				for (int j = 0; j < constInfos.length; j++) {
					String column = constInfos[j].getColumn();
					if (colName.equals(column)) {
						// One column can match several constraints, and each match sets its own
						// flag, so a column that is both a primary key and a foreign key gets
						// both. If two CHECK constraints name the same column, the later one's
						// text overwrites the earlier one. Types other than the four listed are
						// ignored.
						String type = constInfos[j].getType();
						if ( type.equals("PRIMARY KEY") ) {
							columnInfo.setIsPk("Y");  
						}else if (type.equals("REFERENTIAL") ){
							columnInfo.setRef("Y");
						} else if ( type.equals("UNIQUE KEY") ){
							columnInfo.setUnique("Y");
						}else if ( type.equals("CHECK") ){
							columnInfo.setCheckConst(constInfos[j].getConstraintText());
						}
					}
				}

				colInfos.add(columnInfo);
			}

			// A table that does not exist or is not visible to the user gives an empty array, not
			// an exception.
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
	 * get column count of table.
	 *
	 * @param mainInfo
	 * @param owner
	 * @param table
	 * @return
	 * @throws DataException
	 * 
	 */
	@Override
	public int getColumnCount(IDatabase mainInfo, String owner, String table) throws DataException {
		
		StringBuilder sqlSb = new StringBuilder();
		// The count wraps the exact column-list query, so it equals the number of rows
		// getColumnList would return for the same owner and table.
		sqlSb.append("select count(*) from (").append(" select B.COLUMN_NAME,  B.COLUMN_ID,  B.DATA_TYPE,  B.NULLABLE,  B.DATA_DEFAULT,  DECODE (substr(B.data_type, 1, 9),  'NUMBER', NULL,  'DATE', NULL,  'TIMESTAMP', NULL,  'BLOB', NULL,  'CLOB', NULL,  'LONG', NULL,  'ROWID', NULL,  data_length) data_length,  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION),  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE),  decode(B.NULLABLE, 'Y', 0, 1),  C.COMMENTS  from ALL_COL_COMMENTS C,  ALL_TBL_COLUMNS B where B.OWNER      = ?  and B.TABLE_NAME = ?  and B.OWNER      = C.OWNER_NAME(+)  and B.TABLE_NAME = C.TABLE_NAME(+)  and B.COLUMN_NAME= C.COLUMN_NAME(+)  order by B.COLUMN_ID ").append(")");
		Logger.debug(DbUtil.bindString(sqlSb.toString(), owner, table));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Column count ###");

			Connection conn = getConnection(mainInfo);
			pstmt = conn.prepareStatement(sqlSb.toString());
			pstmt.setString(1, owner);
			pstmt.setString(2, table);
			
			rs = pstmt.executeQuery();

			int columnCnt = 0;
			// count(*) always returns one row, and the guard leaves the count at 0 if none
			// arrives.
			if(rs.next()) {
				
				columnCnt = rs.getInt(1);
			}

			return columnCnt;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.m.madmin.core.manager.ITableQueryMgr#getIndexColumnList(com.m.madmin.core.element.IDatabase, java.lang.String, java.lang.String)
	 */
	@Override
	public IndexColumnInfo[] getIndexColumnList(IDatabase mainInfo, String owner, String table) throws DataException {

		Logger.debug(DbUtil.bindString(" select A.INDEX_NAME,  A.COLUMN_NAME,  A.DESCEND,  A.COLUMN_POSITION,  A.INDEX_OWNER,  B.UNIQUENESS  from ALL_INDEXES B,  ALL_IDX_COLUMNS A  where A.table_owner   = ?  and A.table_name = ?  and A.table_owner = B.table_owner  and A.table_name  = B.table_name  and A.index_owner = B.owner  and A.index_name  = B.index_name  order by A.INDEX_NAME, A.COLUMN_POSITION ", owner, table));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Index Column List ###");

			Connection conn = getConnection(mainInfo);
			// Each index column is joined to its index row to pick up UNIQUENESS. Ordering by
			// index name and then position keeps each index's columns together and in key order.
			pstmt = conn.prepareStatement(" select A.INDEX_NAME,  A.COLUMN_NAME,  A.DESCEND,  A.COLUMN_POSITION,  A.INDEX_OWNER,  B.UNIQUENESS  from ALL_INDEXES B,  ALL_IDX_COLUMNS A  where A.table_owner   = ?  and A.table_name = ?  and A.table_owner = B.table_owner  and A.table_name  = B.table_name  and A.index_owner = B.owner  and A.index_name  = B.index_name  order by A.INDEX_NAME, A.COLUMN_POSITION ");
			pstmt.setString(1, owner);
			pstmt.setString(2, table);
			
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<IndexColumnInfo> indexColInfos = new ArrayList<IndexColumnInfo>();
			while (rs.next()) {
				IndexColumnInfo indexColumnInfo = new IndexColumnInfo();
				indexColumnInfo.setIndexName(rs.getString(1));
				indexColumnInfo.setColumn(rs.getString(2));
				// The order field gets the DESCEND value of the index column.
				indexColumnInfo.setOrder(rs.getString(3));
				indexColumnInfo.setPosition(rs.getString(4));
				indexColumnInfo.setIndexOwner(rs.getString(5));
				indexColumnInfo.setUnique(rs.getString(6));

				indexColInfos.add(indexColumnInfo);
			}
			return (IndexColumnInfo[]) indexColInfos.toArray(new IndexColumnInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.m.madmin.core.manager.ITableQueryMgr#getIndexDetailInfo(com.m.madmin.core.element.IDatabase, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public ParameterInfo[] getIndexDetailInfo(IDatabase mainInfo, String tableOwner, String tableName, String indexOwner, String indexName) throws DataException {
		
		String sqlIndexDetailInfo = "";
		// For database type 7 the query puts constants in place of tablespace, extents, pct free
		// and last analyzed. Every other type reads those columns from ALL_INDEXES, so both
		// variants return the same 13 aliased columns.
		switch (mainInfo.getConfiguration().getDatabaseType()) {
		case 7:
			sqlIndexDetailInfo = " select UNIQUENESS AS \"Uniqueness\",  INDEX_NAME AS \"Index Name\",  INDEX_TYPE AS \"Index Type\",  STATUS AS \"Status\",  TABLE_OWNER AS \"Table Owner\",  TABLE_NAME AS \"Table Name\",  TABLE_TYPE AS \"Table Type\",  '' AS \"Tablespace Name\",  0 AS \"Min Extents\",  0 AS \"Max Extents\",  DISTINCT_KEYS AS \"Distinct Keys\",  0 AS \"Pct Free\",  '' AS \"Last Analyzed\"  from ALL_INDEXES  where OWNER = ?  and INDEX_NAME  = ?  and TABLE_OWNER = ?  and TABLE_Name  = ? ";
			break;
		default:
			sqlIndexDetailInfo = " select UNIQUENESS AS \"Uniqueness\",  INDEX_NAME AS \"Index Name\",  INDEX_TYPE AS \"Index Type\",  STATUS AS \"Status\",  TABLE_OWNER AS \"Table Owner\",  TABLE_NAME AS \"Table Name\",  TABLE_TYPE AS \"Table Type\",  TABLESPACE_NAME AS \"Tablespace Name\",  MIN_EXTENTS AS \"Min Extents\",  MAX_EXTENTS AS \"Max Extents\",  DISTINCT_KEYS AS \"Distinct Keys\",  PCT_FREE AS \"Pct Free\",  LAST_ANALYZED AS \"Last Analyzed\"  from ALL_INDEXES  where OWNER = ?  and INDEX_NAME  = ?  and TABLE_OWNER = ?  and TABLE_Name  = ? ";
			break;
		}
		
		// Bind order is index owner, index name, table owner, table name, matching the
		// placeholders of both query variants.
		Logger.debug(DbUtil.bindString(sqlIndexDetailInfo, indexOwner, indexName, tableOwner, tableName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Index Detail Info List ###");
			
			Connection conn = getConnection(mainInfo);
			pstmt = conn.prepareStatement(sqlIndexDetailInfo);
			pstmt.setString(1, indexOwner);
			pstmt.setString(2, indexName);
			pstmt.setString(3, tableOwner);
			pstmt.setString(4, tableName);
			
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			List<ParameterInfo> indexDetailInfos = new ArrayList<ParameterInfo>();
			// Only the first matching row is used. It becomes one ParameterInfo per select column,
			// named from result-set metadata, so a found index gives 13 entries and a missing one
			// gives an empty array.
			if(rs.next()) {
				ResultSetMetaData rmd = rs.getMetaData();
				for (int i=1; i<=rmd.getColumnCount(); i++) {
					ParameterInfo indexDetailInfo = new ParameterInfo();
					indexDetailInfo.setParameter(rmd.getColumnName(i));
					indexDetailInfo.setValue(rs.getString(i));
					
					indexDetailInfos.add(indexDetailInfo);
				}
				
			}
			return indexDetailInfos.toArray(new ParameterInfo[]{});
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.m.madmin.core.manager.ITableQueryMgr#getGrantList(com.m.madmin.core.element.IDatabase, java.lang.String, java.lang.String)
	 */
	@Override
	public ObjectPrivInfo[] getGrantList(IDatabase mainInfo, String owner, String table) throws DataException {

		Logger.debug(DbUtil.bindString(" select GRANTEE,  PRIVILEGE,  GRANTABLE,  GRANTOR,  '' COLUMN_NAME  from ALL_TBL_PRIVS  where OWNER      = ?  and TABLE_NAME = ?  union all  select GRANTEE, PRIVILEGE,  GRANTABLE,  GRANTOR,  COLUMN_NAME  from ALL_COL_PRIVS  where OWNER      = ?  and TABLE_NAME = ? ", owner, table, owner, table));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Column List ###");

			Connection conn = getConnection(mainInfo);
			// UNION ALL joins table-level grants, whose COLUMN_NAME is an empty literal, with
			// column-level grants. Owner and table are therefore bound twice, once for each half.
			pstmt = conn.prepareStatement(" select GRANTEE,  PRIVILEGE,  GRANTABLE,  GRANTOR,  '' COLUMN_NAME  from ALL_TBL_PRIVS  where OWNER      = ?  and TABLE_NAME = ?  union all  select GRANTEE, PRIVILEGE,  GRANTABLE,  GRANTOR,  COLUMN_NAME  from ALL_COL_PRIVS  where OWNER      = ?  and TABLE_NAME = ? ");
			pstmt.setString(1, owner);
			pstmt.setString(2, table);
			pstmt.setString(3, owner);
			pstmt.setString(4, table);
			
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectPrivInfo> grantInfos = new ArrayList<ObjectPrivInfo>();
			while (rs.next()) {
				ObjectPrivInfo grantInfo = new ObjectPrivInfo();

				grantInfo.setGrantee(rs.getString(1));
				grantInfo.setPrivilege(rs.getString(2));
				grantInfo.setGrantable(rs.getString(3));
				grantInfo.setGrantor(rs.getString(4));
				grantInfo.setColumnName(rs.getString(5));

				grantInfos.add(grantInfo);
			}

			return (ObjectPrivInfo[]) grantInfos.toArray(new ObjectPrivInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * get the indexes defined on the table.
	 */
	protected IndexInfo[] getIndexForTable(IDatabase mainInfo, String owner, String table) throws DataException {

		// Returns owner, name and tablespace for each index on the table. With no ORDER BY, the
		// row order is whatever the database returns.
		Logger.debug(DbUtil.bindString(" SELECT OWNER,  INDEX_NAME,  TABLESPACE_NAME  FROM ALL_INDEXES  WHERE TABLE_OWNER = ?  AND TABLE_NAME = ? ", owner, table));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Index Info List for specific table ###");

			Connection conn = getConnection(mainInfo);
			pstmt = conn.prepareStatement(" SELECT OWNER,  INDEX_NAME,  TABLESPACE_NAME  FROM ALL_INDEXES  WHERE TABLE_OWNER = ?  AND TABLE_NAME = ? ");
			pstmt.setString(1, owner);
			pstmt.setString(2, table);
			
			rs = pstmt.executeQuery();

			List<IndexInfo> indexInfos = new ArrayList<IndexInfo>();
			while (rs.next()) {
				IndexInfo indexInfo = new IndexInfo();

				indexInfo.setOwner(rs.getString(1));
				indexInfo.setIndexName(rs.getString(2));
				indexInfo.setTablespaceName(rs.getString(3));

				indexInfos.add(indexInfo);
			}
			return (IndexInfo[]) indexInfos.toArray(new IndexInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}


	/*******************************************************************************
	 * get ObjPrivs to ddl scripts (Priviledges to the table)
	 ******************************************************************************/
	@Override
	public String getObjPrivScripts(IDatabase mainInfo, String owner, String table) throws DataException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String ddlStmt = null;
		// Passes run in this order: dba_ views first, then all_ views only if the dba_ query
		// fails.
		String[] dba = { "dba", "all" };
		for (int i = 0; i < dba.length; i++) {
			try {
				Connection conn = getConnection(mainInfo);

				// Only the view prefix is formatted into the SQL, from the fixed array; owner and
				// table are bound. The ORDER BY decides the order of the privilege array that
				// setObjPrivColumn walks in step with its own rows.
				String sql = String.format(" select privilege,  owner,  table_name,  decode(grantable, 'YES', 1, 0),  grantee  from %s_tab_privs  where owner = ?  and table_name = ?  union all  select distinct privilege,  owner,  table_name,  decode(grantable, 'YES', 1, 0),  grantee  from %s_col_privs  where owner = ?  and table_name = ?  order by privilege,           owner,           table_name,           grantee ", dba[i], dba[i]);
				pstmt = conn.prepareStatement(sql);

				pstmt.setString(1, owner);
				pstmt.setString(2, table);
				pstmt.setString(3, owner);
				pstmt.setString(4, table);

				rs = pstmt.executeQuery();

				List<ObjPriv> list = new ArrayList<ObjPriv>();
				while (rs.next()) {
					ObjPriv objPriv = new ObjPriv(rs.getString(1), rs.getString(5), owner, table, 1);
					// The option is the decoded grantable flag: 1 for 'YES' and 0 otherwise.
					objPriv.setOption(rs.getInt(4));

					list.add(objPriv);
				}

				final ObjPriv[] objPrivs = list.toArray(new ObjPriv[0]);
				if (objPrivs.length > 0)
					setObjPrivColumn(mainInfo, objPrivs, owner, table);

				// get ddlStmt
				for (int j = 0; j < objPrivs.length; j++) {
					// For two privileges the text becomes "\n\n<ddl1>;\n<ddl2>;". With no
					// privileges ddlStmt stays null, so callers get null rather than an empty
					// string.
					if (j == 0)
						ddlStmt = "\n";
					ddlStmt += "\n";
					ddlStmt += objPrivs[j].getDdlStmt(true) + ";";
				}
			} catch (SQLException e) {
				// Only a failure in the dba_ pass is swallowed and retried against all_; finally
				// still closes that pass's statement before the retry. A failure in the all_ pass
				// is rethrown.
				if (dba[i].equals("dba")) {
					Logger.info("Current user is not a dba user.");
					// retry with the all_ views
					continue;
				} else {
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}
			
			// Reached only when a pass succeeds, so the all_ pass is skipped once the dba_ pass
			// returns rows or none.
			break;
		}
		
		return ddlStmt;
	}

	/**
	 * @param mainInfo
	 * @param objPrivs
	 * @param owner
	 * @param tabName
	 * @throws DataException
	 */
	private void setObjPrivColumn(IDatabase mainInfo, ObjPriv[] objPrivs, String owner, String tabName) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Connection conn = getConnection(mainInfo);
			// The result set is scroll-insensitive so rs.previous() can push back a row that
			// belongs to the next privilege.
			pstmt = conn.prepareStatement(TableQueriesTB3.SQL_COLUMN_OBJ_PRIVS,
					ResultSet.TYPE_SCROLL_INSENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			pstmt.setString(1, owner);
			pstmt.setString(2, tabName);

			rs = pstmt.executeQuery();

			int objPrivCnt = objPrivs.length;
			// Privileges and rows are matched in a single forward sweep, so a row's columns are
			// attached only if the rows arrive in the same sequence as the array. Example:
			// privileges [SELECT to A, UPDATE to A] with the first row (C1, UPDATE, A): SELECT
			// stops at once and gets an empty list, and UPDATE then picks up C1.
			for (int i = 0; i < objPrivCnt; i++) {
				final ObjPriv objPriv = objPrivs[i];
				final String obj = objPriv.getObjName();
				final String tabOwner = objPriv.getOwner();
				final String priv = objPriv.getName();
				final String grantee = objPriv.getGrantee();

				List<String> list = new ArrayList<String>();
				// Consumes rows while they match the current privilege, object, owner and grantee. The
				// first row that does not match ends this privilege's group.
				while (rs.next()) {
					final String colName = rs.getString(1);
					final String colObj = rs.getString(2);
					final String colOwner = rs.getString(3);
					final String colPriv = rs.getString(4);
					final String colGrantee = rs.getString(5);

					// All four keys must match. A null privilege, object, owner or grantee in the
					// array would throw here, because equals is called on the array value.
					if (priv.equals(colPriv) && obj.equals(colObj) && tabOwner.equals(colOwner) && grantee.equals(colGrantee))
						list.add(colName);
					else {
						// row belongs to the next privilege; step back for it
						rs.previous();
						break;
					}
				}

				// Every privilege gets a list, and it is empty when no row matched or the rows ran
				// out.
				objPriv.setColList(list);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
}
