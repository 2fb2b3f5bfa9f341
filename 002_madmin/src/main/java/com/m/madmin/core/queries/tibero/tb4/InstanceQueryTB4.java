/*
 * Builds one statement that samples instance counters as name/value rows for a chart. Each branch
 * of the UNION ALL returns a text key whose parts are joined by '@', plus a number, so a reader
 * can split the key on '@' to tell rows apart. The first row carries the sample time in its key,
 * with a null value. The other rows give the buffer hit ratio, logical and physical block reads,
 * two redo counters, shared pool free and total, session counts by status and the transaction
 * count.
 */
package com.m.madmin.core.queries.tibero.tb4;

public class InstanceQueryTB4 {

	/**
	 * Each v$sysstat alias is matched to one statistic by name, so a branch returns no row if any
	 * of its names is absent. The hit ratio is 100 × (1 − physical / logical), truncated to two
	 * places: 50 physical and 1000 logical reads give 95. Logical is the sum of six get counters
	 * minus the two no-wait counters, and physical adds the two disk-read counters. Sessions are
	 * counted as ACTIVE or OTHER.
	 */
	public static final String CHART_QUERY = "SELECT 'SYSDATE@'||TO_CHAR(SYSDATE, 'yyyy@mm@dd@hh24@mi@ss'), "
			+ "\t\t TO_NUMBER(NULL) "
			+ "  FROM DUAL "
			+ " UNION ALL SELECT 'SYSSTAT' || '@' ||'DataBase Buffer Hit(%)', "
			+ "\t\t TRUNC( (1 - ( (pr1.value+pr2.value) / (bg1.value+bg2.value+bg3.value+bg4.value+bg5.value+bg6.value-bg7.value-bg8.value) ) ) *100, 2) HIT "
			+ "  FROM v$sysstat pr1, v$sysstat pr2, v$sysstat bg1, v$sysstat bg2, v$sysstat bg3, "
			+ "       v$sysstat bg4, v$sysstat bg5, v$sysstat bg6, v$sysstat bg7, v$sysstat bg8 "
			+ " WHERE pr1.name = 'block disk read' "
			+ "   AND pr2.name = 'multi block disk read - blocks' "
			+ "   AND bg1.name = 'current block gets' "
			+ "   AND bg2.name = 'current block gets examine' "
			+ "   AND bg3.name = 'consistent block gets' "
			+ "   AND bg4.name = 'consistent multi gets - blocks' "
			+ "   AND bg5.name = 'consistent block gets - readonly pin' "
			+ "   AND bg6.name = 'consistent block gets examine' "
			+ "   AND bg7.name = 'consistent block gets examine - nowait' "
			+ "   AND bg8.name = 'current block gets - no wait' "
			+ " UNION ALL SELECT 'SYSSTAT' || '@' ||'Logical', "
			+ "       (bg1.value+bg2.value+bg3.value+bg4.value+bg5.value+bg6.value-bg7.value-bg8.value) "
			+ "  FROM v$sysstat bg1, v$sysstat bg2, v$sysstat bg3, "
			+ "       v$sysstat bg4, v$sysstat bg5, v$sysstat bg6, v$sysstat bg7, v$sysstat bg8 "
			+ "   WHERE bg1.name = 'current block gets' "
			+ "   AND bg2.name = 'current block gets examine' "
			+ "   AND bg3.name = 'consistent block gets' "
			+ "   AND bg4.name = 'consistent multi gets - blocks' "
			+ "   AND bg5.name = 'consistent block gets - readonly pin' "
			+ "   AND bg6.name = 'consistent block gets examine' "
			+ "   AND bg7.name = 'consistent block gets examine - nowait' "
			+ "   AND bg8.name = 'current block gets - no wait' "
			+ " UNION ALL SELECT 'SYSSTAT' || '@' ||'Physical', "
			+ "       (bg1.value+bg2.value) "
			+ "  FROM v$sysstat bg1, v$sysstat bg2 "
			+ "   WHERE bg1.name = 'block disk read' "
			+ "   AND bg2.name = 'multi block disk read - blocks' "
			+ " UNION ALL SELECT 'SYSSTAT'||'@'||name, "
			+ "        value "
			+ "  FROM v$sysstat "
			+ " WHERE name IN ('redo log size') "
			+ " UNION ALL SELECT 'SYSSTAT'||'@'||name, "
			+ "        value "
			+ "  FROM v$sysstat "
			+ " WHERE name IN ('redo write') "
			+ " UNION ALL SELECT 'SHARED_CACHE_FREE', "
			+ "       (total-used) "
			+ "  FROM v$sga "
			+ " WHERE name = 'SHARED POOL MEMORY' "
			+ " UNION ALL SELECT 'SHARED_CACHE_TOTAL', "
			+ "       total "
			+ "  FROM v$sga "
			+ " WHERE name = 'SHARED POOL MEMORY' "
			+ " UNION ALL SELECT 'SESSION@'||DECODE(status, 'ACTIVE', 'ACTIVE', 'OTHER'),"
			+ "\t       COUNT(*) "
			+ "  FROM v$session "
			+ " GROUP BY decode(status, 'ACTIVE', 'ACTIVE', 'OTHER') "
			+ " UNION ALL SELECT 'TRANSACTION', "
			+ "       count(*) "
			+ "  FROM v$transaction";

}
