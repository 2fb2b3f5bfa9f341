/*
 * Runs read-only Oracle data-dictionary queries for the SQL editor and admin checks: every visible
 * table, view and non-public synonym; whether the current user holds the DBA role directly;
 * whether the instance runs as a cluster; and the object and column names of one schema. Each
 * method takes a connection from the inherited getConnection, runs one statement and maps the rows
 * to DTOs or strings. It closes only its own result set and statement, so the connection stays
 * with the shared JDBC manager. SQL failures are logged and rethrown as DataException, except in
 * isClusterDatabase, which falls back to false.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.sqleditor.SchemaObject;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class AdminQueryMgr extends ConnectionMgr {

	/**
	 * <pre>
	 * Object 목록을 추출하며, SQL Editor에서 사용될 전체 Schema의 Object 정보를 조회
	 * </pre>
	 * 
	 * @param database
	 * @return
	 * @throws DataException
	 */
	public SchemaObject[] getAllObjectList(IDatabase database) throws DataException {
		// The WHERE clause binds only to the last SELECT, so only public synonyms are dropped
		// while tables and views of every owner, PUBLIC included, are kept. UNION ALL keeps
		// duplicate owner/name pairs.
		String sqlQuery = " select OWNER,  TABLE_NAME  from ALL_TABLES  union all  select OWNER,  VIEW_NAME  from ALL_VIEWS  union all  select OWNER,  SYNONYM_NAME  from ALL_SYNONYMS  where OWNER != 'PUBLIC'";

		Logger.debug(sqlQuery);

		Statement stmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### All Object List ###");

			Connection conn = getConnection(database);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlQuery);

			List<SchemaObject> schemaObjects = new ArrayList<SchemaObject>();
			while (rs.next()) {
				SchemaObject schemaObject = new SchemaObject();
				schemaObject.setOwner(rs.getString(1));
				schemaObject.setName(rs.getString(2));

				schemaObjects.add(schemaObject);
			}

			// Passing a zero-length typed array makes toArray allocate a SchemaObject[] of the
			// right size, and an empty result gives an empty array rather than null.
			return (SchemaObject[]) schemaObjects.toArray(new SchemaObject[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}

	/**
	 * 현재 접속 사용자에게 DBA ROLE이 부여되어 있는지 체크.
	 * 
	 * @param database
	 * @return
	 * @throws DataException
	 */
	public boolean hasDBARoleCheck(IDatabase database) throws DataException {
		// The aggregate always returns exactly one row, and decode turns the count into 'Y' when
		// at least one DBA grant exists and 'N' otherwise. user_role_privs lists roles granted
		// directly to the current user, not roles reached through other roles.
		String query = " select decode(count(*), 0, 'N', 'Y') ISDBA " + " from user_role_privs " + " where granted_role = 'DBA' ";

		Logger.debug(query);

		Statement stmt = null;
		ResultSet rs = null;
		boolean hasDBARole = false;

		try {
			Logger.info("\n### check Dba Role ###");

			Connection conn = getConnection(database);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			// The row is expected to be present because COUNT always yields one; hasDBARole stays
			// false only when it says 'N'.
			if (rs.next())
				hasDBARole = rs.getString(1).equals("Y") ? true : false;

			return hasDBARole;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}

	/**
	 * Cluster_Database 인지 체크하는 함수. 조회 실패 시 false를 리턴.
	 * 
	 * @param database
	 * @return boolean
	 */
	public boolean isClusterDatabase(IDatabase database) {
		String query = "select name, value from v$parameter where name = 'cluster_database'";

		Logger.debug(query);

		Statement stmt = null;
		ResultSet rs = null;
		boolean isClusterDatabase = false;

		try {
			Logger.info("\n### Check CLUSTER_DATABASE ###");

			Connection conn = getConnection(database);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			if (rs.next()) {
				// The comparison ignores case and returns false for a null value, so only a value
				// reading TRUE in any case marks a cluster.
				isClusterDatabase = "TRUE".equalsIgnoreCase(rs.getString("VALUE"));
			}
		} catch (DataException e) {
			Logger.error(e);
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}

		return isClusterDatabase;
	}

	/**
	 * 선택 된 Schema의 Object List를 조회하는 함수.
	 * 
	 * @param database
	 * @return List<String>
	 * @throws DataException
	 */
	public List<String> getSchemaObjectList(IDatabase database, String schemaName) throws DataException {
		// The same schema name is bound once for each of the three branches. The result mixes
		// table, view and synonym names with no type marker and may hold duplicates.
		String query = " select TABLE_NAME from ALL_TABLES where OWNER = ?" + " union all" + " select VIEW_NAME from ALL_VIEWS where OWNER = ?" + " union all"
				+ " select SYNONYM_NAME from ALL_SYNONYMS where OWNER = ?";

		Logger.debug(query);

		List<String> schemaObjectList = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Schema Object List ###");

			Connection conn = getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, schemaName);
			pstmt.setString(2, schemaName);
			pstmt.setString(3, schemaName);
			rs = pstmt.executeQuery();

			schemaObjectList = new ArrayList<String>();
			while (rs.next()) {
				schemaObjectList.add(rs.getString(1));
			}

			return schemaObjectList;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Lists column names of one table or view owned by schemaName; an unknown or inaccessible
	 * object gives an empty list, not an error.
	 */
	public List<String> getObjectColumnList(IDatabase database, String schemaName, String objectName) throws DataException {
		String query = " select COLUMN_NAME from ALL_TAB_COLUMNS where OWNER = ? and TABLE_NAME = ?";

		Logger.debug(query);

		List<String> objectColumnList = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Object Column List ###");

			Connection conn = getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, schemaName);
			pstmt.setString(2, objectName);

			rs = pstmt.executeQuery();

			objectColumnList = new ArrayList<String>();
			while (rs.next()) {
				objectColumnList.add(rs.getString(1));
			}

			return objectColumnList;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
}
