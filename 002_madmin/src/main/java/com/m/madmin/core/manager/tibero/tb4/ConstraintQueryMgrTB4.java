/*
 * Reads constraint metadata from ALL_CONSTRAINTS and ALL_CONS_COLUMNS and turns it into either
 * name/value pairs for display or a DDL script. getConstraintScript runs the same detail query as
 * getConstraintDetailInfo. It then calls getConstraintColumns for the ordered key columns, which
 * also carry the referenced table and columns for referential constraints, and loads everything
 * into a Constraint whose getDdlStmt produces the statement text. Each SQLException is logged and
 * rethrown wrapped in DataException. Each method closes its own statement and result set but
 * leaves the connection from getConnection open.
 */
package com.m.madmin.core.manager.tibero.tb4;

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

public class ConstraintQueryMgrTB4 extends ConnectionMgr implements IConstraintQueryMgr
{
    /**
     * Returns one entry per column of the first matching row, with the name taken from result-set
     * metadata and the value read as a string; it returns an empty array when no constraint
     * matches.
     */
    public ConstraintDetailInfo[] getConstraintDetailInfo(IDatabase database, String schema, String constraintName)
            throws DataException
    {
        // getConstraintScript holds an identical copy of this query and reads its columns by
        // position (3, 5, 6, 9, 10, 11), so the two copies must keep the same column order.
        // "Manual Flag" becomes Y only when generated equals 'USER NAME'.
        final String GET_CONSTRAINT_DETAIL_SQL = " select OWNER AS \"Constraint Owner\"," + "  CONSTRAINT_NAME AS \"Constraint Name\","
                + "  CON_TYPE \"Type\"," + "  OWNER AS \"Table Owner\"," + "  TABLE_NAME AS \"Table Name\","
                + "  SEARCH_CONDITION AS \"Check Condition\"," + "  R_OWNER AS \"Ref Owner\","
                + "  R_CONSTRAINT_NAME AS \"Ref Name\"," + "  DELETE_RULE AS \"Delete Rule\"," + "  STATUS,"
                + "  decode(generated, 'USER NAME', 'Y', 'N') \"Manual Flag\" "
                + " from ALL_CONSTRAINTS " + " where OWNER = ? "
                + " and CONSTRAINT_NAME  = ? ";

        // bindString only produces the text that is logged; the query itself uses bound
        // parameters.
        Logger.debug(DbUtil.bindString(GET_CONSTRAINT_DETAIL_SQL, schema, constraintName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            Logger.info("\n### Constraint Detail Info List ###");

            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(GET_CONSTRAINT_DETAIL_SQL);
            pstmt.setString(1, schema);
            pstmt.setString(2, constraintName);

            Logger.setBeforeQueryTime();

            rs = pstmt.executeQuery();

            Logger.setAfterQueryTime();

            List constraintDetailInfos = new ArrayList();

            // Only the first row is used, since owner plus constraint name selects a single
            // constraint.
            if (rs.next())
            {
                ResultSetMetaData rsmd = rs.getMetaData();

                for (int i = 1; i <= rsmd.getColumnCount(); i++)
                {
                    ConstraintDetailInfo constraintDetailInfo = new ConstraintDetailInfo();
                    constraintDetailInfo.setParameter(rsmd.getColumnName(i));
                    constraintDetailInfo.setValue(rs.getString(i));

                    constraintDetailInfos.add(constraintDetailInfo);

                }
            }

            return (ConstraintDetailInfo[]) constraintDetailInfos.toArray(new ConstraintDetailInfo[0]);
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
     * Builds the constraint's DDL from dictionary data and appends a terminating semicolon; it
     * throws DataException when the constraint is missing or its type is not handled.
     */
    public String getConstraintScript(IDatabase database, String schema, String constraintName) throws DataException
    {
        final String GET_CONSTRAINT_DETAIL_SQL = " select OWNER AS \"Constraint Owner\"," + "  CONSTRAINT_NAME AS \"Constraint Name\","
                + "  CON_TYPE \"Type\"," + "  OWNER AS \"Table Owner\"," + "  TABLE_NAME AS \"Table Name\","
                + "  SEARCH_CONDITION AS \"Check Condition\"," + "  R_OWNER AS \"Ref Owner\","
                + "  R_CONSTRAINT_NAME AS \"Ref Name\"," + "  DELETE_RULE AS \"Delete Rule\"," + "  STATUS,"
                + "  decode(generated, 'USER NAME', 'Y', 'N') \"Manual Flag\" "
                + " from ALL_CONSTRAINTS " + " where OWNER = ? "
                + " and CONSTRAINT_NAME  = ? ";

        Logger.debug(DbUtil.bindString(GET_CONSTRAINT_DETAIL_SQL, schema, constraintName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        String tableName = null;
        String constraintType = null;
        String searchCondition = null;
        // Collects the constraint's column names in the position order returned by
        // getConstraintColumns.
        List columnList = new ArrayList();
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
            pstmt = conn.prepareStatement(GET_CONSTRAINT_DETAIL_SQL);
            pstmt.setString(1, schema);
            pstmt.setString(2, constraintName);

            Logger.setBeforeQueryTime();

            rs = pstmt.executeQuery();

            Logger.setAfterQueryTime();

            if (rs.next())
            {
                tableName = rs.getString(5);
                // The type is upper-cased so the comparisons below can use fixed upper-case names.
                constraintType = rs.getString(3).toUpperCase();
                searchCondition = rs.getString(6);
                deleteRule = rs.getString(9);
                state = rs.getString(10);
                manualFlag = rs.getString(11);

                // This opens a second statement on the same connection while the detail result set
                // is still open.
                constraintInfos = getConstraintColumns(database, schema, constraintName);

                for (int i = 0; i < constraintInfos.length; i++)
                {
                    columnList.add(constraintInfos[i].getColumn());
                }
            }
            else
            {
                // A missing constraint stops here, so the code below can rely on constraintType,
                // state and manualFlag being read.
                throw new DataException("Cannot retrieve constraint information for " + schema + "." + constraintName);
            }

            Constraint constraint = null;

            // Each recognised type selects a fixed type code for Constraint; the other constructor
            // arguments are the same in every branch.
            if (constraintType.equals("NOT NULL"))
            {
                constraint = new Constraint(constraintName, schema, tableName, 5, 1, 3);
            }
            else if (constraintType.equals("CHECK"))
            {
                constraint = new Constraint(constraintName, schema, tableName, 1, 1, 3);
            }
            else if (constraintType.equals("REFERENTIAL"))
            {
                constraint = new Constraint(constraintName, schema, tableName, 4, 1, 3);
                List refColList = new ArrayList();

                // Every entry names the same referenced constraint, so the owner and table left
                // over from the last entry apply to all of them, and refColList keeps the
                // referenced columns in key order.
                for (int i = 0; i < constraintInfos.length; i++)
                {
                    refTableOwner = constraintInfos[i].getRefTableOwner();
                    refTableName = constraintInfos[i].getRefTableName();
                    refColumn = constraintInfos[i].getRefColumn();

                    refColList.add(refColumn);
                }
                // The referenced side gets the placeholder name "UNKNOWN" and code -1; only its
                // owner, table and column list come from the dictionary.
                Constraint refConstraint = new Constraint("UNKNOWN", refTableOwner, refTableName, -1, 1, 3);
                refConstraint.setColList(refColList);
                constraint.setRefConst(refConstraint);
            }
            else if (constraintType.equals("PRIMARY KEY"))
            {
                constraint = new Constraint(constraintName, schema, tableName, 2, 1, 3);
            }
            else if (constraintType.equals("UNIQUE"))
            {
                constraint = new Constraint(constraintName, schema, tableName, 3, 1, 3);
            }

            // Types other than the five names above leave constraint null and are rejected here.
            if (constraint == null)
            {
                throw new DataException("Unsupported constraint type " + constraintType + " for " + schema + "." + constraintName);
            }

            constraint.setIvdOwner(true);

            // Only the CASCADE and SET NULL delete rules are passed on to the DDL; any other
            // value, or null, leaves Constraint's default in place.
            if (deleteRule != null && ("CASCADE".equals(deleteRule) || "SET NULL".equals(deleteRule)))
            {
                constraint.setDeleteRule(deleteRule);
                constraint.setIvdDeleteRule(true);
            }

            // Any status other than exactly ENABLED is treated as disabled.
            if (state.equals("ENABLED"))
            {
                constraint.setEnabled(true);
            }
            else
            {
                constraint.setEnabled(false);
            }

            constraint.setCondition(searchCondition);
            // The "Manual Flag" column is 'Y' or 'N' from the DECODE, so this yields true only for
            // 'Y'.
            constraint.setManualFlag(manualFlag.equals("Y"));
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
     * Returns the constraint's columns ordered by position. For a referential constraint, a second
     * query adds the referenced owner, table, column and position to each entry, matched by order.
     */
    public ConstraintInfo[] getConstraintColumns(IDatabase database, String schema, String constraintName)
            throws DataException
    {
        // The DECODE adds 1 to each non-null position and keeps null as null. A column at position
        // 1 is therefore stored as "2".
        final String GET_CONSTRAINT_LIST_SQL =
                " select B.COLUMN_NAME, " + " decode(B.POSITION, null, B.POSITION, B.POSITION+1) POSITION, " + " A.CONSTRAINT_TYPE " + " from ALL_CONS_COLUMNS B, " + " ALL_CONSTRAINTS A "
                        + " where A.OWNER   \t\t\t  = ? " + " and A.CONSTRAINT_NAME    = ? " + " and B.CONSTRAINT_NAME    = ? "
                        + " and A.OWNER   \t\t\t  = B.OWNER "
                        + " and A.CONSTRAINT_NAME    = B.CONSTRAINT_NAME " + " order by B.POSITION ";

        // The (+) outer joins still return a row, with null referenced fields, when the referenced
        // constraint's columns are not visible. Ordering by C.POSITION lines the referenced
        // columns up with the key columns.
        final String GET_REF_CONSTRAINT_LIST_SQL =
                " select C.COLUMN_NAME R_COLUMN_NAME, " + " decode(C.POSITION, null, C.POSITION, C.POSITION+1) R_POSITION, " + " C.OWNER R_TABLE_OWNER, " + " C.TABLE_NAME R_TABLE_NAME "
                        + " from ALL_CONS_COLUMNS C, ALL_CONSTRAINTS A " + " where A.OWNER   \t\t\t= ? "
                        + " and A.CONSTRAINT_NAME\t= ? " + " and A.R_OWNER \t\t\t= C.OWNER(+) "
                        + " and A.R_CONSTRAINT_NAME  = C.CONSTRAINT_NAME(+) " + " order by C.POSITION ";

        Logger.debug(DbUtil.bindString(GET_CONSTRAINT_LIST_SQL, schema, constraintName, constraintName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            Logger.info("\n### Constraint List ###");

            Connection conn = getConnection(database);

            pstmt = conn.prepareStatement(GET_CONSTRAINT_LIST_SQL);
            pstmt.setString(1, schema);
            pstmt.setString(2, constraintName);
            pstmt.setString(3, constraintName);

            Logger.setBeforeQueryTime();

            rs = pstmt.executeQuery();

            Logger.setAfterQueryTime();

            List constraintInfos = new ArrayList();
            // If the first query returns no rows, constType stays "", so the referential branch is
            // skipped and an empty array is returned.
            String constType = "";

            while (rs.next())
            {
                ConstraintInfo constraintInfo = new ConstraintInfo();
                // Every row belongs to one constraint, so the type left over from the last row
                // stands for all of them.
                constType = rs.getString(3);
                constraintInfo.setColumn(rs.getString(1));
                constraintInfo.setPosition(rs.getString(2));

                constraintInfos.add(constraintInfo);
            }

            // Referential constraints also need the referenced columns
            if (constType.equals("R"))
            {
                // The first cursor is closed before the variables are reused for the
                // referenced-column query.
                DbUtil.closeQuietly(rs);
                DbUtil.closeQuietly(pstmt);

                pstmt = conn.prepareStatement(GET_REF_CONSTRAINT_LIST_SQL);
                pstmt.setString(1, schema);
                pstmt.setString(2, constraintName);

                rs = pstmt.executeQuery();

                // The i-th key column is paired with the i-th referenced row. If fewer referenced
                // rows come back, the remaining entries keep null reference fields, and extra
                // referenced rows are ignored.
                for (int i = 0; i < constraintInfos.size(); i++)
                {
                    if (rs.next())
                    {
                        ConstraintInfo constraintInfo = (ConstraintInfo) constraintInfos.get(i);
                        constraintInfo.setRefTableOwner(rs.getString(3));
                        constraintInfo.setRefTableName(rs.getString(4));
                        constraintInfo.setRefColumn(rs.getString(1));
                        constraintInfo.setRefPosition(rs.getString(2));
                    }
                }
            }

            return (ConstraintInfo[]) constraintInfos.toArray(new ConstraintInfo[0]);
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
