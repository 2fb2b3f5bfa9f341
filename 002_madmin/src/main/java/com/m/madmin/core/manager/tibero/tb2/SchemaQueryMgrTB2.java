/*
 * Lists server names from the DPV_PROCESS view. getServerList runs one unparameterized query
 * through the inherited getConnection and wraps each row's SERVER_NAME in an ObjectInfo, in the
 * order the view returns them. SQL errors are logged and rethrown as DataException.
 */
package com.m.madmin.core.manager.tibero.tb2;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.SchemaQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Schema Query Manager
 */
public class SchemaQueryMgrTB2 extends SchemaQueryMgr {

    /**
     * Schema에 대한 Server 정보를 구한다.
     * @param database Database
     * @return ObjectInfo - Server 정보
     * @throws DataException 데이타베이스 연결, 수행 실패시
     */
    public ObjectInfo[] getServerList(IDatabase database) throws DataException {
        Logger.debug(" select SERVER_NAME  from DPV_PROCESS ");
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### View Grant List ###");

            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(" select SERVER_NAME  from DPV_PROCESS ");

            rs = pstmt.executeQuery();

            List serverInfos = new ArrayList();

            // Every row becomes an entry with only its name set. Rows are not deduplicated, and an
            // empty view gives an empty array, not null.
            while (rs.next()) {
                ObjectInfo serverInfo = new ObjectInfo();
                serverInfo.setName(rs.getString(1));
                serverInfos.add(serverInfo);
            }
            return (ObjectInfo[]) (serverInfos.toArray(new ObjectInfo[0]));
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            // The result set and statement are closed whether the query succeeded or threw; the
            // connection itself is not closed here.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }
}
