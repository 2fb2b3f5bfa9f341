/*
 * Answers schema browser queries about one named object: its rows, the grants on it, and the
 * dependency chains in both directions. getData delegates to EditorQueryMgr. The other queries
 * prepare a statement on a connection from the inherited ConnectionMgr, bind the schema, object
 * name and, where needed, the type, and map each row into a DTO. They log the query and wrap any
 * SQLException in DataException. The methods share no state.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.dto.schema.object.UseInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ISchemaQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SchemaQueryMgr extends ConnectionMgr implements ISchemaQueryMgr {

	public Table getData(Database database, String schema, String objectName) throws DataException {
		AbstractEditorQueryMgr queryMgr = new EditorQueryMgr();
		Logger.info("\n### Data List ###");
		Table resultTable;
		// Schema and object name are joined into the SQL text rather than bound, so "HR" and "EMP"
		// produce " select *  from HR.EMP". Any quoting or case the caller needs must already be
		// in the strings.
		resultTable = queryMgr.getTableFromStatement(database, " select *  from " + schema + "." + objectName);
		return resultTable;
	}

	/**
	 * Each ALL_TAB_PRIVS row for the object becomes one ObjectPrivInfo holding the grantee,
	 * privilege, grantable flag and grantor as text. An object with no grants gives an empty
	 * array.
	 */
	public ObjectPrivInfo[] getGrantList(IDatabase database, String schema, String objectName) throws DataException {
		Logger.debug(DbUtil.bindString(
			" select GRANTEE,  PRIVILEGE,  GRANTABLE,  GRANTOR  from ALL_TAB_PRIVS  where TABLE_SCHEMA = ?  and TABLE_NAME = ?  order by TABLE_NAME ",
			schema, objectName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### View Grant List ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(
				" select GRANTEE,  PRIVILEGE,  GRANTABLE,  GRANTOR  from ALL_TAB_PRIVS  where TABLE_SCHEMA = ?  and TABLE_NAME = ?  order by TABLE_NAME ");
			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);
			rs = pstmt.executeQuery();
			List grantInfos = new ArrayList();
			while (rs.next()) {
				ObjectPrivInfo grantInfo = new ObjectPrivInfo();
				grantInfo.setGrantee(rs.getString(1));
				grantInfo.setPrivilege(rs.getString(2));
				grantInfo.setGrantable(rs.getString(3));
				grantInfo.setGrantor(rs.getString(4));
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
	 * Finds objects that depend on the given object, directly or indirectly. The hierarchy starts
	 * at dependency rows whose referenced_object_id is the object's id and follows PRIOR object_id
	 * = referenced_object_id to each dependent's own dependents. rownum captured inside the
	 * subquery records traversal order, and ORDER BY seq keeps it after the join to all_objects.
	 * The parent id is the object each row depends on.
	 */
	public UseInfo[] getUsedInfoList(IDatabase database, String schema, String objectName, String objectType)
		throws DataException {
		Logger.debug(DbUtil.bindString(
			" SELECT a.owner,  a.object_name,  a.object_type,  a.object_id,  b.referenced_object_id  FROM SYS.all_objects a,  (SELECT rownum as seq, object_id, referenced_object_id  FROM public_dependency  CONNECT BY PRIOR object_id   = referenced_object_id  START WITH referenced_object_id = (SELECT object_id  FROM SYS.all_objects  WHERE owner      = ?  AND object_name     = ?  AND object_type   = ?)) b  WHERE a.object_id = b.object_id  ORDER BY b.seq ",
			schema, objectName, objectType));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Used Depend Info List ###");
			Connection conn = getConnection(database);
			// If the inner lookup finds no object, START WITH matches nothing and the result is
			// empty. If it finds more than one, Oracle raises an error that surfaces as
			// DataException.
			pstmt = conn.prepareStatement(
				" SELECT a.owner,  a.object_name,  a.object_type,  a.object_id,  b.referenced_object_id  FROM SYS.all_objects a,  (SELECT rownum as seq, object_id, referenced_object_id  FROM public_dependency  CONNECT BY PRIOR object_id   = referenced_object_id  START WITH referenced_object_id = (SELECT object_id  FROM SYS.all_objects  WHERE owner      = ?  AND object_name     = ?  AND object_type   = ?)) b  WHERE a.object_id = b.object_id  ORDER BY b.seq ");
			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);
			pstmt.setString(3, objectType);
			rs = pstmt.executeQuery();
			List useInfos = new ArrayList();
			while (rs.next()) {
				UseInfo useInfo = new UseInfo();
				useInfo.setOwner(rs.getString(1));
				useInfo.setName(rs.getString(2));
				useInfo.setType(rs.getString(3));
				useInfo.setId(rs.getString(4));
				useInfo.setParentId(rs.getString(5));
				useInfos.add(useInfo);
			}
			return (UseInfo[]) useInfos.toArray(new UseInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Walks the opposite direction from getUsedInfoList: it starts at the object's own dependency
	 * rows and follows referenced_object_id upward. It returns the objects it uses, in traversal
	 * order. Objects owned by SYS, DUAL or SYSTEM are dropped from the output after the walk. The
	 * parent id is the dependent object's id.
	 */
	public UseInfo[] getUseInfoList(IDatabase database, String schema, String objectName, String objectType)
		throws DataException {
		Logger.debug(DbUtil.bindString(
			" SELECT b.owner,  b.object_name,  b.object_type,  b.object_id,  c.object_id parent_id  FROM SYS.all_objects b,  (SELECT rownum as seq, object_id, referenced_object_id  FROM public_dependency  START WITH object_id = (SELECT object_id  FROM SYS.all_objects  WHERE owner = ?  AND object_name = ?  AND object_type = ?)  CONNECT BY PRIOR referenced_object_id = object_id) c  WHERE b.object_id = c.referenced_object_id  AND b.owner <> 'SYS'  AND b.owner <> 'DUAL'  AND b.owner <> 'SYSTEM'  ORDER BY c.seq ",
			schema, objectName, objectType));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Use Depend Info List ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(
				" SELECT b.owner,  b.object_name,  b.object_type,  b.object_id,  c.object_id parent_id  FROM SYS.all_objects b,  (SELECT rownum as seq, object_id, referenced_object_id  FROM public_dependency  START WITH object_id = (SELECT object_id  FROM SYS.all_objects  WHERE owner = ?  AND object_name = ?  AND object_type = ?)  CONNECT BY PRIOR referenced_object_id = object_id) c  WHERE b.object_id = c.referenced_object_id  AND b.owner <> 'SYS'  AND b.owner <> 'DUAL'  AND b.owner <> 'SYSTEM'  ORDER BY c.seq ");
			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);
			pstmt.setString(3, objectType);
			rs = pstmt.executeQuery();
			List useInfos = new ArrayList();
			while (rs.next()) {
				UseInfo useInfo = new UseInfo();
				useInfo.setOwner(rs.getString(1));
				useInfo.setName(rs.getString(2));
				useInfo.setType(rs.getString(3));
				useInfo.setId(rs.getString(4));
				useInfo.setParentId(rs.getString(5));
				useInfos.add(useInfo);
			}
			return 	(UseInfo[]) useInfos.toArray(new UseInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * No query is run, so callers always receive an empty array.
	 */
	public ObjectInfo[] getServerList(IDatabase database) throws DataException {
		return new ObjectInfo[0];
	}
}
