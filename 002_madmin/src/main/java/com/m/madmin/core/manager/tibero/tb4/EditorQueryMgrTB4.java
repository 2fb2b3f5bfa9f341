/*
 * Serves the SQL editor with two dictionary lookups on a Tibero connection: the execution plan of
 * a statement, and the object a synonym points to. getExecutionList prepares the user's statement
 * through a driver-specific prepareStatement(String, boolean) reached by reflection, reads back
 * the SQL identifiers the driver reports for it, and walks v$sql_plan as a tree starting from
 * those identifiers. getSynonymInfo resolves a synonym owned by the given schema or by PUBLIC to
 * its target row in ALL_OBJECTS.
 */
package com.m.madmin.core.manager.tibero.tb4;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.sqleditor.ExecutionPlan;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.IConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EditorQueryMgrTB4 extends AbstractEditorQueryMgr
{
	/**
	 * Returns the plan rows as a flat array in depth-first order, with siblings ordered by
	 * position; each row's id and parent id let the caller rebuild the tree.
	 */
	@Override
	public ExecutionPlan[] getExecutionList(IDatabase database, String sqlCommand) throws DataException
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try
		{
			IConfiguration configuration = database.getConfiguration();	
			int tbSource = configuration.getDatabaseType();
			
			Logger.info("\n### Get Execution List ###");

			// Driver-specific methods are reached through reflection
			Connection conn = getConnection(database);
			Class connClass = conn.getClass();
			// The method is looked up on the runtime connection class. A driver without it raises
			// NoSuchMethodException, which is rethrown as DataException.
			Method methodPrepareStatement = connClass.getMethod("prepareStatement", String.class, boolean.class);
			// The statement is only prepared, with the flag passed as true. The driver's
			// last-executed SQL info read next supplies the identifiers for the plan query.
			pstmt = (PreparedStatement) methodPrepareStatement.invoke(conn, sqlCommand, Boolean.TRUE);
			
			String sqlId = null;
			String hashval = null;
			
			// A nonzero database type reads getLastExecutedSqlinfo and keys the plan on sql_id
			// plus hash_value. Type 0 uses getLastExecutedSqlinfo2 and keys the plan on sql_id
			// plus child number.
			if (0 != tbSource && 0 != tbSource)
			{
				Method methodGetLastExecutedSqlinfo = connClass.getMethod("getLastExecutedSqlinfo", null);
				Object sqlInfo = methodGetLastExecutedSqlinfo.invoke(conn, null);
	
				Class sqlInfoClass = sqlInfo.getClass();
				Method methodGetSqlid = sqlInfoClass.getMethod("getSqlid", null);
				Method methodGetHashval = sqlInfoClass.getMethod("getHashval", null);
				sqlId = (String)methodGetSqlid.invoke(sqlInfo, null);
				hashval = (String)methodGetHashval.invoke(sqlInfo, null);
			
				// The tree starts at the depth-1 row of the matching statement. The prior sql_id
				// and hash_value conditions keep rows from other cursors out of the tree.
				final String GET_EXEC_PLAN_SQL = "select" 
						+ " id, " 
						+ " parent_id, " 
						+ " operation, " 
						+ " object_owner || '.' || object_name as name, " 
						+ " cost, cardinality  " 
						+ " from v$sql_plan " 
						+ " start with sql_id = ? " 
						+ " and hash_value = ? " 
						+ " and depth = 1 " 
						+ " connect by prior id = parent_id " 
						+ " and prior sql_id = sql_id " 
						+ " and prior hash_value = hash_value " 
					    + " order siblings by position ";
				
				Logger.debug(GET_EXEC_PLAN_SQL);
				
				// The user's prepared statement is released once its identifiers are read, and the
				// variable then takes the plan query.
				DbUtil.closeQuietly(pstmt);
				pstmt = conn.prepareStatement(GET_EXEC_PLAN_SQL);
		
			}
			else {
				Method methodGetLastExecutedSqlinfo = connClass.getMethod("getLastExecutedSqlinfo2", null);
				Object sqlInfo = methodGetLastExecutedSqlinfo.invoke(conn, null);
	
				Class sqlInfoClass = sqlInfo.getClass();
				Method methodGetSqlid = sqlInfoClass.getMethod("getSqlId", null);
				// The child number is read as a String and bound in the same second slot that the
				// other branch uses for the hash value.
				Method methodGetHashval = sqlInfoClass.getMethod("getChildNum", null);
				sqlId = (String)methodGetSqlid.invoke(sqlInfo, null);
				hashval = (String)methodGetHashval.invoke(sqlInfo, null);
				
				final String GET_EXEC_PLAN_SQL = "select id, parent_id, operation,  object_owner || '.' || object_name as name,  cost, cardinality"
	  				 + " from v$sql_plan " 
	 				 + " start with sql_id = ? and child_number = ? " 
				 	 + " and depth = 1" 
					 + " connect by prior id = parent_id " 
				 	 + " and prior sql_id = sql_id and prior child_number = child_number" 
					 + " order siblings by position ";
				
				Logger.debug(GET_EXEC_PLAN_SQL);
				
				DbUtil.closeQuietly(pstmt);
				pstmt = conn.prepareStatement(GET_EXEC_PLAN_SQL);
			}
			// Both branches leave a statement with two parameters in the same order, so one
			// binding step serves either query.
			pstmt.setString(1, sqlId);
			pstmt.setString(2, hashval);
			
			Logger.setBeforeQueryTime();
			
			rs = pstmt.executeQuery();
			
			Logger.setAfterQueryTime();

			List executionInfos = new ArrayList();

			while (rs.next())
			{
				ExecutionPlan executionPlan = new ExecutionPlan();
				executionPlan.setId(rs.getInt(1));
				executionPlan.setPid(rs.getInt(2));
				executionPlan.setOperation(rs.getString(3));
				executionPlan.setObjectName(rs.getString(4));
				// A NULL cost becomes the string "null" through String.valueOf, while a NULL
				// cardinality reads as 0 through getLong and becomes "0".
				executionPlan.setCost(String.valueOf(rs.getBigDecimal(5)));
				executionPlan.setCardinality(String.valueOf(rs.getLong(6)));

				executionInfos.add(executionPlan);
			}

			return (ExecutionPlan[]) executionInfos.toArray(new ExecutionPlan[0]);
		}
		catch (SQLException e)
		{
			Logger.error(e);
			throw new DataException(e);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			throw new DataException(e);
		}
		catch(IllegalAccessException e)
		{
			e.printStackTrace();
			throw new DataException(e);
		}
		catch(InvocationTargetException e)
		{
			e.printStackTrace();
			throw new DataException(e);
		}
		catch(SecurityException e)
		{
			e.printStackTrace();
			throw new DataException(e);
		}
		catch(NoSuchMethodException e)
		{
			e.printStackTrace();
			throw new DataException(e);
		}
		finally
		{
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
	
	
	/**
	 * Looks for a synonym named objectName owned by objectOwner or by PUBLIC and returns its
	 * target's owner, name and type. It returns null when nothing matches. With no ORDER BY, the
	 * query does not fix which row is used when both a private and a public synonym exist.
	 */
	@Override
	public ObjectInfo getSynonymInfo(IDatabase database, String objectOwner, String objectName) throws DataException
	{
		final String GET_OBJECT_INFO_SQL = " select B.OWNER, " 
			+ " B.OBJECT_NAME, " + " B.OBJECT_TYPE " 
			+ " from ALL_OBJECTS B, " 
			+ " ALL_SYNONYMS A " 
			+ " where A.OWNER IN ( ? , ? )"
			+ " and A.SYNONYM_NAME = ? " 
			+ " and A.ORG_OBJECT_OWNER = B.OWNER " 
			+ " and A.ORG_OBJECT_NAME  = B.OBJECT_NAME ";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ObjectInfo objectInfo = null;

		try
		{
			Logger.info("\n### Object Info ###");

			Connection conn = getConnection(database);

			pstmt = conn.prepareStatement(GET_OBJECT_INFO_SQL);
			pstmt.setString(1, objectOwner);
			// The second owner slot is fixed to PUBLIC so public synonyms are found as well.
			pstmt.setString(2, "PUBLIC");
			pstmt.setString(3, objectName);

			Logger.setBeforeQueryTime();
			
			rs = pstmt.executeQuery();
	
			Logger.setAfterQueryTime();
			
			if (rs.next())
			{
				objectInfo = new ObjectInfo();
				objectInfo.setOwner(rs.getString(1));
				objectInfo.setName(rs.getString(2));
				objectInfo.setType(rs.getString(3));
			}
		}
		catch (SQLException e)
		{
			Logger.error(e);
			throw new DataException(e);
		}
		finally
		{
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		return objectInfo;
	}
}
