/*
 * Reads constraint metadata from the ALL_CONSTRAINTS and ALL_CONS_COLUMNS dictionary views and
 * returns it in three shapes. These are: the ordered key columns (with referenced columns for
 * foreign keys), a list of name/value pairs for one constraint, and a DDL statement rebuilt
 * through a Constraint object. Each method opens its statements on the connection from
 * getConnection and binds owner and constraint name as parameters. Cursors are closed in finally,
 * and SQLExceptions are logged and rethrown wrapped in DataException.
 */
package com.m.madmin.core.manager.oracle;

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

public class ConstraintQueryMgr extends ConnectionMgr implements IConstraintQueryMgr {
    public ConstraintQueryMgr(){}

    /**
     * Returns one ConstraintInfo per column in POSITION order; an unknown constraint gives an
     * empty array.
     */
    public ConstraintInfo[] getConstraintColumns(IDatabase database, String ownerName, String ivdConstName) throws DataException {
        String query = " select B.COLUMN_NAME, "
                + " B.POSITION, "
                + " A.CONSTRAINT_TYPE "
                + " from ALL_CONS_COLUMNS B, "
                + " ALL_CONSTRAINTS A "
                + " where A.OWNER   \t\t\t= ? "
                + " and A.CONSTRAINT_NAME\t= ? "
                + " and A.OWNER   \t\t\t= B.OWNER "
                + " and A.CONSTRAINT_NAME\t= B.CONSTRAINT_NAME "
                + " order by B.POSITION ";
        
        // Logs the query and its two bind values before it runs.
        Logger.debug(DbUtil.bindString(query, ownerName, ivdConstName));
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ConstraintInfo constInfo = null;
        
        try {
        	Logger.info("\n### Constraint List ###");
            Connection conn = this.getConnection(database);
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, ownerName);
            pstmt.setString(2, ivdConstName);
            rs = pstmt.executeQuery();

            List<ConstraintInfo> constants = new ArrayList<ConstraintInfo>();
            String constType = "";
            
            while (rs.next()) {
                constInfo = new ConstraintInfo();
                // All rows belong to one constraint, so they share one CONSTRAINT_TYPE, and
                // constType ends as that type. If no row matched it stays "", which skips the
                // foreign-key step.
                constType = rs.getString(3);
                constInfo.setType(constType);
                
                constInfo.setColumn(rs.getString(1));
                constInfo.setPosition(rs.getString(2));
                constants.add(constInfo);
            }
            
            // 'R' marks a foreign key. The second query outer-joins to the columns of the
            // referenced constraint, again ordered by position.
            if (constType.equals("R")){
                query = 
                	  " select C.COLUMN_NAME R_COLUMN_NAME, "
               		+ " C.POSITION R_POSITION, "
                	+ " C.OWNER R_TABLE_OWNER, "
                	+ " C.TABLE_NAME R_TABLE_NAME "
                	+ " from ALL_CONS_COLUMNS C, "
                	+ " ALL_CONSTRAINTS A "
                	+ " where A.OWNER   \t\t\t= ? "
                	+ " and A.CONSTRAINT_NAME\t= ? "
                	+ " and A.R_OWNER \t\t\t= C.OWNER(+) "
                	+ " and A.R_CONSTRAINT_NAME  = C.CONSTRAINT_NAME(+) "
                	+ " order by C.POSITION ";
                
                // The first cursor and statement are closed before the variables are reassigned,
                // because finally closes only the latest ones.
                DbUtil.closeQuietly(rs);
                DbUtil.closeQuietly(pstmt);
                pstmt = conn.prepareStatement(query);

                pstmt.setString(1, ownerName);
                pstmt.setString(2, ivdConstName);
                rs = pstmt.executeQuery();
                
                // Referenced columns are paired with local columns by index: the i-th referenced
                // row fills the i-th list entry. For example, local DEPT_ID and LOC_ID at
                // positions 1 and 2 receive the parent key's columns at positions 1 and 2. If
                // fewer referenced rows come back, the remaining entries keep null reference
                // fields.
                for (int i = 0; i < constants.size(); i++) {
                    if(rs.next()){
                        constInfo = (ConstraintInfo)constants.get(i);
                        constInfo.setRefColumn(rs.getString(1));
                        constInfo.setRefPosition(rs.getString(2));
                    }
                }
            }
            
            return (ConstraintInfo[])constants.toArray(new ConstraintInfo[0]);
        } catch ( SQLException e ) {
            Logger.error( e );
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Returns one entry per selected column of the matching row, named by its alias, e.g.
     * parameter "Type" with value "Foreign Key". No match yields an empty array. STATUS is
     * selected twice, once as "Status" and once raw, so both appear in the list.
     */
    public ConstraintDetailInfo[] getConstraintDetailInfo(IDatabase database, String ivdOwner, String ivdConstName) throws DataException {
        String query = " select OWNER AS \"Constraint Owner\", "
                + " CONSTRAINT_NAME AS \"Constraint Name\", "
                + " decode(CONSTRAINT_TYPE,'P', 'Primary Key', 'U', 'Unique', "
                + " 'R', 'Foreign Key', 'C', 'Check', "
                + " 'V', 'With Check Option, on a View', "
                + " 'O', 'With Read Only, on a View', CONSTRAINT_TYPE) AS \"Type\", "
                + " STATUS AS \"Status\", "
                + " TABLE_NAME AS \"Table Name\", "
                + " SEARCH_CONDITION AS \"Check Condition\", "
                + " R_OWNER AS \"Ref Owner\", "
                + " R_CONSTRAINT_NAME AS \"Ref Constraint\", "
                + " DELETE_RULE AS \"Delete Rule\", "
                + " DEFERRABLE AS \"Deferrable\", "
                + " DEFERRED AS \"Deferred\", "
                + " VALIDATED AS \"Validated\", "
                + " RELY AS \"Rely\", "
                + " LAST_CHANGE AS \"Last Change\", "
                + " STATUS, "
                + " decode(generated, 'USER NAME', 'Y', 'N') \"Manual Flag\" "
                + " from ALL_CONSTRAINTS "
                + " where OWNER = ? "
                + " and CONSTRAINT_NAME  = ? ";
        
        Logger.debug(DbUtil.bindString(query, ivdOwner, ivdConstName));
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ConstraintDetailInfo constDetail = null;
        
        try {
        	Logger.info("\n### Constraint Detail Info List ###");
            Connection conn = this.getConnection(database);
            pstmt = conn.prepareStatement(query);

            pstmt.setString(1, ivdOwner);
            pstmt.setString(2, ivdConstName);
            rs = pstmt.executeQuery();

            List<ConstraintDetailInfo> list = new ArrayList<ConstraintDetailInfo>();
            // Only the first row is read, since an owner and constraint name identify one
            // constraint.
            if(rs.next()) {
                ResultSetMetaData rsmd = rs.getMetaData();
                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    constDetail = new ConstraintDetailInfo();
                    constDetail.setParameter(rsmd.getColumnName(i));
                    constDetail.setValue(rs.getString(i));
                    list.add(constDetail);
                }
            }

            return (ConstraintDetailInfo[])list.toArray(new ConstraintDetailInfo[0]);
        } catch ( SQLException e ) {
            Logger.error( e );
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Rebuilds the DDL for one constraint. It reads the constraint's details and local columns,
     * builds a Constraint of the matching kind, and fills in referenced columns for foreign keys.
     * It then sets the enabled state, delete rule, condition and manual flag, and returns
     * getDdlStmt(true) with a semicolon appended.
     */
    public String getConstraintScript(IDatabase database, String ivdOwner, String ivdConstName) throws DataException {
        // Same select list as getConstraintDetailInfo; the positional reads below depend on its
        // column order.
        String query = " select OWNER AS \"Constraint Owner\", "
                + " CONSTRAINT_NAME AS \"Constraint Name\", "
                + " decode(CONSTRAINT_TYPE,'P', 'Primary Key', 'U', 'Unique', "
                + " 'R', 'Foreign Key', 'C', 'Check', "
                + " 'V', 'With Check Option, on a View', "
                + " 'O', 'With Read Only, on a View', CONSTRAINT_TYPE) AS \"Type\", "
                + " STATUS AS \"Status\", "
                + " TABLE_NAME AS \"Table Name\", "
                + " SEARCH_CONDITION AS \"Check Condition\", "
                + " R_OWNER AS \"Ref Owner\", "
                + " R_CONSTRAINT_NAME AS \"Ref Constraint\", "
                + " DELETE_RULE AS \"Delete Rule\", "
                + " DEFERRABLE AS \"Deferrable\", "
                + " DEFERRED AS \"Deferred\", "
                + " VALIDATED AS \"Validated\", "
                + " RELY AS \"Rely\", "
                + " LAST_CHANGE AS \"Last Change\", "
                + " STATUS, "
                + " decode(generated, 'USER NAME', 'Y', 'N') \"Manual Flag\" "
                + " from ALL_CONSTRAINTS "
                + " where OWNER = ? "
                + " and CONSTRAINT_NAME  = ? ";
        
        Logger.debug(DbUtil.bindString(query, ivdOwner, ivdConstName));
        
        PreparedStatement pstmt = null;
        PreparedStatement pstmt1 = null;
        ResultSet rs = null;
        ResultSet rs1 = null;
        String ivdTableName = null;
        String ivdConstType = null;
        String searchCondition = null;
        List<String> ivdLocalColList = new ArrayList<String>();
        String refTableOwner = null;
        String refTableName = null;
        String refColumnName = null;
        String manualFlag = null;
        String status = null;
        String deleteRule = null;
        
        try {
        	Logger.info("\n### get Constraint Script ###");
            Connection conn = this.getConnection(database);
            pstmt = conn.prepareStatement(query);

            pstmt.setString(1, ivdOwner);
            pstmt.setString(2, ivdConstName);
            rs = pstmt.executeQuery();

            if(rs.next()){
                // Column indexes follow the select list: 5 is the table, 3 the decoded type, 6 the
                // check condition, 9 the delete rule, 15 the raw STATUS and 16 the Manual Flag.
                ivdTableName = rs.getString(5);
                // Upper-casing turns the decoded labels into the strings tested below. For
                // example, 'Foreign Key' becomes FOREIGN KEY and 'Primary Key' becomes PRIMARY
                // KEY.
                ivdConstType = rs.getString(3).toUpperCase();
                searchCondition = rs.getString(6);
                
                deleteRule = rs.getString(9);
                status = rs.getString(15);
                manualFlag = rs.getString(16);
                
                query = " select B.COLUMN_NAME, "
                    +" B.POSITION, "
                    +" A.CONSTRAINT_TYPE "
                    +" from ALL_CONS_COLUMNS B, "
                    +" ALL_CONSTRAINTS A "
                    +" where A.OWNER   \t\t\t= ? "
                    +" and A.CONSTRAINT_NAME\t= ? "
                    +" and A.OWNER   \t\t\t= B.OWNER "
                    +" and A.CONSTRAINT_NAME\t= B.CONSTRAINT_NAME "
                    +" order by B.POSITION ";
                
                // The local column names, read in POSITION order, become the constraint's column
                // list.
                pstmt1 = conn.prepareStatement(query);
                pstmt1.setString(1,ivdOwner);
                pstmt1.setString(2,ivdConstName);
                
                rs1 = pstmt1.executeQuery();
                while(rs1.next()){
                    ivdLocalColList.add(rs1.getString(1));
                }
            }
             
            // ivdConstType stays null only when the first query found no row. An unknown
            // constraint therefore ends in a DataException here rather than failing further down.
            if (ivdConstType == null) {
                throw new DataException(new SQLException("Constraint not found: " + ivdOwner + "." + ivdConstName));
            }
            Constraint constraint = null;
             
            // Each recognised type builds a Constraint with its own kind argument. Any other type,
            // such as the two view options 'With Check Option' and 'With Read Only', reaches the
            // final else and throws DataException.
            if (ivdConstType.equals("NOT NULL")) {
                constraint = new Constraint(ivdConstName, ivdOwner, ivdTableName, 5, 2, 0);
            }else if (ivdConstType.equals("CHECK")) {
                constraint = new Constraint(ivdConstName, ivdOwner, ivdTableName, 1, 2, 0);
            }else if (ivdConstType.equals("REFERENTIAL") || ivdConstType.equals("FOREIGN KEY")){
                constraint = new Constraint(ivdConstName, ivdOwner, ivdTableName, 4, 2, 0);
                // The local-column cursor is closed before pstmt1 and rs1 are reassigned, because
                // finally closes only the latest ones.
                DbUtil.closeQuietly(rs1);
                DbUtil.closeQuietly(pstmt1);

                query = " select C.COLUMN_NAME R_COLUMN_NAME, "
                        + " C.POSITION R_POSITION, "
                        + " C.OWNER R_TABLE_OWNER, "
                        + " C.TABLE_NAME R_TABLE_NAME "
                        + " from ALL_CONS_COLUMNS C, "
                        + " ALL_CONSTRAINTS A "
                        + " where A.OWNER   \t\t\t= ? "
                        + " and A.CONSTRAINT_NAME\t= ? "
                        + " and A.R_OWNER \t\t\t= C.OWNER(+) "
                        + " and A.R_CONSTRAINT_NAME  = C.CONSTRAINT_NAME(+) "
                        + " order by C.POSITION ";
                        
                pstmt1 = conn.prepareStatement(query);
                pstmt1.setString(1,ivdOwner);
                pstmt1.setString(2,ivdConstName);

                rs1 = pstmt1.executeQuery();
                // The first row gives the referenced table's owner and name, which all rows share.
                // The do-while keeps that already-fetched row as the first referenced column.
                // Because of the outer join, a parent with no matching columns still yields one
                // row of nulls.
                if(rs1.next()) {
                    List refColList = new ArrayList();
                    refTableOwner = rs1.getString(3);
                    refTableName = rs1.getString(4);
                    // The referenced constraint carries the fixed name UNKNOWN; only its owner,
                    // table and column list are filled in.
                    Constraint refConstraint = new Constraint("UNKNOWN", refTableOwner, refTableName, -1, 2, 0);

                    do {
                        refColumnName = rs1.getString(1);
                        refColList.add(refColumnName);
                    }while(rs1.next());

                    refConstraint.setColList(refColList);
                    constraint.setRefConst(refConstraint);
                }
            }else if(ivdConstType.equals("PRIMARY KEY")) {
                constraint = new Constraint(ivdConstName, ivdOwner, ivdTableName, 2, 2, 0);
            }else if(ivdConstType.equals("UNIQUE")) {
                constraint = new Constraint(ivdConstName, ivdOwner, ivdTableName, 3, 2, 0);
            }else {
                throw new DataException("Cannot build script for constraint type " + ivdConstType + " of " + ivdOwner + "." + ivdConstName);
            }
            
            constraint.setIvdOwner(true);
            
            // Only CASCADE and SET NULL are recorded; any other rule, such as NO ACTION, leaves
            // the delete rule unset.
            if (deleteRule != null) {
                if (("CASCADE".equals(deleteRule)) || ("SET NULL".equals(deleteRule))) {
                    constraint.setDeleteRule(deleteRule);
                    constraint.setIvdDeleteRule(true);
                }
            }
            
            // Any status other than ENABLED, e.g. DISABLED, marks the constraint as disabled.
            if(status.equals("ENABLED")){
                constraint.setEnabled(true);
            }else{
                constraint.setEnabled(false);
            }
             
            constraint.setCondition(searchCondition);
            // Manual Flag is 'Y' only when GENERATED is USER NAME, meaning the user gave the
            // constraint its name.
            constraint.setManualFlag(manualFlag.equals("Y") ? true : false);
            constraint.setColList(ivdLocalColList);

            return constraint.getDdlStmt(true) + ";";
        }catch ( SQLException se ) {
            Logger.error( se );
            throw new DataException(se);
        }finally{
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
            
            DbUtil.closeQuietly(rs1);
            DbUtil.closeQuietly(pstmt1);
        }
    }
}
