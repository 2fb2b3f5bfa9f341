/*
 * Holds one monitoring query that returns a snapshot of the instance as key/value rows: server
 * time, buffer hit ratio, raw system statistics, shared pool free and total memory, session counts
 * by status, and the transaction count. Keys use '@' to separate a category from its subkey, as in
 * 'SYSSTAT@redo write' or 'SESSION@ACTIVE'. The time row packs year through second into its key
 * the same way and carries a null value.
 */
package com.m.madmin.core.queries.tibero.tb3;

/**
 * The hit ratio is 100 × (1 − disk reads / block gets), truncated to two decimals. For example, 50
 * block reads against 1000 gets gives 95. The raw counters behind this ratio also come back as
 * separate SYSSTAT rows. Session statuses other than ACTIVE and RUNNING are counted together under
 * OTHER.
 */
public class InstanceQueryTB3 {

    // Each row is a key/value pair feeding the instance monitoring chart.
    public static final String CHART_QUERY = "SELECT 'SYSDATE@'||TO_CHAR(SYSDATE, 'yyyy@mm@dd@hh24@mi@ss'), \t\t TO_NUMBER(NULL)  "
        + " FROM DUAL "
        + " UNION ALL SELECT 'SYSSTAT' || '@' ||'DataBase Buffer Hit(%)', \t\t TRUNC( (1 - ( (pr1.value+pr2.value) / (bg1.value+bg2.value+bg3.value+bg4.value+bg5.value) ) ) *100, 2) HIT  "
        + " FROM v$sysstat pr1, v$sysstat pr2, v$sysstat bg1, v$sysstat bg2, v$sysstat bg3, "
        + "       v$sysstat bg4, v$sysstat bg5 "
        + " WHERE pr1.name = 'block disk read' "
        + "   AND pr2.name = 'multi block disk read - blocks' "
        + "   AND bg1.name = 'consistent block gets' "
        + "   AND bg2.name = 'consistent multi gets - blocks' "
        + "   AND bg3.name = 'block gets (CRX)' "
        + "   AND bg4.name = 'current block gets' "
        + "   AND bg5.name = 'current block gets - no wait' "
        + " UNION ALL SELECT 'SYSSTAT'||'@'||name, "
        + "        value  "
        + " FROM v$sysstat "
        + " WHERE name IN ('consistent block gets', "
        + "                'consistent multi gets - blocks', "
        + "                'block gets (CRX)', "
        + "                'current block gets', "
        + "                'current block gets - no wait', "
        + "                'block disk read', "
        + "                'multi block disk read - blocks', "
        + "                'redo log size', "
        + "                'redo write') "
        + " UNION ALL SELECT 'SHARED_CACHE_FREE',        (total-used)  "
        + " FROM v$sga "
        + " WHERE name = 'SHARED POOL MEMORY' "
        + " UNION ALL SELECT 'SHARED_CACHE_TOTAL',        total  "
        + " FROM v$sga "
        + " WHERE name = 'SHARED POOL MEMORY' "
        + " UNION ALL SELECT 'SESSION@'||DECODE(status, 'ACTIVE', 'ACTIVE', 'RUNNING', 'RUNNING', 'OTHER'),\t       COUNT(*)  "
        + " FROM v$session "
        + " GROUP BY DECODE(status, 'ACTIVE', 'ACTIVE', 'RUNNING', 'RUNNING', 'OTHER') "
        + " UNION ALL SELECT 'TRANSACTION',        count(*)  "
        + " FROM v$transaction";
}
