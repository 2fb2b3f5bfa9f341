/*
 * Reads view metadata from the Tibero data dictionary views ALL_VIEWS, ALL_TBL_COLUMNS,
 * ALL_UPDATABLE_COLUMNS and ALL_COL_COMMENTS, and returns it as column info objects, a column
 * count, a view info object or a generated DDL script. Each method follows the same pattern: log a
 * copy of the SQL with values filled in, bind owner and view name as the two parameters, read the
 * rows, log any SQLException and rethrow it wrapped in a DataException, and close its result sets
 * and statements in finally. getColumnList and getColumnCount run the same column query, so the
 * count matches the list length. getViewScript joins the ALL_VIEWS row with a second column query
 * to build the script.
 */
package com.m.madmin.core.manager.tibero.tb2;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ViewInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.toolcom.dbobject.Column;
import com.m.toolcom.dbobject.View;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields, so every method is self-contained: statements are opened on the connection
 * returned for the given database and closed before the method returns.
 */
public class ViewQueryMgrTB2 extends ConnectionMgr implements IViewQueryMgr {

    /*
     * 컬럼 리스트 Method
     */
    @Override
    public ColumnInfo[] getColumnList(IDatabase db, String ownerName, String viewName) throws DataException {
        // Inner-joins the column list (A) with updatability (B), so only columns that also appear
        // in B are returned; comments (C) are outer-joined with (+) so a missing comment gives
        // NULL. The three decodes turn 'NO' into an empty literal and pass other values through.
        // The length decode compares the first nine characters of the type, so 'TIMESTAMP(6) WITH
        // TIME ZONE' cuts to 'TIMESTAMP' and gets NULL, while 'VARCHAR2' is not in the list and
        // keeps data_length. A precision or scale of 0 becomes NULL.
        String sql =
                " select A.COLUMN_NAME," +
                        "  A.COLUMN_ID," +
                        "  A.DATA_TYPE," +
                        "  A.NULLABLE," +
                        "  decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE," +
                        "  decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE," +
                        "  decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE," +
                        "  C.COMMENTS," +
                        "  DECODE (substr(A.data_type, 1, 9)," +
                        "  'NUMBER', NULL," +
                        "  'DATE', NULL," +
                        "  'TIMESTAMP', NULL," +
                        "  'BLOB', NULL," +
                        "  'CLOB', NULL," +
                        "  'LONG', NULL," +
                        "  'ROWID', NULL, data_length) data_length," +
                        "  DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION)," +
                        "  DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE)" +
                        "  from ALL_COL_COMMENTS C," +
                        "  ALL_UPDATABLE_COLUMNS B," +
                        "  ALL_TBL_COLUMNS A where A.OWNER      = ?" +
                        "  and A.TABLE_NAME = ?" +
                        "  and A.OWNER      = B.OWNER" +
                        "  and A.TABLE_NAME = B.TABLE_NAME" +
                        "  and A.COLUMN_NAME= B.COLUMN_NAME" +
                        "  and A.OWNER      = C.OWNER_NAME(+)" +
                        "  and A.TABLE_NAME = C.TABLE_NAME(+)" +
                        "  and A.COLUMN_NAME= C.COLUMN_NAME(+)" +
                        "  order by A.COLUMN_ID ";
        // The string with values filled in is used only for the debug log; the executed statement
        // still binds the values as parameters below.
        String bindStr = DbUtil.bindString(sql, ownerName, viewName);
        Logger.debug(bindStr);
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Column List ###");
            Connection conn = getConnection(db);
            stmt = conn.prepareStatement(sql);
            // Parameter order must match the placeholders: owner first, then view name, both
            // compared against A.
            stmt.setString(1, ownerName);
            stmt.setString(2, viewName);
            rs = stmt.executeQuery();

            // With no matching rows the list stays empty, and the method returns an empty array
            // rather than null.
            List<ColumnInfo> columnList = new ArrayList<>();
            while (rs.next()) {
                ColumnInfo ci = new ColumnInfo();

                // Indexes follow the select list position by position; getString returns null
                // where the decodes above produced NULL, such as size for a DATE column.
                ci.setColumnName(rs.getString(1));  // 컬럼명
                ci.setColumnId(rs.getString(2));    // 컬럼 ID
                ci.setDataType(rs.getString(3));    // 컬럼 TYPE
                ci.setNullAble(rs.getString(4));    // Nullable 유무
                ci.setUpdatable(rs.getString(5));   // updatable
                ci.setInsertable(rs.getString(6));  // insertable
                ci.setDeletable(rs.getString(7));   // deletable
                ci.setComment(rs.getString(8));     // comments
                ci.setSize(rs.getString(9));        // data_length
                ci.setPrecision(rs.getString(10));  // data_precision
                ci.setScale(rs.getString(11));      // data_scale


                columnList.add(ci);
            }

            return columnList.toArray(new ColumnInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(stmt);
        }
    }

    @Override
    public int getColumnCount(IDatabase db, String ownerName, String viewName) throws DataException {
        StringBuilder sb = new StringBuilder();
        // Wraps the exact query text of getColumnList in count(*), so the count is over the same
        // joined rows; any change to that query has to be made here too, or the two disagree.
        sb.append("select count(*) from (")
                .append(" select A.COLUMN_NAME," +
                        "  A.COLUMN_ID," +
                        "  A.DATA_TYPE," +
                        "  A.NULLABLE," +
                        "  decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE," +
                        "  decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE," +
                        "  decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE," +
                        "  C.COMMENTS," +
                        "  DECODE (substr(A.data_type, 1, 9)," +
                        "  'NUMBER', NULL," +
                        "  'DATE', NULL," +
                        "  'TIMESTAMP', NULL," +
                        "  'BLOB', NULL," +
                        "  'CLOB', NULL," +
                        "  'LONG', NULL," +
                        "  'ROWID', NULL, data_length) data_length," +
                        "  DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION)," +
                        "  DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE)" +
                        "  from ALL_COL_COMMENTS C," +
                        "  ALL_UPDATABLE_COLUMNS B," +
                        "  ALL_TBL_COLUMNS A where A.OWNER      = ?" +
                        "  and A.TABLE_NAME = ?" +
                        "  and A.OWNER      = B.OWNER" +
                        "  and A.TABLE_NAME = B.TABLE_NAME" +
                        "  and A.COLUMN_NAME= B.COLUMN_NAME" +
                        "  and A.OWNER      = C.OWNER_NAME(+)" +
                        "  and A.TABLE_NAME = C.TABLE_NAME(+)" +
                        "  and A.COLUMN_NAME= C.COLUMN_NAME(+)" +
                        "  order by A.COLUMN_ID ")
                .append(")");

        String bindStr = DbUtil.bindString(sb.toString(), ownerName, viewName);
        Logger.debug(bindStr);
        PreparedStatement stmt = null;
        ResultSet rs = null;


        try {
            Logger.info("\n### Column count ###");
            Connection conn = getConnection(db);
            stmt = conn.prepareStatement(sb.toString());
            stmt.setString(1, ownerName);
            stmt.setString(2, viewName);
            rs = stmt.executeQuery();

            int result = 0;

            // count(*) yields one row, so result normally comes from it; the 0 default only
            // applies if no row is returned.
            if (rs.next()) {
                result = rs.getInt(1);
            }
            return result;
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(stmt);
        }

    }


    /*
        get ViewInfo
        + 추가정보 : All_Views 에 대한 정보 가져 오는 Method
     */
    @Override
    public ViewInfo getViewInfo(IDatabase db, String ownerName, String viewName) throws DataException {
        // Returns one row per owner and view name pair; TEXT holds the view's query text and
        // PROPERTY is read as an integer.
        String sql = " select OWNER," +
                "  VIEW_NAME," +
                "  TEXT," +
                "  PROPERTY" +
                "  from ALL_VIEWS" +
                "  where OWNER      = ?" +
                "  and VIEW_NAME  = ? ";

        String bindStr = DbUtil.bindString(sql, ownerName, viewName);
        Logger.debug(bindStr);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Stays null unless a row is found, so callers get null for a view that does not exist
        // rather than an exception.
        ViewInfo vi = null;
        try {
            Logger.info("\n### get View Infomation ###");
            Connection conn = getConnection(db);
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, ownerName);
            stmt.setString(2, viewName);
            rs = stmt.executeQuery();

            if (rs.next() != false) {
                vi = new ViewInfo();
                // Only TEXT and PROPERTY are copied; owner and view name are not set on the
                // result.
                vi.setText(rs.getString(3));
                vi.setProperty(rs.getInt(4));
            }
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(stmt);
        }
        return vi;
    }

    /*
        생성 스크립트 추출
     */
    @Override
    public String getViewScript(IDatabase db, String ownerName, String viewName) throws DataException {

        String sql = " select OWNER," +
                "  VIEW_NAME," +
                "  TEXT," +
                "  PROPERTY" +
                "  from ALL_VIEWS" +
                "  where OWNER      = ?" +
                "  and VIEW_NAME  = ? ";
        String bindStr = DbUtil.bindString(sql, ownerName, viewName);
        Logger.debug(bindStr);
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        ResultSet rs = null;
        ResultSet rs2 = null;
        String ddl = null;
        List<Column> list = null;

        try {
            Logger.info("\n### get View Script ###");
            Connection conn = getConnection(db);
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, ownerName);
            stmt.setString(2, viewName);
            rs = stmt.executeQuery();
            // When no ALL_VIEWS row matches, the column query is skipped and ddl stays null, which
            // is what the method returns.
            if (rs.next()) {
                // Passes owner, view name and text from the first query; PROPERTY is then stored
                // through setFlag.
                View v = new View(rs.getString(1), rs.getString(2), rs.getString(3), 1);
                v.setFlag(rs.getInt(4));

                // Unlike the column-list query, this one has no join to ALL_UPDATABLE_COLUMNS, so
                // it returns every column of the view. It adds DATA_DEFAULT, and it adds a decode
                // that turns NULLABLE 'Y' into 0 and any other value into 1. Columns are ordered
                // by COLUMN_ID so the script lists them in definition order.
                String sql2 = " select B.COLUMN_NAME," +
                        "  B.COLUMN_ID," +
                        "  B.DATA_TYPE," +
                        "  B.NULLABLE," +
                        "  B.DATA_DEFAULT," +
                        "  DECODE (substr(B.data_type, 1, 9)," +
                        "  'NUMBER', NULL," +
                        "  'DATE', NULL," +
                        "  'TIMESTAMP', NULL," +
                        "  'BLOB', NULL," +
                        "  'CLOB', NULL," +
                        "  'LONG', NULL," +
                        "  'ROWID', NULL," +
                        "  data_length) data_length," +
                        "  DECODE(B.DATA_PRECISION, 0, NULL, B.DATA_PRECISION)," +
                        "  DECODE(B.DATA_SCALE, 0, NULL, B.DATA_SCALE)," +
                        "  decode(B.NULLABLE, 'Y', 0, 1)," +
                        "  C.COMMENTS" +
                        "  from ALL_COL_COMMENTS C," +
                        "  ALL_TBL_COLUMNS B where B.OWNER      = ?" +
                        "  and B.TABLE_NAME = ?" +
                        "  and B.OWNER      = C.OWNER_NAME(+)" +
                        "  and B.TABLE_NAME = C.TABLE_NAME(+)" +
                        "  and B.COLUMN_NAME= C.COLUMN_NAME(+)" +
                        "  order by B.COLUMN_ID ";

                // Runs on the same connection while rs is still open; both statements are closed
                // together in finally.
                stmt2 = conn.prepareStatement(sql2);
                stmt2.setString(1, ownerName);
                stmt2.setString(2, viewName);
                rs2 = stmt2.executeQuery();


                list = new ArrayList<>();
                while (rs2.next()) {
                    // Passes the column name and data type, positions 1 and 3; COLUMN_ID and the
                    // raw NULLABLE value are read only for ordering and are not passed on.
                    Column column = new Column(rs2.getString(1), rs2.getString(3), 1);
                    column.setDefaultExp(rs2.getString(5));
                    // getInt returns 0 for SQL NULL, so the NULLs from the decodes become 0. For
                    // example, a DATE column gets length 0, and a NUMBER without precision gets
                    // precision 0.
                    column.setLength(rs2.getInt(6));
                    column.setPrec(rs2.getInt(7));
                    column.setScale(rs2.getInt(8));
                    // Reads the decoded position 9 rather than raw NULLABLE, so the value passed
                    // is "0" for a nullable column and "1" otherwise.
                    column.setNullable(rs2.getString(9));
                    column.setLong2Clob(false);
                    column.setSizeRatio(1);
                    column.setComment(rs2.getString(10));
                    list.add(column);
                }
                // The columns are attached before getDdlStmt is called, so the generated script
                // reflects the column list read above.
                v.setColumns(list.toArray(new Column[0]));
                ddl = v.getDdlStmt(true);
            }
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            // Closes both result set and statement pairs whatever the outcome; rs2 and stmt2 are
            // still null here when no view row was found.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(stmt);
            DbUtil.closeQuietly(rs2);
            DbUtil.closeQuietly(stmt2);
        }
        return ddl;
    }
}
