/*
 * Reads constraint metadata from a Tibero database's ALL_CONSTRAINTS and ALL_CONS_COLUMNS views
 * and turns it into display rows, column lists or a DDL script. getConstraintDetailInfo returns
 * one constraint's attributes as parameter/value pairs. getConstraintColumns lists its columns
 * and, for a foreign key, pairs them with the referenced columns. getConstraintScript reads the
 * same attributes, calls getConstraintColumns, and builds a Constraint object whose DDL text it
 * returns. Each method gets its connection from the inherited getConnection, closes its result set
 * and statement in finally but leaves the connection open, and logs any SQLException before
 * wrapping it in a DataException.
 */
package com.m.madmin.core.manager.tibero.nb3;

import com.m.madmin.core.dto.schema.object.ConstraintDetailInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IConstraintQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.toolcom.dbobject.Constraint;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 제약조건 관리
 * 
 */
public class ConstraintQueryMgrNB3 extends ConnectionMgr implements IConstraintQueryMgr
{
	public ConstraintQueryMgrNB3()
	{
	}
	
	/**
	 * 제약조건 상세 정보
	 */
	public ConstraintDetailInfo[] getConstraintDetailInfo(IDatabase database, String schema, String constraintName) throws DataException
	{
		// The decode turns the one-letter CONSTRAINT_TYPE into a readable label and passes unknown
		// codes through unchanged; for example 'R' becomes 'Foreign Key'. Both placeholders are
		// compared with plain equality, so schema and constraint name must match the stored text
		// exactly.
		final String query = " select OWNER AS \"Constraint Owner\","
				+ "  CONSTRAINT_NAME AS \"Constraint Name\","
				+ "  decode(CONSTRAINT_TYPE,'P', 'Primary Key', 'U', 'Unique',"
				+ "         'R', 'Foreign Key', 'C', 'Check',"
				+ "         'V', 'With Check Option, on a View',"
				+ "         'O', 'With Read Only, on a View', CONSTRAINT_TYPE) AS \"Type\","
				+ "  OWNER AS \"Table Owner\","
				+ "  TABLE_NAME AS \"Table Name\","
				+ "  SEARCH_CONDITION AS \"Check Condition\","
				+ "  R_OWNER AS \"Ref Owner\","
				+ "  R_CONSTRAINT_NAME AS \"Ref Name\","
				+ "  DELETE_RULE AS \"Delete Rule\","
				+ "  STATUS,"
				+ "  decode(generated, 'USER NAME', 'Y', 'N') \"Manual Flag\""
				+ "  from ALL_CONSTRAINTS"
				+ "  where OWNER = ?"
				+ "  and CONSTRAINT_NAME  = ? ";	
		
		// The bound text goes only to the debug log; the statement that runs binds the same two
		// values itself further down.
		Logger.debug(DbUtil.bindString(query, schema, constraintName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try 
		{
			Logger.info("\n### Constraint Detail Info List ###");
	        
	    	Connection conn = getConnection(database);
    		
	        pstmt = conn.prepareStatement(query);
	        pstmt.setString(1, schema);
	        pstmt.setString(2, constraintName);
	        
	        // The two Logger timing calls bracket only executeQuery, so statement preparation and
	        // the reading of rows fall outside them.
	        Logger.setBeforeQueryTime();			
			rs = pstmt.executeQuery(); 
			Logger.setAfterQueryTime();
			
			List<ConstraintDetailInfo> constraintDetailInfos = new ArrayList<ConstraintDetailInfo>();
			
			// Only the first row is read; if no constraint matches, the list stays empty and an
			// empty array is returned rather than null.
			if (rs.next()) 
			{				
				ResultSetMetaData rsmd = rs.getMetaData();
				
				// Each selected column becomes one parameter/value pair in select order, so a
				// found constraint yields eleven entries, from Constraint Owner through Manual
				// Flag. Every value is read as a string, so a NULL column gives a null value.
				for (int i = 1; i <= rsmd.getColumnCount(); i++)
				{
					ConstraintDetailInfo constraintDetailInfo = new ConstraintDetailInfo();
					
					constraintDetailInfo.setParameter(rsmd.getColumnName(i));
					constraintDetailInfo.setValue(rs.getString(i));
					
					constraintDetailInfos.add(constraintDetailInfo);
				}							
			} 
											
			return constraintDetailInfos.toArray(new ConstraintDetailInfo[0]);
        } 
		catch (SQLException e) 
		{
			Logger.error(e);
			throw new DataException(e);            
        } 
		finally 
		{
			// Closing here releases the result set and statement after success, an empty result or
			// an SQLException alike; the connection itself is not closed.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
        } 
	}
	
	
	
	
	
	
	
	/**
	 * 제약조건 DDL 스크립트을 가져온다.
	 */
	public String getConstraintScript(IDatabase database, String schema, String constraintName) throws DataException
	{
		// Same query as in getConstraintDetailInfo. The indexes read below depend on its column
		// order (3 Type, 5 Table Name, 6 Check Condition, 9 Delete Rule, 10 STATUS, 11 Manual
		// Flag), so adding or moving a column means updating them.
		String query = " select OWNER AS \"Constraint Owner\","
				+ "  CONSTRAINT_NAME AS \"Constraint Name\","
				+ "  decode(CONSTRAINT_TYPE,'P', 'Primary Key', 'U', 'Unique',"
				+ "         'R', 'Foreign Key', 'C', 'Check',"
				+ "         'V', 'With Check Option, on a View',"
				+ "         'O', 'With Read Only, on a View', CONSTRAINT_TYPE) AS \"Type\","
				+ "  OWNER AS \"Table Owner\","
				+ "  TABLE_NAME AS \"Table Name\","
				+ "  SEARCH_CONDITION AS \"Check Condition\","
				+ "  R_OWNER AS \"Ref Owner\","
				+ "  R_CONSTRAINT_NAME AS \"Ref Name\","
				+ "  DELETE_RULE AS \"Delete Rule\","
				+ "  STATUS,"
				+ "  decode(generated, 'USER NAME', 'Y', 'N') \"Manual Flag\""
				+ "  from ALL_CONSTRAINTS"
				+ "  where OWNER = ?"
				+ "  and CONSTRAINT_NAME  = ? ";		
		
		Logger.debug(DbUtil.bindString(query, schema, constraintName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String tableName = null;
		String constraintType = null;
		String searchCondition = null;		
		List<String> columnList = new ArrayList<String>();
		String refTableOwner = null;
		String refTableName = null;
		String refColumn = null;
		String manualFlag = null;
		String state = null;
		String deleteRule = null;
		
		ConstraintInfo[] constraintInfos = null;
		
		try 
		{
			Logger.info("\n### get Constraint Script ###");
	        
	    	Connection conn = getConnection(database);
    		
	        pstmt = conn.prepareStatement(query);
	        pstmt.setString(1, schema);
	        pstmt.setString(2, constraintName);
	        						
			Logger.setBeforeQueryTime();			
			rs = pstmt.executeQuery(); 
			Logger.setAfterQueryTime();					
			
			// Only the first matching row is used. With no row a DataException is thrown; the
			// SQLException catch does not intercept it, so it leaves the method as is once the
			// finally block has closed the statement.
			if (rs.next()) 
			{				
				tableName = rs.getString(5);
				// Upper-casing the decoded label is what lets it match the branch strings below:
				// 'P' decodes to 'Primary Key' and becomes 'PRIMARY KEY'.
				constraintType = rs.getString(3).toUpperCase();
				searchCondition = rs.getString(6);
				deleteRule = rs.getString(9);
				state = rs.getString(10);
				manualFlag = rs.getString(11);
				
				// getConstraintColumns runs its own queries while this result set is still open.
				// Its entries come back in position order, and that order becomes the column order
				// of the generated DDL.
				constraintInfos = this.getConstraintColumns(database, schema, constraintName);
				
				for(int i = 0; i < constraintInfos.length; i++) 
					columnList.add(constraintInfos[i].getColumn());
			}	
			else
				throw new DataException("Cannot retrieve constraint information for " + schema + "." + constraintName);
			
			Constraint constraint = null;
			
			// Each branch passes a different fourth constructor argument (5, 1, 4, 2, 3) with the
			// same last two. The label chooses the branch.
			if (constraintType.equals("NOT NULL"))
			{
				constraint = new Constraint(constraintName, schema, tableName, 5, 1, 2);
			}
			else if (constraintType.equals("CHECK"))
			{
				constraint = new Constraint(constraintName, schema, tableName, 1, 1, 2);
			}
			else if (constraintType.equals("REFERENTIAL") || constraintType.equals("FOREIGN KEY"))
			{
				constraint = new Constraint(constraintName, schema, tableName, 4, 1, 2);
				
				// For a foreign key, the referenced columns gathered by getConstraintColumns
				// become the column list of a separate Constraint, which is linked through
				// setRefConst.
				List<String> refColList = new ArrayList<String>();
				
				// Owner and table name are overwritten on each pass, so the values from the last
				// column are the ones used. The referenced column names keep the local column
				// order, so the first referencing column pairs with the first referenced one.
				for(int i = 0; i < constraintInfos.length; i++) 
				{
					refTableOwner = constraintInfos[i].getRefTableOwner();
					refTableName = constraintInfos[i].getRefTableName();
					refColumn = constraintInfos[i].getRefColumn();
			
					refColList.add(refColumn);
				}
								
				// The referenced constraint's own name is not looked up here, so the fixed name
				// UNKNOWN and a fourth argument of -1 are passed.
				Constraint refConstraint = new Constraint("UNKNOWN", refTableOwner, refTableName, -1, 1, 2);
				refConstraint.setColList(refColList);
				
				constraint.setRefConst(refConstraint);
			} 
			else if (constraintType.equals("PRIMARY KEY"))
			{
				constraint = new Constraint(constraintName, schema, tableName, 2, 1, 2);
			} 
			else if (constraintType.equals("UNIQUE"))
			{
				constraint = new Constraint(constraintName, schema, tableName, 3, 1, 2);
			}			
			
			// Any label without a branch ends here. For example, 'O' decodes to 'With Read Only,
			// on a View', and its upper-cased form matches none of the strings above.
			if (constraint == null)
				throw new DataException("Unsupported constraint type " + constraintType + " for " + schema + "." + constraintName);
			
			// For scriptword
			constraint.setIvdOwner(true);
			
			//Delete_Rule
			if(deleteRule != null && ("CASCADE".equals(deleteRule) || "SET NULL".equals(deleteRule)) ) {
				// Only CASCADE and SET NULL are passed on. Any other value, including null, leaves
				// the Constraint's delete rule and its flag untouched.
				constraint.setDeleteRule(deleteRule);
				constraint.setIvdDeleteRule(true);
			}
			
			// Enable / Disable
			if(state.equals("ENABLED"))
				constraint.setEnabled(true);
			else
				constraint.setEnabled(false);
			
			// Constraint condition
			constraint.setCondition(searchCondition);	
			
			// Constraint Create Type
			constraint.setManualFlag(manualFlag.equals("Y"));
			
			// The column list is attached for every constraint type. For a foreign key it holds
			// the referencing columns, while the linked Constraint holds the referenced ones; a
			// semicolon is then appended to the text from getDdlStmt(true).
			constraint.setColList(columnList);
											
			return constraint.getDdlStmt(true) + ";";			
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
	
	
	/**
	 * 제약조건 컬럼 정보를 가져온다.
	 */
	public ConstraintInfo[] getConstraintColumns(IDatabase database, String schema, String constraintName) throws DataException
	{
		// Joins each column row of the constraint with its header row to get column name, position
		// and constraint type. The decode keeps a NULL position NULL and otherwise adds one, so a
		// stored POSITION of 2 is returned as the string "3". The constraint name is bound to both
		// views' name columns, which is why the log call passes it twice.
		String query = " select B.COLUMN_NAME,"
				+ "  decode(B.POSITION, null, B.POSITION, B.POSITION+1) POSITION,"
				+ "  A.CONSTRAINT_TYPE"
				+ "  from ALL_CONS_COLUMNS B,"
				+ "  ALL_CONSTRAINTS A"
				+ "  where A.OWNER   \t\t\t  = ?"
				+ "  and A.CONSTRAINT_NAME    = ?"
				+ "  and B.CONSTRAINT_NAME    = ?"
				+ "  and A.OWNER   \t\t\t  = B.OWNER"
				+ "  and A.CONSTRAINT_NAME    = B.CONSTRAINT_NAME"
				+ "  order by B.POSITION ";
		
		Logger.debug(DbUtil.bindString(query, schema, constraintName, constraintName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try 
		{
			Logger.info("\n### Constraint List ###");
	        
	    	Connection conn = getConnection(database);
    		
	        pstmt = conn.prepareStatement(query);
	        pstmt.setString(1, schema);
	        pstmt.setString(2, constraintName);
	        pstmt.setString(3, constraintName);
	        
	        Logger.setBeforeQueryTime();			
			rs = pstmt.executeQuery(); 
			Logger.setAfterQueryTime();
			
			List<ConstraintInfo> constraintInfos = new ArrayList<ConstraintInfo>();
			
			// constType ends up holding the type read from the last row. With no rows it stays
			// empty, so the foreign-key lookup is skipped and an empty array is returned.
			String constType = "";
			
			while (rs.next()) 
			{				
				ConstraintInfo constraintInfo = new ConstraintInfo();
				
				constType = rs.getString(3);
													
				constraintInfo.setColumn(rs.getString(1));
				constraintInfo.setPosition(rs.getString(2));
				
				constraintInfos.add(constraintInfo);				
			}
			
			// 'R' is the code the detail query decodes to 'Foreign Key'.
			if(constType.equals("R"))
			{
				// Follows R_OWNER and R_CONSTRAINT_NAME to the referenced constraint and lists its
				// columns with their owner and table. The (+) outer join still returns a row of
				// NULLs when no referenced column row matches. Positions get the same plus-one
				// treatment as above.
				query = " select C.COLUMN_NAME R_COLUMN_NAME,"
						+ "  decode(C.POSITION, null, C.POSITION, C.POSITION+1) R_POSITION,"
						+ "  C.OWNER R_TABLE_OWNER,"
						+ "  C.TABLE_NAME R_TABLE_NAME"
						+ "  from ALL_CONS_COLUMNS C, ALL_CONSTRAINTS A"
						+ "  where A.OWNER   \t\t\t= ?"
						+ "  and A.CONSTRAINT_NAME\t= ?"
						+ "  and A.R_OWNER \t\t\t= C.OWNER(+)"
						+ "  and A.R_CONSTRAINT_NAME  = C.CONSTRAINT_NAME(+)"
						+ "  order by C.POSITION ";
				
				// The first result set and statement are closed before the variables are
				// reassigned, because the finally block only sees the second pair.
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
				
				pstmt = conn.prepareStatement(query);
				pstmt.setString(1, schema);
		        pstmt.setString(2, constraintName);
		        
		        rs = pstmt.executeQuery();
		        		
		        // Referenced columns are matched to local columns by row order, not by name: the
		        // i-th referenced row fills the i-th entry. If there are fewer referenced rows,
		        // the remaining entries keep null reference fields, and extra referenced rows are
		        // ignored.
		        for(int i = 0; i < constraintInfos.size(); i++)
		        {			  
		            if(rs.next())
		            {
		            	ConstraintInfo constraintInfo = constraintInfos.get(i);
		            	
		            	constraintInfo.setRefTableOwner(rs.getString(3));
		            	constraintInfo.setRefTableName(rs.getString(4));
		            	constraintInfo.setRefColumn(rs.getString(1));
		            	constraintInfo.setRefPosition(rs.getString(2));
		            }
		        }				
			}
			 									
			return constraintInfos.toArray(new ConstraintInfo[0]);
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
