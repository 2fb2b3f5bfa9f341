/*
 * Reads a snapshot of Oracle instance statistics in one UNION ALL query over DUAL and the v$ views
 * and packs it into an InstanceInfo. The snapshot covers server time, buffer hit ratio, shared
 * pool sizes, redo activity, session and transaction counts, and logical and physical block reads.
 * The connecting user needs read access to v$sysstat, v$sgastat, v$session and v$transaction;
 * otherwise the query fails and a DataException is thrown.
 */
package com.m.madmin.core.manager.oracle;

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
 * Instance Query Manager
 */
public class InstanceQueryMgr extends ConnectionMgr {

	public InstanceQueryMgr() {
		super();
	}

	/**
	 * Get instance information
	 * 
	 * @param database
	 * @return
	 * @throws DataException
	 */
	public InstanceInfo getInstanceInfo(IDatabase database)
			throws DataException {

        Statement stmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### InstanceInfo ###");
                
            Connection conn = this.getConnection(database);
            stmt = conn.createStatement();
        
			// Each UNION ALL branch gives a label in column 1 and a number in column 2, but rows
			// are read back by position, not by label. Adding, removing or moving a branch shifts
			// every value after it. The SESSION branch gives a single row counting all
			// sessions.
			String query = "SELECT 'SYSDATE@'||TO_CHAR(SYSDATE, 'yyyy@mm@dd@hh24@mi@ss'),"
	                    +"  TO_NUMBER(NULL)  FROM DUAL"
						+ "  UNION ALL"
	                    +"  SELECT 'SYSSTAT' || '@' ||'DataBase Buffer Hit(%)',"
	                    +"  trunc((1 - p.value/(l1.value + l2.value))*100,2) "
				    	+"  FROM v$sysstat p, v$sysstat l1, v$sysstat l2 "
				    	+"  WHERE p.name = 'physical reads' and l1.name = 'consistent gets' and l2.name = 'db block gets' "
	                	+"  UNION ALL" 
	                	+"  select 'SHARED_CACHE_TOTAL', "  
	                	+"  sum(bytes) from v$sgastat where pool = 'shared pool'"
	                	+"  UNION ALL" 
	                	+"  SELECT 'SHARED_CACHE_FREE', bytes FROM v$sgastat" 
	                	+"  WHERE pool = 'shared pool' and name = 'free memory'" 
	                	+"  UNION ALL" 
	                	+"  SELECT    'SYSSTAT'||'@'||name, value FROM v$sysstat WHERE name ='redo size'" 
	                	+"  UNION ALL" 
	                	+"  SELECT    'SYSSTAT'||'@'||name, value FROM v$sysstat" 
	                	+"  WHERE name ='redo writes'" 
	                	+"  UNION ALL" 
	                	+"  SELECT 'SESSION',  "  
	                	+"  COUNT(*)  "   
	                	+"  FROM v$session  " 
	                	+"  UNION ALL" 
	                	+"  SELECT 'TRANSACTION',  "   
	                	+"  count(*)   "   
	                	+"  FROM v$transaction  "  
	                	+"  UNION ALL" 
	                	+"  select 'SYSSTAT'||'@'||'LOGICAL', v1.value + v2.value" 
	        			+"  FROM v$sysstat v1, v$sysstat v2" 
	        			+"  where v1.name = 'consistent gets' and v2.name = 'db block gets'" 
	        			+"  UNION ALL" 
	        			+"  select 'SYSSTAT'||'@'||'PHYSICAL', value FROM v$sysstat" 
	        			+"  where name = 'physical reads' ";

			// The two timestamps bracket only the database call, not the row reading below.
			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(query);
			Logger.setAfterQueryTime();
			
			InstanceInfo instanceInfo = new InstanceInfo();

			// cnt is the zero-based position of the current row in the UNION ALL output.
			int cnt = 0;
			while (rs.next()) {
				switch (cnt) {
				case 0:
					// Column 1 keeps its label, so the stored sysdate string starts with SYSDATE@
					// and separates year, month, day, hour, minute and second with @.
					instanceInfo.setSysdate(rs.getString(1));
				case 1:
					// getInt drops the two decimals kept by trunc, so a ratio of 95.37 is stored
					// as 95.
					instanceInfo.setBufferHitRatio(rs.getInt(2));
				case 2:
					// SHARED_CACHE_TOTAL sums bytes over every shared pool entry, while the next
					// row covers only the free memory entry.
					instanceInfo.setSharedPoolSizeTotal(rs.getLong(2));
				case 3:
					instanceInfo.setSharedPoolSizeFree(rs.getLong(2));
				case 4:
					instanceInfo.setRedoLogSize(rs.getLong(2));
				case 5:
					instanceInfo.setRedoWrite(rs.getLong(2));
				case 6:
					instanceInfo.setConnSession(rs.getLong(2));
				case 7:
					instanceInfo.setActiveTransaction(rs.getLong(2));
				case 8:
					instanceInfo.setIOBlockLogical(rs.getLong(2));
				case 9:
					instanceInfo.setIOBlockPhysical(rs.getLong(2));
				}
				cnt++;
			}	
			
			// If the query returns no rows, the InstanceInfo is returned with nothing set.
			return instanceInfo;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);			
		}
    }
	
}
