/*
 * Builds DDL text and property listings for an Oracle materialized view from the ALL_MVIEWS,
 * ALL_TAB_COLUMNS and ALL_MVIEW_COMMENTS dictionary views, and also reads the column names of any
 * query. Each method takes its connection from getConnection, binds owner and view name as
 * parameters, and closes its own statements and result sets while leaving the connection open. The
 * query and comment lookups return an empty string, and the property lookup an empty array, when
 * no row matches.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IMViewQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Materialized View Query Manager
 */
public class MViewQueryMgr extends ConnectionMgr implements IMViewQueryMgr {

    /**
     * Display labels paired by position with the 27 columns selected in getMViewProperties: label
     * i goes with column i + 1. Both lists must therefore keep the same length and order.
     */
    public static final String[] MVIEW_PROPERTIES = { "Owner", "Mview Name",
            "Container Name", "Query", "Query Len", "Updatable", "Update Log",
            "Master Rollback Seq", "Master Link", "Rewrite enabled",
            "Rewrite Capability", "Refresh Mode", "Refresh Method",
            "Build Mode", "Fast Refreshable", "Last Refersh Type",
            "Last Refresh Date", "Staleness", "After Fast Refresh",
            "Unknown Prebuilt", "Unknown PLSQL Func",
            "Unknown External Table", "Unknown Consider Fresh",
            "Unknown Import", "Unknown Trusted Fd", "Use No Index",
            "Stale Since" };

    /**
     * Constructor
     */
    public MViewQueryMgr() {
        super();
    }
    
    /**
     * Get script of materialized view
     * 
     * @param database
     * @param schema
     * @param mviewName
     * @return
     * @throws DataException
     */
    public String getMViewScript(IDatabase database, String schema,
            String mviewName) throws DataException {

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sysMviewScript = new StringBuffer("");

        try {
            Logger.info("\n### Mview Script ###");

            Connection conn = this.getConnection(database);

            // The result set is scrollable so that isLast() can be asked on the current row; JDBC
            // lets forward-only result sets refuse that call. Owner and name are bound twice
            // because both the view rows and the column rows are filtered.
            pstmt = conn
                    .prepareStatement(
                            "SELECT /*+ rule */ c.column_name "
                                    + "FROM sys.all_mviews v, sys.all_tab_columns c "
                                    + "WHERE v.owner = ? AND v.mview_name = ? "
                                    + "and c.owner = ? AND c.table_name = ? "
                                    + "AND v.owner = c.owner "
                                    + "AND v.mview_name = c.table_name "
                                    + "ORDER BY c.column_id",
                            ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_READ_ONLY);
            
            pstmt.setString(1, schema);
            pstmt.setString(2, mviewName);
            pstmt.setString(3, schema);
            pstmt.setString(4, mviewName);

            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            // With schema S, view V and columns A then B, the buffer grows to "CREATE OR REPLACE
            // MATERIALIZED VIEW S.V\n( A,\nB\n )\nAS \n", followed by the stored query text.
            sysMviewScript.append("CREATE OR REPLACE MATERIALIZED VIEW ");
            sysMviewScript.append(schema);
            sysMviewScript.append(".");
            sysMviewScript.append(mviewName);
            sysMviewScript.append("\n( ");

            // Columns arrive in column_id order, and isLast decides whether a comma or the closing
            // parenthesis follows each name.
            while (rs.next()) {
                sysMviewScript.append(rs.getString(1));

                if (rs.isLast()) {
                    sysMviewScript.append("\n )\n");
                } else {
                    sysMviewScript.append(",\n");
                }
            }

            sysMviewScript.append("AS \n");

            // The first pair is closed here because the same variables are reused next, so the
            // finally block closes only the second statement and result set.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);

            pstmt = conn
                    .prepareStatement("SELECT /*+ rule */ QUERY FROM "
                            + "sys.ALL_MVIEWS WHERE owner = ? AND MVIEW_NAME = ?");
            pstmt.setString(1, schema);
            pstmt.setString(2, mviewName);

            rs = pstmt.executeQuery();

            // If ALL_MVIEWS has no row, the script ends at AS with no query text.
            if (rs.next()) {
                sysMviewScript.append(rs.getString(1));
            }
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return sysMviewScript.toString();
    }
    
    /**
     * Get properties for materialized view
     * 
     * @param database
     * @param schema
     * @param objectName
     * @return
     * @throws DataException
     */
    public ParameterInfo[] getMViewProperties(IDatabase database, String schema,
            String objectName) throws DataException {

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List mviewInfos = new ArrayList();

        try {
            Logger.info("\n### MView Properties ###");

            Connection conn = this.getConnection(database);

            pstmt = conn
                    .prepareStatement("\tSELECT OWNER,MVIEW_NAME,CONTAINER_NAME,"
                            + "QUERY,QUERY_LEN,UPDATABLE,"
                            + "\tUPDATE_LOG,MASTER_ROLLBACK_SEG,MASTER_LINK,REWRITE_ENABLED,"
                            + "\tREWRITE_CAPABILITY,REFRESH_MODE,REFRESH_METHOD,"
                            + "BUILD_MODE,"
                            + "\tFAST_REFRESHABLE,LAST_REFRESH_TYPE,LAST_REFRESH_DATE,STALENESS,"
                            + "\tAFTER_FAST_REFRESH,UNKNOWN_PREBUILT,"
                            + "UNKNOWN_PLSQL_FUNC, "
                            + "\tUNKNOWN_EXTERNAL_TABLE,UNKNOWN_CONSIDER_FRESH,  "
                            + "\tUNKNOWN_IMPORT,UNKNOWN_TRUSTED_FD,"
                            + "USE_NO_INDEX,STALE_SINCE  "
                            + "\tfrom all_mviews  "
                            + "\twhere owner =? and mview_name=? ");

            pstmt.setString(1, schema);
            pstmt.setString(2, objectName);

            rs = pstmt.executeQuery();

            // Only the first row is read. Each of its 27 columns becomes one ParameterInfo, and a
            // NULL column gives a null value.
            if (rs.next()) {
                for (int i = 0; i < MVIEW_PROPERTIES.length; i++) {
                    ParameterInfo mviewInfo = new ParameterInfo();

                    mviewInfo.setParameter(MVIEW_PROPERTIES[i]);
                    mviewInfo.setValue(rs.getString(i + 1));

                    mviewInfos.add(mviewInfo);
                }
            }
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return (ParameterInfo[]) mviewInfos
                .toArray(new ParameterInfo[0]);
    }

    /**
     * Get query statement of materialized view
     * 
     * @param database
     * @param schema
     * @param mviewName
     * @return
     * @throws DataException
     */
    public String getMViewQuery(IDatabase database, String schema, String mviewName)
            throws DataException {

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sysMviewScript = new StringBuffer("");

        try {
            Logger.info("\n### Mview Script ###");
            Connection conn = this.getConnection(database);

            pstmt = conn
                    .prepareStatement("SELECT /*+ rule */ QUERY FROM "
                            + "sys.ALL_MVIEWS WHERE owner = ? AND MVIEW_NAME = ?");
            
            pstmt.setString(1, schema);
            pstmt.setString(2, mviewName);

            rs = pstmt.executeQuery();

            // With no row, the returned string is empty.
            if (rs.next()) {
                sysMviewScript.append(rs.getString(1));
            }
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return sysMviewScript.toString();
    }
    
    /**
     * Get Comment Information for materialized view
     * 
     * @param database
     * @param schema
     * @param mviewName
     * @return
     * @throws DataException
     */
    public String getCommentInfo(IDatabase database, String schema, String mviewName)
            throws DataException {

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sysMviewScript = new StringBuffer("");

        try {
            Logger.info("\n### Mview Comment Script ###");

            Connection conn = this.getConnection(database);

            pstmt = conn
                    .prepareStatement("select COMMENTS from ALL_MVIEW_COMMENTS "
                            + "where owner = ? and mview_name = ? ");

            pstmt.setString(1, schema);
            pstmt.setString(2, mviewName);

            rs = pstmt.executeQuery();

            // Only one comment row is read; with no row, the returned string is empty.
            if (rs.next()) {
                sysMviewScript.append(rs.getString(1));
            }

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return sysMviewScript.toString();
    }
    
    /**
     * Get the column names of the result of the given query
     */
    public List getColumnList(IDatabase database, String sql)
            throws DataException {

        List list = new ArrayList();
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n###Getting table column information ###");
            Connection conn = this.getConnection(database);

            // The whole query is executed only to reach its metadata; no rows are fetched from the
            // result.
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();

            ResultSetMetaData rsmd = rs.getMetaData();
            
			// Names come from getColumnName in select order, and duplicate names are kept as
			// separate entries.
			int length = rsmd.getColumnCount();
			
            // JDBC column indexes start at 1
            for (int i = 0; i < length; i++) {
				list.add(rsmd.getColumnName(i + 1));
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
		}

		return list;
	}

}
