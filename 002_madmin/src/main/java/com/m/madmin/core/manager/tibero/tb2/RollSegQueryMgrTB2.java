/*
 * Looks up a rollback segment in DBA_SEGMENTS and returns its storage attributes as name/value
 * pairs. getRollSegInfo binds the owner twice and the segment name once, then reads the first
 * result row. It turns every selected column into a ParameterInfo named from the result-set
 * metadata. SQL failures are logged and rethrown as DataException, and the statement and result
 * set are closed whether or not the query fails.
 */
package com.m.madmin.core.manager.tibero.tb2;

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

/**
 * RollBack Segment에 대한 Query Manager
 */
public class RollSegQueryMgrTB2 extends RollSegQueryMgr {

    public ParameterInfo[] getRollSegInfo(IDatabase database, String rollSegOwner, String rollSegName)
            throws DataException {
        // The where clause lets the owner 'SYS' also match rows whose OWNER is null. With
        // rollSegOwner 'SYS', both null-owner and SYS-owned rows qualify; any other owner matches
        // only rows whose OWNER equals it.
        Logger.debug(DbUtil.bindString(" select distinct OWNER AS \"Owner\",  TABLESPACE_NAME AS \"Tablespace Name\",  HEADER_FILE AS \"Header File\",  MIN_EXTENTS AS \"Min Extents\",  MAX_EXTENTS AS \"Max Extents\",  RELATIVE_FNO AS \"Relative File Number\"  from DBA_SEGMENTS  where ((? = 'SYS' AND OWNER is null) OR OWNER = ?)  and OBJECT_NAME  = ? ", rollSegOwner, rollSegOwner, rollSegName));
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Rollback Segment Info ###");

            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(" select distinct OWNER AS \"Owner\",  TABLESPACE_NAME AS \"Tablespace Name\",  HEADER_FILE AS \"Header File\",  MIN_EXTENTS AS \"Min Extents\",  MAX_EXTENTS AS \"Max Extents\",  RELATIVE_FNO AS \"Relative File Number\"  from DBA_SEGMENTS  where ((? = 'SYS' AND OWNER is null) OR OWNER = ?)  and OBJECT_NAME  = ? ");
            // Parameters 1 and 2 both take the owner because the SQL tests it in two places.
            // Binding different values to them would change which rows match.
            pstmt.setString(1, rollSegOwner);
            pstmt.setString(2, rollSegOwner);
            pstmt.setString(3, rollSegName);

            rs = pstmt.executeQuery();

            List indexDetailInfos = new ArrayList();

            // Only the first distinct row is converted, giving six entries in select-list order.
            // No match yields an empty array.
            if (rs.next()) {
                ResultSetMetaData rsmd = rs.getMetaData();
                // The loop index starts at zero while JDBC columns start at 1, so both reads use i
                // + 1.
                for (int i = 0; i < rsmd.getColumnCount(); i++) {
                    ParameterInfo indexDetailInfo = new ParameterInfo();
                    indexDetailInfo.setParameter(rsmd.getColumnName(i + 1));
                    indexDetailInfo.setValue(rs.getString(i + 1));
                    indexDetailInfos.add(indexDetailInfo);
                }
            }

            return (ParameterInfo[]) (indexDetailInfos.toArray(new ParameterInfo[0]));
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }
}
