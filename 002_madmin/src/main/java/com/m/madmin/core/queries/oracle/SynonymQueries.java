package com.m.madmin.core.queries.oracle;

/**
 * This class contains all the static queries for synonyms.
 *
 */
public class SynonymQueries {

  /**
   * Get a list of the columns in the specified table, view or synonym.
   */
  public final static String SQL_COLUMN_LIST = ""
      + " select COLUMN_NAME, "
      + " COLUMN_ID, "
      + " DATA_TYPE, "
      + " NULLABLE "
      + " from ALL_TAB_COLUMNS "
      + " where OWNER      = ? "
      + " and TABLE_NAME = ? "
      + " order by COLUMN_ID ";

  // Owner of the object a synonym refers to
  public static final String SQL_SYNONYM_NAME="select table_owner from DBA_SYNONYMS " +
      " where owner = ? and table_name = ?";

  // Synonyms that refer to the given table
  public static final String SQL_TAB_INFO_NAME="select owner,synonym_name from DBA_SYNONYMS" +
      " where table_owner=? and table_name =?";
}
