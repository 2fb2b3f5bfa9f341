/*
 * Reads one index's storage and statistics row from ALL_INDEXES, using quoted aliases such as "Min
 * Extents" as the result-set column labels.
 */
package com.m.madmin.core.queries.tibero.tb2;

/**
 * SQL_STATS_INFO binds the index owner first and the index name second. When no index matches, the
 * result set is simply empty.
 */
public class IndexQueriesTB2 {  
  /**
   * Get index statistic information
   */
  public static final String SQL_STATS_INFO =
      " select UNIQUENESS AS \"Uniqueness\"," +
      "  INDEX_NAME AS \"Index Name\","                           + 
      "  TABLE_OWNER AS \"Table Owner\","                         + 
      "  TABLE_NAME AS \"Table Name\","                           + 
      "  TABLE_TYPE AS \"Table Type\","                           + 
      "  TABLESPACE_NAME AS \"Tablespace Name\","                 + 
      "  MIN_EXTENTS AS \"Min Extents\","                         + 
      "  MAX_EXTENTS AS \"Max Extents\","                         + 
      "  DISTINCT_KEYS AS \"Distinct Keys\","                     + 
      "  PCT_FREE AS \"Pct Free\","                               + 
      "  LAST_ANALYZED AS \"Last Analyzed\" " +
      " from ALL_INDEXES " +
      " where OWNER = ? " +
      " and INDEX_NAME  = ? ";  
}
