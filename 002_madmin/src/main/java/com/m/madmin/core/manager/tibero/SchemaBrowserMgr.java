/*
 * Lists schema objects by querying data dictionary views such as ALL_TABLES, ALL_OBJECTS,
 * ALL_INDEXES, DBA_USERS and ALL_SYNONYMS, and turns each row into an ObjectInfo, TableInfo,
 * ViewInfo or SynonymInfo. Every method follows the same path: it picks or builds the SQL, logs
 * it, takes a connection from the inherited getConnection, binds the owner where the query has a
 * placeholder, runs the query, and copies the rows in the query's sort order into a list that is
 * returned as an array. The table list and both tablespace lists choose their SQL by the
 * configured database type, and type 7 gets a reduced query. A SQLException is logged and rethrown
 * as DataException, and the finally blocks close the result set and statement, but no method here
 * closes the connection. The class holds no fields, so the methods can be called in any order.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.dto.schema.object.ViewInfo;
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
 * RDB 별 Schema browsing 을 위한 기본 추상 클래스이다.
 */
abstract public class SchemaBrowserMgr extends ConnectionMgr implements ISchemaBrowserMgr {

	/**
	 * Database 연결 정보와 Owner 를 파라미터로 하여 Table 리스트를 추출한다.
	 */
	public ObjectInfo[] getTableList(IDatabase database, String schema) throws DataException  {
		// RDBMS 별 SQL 다르게
		int databaseType = database.getConfiguration().getDatabaseType();
		// Type 7 reads ALL_TABLES alone and selects constant '' columns in place of the
		// partitioning type and comment. Every other type outer-joins ALL_PART_TABLES, so a
		// non-partitioned table comes back with a null partitioning type.
		String sqlTableList;
		switch (databaseType) {
			case 7:
				sqlTableList = " select a.TABLE_NAME, '' PARTITIONING_TYPE, '' COMMENTS   from ALL_TABLES a  where a.OWNER = ?   order by TABLE_NAME";
				break;
			default:
				// The comments view is joined with a plain equality and TABLE_TYPE = 'TABLE', so a
				// table is listed only when ALL_TAB_COMMENTS has a matching TABLE row. The three
				// selected columns must stay in the order that positions 1 to 3 are read below.
				sqlTableList = " select a.TABLE_NAME,        b.PARTITIONING_TYPE,\t\t c.COMMENTS   from ALL_TABLES a,        ALL_PART_TABLES b,\t\t ALL_TAB_COMMENTS c  where a.OWNER = ?     and a.OWNER = b.OWNER(+)    and a.OWNER = c.OWNER(+)    and a.TABLE_NAME = b.TABLE_NAME(+)\t and a.TABLE_NAME = c.table_name    and c.TABLE_TYPE = 'TABLE'  order by TABLE_NAME";
		}

		// The SQL is logged together with the schema passed to DbUtil.bindString before any
		// database work starts, so the statement reaches the log even when the connection or the
		// query then fails.
		Logger.debug( DbUtil.bindString(sqlTableList, schema) );

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Table List ###");

			conn = getConnection(database);

			pstmt = conn.prepareStatement(sqlTableList);
			pstmt.setString(1, schema);

			// The two Logger calls wrap only executeQuery, so the row loop below runs after
			// setAfterQueryTime.
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<TableInfo> tableInfos = new ArrayList<TableInfo>();
			while (rs.next()) {
				TableInfo tableInfo = new TableInfo();

				tableInfo.setName(rs.getString(1));

				// Partitioned is derived from nullness alone. A row with a partitioning type such
				// as RANGE gives "YES", and a row where the outer join found no ALL_PART_TABLES
				// entry gives null and therefore "NO".
				String partitionType = rs.getString(2);
				String partitioned = "NO";
				if (partitionType != null) {
					partitioned = "YES";
				}
				tableInfo.setPartitioned(partitioned);

				// A null comment is skipped, so the TableInfo keeps whatever comment it had when
				// it was constructed.
				String comment = rs.getString(3);
				if (comment != null) {
					tableInfo.setComment(comment);
				}

				tableInfos.add(tableInfo);
			}

			// The array keeps the ORDER BY TABLE_NAME order. An owner with no matching tables
			// yields an empty array, not null.
			return (ObjectInfo[]) tableInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			// Only SQLException is caught here; it is logged and then wrapped, so callers receive
			// a DataException.
			Logger.error(e);
			throw new DataException(e);
		} finally {
			// The result set is closed before its statement. The connection from getConnection is
			// not closed here or in any other method of this class.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Database 연결 정보와 Owner 를 파라미터로 하여 View 리스트를 추출한다.
	 */
	public ObjectInfo[] getViewList(IDatabase database, String schema) throws DataException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// The view query inner-joins ALL_OBJECTS for the VIEW status and ALL_TAB_COMMENTS rows of
		// type VIEW, and matches owner and name in both. A view therefore appears only when both
		// views have a row for it, and the single placeholder binds the owner.
		final String sqlViewList =
					" select V.VIEW_NAME,\t\t\tO.STATUS,\t\t\t\tC.COMMENTS "
		           +"  from ALL_VIEWS V, ALL_OBJECTS O, ALL_TAB_COMMENTS C"
		           +" where V.VIEW_NAME = O.OBJECT_NAME "
		           +"   AND V.OWNER = O.OWNER "
		           +"   AND O.OBJECT_TYPE = 'VIEW' "
		           +"   AND V.OWNER = ? "
		           +"   AND V.VIEW_NAME = C.TABLE_NAME"
		           +"   AND C.TABLE_TYPE = 'VIEW'"
		           +"   AND V.OWNER = C.OWNER"
		           +" order by VIEW_NAME ";

		Logger.debug( DbUtil.bindString(sqlViewList, schema) );

		try {
			Logger.info("\n### View List ###");

			conn = getConnection(database);


			pstmt = conn.prepareStatement(sqlViewList);
			pstmt.setString(1, schema);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> viewInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ViewInfo viewInfo = new ViewInfo();
				// The owner is taken from the schema argument instead of a column, because every
				// row already satisfies V.OWNER = ?.
				viewInfo.setOwner(schema);
				viewInfo.setName(rs.getString(1));
				// The status is copied exactly as ALL_OBJECTS reports it, for example VALID or
				// INVALID.
				viewInfo.setStatus(rs.getString(2));

				String comment = rs.getString(3);
				if (comment != null) {
					viewInfo.setComment(comment);
				}

				viewInfos.add(viewInfo);
			}

			// An owner without views gives an empty array, in VIEW_NAME order otherwise.
			return (ObjectInfo[]) viewInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Database 연결 정보와 Owner 를 파라미터로 하여 Trigger 리스트를 추출한다.
	 */
	public ObjectInfo[] getTriggerList(IDatabase database, String schema) throws DataException {
		// Triggers, functions, procedures, packages and types are all read from ALL_OBJECTS, and
		// only the OBJECT_TYPE literal differs. Each row therefore yields just a name and a
		// status.
		final String sqlTriggerList =
		    " select OBJECT_NAME,"
		           +"\t\t STATUS "
		           +" \tfrom ALL_OBJECTS"
		           +"   where OWNER = ? "
		           +" \t and OBJECT_TYPE = 'TRIGGER'"
		           +"   order by OBJECT_NAME ";

		Logger.debug( DbUtil.bindString(sqlTriggerList, schema) );

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Trigger List ###");

			conn = getConnection(database);

			pstmt = conn.prepareStatement(sqlTriggerList);
			pstmt.setString(1, schema);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> triggerInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo triggerInfo = new ObjectInfo();
				// The owner is set from the argument, because the query keeps only rows with OWNER
				// = ?.
				triggerInfo.setOwner(schema);
				triggerInfo.setName(rs.getString(1));
				triggerInfo.setStatus(rs.getString(2));

				triggerInfos.add(triggerInfo);
			}

			return (ObjectInfo[])triggerInfos.toArray(new ObjectInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Database 연결 정보와 Owner 를 파라미터로 하여 Function 리스트를 추출한다.
	 */
	public ObjectInfo[] getFuctionList(IDatabase database, String schema) throws DataException {
		// Only rows whose OBJECT_TYPE is exactly FUNCTION are returned, sorted by name.
		final String sqlFunctionList =
		    " select OBJECT_NAME,"
		           +"\t\t STATUS "
		           +" \tfrom ALL_OBJECTS"
		           +"   where OWNER = ?"
		           +" \t and OBJECT_TYPE = 'FUNCTION'"
		           +"   order by OBJECT_NAME ";

		Logger.debug( DbUtil.bindString(sqlFunctionList, schema) );

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Function List ###");

			conn = getConnection(database);

			pstmt = conn.prepareStatement(sqlFunctionList);
			pstmt.setString(1, schema);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> functionInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo functionInfo = new ObjectInfo();
				functionInfo.setOwner(schema);
				functionInfo.setName(rs.getString(1));
				functionInfo.setStatus(rs.getString(2));

				functionInfos.add(functionInfo);
			}

			return (ObjectInfo[]) functionInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

	}

	/**
	 * Database 연결 정보와 Owner 를 파라미터로 하여 Procedure 리스트를 추출한다.
	 */
	public ObjectInfo[] getProcedureList(IDatabase database, String schema) throws DataException {
		final String sqlProcedureList =
		    " select OBJECT_NAME,"
		           +" \t\t STATUS "
		           +" \tfrom ALL_OBJECTS"
		           +"   where OWNER = ? "
		           +" \t and OBJECT_TYPE = 'PROCEDURE'"
		           +"   order by OBJECT_NAME ";

		Logger.debug( DbUtil.bindString(sqlProcedureList, schema) );

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Procedure List ###");

			conn = getConnection(database);

			pstmt = conn.prepareStatement(sqlProcedureList);
			pstmt.setString(1, schema);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> procedureInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo procedureInfo = new ObjectInfo();
				procedureInfo.setOwner(schema);
				procedureInfo.setName(rs.getString(1));
				procedureInfo.setStatus(rs.getString(2));

				procedureInfos.add(procedureInfo);
			}

			return (ObjectInfo[]) procedureInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

	}

	/**
	 * Database 연결 정보와 Owner 를 파라미터로 하여 Package 리스트를 추출한다.
	 */
	public ObjectInfo[] getPackageList(IDatabase database, String schema) throws DataException {
		// 'PACKAGE' matches package specifications only, and bodies carry the separate type
		// 'PACKAGE BODY', so each package is listed once.
		final String sqlPackageList =
		    " select OBJECT_NAME,"
		           +" \t\t STATUS "
		           +"   from ALL_OBJECTS"
		           +"   where OWNER = ? "
		           +" \t and OBJECT_TYPE = 'PACKAGE'"
		           +"   order by OBJECT_NAME ";

		Logger.debug( DbUtil.bindString(sqlPackageList, schema) );

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Package List ###");

			conn = getConnection(database);

			pstmt = conn.prepareStatement(sqlPackageList);
			pstmt.setString(1, schema);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> functionInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo packageInfo = new ObjectInfo();
				packageInfo.setOwner(schema);
				packageInfo.setName(rs.getString(1));
				packageInfo.setStatus(rs.getString(2));

				functionInfos.add(packageInfo);
			}

			return (ObjectInfo[]) functionInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

	}

	/**
	 * Database 연결 정보와 Owner 를 파라미터로 하여 Type 리스트를 추출한다.
	 */
	public ObjectInfo[] getTypeList(IDatabase database, String schema) throws DataException {
		// 'TYPE' leaves out the separate 'TYPE BODY' rows, so each type appears once.
		final String sqlTypeList =
		    " select OBJECT_NAME,"
		           +"        STATUS "
		           +"   from ALL_OBJECTS"
		           +"   where OWNER = ?"
		           +"     and OBJECT_TYPE = 'TYPE'"
		           +"   order by OBJECT_NAME ";

		Logger.debug( DbUtil.bindString(sqlTypeList, schema) );

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Type List ###");

			conn = getConnection(database);

			pstmt = conn.prepareStatement(sqlTypeList);
			pstmt.setString(1, schema);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> functionInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo packageInfo = new ObjectInfo();
				packageInfo.setOwner(schema);
				packageInfo.setName(rs.getString(1));
				packageInfo.setStatus(rs.getString(2));

				functionInfos.add(packageInfo);
			}

			return (ObjectInfo[]) functionInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

	}

	/**
	 * Database 연결 정보와 Owner 를 파라미터로 하여 Index 리스트를 추출한다.
	 */
	public ObjectInfo[] getIndexList(IDatabase database, String schema) throws DataException {
		// This lists every index the schema owns, whatever table it belongs to. Only the index
		// name is read, so the returned objects have no owner or status set.
		final String sqlIndexList =
		    " select INDEX_NAME "
		           +" from ALL_INDEXES "
		           +" where OWNER = ? "
		           +" order by INDEX_NAME ";

		Logger.debug( DbUtil.bindString(sqlIndexList, schema) );

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Index List ###");

			conn = getConnection(database);

			pstmt = conn.prepareStatement(sqlIndexList);
			pstmt.setString(1, schema);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> indexInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo indexInfo = new ObjectInfo();
				indexInfo.setName(rs.getString(1));

				indexInfos.add(indexInfo);
			}

			return (ObjectInfo[]) indexInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

	}

	/**
	 * Database 연결 정보, Owner, Table Name 를 파라미터로 하여 Index 리스트를 추출한다.
	 */
	public ObjectInfo[] getIndexList(IDatabase database, String schema, String tableName) throws DataException {
		// This overload narrows the same query to one table with a second placeholder for
		// TABLE_NAME.
		final String sqlIndexList =
		    " select INDEX_NAME "
		           +" from ALL_INDEXES "
		           +" where OWNER = ? "
		           +"   and TABLE_NAME = ? "
		           +" order by INDEX_NAME ";

		// Both values are passed in placeholder order, so the logged text matches the SQL that
		// runs.
		Logger.debug( DbUtil.bindString(sqlIndexList, schema, tableName) );

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Index List ###");

			conn = getConnection(database);

			pstmt = conn.prepareStatement(sqlIndexList);
			// The binding order must follow the placeholder order: index 1 is OWNER and index 2 is
			// TABLE_NAME.
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> indexInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo indexInfo = new ObjectInfo();
				indexInfo.setName(rs.getString(1));

				indexInfos.add(indexInfo);
			}

			return (ObjectInfo[]) indexInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Database 연결 정보와 Owner 를 파라미터로 하여 Sequence 리스트를 추출한다.
	 */
	public ObjectInfo[] getSequenceList(IDatabase database, String schema) throws DataException {
		// ALL_SEQUENCES names its owner column SEQUENCE_OWNER rather than OWNER, so this filter
		// differs from the other lists.
		final String sqlSequenceList =
		    " select SEQUENCE_NAME "
		           +" from ALL_SEQUENCES "
		           +" where SEQUENCE_OWNER = ? "
		           +" order by SEQUENCE_NAME ";

		Logger.debug( DbUtil.bindString(sqlSequenceList, schema) );

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Sequence List ###");

			conn = getConnection(database);

			pstmt = conn.prepareStatement(sqlSequenceList);
			pstmt.setString(1, schema);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> sequenceInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo sequenceInfo = new ObjectInfo();
				sequenceInfo.setName(rs.getString(1));

				sequenceInfos.add(sequenceInfo);
			}

			return (ObjectInfo[]) sequenceInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

	}

	/**
	 * 데이터베이스에 등록된 Tablespace 리스트를 추출한다.
	 */
	public ObjectInfo[] getTablespaceList(IDatabase database, String schema) throws DataException {
		// RDBMS 별 SQL 다르게 적용
		int databaseType = database.getConfiguration().getDatabaseType();
		// For type 7, WHERE 0 = 1 is always false, so the query returns no rows and the method
		// returns an empty array. Other types list every tablespace in DBA_TABLESPACES.
		String sqlTablespaceList;
		switch (databaseType) {
			case 7:
				sqlTablespaceList = " select '' TABLESPACE_NAME from DUAL WHERE 0 = 1 ";
				break;
			default:
				sqlTablespaceList = " select TABLESPACE_NAME  from DBA_TABLESPACES  order by TABLESPACE_NAME ";
		}

		// The SQL is logged as it is, because it has no placeholder to bind.
		Logger.debug( sqlTablespaceList );

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Tablespace List ###");

			conn = getConnection(database);

			// No setString call is made, because this query takes no parameter.
			pstmt = conn.prepareStatement(sqlTablespaceList);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> tablespaceInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo tablespaceInfo = new ObjectInfo();
				tablespaceInfo.setName(rs.getString(1));

				tablespaceInfos.add(tablespaceInfo);
			}

			return (ObjectInfo[]) tablespaceInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);

		}
	}

	/**
	 * Database 연결 정보를 파라미터로 하여 System Privileges 리스트를 추출한다.
	 */
	public ObjectInfo[] getSysPrivList(IDatabase database) throws DataException {
		// DISTINCT collapses the many grantee rows of DBA_SYS_PRIVS into one row per privilege, so
		// each privilege name appears once in the result.
		final String sqlSysPrivList =
		    " select distinct PRIVILEGE "
		           +" from DBA_SYS_PRIVS "
		           +" order by PRIVILEGE ";

		Logger.debug( sqlSysPrivList );

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		List<ObjectInfo> sysPrivInfos = new ArrayList<ObjectInfo>();

		try {
			Logger.info("\n### System Privilege List ###");

			conn = getConnection(database);

			// A plain Statement is enough here because the SQL has no parameter.
			stmt = conn.createStatement();

			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sqlSysPrivList);
			Logger.setAfterQueryTime();

			while (rs.next()) {
				ObjectInfo sysPrivInfo = new ObjectInfo();
				sysPrivInfo.setName(rs.getString(1));

				sysPrivInfos.add(sysPrivInfo);
			}

			return (ObjectInfo[]) sysPrivInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}

	}

	/**
	 * Database 연결 정보를 파라미터로 하여 User 리스트를 추출한다.
	 */
	public ObjectInfo[] getUserList(IDatabase database) throws DataException {
		// DBA_USERS covers all database users, not only those visible through the ALL_ views used
		// elsewhere.
		final String sqlUserList =
		    " select USERNAME "
		           +" from DBA_USERS "
		           +" order by USERNAME ";

		Logger.debug( sqlUserList );

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		List<ObjectInfo> userInfos = new ArrayList<ObjectInfo>();

		// Unlike the other methods, this one calls getConnection before the try, so anything it
		// throws bypasses the SQLException handler and the finally block.
		conn = getConnection(database);

		try {
			Logger.info("\n### User List ###");


			stmt = conn.createStatement();

			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sqlUserList);
			Logger.setAfterQueryTime();

			while (rs.next()) {
				ObjectInfo userInfo = new ObjectInfo();
				userInfo.setName(rs.getString(1));

				userInfos.add(userInfo);
			}

			return (ObjectInfo[]) userInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}



	/**
	 * Database 연결 정보를 파라미터로 하여 사용자 Tablespace 를 추출한다.
	 */
	public ObjectInfo[] getUserTablespaceList(IDatabase database) throws DataException {
		// RDBMS 별 SQL 다르게 적용
		int databaseType = database.getConfiguration().getDatabaseType();
		// Type 7 again gets an always-empty result. Other types read USER_TABLESPACES, which
		// depends on the connected user, since this method takes no schema.
		String sqlUserTablespaceList;
		switch (databaseType) {
			case 7:
				sqlUserTablespaceList = " select '' TABLESPACE_NAME from DUAL WHERE 0 = 1 ";
				break;
			default:
				sqlUserTablespaceList = " select TABLESPACE_NAME  from USER_TABLESPACES  order by TABLESPACE_NAME ";
		}

		Logger.debug( sqlUserTablespaceList );

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;


		try {
			Logger.info("\n### Tablespace List ###");

			conn = getConnection(database);

			pstmt = conn.prepareStatement(sqlUserTablespaceList);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List<ObjectInfo> tablespaceInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo tablespaceInfo = new ObjectInfo();
				tablespaceInfo.setName(rs.getString(1));

				tablespaceInfos.add(tablespaceInfo);
			}

			return (ObjectInfo[]) tablespaceInfos.toArray(new ObjectInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

	}

	/**
	 * Database 연결 정보와 Owner 를 파라미터로 하여 Synonym 리스트를 추출한다.
	 */
	public SynonymInfo[] getSynonymList(IDatabase database, String schema) throws DataException {
		// Partition, subpartition, package body, type body, index, index partition and trigger rows
		// are removed from ALL_OBJECTS before
		// the join because they can share an owner and name with the table or package a synonym
		// points at. Without this filter, a synonym on a partitioned table would come back once
		// per partition. The (+) outer joins keep synonyms whose target has no visible ALL_OBJECTS
		// row.
		final String sqlSynonymList =
					" select A.SYNONYM_NAME, "
                      +" A.ORG_OBJECT_OWNER, "
                      +" A.ORG_OBJECT_NAME, "
                      +" B.OBJECT_TYPE "
                      +" from (select * from ALL_OBJECTS where OBJECT_TYPE not in ('TABLE PARTITION', 'TABLE SUBPARTITION', 'PACKAGE BODY', 'TYPE BODY', 'INDEX', 'INDEX PARTITION', 'TRIGGER')) B, ALL_SYNONYMS A "
                      +" where A.OWNER = ? "
                      +" and A.ORG_OBJECT_OWNER = B.OWNER(+) "
                      +" and A.ORG_OBJECT_NAME  = B.OBJECT_NAME(+) "
                      +" order by A.SYNONYM_NAME ";

		Logger.debug( DbUtil.bindString(sqlSynonymList, schema) );

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Synonym List ###");

			conn = getConnection(database);

			pstmt = conn.prepareStatement(sqlSynonymList);
			pstmt.setString(1, schema);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			// One SynonymInfo is built per joined row, and the rows are kept in SYNONYM_NAME
			// order.
			List<SynonymInfo> synonymInfos = new ArrayList<SynonymInfo>();
			while (rs.next()) {
				SynonymInfo synonymInfo = new SynonymInfo();
				// The synonym's own owner comes from the argument, while the target's owner and
				// name come from the ORG_OBJECT_OWNER and ORG_OBJECT_NAME columns.
				synonymInfo.setOwner(schema);
				synonymInfo.setName(rs.getString(1));

				ObjectInfo targetInfo = new ObjectInfo();
				targetInfo.setOwner(rs.getString(2));
				targetInfo.setName(rs.getString(3));
				// OBJECT_TYPE is null when the outer join found no target row, so that target
				// ObjectInfo has an owner and a name but a null type.
				targetInfo.setType(rs.getString(4));

				synonymInfo.setTargetInfo(targetInfo);

				synonymInfos.add(synonymInfo);
			}

			return (SynonymInfo[]) synonymInfos.toArray(new SynonymInfo[0]);

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

	}

}/* end of class */
