package com.m.madmin.core.queries.oracle;

/**
 * Oracle Instance associated queries are saved in this class.
 *
 */
public class InstanceQuery {
    /**
     * Each row is a label and a number from one snapshot. The first row carries the database time
     * as SYSDATE@yyyy@mm@dd@hh24@mi@ss with a null number, so labels are meant to be split on '@'.
     * SESSION is one row counting all sessions. The hit row is (1 - physical reads / (consistent
     * gets + db block gets))*100 truncated to two places: 50 physical reads over 1000 logical reads
     * give 95. LOGICAL adds the two gets counters, e.g. 900 + 100 = 1000.
     */
    public static final String CHART_QUERY = "SELECT 'SYSDATE@'||TO_CHAR(SYSDATE, 'yyyy@mm@dd@hh24@mi@ss'), "
    										+ " TO_NUMBER(NULL) "
    										+ " FROM DUAL "
    										+ " UNION ALL "
    		
    										+ " SELECT 'SYSSTAT' || '@' ||'DataBase Buffer Hit(%)', "
    										+ " trunc((1 - p.value/(l1.value + l2.value))*100,2)  "
    										+ " FROM v$sysstat p, v$sysstat l1, v$sysstat l2  "
    										+ " WHERE p.name = 'physical reads' and l1.name = 'consistent gets' and l2.name = 'db block gets'  "
    		
    										+ " UNION ALL "
    										+ " select 'SHARED_CACHE_TOTAL',  "
    										+ " sum(bytes) from v$sgastat where pool = 'shared pool' "
    		
                                        	+ " UNION ALL "
                                        	+ " SELECT 'SHARED_CACHE_FREE', bytes FROM v$sgastat "
                                        	+ " WHERE pool = 'shared pool' and name = 'free memory' "
    		
                                        	+ " UNION ALL "
                                        	+ " SELECT  " + "  'SYSSTAT'||'@'||name, value FROM v$sysstat "
                                        	+ "WHERE name ='redo size' "
                                        	
                                        	+ " UNION ALL "
                                        	+ " SELECT  " + "  'SYSSTAT'||'@'||name, value FROM v$sysstat "
                                        	+ " WHERE name ='redo writes' "
    		
                                        	+ " UNION ALL "
                                        	+ " SELECT 'SESSION', "
                                        	+ "   COUNT(*)  "
                                        	+ "  FROM v$session  "
                                        	+ " UNION ALL "
                                        	+ " SELECT 'TRANSACTION', "
                                        	+ "   count(*)  "
                                        	+ "   FROM v$transaction   "
    		                                        				
                                        	+ " UNION ALL "
                            				+ " select 'SYSSTAT'||'@'||'LOGICAL', v1.value + v2.value "
                            				+ " FROM v$sysstat v1, v$sysstat v2 "
                            				+ " where v1.name = 'consistent gets' and v2.name = 'db block gets' "
                            				
                            				+ " UNION ALL "	+ " select 'SYSSTAT'||'@'||'PHYSICAL', value FROM v$sysstat "
                            				+ " where name = 'physical reads' "
                            				;
}
