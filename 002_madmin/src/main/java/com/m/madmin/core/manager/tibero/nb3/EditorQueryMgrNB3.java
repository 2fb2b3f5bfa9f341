/*
 * Serves the SQL editor with the execution plan of a statement and with the target of a synonym.
 * getExecutionList prepares the user's statement in explain mode through driver methods reached by
 * reflection. It then reads the statement's sql id and hash value and uses them to fetch the plan
 * rows from v$sql_plan. getSynonymInfo resolves a name through ALL_SYNONYMS to the object it
 * points to in ALL_OBJECTS. Both methods use the inherited getConnection and close only their
 * statement and result set.
 */
package com.m.madmin.core.manager.tibero.nb3;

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
 * SQL Editor 전용 QueryMgr
 * 
 */
public class EditorQueryMgrNB3 extends AbstractEditorQueryMgr
{
	public EditorQueryMgrNB3()
	{
	}
	
	@Override
	public ExecutionPlan[] getExecutionList(IDatabase database, String sqlCommand) throws DataException
	{
		// This first form of the query is only written to the debug log; the one executed is
		// rebuilt below with cost and cardinality added.
		String query = "select id, "
				+ " parent_id, "
				+ " operation, "
				+ " object_owner || '.' || object_name as name "
				+ "  from v$sql_plan "
				+ " start with sql_id = ? "
				+ " and hash_value = ? "
				+ " and depth = 1 "
				+ " connect by prior id = parent_id "
				+ " and prior sql_id = sql_id "
				+ " order siblings by position ";	
		
		Logger.debug(query);
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try 
		{
			Logger.info("\n### Get Execution List ###");
			
	    	Connection conn = getConnection(database);
	    	
	    	// 1) Tibero Connection에서 PreparedStatement prepareStatement(String sql, boolean isExplain) 메소드가 있는지 확인			 
	    	Class connClass = conn.getClass();				 				
								
			Method methodGetLastExecutedSqlinfo = null;
			Method methodPrepareStatement = null;
			
			// Both lookups use the connection's runtime class. If that class lacks either public
			// method, NoSuchMethodException is thrown and rethrown as a DataException, so this
			// path needs a connection that provides them.
			methodGetLastExecutedSqlinfo = connClass.getMethod("getLastExecutedSqlinfo", new Class[]{});
			methodPrepareStatement = connClass.getMethod("prepareStatement", new Class[]{String.class, boolean.class});  
			
			// 2) isExplain값을 true로 설정
			pstmt = (PreparedStatement)methodPrepareStatement.invoke(conn, sqlCommand, true);
			 
			// 3) Sql Id, Hash 값 가져오기
			Object sqlInfo = methodGetLastExecutedSqlinfo.invoke(conn, new Object[]{});
			
		  	// The info object is fetched right after the explain prepare. Its getSqlid and
		  	// getHashval results, also reached by reflection and cast to String, become the two
		  	// bind values of the plan query.
		  	Class sqlInfoClass = sqlInfo.getClass();	
		  	Method methodGetSqlid = null;
	    	Method methodGetHashval = null;		
	    		    	
	    	methodGetSqlid = sqlInfoClass.getMethod("getSqlid", new Class[]{});
	    	methodGetHashval = sqlInfoClass.getMethod("getHashval", new Class[]{});			    		
	    		
			String sqlId = (String)methodGetSqlid.invoke(sqlInfo, new Object[]{});
			String hashval = (String)methodGetHashval.invoke(sqlInfo, new Object[]{});					
								
			// The start with clause picks the depth-1 rows for this sql id and hash. connect by
			// then walks to rows whose parent_id equals the prior id within the same sql_id, and
			// order siblings by position keeps each level ordered, so rows arrive depth first.
			query = "select id, "
					+ " parent_id, "
					+ " operation, "
					+ " object_owner || '.' || object_name as name, "
					+ " cost, cardinality "
					+ "  from v$sql_plan "
					+ " start with sql_id = ? "
					+ " and hash_value = ? "
					+ " and depth = 1 "
					+ " connect by prior id = parent_id "
					+ " and prior sql_id = sql_id "
					+ " order siblings by position ";
	    	
	    	// The explain statement is closed before pstmt is reused; otherwise only the plan
	    	// statement would be closed in finally.
	    	DbUtil.closeQuietly(pstmt);
	    	pstmt = conn.prepareStatement(query);
			pstmt.setString(1, sqlId);		
			pstmt.setString(2, hashval);
	    			
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
	    			
			List<ExecutionPlan> executionInfos = new ArrayList<ExecutionPlan>();
									
			while (rs.next()) 
			{
				ExecutionPlan executionPlan = new ExecutionPlan();
				
				executionPlan.setId(rs.getInt(1));
				executionPlan.setPid(rs.getInt(2));
				executionPlan.setOperation(rs.getString(3));
				executionPlan.setObjectName(rs.getString(4));
				// A NULL cost becomes the text "null" through String.valueOf, while a NULL
				// cardinality becomes "0" because getLong returns 0 for SQL NULL. getInt likewise
				// reads a NULL id or parent_id as 0.
				executionPlan.setCost(String.valueOf(rs.getBigDecimal(5)));
				executionPlan.setCardinality(String.valueOf(rs.getLong(6)));
				
				executionInfos.add(executionPlan);
			}
									
			return executionInfos.toArray(new ExecutionPlan[0]);
        } 
		catch (SQLException e) 
		{
			Logger.error(e);
			throw new DataException(e);   
        } 
		catch (IllegalArgumentException e)
		{
			// The reflection failures are printed to standard error instead of going through
			// Logger, and each is wrapped in a DataException.
			e.printStackTrace();
			throw new DataException(e); 
		} 
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			throw new DataException(e); 
		} 
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
			throw new DataException(e); 
		} 
		catch (SecurityException e)
		{
			e.printStackTrace();
			throw new DataException(e); 
		} 
		catch (NoSuchMethodException e)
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
	
	
	@Override
	public ObjectInfo getSynonymInfo(IDatabase database, String objectOwner, String objectName) throws DataException
	{
		// Looks for a synonym of this name owned either by the given owner or by PUBLIC, then
		// joins to the object it names through ORG_OBJECT_OWNER and ORG_OBJECT_NAME. There is no
		// order by, so when both a private and a public synonym match, the database decides which
		// row comes first.
		String query = " select B.OWNER,"
				+ "  B.OBJECT_NAME,"
				+ "  B.OBJECT_TYPE"
				+ "  from ALL_OBJECTS B,"
				+ "  ALL_SYNONYMS A"
				+ "  where A.OWNER IN ( ? , ? )"
				+ " and A.SYNONYM_NAME = ?"
				+ "  and A.ORG_OBJECT_OWNER = B.OWNER"
				+ "  and A.ORG_OBJECT_NAME  = B.OBJECT_NAME ";
				
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ObjectInfo objectInfo = null;
		
		try 
		{
			Logger.info("\n### Object Info ###");
	        
	    	Connection conn = getConnection(database);
    		
	        pstmt = conn.prepareStatement(query);
	        pstmt.setString(1, objectOwner);
	        pstmt.setString(2, "PUBLIC");
	        pstmt.setString(3, objectName);
	        
	        Logger.setBeforeQueryTime();			
			rs = pstmt.executeQuery(); 
			Logger.setAfterQueryTime();
			
			// Only the first row is used; with none, null is returned instead of an empty
			// ObjectInfo, so callers must check for null.
			if (rs.next()) 
			{				
				objectInfo = new ObjectInfo();
									
				objectInfo.setOwner(rs.getString(1));			
				objectInfo.setName(rs.getString(2));	
				objectInfo.setType(rs.getString(3));			
			} 
								
			return objectInfo;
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
	}	
}
