/*
 * Collects a snapshot of Tibero instance statistics in one round trip. A single UNION ALL query
 * returns tag/value rows: column 1 is a tag string and column 2 a number. The loop sends each row
 * by its tag into an InstanceInfo. Some statistics are stored directly, while seven block counters
 * are summed in the loop into logical and physical I/O totals, which are set after all rows are
 * read. The connection comes from the inherited getConnection, and this method closes only the
 * result set and statement.
 */
package com.m.madmin.core.manager.tibero.tb3;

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

public class InstanceQueryMgrTB3 extends ConnectionMgr {

    /**
     * Returns a filled InstanceInfo or throws DataException wrapping any SQLException, so a normal
     * return is never null. Any field whose tag row does not come back keeps the value the new
     * InstanceInfo starts with.
     */
    public InstanceInfo getInstanceInfo(IDatabase database) throws DataException {
        InstanceInfo result = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            Logger.info("\n### InstanceInfo ###");
            Connection conn = getConnection(database);
            stmt = conn.createStatement();

            StringBuffer sql = new StringBuffer();
            // The SYSDATE row packs the date parts into the tag itself, separated by '@'. It pairs
            // the tag with TO_NUMBER(NULL) so every UNION ALL branch has a numeric second column.
            sql.append("SELECT 'SYSDATE@'||TO_CHAR(SYSDATE, 'yyyy@mm@dd@hh24@mi@ss'), ");
            sql.append("\t\t TO_NUMBER(NULL) ");
            sql.append("  FROM DUAL ");
            sql.append(" UNION ALL ");
            sql.append("SELECT 'SYSSTAT' || '@' ||'DataBase Buffer Hit(%)', ");
            // Hit ratio is 100 × (1 − physical reads / logical gets), truncated to two decimals.
            // For example, physical 50 and logical 1000 give (1 − 0.05) × 100 = 95.00.
            sql.append("\t\t TRUNC( (1 - ( (pr1.value+pr2.value) / (bg1.value+bg2.value+bg3.value+bg4.value+bg5.value) ) ) *100, 2) HIT ");
            sql.append("  FROM v$sysstat pr1, v$sysstat pr2, v$sysstat bg1, v$sysstat bg2, v$sysstat bg3, ");
            sql.append("       v$sysstat bg4, v$sysstat bg5 ");
            sql.append(" WHERE pr1.name = 'block disk read' ");
            sql.append("   AND pr2.name = 'multi block disk read - blocks' ");
            sql.append("   AND bg1.name = 'consistent block gets' ");
            sql.append("   AND bg2.name = 'consistent multi gets - blocks' ");
            sql.append("   AND bg3.name = 'block gets (CRX)' ");
            sql.append("   AND bg4.name = 'current block gets' ");
            sql.append("   AND bg5.name = 'current block gets - no wait' ");
            sql.append(" UNION ALL ");
            // The same counters come back again here with a 'SYSSTAT@' prefix so the loop can sum
            // them itself. The two redo statistics are read from this branch too.
            sql.append("SELECT 'SYSSTAT'||'@'||name, ");
            sql.append("        value ");
            sql.append("  FROM v$sysstat ");
            sql.append(" WHERE name IN ('consistent block gets', ");
            sql.append("                'consistent multi gets - blocks', ");
            sql.append("                'block gets (CRX)', ");
            sql.append("                'current block gets', ");
            sql.append("                'current block gets - no wait', ");
            sql.append("                'block disk read', ");
            sql.append("                'multi block disk read - blocks', ");
            sql.append("                'redo log size', ");
            sql.append("                'redo write') ");
            sql.append(" UNION ALL ");
            // Free shared pool is computed in SQL as total minus used. The total arrives as a
            // separate row from the same v$sga entry.
            sql.append("SELECT 'SHARED_CACHE_FREE', ");
            sql.append("       (total-used) ");
            sql.append("  FROM v$sga ");
            sql.append(" WHERE name = 'SHARED POOL MEMORY' ");
            sql.append(" UNION ALL ");
            sql.append("SELECT 'SHARED_CACHE_TOTAL', ");
            sql.append("       total ");
            sql.append("  FROM v$sga ");
            sql.append(" WHERE name = 'SHARED POOL MEMORY' ");
            sql.append(" UNION ALL ");
            // Sessions are grouped into ACTIVE, RUNNING and OTHER. The loop reads only the first
            // two groups, so the OTHER count is fetched but not stored.
            sql.append("SELECT 'SESSION@'||DECODE(status, 'ACTIVE', 'ACTIVE', 'RUNNING', 'RUNNING', 'OTHER'),");
            sql.append("\t       COUNT(*) ");
            sql.append("  FROM v$session ");
            sql.append(" GROUP BY DECODE(status, 'ACTIVE', 'ACTIVE', 'RUNNING', 'RUNNING', 'OTHER') ");
            sql.append(" UNION ALL ");
            sql.append("SELECT 'TRANSACTION', ");
            sql.append("       count(*) ");
            sql.append("  FROM v$transaction");

            // The timing markers bracket only executeQuery, not statement creation or row
            // processing.
            Logger.setBeforeQueryTime();
            rs = stmt.executeQuery(sql.toString());
            Logger.setAfterQueryTime();

            result = new InstanceInfo();
            
            // These are running sums of the five logical and two physical block counters, and they
            // reach InstanceInfo only after the loop ends.
            long logicalBlockSum=0;
            long pysicalBlockSum=0;
            while (rs.next()) {
                String key =rs.getString(1);
                // The whole tag is stored as the sysdate, including the "SYSDATE@" prefix and the
                // '@'-separated date parts.
                if(key.startsWith("SYSDATE@")) {
                    result.setSysdate(rs.getString(1));
                }
                else if(key.equals("SYSSTAT@consistent block gets")) {
                	// This branch and the next four add the five logical counters. They use the
                	// same names as bg1–bg5 in the hit-ratio query, so the summed total matches
                	// that query's denominator.
                	logicalBlockSum += rs.getLong(2);
				}
				else if(key.equals("SYSSTAT@consistent multi gets - blocks")) {
					logicalBlockSum += rs.getLong(2);
				}
				else if(key.equals("SYSSTAT@block gets (CRX)")) {
					logicalBlockSum += rs.getLong(2);
				}
				else if(key.equals("SYSSTAT@current block gets")) {
					logicalBlockSum += rs.getLong(2);
				}
				else if(key.equals("SYSSTAT@current block gets - no wait")) {
					logicalBlockSum += rs.getLong(2);
				}
				else if(key.equals("SYSSTAT@block disk read")) {
					// This branch and the next add the two physical counters, which match pr1 and
					// pr2 of the hit-ratio query.
					pysicalBlockSum += rs.getLong(2);
				}
				else if(key.equals("SYSSTAT@multi block disk read - blocks")) {
					pysicalBlockSum += rs.getLong(2);
				}
                else if (key.equals("SYSSTAT@DataBase Buffer Hit(%)")) {
                    // getInt reads the ratio as an int, so the two decimals kept by TRUNC are not
                    // carried into InstanceInfo.
                    result.setBufferHitRatio(rs.getInt(2));
                }
                else if (key.equals("SYSSTAT@redo log size")) {
                    result.setRedoLogSize(rs.getLong(2));
                }
                else if (key.equals("SYSSTAT@redo write")) {
                    result.setRedoWrite(rs.getLong(2));
                }
                else if (key.equals("SHARED_CACHE_FREE")) {
                    result.setSharedPoolSizeFree(rs.getLong(2));
                }
                else if (key.equals("SHARED_CACHE_TOTAL")) {
                    result.setSharedPoolSizeTotal(rs.getLong(2));
                }
                else if (key.equals("SESSION@ACTIVE")) {
                    // The count of sessions whose status is ACTIVE is what gets stored as the
                    // connected-session figure.
                    result.setConnSession(rs.getInt(2));
                }
                else if (key.equals("SESSION@RUNNING")) {
                    result.setRunningSessions(rs.getInt(2));

                }
                else if (key.equals("TRANSACTION")) {
                    result.setActiveTransaction(rs.getInt(2));
                }
            }
            // Both totals are set after the loop so they cover every counter row. If no counter
            // rows come back, both are set to 0.
            result.setIOBlockLogical(logicalBlockSum);
			result.setIOBlockPhysical(pysicalBlockSum);
        }
        catch (SQLException e) {
            // The SQLException is logged and rethrown as DataException, so result is not returned
            // on this path.
            Logger.error(e);
            throw new DataException(e);
        }
        finally {
            // These close in reverse order of opening, and the connection is left open.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(stmt);
        }

        return result;
    }
}
