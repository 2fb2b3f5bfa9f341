/*
 * Supplies the SQL editor with a statement's execution plan and with the target of a synonym.
 * getExecutionList prepares the user's statement through driver methods reached by reflection and
 * reads the sql id and hash value the driver reports. It then walks v$sql_plan as a tree, building
 * one ExecutionPlan per plan step. getSynonymInfo resolves a synonym owned by the given owner or
 * by PUBLIC to the owner, name and type of the object it points to.
 */
package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.sqleditor.ExecutionPlan;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * editor 쿼리를 주관하는 클래스
 * 
 */
public class EditorQueryMgrTB3 extends AbstractEditorQueryMgr {

	/**
	 * 실행 계획을 가져온다.
	 * 
	 * @param database
	 *            IDatabase
	 * @param sqlCommand
	 *            String
	 * @return ExecutionPlan[]
	 */
	@Override
	public ExecutionPlan[] getExecutionList(IDatabase database, String sqlCommand) throws DataException {
		/* query 실행 계획을 가져오기 위해 필요함 */
		String PLAN_BIND_SQL = "select id, "
				+ " parent_id, " + " operation, "
				+ " object_owner || '.' || object_name as name "
				+ " cost, cardinality  "
				+ " from v$sql_plan " + " start with sql_id = ? "
				+ " and hash_value = ? " + " and depth = 1 "
				+ " connect by prior id = parent_id "
				+ " and prior sql_id = sql_id "
				+ " order siblings by position ";

		// Only this copy is written to the log; the statement actually run is PLAN_SQL, so changes
		// to the plan query must be made there.
		Logger.debug(PLAN_BIND_SQL);

		/*
		 * 실제 PreparedStatement에서 수행되는 query 실행 계획을 가져오기 위해 필요함
		 */
		String PLAN_SQL = "select id, "
				+ " parent_id, " + " operation, "
				+ " object_owner || '.' || object_name as name, "
				+ " cost, cardinality  " 
				+ " from v$sql_plan " + " start with sql_id = ? "
				+ " and hash_value = ? " + " and depth = 1 "
				+ " connect by prior id = parent_id "
				+ " and prior sql_id = sql_id "
				+ " order siblings by position ";

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Logger.info("\n### Get Execution List ###");
			Connection conn = (Connection)this.getConnection(database);
			
			// 드라이버 Connection의 메서드를 리플렉션으로 호출해
			// 마지막으로 준비한 SQL의 sql_id와 hash_value를 얻는다.
			Class connClass = conn.getClass();
			Method methodGetLastExecutedSqlinfo;

			// If the driver's Connection class lacks this no-argument method or the two-argument
			// prepareStatement, getMethod throws NoSuchMethodException, which is rethrown as a
			// DataException.
			methodGetLastExecutedSqlinfo = connClass.getMethod("getLastExecutedSqlinfo", new Class[] {});

			Method methodPrepareStatement = connClass.getMethod("prepareStatement", new Class[] { String.class, boolean.class });
			// The user's SQL is only prepared, with the boolean argument true; the sql info is
			// read right after this prepare, so nothing else may run on the connection in between.
			pstmt = (PreparedStatement) methodPrepareStatement.invoke(conn, new Object[] { sqlCommand, true });

			Object sqlInfo = methodGetLastExecutedSqlinfo.invoke(conn, new Object[] {});

			Class sqlInfoClass = sqlInfo.getClass();
			Method methodGetSqlid = sqlInfoClass.getMethod("getSqlid", new Class[] {});
			Method methodGetHashval = sqlInfoClass.getMethod("getHashval", new Class[] {});

			String sqlId = (String) methodGetSqlid.invoke(sqlInfo, new Object[] {});
			String hashval = (String) methodGetHashval.invoke(sqlInfo, new Object[]{});

			// The statement that prepared the user's SQL is closed once its ids are read, and
			// pstmt is reused for the plan query that finally closes.
			DbUtil.closeQuietly(pstmt);
			pstmt = conn.prepareStatement(PLAN_SQL);
			
			pstmt.setString(1, sqlId);
			pstmt.setString(2, hashval);

			/* execute하기 전 시간을 기록 */
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			/* execute하기 후 시간을 기록 */
			Logger.setAfterQueryTime();

			List executionInfos = new ArrayList();
			while (rs.next()) {
				ExecutionPlan executionPlan = new ExecutionPlan();
				executionPlan.setId(rs.getInt(1));
				executionPlan.setPid(rs.getInt(2));
				executionPlan.setOperation(rs.getString(3));
				executionPlan.setObjectName(rs.getString(4));
				// A null cost becomes the text "null" through String.valueOf, whereas a null
				// cardinality reads as 0 from getLong and becomes "0".
				executionPlan.setCost(String.valueOf(rs.getBigDecimal(5)));
				executionPlan.setCardinality(String.valueOf(rs.getLong(6)));
				executionInfos.add(executionPlan);
			}

			return (ExecutionPlan[]) executionInfos.toArray(new ExecutionPlan[0]);
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new DataException(e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new DataException(e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new DataException(e);
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new DataException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * SYNONYM(소유자 또는 PUBLIC) 정보를 가져온다.
	 * 
	 * @param database
	 *            IDatabase
	 * @param objectOwner
	 *            String
	 * @param objectName
	 *            String
	 * @return ObjectInfo
	 */
	@Override
	public ObjectInfo getSynonymInfo(IDatabase database, String objectOwner,
			String objectName) throws DataException {

		/* Synonym에 대한 정보 */
		String SYNONYM_SQL = " select B.OWNER, " + " B.OBJECT_NAME, "
				+ " B.OBJECT_TYPE " + " from ALL_OBJECTS B, "
				+ " ALL_SYNONYMS A "
				+ " where A.OWNER IN ( ? , ? )"
				+ " and A.SYNONYM_NAME = ? "
				+ " and A.ORG_OBJECT_OWNER = B.OWNER "
				+ " and A.ORG_OBJECT_NAME  = B.OBJECT_NAME ";

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ObjectInfo objectInfo = null;
		
		try {
			Logger.info("\n### Object Info ###");
			Connection conn = (Connection)this.getConnection(database);
			pstmt = conn.prepareStatement(SYNONYM_SQL);

			// Binding the owner and PUBLIC into the IN list matches either a private synonym of
			// that owner or a public one; the join then resolves it to its object in ALL_OBJECTS.
			pstmt.setString(1, objectOwner);
			pstmt.setString(2, "PUBLIC");
			pstmt.setString(3, objectName);

			/* execute하기 전 시간을 기록 */
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			/* execute하기 후 시간을 기록 */
			Logger.setAfterQueryTime();

			// Only the first row is used and the query has no ORDER BY, so when both a private and
			// a public synonym match, the database decides which comes first; with no match, null
			// is returned.
			if (rs.next()) {
				objectInfo = new ObjectInfo();
				objectInfo.setOwner(rs.getString(1));
				objectInfo.setName(rs.getString(2));
				objectInfo.setType(rs.getString(3));
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return objectInfo;
	}
}
