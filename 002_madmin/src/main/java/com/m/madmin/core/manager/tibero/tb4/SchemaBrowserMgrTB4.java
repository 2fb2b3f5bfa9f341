/*
 * Answers a schema browser's list and count requests against a Tibero database by running
 * dictionary-view queries over JDBC on the connection returned by the inherited getConnection. A
 * list method binds the schema and any other names into a statement, turns each result row into an
 * ObjectInfo, SchemaInfo or GrantInfo, and returns the rows as an array. Most count methods wrap a
 * listing query as select count(*) from (...), so the count equals that query's row count. Methods
 * that read more than one view loop over a prefix array, DBA first and then USER or ALL, keep the
 * first view whose query succeeds, and fall back only when the DBA query throws. Result sets and
 * statements are closed in finally blocks while the connection is left open, and an SQLException
 * not absorbed by a DBA fallback is logged and rethrown as DataException.
 */
package com.m.madmin.core.manager.tibero.tb4;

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
 * Has no fields, so each call builds its SQL text and statements afresh and shares nothing between
 * calls except whatever getConnection hands back.
 */
public class SchemaBrowserMgrTB4 extends SchemaBrowserMgr {

	/**
	 * Lists partition names of every partitioned index owned by schema from ALL_IND_PARTITIONS,
	 * sorted by name. Only the partition name is set in each ObjectInfo, so the index a partition
	 * belongs to is not carried, and two indexes with a partition of the same name give two
	 * entries that look alike.
	 */
	@Override
	public ObjectInfo[] getIndexPartitionList(IDatabase db, String schema) throws DataException {
		String sql = " select PARTITION_NAME " +
					 " from ALL_IND_PARTITIONS " +
					 " where OWNER = ? " +
					 " order by PARTITION_NAME ";

		// bindString gets the same values in the same order as the setString calls below; keep the
		// logged form and the real binds in step when placeholders change.
		Logger.debug(DbUtil.bindString(sql, schema));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Index List ###");

			// The connection comes from the superclass and is never closed here; the finally block
			// closes only rs and pstmt.
			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1,  schema);
			rs = pstmt.executeQuery();

			List<ObjectInfo> indexInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo indexInfo = new ObjectInfo();

				indexInfo.setName(rs.getString(1));

				indexInfos.add(indexInfo);
			}

			// An owner with no partitioned indexes gives a zero-length array rather than null.
			return indexInfos.toArray(new ObjectInfo[0]);
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Narrows the one-argument overload to a single index. The placeholders are OWNER then
	 * INDEX_NAME, matching setString positions 1 and 2, and getIndexPartitionCount with the same
	 * arguments wraps this same query.
	 */
	@Override
	public ObjectInfo[] getIndexPartitionList(IDatabase db, String schema, String indexName) throws DataException {
		String sql = " select PARTITION_NAME " +
					 " from ALL_IND_PARTITIONS " +
					 " where OWNER = ? " +
					 "   and INDEX_NAME = ? " +
					 " order by PARTITION_NAME ";

		Logger.debug(DbUtil.bindString(sql, schema, indexName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Index List ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1,  schema);
			pstmt.setString(2,  indexName);
			rs = pstmt.executeQuery();

			List<ObjectInfo> indexInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo indexInfo = new ObjectInfo();

				indexInfo.setName(rs.getString(1));

				indexInfos.add(indexInfo);
			}

			return indexInfos.toArray(new ObjectInfo[0]);
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns every ALL_USERS name plus a literal PUBLIC row taken from dual, all sorted together.
	 * For example, users A, B and Z give A, B, PUBLIC, Z. Because union all keeps duplicates, a
	 * user actually named PUBLIC would appear twice.
	 */
	@Override
	public SchemaInfo[] getSchemaList(IDatabase db) throws DataException {
		String sql = " select 'PUBLIC' username from dual " +
				     " union all " +
				     " select USERNAME " +
				     " from ALL_USERS " +
				     " order by username ";

		Logger.debug(sql);

		Statement stmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Schema List ###");

			Connection conn = getConnection(db);
			// A plain Statement is enough because the query has no placeholders to bind.
			stmt = conn.createStatement();
			// setBeforeQueryTime and setAfterQueryTime bracket only executeQuery, so statement
			// creation and row mapping fall outside that span.
			Logger.setBeforeQueryTime();

			rs = stmt.executeQuery(sql);
			Logger.setAfterQueryTime();

			List<SchemaInfo> schmaInfos = new ArrayList<SchemaInfo>();
			while (rs.next()) {
				SchemaInfo schemaInfo = new SchemaInfo();

				schemaInfo.setSchemaName(rs.getString(1));

				schmaInfos.add(schemaInfo);
			}

			return schmaInfos.toArray(new SchemaInfo[0]);
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}

	/**
	 * Lists every constraint name owned by schema from ALL_CONSTRAINTS, sorted by name, with only
	 * the name set. getConstraintCount(db, schema) wraps this same query, so the two agree for one
	 * schema.
	 */
	@Override
	public ObjectInfo[] getConstraintList(IDatabase db, String schema) throws DataException {
		String sql = " select CONSTRAINT_NAME " +
				     " from ALL_CONSTRAINTS " +
				     " where OWNER = ? " +
				     " order by CONSTRAINT_NAME ";

		Logger.debug(DbUtil.bindString(sql, schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Constraint List ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1, schema);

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
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Narrows the constraint list to one table and also copies CON_TYPE into the type field. The
	 * type string is passed through exactly as the view stores it. The placeholders are owner then
	 * table name.
	 */
	@Override
	public ObjectInfo[] getConstraintList(IDatabase db, String schema, String tableName) throws DataException {
		String sql = " select CONSTRAINT_NAME, " +
					 "        CON_TYPE  " +
					 " from ALL_CONSTRAINTS " +
					 " where OWNER = ? " +
					 "   and table_name = ? " +
					 " order by CONSTRAINT_NAME ";

		Logger.debug(DbUtil.bindString(sql, schema, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Constraint List ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1, schema);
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
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * The view depends on the configured DBA role. With the role, every rollback segment in
	 * DBA_SEGMENTS is listed, whatever schema says. Without it, segments come from USER_SEGMENTS,
	 * and only when schema names the configured user. distinct collapses repeated segment names.
	 */
	@Override
	public ObjectInfo[] getRollSegList(IDatabase db, String schema) throws DataException {
		String rollSegQuery;
		
		if (db.getConfiguration().getDbaRole()) {
			rollSegQuery = 	" select distinct SEGMENT_NAME " +
			 		  		"   from DBA_SEGMENTS " +
			 		  		"  where SEGMENT_TYPE = 'ROLLBACK' " +
			 		  		"  order by SEGMENT_NAME ";
			
			Logger.debug(DbUtil.bindString(rollSegQuery, schema, schema));
		} else {
			// The comparison ignores case, so configured user scott and schema SCOTT match. Any
			// other schema returns an empty array without touching the database. schema must be
			// non-null on this path because equalsIgnoreCase is called on it.
			if (!schema.equalsIgnoreCase(db.getConfiguration().getUser())) {
				return new ObjectInfo[0];
			}
			
			rollSegQuery = 	" select distinct SEGMENT_NAME " +
				 		  	"   from USER_SEGMENTS " +
				 		  	"  where SEGMENT_TYPE = 'ROLLBACK' " +
				 		  	"  order by SEGMENT_NAME ";
			
			Logger.debug(rollSegQuery);
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Rollback Segment List ###");

			Connection conn = getConnection(db);
			// Neither rollback-segment query has placeholders, so nothing is bound before
			// executing.
			pstmt = conn.prepareStatement(rollSegQuery);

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
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Reads DBA_TABLESPACES with no role check and no fallback view, so any failure to read it
	 * surfaces as DataException. getTablespaceCount wraps the same query.
	 */
	@Override
	public ObjectInfo[] getTablespaceList(IDatabase db) throws DataException {
		String sql = " select TABLESPACE_NAME " +
				     " from DBA_TABLESPACES " +
				     " order by TABLESPACE_NAME ";
		

		Logger.debug(sql);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Tablespace List ###");
			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sql);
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
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	/**
	 * Tries DBA_SYS_PRIVS filtered on GRANTEE, then USER_SYS_PRIVS filtered on USERNAME, and
	 * returns the rows of the first view whose query succeeds. prefix and prefix2 are parallel
	 * arrays, read with the same index, so their entries must stay paired.
	 */
	@Override
	public GrantInfo[] getUserSysPrivList(IDatabase db, String schema) throws DataException {
		String prefix[] = {"DBA", "USER"};
		String prefix2[] = {"GRANTEE", "USERNAME"};
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		// Created once before the loop so that rows added during the successful pass reach the
		// return after the loop.
		List<GrantInfo> grantInfos = new ArrayList<GrantInfo>();
		int ix;
		
		// Each pass formats names into the query. At ix 0 it reads from DBA_SYS_PRIVS b where
		// b.GRANTEE(+) = ?, and at ix 1 from USER_SYS_PRIVS b where b.USERNAME(+) = ?.
		for (ix = 0; ix < prefix.length; ix++) {
			// Columns are the privilege name, then 'Y' when b.GRANTEE/USERNAME is non-null else 'N', then
			// 'Y' only when ADMIN_OPTION is exactly 'YES' (null or anything else gives 'N'). They
			// feed setName, setGrantee and setAdmin by position.
			String sql = String.format(" select b.PRIVILEGE, " +
				     					" decode(b.%s, NULL,'N', 'Y'), " +
				     					" decode(b.ADMIN_OPTION, 'YES','Y', 'N') " +
			 		  					" from %s_SYS_PRIVS b " +
				     					" where b.%s(+) = ? " +
				     					" order by b.PRIVILEGE ", prefix2[ix], prefix[ix], prefix2[ix]);

			Logger.debug(DbUtil.bindString(sql, schema));
			
			try {
				Logger.info("\n### User User System Privilege List ###");
				
				Connection conn = getConnection(db);
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, schema);
				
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
			} catch(SQLException e) {
				// Only a failure on the DBA view is absorbed. USER is the last option, so its
				// failure is logged as an error and rethrown.
				if (prefix[ix].equals("DBA")) {
					Logger.warn(e);
					// DBA view not accessible, fall back to the next view
					continue;
				} else {
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}
			
			// Reached only after a query succeeded, so the USER view is never queried when the DBA
			// view answered.
			break;
		}

		return grantInfos.toArray(new GrantInfo[0]);
	}

	/**
	 * Without the DBA role, the shared EMPTY_OBJECTINFOS constant is returned and no query runs.
	 * With it, every role in DBA_ROLES is listed by name in sorted order as a fresh array.
	 */
	@Override
	public ObjectInfo[] getRoleList(IDatabase db) throws DataException {
		if (!db.getConfiguration().getDbaRole()) {
			return ObjectInfo.EMPTY_OBJECTINFOS;
		}
		
		String sql = " select ROLE " +
					 " from DBA_ROLES " +
					 " order by ROLE ";
		
		Logger.debug(sql);
		
		Statement stmt = null;
		ResultSet rs = null;
		
		List<ObjectInfo> roleInfos = new ArrayList<ObjectInfo>();

		try {
			Logger.info("\n### Role List ###");

			Connection conn = getConnection(db);
			stmt = conn.createStatement();

			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sql);
			Logger.setAfterQueryTime();

			while (rs.next()) {
				ObjectInfo roleInfo = new ObjectInfo();
				roleInfo.setName(rs.getString(1));
				
				roleInfos.add(roleInfo);
			}
			
			return roleInfos.toArray(new ObjectInfo[0]);
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}

	/**
	 * Uses the same DBA-then-USER fallback as getUserSysPrivList, over DBA_ROLE_PRIVS then
	 * USER_ROLE_PRIVS, both filtered on GRANTEE. Each GrantInfo gets the role name, Y or N for a
	 * non-null grantee, Y only when ADMIN_OPTION is exactly YES, and Y only when DEFAULT_ROLE is
	 * exactly YES; any other value, null included, gives N.
	 */
	@Override
	public GrantInfo[] getUserRoleList(IDatabase db, String schema) throws DataException {
		String prefix[] = {"DBA", "USER"};
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		List<GrantInfo> grantInfos = new ArrayList<GrantInfo>();
		int ix;
		
		for (ix = 0; ix < prefix.length; ix++) {
			// The single %s is the view prefix, so at ix 0 the text reads from DBA_ROLE_PRIVS b
			// and at ix 1 from USER_ROLE_PRIVS b. getUserRoleCount wraps this same text.
			String sql = String.format(" select b.GRANTED_ROLE, " +
					     					" decode(b.GRANTEE, NULL,'N', 'Y'), " +
					     					" decode(b.ADMIN_OPTION, 'YES','Y', 'N'), " +
					     					" decode(b.DEFAULT_ROLE, 'YES','Y', 'N') " +
				 		  					" from %s_ROLE_PRIVS b " +
					     					" where b.GRANTEE(+) = ? " +
					     					" order by b.GRANTED_ROLE ", prefix[ix]);
	
			Logger.debug(DbUtil.bindString(sql, schema));
			
			try {
				Logger.info("\n### User Role List ###");
				
				Connection conn = getConnection(db);
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, schema);
				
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
			} catch(SQLException e) {
				// Only the DBA pass may fail quietly. A failure on USER_ROLE_PRIVS ends the method
				// with DataException.
				if (prefix[ix].equals("DBA")) {
					Logger.warn(e);
					// DBA view not accessible, fall back to the next view
					continue;
				} else {
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}
			
			// Stops after the first view that answered, so rows are never gathered from both
			// views.
			break;
		}

		return grantInfos.toArray(new GrantInfo[0]);
	}

	/**
	 * Starts from true and turns false only when the first matching row in DBA_OBJECTS, or
	 * ALL_OBJECTS after a DBA failure, has STATUS equal to invalid, ignoring case. For example,
	 * STATUS INVALID gives false, VALID gives true, and an object that does not exist also gives
	 * true.
	 */
	@Override
	public boolean isValidSchemaObject(IDatabase db, String schemaName, String objectName, String objectType) throws DataException {
		boolean result = true;
		String prefix[] = {"DBA", "ALL"};
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		for (int ix = 0; ix < prefix.length; ix++) {
			
			// The SQL is formatted twice, once for the log here and once for prepareStatement
			// below; both copies must change together or the log will show a different query from
			// the one run.
			Logger.debug(DbUtil.bindString(String.format(" select STATUS  " +
					  									" from %s_OBJECTS " +
					  									" where OWNER = ? " +
					  									"    and OBJECT_NAME = ? " +
					  									"    and OBJECT_TYPE = ? ", prefix[ix]), schemaName, objectName, objectType));
		
			try {
				Logger.info("\n### Check Valid Object  ###");
	
				Connection conn = getConnection(db);
				pstmt = conn.prepareStatement(String.format(" select STATUS  " +
		  									" from %s_OBJECTS " +
		  									" where OWNER = ? " +
		  									"    and OBJECT_NAME = ? " +
		  									"    and OBJECT_TYPE = ? ", prefix[ix]));
				
				pstmt.setString(1, schemaName);
				pstmt.setString(2, objectName);
				pstmt.setString(3, objectType);
				
				rs = pstmt.executeQuery();
		
				// Only the first row is examined; any further rows with the same owner, name and
				// type have no effect on result.
				if (rs.next()) {
					if (rs.getString(1).equalsIgnoreCase("invalid")) {
						result = false;
					}
				}
			} catch (SQLException e) {
				if (prefix[ix].equals("DBA")) {
					Logger.warn(e);
					// DBA view not accessible, fall back to the next view
					continue;
				} else {
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}
			
			// Leaves after the first view that answered, so result reflects one view only.
			break;
		}
		
		return result;
	}
	
	/**
	 * Returns true when DBA_OBJECTS, or ALL_OBJECTS after a DBA failure, has any row of type
	 * PACKAGE BODY with this owner and name. STATUS is selected but never read, so an invalid body
	 * still counts as existing.
	 */
	@Override
	public boolean isExistPackageBody(IDatabase db, String schemaName, String objectName) throws DataException {
		boolean result = false;
		String prefix[] = {"DBA", "ALL"};
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		for (int ix = 0; ix < prefix.length; ix++) {
			
			Logger.debug(DbUtil.bindString(String.format(" select STATUS  " +
					  									" from %s_OBJECTS " +
					  									" where OWNER = ? " +
					  									"    and OBJECT_NAME = ? " +
					  									"    and OBJECT_TYPE = ? ", prefix[ix]), schemaName, objectName, "PACKAGE BODY"));
		
			try {
				Logger.info("\n### Check Valid Object  ###");
	
				Connection conn = getConnection(db);
				pstmt = conn.prepareStatement(String.format(" select STATUS  " +
		  									" from %s_OBJECTS " +
		  									" where OWNER = ? " +
		  									"    and OBJECT_NAME = ? " +
		  									"    and OBJECT_TYPE = ? ", prefix[ix]));
				
				pstmt.setString(1, schemaName);
				pstmt.setString(2, objectName);
				// The type literal is bound rather than written into the SQL, and it matches the
				// literal given to bindString above, so the logged query shows the value actually
				// used.
				pstmt.setString(3, "PACKAGE BODY");
				
				rs = pstmt.executeQuery();
		
				if (rs.next()) {
					result = true;
				}
			} catch (SQLException e) {
				if (prefix[ix].equals("DBA")) {
					Logger.warn(e);
					// DBA view not accessible, fall back to the next view
					continue;
				} else {
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}
			
			break;
		}
		
		return result;
	}
	
	/**
	 * Mirrors isExistPackageBody with the type fixed to TYPE BODY. No row in the view that
	 * answered gives false, and the object's status has no effect on the result.
	 */
	@Override
	public boolean isExistTypeBody(IDatabase db, String schemaName, String objectName) throws DataException {
		boolean result = false;
		String prefix[] = {"DBA", "ALL"};
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		for (int ix = 0; ix < prefix.length; ix++) {
			
			Logger.debug(DbUtil.bindString(String.format(" select STATUS  " +
					  									" from %s_OBJECTS " +
					  									" where OWNER = ? " +
					  									"    and OBJECT_NAME = ? " +
					  									"    and OBJECT_TYPE = ? ", prefix[ix]), schemaName, objectName, "TYPE BODY"));
		
			try {
				Logger.info("\n### Check Valid Object  ###");
	
				Connection conn = getConnection(db);
				pstmt = conn.prepareStatement(String.format(" select STATUS  " +
		  									" from %s_OBJECTS " +
		  									" where OWNER = ? " +
		  									"    and OBJECT_NAME = ? " +
		  									"    and OBJECT_TYPE = ? ", prefix[ix]));
				
				pstmt.setString(1, schemaName);
				pstmt.setString(2, objectName);
				pstmt.setString(3, "TYPE BODY");
				
				rs = pstmt.executeQuery();
		
				if (rs.next()) {
					result = true;
				}
			} catch (SQLException e) {
				if (prefix[ix].equals("DBA")) {
					Logger.warn(e);
					// DBA view not accessible, fall back to the next view
					continue;
				} else {
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}
			
			break;
		}
		
		return result;
	}
	
	/**
	 * Lists database link names for one owner from DBA_DB_LINKS, or from ALL_DB_LINKS when the DBA
	 * query fails. The query has no order by, so entries come in whatever order the database
	 * returns. getDbLinkCount wraps the same query.
	 */
	@Override
	public ObjectInfo[] getDbLinkList(IDatabase db, String schema) throws DataException {
		String prefix[] = {"DBA", "ALL"};
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		// Stays null until a query succeeds. A DBA failure continues to the ALL pass, which either
		// assigns it or throws, so it is non-null at the return.
		List<ObjectInfo> dbLinkInfos = null;
		int ix;
		
		for (ix = 0; ix < prefix.length; ix++) {
			String sql = String.format(" select DB_LINK from %s_db_links " +
			  				           " where OWNER = ? ", prefix[ix]);

			Logger.debug(DbUtil.bindString(sql, schema));
		
			try {
				Logger.info("\n### DB Link List ###");
	
				Connection conn = getConnection(db);
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, schema);
				
				rs = pstmt.executeQuery();
		
				dbLinkInfos = new ArrayList<ObjectInfo>();
				while (rs.next()) {
					ObjectInfo dbLinkInfo = new ObjectInfo();
					dbLinkInfo.setName(rs.getString(1));
					// The owner is copied from the argument, not read from the row.
					dbLinkInfo.setOwner(schema);
					dbLinkInfos.add(dbLinkInfo);
				}
			} catch (SQLException e) {
				if (prefix[ix].equals("DBA")) {
					Logger.warn(e);
					// DBA view not accessible, fall back to the next view
					continue;
				} else {
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}
			
			break;
		}
		
		return dbLinkInfos.toArray(new ObjectInfo[0]);
	}
	
	/**
	 * Lists job identifiers for a schema from DBA_JOBS, falling back to ALL_JOBS when the DBA
	 * query fails. The schema name is first turned into its USER_ID through all_users, and that
	 * number is bound as SCHEMA_USER. For example, a schema whose USER_ID is 42 lists the jobs
	 * whose SCHEMA_USER is 42.
	 */
	@Override
	public ObjectInfo[] getJobList(IDatabase db, String schema) throws DataException {
		String prefix[] = {"DBA", "ALL"};
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		// Holds the job entries. It is set on every normal exit: empty for a schema missing from
		// all_users, otherwise filled from the job query.
		List<ObjectInfo> dbLinkInfos = null;
		
		PreparedStatement pstmt2 = null;
		ResultSet rs2 = null;
		
		// Set from all_users. A schema with no all_users row gives an empty list without running
		// the job query.
		int userId = 0;

		for (int ix = 0; ix < prefix.length; ix++) {
			String sql = String.format(" select JOB from %s_jobs " +
			  				           " where SCHEMA_USER = ? ", prefix[ix]);

			Logger.debug(DbUtil.bindString(sql, schema));
		
			try {
				Logger.info("\n### Job List ###");
	
				Connection conn = getConnection(db);
				// SCHEMA_USER holds the user id, so resolve it from the schema name first
				pstmt2 = conn.prepareStatement(" select USER_ID from all_users " +
						" where USERNAME = ? ");
				// The name lookup runs again on the ALL pass, so a DBA failure costs a second
				// all_users query. pstmt2 and rs2 are closed in the same finally block as the job
				// statement.
				pstmt2.setString(1, schema);
				
				rs2 = pstmt2.executeQuery();
				
				// A missing all_users row breaks out of the loop from inside the try. finally
				// still closes every statement, and the method returns an empty array without
				// running the job query.
				if (rs2.next()) {
					userId = rs2.getInt(1);
				} else {
					dbLinkInfos = new ArrayList<ObjectInfo>();
					break;
				}
				
				pstmt = conn.prepareStatement(sql);
				// Bound with setInt because the filter compares the numeric user id, not the
				// schema name.
				pstmt.setInt(1, userId);
				
				rs = pstmt.executeQuery();
		
				dbLinkInfos = new ArrayList<ObjectInfo>();
				while (rs.next()) {
					ObjectInfo dbLinkInfo = new ObjectInfo();
					dbLinkInfo.setName(rs.getString(1));
					dbLinkInfo.setOwner(schema);
					dbLinkInfos.add(dbLinkInfo);
				}
			} catch (SQLException e) {
				if (prefix[ix].equals("DBA")) {
					Logger.warn(e);
					// DBA view not accessible, fall back to the next view
					continue;
				} else {
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
				DbUtil.closeQuietly(rs2);
				DbUtil.closeQuietly(pstmt2);
			}
			
			break;
		}
		
		return dbLinkInfos.toArray(new ObjectInfo[0]);
	}

	/**
	 * Counts ALL_LIBRARIES rows owned by schema by wrapping the same query that getLibraryList
	 * runs, so both report the same number of libraries for one schema.
	 */
	@Override
	public int getLibraryCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select library_name from all_libraries " +
					" where owner = ? ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Library count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1, schema);
			rs = pstmt.executeQuery();
			
			// count(*) returns exactly one row, so the 0 default stands only if no row comes back
			// at all.
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Lists library names owned by schema. There is no order by, so the order is whatever the
	 * database returns, unlike the sorted lists elsewhere in this class.
	 */
	@Override
	public ObjectInfo[] getLibraryList(IDatabase db, String schema) throws DataException {
		String sql = " select library_name from all_libraries " +
				     " where owner = ? ";

		Logger.debug(DbUtil.bindString(sql, schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Library List ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1, schema);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			List<ObjectInfo> libraryInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo libraryInfo = new ObjectInfo();

				libraryInfo.setName(rs.getString(1));
				
				libraryInfos.add(libraryInfo);
			}

			return libraryInfos.toArray(new ObjectInfo[0]);
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Wraps the getConstraintList(db, schema) query. The inner order by sorts rows but does not
	 * change how many there are.
	 */
	@Override
	public int getConstraintCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select CONSTRAINT_NAME " +
					" from ALL_CONSTRAINTS " +
					" where OWNER = ? " +
					" order by CONSTRAINT_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Constraint count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1, schema);
			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Wraps the per-table constraint query. Selecting CON_TYPE as well does not change the row
	 * count. The placeholders are owner then table name.
	 */
	@Override
	public int getConstraintCount(IDatabase db, String schema, String tableName) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select CONSTRAINT_NAME, " +
					"        CON_TYPE  " +
					" from ALL_CONSTRAINTS " +
					" where OWNER = ? " +
					"   and table_name = ? " +
					" order by CONSTRAINT_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Constraint count by table ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);

			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Counts database links with the same DBA-then-ALL fallback as getDbLinkList, so the number
	 * matches the list built from the same view.
	 */
	@Override
	public int getDbLinkCount(IDatabase db, String schema) throws DataException {
		String prefix[] = {"DBA", "ALL"};
		
		StringBuilder sb = new StringBuilder();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		int count = 0;

		for (int ix = 0; ix < prefix.length; ix++) {
			// The builder is emptied at the start of each pass so the ALL query does not append to
			// the DBA text. At ix 0 it reads select count(*) from ( select DB_LINK from
			// DBA_db_links where OWNER = ? ).
			sb.delete(0, sb.length());
				
			sb.append("select count(*) from (")
				.append(String.format(" select DB_LINK from %s_db_links " +
				  				      " where OWNER = ? ", prefix[ix])).append(")");

			Logger.debug(DbUtil.bindString(sb.toString(), schema));
		
			try {
				Logger.info("\n### DB Link count ###");
	
				Connection conn = getConnection(db);
				pstmt = conn.prepareStatement(sb.toString());
				pstmt.setString(1, schema);
				
				rs = pstmt.executeQuery();
		
				if (rs.next()) {
					count = rs.getInt(1);
				}
			} catch (SQLException e) {
				if (prefix[ix].equals("DBA")) {
					Logger.warn(e);
					// DBA view not accessible, fall back to the next view
					continue;
				} else {
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}
			
			break;
		}
		
		return count;
	}

	/**
	 * Counts jobs the same way as getJobList, including the all_users id lookup. An unknown schema
	 * counts 0 jobs.
	 */
	@Override
	public int getJobCount(IDatabase db, String schema) throws DataException {
		String prefix[] = {"DBA", "ALL"};
		
		StringBuilder sb = new StringBuilder();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		int count = 0;
		
		PreparedStatement pstmt2 = null;
		ResultSet rs2 = null;
		
		int userId = 0;

		for (int ix = 0; ix < prefix.length; ix++) {
			// Cleared per pass for the same reason as in getDbLinkCount; the placeholder is bound
			// with the numeric user id, not the schema name.
			sb.delete(0, sb.length());
				
			sb.append("select count(*) from (")
				.append(String.format(" select JOB from %s_jobs " +
				  				      " where SCHEMA_USER = ? ", prefix[ix])).append(")");

			Logger.debug(DbUtil.bindString(sb.toString(), schema));
		
			try {
				Logger.info("\n### Job count ###");
	
				Connection conn = getConnection(db);
				// SCHEMA_USER holds the user id, so resolve it from the schema name first
				pstmt2 = conn.prepareStatement(" select USER_ID from all_users " +
				" where USERNAME = ? ");
				pstmt2.setString(1, schema);
				
				rs2 = pstmt2.executeQuery();
				
				// An unknown schema breaks out here, leaving count at its initial 0 without
				// running the count query.
				if (rs2.next()) {
					userId = rs2.getInt(1);
				} else {
					break;
				}
				
				pstmt = conn.prepareStatement(sb.toString());
				// Binds the id found in all_users, exactly as getJobList does, so the two methods
				// look up the same jobs.
				pstmt.setInt(1, userId);

				rs = pstmt.executeQuery();
		
				if (rs.next()) {
					count = rs.getInt(1);
				}
			} catch (SQLException e) {
				if (prefix[ix].equals("DBA")) {
					Logger.warn(e);
					// DBA view not accessible, fall back to the next view
					continue;
				} else {
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
				DbUtil.closeQuietly(rs2);
				DbUtil.closeQuietly(pstmt2);
			}
			
			break;
		}
		
		return count;
	}

	/**
	 * Counts ALL_OBJECTS rows of type FUNCTION owned by schema. The tab characters inside the SQL
	 * text are only whitespace and have no effect on the query.
	 */
	@Override
	public int getFuctionCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select OBJECT_NAME,\t\t STATUS " +
				 	" \tfrom ALL_OBJECTS " +
					"  where OWNER = ? " +
					"\t and OBJECT_TYPE = 'FUNCTION' " +
		 		  	"  order by OBJECT_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Function count by table ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1, schema);

			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Counts ALL_INDEXES rows whose OWNER column equals schema, sorted inside the subquery, which
	 * has no effect on the count.
	 */
	@Override
	public int getIndexCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select INDEX_NAME " +
					" from ALL_INDEXES " +
					" where OWNER = ? " +
					" order by INDEX_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Index count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1, schema);
			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Adds a TABLE_NAME filter to the index count. The placeholders are owner then table name,
	 * bound in that order.
	 */
	@Override
	public int getIndexCount(IDatabase db, String schema, String tableName) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select INDEX_NAME " +
					" from ALL_INDEXES " +
					" where OWNER = ? " +
					"   and TABLE_NAME = ? " +
					" order by INDEX_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema, tableName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Index count by table ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);

			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Wraps the same query as getIndexPartitionList(db, schema), so the count equals that list's
	 * length for the same schema.
	 */
	@Override
	public int getIndexPartitionCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select PARTITION_NAME " +
					" from ALL_IND_PARTITIONS " +
					" where OWNER = ? " +
					" order by PARTITION_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Index Partition count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1,  schema);
			
			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Binds owner then index name, matching the two-argument getIndexPartitionList overload, whose
	 * query this wraps.
	 */
	@Override
	public int getIndexPartitionCount(IDatabase db, String schema, String indexName) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select PARTITION_NAME " +
					" from ALL_IND_PARTITIONS " +
					" where OWNER = ? " +
					"   and INDEX_NAME = ? " +
					" order by PARTITION_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Index Partition count by index ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1,  schema);
			pstmt.setString(2,  indexName);

			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Counts PACKAGE specifications only. Package bodies carry OBJECT_TYPE PACKAGE BODY, as
	 * isExistPackageBody queries, and are not included.
	 */
	@Override
	public int getPackageCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select OBJECT_NAME, " +
					"\t\t STATUS " +
					"   from ALL_OBJECTS " +
					"  where OWNER = ? " + 
					" \t and OBJECT_TYPE = 'PACKAGE' " +
		 			"  order by OBJECT_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Package count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1, schema);
			
			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}	
	}

	/**
	 * Counts objects of type TYPE only. Rows of type TYPE BODY have a different OBJECT_TYPE and
	 * are left out.
	 */
	@Override
	public int getTypeCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select OBJECT_NAME," +
					"        STATUS " +
					"   from ALL_OBJECTS " +
					"  where OWNER = ? " +
					"    and OBJECT_TYPE = 'TYPE' " +
					"  order by OBJECT_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Type count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1, schema);
			
			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}	
	}

	/**
	 * Counts ALL_OBJECTS rows of type PROCEDURE owned by schema. The tabs in the SQL text are
	 * whitespace only.
	 */
	@Override
	public int getProcedureCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select OBJECT_NAME, " +
					"\t\t STATUS " +
					" \tfrom ALL_OBJECTS " +
					"  where OWNER = ? " +
					" \t and OBJECT_TYPE = 'PROCEDURE' " +
		 			"  order by OBJECT_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Procedure count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1, schema);
			
			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}	
	}

	/**
	 * Wraps the getRoleList query but runs it without the DBA-role check that getRoleList makes
	 * first, so a caller who cannot read DBA_ROLES gets a DataException here rather than 0.
	 */
	@Override
	public int getRoleCount(IDatabase db) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select ROLE " +
					" from DBA_ROLES " +
					" order by ROLE ")
			.append(")");
		
		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Role count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}	
	}

	/**
	 * Binds schema twice. The first placeholder compares it with SYS, so rows with a null OWNER
	 * count only when schema is SYS; the second matches OWNER directly. For SYS, both null-owner
	 * and SYS-owned UNDO segments count; for HR, only segments owned by HR count. distinct makes a
	 * repeated segment name count once.
	 */
	@Override
	public int getRollSegCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select distinct SEGMENT_NAME " +
	 		  		" from DBA_SEGMENTS " +
			 		" where ((? = 'SYS' AND OWNER is null) OR OWNER = ?) " +
			 		" and SEGMENT_TYPE = 'UNDO' " +
			 		" order by SEGMENT_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema, schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Rollback Segment count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());
			
			pstmt.setString(1, schema);
			pstmt.setString(2, schema);
			
			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}	
	}

	/**
	 * Wraps the getSchemaList query, so the result is the ALL_USERS row count plus one for the
	 * literal PUBLIC row; three users give 4.
	 */
	@Override
	public int getSchemaCount(IDatabase db) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select 'PUBLIC' username from dual " +
				    " union all " +
				    " select USERNAME " +
				    " from ALL_USERS " +
					" order by username ")
			.append(")");
		
		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Index Partition count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());
			
			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Counts ALL_SEQUENCES rows whose SEQUENCE_OWNER is schema; that view names its owner column
	 * SEQUENCE_OWNER rather than OWNER.
	 */
	@Override
	public int getSequenceCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select SEQUENCE_NAME " +
					" from ALL_SEQUENCES " +
					" where SEQUENCE_OWNER = ? " +
					" order by SEQUENCE_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Sequence count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1, schema);

			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Counts synonyms owned by schema. ALL_OBJECTS is outer-joined, so a synonym whose target is
	 * not found is still counted once. A target that matches several remaining object rows by
	 * owner and name yields one row per match, so the count can exceed the number of synonyms.
	 * Partitions, package and type bodies, indexes and triggers are removed before the join, so
	 * those rows add nothing.
	 */
	@Override
	public int getSynonymCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select A.SYNONYM_NAME, " +
					" A.ORG_OBJECT_OWNER, " +
					" A.ORG_OBJECT_NAME, " +
					" B.OBJECT_TYPE " +
					" from (select * from ALL_OBJECTS where OBJECT_TYPE not in " +
					"('TABLE PARTITION', 'TABLE SUBPARTITION', 'PACKAGE BODY', 'TYPE BODY', 'INDEX', 'INDEX PARTITION', 'TRIGGER')) B, ALL_SYNONYMS A " +
					" where A.OWNER = ? " +
					" and A.ORG_OBJECT_OWNER = B.OWNER(+) " +
					" and A.ORG_OBJECT_NAME  = B.OBJECT_NAME(+) " +
					" order by A.SYNONYM_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema, schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Synonym count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			// The query has a single placeholder, A.OWNER, so one bind is set.
			pstmt.setString(1, schema);

			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Wraps the getMViewList query, so the count equals that list's length for the same owner.
	 */
	@Override
	public int getMViewCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append("select MVIEW_NAME from ALL_MVIEWS where OWNER=? ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### MView count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1,  schema);

			rs = pstmt.executeQuery();

			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}

			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Lists materialized view names owned by schema with no order by. Each entry gets its owner
	 * copied from the argument.
	 */
	@Override
	public ObjectInfo[] getMViewList(IDatabase db, String schema) throws DataException {
		String sql = 	"select MVIEW_NAME from ALL_MVIEWS where OWNER=? ";

		Logger.debug(DbUtil.bindString(sql, schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### MView List ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1,  schema);

			rs = pstmt.executeQuery();

			List<ObjectInfo> mViewInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo mViewInfo = new ObjectInfo();

				mViewInfo.setName(rs.getString(1));
				mViewInfo.setOwner(schema);

				mViewInfos.add(mViewInfo);
			}

			return mViewInfos.toArray(new ObjectInfo[0]);
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Counts distinct privilege names across every grantee in DBA_SYS_PRIVS, not for one user. A
	 * privilege granted to many users counts once, and the count does not depend on any schema.
	 */
	@Override
	public int getSysPrivCount(IDatabase db) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select distinct PRIVILEGE " +
					" from DBA_SYS_PRIVS " +
					" order by PRIVILEGE ")
			.append(")");
		
		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Index Partition count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}	
	}
	
	/**
	 * ALL_PART_TABLES is outer-joined, so non-partitioned tables stay in with a null
	 * PARTITIONING_TYPE. The table-name and TABLE_TYPE conditions on ALL_TAB_COMMENTS have no (+),
	 * so a table counts only when a comment row of type TABLE exists for it. The selected columns
	 * do not affect the count.
	 */
	@Override
	public int getTableCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select a.TABLE_NAME," +
					"        b.PARTITIONING_TYPE," +
		 			"\t\t c.COMMENTS " +
		 			"  from ALL_TABLES a," +
		 			"        ALL_PART_TABLES b," +
		 			"\t\t ALL_TAB_COMMENTS c " +
		 			" where a.OWNER = ? " +
		 			"    and a.OWNER = b.OWNER(+) " +
		 			"   and a.OWNER = c.OWNER(+) " +
		 			"   and a.TABLE_NAME = b.TABLE_NAME(+)" +
		 			"\t and a.TABLE_NAME = c.table_name " +
		 			"   and c.TABLE_TYPE = 'TABLE' " +
		 			" order by TABLE_NAME")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Table count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1, schema);
			
			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}	
	}

	/**
	 * Wraps the getTablespaceList query on DBA_TABLESPACES, with no role check and no fallback.
	 */
	@Override
	public int getTablespaceCount(IDatabase db) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select TABLESPACE_NAME " +
				    " from DBA_TABLESPACES " +
					" order by TABLESPACE_NAME ")
			.append(")");
		
		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Tablespace count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());
			
			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Counts ALL_OBJECTS rows of type TRIGGER owned by schema. The tabs in the SQL text are
	 * whitespace only.
	 */
	@Override
	public int getTriggerCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select OBJECT_NAME," +
					"\t\t STATUS " +
					" \tfrom ALL_OBJECTS " +
					"  where OWNER = ? " +
					" \t and OBJECT_TYPE = 'TRIGGER' " +
		 			"  order by OBJECT_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Trigger count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1, schema);
			
			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}	
	}

	/**
	 * Counts DBA_USERS rows. It differs from getSchemaCount, which reads ALL_USERS and adds the
	 * PUBLIC row, so the two numbers can differ.
	 */
	@Override
	public int getUserCount(IDatabase db) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select USERNAME " +
					" from DBA_USERS " +
					" order by USERNAME ")
			.append(")");
		
		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### User count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}	
	}

	/**
	 * Wraps the getUserRoleList query and uses the same DBA-then-USER fallback, so count comes
	 * from the first view that answers and matches that method's array length.
	 */
	@Override
	public int getUserRoleCount(IDatabase db, String schema) throws DataException {
		String prefix[] = {"DBA", "USER"};
		
		int count = 0;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		for (int ix = 0; ix < prefix.length; ix++) {
			
			// A new builder per pass keeps the USER text free of the DBA text.
			StringBuilder sb = new StringBuilder();
			
			sb.append("select count(*) from (")
				.append(String.format(" select b.GRANTED_ROLE, " +
						     					" decode(b.GRANTEE, NULL,'N', 'Y'), " +
						     					" decode(b.ADMIN_OPTION, 'YES','Y', 'N'), " +
						     					" decode(b.DEFAULT_ROLE, 'YES','Y', 'N') " +
					 		  					" from %s_ROLE_PRIVS b " +
						     					" where b.GRANTEE(+) = ? " +
						     					" order by b.GRANTED_ROLE ", prefix[ix]))
				.append(")");
			
			Logger.debug(DbUtil.bindString(sb.toString(), schema));
		
			try {
				Logger.info("\n### User Role count ###");
	
				Connection conn = getConnection(db);
				pstmt = conn.prepareStatement(sb.toString());
				pstmt.setString(1, schema);
				
				rs = pstmt.executeQuery();
		
				if (rs.next()) {
					count = rs.getInt(1);
				}
			} catch (SQLException e) {
				if (prefix[ix].equals("DBA")) {
					Logger.warn(e);
					// DBA view not accessible, fall back to the next view
					continue;
				} else {
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}
			
			break;
		}
		
		return count;
	}

	/**
	 * Wraps the getUserSysPrivList query with the same fallback and the same parallel prefix
	 * arrays. At ix 0 the filter column is GRANTEE, and at ix 1 it is USERNAME.
	 */
	@Override
	public int getUserSysPrivCount(IDatabase db, String schema) throws DataException {
		String prefix[] = {"DBA", "USER"};
		String prefix2[] = {"GRANTEE", "USERNAME"};
		
		int count = 0;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		for (int ix = 0; ix < prefix.length; ix++) {
			
			StringBuilder sb = new StringBuilder();
			
			sb.append("select count(*) from (")
				.append(String.format(" select b.PRIVILEGE, " +
						     					" decode(b.%s, NULL,'N', 'Y'), " +
						     					" decode(b.ADMIN_OPTION, 'YES','Y', 'N') " +
					 		  					" from %s_SYS_PRIVS b " +
						     					" where b.%s(+) = ? " +
						     					" order by b.PRIVILEGE ", prefix2[ix], prefix[ix], prefix2[ix]))
				.append(")");
			
			Logger.debug(DbUtil.bindString(sb.toString(), schema));
		
			try {
				Logger.info("\n### User Privilege count ###");
	
				Connection conn = getConnection(db);
				pstmt = conn.prepareStatement(sb.toString());
				pstmt.setString(1, schema);
				
				rs = pstmt.executeQuery();
		
				if (rs.next()) {
					count = rs.getInt(1);
				}
			} catch (SQLException e) {
				// Only the DBA pass may fail quietly; a USER failure is rethrown as DataException.
				if (prefix[ix].equals("DBA")) {
					Logger.warn(e);
					// DBA view not accessible, fall back to the next view
					continue;
				} else {
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}
			
			break;
		}
		
		return count;
	}

	/**
	 * Counts USER_TABLESPACES rows. The query has no placeholders, so the result depends only on
	 * the connected account.
	 */
	@Override
	public int getUserTablespaceCount(IDatabase db) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select TABLESPACE_NAME " +
				    " from USER_TABLESPACES " +
					" order by TABLESPACE_NAME ")
			.append(")");
		
		Logger.debug(sb.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### User Tablespace count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());
			
			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * All three views are inner-joined: a view counts only when ALL_OBJECTS has a VIEW row and
	 * ALL_TAB_COMMENTS has a VIEW comment row for the same owner and name. A view with several
	 * matching rows in either view would count more than once.
	 */
	@Override
	public int getViewCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append(" select V.VIEW_NAME," +
					"\t\t\tO.STATUS," +
					"\t\t\t\tC.COMMENTS " +
					"  from ALL_VIEWS V, ALL_OBJECTS O, ALL_TAB_COMMENTS C" +
					" where V.VIEW_NAME = O.OBJECT_NAME " +
					"   AND V.OWNER = O.OWNER " +
					"   AND O.OBJECT_TYPE = 'VIEW' " +
					"   AND V.OWNER = ? " +
					"   AND V.VIEW_NAME = C.TABLE_NAME " +
					"  AND C.TABLE_TYPE = 'VIEW' " +
					"  AND V.OWNER = C.OWNER" +
					" order by VIEW_NAME ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### View count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1, schema);

			rs = pstmt.executeQuery();
			
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Wraps the getMViewLogList query and filters on LOG_OWNER, so the count equals that list's
	 * length.
	 */
	@Override
	public int getMViewLogCount(IDatabase db, String schema) throws DataException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select count(*) from (")
			.append("select LOG_TABLE from ALL_MVIEW_LOGS where LOG_OWNER=? ")
			.append(")");
		
		Logger.debug(DbUtil.bindString(sb.toString(), schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### MView Log count ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sb.toString());

			pstmt.setString(1,  schema);

			rs = pstmt.executeQuery();

			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}

			return count;
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Lists the LOG_TABLE of each materialized view log whose LOG_OWNER is schema, with no order
	 * by. Each entry's owner is copied from the argument.
	 */
	@Override
	public ObjectInfo[] getMViewLogList(IDatabase db, String schema) throws DataException {
		String sql = 	"select LOG_TABLE from ALL_MVIEW_LOGS where LOG_OWNER=? ";

		Logger.debug(DbUtil.bindString(sql, schema));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### MView Log List ###");

			Connection conn = getConnection(db);
			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1,  schema);

			rs = pstmt.executeQuery();

			List<ObjectInfo> mViewLogInfos = new ArrayList<ObjectInfo>();
			while (rs.next()) {
				ObjectInfo mViewLogInfo = new ObjectInfo();

				mViewLogInfo.setName(rs.getString(1));
				mViewLogInfo.setOwner(schema);

				mViewLogInfos.add(mViewLogInfo);
			}

			return mViewLogInfos.toArray(new ObjectInfo[0]);
		} catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	
}
