/*
 * Overrides two editor lookups with queries for this dialect. getExecutionList runs a
 * caller-supplied command and then reads the plan rows from DPV_PLAN_TABLE as a tree.
 * getSynonymInfo resolves a synonym name to the object it points at. Both log any SQLException and
 * rethrow it as DataException, and close their result set and statement in finally.
 */
package com.m.madmin.core.manager.tibero.tb2;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.sqleditor.ExecutionPlan;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.EditorQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class EditorQueryMgrTB2 extends EditorQueryMgr {
	@Override
	public ExecutionPlan[] getExecutionList(IDatabase database,	String sqlCommand) throws DataException {
		// The hierarchical query starts at the row with ID 1 and follows PARENT_ID links, so each
		// node comes before its children, in depth-first order.
		String strSql = " select ID,  PARENT_ID,  OPERATION,  OBJECT_NAME  from DPV_PLAN_TABLE  start with ID=1   connect by prior ID = PARENT_ID ";
		
		Logger.debug(strSql);
		
		Statement stmt = null;
		ResultSet rs = null;
	    
	    try {
	    	Logger.info("\n### Get Execution List ###");
	        Connection conn = getConnection(database);
	        
			stmt = conn.createStatement();

			// Order matters here: the caller's command runs first, and then the plan table is read
			// on the same Statement. If the command fails, the method ends with DataException
			// before any plan row is read.
			stmt.execute(sqlCommand);

	        rs = stmt.executeQuery(strSql);
			
			List<ExecutionPlan> executionInfos = new ArrayList<ExecutionPlan>();
			ExecutionPlan executionPlan;
			
			while (rs.next()) {
				executionPlan = new ExecutionPlan();
				
				executionPlan.setId(rs.getInt(1));
				executionPlan.setPid(rs.getInt(2));
				executionPlan.setOperation(rs.getString(3));
				executionPlan.setObjectName(rs.getString(4));

				executionInfos.add(executionPlan);
			}
			return (ExecutionPlan[])executionInfos.toArray(new ExecutionPlan[0]);
		} catch (SQLException e) {
			Logger.error(e);
	        throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}
	
	@Override
	public ObjectInfo getSynonymInfo(IDatabase database, String objectOwner, String objectName) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ObjectInfo objectInfo = null;
		
		try {
			Logger.info("\n### Object Info ###");
	        Connection conn = getConnection(database);
	        
	        // Synonyms owned by objectOwner and public synonyms both match, and only the first
	        // returned row is used. With no ORDER BY, it is not fixed which one wins when both
	        // exist. No match returns null.
	        pstmt = conn.prepareStatement(" select B.OWNER,  B.OBJECT_NAME,  B.OBJECT_TYPE  from ALL_OBJECTS B,  ALL_SYNONYMS A  where A.OWNER IN ( ? , ? ) and A.SYNONYM_NAME = ?  and A.ORG_OBJECT_OWNER = B.OWNER  and A.ORG_OBJECT_NAME  = B.OBJECT_NAME ");
	        
	        pstmt.setString(1, objectOwner);
	        pstmt.setString(2, "PUBLIC");
	        pstmt.setString(3, objectName);
	        
	        rs = pstmt.executeQuery();
	        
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
