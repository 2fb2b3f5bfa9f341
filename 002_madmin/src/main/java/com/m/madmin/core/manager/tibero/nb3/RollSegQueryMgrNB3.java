/*
 * Reports rollback segment properties as name/value pairs built from a single query row. The query
 * selects fixed placeholder values from DUAL under display-style aliases, binding the owner twice
 * and the segment name once. Every column of the first row becomes one ParameterInfo, so the
 * select list alone decides which properties appear.
 */
package com.m.madmin.core.manager.tibero.nb3;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.RollSegQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RollSegQueryMgrNB3 extends RollSegQueryMgr {
    public ParameterInfo[] getRollSegInfo(IDatabase database, String rollSegOwner, String rollSegName) throws DataException {
        String query = " select '' AS \"Owner\", " +
                       " '' AS \"Segment Name\", " +
                       " '' AS \"Segment Type\", " +
                       " '' AS \"Tablespace Name\", " +
                       " 0 AS \"Header File\", " +
                       " 0 AS \"Header Block\", " +
                       " 0 AS \"Relative File Number\" " +
                       " from DUAL " +
                       " where ((? = 'SYS') OR '' = ?) " +
                       " and '' " +
                       " = ? ";

        // The owner appears in two placeholders, so it is passed twice, matching the three
        // setString calls below in order.
        Logger.debug(DbUtil.bindString(query, rollSegOwner, rollSegOwner, rollSegName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Rollback Segment Info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, rollSegOwner);
            pstmt.setString(2, rollSegOwner);
            pstmt.setString(3, rollSegName);

            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            List indexDetailInfos = new ArrayList();
            ParameterInfo indexDetailInfo = null;
            // Only the first row is mapped; with no row the method returns a zero-length array.
            if (rs.next()) {
                ResultSetMetaData rsmd = rs.getMetaData();
                // JDBC columns are 1-based, hence i + 1; a returned row yields seven entries, such
                // as "Header File" with "0". Names come from result set metadata rather than fixed
                // strings, so they follow the select list.
                for (int i = 0; i < rsmd.getColumnCount(); i++) {
                    indexDetailInfo = new ParameterInfo();
                    indexDetailInfo.setParameter(rsmd.getColumnName(i + 1));
                    indexDetailInfo.setValue(rs.getString(i + 1));
                    indexDetailInfos.add(indexDetailInfo);
                }
            }
            return (ParameterInfo[]) indexDetailInfos.toArray(new ParameterInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }
}
