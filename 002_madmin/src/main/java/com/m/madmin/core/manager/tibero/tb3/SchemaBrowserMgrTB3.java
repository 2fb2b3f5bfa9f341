package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.SchemaBrowserMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of SchemaBrowserMgr that answers schema-browser lookups from the data dictionary views.
 * Every method follows the same pattern. It takes the connection from getConnection and runs one
 * query with its inputs bound as parameters. It closes the result set and statement in finally,
 * and logs and rethrows any SQLException wrapped in a DataException. The connection itself is
 * never closed in this class.
 */
public class SchemaBrowserMgrTB3 extends SchemaBrowserMgr {

	/**
	 * <pre>
	 * get list of index partition objects
	 * 
	 * @param database database information
	 * @param schemaName user name
	 * @return index partition name list
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public ObjectInfo[] getIndexPartitionList(IDatabase database, String schemaName) throws DataException {

		String query = null;
		switch (database.getConfiguration().getDatabaseType()) {
		// This query keeps one placeholder, like the default query, so the single setString below
		// works for both branches. The 0 = 1 condition alone guarantees no rows.
		case 7:
			// always empty result set for this database type
			query = " select '' PARTITION_NAME from DUAL where '' = ? AND 0 = 1 ";
			break;
		default:
			query = " select PARTITION_NAME  from ALL_IND_PARTITIONS  where OWNER = ?  order by PARTITION_NAME ";
			break;
		}

		// bindString only builds the text for the debug log. The statement itself still sends
		// schemaName as a bind parameter.
		Logger.debug(DbUtil.bindString(query, schemaName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Index List ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, schemaName);
			rs = pstmt.executeQuery();

			List<ObjectInfo> indexInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo indexInfo = new ObjectInfo();
				indexInfo.setName(rs.getString(1));

				indexInfos.add(indexInfo);
			}

			// With no rows this is an empty array, never null.
			return indexInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * <pre>
	 * get list of index partition objects
	 * 
	 * @param database database information
	 * @param schemaName user name
	 * @param indexName index name
	 * @return index partition name list
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public ObjectInfo[] getIndexPartitionList(IDatabase database, String schemaName, String indexName) throws DataException {

		String query = null;
		switch (database.getConfiguration().getDatabaseType()) {
		// Two placeholders are kept to match the default query, so both setString calls below stay
		// valid. 0 = 1 alone guarantees no rows.
		case 7:
			// always empty result set for this database type
			query = " select '' PARTITION_NAME from DUAL where '' = ?    and '' = ? AND 0 = 1 ";
			break;
		default:
			query = " select PARTITION_NAME  from ALL_IND_PARTITIONS  where OWNER = ?    and INDEX_NAME = ?  order by PARTITION_NAME ";
			break;
		}

		Logger.debug(DbUtil.bindString(query, schemaName, indexName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Index List ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, schemaName);
			pstmt.setString(2, indexName);
			rs = pstmt.executeQuery();

			List<ObjectInfo> indexInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo indexInfo = new ObjectInfo();
				indexInfo.setName(rs.getString(1));

				indexInfos.add(indexInfo);
			}

			return indexInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/***************************************** " Schema Object " *****************************************/

	/**
	 * <pre>
	 * get list of schema objects
	 * 
	 * @param database database information
	 * @return schema name list
	 * @throws DataException SQLException handling
	 * </pre>
	 * 
	 */
	@Override
	public SchemaInfo[] getSchemaList(IDatabase database) throws DataException {

		// PUBLIC is added as an extra row through union all and sorted in with the real user
		// names. A user actually named PUBLIC in ALL_USERS would appear twice.
		String query = " select 'PUBLIC' username from dual  union all  select USERNAME  from ALL_USERS  order by username ";

		Logger.debug(query);

		Statement stmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Schema List ###");
			Connection conn = super.getConnection(database);
			// A plain Statement is enough here because this query has no parameters.
			stmt = conn.createStatement();
			// Timing brackets only executeQuery; fetching rows in the loop below is not included.
			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(query);
			Logger.setAfterQueryTime();

			List<SchemaInfo> schmaInfos = new ArrayList<SchemaInfo>();
			while (rs.next()) {
				SchemaInfo schemaInfo = new SchemaInfo();
				schemaInfo.setSchemaName(rs.getString(1));

				schmaInfos.add(schemaInfo);
			}

			return schmaInfos.toArray(new SchemaInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}

	/***************************************** " Storage Object " *****************************************/

	/**
	 * <pre>
	 * get list of constraint objects
	 * 
	 * @param database database information
	 * @param schemaName user name
	 * @return constraint name list
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public ObjectInfo[] getConstraintList(IDatabase database, String schemaName) throws DataException {

		String query = " select CONSTRAINT_NAME  from ALL_CONSTRAINTS  where OWNER = ?  order by CONSTRAINT_NAME ";

		Logger.debug(DbUtil.bindString(query, schemaName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Constraint List ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, schemaName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> constraintInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo constraintInfo = new ObjectInfo();
				constraintInfo.setName(rs.getString(1));

				constraintInfos.add(constraintInfo);
			}

			return constraintInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * <pre>
	 * get list of constraint objects for table
	 * 
	 * @param database database information
	 * @param schemaName user name
	 * @param tableName table name
	 * @return constraint name list
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public ObjectInfo[] getConstraintList(IDatabase database, String schemaName, String tableName) throws DataException {

		// The table-level list also reads CONSTRAINT_TYPE, which is stored as the object type. The
		// schema-level list leaves the type unset.
		String query = " select CONSTRAINT_NAME,         CONSTRAINT_TYPE   from ALL_CONSTRAINTS  where OWNER = ?    and table_name = ?  order by CONSTRAINT_NAME ";

		Logger.debug(DbUtil.bindString(query, schemaName, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Constraint List ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, schemaName);
			pstmt.setString(2, tableName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> constraintInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo constraintInfo = new ObjectInfo();
				constraintInfo.setName(rs.getString(1));
				constraintInfo.setType(rs.getString(2));

				constraintInfos.add(constraintInfo);
			}

			return constraintInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * <pre>
	 * get list of rollback segment objects
	 * 
	 * @param database database information
	 * @param schemaName user name
	 * @return rollback segment name list
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public ObjectInfo[] getRollSegList(IDatabase database, String schemaName) throws DataException {

		String query = null;
		boolean isUserRole = false;
		if (database.getConfiguration().getDbaRole()) {
			query = " select distinct SEGMENT_NAME    from DBA_SEGMENTS   where ((? = 'SYS' AND OWNER is null) OR OWNER = ?)   and SEGMENT_TYPE = 'ROLLBACK'   order by SEGMENT_NAME ";
			Logger.debug(DbUtil.bindString(query, schemaName, schemaName));

		} else {
			// without DBA role only the connected user's own segments are visible
			if (!schemaName.equalsIgnoreCase(database.getConfiguration().getUser())) {
				return new ObjectInfo[0];
			}

			query = " select distinct SEGMENT_NAME    from USER_SEGMENTS   where SEGMENT_TYPE = 'ROLLBACK'   order by SEGMENT_NAME ";
			// The USER_SEGMENTS query has no placeholders, so this flag makes the code below skip
			// binding.
			isUserRole = true;
			Logger.debug(query);
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Rollback Segment List ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(query);
			if (!isUserRole) {
				pstmt.setString(1, schemaName);
				pstmt.setString(2, schemaName);
			}
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> rollSegInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo rollSegInfo = new ObjectInfo();
				rollSegInfo.setName(rs.getString(1));

				rollSegInfos.add(rollSegInfo);
			}

			return rollSegInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * <pre>
	 * get list of tablespace objects
	 * 
	 * @param database database information
	 * @return tablespace name list
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public ObjectInfo[] getTablespaceList(IDatabase database) throws DataException {

		// Reads DBA_TABLESPACES, so it depends on the connected user being able to see DBA views.
		String query = " select TABLESPACE_NAME  from DBA_TABLESPACES  order by TABLESPACE_NAME ";

		Logger.debug(query);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Tablespace List ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(query);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> tablespaceInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo tablespaceInfo = new ObjectInfo();
				tablespaceInfo.setName(rs.getString(1));

				tablespaceInfos.add(tablespaceInfo);
			}

			return tablespaceInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/***************************************** " Administration Object " *****************************************/

	/**
	 * <pre>
	 * get list of user system privilege object
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return user system privilege list
	 * @throws DataException SQLException handling
	 * </pre>
	 * 
	 */
	@Override
	public GrantInfo[] getUserSysPrivList(IDatabase database, String userName) throws DataException {

		// The outer join keeps every privilege from sys.system_privileges, granted or not. The
		// second column is Y only when a DBA_SYS_PRIVS row exists for this grantee. The third is Y
		// only when ADMIN_OPTION is YES. An ungranted privilege therefore reads N, N.
		String query = " select a.NAME,  decode(b.GRANTEE, NULL,'N', 'Y'),  decode(b.ADMIN_OPTION, 'YES','Y', 'N')  from sys.system_privileges a, DBA_SYS_PRIVS b  where b.GRANTEE(+) = ?  and b.PRIVILEGE(+) = a.NAME  order by a.NAME ";

		Logger.debug(DbUtil.bindString(query, userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<GrantInfo> grantInfos = new ArrayList<GrantInfo>();
		try {
			Logger.info("\n### User User System Privilege List ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, userName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			while (rs.next()) {
				GrantInfo grantInfo = new GrantInfo();
				grantInfo.setName(rs.getString(1));
				grantInfo.setGrantee(rs.getString(2));
				grantInfo.setAdmin(rs.getString(3));

				grantInfos.add(grantInfo);
			}

			return grantInfos.toArray(new GrantInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * <pre>
	 * get list of role objects
	 *
	 * @param database database information
	 * @return role name list
	 * @throws DataException SQLException handling
	 * </pre>
	 * 
	 */
	@Override
	public ObjectInfo[] getRoleList(IDatabase database) throws DataException {

		// Without the DBA role no query is run, and the shared empty array is returned.
		if (!database.getConfiguration().getDbaRole()) {
			return ObjectInfo.EMPTY_OBJECTINFOS;
		}

		String query = " select ROLE  from DBA_ROLES  order by ROLE ";

		Logger.debug(query);

		Statement stmt = null;
		ResultSet rs = null;
		List<ObjectInfo> roleInfos = new ArrayList<ObjectInfo>();
		try {
			Logger.info("\n### Role List ###");
			Connection conn = super.getConnection(database);
			stmt = conn.createStatement();
			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(query);
			Logger.setAfterQueryTime();

			while (rs.next()) {
				ObjectInfo roleInfo = new ObjectInfo();
				roleInfo.setName(rs.getString(1));
				roleInfos.add(roleInfo);
			}
			return roleInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}

	/**
	 * <pre>
	 * get list of user role object
	 *
	 * @param database database information
	 * @param userName user name
	 * @return user role name list
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public GrantInfo[] getUserRoleList(IDatabase database, String userName) throws DataException {
		// The outer join keeps one row per role in DBA_ROLES for this user. It marks whether the
		// role is granted, granted with admin option, or set as a default role, each as Y or N.
		String query = " select a.ROLE,  decode(b.GRANTEE, NULL,'N', 'Y'),  decode(b.ADMIN_OPTION, 'YES','Y', 'N'),  decode(b.DEFAULT_ROLE, 'YES','Y', 'N')  from DBA_ROLES a, DBA_ROLE_PRIVS b  where b.GRANTEE(+) = ?  and b.GRANTED_ROLE(+) = a.ROLE  order by a.ROLE ";

		Logger.debug(DbUtil.bindString(query, userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<GrantInfo> grantInfos = new ArrayList<GrantInfo>();
		try {
			Logger.info("\n### User Role List ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, userName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			while (rs.next()) {
				GrantInfo grantInfo = new GrantInfo();
				grantInfo.setName(rs.getString(1));
				grantInfo.setGrantee(rs.getString(2));
				grantInfo.setAdmin(rs.getString(3));
				grantInfo.setDefaultRole(rs.getString(4));
				grantInfos.add(grantInfo);
			}

			return grantInfos.toArray(new GrantInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/***************************************** " other" *****************************************/

	/**
	 * <pre>
	 * Verify Object Structure
	 * 
	 * @param database database information
	 * @param objectOwnerName object owner name
	 * @param objectName object name
	 * @param objectType object type
	 * @return true is object valid ; else false
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public boolean isValidSchemaObject(IDatabase database, String objectOwnerName, String objectName,
			String objectType) throws DataException {

		// Defaults to true, so an object not found in ALL_OBJECTS is reported as valid.
		boolean result = true;

		String query = " select STATUS   from ALL_OBJECTS  where OWNER = ?     and OBJECT_NAME = ?     and OBJECT_TYPE = ? ";
		Logger.debug(DbUtil.bindString(query, objectOwnerName, objectName, objectType));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Check Valid Object  ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, objectOwnerName);
			pstmt.setString(2, objectName);
			pstmt.setString(3, objectType);
			rs = pstmt.executeQuery();

			// Only a STATUS equal to "invalid", ignoring case, turns the result false. A missing
			// row, VALID or any other status leaves it true.
			if (rs.next()) {
				String status = rs.getString(1);
				if (status.equalsIgnoreCase("invalid")) {
					result = false;
				}
			}

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return result;
	}

	/**
	 * <pre>
	 * Verify Package Body Exists
	 * 
	 * @param database database information
	 * @param objectOwner object owner
	 * @param objectName object name
	 * @return true is exists ; else false
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public boolean isExistPackageBody(IDatabase database, String objectOwner, String objectName)
			throws DataException {

		boolean result = false;

		String query = " select STATUS   from ALL_OBJECTS  where OWNER = ?     and OBJECT_NAME = ?     and OBJECT_TYPE = ? ";
		Logger.debug(DbUtil.bindString(query, objectOwner, objectName, "PACKAGE BODY"));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Check Valid Object  ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, objectOwner);
			pstmt.setString(2, objectName);
			pstmt.setString(3, "PACKAGE BODY");
			rs = pstmt.executeQuery();

			// Any matching row means the package body exists; its STATUS is not looked at.
			if (rs.next()) {
				result = true;
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return result;
	}

	/**
	 * <pre>
	 * Verify Type Body Exists
	 * 
	 * @param database database information
	 * @param objectOwner object owner
	 * @param objectName object name
	 * @return true is exists ; else false
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public boolean isExistTypeBody(IDatabase database, String objectOwner, String objectName)
			throws DataException {

		// Stays false when the attempt that completes finds no row.
		boolean result = false;

		String[] prefix = new String[] { "DBA", "ALL" };
		String query = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// The DBA prefix is tried before the ALL prefix. The loop stops after the first attempt
		// whose query runs without an SQLException, so a successful first attempt means the second
		// never runs.
		for (int ix = 0; ix < prefix.length; ix++) {

			query = String.format(" select STATUS   from %s_OBJECTS  where OWNER = ?     and OBJECT_NAME = ?     and OBJECT_TYPE = ? ", prefix[ix]);
			Logger.debug(DbUtil.bindString(query, objectOwner, objectName, "TYPE BODY"));

			try {
				Logger.info("\n### Check Valid Object  ###");
				Connection conn = super.getConnection(database);
				pstmt = conn.prepareStatement(query);
				pstmt.setString(1, objectOwner);
				pstmt.setString(2, objectName);
				pstmt.setString(3, "TYPE BODY");
				rs = pstmt.executeQuery();

				if (rs.next()) {
					// Any matching row counts as existing, whatever its STATUS.
					result = true;
				}

				break;

			} catch (SQLException e) {
				// a failure on the DBA view falls back to the next prefix
				if (prefix[ix].equals("DBA")) {
					Logger.warn(e);
					// The finally block still closes this attempt's result set and statement
					// before the loop moves on to the next prefix.
					continue;

				} else {
					Logger.error(e);
					// A failure on the last prefix is not absorbed; it reaches the caller as a
					// DataException.
					throw new DataException(e);
				}

			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}
		}

		return result;
	}

	/**
	 * <pre>
	 * get list of db link object
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return db link name list
	 * @throws DataException SQLException handling
	 * </pre>
	 * 
	 */
	@Override
	public ObjectInfo[] getDbLinkList(IDatabase database, String userName) throws DataException {

		// The view prefix is fixed to ALL, so this resolves to ALL_db_links.
		String query = String.format(" select DB_LINK from %s_db_links  where OWNER = ? ", "ALL");

		Logger.debug(DbUtil.bindString(query, userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### DB Link List ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

			List<ObjectInfo> dbLinkInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo dbLinkInfo = new ObjectInfo();
				dbLinkInfo.setName(rs.getString(1));
				// The owner is taken from the userName argument, not read from the result row.
				dbLinkInfo.setOwner(userName);

				dbLinkInfos.add(dbLinkInfo);
			}

			return dbLinkInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);

		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/***************************************** " Object Count " *****************************************/

	/**
	 * <pre>
	 * get count of constraint objects
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return constraint count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getConstraintCount(IDatabase database, String userName) throws DataException {
		StringBuilder sb = new StringBuilder();
		// The list query is wrapped in count(*), so the count matches the row count of
		// getConstraintList for the same owner. The inner order by does not affect the number.
		sb.append("select count(*) from (").append(" select CONSTRAINT_NAME  from ALL_CONSTRAINTS  where OWNER = ?  order by CONSTRAINT_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Constraint count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

			// Stays 0 only when no row comes back; count(*) normally returns exactly one row.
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
	 * <pre>
	 * get count of constraint objects for table
	 * 
	 * @param database database information
	 * @param userName user name
	 * @param tableName table named
	 * @return constraint count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getConstraintCount(IDatabase database, String userName, String tableName)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from (").append(" select CONSTRAINT_NAME,         CONSTRAINT_TYPE   from ALL_CONSTRAINTS  where OWNER = ?    and table_name = ?  order by CONSTRAINT_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Constraint count by table ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			pstmt.setString(2, tableName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of db link objects
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return db link count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getDbLinkCount(IDatabase database, String userName) throws DataException {
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from (").append(String.format(" select DB_LINK from %s_db_links  where OWNER = ? ", "ALL")).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### DB Link count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of function objects
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return function count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getFuctionCount(IDatabase database, String userName) throws DataException {
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from (").append(" select OBJECT_NAME,\t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ? \t and OBJECT_TYPE = 'FUNCTION'   order by OBJECT_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Function count by table ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of index objects
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return index count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getIndexCount(IDatabase database, String userName) throws DataException {
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from (").append(" select INDEX_NAME  from ALL_INDEXES  where OWNER = ?  order by INDEX_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Index count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of index objects for table
	 * 
	 * @param database database information
	 * @param userName user name
	 * @param tableName table name
	 * @return index count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getIndexCount(IDatabase database, String userName, String tableName) throws DataException {
		StringBuilder sb = new StringBuilder();
		// The table filter narrows the count to indexes on tableName owned by userName.
		sb.append("select count(*) from (").append(" select INDEX_NAME  from ALL_INDEXES  where OWNER = ?    and TABLE_NAME = ?  order by INDEX_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Index count by table ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			pstmt.setString(2, tableName);
			rs = pstmt.executeQuery();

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
	 * get count of index partition objects
	 * 
	 * @param database  database information
	 * @param userName  user name
	 * @return index part. count
	 * @throws DataException SQLException handling
	 */
	@Override
	public int getIndexPartitionCount(IDatabase database, String userName) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Unlike the list method, this count has no branch on the database type and always queries
		// ALL_IND_PARTITIONS.
		sb.append("select count(*) from (").append(" select PARTITION_NAME  from ALL_IND_PARTITIONS  where OWNER = ?  order by PARTITION_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Index Partition count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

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
	 * get count of index partition objects for index
	 * 
	 * @param database database information
	 * @param userName user name
	 * @param indexName index name
	 * @return index partition count
	 * @throws DataException SQLException handling
	 */
	@Override
	public int getIndexPartitionCount(IDatabase database, String userName, String indexName)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts partitions of one index for the given owner, using the same query as the
		// three-argument getIndexPartitionList default branch.
		sb.append("select count(*) from (").append(" select PARTITION_NAME  from ALL_IND_PARTITIONS  where OWNER = ?    and INDEX_NAME = ?  order by PARTITION_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName, indexName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Index Partition count by index ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			pstmt.setString(2, indexName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of package objects
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return package count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getPackageCount(IDatabase database, String userName) throws DataException {
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from (").append(" select OBJECT_NAME, \t\t STATUS    from ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'PACKAGE'   order by OBJECT_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Package count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of type objects
	 * 
	 * @param database database information
	 * @param schemaName schema name
	 * @return type count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getTypeCount(IDatabase database, String schemaName) throws DataException {
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from (").append(" select OBJECT_NAME,        STATUS    from ALL_OBJECTS   where OWNER = ?     and OBJECT_TYPE = 'TYPE'   order by OBJECT_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), schemaName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Type count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, schemaName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of procedure objects
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return procedure count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getProcedureCount(IDatabase database, String userName) throws DataException {
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from (").append(" select OBJECT_NAME, \t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'PROCEDURE'   order by OBJECT_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Procedure count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of role objects
	 * 
	 * @param database database information
	 * @return role count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getRoleCount(IDatabase database) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts from DBA_ROLES with no check on the DBA role, unlike getRoleList.
		sb.append("select count(*) from (").append(" select ROLE  from DBA_ROLES  order by ROLE ").append(")");
		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Role count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of rollback segment objects
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return rollback segment count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getRollSegCount(IDatabase database, String userName) throws DataException {

		StringBuilder sb = new StringBuilder();
		// userName is bound twice, once per placeholder. When it is SYS, segments with a null
		// OWNER are counted as well as those owned by SYS. For any other name, only segments whose
		// OWNER equals it are counted.
		sb.append("select count(*) from (").append(" select distinct SEGMENT_NAME  from DBA_SEGMENTS  where ((? = 'SYS' AND OWNER is null) OR OWNER = ?)  and SEGMENT_TYPE = 'UNDO'  order by SEGMENT_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Rollback Segment count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			// Both placeholders get the same value; their order matches the where clause.
			pstmt.setString(1, userName);
			pstmt.setString(2, userName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of schema object
	 * 
	 * @param database database information
	 * @return schema count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getSchemaCount(IDatabase database) throws DataException {
		StringBuilder sb = new StringBuilder();
		// The same query as getSchemaList is wrapped in count(*), so the count includes the extra
		// PUBLIC row. Three rows in ALL_USERS give a count of 4.
		sb.append("select count(*) from (").append(" select 'PUBLIC' username from dual  union all  select USERNAME  from ALL_USERS  order by username ").append(")");

		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Index Partition count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of sequence object for schema
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return sequence count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getSequenceCount(IDatabase database, String userName) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Sequences are matched on SEQUENCE_OWNER, the owner column of ALL_SEQUENCES.
		sb.append("select count(*) from (").append(" select SEQUENCE_NAME  from ALL_SEQUENCES  where SEQUENCE_OWNER = ?  order by SEQUENCE_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Sequence count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of synonym objects
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return synonym count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getSynonymCount(IDatabase database, String userName) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Each synonym is outer-joined to its target object in ALL_OBJECTS, with partitions,
		// package and type bodies, indexes and triggers left out. A synonym whose target is not
		// found still counts once. A target name matching several remaining objects of one owner
		// adds one row per object.
		sb.append("select count(*) from (").append(" select A.SYNONYM_NAME,  A.ORG_OBJECT_OWNER,  A.ORG_OBJECT_NAME,  B.OBJECT_TYPE  from (select * from ALL_OBJECTS where OBJECT_TYPE not in ('TABLE PARTITION', 'TABLE SUBPARTITION', 'PACKAGE BODY', 'TYPE BODY', 'INDEX', 'INDEX PARTITION', 'TRIGGER')) B, ALL_SYNONYMS A  where A.OWNER = ?  and A.ORG_OBJECT_OWNER = B.OWNER(+)  and A.ORG_OBJECT_NAME  = B.OBJECT_NAME(+)  order by A.SYNONYM_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Synonym count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of sys priv object
	 * 
	 * @param database database information
	 * @return system privilege count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getSysPrivCount(IDatabase database) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Distinct privilege names across all grantees are counted. A privilege granted to several
		// users counts once.
		sb.append("select count(*) from (").append(" select distinct PRIVILEGE  from DBA_SYS_PRIVS  order by PRIVILEGE ").append(")");
		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Index Partition count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of table objects
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return table count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getTableCount(IDatabase database, String userName) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Only ALL_PART_TABLES is outer-joined. The join to ALL_TAB_COMMENTS on table name, with
		// TABLE_TYPE 'TABLE', is a plain join. A table is counted only when such a comments row
		// exists for it.
		sb.append("select count(*) from (").append(" select a.TABLE_NAME,        b.PARTITIONING_TYPE,\t\t c.COMMENTS   from ALL_TABLES a,        ALL_PART_TABLES b,\t\t ALL_TAB_COMMENTS c  where a.OWNER = ?     and a.OWNER = b.OWNER(+)    and a.OWNER = c.OWNER(+)    and a.TABLE_NAME = b.TABLE_NAME(+)\t and a.TABLE_NAME = c.table_name    and c.TABLE_TYPE = 'TABLE'  order by TABLE_NAME").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Table count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of tablespace objects
	 * 
	 * @param database database information
	 * @return tablespace count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getTablespaceCount(IDatabase database) throws DataException {
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from (").append(" select TABLESPACE_NAME  from DBA_TABLESPACES  order by TABLESPACE_NAME ").append(")");
		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Tablespace count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of trigger objects
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return trigger count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getTriggerCount(IDatabase database, String userName) throws DataException {
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from (").append(" select OBJECT_NAME,\t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'TRIGGER'   order by OBJECT_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Trigger count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of user object
	 * 
	 * @param database database information
	 * @return user count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getUserCount(IDatabase database) throws DataException {
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from (").append(" select USERNAME  from DBA_USERS  order by USERNAME ").append(")");
		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### User count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of user role objects
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return role count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getUserRoleCount(IDatabase database, String userName) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts all rows of the outer-joined role list, granted or not. For a single grantee that
		// is the number of roles in DBA_ROLES.
		sb.append("select count(*) from (").append(" select a.ROLE,  decode(b.GRANTEE, NULL,'N', 'Y'),  decode(b.ADMIN_OPTION, 'YES','Y', 'N'),  decode(b.DEFAULT_ROLE, 'YES','Y', 'N')  from DBA_ROLES a, DBA_ROLE_PRIVS b  where b.GRANTEE(+) = ?  and b.GRANTED_ROLE(+) = a.ROLE  order by a.ROLE ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### User Role count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of user system privilege objects
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return user system privilege count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getUserSysPrivCount(IDatabase database, String userName) throws DataException {
		StringBuilder sb = new StringBuilder();
		// This wraps the outer-joined list query, so it counts every listed privilege, not just
		// those granted to userName. A user with no grants still gets the full privilege row
		// count.
		sb.append("select count(*) from (").append(" select a.NAME,  decode(b.GRANTEE, NULL,'N', 'Y'),  decode(b.ADMIN_OPTION, 'YES','Y', 'N')  from sys.system_privileges a, DBA_SYS_PRIVS b  where b.GRANTEE(+) = ?  and b.PRIVILEGE(+) = a.NAME  order by a.NAME ")
				.append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### User Privilege count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of user tablespace object
	 * 
	 * @param database database information
	 * @return tablespace count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getUserTablespaceCount(IDatabase database) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Reads USER_TABLESPACES, unlike getTablespaceCount, which counts from DBA_TABLESPACES.
		sb.append("select count(*) from (").append(" select TABLESPACE_NAME  from USER_TABLESPACES  order by TABLESPACE_NAME ").append(")");
		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### User Tablespace count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			rs = pstmt.executeQuery();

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
	 * <pre>
	 * get count of view objects
	 * 
	 * @param database database information
	 * @param userName user name
	 * @return view count
	 * @throws DataException SQLException handling
	 * </pre>
	 */
	@Override
	public int getViewCount(IDatabase database, String userName) throws DataException {
		StringBuilder sb = new StringBuilder();
		// All three joins are plain joins. A view is counted only when it has both an ALL_OBJECTS
		// row of type VIEW and an ALL_TAB_COMMENTS row of type VIEW.
		sb.append("select count(*) from (").append(" select V.VIEW_NAME,\t\t\tO.STATUS,\t\t\t\tC.COMMENTS   from ALL_VIEWS V, ALL_OBJECTS O, ALL_TAB_COMMENTS C where V.VIEW_NAME = O.OBJECT_NAME    AND V.OWNER = O.OWNER    AND O.OBJECT_TYPE = 'VIEW'    AND V.OWNER = ?    AND V.VIEW_NAME = C.TABLE_NAME   AND C.TABLE_TYPE = 'VIEW'   AND V.OWNER = C.OWNER order by VIEW_NAME ").append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### View count ###");
			Connection conn = super.getConnection(database);
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();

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

	@Override
	public int getMViewCount(IDatabase database, String schemaName) throws DataException {
		// Always 0; no query is run.
		return 0;
	}

	@Override
	public ObjectInfo[] getMViewList(IDatabase database, String schemaName) throws DataException {
		// Returns null, not an empty array.
		ObjectInfo[] object = null;

		return object;
	}

	@Override
	public int getMViewLogCount(IDatabase database, String schemaName) throws DataException {
		return 0;
	}

	@Override
	public ObjectInfo[] getMViewLogList(IDatabase database, String schemaName) throws DataException {
		ObjectInfo[] object = null;

		return object;
	}

	@Override
	public int getJobCount(IDatabase database, String schemaName) throws DataException {
		return 0;
	}

	@Override
	public ObjectInfo[] getJobList(IDatabase database, String schemaName) throws DataException {
		// Returns null without querying.
		return null;
	}

	@Override
	public int getLibraryCount(IDatabase database, String schemaName) throws DataException {
		return 0;
	}

	@Override
	public ObjectInfo[] getLibraryList(IDatabase database, String schemaName) throws DataException {
		// Returns null without querying.
		return null;
	}
}
