/*
 * Fetches one segment's DBA_SEGMENTS row by owner and name and turns it into label/value pairs for
 * display, with one ParameterInfo per selected column.
 */
package com.m.madmin.core.manager.tibero.tb3;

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

public class RollSegQueryMgrTB3 extends RollSegQueryMgr {

    public ParameterInfo[] getRollSegInfo(IDatabase database, String rollSegOwner, String rollSegName)
            throws DataException {
        StringBuffer sql = new StringBuffer();
        sql.append(" select distinct OWNER AS \"Owner\", ");
        sql.append(" SEGMENT_NAME AS \"Segment Name\", ");
        sql.append(" SEGMENT_TYPE AS \"Segment Type\", ");
        sql.append(" TABLESPACE_NAME AS \"Tablespace Name\", ");
        sql.append(" HEADER_FILE AS \"Header File\", ");
        sql.append(" HEADER_BLOCK AS \"Header Block\", ");
        sql.append(" RELATIVE_FNO AS \"Relative File Number\" ");
        sql.append(" from DBA_SEGMENTS ");
        // The owner is bound twice. When it is 'SYS', segments with a null OWNER also match;
        // otherwise only an exact owner match counts.
        sql.append(" where ((? = 'SYS' AND OWNER is null) OR OWNER = ?) ");
        sql.append(" and SEGMENT_NAME  = ? ");
        Logger.debug(DbUtil.bindString(sql.toString(), rollSegOwner, rollSegOwner, rollSegName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            Logger.info("\n### Rollback Segment Info ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(sql.toString());

            // Bind order follows the placeholders: owner for the 'SYS' test, owner for the
            // equality test, then segment name.
            pstmt.setString(1, rollSegOwner);
            pstmt.setString(2, rollSegOwner);
            pstmt.setString(3, rollSegName);

            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            List indexDetailInfos = new ArrayList();
            // Only the first row after DISTINCT is used. With no match, the result is an empty
            // array.
            if(rs.next()) {
            	ResultSetMetaData rsmd = rs.getMetaData();  
            	// JDBC columns are 1-based, hence i+1. The seven columns come out in select order,
            	// each labelled by getColumnName.
            	for(int i=0; i<rsmd.getColumnCount(); i++) {
            		ParameterInfo indexDetailInfo = new ParameterInfo();
            		indexDetailInfo.setParameter(rsmd.getColumnName(i+1));
            		indexDetailInfo.setValue(rs.getString(i+1));
            		indexDetailInfos.add(indexDetailInfo);
            	}
			}
            return (ParameterInfo[])indexDetailInfos.toArray(new ParameterInfo[0]);
        }
        catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
            // Only rs and pstmt are closed; the connection stays open.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }
}
