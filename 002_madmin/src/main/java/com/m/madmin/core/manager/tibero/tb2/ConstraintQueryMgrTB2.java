/*
 * Reads constraint metadata from ALL_CONSTRAINTS and ALL_CONS_COLUMNS for one owner and constraint
 * name, and turns it into display rows or a DDL string. getConstraintScript reads the header row,
 * then calls getConstraintColumns for the column list, then builds one ALTER TABLE statement
 * chosen by the constraint type. Each query binds schema first and constraintName second. Each
 * method closes its own result set and statement in finally, and logs any SQLException before
 * wrapping it in DataException.
 */
package com.m.madmin.core.manager.tibero.tb2;

import com.m.madmin.core.dto.schema.object.ConstraintDetailInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IConstraintQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConstraintQueryMgrTB2 extends ConnectionMgr implements IConstraintQueryMgr {
	/**
	 * Reads only the first matching row. Each of its nine selected columns becomes one entry, with
	 * the metadata column name as the parameter and the value read as a string, so a match gives
	 * nine entries in select order and no match gives an empty array.
	 */
	public ConstraintDetailInfo[] getConstraintDetailInfo(IDatabase database, String schema, String constraintName) throws DataException {
		String strSql = " select CONSTRAINT_OWNER AS \"Constraint Owner\",  CONSTRAINT_NAME AS \"Constraint Name\",  CONSTRAINT_TYPE AS \"Type\",  TABLE_OWNER AS \"Table Owner\",  TABLE_NAME AS \"Table Name\",  SEARCH_CONDITION AS \"Check Condition\",  R_CONSTRAINT_OWNER AS \"Ref Owner\",  R_CONSTRAINT_NAME AS \"Ref Name\",  DELETE_RULE AS \"Delete Rule\" from ALL_CONSTRAINTS  where CONSTRAINT_OWNER = ?  and CONSTRAINT_NAME  = ? ";
		
		Logger.debug(DbUtil.bindString(strSql, schema, constraintName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
	    
	    try {
	    	Logger.info("\n### Constraint Detail Info List ###");
	        Connection conn = getConnection(database);
	        
	        pstmt = conn.prepareStatement(strSql);
	        
	        pstmt.setString(1, schema);
	        pstmt.setString(2, constraintName);
	        
	        rs = pstmt.executeQuery();
	        
	        List<ConstraintDetailInfo> constraintDetailInfos = new ArrayList<ConstraintDetailInfo>();
	        ConstraintDetailInfo constraintDetailInfo;
	        if (rs.next())
	        {
	        	ResultSetMetaData rsmd = rs.getMetaData();
	        	
	        	for ( int i = 1; i <= rsmd.getColumnCount(); i++ ){
	        		constraintDetailInfo = new ConstraintDetailInfo();
	        		
	        		constraintDetailInfo.setParameter(rsmd.getColumnName(i));
	        		constraintDetailInfo.setValue(rs.getString(i));
	        		
	        		constraintDetailInfos.add(constraintDetailInfo);
	        	}
	        }
	        
			return constraintDetailInfos.toArray(new ConstraintDetailInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
	        throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Builds the DDL for one constraint from its header row and its column list. For example, a
	 * foreign key FK1 on OWN.T over columns A, B, referencing P_OWN.P(X, Y) with delete rule
	 * CASCADE, comes out as ALTER TABLE OWN.T ADD(CONSTRAINT FK1 FOREIGN KEY(A, B) REFERENCES
	 * P_OWN.P(X, Y) ON DELETE CASCADE);
	 */
	public String getConstraintScript(IDatabase database, String schema, String constraintName) throws DataException {
		// getDetail, Column, addScript
		String strSql = " select CONSTRAINT_OWNER AS \"Constraint Owner\",  CONSTRAINT_NAME AS \"Constraint Name\",  CONSTRAINT_TYPE AS \"Type\",  TABLE_OWNER AS \"Table Owner\",  TABLE_NAME AS \"Table Name\",  SEARCH_CONDITION AS \"Check Condition\",  R_CONSTRAINT_OWNER AS \"Ref Owner\",  R_CONSTRAINT_NAME AS \"Ref Name\",  DELETE_RULE AS \"Delete Rule\" from ALL_CONSTRAINTS  where CONSTRAINT_OWNER = ?  and CONSTRAINT_NAME  = ? ";
		
		Logger.debug(DbUtil.bindString(strSql, schema, constraintName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		StringBuffer constraintScript = new StringBuffer(""); // This variable is return value.
	    String tableOwner = new String();
	    String tableName = new String();
	    String constraintType = new String();
	    String searchCondition = new String();
	    List columnList = new ArrayList();
	    int columnListSize = 0;
	    String refTableOwner = new String();
	    String refTableName = new String();
	    String refColumn = new String();
	    String deleteRule = new String();
	    
	    try {
	    	Logger.info("\n### get Constraint Script ###");
	        Connection conn = getConnection(database);
	        
	        pstmt = conn.prepareStatement(strSql);
	        
	        pstmt.setString(1, schema);
	        pstmt.setString(2, constraintName);
	        
	        rs = pstmt.executeQuery();

	        if (rs.next()) {
        		// Values are read by select position: 3 is the type, 4 and 5 are the table owner
        		// and name, 6 is the check condition and 9 is the delete rule. The type is
        		// upper-cased so the equals checks below compare upper-case text.
        		tableOwner = rs.getString(4);
        		tableName = rs.getString(5);
        		constraintType = rs.getString(3).toUpperCase();
        		searchCondition = rs.getString(6);
        		deleteRule = rs.getString(9);

				// get columns
        		ConstraintInfo[] constraintInfos = getConstraintColumns(database, schema, constraintName);
        		// This runs only when the header row exists. The column query is a second
        		// statement, issued while rs is still open, and its rows fill columnList in the
        		// order they are returned.
        		for (int i=0; i<constraintInfos.length; i++) {
        			columnList.add(constraintInfos[i].getColumn());
        			// Owner and table are overwritten on every row, so the last row returned supplies
        			// the REFERENCES owner and table; the referenced columns are joined in row order.
        			refTableOwner = constraintInfos[i].getRefTableOwner();
        			refTableName = constraintInfos[i].getRefTableName();
        			refColumn = (i == 0 ? "" : refColumn + ", ") + constraintInfos[i].getRefColumn();
        		}
				columnListSize = columnList.size();
	        }
			// The prefix is appended before the type is checked. A type other than the five
			// handled below, or an empty type when no row matched, returns just "ALTER TABLE ".
			constraintScript.append("ALTER TABLE ");

	        if (constraintType.equals("NOT NULL")) {
				// NOT NULL
	        	constraintScript.append(tableOwner).append(".").append(tableName).append(" MODIFY(");
    			// Every column loop here uses the same pattern: i advances inside the body, and a
    			// comma is added only if another column follows. So A and B give "A, B", and an
    			// empty list adds nothing between the parentheses.
    			for (int i=0; i<columnListSize;) {
    				constraintScript.append(columnList.get(i));       						
    				if (++i < columnListSize) constraintScript.append(", ");
    			}
	        	// With column C1 on OWN.T and constraint NN1, this yields ALTER TABLE OWN.T
	        	// MODIFY(C1 CONSTRAINT NN1 NOT NULL);
	        	constraintScript.append(" CONSTRAINT ").append(constraintName).append(" NOT NULL);");
	        }
	        else if (constraintType.equals("CHECK")) {
	        	// CONSTRAINT USER1.TACNIN_CHECK CHECK(1=1);
	        	// CHECK
	        	constraintScript.append(tableOwner).append(".").append(tableName).append(" ADD(CONSTRAINT ").append(constraintName).append(" CHECK(").append(searchCondition).append("));");
			}
			else if (constraintType.equals("REFERENTIAL")) {
				// Referential
				// -> FOREIGN KEY
				constraintScript.append(tableOwner).append(".").append(tableName).append(" ADD(CONSTRAINT ").append(constraintName).append(" FOREIGN KEY(");
				// column list
    			for (int i=0; i<columnListSize;) {
    				constraintScript.append(columnList.get(i));       						
    				if (++i < columnListSize) constraintScript.append(", ");
    			}
    			// refColumn already holds the referenced columns, joined with ", " by the loop
    			// above in the same order as columnList.
    			constraintScript.append(") REFERENCES ").append(refTableOwner).append(".").append(refTableName).append("(").append(refColumn).append(")");
	    		// Only CASCADE and SET NULL add an ON DELETE clause. Any other delete rule, or
	    		// null, leaves the clause out.
	    		if(deleteRule != null && ("CASCADE".equals(deleteRule) || "SET NULL".equals(deleteRule)))
	    			constraintScript.append(" ON DELETE ").append(deleteRule);
    			
	    		constraintScript.append(");");
			}
			else if (constraintType.equals("PRIMARY KEY")) {
				// PRIMARY KEY
				constraintScript.append(tableOwner).append(".").append(tableName).append(" ADD(CONSTRAINT ").append(constraintName).append(" PRIMARY KEY(");
				// column list
    			for (int i=0; i<columnListSize;) {
    				constraintScript.append(columnList.get(i));       						
    				if (++i < columnListSize) constraintScript.append(", ");
    			}
    			constraintScript.append("));");
			}
			else if (constraintType.equals("UNIQUE")) {
				// UNIQUE
				constraintScript.append(tableOwner).append(".").append(tableName).append(" ADD(CONSTRAINT ").append(constraintName).append(" UNIQUE(");
				// column list
    			for (int i=0; i<columnListSize;) {
    				constraintScript.append(columnList.get(i));       						
    				if (++i < columnListSize) constraintScript.append(", ");
    			}
    			constraintScript.append("));");
			}

			return constraintScript.toString();
		} catch (SQLException e) {
			Logger.error(e);
	        throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Returns one entry per constrained column. B supplies the constraint's own columns. C is
	 * outer-joined through the constraint's referenced owner and name on the same POSITION, so
	 * column i of a foreign key sits beside referenced column i. For a constraint that references
	 * nothing, the R_ values come back null. Each non-null position is raised by one, so 0 becomes
	 * 1. There is no ORDER BY, so entries keep the database's row order. No match gives an empty
	 * array.
	 */
	public ConstraintInfo[] getConstraintColumns(IDatabase database, String schema, String constraintName) throws DataException {
		String strSql = " select B.COLUMN_NAME,  decode(B.POSITION, null, B.POSITION, B.POSITION+1) POSITION,  C.COLUMN_NAME R_COLUMN_NAME,  decode(C.POSITION, null, C.POSITION, C.POSITION+1) R_POSITION,  C.TABLE_OWNER R_TABLE_OWNER,  C.TABLE_NAME R_TABLE_NAME  from ALL_CONS_COLUMNS C, ALL_CONS_COLUMNS B,  ALL_CONSTRAINTS A  where A.CONSTRAINT_OWNER   = ?  and A.CONSTRAINT_NAME    = ?  and A.CONSTRAINT_OWNER   = B.CONSTRAINT_OWNER  and A.CONSTRAINT_NAME    = B.CONSTRAINT_NAME  and A.R_CONSTRAINT_OWNER = C.CONSTRAINT_OWNER(+)  and A.R_CONSTRAINT_NAME  = C.CONSTRAINT_NAME(+)  and B.POSITION           = C.POSITION(+) ";
		
		Logger.debug(DbUtil.bindString(strSql, schema, constraintName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
	    
	    try {
	    	Logger.info("\n### Constraint List ###");
	        Connection conn = getConnection(database);
	        
	        pstmt = conn.prepareStatement(strSql);
	        
	        pstmt.setString(1, schema);
	        pstmt.setString(2, constraintName);
	        
	        rs = pstmt.executeQuery();
	        
	        List<ConstraintInfo> constraintInfos = new ArrayList<ConstraintInfo>();
	        ConstraintInfo constraintInfo;
			 
	        while (rs.next())
	        {
	        	constraintInfo = new ConstraintInfo();
	        	
	        	constraintInfo.setColumn(rs.getString(1));
	        	constraintInfo.setPosition(rs.getString(2));
	        	constraintInfo.setRefColumn(rs.getString(3));
	        	constraintInfo.setRefPosition(rs.getString(4));
	        	constraintInfo.setRefTableOwner(rs.getString(5));
	        	constraintInfo.setRefTableName(rs.getString(6));
	        	

				constraintInfos.add(constraintInfo);
	        }
			 
			return (ConstraintInfo[])constraintInfos.toArray(new ConstraintInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
	        throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
}
