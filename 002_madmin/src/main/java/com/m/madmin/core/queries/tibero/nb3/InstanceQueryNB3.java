/*
 * Builds one monitoring snapshot as key and value rows joined by UNION ALL, with no binds. The
 * first column holds the key and the second a number.
 */
package com.m.madmin.core.queries.tibero.nb3;

public class InstanceQueryNB3 {
	/**
	 * The first row carries the time in its key, as 'SYSDATE@' followed by year, month, day, hour,
	 * minute and second joined by '@', with a null value. Statistic keys are 'SYSSTAT@' plus the
	 * v$sysstat name. The buffer hit row is always 0. Sessions are counted as ACTIVE, RUNNING or
	 * OTHER, and SHARED_CACHE_FREE is total minus used.
	 */
	public static final String CHART_QUERY = 
	   "SELECT 'SYSDATE@'||TO_CHAR(SYSDATE, 'yyyy@mm@dd@hh24@mi@ss'), "
	+ "		 TO_NUMBER(NULL) "
	+ "  FROM DUAL "

	+ " UNION ALL SELECT 'SYSSTAT' || '@' ||'DataBase Buffer Hit(%)', 0 HIT "
	+ "  FROM DUAL "

	+ " UNION ALL SELECT 'SYSSTAT'||'@'||name, "
	+ "        value "
	+ "  FROM v$sysstat "
	+ " WHERE name IN ('consistent block gets', "
	+ "                'consistent multi gets - blocks', "
	+ "                'block gets (CRX)', "
	+ "                'current block gets', "
	+ "                'current block gets - no wait', "
	+ "                'block disk read', "
	+ "                'multi block disk read - blocks', "
	+ "                'redo log size', "
	+ "                'redo write') "

	+ " UNION ALL SELECT 'SHARED_CACHE_FREE', "
	+ "       (total-used) "
	+ "  FROM v$sga "
	+ " WHERE name = 'SHARED POOL MEMORY' "

	+ " UNION ALL SELECT 'SHARED_CACHE_TOTAL', "
	+ "       total "
	+ "  FROM v$sga "
	+ " WHERE name = 'SHARED POOL MEMORY' "

	+ " UNION ALL SELECT 'SESSION@'||DECODE(status, 'ACTIVE', 'ACTIVE', 'RUNNING', 'RUNNING', 'OTHER'), "
	+ "		       COUNT(*) "
	+ "  FROM v$session "
	+ " GROUP BY DECODE(status, 'ACTIVE', 'ACTIVE', 'RUNNING', 'RUNNING', 'OTHER') "

	+ " UNION ALL SELECT 'TRANSACTION', "
	+ "       count(*) "
	+ "  FROM v$transaction";
}
