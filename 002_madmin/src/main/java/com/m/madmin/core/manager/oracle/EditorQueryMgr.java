/*
 * Asks Oracle to explain a SQL statement into plan_table, reads the plan rows back as a tree and
 * returns them as ExecutionPlan objects, and separately resolves a synonym to the object it points
 * at. Both plan methods follow the same order: set a savepoint, clear plan_table, run EXPLAIN
 * PLAN, query the rows, then roll back to the savepoint so that both the delete and the new plan
 * rows are undone on that connection. Connections come from getConnection in the parent class, and
 * only the statements and result sets opened here are closed here.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.sqleditor.ExecutionPlan;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Editor Query Manager
 */
public class EditorQueryMgr extends AbstractEditorQueryMgr {
	
	
	/**
	 * Get execution plan for SQL command
	 * 
	 * @param database
	 * @param sqlCommand
	 * @return
	 * @throws DataException
	 */
	@Override
	public ExecutionPlan[] getExecutionList(IDatabase database, String sqlCommand)
			throws DataException {

		// START WITH id=0 CONNECT BY PRIOR ID = PARENT_ID walks the plan from its root step
		// downwards, so each parent row comes before its children. For example, a SELECT step with
		// id 0 over a TABLE ACCESS step with id 1 and parent 0 returns id 0 first.
		String query = " select ID," 
                +"  PARENT_ID,  OPERATION,  OBJECT_OWNER,  OBJECT_NAME,"
				+"  OPTIONS,  OPTIMIZER,  COST, CARDINALITY"
				+"  from plan_table" 
                + "  start with id=0 "
				+ "  connect by prior ID = PARENT_ID ";

		Logger.debug(query);

		Connection conn = null;
		Statement stmt = null;
        ResultSet rs = null;
		Savepoint beforePlanSvpt = null;
		try {
			conn = this.getConnection(database);
			// JDBC refuses savepoints on a connection in auto-commit mode, so the connection must
			// come back with auto-commit off. The savepoint is what lets the delete and the
			// explain below be undone later.
			beforePlanSvpt = conn.setSavepoint("beforePlanSvpt");

			stmt = conn.createStatement();
			// Clearing plan_table first keeps rows from earlier EXPLAIN PLAN runs out of the tree.
			// sqlCommand is appended as is, so it must be one statement that EXPLAIN PLAN accepts.
			stmt.execute(" delete from plan_table");
			stmt.execute(" explain plan into plan_table for " + sqlCommand);

			rs = stmt.executeQuery(query);

			List executionInfos = new ArrayList();
			while (rs.next()) {
				ExecutionPlan executionPlan = new ExecutionPlan();
                
				executionPlan.setId(rs.getInt(1));
				executionPlan.setPid(rs.getInt(2));
				executionPlan.setOperation(rs.getString(3));
				executionPlan.setObjectOwner(rs.getString(4));
				executionPlan.setObjectName(rs.getString(5));
				executionPlan.setOptions(rs.getString(6));
				executionPlan.setOptimizer(rs.getString(7));
				// getBigDecimal returns null for a NULL cost, and String.valueOf then yields the
				// text "null". getLong returns 0 for a NULL cardinality, so that case becomes "0".
				executionPlan.setCost(String.valueOf(rs.getBigDecimal(8)));
				executionPlan.setCardinality(String.valueOf(rs.getLong(9)));
                
				executionInfos.add(executionPlan);
			}

			// Rolling back to the savepoint drops the new plan rows and restores the rows the
			// delete removed, so plan_table is left as it was before the call within this
			// transaction.
			conn.rollback(beforePlanSvpt);

			return (ExecutionPlan[]) executionInfos
					.toArray(new ExecutionPlan[0]);
        } catch (SQLException e) {
            // The rollback runs only if setSavepoint succeeded, since before that there is nothing
            // to undo. If this rollback itself fails, its exception is thrown instead and e is
            // never logged.
            try {
                if (beforePlanSvpt != null) {
                    conn.rollback(beforePlanSvpt);
                }
            } catch (SQLException ex) {
                throw new DataException(ex);
            }
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(stmt);
		}
	}

    /**
     * Get execution plan for SQL command
     * 
     * @param database
     * @param sqlCommand
     * @return
     * @throws DataException
     */
    public ExecutionPlan[] getExecutionList(IDatabase database, String sqlCommand, List variables, HashMap values)
            throws DataException {

        String query = " select ID," 
                +"  PARENT_ID,  OPERATION,  OBJECT_OWNER,  OBJECT_NAME,"
                +"  OPTIONS,  OPTIMIZER,  COST, CARDINALITY"
                +"  from plan_table" 
                + "  start with id=0 "
                + "  connect by prior ID = PARENT_ID ";

        Logger.debug(query);

        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        Savepoint beforePlanSvpt = null;
        try {
            conn = this.getConnection(database);
            // Uses the same savepoint, delete, explain, query and rollback order as the
            // two-argument form.
            beforePlanSvpt = conn.setSavepoint("beforePlanSvpt");

            stmt = conn.createStatement();
            stmt.execute(" delete from plan_table");
            stmt.execute(" explain plan into plan_table for " + sqlCommand);

            rs = stmt.executeQuery(query);

            List executionInfos = new ArrayList();
            while (rs.next()) {
                ExecutionPlan executionPlan = new ExecutionPlan();
                
                executionPlan.setId(rs.getInt(1));
                executionPlan.setPid(rs.getInt(2));
                executionPlan.setOperation(rs.getString(3));
                executionPlan.setObjectOwner(rs.getString(4));
                executionPlan.setObjectName(rs.getString(5));
                executionPlan.setOptions(rs.getString(6));
                executionPlan.setOptimizer(rs.getString(7));
                
                executionInfos.add(executionPlan);
            }

            // Undoes the plan rows and the delete, as in the two-argument form.
            conn.rollback(beforePlanSvpt);

            return (ExecutionPlan[]) executionInfos
                    .toArray(new ExecutionPlan[0]);
        } catch (SQLException e) {
            try {
                if (beforePlanSvpt != null) {
                    conn.rollback(beforePlanSvpt);
                }
            } catch (SQLException ex) {
                throw new DataException(ex);
            }
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(stmt);
        }
    }
	  
    /**
     * Get the object a synonym (owned by the given owner or PUBLIC) refers to
     * 
     * @param database
     * @param objectOwner
     * @param objectName
     * @return
     * @throws DataException
     */
    @Override
    public ObjectInfo getSynonymInfo(IDatabase database, String objectOwner, String objectName) throws DataException {
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ObjectInfo objectInfo = null;

        try {
            Logger.info("\n### Object Info ###");
        
            Connection conn = this.getConnection(database);
            
            // The owner filter accepts either the caller's own synonym or a PUBLIC one. The join
            // to ALL_OBJECTS then turns the synonym's TABLE_OWNER and TABLE_NAME into the target's
            // owner, name and type.
            pstmt = conn.prepareStatement(" select B.OWNER,  B.OBJECT_NAME,  B.OBJECT_TYPE"
                                     +"  from ALL_OBJECTS B,  ALL_SYNONYMS A"
                                     +"  where A.OWNER IN( ? , ? ) and A.SYNONYM_NAME = ? "
                                     +" and A.TABLE_OWNER = B.OWNER " 
                                     +" and A.TABLE_NAME  = B.OBJECT_NAME ");

            pstmt.setString(1, objectOwner);
            pstmt.setString(2, "PUBLIC");
            pstmt.setString(3, objectName);
            
            
            rs = pstmt.executeQuery();

            // Only the first row is used. With no ORDER BY, the database decides whether a private
            // or a PUBLIC synonym of the same name comes first. With no match, the method returns
            // null.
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
