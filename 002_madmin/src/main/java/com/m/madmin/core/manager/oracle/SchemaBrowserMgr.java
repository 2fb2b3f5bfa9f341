/*
 * Answers schema-browser questions about an Oracle database by querying data-dictionary views and
 * turning the rows into ObjectInfo, TableInfo, SynonymInfo, SchemaInfo and GrantInfo arrays, or
 * into plain counts. Each querying method stands alone. It builds its SQL text, logs it, takes a
 * connection from the inherited getConnection, binds owner, table or index names as parameters,
 * and reads the rows. A finally block then closes the result set and statement but not the
 * connection. Most count methods wrap the same SQL text as a matching list method in select
 * count(*), so a count and its list describe the same row set. SQLException is logged and rethrown
 * as DataException. Several methods read DBA_ views only when the configuration reports the DBA
 * role.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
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
 * From ConnectionMgr this class uses getConnection(IDatabase) and nothing else shown; it declares
 * no fields, so its methods share no state beyond what getConnection hands back for a given
 * database.
 */
public class SchemaBrowserMgr extends ConnectionMgr implements
		ISchemaBrowserMgr {

	/**
	 * Table의 객체 정보들을 갖고 온다. 해당 메소드는 Table에 대한 Detail 정보를 추출하지 않는다.
	 */
	public ObjectInfo[] getTableList(IDatabase database, String ownerName)
			throws DataException {
		// ALL_TABLES lists the tables the session can see; the owner is bound as parameter 1
		// rather than concatenated into the text, and rows come back sorted by table name.
		// PARTITIONED is read as a plain string column.
		String query = " select TABLE_NAME, \t PARTITIONED from ALL_TABLES  where OWNER = ?  order by TABLE_NAME ";

		// The debug line shows the query text combined with its bind value through
		// DbUtil.bindString, while the statement actually executed below keeps the placeholder.
		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null until the query has run; if any earlier step throws, a DataException leaves
		// the method, so the return below never dereferences null.
		List<TableInfo> tableInfos = null;
		try {
			Logger.info("\n### Table List ###");
			// Only rs and pstmt are closed in the finally block; the connection obtained here is
			// not closed by this method.
			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);

			rs = pstmt.executeQuery();

			tableInfos = new ArrayList<TableInfo>();
			while (rs.next()) {
				TableInfo tableInfo = new TableInfo();
				tableInfo.setName(rs.getString(1));
				// Owner is not set on TableInfo entries, unlike the view, trigger, function,
				// procedure and package lists, so a caller that needs the owner must keep the
				// ownerName it passed in.
				tableInfo.setPartitioned(rs.getString(2));

				tableInfos.add(tableInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			// The SQLException is logged before it is wrapped, so the original cause is recorded
			// even if the caller discards the DataException.
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		// toArray into ObjectInfo[] works because each TableInfo element is stored in an
		// ObjectInfo array; an owner with no tables yields a zero-length array, not null.
		return tableInfos.toArray(new ObjectInfo[0]);
	}

	/**
	 * View의 객체 정보들을 갖고 온다.
	 */
	public ObjectInfo[] getViewList(IDatabase database, String ownerName)
			throws DataException {
		// ALL_VIEWS has no status column, so it is joined to ALL_OBJECTS on owner and name,
		// limited to OBJECT_TYPE 'VIEW' so that a same-named object of another type cannot add a
		// second row. Example: view EMP_V of the bound owner with status INVALID gives one row
		// (EMP_V, INVALID).
		String query = " select V.VIEW_NAME,\t\t\tO.STATUS\t  from ALL_VIEWS V, ALL_OBJECTS O where V.VIEW_NAME = O.OBJECT_NAME    AND V.OWNER = O.OWNER    AND O.OBJECT_TYPE = 'VIEW'    AND V.OWNER = ?  order by VIEW_NAME ";

		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> viewInfos = null;
		try {
			Logger.info("\n### View List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			// A single placeholder remains after the join, the V.OWNER filter; the join conditions
			// themselves need no bind values.
			pstmt.setString(1, ownerName);

			rs = pstmt.executeQuery();

			viewInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo viewInfo = new ObjectInfo();
				// Owner comes from the argument, not from a column; that matches every row because
				// the WHERE clause fixes V.OWNER to the same value.
				viewInfo.setOwner(ownerName);
				viewInfo.setName(rs.getString(1));
				viewInfo.setStatus(rs.getString(2));

				viewInfos.add(viewInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return viewInfos.toArray(new ObjectInfo[0]);
	}

	/**
	 * Trigger의 객체 정보들을 갖고 온다.
	 */
	public ObjectInfo[] getTriggerList(IDatabase database, String ownerName)
			throws DataException {
		// Triggers, functions, procedures and packages share one ALL_OBJECTS query shape that
		// differs only in the OBJECT_TYPE literal; each row yields a name and its VALID or INVALID
		// status.
		String query = " select OBJECT_NAME,\t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'TRIGGER'   order by OBJECT_NAME ";

		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> triggerInfos = null;
		try {
			Logger.info("\n### Trigger List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);

			rs = pstmt.executeQuery();

			triggerInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo triggerInfo = new ObjectInfo();
				// Same mapping as the view list: argument owner, column 1 as name, column 2 as
				// status.
				triggerInfo.setOwner(ownerName);
				triggerInfo.setName(rs.getString(1));
				triggerInfo.setStatus(rs.getString(2));

				triggerInfos.add(triggerInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return triggerInfos.toArray(new ObjectInfo[0]);
	}

	/**
	 * Function의 객체 정보들을 갖고 온다.
	 */
	public ObjectInfo[] getFuctionList(IDatabase database, String ownerName)
			throws DataException {
		// Identical SQL text is wrapped by getFuctionCount, so for one owner at one moment that
		// count equals the length of the array built here.
		String query = " select OBJECT_NAME,\t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ? \t and OBJECT_TYPE = 'FUNCTION'   order by OBJECT_NAME ";

		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> functionInfos = null;
		try {
			Logger.info("\n### Function List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);

			rs = pstmt.executeQuery();

			functionInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo functionInfo = new ObjectInfo();
				functionInfo.setOwner(ownerName);
				functionInfo.setName(rs.getString(1));
				functionInfo.setStatus(rs.getString(2));

				functionInfos.add(functionInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return functionInfos.toArray(new ObjectInfo[0]);
	}

	/**
	 * Procedure의 객체 정보들을 갖고 온다.
	 */
	public ObjectInfo[] getProcedureList(IDatabase database, String ownerName)
			throws DataException {
		// Procedures are standalone PROCEDURE rows of ALL_OBJECTS; procedures declared inside a
		// package are not separate objects there and do not appear.
		String query = " select OBJECT_NAME, \t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'PROCEDURE'   order by OBJECT_NAME ";

		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> procedureInfos = null;
		try {
			Logger.info("\n### Procedure List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);

			rs = pstmt.executeQuery();

			procedureInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				// Each row becomes one ObjectInfo with the argument owner, the procedure name and
				// its status.
				ObjectInfo functionInfo = new ObjectInfo();
				functionInfo.setOwner(ownerName);
				functionInfo.setName(rs.getString(1));
				functionInfo.setStatus(rs.getString(2));

				procedureInfos.add(functionInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return procedureInfos.toArray(new ObjectInfo[0]);
	}

	/**
	 * Package의 객체 정보들을 갖고 온다.
	 */
	public ObjectInfo[] getPackageList(IDatabase database, String ownername)
			throws DataException {
		// Only OBJECT_TYPE 'PACKAGE' rows, the package specifications, are listed; a package body
		// is a separate 'PACKAGE BODY' row, checked on demand by isExistPackageBody.
		String query = " select OBJECT_NAME, \t\t STATUS    from ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'PACKAGE'   order by OBJECT_NAME ";

		Logger.debug(DbUtil.bindString(query, ownername));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> functionInfos = null;
		try {
			Logger.info("\n### PackageList ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownername);

			rs = pstmt.executeQuery();

			functionInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo packageInfo = new ObjectInfo();
				packageInfo.setOwner(ownername);
				packageInfo.setName(rs.getString(1));
				packageInfo.setStatus(rs.getString(2));

				functionInfos.add(packageInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return functionInfos.toArray(new ObjectInfo[0]);
	}

	public ObjectInfo[] getTypeList(IDatabase database, String ownerName)
			throws DataException {
		return null;
	}

	/**
	 * Index의 객체 정보들을 갖고 온다. 모든 Index 정보를 가져온다. Partition 되어있는
	 * Index의 정보도 가져온다.
	 */
	public ObjectInfo[] getIndexList(IDatabase database, String ownerName)
			throws DataException {
		// Every index of the owner is listed without filtering on partitioning, so partitioned
		// indexes appear beside plain ones; only the name is filled, owner and status are left as
		// a new ObjectInfo has them.
		String query = " select INDEX_NAME  from ALL_INDEXES  where OWNER = ?  order by INDEX_NAME ";

		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> indexInfos = null;
		try {
			Logger.info("\n### Index List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);

			rs = pstmt.executeQuery();

			indexInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo indexInfo = new ObjectInfo();
				indexInfo.setName(rs.getString(1));

				indexInfos.add(indexInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return indexInfos.toArray(new ObjectInfo[0]);
	}

	/**
	 * 지정한 Table의 Index 객체 정보들을 갖고 온다.
	 */
	public ObjectInfo[] getIndexList(IDatabase database, String ownerName,
			String tableName) throws DataException {
		// Same as the owner-wide index list with TABLE_NAME bound as well; the binds follow the
		// placeholder order, owner first and table second.
		String query = " select INDEX_NAME  from ALL_INDEXES  where OWNER = ?    and TABLE_NAME = ?  order by INDEX_NAME ";

		Logger.debug(DbUtil.bindString(query, ownerName, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> indexInfos = null;
		try {
			Logger.info("\n### Index List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			// Parameter 1 is the owner and parameter 2 the table name; swapping them would simply
			// return no rows for most inputs rather than raise an error.
			pstmt.setString(1, ownerName);
			pstmt.setString(2, tableName);

			rs = pstmt.executeQuery();

			indexInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo indexInfo = new ObjectInfo();
				indexInfo.setName(rs.getString(1));

				indexInfos.add(indexInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return indexInfos.toArray(new ObjectInfo[0]);
	}

	/**
	 * Partitioned Index의 Partition 정보들을 갖고 온다.
	 */
	public ObjectInfo[] getIndexPartitionList(IDatabase database,
			String ownerName) throws DataException {
		// ALL_IND_PARTITIONS names its owner column INDEX_OWNER; partition names of all the
		// owner's indexes are merged into one sorted list with no index name attached, so one
		// partition name used by two indexes appears twice.
		String query = " select PARTITION_NAME  from ALL_IND_PARTITIONS  where INDEX_OWNER = ?  order by PARTITION_NAME ";

		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> indexInfos = null;
		try {
			Logger.info("\n### Index Partition List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);

			rs = pstmt.executeQuery();

			indexInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo indexInfo = new ObjectInfo();
				indexInfo.setName(rs.getString(1));

				indexInfos.add(indexInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return indexInfos.toArray(new ObjectInfo[0]);
	}

	/**
	 * 지정한 Index의 Partition 정보들을 갖고 온다.
	 */
	public ObjectInfo[] getIndexPartitionList(IDatabase database,
			String ownerName, String indexName) throws DataException {
		// Narrows the partition list to one index; the names come back sorted, each as an
		// ObjectInfo holding only the partition name.
		String query = " select PARTITION_NAME  from ALL_IND_PARTITIONS  where INDEX_OWNER = ?    and INDEX_NAME = ?  order by PARTITION_NAME ";

		Logger.debug(DbUtil.bindString(query, ownerName, indexName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> indexInfos = null;
		try {
			Logger.info("\n### Index Partition List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);
			pstmt.setString(2, indexName);

			rs = pstmt.executeQuery();

			indexInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo indexInfo = new ObjectInfo();
				indexInfo.setName(rs.getString(1));

				indexInfos.add(indexInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return indexInfos.toArray(new ObjectInfo[0]);
	}

	/**
	 * Sequence의 객체 정보들을 갖고 온다.
	 */
	public ObjectInfo[] getSequenceList(IDatabase database, String ownerName)
			throws DataException {
		// ALL_SEQUENCES names its owner column SEQUENCE_OWNER, not OWNER, so the bound value
		// filters on that column.
		String query = " select SEQUENCE_NAME  from ALL_SEQUENCES  where SEQUENCE_OWNER = ?  order by SEQUENCE_NAME ";

		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> sequencInfos = null;
		try {
			Logger.info("\n### Sequence List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);

			rs = pstmt.executeQuery();

			sequencInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo sequencInfo = new ObjectInfo();
				sequencInfo.setName(rs.getString(1));

				sequencInfos.add(sequencInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return sequencInfos.toArray(new ObjectInfo[0]);
	}

	public int getJobCount(IDatabase database, String ownerName)
			throws DataException {
		return 0;
	}

	public ObjectInfo[] getJobList(IDatabase database, String ownerName)
			throws DataException {
		return null;
	}

	public int getLibraryCount(IDatabase database, String ownerName)
			throws DataException {
		return 0;
	}

	public ObjectInfo[] getLibraryList(IDatabase database, String ownerName)
			throws DataException {
		return null;
	}

	/**
	 * Tablespace의 객체 정보들을 갖고 온다.
	 */
	public ObjectInfo[] getTablespaceList(IDatabase database)
			throws DataException {
		// No DBA-role check guards this query; whether DBA_TABLESPACES can be read depends on the
		// session's privileges, and a failure reaches the caller as DataException.
		String query = " select TABLESPACE_NAME  from DBA_TABLESPACES  order by TABLESPACE_NAME ";

		// With no bind value the raw query is logged as is.
		Logger.debug(query);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> tablespaceInfos = null;
		try {
			Logger.info("\n### Tablespace List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);

			rs = pstmt.executeQuery();

			tablespaceInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo tablespaceInfo = new ObjectInfo();
				tablespaceInfo.setName(rs.getString(1));

				tablespaceInfos.add(tablespaceInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return tablespaceInfos.toArray(new ObjectInfo[0]);
	}

	/**
	 * 시스템 Privilege의 정보들을 갖고 온다.
	 */
	public ObjectInfo[] getSysPrivList(IDatabase database)
			throws DataException {
		// Without the configured DBA role the method returns an empty array before touching a
		// connection, so callers see zero privileges rather than an error from the DBA view.
		if (!database.getConfiguration().getDbaRole()) {
			return new ObjectInfo[0];
		}

		// DISTINCT folds the per-grantee rows of DBA_SYS_PRIVS into one row per privilege.
		// Example: CREATE SESSION granted to three users gives a single row.
		String query = " select distinct PRIVILEGE  from DBA_SYS_PRIVS  order by PRIVILEGE ";

		Logger.debug(query);

		Statement stmt = null;
		ResultSet rs = null;
		// Created before the try block, so the list is never null when the method returns.
		List<ObjectInfo> sysPrivInfos = new ArrayList<ObjectInfo>();
		try {
			Logger.info("\n### System Privilege List ###");

			Connection conn = this.getConnection(database);

			// A plain Statement is enough because the query has no placeholders.
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			while (rs.next()) {
				ObjectInfo sysPrivInfo = new ObjectInfo();
				sysPrivInfo.setName(rs.getString(1));

				sysPrivInfos.add(sysPrivInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
		return sysPrivInfos.toArray(new ObjectInfo[0]);
	}

	/**
	 * 사용자의 정보들을 갖고 온다.
	 */
	public ObjectInfo[] getUserList(IDatabase database) throws DataException {
		String query = " select USERNAME  from DBA_USERS  order by USERNAME ";

		Logger.debug(query);

		Statement stmt = null;
		ResultSet rs = null;
		List<ObjectInfo> userInfos = new ArrayList<ObjectInfo>();

		// getConnection runs before the try block here, so whatever it throws is not caught by the
		// SQLException handler below, which only covers the statement work.
		Connection conn = this.getConnection(database);
		try {
			Logger.info("\n### User List ###");

			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			while (rs.next()) {
				ObjectInfo userInfo = new ObjectInfo();
				userInfo.setName(rs.getString(1));

				userInfos.add(userInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
		return userInfos.toArray(new ObjectInfo[0]);
	}

	/**
	 * 유저 Tablespace의 정보들을 갖고 온다.
	 */
	public ObjectInfo[] getUserTablespaceList(IDatabase database)
			throws DataException {
		// USER_TABLESPACES describes tablespaces available to the session user, so this list needs
		// no DBA view access, unlike getTablespaceList.
		String query = " select TABLESPACE_NAME  from USER_TABLESPACES  order by TABLESPACE_NAME ";

		Logger.debug(query);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> tablespaceInfos = null;
		try {
			Logger.info("\n### Tablespace List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);

			rs = pstmt.executeQuery();

			tablespaceInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo tablespaceInfo = new ObjectInfo();
				tablespaceInfo.setName(rs.getString(1));

				tablespaceInfos.add(tablespaceInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return tablespaceInfos.toArray(new ObjectInfo[0]);
	}

	public SchemaInfo[] getSchemaList(IDatabase database)
			throws DataException {
		// dual yields exactly one row, so UNION ALL adds a literal PUBLIC entry to every user from
		// ALL_USERS and the final ORDER BY sorts it among them. Example: users HR and SYS give HR,
		// PUBLIC, SYS.
		String query = " select 'PUBLIC' username from dual  union all  select USERNAME  from ALL_USERS  order by username ";

		Logger.debug(query);

		Statement stmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Schema List ###");

			Connection conn = this.getConnection(database);

			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			List<SchemaInfo> schmaInfos = new ArrayList<SchemaInfo>();
			while (rs.next()) {
				SchemaInfo schemaInfo = new SchemaInfo();
				schemaInfo.setSchemaName(rs.getString(1));

				schmaInfos.add(schemaInfo);
			}
			// Returning inside try still runs finally, so the result set and statement are closed
			// before the array reaches the caller.
			return schmaInfos.toArray(new SchemaInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}

	public SynonymInfo[] getSynonymList(IDatabase database, String ownerName)
			throws DataException {
		// The first branch keeps synonyms whose target owner and name match an ALL_OBJECTS row of
		// one of the listed types; the second branch keeps synonyms pointing at a database link in
		// ALL_DB_LINKS, labelled 'DATABASE LINK'. UNION drops rows repeated in both branches, and
		// a target name that matches more than one listed type yields one row per type. Synonyms
		// whose target matches neither branch are not returned.
		String query = "select A.SYNONYM_NAME,        A.TABLE_OWNER,        A.TABLE_NAME,        B.OBJECT_TYPE   from ALL_OBJECTS B,        ALL_SYNONYMS A  where B.OBJECT_TYPE in('TABLE',        'VIEW',        'PACKAGE',        'FUNCTION',        'PROCEDURE',        'MATERIALIZED VIEW',        'DATABASE LINK',        'SEQUENCE')    and A.OWNER = ?     and A.TABLE_OWNER  = B.OWNER    and A.TABLE_NAME  = B.OBJECT_NAME  union select A.SYNONYM_NAME,        A.TABLE_OWNER,        A.TABLE_NAME,        'DATABASE LINK' as \"object_type\"   from ALL_DB_LINKS B,ALL_SYNONYMS A   where       A.OWNER = ?    and A.TABLE_OWNER  = B.OWNER    and A.TABLE_NAME  = B.DB_LINK";

		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<SynonymInfo> synonymInfos = null;
		try {
			Logger.info("\n### Synonym List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			// The same owner is bound twice, once per UNION branch; placeholders are numbered
			// across the whole statement, so leaving either unset makes execution fail.
			pstmt.setString(1, ownerName);
			pstmt.setString(2, ownerName);

			rs = pstmt.executeQuery();

			synonymInfos = new ArrayList<SynonymInfo>();
			while (rs.next()) {
				SynonymInfo synonymInfo = new SynonymInfo();
				// The synonym gets the argument owner and its own name; the target's owner, name
				// and object type from columns 2 to 4 go into a separate ObjectInfo attached
				// through setTargetInfo.
				synonymInfo.setOwner(ownerName);
				synonymInfo.setName(rs.getString(1));
				ObjectInfo targetInfo = new ObjectInfo();
				targetInfo.setOwner(rs.getString(2));
				targetInfo.setName(rs.getString(3));
				targetInfo.setType(rs.getString(4));
				synonymInfo.setTargetInfo(targetInfo);
				synonymInfos.add(synonymInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return synonymInfos.toArray(new SynonymInfo[0]);
	}

	public ObjectInfo[] getConstraintList(IDatabase database, String ownerName)
			throws DataException {
		// Lists constraint names of every table of the owner in one sorted array, without the
		// table each belongs to; getConstraintCount wraps this same text.
		String query = " select CONSTRAINT_NAME  from ALL_CONSTRAINTS  where OWNER = ?  order by CONSTRAINT_NAME ";

		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> constraintInfos = null;
		try {
			Logger.info("\n### Constraint List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);

			rs = pstmt.executeQuery();

			constraintInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo constraintInfo = new ObjectInfo();
				constraintInfo.setName(rs.getString(1));

				constraintInfos.add(constraintInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return constraintInfos.toArray(new ObjectInfo[0]);
	}

	public ObjectInfo[] getConstraintList(IDatabase database, String ownerName,
			String tableName) throws DataException {
		// Adds CONSTRAINT_TYPE for one table; the type code is stored with setType, so this
		// per-table list carries types while the owner-wide list carries names only.
		String query = " select CONSTRAINT_NAME,        CONSTRAINT_TYPE   from ALL_CONSTRAINTS  where OWNER = ?    and table_name = ? order by CONSTRAINT_NAME ";

		Logger.debug(DbUtil.bindString(query, ownerName, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Constraint List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);
			pstmt.setString(2, tableName);

			rs = pstmt.executeQuery();

			List<ObjectInfo> constraintInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo constraintInfo = new ObjectInfo();
				constraintInfo.setName(rs.getString(1));
				constraintInfo.setType(rs.getString(2));

				constraintInfos.add(constraintInfo);
			}
			// The list is built and returned inside try, so a SQLException leaves no partial array
			// behind.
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
	 * Rollback Segment 정보들을 갖고 온다. DBA 권한이 없으면 접속 사용자 자신의 Segment만 조회한다.
	 */
	public ObjectInfo[] getRollSegList(IDatabase database, String ownerName)
			throws DataException {
		String query = "";
		// Without the DBA role only the connected user's own segments can be shown: a different
		// owner gets an empty array at once. The comparison ignores case, so owner SCOTT passes
		// for configured user scott. ownerName must be non-null here because equalsIgnoreCase is
		// called on it.
		if (!database.getConfiguration().getDbaRole()) {
			if (!ownerName
					.equalsIgnoreCase(database.getConfiguration().getUser())) {
				return new ObjectInfo[0];
			}
			// USER_SEGMENTS already limits rows to the session user, so this query binds no owner;
			// DISTINCT keeps one row per segment name.
			query = " select distinct SEGMENT_NAME  from USER_SEGMENTS  where SEGMENT_TYPE = 'ROLLBACK'  order by SEGMENT_NAME ";
		} else {
			// With the DBA role the owner argument is not used and rollback segments of the whole
			// database are listed.
			query = " select distinct SEGMENT_NAME  from DBA_SEGMENTS  where SEGMENT_TYPE = 'ROLLBACK'  order by SEGMENT_NAME ";
		}
		Logger.debug(query);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> rollSegInfos = null;
		try {
			Logger.info("\n### Rollback Segment List ###");

			Connection conn = this.getConnection(database);
			// The statement is prepared but has no placeholders, so nothing is bound before
			// execution.
			pstmt = conn.prepareStatement(query);

			rs = pstmt.executeQuery();

			rollSegInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo rollSegInfo = new ObjectInfo();
				rollSegInfo.setName(rs.getString(1));

				rollSegInfos.add(rollSegInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return rollSegInfos.toArray(new ObjectInfo[0]);
	}

	public GrantInfo[] getUserSysPrivList(IDatabase database,
			String ownerName) throws DataException {
		// Without the DBA role an empty GrantInfo array is returned before any query runs, since
		// DBA_SYS_PRIVS would otherwise be read.
		if (!database.getConfiguration().getDbaRole()) {
			return new GrantInfo[0];
		}

		// The (+) marks make an outer join, so every privilege in system_privilege_map yields a
		// row whether or not the owner holds it. decode turns the join into flags. Example: CREATE
		// SESSION held without admin option gives (CREATE SESSION, Y, N); a privilege not held
		// gives (name, N, N).
		String query = " select a.NAME,         decode(b.GRANTEE, NULL,'N', 'Y'),         decode(b.ADMIN_OPTION, 'YES','Y', 'N')    from system_privilege_map a, DBA_SYS_PRIVS b   where b.GRANTEE(+) = ?     and b.PRIVILEGE(+) = a.NAME  order by a.NAME ";

		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		List<GrantInfo> grantInfos = new ArrayList<GrantInfo>();
		try {
			Logger.info("\n### User User System Privilege List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				GrantInfo grantInfo = new GrantInfo();
				grantInfo.setName(rs.getString(1));
				// setGrantee receives the Y or N flag computed by decode, not a user name;
				// setAdmin receives Y only when ADMIN_OPTION is YES.
				grantInfo.setGrantee(rs.getString(2));
				grantInfo.setAdmin(rs.getString(3));
				grantInfos.add(grantInfo);
			}

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return grantInfos.toArray(new GrantInfo[0]);
	}

	public ObjectInfo[] getRoleList(IDatabase database) throws DataException {
		// Same DBA-role gate as the privilege lists: an empty array is returned and DBA_ROLES is
		// not queried.
		if (!database.getConfiguration().getDbaRole()) {
			return new ObjectInfo[0];
		}

		String query = " select ROLE  from DBA_ROLES  order by ROLE ";

		Logger.debug(query);

		Statement stmt = null;
		ResultSet rs = null;
		List<ObjectInfo> roleInfos = new ArrayList<ObjectInfo>();
		try {
			Logger.info("\n### Role List ###");

			Connection conn = this.getConnection(database);

			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			while (rs.next()) {
				ObjectInfo roleInfo = new ObjectInfo();
				roleInfo.setName(rs.getString(1));

				roleInfos.add(roleInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
		return roleInfos.toArray(new ObjectInfo[0]);
	}

	public GrantInfo[] getUserRoleList(IDatabase database, String ownerName)
			throws DataException {
		if (!database.getConfiguration().getDbaRole()) {
			return new GrantInfo[0];
		}

		// Outer join of DBA_ROLES with the owner's DBA_ROLE_PRIVS rows, so every role appears with
		// three flags: granted, admin option, default role. Example: a role held as a default role
		// without admin option gives (role, Y, N, Y); a role not held gives (role, N, N, N).
		String query = " select a.ROLE,         decode(b.GRANTEE, NULL,'N', 'Y'),         decode(b.ADMIN_OPTION, 'YES','Y', 'N'),         decode(b.DEFAULT_ROLE, 'YES','Y', 'N')    from DBA_ROLES a, DBA_ROLE_PRIVS b   where b.GRANTEE(+) = ?     and b.GRANTED_ROLE(+) = a.ROLE  order by a.ROLE ";

		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		List<GrantInfo> grantInfos = new ArrayList<GrantInfo>();
		try {
			Logger.info("\n### User Role List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				GrantInfo grantInfo = new GrantInfo();
				grantInfo.setName(rs.getString(1));
				grantInfo.setGrantee(rs.getString(2));
				grantInfo.setAdmin(rs.getString(3));
				// Column 4, the default-role flag, is the only extra field compared with the
				// system privilege rows above.
				grantInfo.setDefaultRole(rs.getString(4));

				grantInfos.add(grantInfo);
			}

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return grantInfos.toArray(new GrantInfo[0]);
	}

	public boolean isValidSchemaObject(IDatabase database, String schemaName,
			String objectName, String objectType) throws DataException {
		// Starts true, so an object with no ALL_OBJECTS row for this owner, name and type is
		// reported as valid.
		boolean result = true;

		String query = " select STATUS   from ALL_OBJECTS  where OWNER = ?     and OBJECT_NAME = ?     and OBJECT_TYPE = ? ";

		Logger.debug(DbUtil.bindString(query, schemaName, objectName,
				objectType));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Check Valid Object  ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, schemaName);
			pstmt.setString(2, objectName);
			pstmt.setString(3, objectType);

			rs = pstmt.executeQuery();

			// Only the first row is read; owner, name and type together pick out one object in
			// ALL_OBJECTS.
			if (rs.next()) {
				// Only STATUS equal to invalid, ignoring case, makes the result false. Example:
				// STATUS INVALID gives false, VALID gives true, and no row at all gives true.
				if (rs.getString(1).equalsIgnoreCase("invalid")) {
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

	public boolean isExistPackageBody(IDatabase database, String schemaName,
			String objectName) throws DataException {
		// Starts false; any matching row, whatever its status, makes the body count as existing.
		boolean result = false;

		// Same SQL as isValidSchemaObject with the type fixed to PACKAGE BODY, bound as parameter
		// 3 rather than written into the text.
		String query = " select STATUS   from ALL_OBJECTS  where OWNER = ?     and OBJECT_NAME = ?     and OBJECT_TYPE = ? ";

		Logger.debug(DbUtil.bindString(query, schemaName, objectName,
				"PACKAGE BODY"));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Check Valid Object  ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, schemaName);
			pstmt.setString(2, objectName);
			pstmt.setString(3, "PACKAGE BODY");

			rs = pstmt.executeQuery();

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

	public boolean isExistTypeBody(IDatabase database, String schemaName,
			String objectName) throws DataException {
		boolean result = false;

		// Same check for TYPE BODY rows: a type body that exists but is INVALID still returns
		// true, because STATUS is never read.
		String query = " select STATUS   from ALL_OBJECTS  where OWNER = ?     and OBJECT_NAME = ?     and OBJECT_TYPE = ? ";

		Logger.debug(DbUtil.bindString(query, schemaName, objectName,
				"TYPE BODY"));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Check Valid Object  ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, schemaName);
			pstmt.setString(2, objectName);
			pstmt.setString(3, "TYPE BODY");

			rs = pstmt.executeQuery();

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

	public ObjectInfo[] getDbLinkList(IDatabase database, String ownerName)
			throws DataException {
		// No ORDER BY here, so links come back in whatever order the database returns them; each
		// gets the argument owner.
		String query = " select DB_LINK from all_db_links  where OWNER = ? ";

		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> dbLinkInfos = null;
		try {
			Logger.info("\n### DB Link List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);

			rs = pstmt.executeQuery();

			dbLinkInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo dbLinkInfo = new ObjectInfo();
				dbLinkInfo.setName(rs.getString(1));
				dbLinkInfo.setOwner(ownerName);

				dbLinkInfos.add(dbLinkInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return dbLinkInfos.toArray(new ObjectInfo[0]);
	}

	public int getConstraintCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		String query = " select CONSTRAINT_NAME  from ALL_CONSTRAINTS  where OWNER = ?  order by CONSTRAINT_NAME ";
		// Wrapping the list query as an inline view makes count(*) count exactly the rows the list
		// query returns; the inner ORDER BY does not change the count. Example: constraints PK_EMP
		// and FK_DEPT for the owner give 2.
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Constraint count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

			rs = pstmt.executeQuery();

			// count(*) without GROUP BY returns one row even when nothing matches, so the 0
			// default applies only if no row comes back at all.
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

	public int getConstraintCount(IDatabase database, String owner,
			String tableName) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Same per-table constraint text as the list method; owner and table are bound in that
		// order.
		String query = " select CONSTRAINT_NAME,        CONSTRAINT_TYPE   from ALL_CONSTRAINTS  where OWNER = ?    and table_name = ? order by CONSTRAINT_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Constraint count by table ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);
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

	public int getDbLinkCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts rows of the same ALL_DB_LINKS query that getDbLinkList runs for the owner.
		String query = " select DB_LINK from all_db_links  where OWNER = ? ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### DB Link count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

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

	public int getMViewCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// ALL_MVIEW_ANALYSIS is filtered on MVIEW_TABLE_OWNER; the list method below uses the same
		// text, so this count matches its length.
		String query = "select MVIEW_NAME from ALL_MVIEW_ANALYSIS where MVIEW_TABLE_OWNER=? ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### M View count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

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

	public ObjectInfo[] getMViewList(IDatabase database, String ownerName)
			throws DataException {
		// Each row becomes an ObjectInfo holding the materialized view name and the argument
		// owner.
		String query = "select MVIEW_NAME from ALL_MVIEW_ANALYSIS where MVIEW_TABLE_OWNER=? ";

		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> dbLinkInfos = null;
		try {
			Logger.info("\n### MView List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);

			rs = pstmt.executeQuery();

			dbLinkInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo dbLinkInfo = new ObjectInfo();
				dbLinkInfo.setName(rs.getString(1));
				dbLinkInfo.setOwner(ownerName);

				dbLinkInfos.add(dbLinkInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return dbLinkInfos.toArray(new ObjectInfo[0]);
	}

	public int getMViewLogCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// DBA_SNAPSHOT_LOGS is a DBA view and no DBA-role check runs first, so reading it depends
		// on the session's privileges.
		String query = "select LOG_OWNER, MASTER  from DBA_SNAPSHOT_LOGS  where LOG_OWNER = ?";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### M View Log count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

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

	public ObjectInfo[] getMViewLogList(IDatabase database, String ownerName)
			throws DataException {
		String query = "select LOG_OWNER, MASTER  from DBA_SNAPSHOT_LOGS  where LOG_OWNER = ?";

		Logger.debug(DbUtil.bindString(query, ownerName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ObjectInfo> mviewLogInfos = null;
		try {
			Logger.info("\n### MView Log List ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ownerName);

			rs = pstmt.executeQuery();

			mviewLogInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo mviewLogInfo = new ObjectInfo();
				// Owner is read from LOG_OWNER and the name from MASTER, so each entry names the
				// master table the log belongs to rather than the log itself.
				mviewLogInfo.setOwner(rs.getString(1));
				mviewLogInfo.setName(rs.getString(2));

				mviewLogInfos.add(mviewLogInfo);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return mviewLogInfos.toArray(new ObjectInfo[0]);
	}

	public int getFuctionCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Same text as getFuctionList, so the count equals that list's length for the same owner.
		String query = " select OBJECT_NAME,\t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ? \t and OBJECT_TYPE = 'FUNCTION'   order by OBJECT_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Function count by table ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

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

	public int getIndexCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts all indexes of the owner, partitioned or not, matching the owner-wide
		// getIndexList.
		String query = " select INDEX_NAME  from ALL_INDEXES  where OWNER = ?  order by INDEX_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Index count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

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

	public int getIndexCount(IDatabase database, String owner, String tableName)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Per-table variant; owner binds parameter 1 and table name parameter 2, as in the
		// matching list method.
		String query = " select INDEX_NAME  from ALL_INDEXES  where OWNER = ?    and TABLE_NAME = ?  order by INDEX_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Index count by table ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);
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

	public int getIndexPartitionCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts partition rows across all the owner's indexes, so a partition name shared by two
		// indexes counts twice, as it appears twice in the list.
		String query = " select PARTITION_NAME  from ALL_IND_PARTITIONS  where INDEX_OWNER = ?  order by PARTITION_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Index Partition count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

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

	public int getIndexPartitionCount(IDatabase database, String owner,
			String indexName) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Per-index variant of the partition count; owner is bound first and index name second.
		String query = " select PARTITION_NAME  from ALL_IND_PARTITIONS  where INDEX_OWNER = ?    and INDEX_NAME = ?  order by PARTITION_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Index Partition count by index ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);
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

	public int getPackageCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts package specifications only; package bodies are not included in this number.
		String query = " select OBJECT_NAME, \t\t STATUS    from ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'PACKAGE'   order by OBJECT_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Package count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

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

	public int getTypeCount(IDatabase database, String owner) {
		return 0;
	}

	public int getProcedureCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts standalone procedures with the same filter as getProcedureList.
		String query = " select OBJECT_NAME, \t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'PROCEDURE'   order by OBJECT_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Procedure count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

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

	public int getRoleCount(IDatabase database) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts DBA_ROLES rows without the DBA-role check that getRoleList applies, so for a
		// non-DBA configuration this may raise DataException while the list returns an empty
		// array.
		String query = " select ROLE  from DBA_ROLES  order by ROLE ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Role count ###");

			Connection conn = this.getConnection(database);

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

	public int getRollSegCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts from DBA_SEGMENTS for the whole database and binds no owner; this equals the size
		// of the DBA branch of getRollSegList, not of its USER_SEGMENTS branch.
		String query = " select distinct SEGMENT_NAME  from DBA_SEGMENTS  where SEGMENT_TYPE = 'ROLLBACK'  order by SEGMENT_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			Logger.info("\n### Rollback Segment count ###");

			Connection conn = this.getConnection(database);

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

	public int getSchemaCount(IDatabase database) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts ALL_USERS rows plus the literal PUBLIC row, so n users give n + 1, the same as
		// the length of getSchemaList.
		String query = " select 'PUBLIC' username from dual  union all  select USERNAME  from ALL_USERS  order by username ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Index Partition count ###");

			Connection conn = this.getConnection(database);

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

	public int getSequenceCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		String query = " select SEQUENCE_NAME  from ALL_SEQUENCES  where SEQUENCE_OWNER = ?  order by SEQUENCE_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Sequence count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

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

	public int getSynonymCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Uses its own three-column synonym query rather than the one in getSynonymList: the first
		// branch carries an outer-join marker on B.OWNER, and UNION removes identical rows before
		// counting. Both placeholders take the owner.
		String query = " select A.SYNONYM_NAME,A.TABLE_OWNER, A.TABLE_NAME\t\t\t\t\t\t\t\t\t\t\t\t           from ALL_OBJECTS B, \t\t\t\t\t\t\t\t\t\t\t\t                ALL_SYNONYMS A\t\t\t\t\t\t\t\t\t\t\t\t          where B.OBJECT_TYPE in('TABLE', \t\t\t\t\t\t\t\t\t\t\t\t                'VIEW', \t\t\t\t\t\t\t\t\t\t\t\t                'PACKAGE', \t\t\t\t\t\t\t\t\t\t\t\t                'FUNCTION', \t\t\t\t\t\t\t\t\t\t\t\t               'PROCEDURE', \t\t\t\t\t\t\t\t\t\t\t\t               'MATERIALIZED VIEW', \t\t\t\t\t\t\t\t\t\t\t\t                'DATABASE LINK', \t\t\t\t\t\t\t\t\t\t\t\t                'SEQUENCE') \t\t\t\t\t\t\t\t\t\t\t\t            and A.OWNER = ?  \t\t\t\t\t\t\t\t\t\t\t\t            and A.TABLE_OWNER = B.OWNER (+)\t\t\t\t\t\t\t\t\t\t\t\t            and A.TABLE_NAME  = B.OBJECT_NAME \t\t\t\t\t\t\t\t\t\t\t\t          union \t\t\t\t\t\t\t\t\t\t\t\t         select A.SYNONYM_NAME, \t\t\t\t\t\t\t\t\t\t\t\t                A.TABLE_OWNER, \t\t\t\t\t\t\t\t\t\t\t\t                A.TABLE_NAME \t\t\t\t\t\t\t\t\t\t\t\t           from ALL_DB_LINKS B,ALL_SYNONYMS A  \t\t\t\t\t\t\t\t\t\t\t\t          where \t\t\t\t\t\t\t\t\t\t\t\t              A.OWNER = ?  \t\t\t\t\t\t\t\t\t\t\t\t            and A.TABLE_OWNER  = B.OWNER \t\t\t\t\t\t\t\t\t\t\t\t            and A.TABLE_NAME  = B.DB_LINK";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Synonym count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			// Parameters 1 and 2 correspond to the two UNION branches and both receive the same
			// owner.
			pstmt.setString(1, owner);
			pstmt.setString(2, owner);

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

	public int getSysPrivCount(IDatabase database) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts distinct privilege names, matching getSysPrivList when the DBA role is
		// configured; this count runs without that role check.
		String query = " select distinct PRIVILEGE  from DBA_SYS_PRIVS  order by PRIVILEGE ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Index Partition count ###");

			Connection conn = this.getConnection(database);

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

	public int getTableCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts the same ALL_TABLES rows that getTableList maps to TableInfo for the owner.
		String query = " select TABLE_NAME, \t PARTITIONED from ALL_TABLES  where OWNER = ?  order by TABLE_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Table count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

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

	public int getTablespaceCount(IDatabase database) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts DBA_TABLESPACES rows, matching getTablespaceList.
		String query = " select TABLESPACE_NAME  from DBA_TABLESPACES  order by TABLESPACE_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Tablespace count ###");

			Connection conn = this.getConnection(database);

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

	public int getTriggerCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts the owner's TRIGGER rows in ALL_OBJECTS, matching getTriggerList.
		String query = " select OBJECT_NAME,\t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'TRIGGER'   order by OBJECT_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Trigger count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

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

	public int getUserCount(IDatabase database) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts DBA_USERS rows, matching getUserList; unlike getSchemaCount no PUBLIC row is
		// added.
		String query = " select USERNAME  from DBA_USERS  order by USERNAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### User count ###");

			Connection conn = this.getConnection(database);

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

	public int getUserRoleCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Because of the outer join each role in DBA_ROLES contributes a row whether or not the
		// owner holds it, so this count follows the roles in the database rather than the owner's
		// grants.
		String query = " select a.ROLE,         decode(b.GRANTEE, NULL,'N', 'Y'),         decode(b.ADMIN_OPTION, 'YES','Y', 'N'),         decode(b.DEFAULT_ROLE, 'YES','Y', 'N')    from DBA_ROLES a, DBA_ROLE_PRIVS b   where b.GRANTEE(+) = ?     and b.GRANTED_ROLE(+) = a.ROLE  order by a.ROLE ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### User Role count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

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

	public int getUserSysPrivCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Same outer-join shape as getUserSysPrivList: every privilege in system_privilege_map
		// contributes a row, held or not.
		String query = " select a.NAME,         decode(b.GRANTEE, NULL,'N', 'Y'),         decode(b.ADMIN_OPTION, 'YES','Y', 'N')    from system_privilege_map a, DBA_SYS_PRIVS b   where b.GRANTEE(+) = ?     and b.PRIVILEGE(+) = a.NAME  order by a.NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### User Privilege count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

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

	public int getUserTablespaceCount(IDatabase database) throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts USER_TABLESPACES rows for the session user, matching getUserTablespaceList.
		String query = " select TABLESPACE_NAME  from USER_TABLESPACES  order by TABLESPACE_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### User Tablespace count ###");

			Connection conn = this.getConnection(database);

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

	public int getViewCount(IDatabase database, String owner)
			throws DataException {
		StringBuilder sb = new StringBuilder();
		// Counts the joined ALL_VIEWS and ALL_OBJECTS rows for the owner, matching getViewList;
		// the VIEW type filter keeps the count to one row per view.
		String query = " select V.VIEW_NAME,\t\t\tO.STATUS\t  from ALL_VIEWS V, ALL_OBJECTS O where V.VIEW_NAME = O.OBJECT_NAME    AND V.OWNER = O.OWNER    AND O.OBJECT_TYPE = 'VIEW'    AND V.OWNER = ?  order by VIEW_NAME ";
		sb.append("select count(*) from (").append(query).append(")");

		Logger.debug(DbUtil.bindString(sb.toString(), owner));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### View count ###");

			Connection conn = this.getConnection(database);

			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, owner);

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

}
