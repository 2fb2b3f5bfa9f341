/*
 * Collects a one-time snapshot of a Tibero 4 instance into an InstanceInfo. The snapshot holds
 * server time, buffer hit ratio, logical and physical block reads, redo figures, free and total
 * shared pool memory, the active session count and the transaction count. A single UNION ALL query
 * returns every figure as a label-value row, and the loop routes each row to a setter by its
 * position or its label. The connection comes from the inherited ConnectionMgr.getConnection, and
 * the method closes only the statement and result set it creates.
 */
package com.m.madmin.core.manager.tibero.tb4;

import com.m.madmin.core.dto.instance.InstanceInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Holds no state of its own. Each call opens a new statement on whatever connection ConnectionMgr
 * supplies for the given database.
 */
public class InstanceQueryMgrTB4 extends ConnectionMgr {

    /**
     * Runs the snapshot query once and returns a new InstanceInfo. Any SQLException is logged and
     * rethrown wrapped in DataException. Fields whose rows do not come back keep the value
     * InstanceInfo starts with.
     */
    public InstanceInfo getInstanceInfo(IDatabase database) throws DataException {

        Statement stmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### InstanceInfo ###");

            //connection
            Connection conn = getConnection(database);
            stmt = conn.createStatement();

            // The before and after timestamps surround only executeQuery, so the logged query time
            // leaves out getting the connection and mapping the rows.
            Logger.setBeforeQueryTime();
            // Every branch puts a label in column 1 and a number in column 2. Logical is six
            // block-get counters minus the two no-wait counters, and physical is single-block plus
            // multi-block disk reads. The hit ratio is (1 - physical / logical) * 100, cut to two
            // decimals: physical 50 and logical 1000 give 95.00.
            rs = stmt.executeQuery(
                    // instance 모니터링 - server info
                    "SELECT 'SYSDATE@'||TO_CHAR(SYSDATE, 'yyyy@mm@dd@hh24@mi@ss'), " +
                            "\t\t TO_NUMBER(NULL) " +
                            "  FROM DUAL " +
                    // instance 모니터링 - sga info
                    " UNION ALL SELECT 'SYSSTAT' || '@' ||'DataBase Buffer Hit(%)', " +
                            "\t\t TRUNC( (1 - ( (pr1.value+pr2.value) / (bg1.value+bg2.value+bg3.value+bg4.value+bg5.value+bg6.value-bg7.value-bg8.value) ) ) *100, 2) HIT " +
                            "  FROM v$sysstat pr1, v$sysstat pr2, v$sysstat bg1, v$sysstat bg2, v$sysstat bg3, " +
                            "       v$sysstat bg4, v$sysstat bg5, v$sysstat bg6, v$sysstat bg7, v$sysstat bg8 " +
                            " WHERE pr1.name = 'block disk read' " +
                            "   AND pr2.name = 'multi block disk read - blocks' " +
                            "   AND bg1.name = 'current block gets' " +
                            "   AND bg2.name = 'current block gets examine' " +
                            "   AND bg3.name = 'consistent block gets' " +
                            "   AND bg4.name = 'consistent multi gets - blocks' " +
                            "   AND bg5.name = 'consistent block gets - readonly pin' " +
                            "   AND bg6.name = 'consistent block gets examine' " +
                            "   AND bg7.name = 'consistent block gets examine - nowait' " +
                            "   AND bg8.name = 'current block gets - no wait' " +
                            " UNION ALL SELECT 'SYSSTAT' || '@' ||'Logical', " +
                            "       (bg1.value+bg2.value+bg3.value+bg4.value+bg5.value+bg6.value-bg7.value-bg8.value) " +
                            "  FROM v$sysstat bg1, v$sysstat bg2, v$sysstat bg3, " +
                            "       v$sysstat bg4, v$sysstat bg5, v$sysstat bg6, v$sysstat bg7, v$sysstat bg8 " +
                            "   WHERE bg1.name = 'current block gets' " +
                            "   AND bg2.name = 'current block gets examine' " +
                            "   AND bg3.name = 'consistent block gets' " +
                            "   AND bg4.name = 'consistent multi gets - blocks' " +
                            "   AND bg5.name = 'consistent block gets - readonly pin' " +
                            "   AND bg6.name = 'consistent block gets examine' " +
                            "   AND bg7.name = 'consistent block gets examine - nowait' " +
                            "   AND bg8.name = 'current block gets - no wait' " +
                            " UNION ALL SELECT 'SYSSTAT' || '@' ||'Physical', " +
                            "       (bg1.value+bg2.value) " +
                            "  FROM v$sysstat bg1, v$sysstat bg2 " +
                            "   WHERE bg1.name = 'block disk read' " +
                            "   AND bg2.name = 'multi block disk read - blocks' " +
                            " UNION ALL SELECT 'SYSSTAT'||'@'||name, " +
                            "        value " +
                            "  FROM v$sysstat " +
                            " WHERE name IN ('redo log size') " +
                            " UNION ALL SELECT 'SYSSTAT'||'@'||name, " +
                            "        value " +
                            "  FROM v$sysstat " +
                            " WHERE name IN ('redo write') " +
                            " UNION ALL SELECT 'SHARED_CACHE_FREE', " +
                            "       (total-used) " +
                            "  FROM v$sga " +
                            " WHERE name = 'SHARED POOL MEMORY' " +
                            " UNION ALL SELECT 'SHARED_CACHE_TOTAL', " +
                            "       total " +
                            "  FROM v$sga " +
                            " WHERE name = 'SHARED POOL MEMORY' " +
                            // instance 모니터링 - session/transaction info
                            " UNION ALL SELECT 'SESSION@'||DECODE(status, 'ACTIVE', 'ACTIVE', 'OTHER')," +
                            "\t       COUNT(*) " +
                            "  FROM v$session " +
                            " GROUP BY decode(status, 'ACTIVE', 'ACTIVE', 'OTHER') " +
                            " UNION ALL SELECT 'TRANSACTION', " +
                            "       count(*) " +
                            "  FROM v$transaction"
            );
            Logger.setAfterQueryTime();


            // A new InstanceInfo is built on every call, so no figures carry over from an earlier
            // snapshot.
            InstanceInfo instanceInfo = new InstanceInfo();
            // Rows are mapped by position. This holds only while each branch returns exactly one
            // row, in query order. The session branch returns one row per status group present
            // (ACTIVE, OTHER, up to two), so session rows are matched by their prefix and only
            // SESSION@ACTIVE sets the count, and the last row, TRANSACTION, is matched by its key.
            // Rows past index 9 are ignored.
            int cnt = 0; // 쿼리마다 결과가 다를수 있으므로 주의 필요
            while (rs.next()) {
                String key = rs.getString(1);
                // Label matches take priority over position. TRANSACTION always goes to case 9 and
                // any SESSION@ row to case 8, whatever cnt is, and every other row uses its index.
                // Example: the rows from SYSDATE to SHARED_CACHE_TOTAL take cases 0 to 7,
                // SESSION@ACTIVE and SESSION@OTHER both land in 8, and TRANSACTION lands in 9 even
                // though cnt is then 10.
                switch ("TRANSACTION".equals(key) ? 9 : (key != null && key.startsWith("SESSION@")) ? 8 : cnt) {
                    case 0:
                        // Column 1 holds the whole label, so the stored sysdate keeps its SYSDATE@
                        // prefix, with year, month, day, hour, minute and second separated by @.
                        instanceInfo.setSysdate(rs.getString(1));
                        break;
                    case 1:
                        // Read as an int, so the two decimal places TRUNC keeps in the query are
                        // not carried into InstanceInfo.
                        instanceInfo.setBufferHitRatio(rs.getInt(2));
                        break;
                    case 2:
                        instanceInfo.setIOBlockLogical(rs.getLong(2));
                        break;
                    case 3:
                        instanceInfo.setIOBlockPhysical(rs.getLong(2));
                        break;
                    case 4:
                        instanceInfo.setRedoLogSize(rs.getLong(2));
                        break;
                    case 5:
                        instanceInfo.setRedoWrite(rs.getLong(2));
                        break;
                    case 6:
                        // The query computes free shared pool memory as v$sga total minus used for
                        // SHARED POOL MEMORY. The next case stores the matching total, so the two
                        // can be compared.
                        instanceInfo.setSharedPoolSizeFree(rs.getLong(2));
                        break;
                    case 7:
                        instanceInfo.setSharedPoolSizeTotal(rs.getLong(2));
                        break;
                    case 8:
                        // Only the ACTIVE group's count is stored, and the SESSION@OTHER row is
                        // passed over. When no session is active, no ACTIVE row exists and
                        // connSession is left as InstanceInfo sets it.
                        if ("SESSION@ACTIVE".equals(key)) {
                            instanceInfo.setConnSession(rs.getInt(2));
                        }
                        break;
                    case 9:
                        instanceInfo.setActiveTransaction(rs.getInt(2));
                        break;
                    default:
                        break;
                }
                // cnt counts every row, including session and transaction rows. This is why those
                // rows are matched by label and not by index.
                cnt++;
            }
            return instanceInfo;

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            // The result set is closed before its statement. The connection from getConnection is
            // not closed here.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(stmt);
        }
    }
}
