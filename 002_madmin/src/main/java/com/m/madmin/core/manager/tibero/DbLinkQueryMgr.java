/*
 * Produces CREATE DATABASE LINK scripts and link property lists, reaching the database through the
 * inherited getConnection. The schema-based script reader queries DBA_DB_LINKS first and falls
 * back to ALL_DB_LINKS when that query throws. The property reader queries ALL_DB_LINKS directly.
 * Both bind the owner and link name as parameters and close only their statement and result set. A
 * second script builder assembles the same DDL shape from values the caller supplies, without any
 * query.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IDbLinkQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DbLinkQueryMgr extends ConnectionMgr implements IDbLinkQueryMgr {

    @Override
    public String getDbLinkScript(IDatabase database, String schema, String dbLinkName) throws DataException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder script = new StringBuilder();

        // The DBA view is tried first. The break at the end of the loop body stops after the first
        // attempt that ends without an SQLException, so ALL is reached only when the DBA attempt
        // throws.
        String[] prefix = { "DBA", "ALL" };
        for (int ix = 0; ix < prefix.length; ix++) {
            try {
                Logger.info("\n### DbLink Script ###");

                Connection conn = getConnection(database);
                // The view prefix is formatted into the SQL text because a table name cannot be a
                // bind parameter, while owner and link name stay as placeholders.
                String str = String.format("SELECT db_link, " +
                        "\t\tusername ," +
                        "\t\t host" +
                        "\t\t FROM %s_DB_LINKS " +
                        " WHERE OWNER = ? " +
                        " AND DB_LINK = ? ",
                        prefix[ix]);

                pstmt = conn.prepareStatement(str);
                pstmt.setString(1, schema);
                pstmt.setString(2, dbLinkName);

                Logger.setBeforeQueryTime();
                rs = pstmt.executeQuery();
                Logger.setAfterQueryTime();

                script.append("CREATE ");
                // An owner of PUBLIC in any letter case, for example "public", makes the script
                // read CREATE PUBLIC DATABASE LINK.
                if (schema.equalsIgnoreCase("PUBLIC")) {
                    script.append("PUBLIC ");
                }
                script.append("DATABASE LINK ");

                // Only the first matching row is used. When none matches, the result is just the
                // prefix, such as "CREATE DATABASE LINK " with no name after it.
                if (rs.next()) {
                    script.append(rs.getString(1));
                    script.append(" CONNECT TO ");
                    script.append(rs.getString(2));
                    // The query selects no password, so a fixed mask stands in its place in the
                    // script.
                    script.append(" IDENTIFIED BY ******** USING '");
                    script.append(rs.getString(3));
                    script.append("'");
                }
            } catch (SQLException e) {
                // DBA views may not be accessible; retry with the ALL views
                if (prefix[ix].equals("DBA")) {
                    Logger.warn(e);
                    // continue skips the break below, so after finally closes the DBA statement
                    // the loop moves on to the ALL prefix.
                    continue;
                } else {
                    Logger.error(e);
                    // A failure on the ALL view ends the method, and the SQLException is wrapped
                    // in DataException.
                    throw new DataException(e);
                }
            } finally {
                DbUtil.closeQuietly(rs);
                DbUtil.closeQuietly(pstmt);
            }
            break;
        }

        return script.toString();
    }

    /**
     * Reads the link from ALL_DB_LINKS only, with no DBA fallback. It returns five name/value
     * pairs in the order Owner, Db Link, Username, Host, Created, or an empty array when no row
     * matches.
     */
    @Override
    public ParameterInfo[] getDbLinkProperties(IDatabase database, String schema, String dbLinkName)
            throws DataException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        List<ParameterInfo> dbLinkInfos = new ArrayList<ParameterInfo>();
        try {
            Logger.info("\n### DbLink Properties ###");

            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement("SELECT owner,db_link, "
                    + "\t\tusername ,"
                    + "\t\t host,created"
                    + "\t\t FROM ALL_DB_LINKS "
                    + " WHERE OWNER = ? "
                    + " AND DB_LINK = ? ");
            pstmt.setString(1, schema);
            pstmt.setString(2, dbLinkName);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                ParameterInfo dbLinkInfo = new ParameterInfo();
                dbLinkInfo.setParameter("Owner");
                dbLinkInfo.setValue(rs.getString(1));
                dbLinkInfos.add(dbLinkInfo);

                dbLinkInfo = new ParameterInfo();
                dbLinkInfo.setParameter("Db Link");
                dbLinkInfo.setValue(rs.getString(2));
                dbLinkInfos.add(dbLinkInfo);

                dbLinkInfo = new ParameterInfo();
                dbLinkInfo.setParameter("Username");
                dbLinkInfo.setValue(rs.getString(3));
                dbLinkInfos.add(dbLinkInfo);

                dbLinkInfo = new ParameterInfo();
                dbLinkInfo.setParameter("Host");
                dbLinkInfo.setValue(rs.getString(4));
                dbLinkInfos.add(dbLinkInfo);

                dbLinkInfo = new ParameterInfo();
                dbLinkInfo.setParameter("Created");
                dbLinkInfo.setValue(rs.getString(5));
                dbLinkInfos.add(dbLinkInfo);
            }

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
        return (ParameterInfo[]) dbLinkInfos.toArray(new ParameterInfo[0]);
    }

    /**
     * Builds the DDL purely from the arguments, appended as given. For example, "L1", true, "u",
     * "p", "h" gives CREATE PUBLIC DATABASE LINK L1 CONNECT TO u IDENTIFIED BY 'p' USING 'h'.
     */
    @Override
    public String getDbLinkScript(IDatabase database, String dbLinkName, boolean isPublic, String userName,
            String password, String hostName) throws DataException {
        StringBuilder script = new StringBuilder("CREATE ");

        if (isPublic) {
            script.append("PUBLIC ");
        }
        script.append("DATABASE LINK ");
        script.append(dbLinkName);
        script.append(" CONNECT TO ");
        script.append(userName);
        // Unlike the dictionary-based script, this one writes the password in full, inside single
        // quotes.
        script.append(" IDENTIFIED BY '");
        script.append(password);
        script.append("' USING '");
        script.append(hostName);
        script.append("'");

        return script.toString();
    }

}
