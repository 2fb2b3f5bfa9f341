package com.m.madmin.core.queries.oracle;

/**
 * This class contains all the static queries for sequences.
 *
 */
public class SequenceQueries {

  /**
   * Gather all of the pertinent sequence info
   */
  public static final String SQL_SEQUENCE_INFO = ""
      + " select INCREMENT_BY, "
      + " MIN_VALUE, "
      + " MAX_VALUE, "
      + " CYCLE_FLAG, "
      + " LAST_NUMBER, "
      + " CACHE_SIZE, "
      + " ORDER_FLAG "
      + " from ALL_SEQUENCES "
      + " where SEQUENCE_OWNER = ? "
      + " and SEQUENCE_NAME  = ? ";
}
