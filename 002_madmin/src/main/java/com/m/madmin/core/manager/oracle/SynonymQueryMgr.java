/*
 * Queries Oracle's dictionary for synonym work and builds a synonym script in memory.
 * getColumnList reads table columns from ALL_TAB_COLUMNS on a connection the caller supplies and
 * owns, and it rethrows SQLException unchanged. getAllObjectList takes its connection from the
 * inherited getConnection, matches object names by substring, and wraps errors in DataException.
 * getSynonymScript touches no database, and getSynonymOwnerInfoList always throws
 * UnsupportedOperationException.
 */
package com.m.madmin.core.manager.oracle;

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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SynonymQueryMgr extends ConnectionMgr implements ISynonymQueryMgr {

	/**
	 * Rows come back ordered by COLUMN_ID, with every field read as a string, including the id and
	 * the NULLABLE flag. A name that matches no table or view yields an empty array. The statement
	 * is closed here, but the connection is left open for the caller.
	 */
	public ColumnInfo[] getColumnList(Connection conn, String objOwner, String objName)
			throws SQLException {
		String query =
			" select COLUMN_NAME, " +
			" COLUMN_ID, " +
			" DATA_TYPE, " +
			" NULLABLE " +
			" from ALL_TAB_COLUMNS " +
			" where OWNER      = ? " +
			" and TABLE_NAME = ? " +
			" order by COLUMN_ID ";
		Logger.debug(DbUtil.bindString(query, objOwner, objName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Column List ###");
			
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, objOwner);		
			pstmt.setString(2, objName);		
			
			rs = pstmt.executeQuery();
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
	 * Owner and type must match exactly. The name is upper-cased and wrapped in wildcards, so
	 * "emp" matches EMP and DEPT_EMP. Owner and type are copied from the arguments into each
	 * result rather than read from the row.
	 */
	public ObjectInfo[] getAllObjectList(IDatabase database,
			String objOwner, String objType, String objName) throws DataException {
		String query =
			" select OBJECT_NAME " +
			" from ALL_OBJECTS " +
			" where OWNER      = ? " +
			" and OBJECT_TYPE     = ? " +
			" and OBJECT_NAME  like '%'||?||'%'";
		// objName must not be null: toUpperCase runs before the try, so a null surfaces as
		// NullPointerException rather than DataException.
		Logger.debug(DbUtil.bindString(query, objOwner, objType, objName.toUpperCase()));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### All Object List###");
			
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, objOwner);
			pstmt.setString(2, objType);
			pstmt.setString(3, objName.toUpperCase());
			
			rs = pstmt.executeQuery();
			List<ObjectInfo> list = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo objectInfo = new ObjectInfo();
				
				objectInfo.setName(rs.getString(1));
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
	 * Produces a DROP SYNONYM followed by a CREATE SYNONYM script; a synonym owned by PUBLIC gets
	 * DROP/CREATE PUBLIC SYNONYM without an owner. getTargetInfo() is dereferenced, so it must not
	 * be null.
	 */
	public String getSynonymScript(SynonymInfo synonymInfo) {
		String synonymOwner = synonymInfo.getOwner();
		String synonymName = synonymInfo.getName();
		
		String targetOwner = synonymInfo.getTargetInfo().getOwner();
		String targetName = synonymInfo.getTargetInfo().getName();
		
		String synonym = "PUBLIC".equals(synonymOwner) ? "PUBLIC SYNONYM " + synonymName
				: "SYNONYM " + synonymOwner + '.' + synonymName;
		StringBuffer sb = new StringBuffer();
		sb.append("DROP ");
		sb.append(synonym);
		sb.append(";\n\n");
		
		sb.append("CREATE ");
		sb.append(synonym);

		// For owner HR, synonym S and target HR.T, the script is "DROP SYNONYM HR.S;" then a blank
		// line, then "CREATE SYNONYM HR.S FOR HR.T;". A target named "T@L" is written as "FOR
		// T@L;".
		sb.append(" FOR ");
		
		/* target 이름에 "@"가 있으면 owner 없이 그대로 사용 */
		if (targetName.indexOf('@') >= 0) {
			sb.append(targetName);
		} else {
			sb.append(targetOwner);
			sb.append('.');
			sb.append(targetName);
		}
		
		// The CREATE statement ends with a semicolon and no trailing newline.
		sb.append(";");
		
		return sb.toString();
	}

	/**
	 * Unsupported in this Oracle implementation; any call throws.
	 */
	public ArrayList<String> getSynonymOwnerInfoList(IDatabase database,
			String objectOwner, String synonymType, String synonymName)
	throws DataException {
		throw new UnsupportedOperationException();
	}

}
