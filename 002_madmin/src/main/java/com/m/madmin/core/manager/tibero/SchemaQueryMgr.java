/*
 * Reads table data and object metadata for a Tibero schema. getData hands a quoted select-all
 * statement to the editor query manager that QueryFactory picks for the database. The other
 * methods run parameterized queries against ALL_DEPENDENCIES and ALL_TBL_PRIVS through the
 * inherited getConnection and map rows by position into UseInfo or ObjectPrivInfo arrays. They
 * close the result set and statement in finally and rethrow SQLException as DataException after
 * logging it. The two dependency methods walk the dependency graph in opposite directions with
 * CONNECT BY.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.dto.schema.object.UseInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ISchemaQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * tibero schema query 구현
 * 
 */
public abstract class SchemaQueryMgr extends ConnectionMgr implements
		ISchemaQueryMgr {

	/**
	 * 해당 table data 조회
	 * 
	 * @param database
	 *            database
	 * @param schema
	 *            schema
	 * @param objectName
	 *            objectName
	 * @return Table Table
	 * @throws DataException
	 */
	public Table getData(Database database, String schema, String objectName)
			throws DataException {
		AbstractEditorQueryMgr queryMgr = 
			QueryFactory.getEditorQueryManager(database);

		Logger.info("\n### Data List ###"); //$NON-NLS-1$
		// Quoting makes both names case-sensitive, so they must match the stored case: EMP
		// matches, emp does not. A null name is concatenated as the text null.
		Table resultTable = queryMgr.getTableFromStatement(database, 
				" select *  from \"" + escapeIdentifier(schema) + "\".\"" + escapeIdentifier(objectName) + "\""); //$NON-NLS-1$
		return resultTable;
	}

	/**
	 * 따옴표로 감싼 식별자 안에 넣을 수 있도록 큰따옴표를 이중으로 만든다.
	 */
	private static String escapeIdentifier(String name) {
		// Doubling each embedded quote keeps the name inside one quoted identifier: a"b becomes
		// a""b and is written as "a""b". A null name is passed through unchanged.
		return name == null ? null : name.replace("\"", "\"\"");
	}

	/**
	 * 객체에서 사용하고 있는 객체 정보 리스트 
	 * 
	 * @param database database
	 * @param schema schema
	 * @param objectName objectName
	 * @param objectType objectType
	 * @return UseInfo [] UseInfo의 배열
	 * @throws DataException
	 */
	public UseInfo[] getUseInfoList(IDatabase database, String schema,
			String objectName, String objectType) throws DataException {
		// Walks what the object depends on. START WITH picks rows whose dependent is the given
		// owner, name and type. CONNECT BY then follows each referenced object to its own
		// dependencies by comparing owner.name.type strings. Example: if view V uses function F,
		// which reads table T, the result holds F for V and then T for F.
		String sql=DbUtil.bindString(" select PARENT_OBJ_OWNER,  PARENT_OBJ_NAME,  PARENT_OBJ_TYPE,  OWNER,  NAME,  TYPE  from ALL_DEPENDENCIES  START WITH OWNER     = ?  and NAME      = ?  and TYPE      = ?  CONNECT BY PRIOR (PARENT_OBJ_OWNER||'.'|| PARENT_OBJ_NAME||'.'|| PARENT_OBJ_TYPE)=  (OWNER||'.'|| NAME||'.'||TYPE) ", //$NON-NLS-1$
				schema, objectName, objectType);
		Logger.debug(sql);

		PreparedStatement pstmt = null;
		ResultSet         rs    = null;
		
		try {
			Logger.info("\n### Use Depend Info List ###"); //$NON-NLS-1$
			Connection conn = getConnection(database);

			// The bound text above is only for the log; this prepared copy with placeholders is
			// what runs, so the two strings must change together.
			pstmt = conn
					.prepareStatement(" select PARENT_OBJ_OWNER,  PARENT_OBJ_NAME,  PARENT_OBJ_TYPE,  OWNER,  NAME,  TYPE  from ALL_DEPENDENCIES  START WITH OWNER     = ?  and NAME      = ?  and TYPE      = ?  CONNECT BY PRIOR (PARENT_OBJ_OWNER||'.'|| PARENT_OBJ_NAME||'.'|| PARENT_OBJ_TYPE)=  (OWNER||'.'|| NAME||'.'||TYPE) "); //$NON-NLS-1$

			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);
			pstmt.setString(3, objectType);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List      list = new ArrayList();

			while (rs.next()) {
				UseInfo useInfo = new UseInfo();
				// Columns 1 to 3 are the referenced PARENT_OBJ columns, so owner, name and type
				// hold the object found by the walk. The parent fields hold the object it was
				// reached from.
				useInfo.setOwner(rs.getString(1));
				useInfo.setName(rs.getString(2));
				useInfo.setType(rs.getString(3));
				useInfo.setParentOwner(rs.getString(4));
				useInfo.setParentName(rs.getString(5));
				useInfo.setParentType(rs.getString(6));
				list.add(useInfo);
			}
			
			return (UseInfo[]) list.toArray(new UseInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * 객체를 사용하고 있는 객체 정보 리스트 
	 * 
	 * @param database database
	 * @param schema schema
	 * @param objectName objectName
	 * @param objectType objectType
	 * @return UseInfo [] UseInfo의 배열
	 * @throws DataException
	 */
	public UseInfo[] getUsedInfoList(IDatabase database, String schema,
			String objectName, String objectType) throws DataException {
		// Walks the other direction. It starts at rows whose referenced object is the given one,
		// so each hit depends on it, then follows those dependents to their own dependents.
		// Example: if V uses T and procedure P uses V, asking for T returns V, then P.
		String sql=DbUtil.bindString(" select OWNER,  NAME,  TYPE,  PARENT_OBJ_OWNER,  PARENT_OBJ_NAME,  PARENT_OBJ_TYPE  from ALL_DEPENDENCIES  START WITH PARENT_OBJ_OWNER     = ?  and PARENT_OBJ_NAME      = ?  and PARENT_OBJ_TYPE      = ?  CONNECT BY PRIOR (OWNER||'.'|| NAME||'.'||TYPE)=  (PARENT_OBJ_OWNER||'.'|| PARENT_OBJ_NAME||'.'|| PARENT_OBJ_TYPE) ", //$NON-NLS-1$
				schema, objectName, objectType);
		Logger.debug(sql);

		PreparedStatement pstmt = null;
		ResultSet         rs    = null;
		
		try {
			Logger.info("\n### Used Depend Info List ###"); //$NON-NLS-1$
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(" select OWNER,  NAME,  TYPE,  PARENT_OBJ_OWNER,  PARENT_OBJ_NAME,  PARENT_OBJ_TYPE  from ALL_DEPENDENCIES  START WITH PARENT_OBJ_OWNER     = ?  and PARENT_OBJ_NAME      = ?  and PARENT_OBJ_TYPE      = ?  CONNECT BY PRIOR (OWNER||'.'|| NAME||'.'||TYPE)=  (PARENT_OBJ_OWNER||'.'|| PARENT_OBJ_NAME||'.'|| PARENT_OBJ_TYPE) "); //$NON-NLS-1$

			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);
			pstmt.setString(3, objectType);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List      list = new ArrayList();

			while (rs.next()) {
				UseInfo useInfo = new UseInfo();
				// Here the selected order puts the dependent first, so with the same setters as
				// getUseInfoList the owner, name and type again hold the object found by the walk.
				useInfo.setOwner(rs.getString(1));
				useInfo.setName(rs.getString(2));
				useInfo.setType(rs.getString(3));
				useInfo.setParentOwner(rs.getString(4));
				useInfo.setParentName(rs.getString(5));
				useInfo.setParentType(rs.getString(6));
				list.add(useInfo);
			}
			
			return (UseInfo[]) list.toArray(new UseInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * 객체에 대한 권한 리스트 
	 * 
	 * @param database database
	 * @param schema schema
	 * @param objectName objectName
	 * @return ObjectPrivInfo [] ObjectPrivInfo의 배열
	 * @throws DataException
	 */
	public ObjectPrivInfo[] getGrantList(IDatabase database, String schema,
			String objectName) throws DataException {
		// Lists one row per grant on the object. GRANTABLE is copied as returned, not decoded to
		// Y/N as in the role queries.
		String sql=DbUtil.bindString(" select GRANTEE,  PRIVILEGE,  GRANTABLE,  GRANTOR  from ALL_TBL_PRIVS  where OWNER = ?  and TABLE_NAME = ?  order by TABLE_NAME ", //$NON-NLS-1$
				schema, objectName);
		Logger.debug(sql);

		PreparedStatement pstmt = null;
		ResultSet         rs    = null;
		
		try {
			Logger.info("\n### View Grant List ###"); //$NON-NLS-1$
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(" select GRANTEE,  PRIVILEGE,  GRANTABLE,  GRANTOR  from ALL_TBL_PRIVS  where OWNER = ?  and TABLE_NAME = ?  order by TABLE_NAME "); //$NON-NLS-1$

			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			List      list = new ArrayList();

			while (rs.next()) {
				ObjectPrivInfo gInfo = new ObjectPrivInfo();
				gInfo.setGrantee(rs.getString(1));
				gInfo.setPrivilege(rs.getString(2));
				gInfo.setGrantable(rs.getString(3));
				gInfo.setGrantor(rs.getString(4));

				list.add(gInfo);
			}

			// When no grant matches, an empty array is returned rather than null.
			return (ObjectPrivInfo[]) list.toArray(new ObjectPrivInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
}
