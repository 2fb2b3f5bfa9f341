/*
 * Collects a snapshot of instance statistics in one round trip. A single UNION ALL query returns
 * key/value rows for the current time, selected v$sysstat counters, shared pool memory from v$sga,
 * session counts by status and the transaction count. getInstanceInfo dispatches each row on its
 * key text into an InstanceInfo. It sums some counters into logical and physical block totals,
 * which are set after the loop, and ignores rows whose key it does not recognise.
 */
package com.m.madmin.core.manager.tibero.nb3;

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
 * 인스턴스 관리
 * 
 */
public class InstanceQueryMgrNB3 extends ConnectionMgr
{
	public InstanceQueryMgrNB3()
	{
	}


	/**
	 * 인스턴스 상태를 가져온다.
	 * 
	 * @param database
	 */
	public InstanceInfo getInstanceInfo(IDatabase database) throws DataException
	{
		Statement stmt = null;
		ResultSet rs = null;
		
		try
		{
			Logger.info("\n### InstanceInfo ###");
			
			Connection conn = getConnection(database);
		  	
		  	stmt = conn.createStatement();
			
			Logger.setBeforeQueryTime();
			
			// Column 1 is always a text key and column 2 a number; prefixes such as SYSSTAT@ and
			// SESSION@ let the loop tell the sources apart. The buffer hit row is a constant 0
			// from DUAL, so the ratio set from it is 0. Sessions are grouped into ACTIVE, RUNNING
			// and OTHER, and the free shared pool value is total minus used.
			rs = stmt.executeQuery("SELECT 'SYSDATE@'||TO_CHAR(SYSDATE, 'yyyy@mm@dd@hh24@mi@ss'),"
						+ " \t\t TO_NUMBER(NULL)"
						+ "   FROM DUAL"
						+ "  UNION ALL SELECT 'SYSSTAT' || '@' ||'DataBase Buffer Hit(%)', 0 HIT"
						+ "   FROM DUAL"
						+ "  UNION ALL SELECT 'SYSSTAT'||'@'||name,"
						+ "         value"
						+ "   FROM v$sysstat"
						+ "  WHERE name IN ('consistent block gets',"
						+ "                 'consistent multi gets - blocks',"
						+ "                 'block gets (CRX)',"
						+ "                 'current block gets',"
						+ "                 'current block gets - no wait',"
						+ "                 'block disk read',"
						+ "                 'multi block disk read - blocks',"
						+ "                 'redo log size',"
						+ "                 'redo write')"
						+ "  UNION ALL SELECT 'SHARED_CACHE_FREE',"
						+ "        (total-used)"
						+ "   FROM v$sga"
						+ "  WHERE name = 'SHARED POOL MEMORY'"
						+ "  UNION ALL SELECT 'SHARED_CACHE_TOTAL',"
						+ "        total"
						+ "   FROM v$sga"
						+ "  WHERE name = 'SHARED POOL MEMORY'"
						+ "  UNION ALL SELECT 'SESSION@'||DECODE(status, 'ACTIVE', 'ACTIVE', 'RUNNING', 'RUNNING', 'OTHER'),"
						+ "\t       COUNT(*)"
						+ "   FROM v$session"
						+ "  GROUP BY DECODE(status, 'ACTIVE', 'ACTIVE', 'RUNNING', 'RUNNING', 'OTHER')"
						+ "  UNION ALL SELECT 'TRANSACTION',"
						+ "        count(*)"
						+ "   FROM v$transaction");
			
			Logger.setAfterQueryTime();
			
			InstanceInfo instanceInfo = new InstanceInfo();
			// Logical reads add five counters and physical reads add two. A counter missing from
			// v$sysstat contributes nothing, so a sum can stay 0. For example, consistent block
			// gets 100 and current block gets 50, with the other three logical counters at 0, give
			// a logical total of 150.
			long logicalBlockSum = 0;
			long pysicalBlockSum = 0;
			
			while (rs.next())
			{
				String key = rs.getString(1); 
				
				if(key.startsWith("SYSDATE@")) {
					// The whole key is stored, prefix included, in the form
					// SYSDATE@yyyy@mm@dd@hh24@mi@ss built by the query.
					instanceInfo.setSysdate(rs.getString(1));
				} else if(key.equals("SYSSTAT@consistent block gets")) {
					logicalBlockSum = logicalBlockSum + rs.getLong(2);
				} else if(key.equals("SYSSTAT@consistent multi gets - blocks")) {
					logicalBlockSum = logicalBlockSum + rs.getLong(2);
				} else if(key.equals("SYSSTAT@block gets (CRX)")) {
					logicalBlockSum = logicalBlockSum + rs.getLong(2);
				} else if(key.equals("SYSSTAT@current block gets")) {
					logicalBlockSum = logicalBlockSum + rs.getLong(2);
				} else if(key.equals("SYSSTAT@current block gets - no wait")) {
					logicalBlockSum = logicalBlockSum + rs.getLong(2);
				} else if(key.equals("SYSSTAT@block disk read")) {
					pysicalBlockSum = pysicalBlockSum + rs.getLong(2);
				} else if(key.equals("SYSSTAT@multi block disk read - blocks")) {
					pysicalBlockSum = pysicalBlockSum + rs.getLong(2);
				} else if(key.equals("SYSSTAT@DataBase Buffer Hit(%)")) {
					instanceInfo.setBufferHitRatio(rs.getInt(2));
				} else if(key.equals("SYSSTAT@redo log size")) {
					instanceInfo.setRedoLogSize(rs.getLong(2));
				} else if(key.equals("SYSSTAT@redo write")) {
					instanceInfo.setRedoWrite(rs.getLong(2));
				} else if(key.equals("SHARED_CACHE_FREE")) {
					instanceInfo.setSharedPoolSizeFree(rs.getLong(2));
				} else if(key.equals("SHARED_CACHE_TOTAL")) {
					instanceInfo.setSharedPoolSizeTotal(rs.getLong(2));
				} else if(key.equals("SESSION@ACTIVE")) {
					// The ACTIVE count goes to setConnSession. The OTHER group is read but matches
					// no branch, so it is dropped.
					instanceInfo.setConnSession(rs.getInt(2));
				} else if(key.equals("SESSION@RUNNING")) {
					instanceInfo.setRunningSessions(rs.getInt(2));
				} else if(key.equals("TRANSACTION")) {
					instanceInfo.setActiveTransaction(rs.getInt(2));
				}
			}
			
			// The totals are set only after every row has been read, because their counters arrive
			// on separate rows in no fixed order.
			instanceInfo.setIOBlockLogical(logicalBlockSum);
			instanceInfo.setIOBlockPhysical(pysicalBlockSum);
			
			return instanceInfo;
		}
		catch (SQLException e)
		{
			Logger.error(e);
			throw new DataException(e);
		}
		finally 
		{
			// Only the result set and statement are closed here; the connection from getConnection
			// stays open.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
        } 
	}
}
