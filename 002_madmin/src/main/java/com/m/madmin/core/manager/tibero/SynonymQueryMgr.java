/*
 * Looks up synonym-related dictionary data and builds synonym DDL text. The column-list and
 * object-search methods map rows into DTO arrays. The owner lookup joins ALL_SYNONYMS with
 * ALL_OBJECTS and returns raw column values. The script method works only on a SynonymInfo and
 * never touches the database. The query methods close their result set and statement in finally
 * and log SQL errors before rethrowing.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ISynonymQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * TB의 시노님 정보 조회 및 스크립트 생성
 */
public class SynonymQueryMgr extends ConnectionMgr implements ISynonymQueryMgr {
	/**
	 * Uses the caller's open connection and lets SQLException propagate unwrapped after logging,
	 * unlike the other query methods here, which get their own connection and wrap errors in
	 * DataException.
	 */
	public ColumnInfo[] getColumnList(Connection conn, String objOwner, String objName) throws SQLException {
		// Rows are sorted by COLUMN_ID, so the returned array follows column position; an unknown
		// table yields an empty array.
		String sql=" select COLUMN_NAME," + 
				"  COLUMN_ID," + 
				"  DATA_TYPE," + 
				"  NULLABLE" + 
				"  from ALL_TBL_COLUMNS" + 
				"  where OWNER      = ?" + 
				"  and TABLE_NAME = ?" + 
				"  order by COLUMN_ID ";
		Logger.debug(DbUtil.bindString(sql, objOwner, objName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Column List ###");

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, objOwner);
			pstmt.setString(2, objName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ColumnInfo> colInfos = new ArrayList<ColumnInfo>();
			while (rs.next()) {
				ColumnInfo columnInfo = new ColumnInfo();
				columnInfo.setColumnName(rs.getString(1));
				columnInfo.setColumnId(rs.getString(2));
				columnInfo.setDataType(rs.getString(3));
				columnInfo.setNullAble(rs.getString(4));

				colInfos.add(columnInfo);
			}
						
			return colInfos.toArray(new ColumnInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw e;
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Matches names containing objName anywhere: the value is upper-cased and wrapped in % signs,
	 * so "emp" matches EMP and DEPT_EMP_V. Owner and type must match exactly as given, and a null
	 * objName throws NullPointerException at the debug line, before any query runs.
	 */
	public ObjectInfo[] getAllObjectList(IDatabase database, String objOwner, String objType, String objName) throws DataException {
		String sql=" select OBJECT_NAME"
			     + "  from ALL_OBJECTS"
			     + "  where OWNER      = ?"
			     + "  and OBJECT_TYPE     = ?"
			     + "  and OBJECT_NAME  like '%'||?||'%'";
		Logger.debug(DbUtil.bindString(sql, objOwner, objType, objName.toUpperCase()));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		
		try {
			Logger.info("\n### All Object List###");
			Connection conn = this.getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, objOwner);
			pstmt.setString(2, objType);
			pstmt.setString(3, objName.toUpperCase());

			rs = pstmt.executeQuery();
			List<ObjectInfo> list = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo objectInfo = new ObjectInfo();
				objectInfo.setName(rs.getString(1));
				// Owner and type are copied from the arguments because the query selects only the
				// name.
				objectInfo.setOwner(objOwner);
				objectInfo.setType(objType);
				list.add(objectInfo);
			}
			return list.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Returns a flat list holding three strings per matching row, in select order (target owner,
	 * object name, object type); two matching rows give six entries, and no match gives an empty
	 * list.
	 */
	public ArrayList<String> getSynonymOwnerInfoList(IDatabase database, String synonymOwner, String synonymType, String synonymName) throws DataException {
		ArrayList<String> synonymInfo = new ArrayList<String>();
		// synonymOwner and synonymType fill the two slots of the IN list on A.OWNER, so a synonym
		// owned by either value matches; the join then yields the object the synonym points to.
		String sql=" select B.OWNER,"
				 + "  B.OBJECT_NAME,"
				 + "  B.OBJECT_TYPE"
				 + "  from ALL_OBJECTS B,"
				 + "  ALL_SYNONYMS A"
				 + "  where A.OWNER IN ( ? , ? ) and A.SYNONYM_NAME = ?"
				 + "  and A.ORG_OBJECT_OWNER = B.OWNER"
				 + "  and A.ORG_OBJECT_NAME  = B.OBJECT_NAME ";
		Logger.debug(DbUtil.bindString(sql, synonymOwner, synonymType, synonymName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultSetMetaData rsMetaData;
		
		try {
			Logger.info("\n### Synonym Owner-Object Information List###");
			
			Connection conn = this.getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, synonymOwner);
			pstmt.setString(2, synonymType);
			pstmt.setString(3, synonymName);
			

			rs = pstmt.executeQuery();
			
			rsMetaData = rs.getMetaData();
			while (rs.next()) {
				
				// The column count is taken from metadata on every row, and each value is fetched
				// by its column name, so entries follow the select list.
				int numberOfColumns = rsMetaData.getColumnCount();
				
				for (int i = 1; i <= numberOfColumns; i++) {
					String columnLabel = rsMetaData.getColumnName(i);
					String columnValue = rs.getString(columnLabel.toString());
					synonymInfo.add(columnValue);
					
				} 
			} 
			return synonymInfo;
		} catch (SQLException e){
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);			
		} 
	}
	
	/**
	 * Produces a DROP SYNONYM line, a blank line, then CREATE SYNONYM owner.name FOR target,
	 * without any database access.
	 */
	public String getSynonymScript(SynonymInfo synonymInfo) {
		String synonymOwner = synonymInfo.getOwner();
		String synonymName = synonymInfo.getName();
		String targetOwner = synonymInfo.getTargetInfo().getOwner();
		String targetName = synonymInfo.getTargetInfo().getName();
		StringBuffer sb = new StringBuffer();
		
		sb.append("DROP SYNONYM ");
		sb.append(synonymOwner);
		sb.append('.');
		sb.append(synonymName);
		sb.append(";\n\n");
		
		sb.append("CREATE SYNONYM ");
		sb.append(synonymOwner);
		sb.append('.');
		sb.append(synonymName);
		sb.append(" FOR ");
		
		// A target name containing '@' is written without the owner prefix: for target owner O,
		// name T@L gives "FOR T@L;", while name T gives "FOR O.T;".
		if (targetName.indexOf('@') < 0) {
			sb.append(targetOwner);
			sb.append('.');
		}
		sb.append(targetName);
		sb.append(";");
		
		return sb.toString();
	}
}
