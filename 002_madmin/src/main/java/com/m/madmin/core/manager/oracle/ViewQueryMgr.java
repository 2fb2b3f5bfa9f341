/*
 * Reads Oracle view metadata and builds view DDL scripts through prepared statements on a
 * connection that ConnectionMgr supplies for the given server. getColumnList joins three SYS
 * dictionary views to get one ColumnInfo per view column, and getColumnCount wraps that same query
 * in a count. getViewInfo returns the view's text and its comment, both read from the data
 * dictionary. getViewScript ties these together: it reads the view row and its comment, reuses
 * getColumnList to build Column objects, and puts the view DDL, the view comment and the column
 * comments into one string. Every SQL failure is logged and rethrown as DataException.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ViewInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.core.util.StrUtil;
import com.m.toolcom.Util;
import com.m.toolcom.dbobject.Column;
import com.m.toolcom.dbobject.View;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Oracle implementation of IViewQueryMgr; each method gets its connection from the inherited
 * getConnection and passes owner and view name as bind values, never by string concatenation.
 */
public class ViewQueryMgr extends ConnectionMgr implements IViewQueryMgr {
    /*
     * (Non Javadoc)
     * @see com.m.madmin.core.manager.IViewQueryMgr#getColumnList(com.m.madmin.core.element.IDatabase, java.lang.String, java.lang.String)
     */
    public ColumnInfo[] getColumnList(IDatabase server, String owner, String viewName) throws DataException {

        // all_tab_columns gives type and size, all_col_comments gives the comment, and
        // all_updatable_columns gives the update, insert and delete flags; a column is returned
        // only if it has a matching row in all three, joined on owner, table name and column name.
        StringBuilder sb = new StringBuilder();
        // Oracle treats '' as NULL, so a flag of 'NO' comes back as null and any other value comes
        // back as it is. data_length is cleared when the first nine characters of the type are
        // exactly one of the listed names; 'TIMESTAMP(6)' cuts down to 'TIMESTAMP' and gets null,
        // while 'VARCHAR2' keeps its length. A data_scale of 0 also becomes null.
        sb.append(
                                        " SELECT cols.column_name, " +
                                        " cols.column_id, " +
                                        " data_type, " +
                                        " nullable, " +
                                        " decode(UPDATABLE, 'NO', '', UPDATABLE) UPDATABLE, " +    //更新適否
                                        " decode(INSERTABLE, 'NO', '',INSERTABLE) INSERTABLE, " +  //挿入適否
                                        " decode(DELETABLE, 'NO', '', DELETABLE) DELETABLE, " +    //削除適否
                                        " SUBSTR (comments, 1, 240) comments, " + //コメント
                                        " DECODE (substr(data_type, 1, 9), " +
                                        " 'NUMBER', NULL, " +
                                        " 'DATE', NULL, " +
                                        " 'TIMESTAMP', NULL, " +
                                        " 'BLOB', NULL, " +
                                        " 'CLOB', NULL, " +
                                        " 'LONG', NULL, " +
                                        " 'ROWID', NULL, " +
                                        " data_length) data_length, " +  //サイズ
                                        " data_precision, " +            //精度
                                        " DECODE(data_scale, 0, null, data_scale), " //小数点以下桁数
                                        + " CHAR_USED "
                                        + " FROM SYS.all_col_comments coms, " +
                                        " SYS.all_updatable_columns upds, " +
                                        " SYS.all_tab_columns cols " +
                                        " WHERE cols.owner = ? " +
                                        " AND cols.table_name = ? " +
                                        " AND coms.table_name = cols.table_name "   +
                                        " AND coms.column_name = cols.column_name " +
                                        " AND coms.owner = cols.owner " +
                                        " AND coms.owner = upds.owner " +
                                        " AND coms.table_name  = upds.table_name " +
                                        " AND coms.column_name = upds.column_name " +
                                        " ORDER BY column_id ");
        // Debug log built from the SQL text and both bind values, in placeholder order.
        Logger.debug(DbUtil.bindString(sb.toString(), owner, viewName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Column List ###");

            Connection conn = getConnection(server);
            pstmt = conn.prepareStatement(sb.toString());
            // Bind order must follow the placeholders: owner fills cols.owner and viewName fills
            // cols.table_name.
            pstmt.setString(1, owner);
            pstmt.setString(2, viewName);

            rs = pstmt.executeQuery();

            List<ColumnInfo> colInfos = new ArrayList<ColumnInfo>();

            // Rows come in column_id order, so the array keeps the view's column order; a view
            // with no matching rows gives an empty array, not null.
            while (rs.next()) {
                ColumnInfo columnInfo = new ColumnInfo();
                columnInfo.setColumnName(rs.getString(1));
                columnInfo.setColumnId(rs.getString(2));
                columnInfo.setDataType(rs.getString(3));
                columnInfo.setNullAble(rs.getString(4));
                columnInfo.setUpdatable(rs.getString(5));
                columnInfo.setInsertable(rs.getString(6));
                columnInfo.setDeletable(rs.getString(7));
                columnInfo.setComment(rs.getString(8));
                // Positions 9 to 11 are the derived size, data_precision and scale; any of them
                // can be null after the DECODEs above.
                columnInfo.setSize(rs.getString(9));
                columnInfo.setPrecision(rs.getString(10));
                columnInfo.setScale(rs.getString(11));
                // CHAR_USED is read by its label, while the other eleven columns are read by
                // position and must stay in step with the select list.
                columnInfo.setCharSemantics(rs.getString("CHAR_USED"));
                colInfos.add(columnInfo);
            }
            return colInfos.toArray(new ColumnInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            // Wrapping keeps SQLException out of the IViewQueryMgr signature; callers only see
            // DataException.
            throw new DataException(e);
        } finally {
            // Result set is closed before its statement; the connection is not closed here.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }



    /*
     * (Non Javadoc)
     * @see com.m.madmin.core.manager.IViewQueryMgr#getColumnCount(com.m.madmin.core.element.IDatabase, java.lang.String, java.lang.String)
     */
    public int getColumnCount(IDatabase server, String owner, String viewName) throws DataException {

        // Counts the rows of the getColumnList query run as a subquery, so any change to the joins
        // or filters there must be copied here or the two results will disagree.
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
          .append(
                                        " SELECT cols.column_name, " +
                                        " cols.column_id, " +
                                        " data_type, " +
                                        " nullable, " +
                                        " decode(UPDATABLE, 'NO', '', UPDATABLE) UPDATABLE, " +    //更新適否
                                        " decode(INSERTABLE, 'NO', '',INSERTABLE) INSERTABLE, " +  //挿入適否
                                        " decode(DELETABLE, 'NO', '', DELETABLE) DELETABLE, " +    //削除適否
                                        " SUBSTR (comments, 1, 240) comments, " + //コメント
                                        " DECODE (substr(data_type, 1, 9), " +
                                        " 'NUMBER', NULL, " +
                                        " 'DATE', NULL, " +
                                        " 'TIMESTAMP', NULL, " +
                                        " 'BLOB', NULL, " +
                                        " 'CLOB', NULL, " +
                                        " 'LONG', NULL, " +
                                        " 'ROWID', NULL, " +
                                        " data_length) data_length, " +  //サイズ
                                        " data_precision, " +            //精度
                                        " DECODE(data_scale, 0, null, data_scale), " //小数点以下桁数
                                        + " CHAR_USED "
                                        + " FROM SYS.all_col_comments coms, " +
                                        " SYS.all_updatable_columns upds, " +
                                        " SYS.all_tab_columns cols " +
                                        " WHERE cols.owner = ? " +
                                        " AND cols.table_name = ? " +
                                        " AND coms.table_name = cols.table_name "   +
                                        " AND coms.column_name = cols.column_name " +
                                        " AND coms.owner = cols.owner " +
                                        " AND coms.owner = upds.owner " +
                                        " AND coms.table_name  = upds.table_name " +
                                        " AND coms.column_name = upds.column_name " +
                                        " ORDER BY column_id ")
          .append(")");
        Logger.debug(DbUtil.bindString(sb.toString(), owner, viewName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Column count ###");

            Connection conn = getConnection(server);
            pstmt = conn.prepareStatement(sb.toString());
            // Same bind order as getColumnList: owner first, then view name.
            pstmt.setString(1, owner);
            pstmt.setString(2, viewName);

            rs = pstmt.executeQuery();

            // Stays 0 only if the count query returns no row.
            int count = 0;
            if (rs.next()) {
                count = rs.getInt(1);
            }

            return count;
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }


    /*
     * (Non Javadoc)
     * @see com.m.madmin.core.manager.IViewQueryMgr#getViewInfo(com.m.madmin.core.element.IDatabase, java.lang.String, java.lang.String)
     */
    public ViewInfo getViewInfo(IDatabase server, String owner, String viewName) throws DataException {

        // Only TEXT is copied from ALL_VIEWS; OWNER and VIEW_NAME are selected but not read.
        StringBuilder sb = new StringBuilder();
        sb.append(  " select OWNER, "      +
                                        " VIEW_NAME, "  +
                                        " TEXT  " +
                                        " from ALL_VIEWS ")
          .append(" where OWNER      = ? ")
          .append(" and VIEW_NAME  = ? ");
        Logger.debug(DbUtil.bindString(sb.toString(), owner ,viewName));

        PreparedStatement pstmt = null;
        PreparedStatement pstmtViewComment = null;
        ResultSet rs = null;
        ResultSet rsViewComment = null;

        ViewInfo viewInfo = null;
        try {
            Logger.info("\n### get View Infomation ###");

            Connection conn = getConnection(server);
            pstmt = conn.prepareStatement(sb.toString());

            pstmt.setString(1, owner);
            pstmt.setString(2, viewName);
            rs = pstmt.executeQuery();

            //データセット
            if (rs.next()) {
                // A ViewInfo is created only when ALL_VIEWS has a matching row, so the method
                // returns null for a view that is not found.
                viewInfo = new ViewInfo();
                viewInfo.setText(rs.getString(3));
            }

            // get comment on VIEW
            sb = new StringBuilder();
            // TABLE_TYPE = 'VIEW' limits the comment lookup to views that share the same owner and
            // name.
            sb.append("SELECT * FROM ALL_TAB_COMMENTS ")
              .append(  "WHERE OWNER = ? ")
              .append(  "AND TABLE_NAME = ? ")
              .append(  "AND TABLE_TYPE = 'VIEW'");
            pstmtViewComment = conn.prepareStatement(sb.toString());
            pstmtViewComment.setString(1, owner);
            pstmtViewComment.setString(2, viewName);
            // Query time is recorded around execution only, not around statement preparation.
            Logger.setBeforeQueryTime();
            rsViewComment = pstmtViewComment.executeQuery();
            Logger.setAfterQueryTime();
            if (rsViewComment.next()) {
                String viewComments = rsViewComment.getString("COMMENTS");
                // A null or empty comment is skipped, so ViewInfo keeps its default comment.
                if (viewComments != null && viewComments.length() > 0) {
                    viewInfo.setComment(viewComments);
                }
            }


        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            // Both statements and both result sets are closed here, whether or not a query failed.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
            DbUtil.closeQuietly(rsViewComment);
            DbUtil.closeQuietly(pstmtViewComment);
        }
        return viewInfo;

    }

    /**
     * Builds a DDL script for one view: the view statement first, then COMMENT ON TABLE for the
     * view, then the column comment statements. Returns an empty string when ALL_VIEWS has no
     * matching row.
     */
    @Override
    public String getViewScript(IDatabase server, String owner, String viewName) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append(  " select OWNER, "      +
                                        " VIEW_NAME, "  +
                                        " TEXT  " +
                                        " from ALL_VIEWS ")
          .append(" where OWNER      = ? ")
          .append(" and VIEW_NAME  = ? ");
        Logger.debug(DbUtil.bindString(sb.toString(), owner ,viewName));

        PreparedStatement pstmtViewInf = null;
        PreparedStatement pstmtViewComment = null;
        PreparedStatement pstmtColumnList = null;
        ResultSet rsViewInf = null;
        ResultSet rsViewComment = null;
        ResultSet rsColumnList = null;

        // Filled from getColumnList below and read twice: once to give the View its columns and
        // once to build the column comment statements.
        List<Column> columnList = new ArrayList<Column>();
        StringBuilder viewScript = new StringBuilder();
        try {
            Logger.info("\n### get View Script ###");

            Connection conn = getConnection(server);
            pstmtViewInf = conn.prepareStatement(sb.toString());

            pstmtViewInf.setString(1, owner);
            pstmtViewInf.setString(2, viewName);
            //select ALL_VIEWS
            Logger.setBeforeQueryTime();
            // Query time is recorded around this ALL_VIEWS lookup, as it is for the comment lookup
            // below.
            rsViewInf = pstmtViewInf.executeQuery();
            Logger.setAfterQueryTime();

            if (rsViewInf.next()) {
                String viewComments = null;
                // Built from OWNER, VIEW_NAME and TEXT, in that order, as selected above.
                View view = new View(rsViewInf.getString(1), rsViewInf.getString(2), rsViewInf.getString(3), 2);
                //select ALL_TAB_COMMENTS
                sb = new StringBuilder();
                sb.append("SELECT * FROM ALL_TAB_COMMENTS ")
                  .append(  "WHERE OWNER = ? ")
                  .append(  "AND TABLE_NAME = ? ")
                  .append(  "AND TABLE_TYPE = 'VIEW'");
                Logger.debug(DbUtil.bindString(sb.toString(), owner ,viewName));
                pstmtViewComment = conn.prepareStatement(sb.toString());
                pstmtViewComment.setString(1, owner);
                pstmtViewComment.setString(2, viewName);
                Logger.setBeforeQueryTime();
                rsViewComment = pstmtViewComment.executeQuery();
                Logger.setAfterQueryTime();
                //ALL_TAB_COMMENTSの読みだし
                if (rsViewComment.next()) {
                    viewComments = rsViewComment.getString("COMMENTS");
                }

                // Runs as a separate prepared statement on the same server, with its own cleanup.
                ColumnInfo[] columnInfos = getColumnList(server, owner, viewName);
                for (ColumnInfo inf: columnInfos) {
                    Column column = new Column(owner, viewName, inf.getColumnName(), inf.getDataType(), 2);
                    column.setDefaultExp(inf.getDataDefault());
                    // The query leaves size null for NUMBER, DATE and the other listed types, and
                    // scale null when it is 0; such values reach Str2Int, with 0 passed as the
                    // second argument.
                    column.setLength(StrUtil.Str2Int(inf.getSize(), 0));
                    column.setPrec(StrUtil.Str2Int(inf.getPrecision(), 0));
                    column.setScale(StrUtil.Str2Int(inf.getScale(), 0));
                    column.setNullable(inf.getNullAble());
                    column.setLong2Clob(false);
                    column.setSizeRatio(1);
                    String comment = inf.getComment();
                    // Only a non-empty comment is set, and only then is setIvdComment(true)
                    // called, so a column with no comment carries no comment state.
                    if (comment != null && comment.length() > 0) {
                        column.setComment(comment);
                        column.setIvdComment(true);
                    }
                    column.setCharSemantics(inf.getCharSymentic());
                    columnList.add(column);
                }
                view.setColumns(columnList.toArray(new Column[0]));
                // The DDL comes first, and each statement after it starts with ";\n\n". This ends
                // the statement before it, and the last statement in the script has no semicolon
                // of its own.
                viewScript.append(view.getDdlStmt(true));
                //リマークスクリプト

                StringBuilder viewCommentScript = new StringBuilder();
                // For owner S, view V and comment "sales" this appends ";\n\nCOMMENT ON TABLE S.V
                // IS 'sales'". The comment goes through Util.duplicateSingleQuote before it is
                // placed inside the quotes.
                if (viewComments != null && viewComments.length() != 0) {
                    viewCommentScript.append(";\n\n");
                    viewCommentScript.append("COMMENT ON TABLE ")
                                     .append(owner).append('.').append(viewName);
                    viewCommentScript.append(" IS ")
                    .append("'").append(Util.duplicateSingleQuote(viewComments)).append("'");
                }

                StringBuilder viewColumnCommentScript = new StringBuilder();
                // Each Column gives its own comment statement; columns whose getCommentStmt
                // returns null or empty add nothing.
                for (Column c: columnList) {
                    String columnComment = c.getCommentStmt();
                    //リマークスクリプトを追加
                    if (columnComment != null && columnComment.length() > 0) {
                        viewColumnCommentScript.append(";\n\n");
                        viewColumnCommentScript.append(columnComment);
                    }
                }
                // The view comment goes before the column comments, so the order is: view DDL,
                // view comment, column comments.
                viewScript.append(viewCommentScript).append(viewColumnCommentScript);
            }
            // Still empty if the view row was not found, because nothing was appended.
            return viewScript.toString();
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            // Every statement and result set declared above is closed, even those never opened.
            DbUtil.closeQuietly(rsViewComment);
            DbUtil.closeQuietly(pstmtViewComment);
            DbUtil.closeQuietly(rsViewInf);
            DbUtil.closeQuietly(pstmtViewInf);
            DbUtil.closeQuietly(rsColumnList);
            DbUtil.closeQuietly(pstmtColumnList);
        }
    }
}
