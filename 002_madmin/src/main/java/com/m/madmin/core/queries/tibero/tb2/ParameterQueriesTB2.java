/*
 * Lists initialization parameters from DPV_INITPARAM as two disjoint sets, split on whether the
 * name starts with an underscore.
 */
package com.m.madmin.core.queries.tibero.tb2;

/**
 * Both queries return the same six columns in the same order, so one row reader can serve either
 * list. IF_OPTIONAL and IF_DYNAMIC equal to 1 become 'Y', and any other value becomes an empty
 * string. A name such as _X appears only in the internal list.
 */
public class ParameterQueriesTB2 {

  /**
   * Get Parameter list
   */
  public static final String SQL_PARAMETER_LIST =
      " select NAME,"                                          + 
      "  PARAM_TYPE,"                                          + 
      "  DFLT_VAL,"                                          + 
      "  decode(IF_OPTIONAL, 1, 'Y', '') IF_OPTIONAL,"                                         + 
      "  decode(IF_DYNAMIC, 1, 'Y', '') IF_DYNAMIC,"                                             + 
      "  VALUE " +
      " from DPV_INITPARAM " +
      " where substr(NAME,1,1) != '_'";
  
  /**
   * Get Parameter (internal) list
   */
  public static final String SQL_PARAMETER_INTER_LIST =
      " select NAME,"                                          + 
      "  PARAM_TYPE,"                                          + 
      "  DFLT_VAL,"                                          + 
      "  decode(IF_OPTIONAL, 1, 'Y', '') IF_OPTIONAL,"                                         + 
      "  decode(IF_DYNAMIC, 1, 'Y', '') IF_DYNAMIC,"                                             + 
      "  VALUE " +
      " from DPV_INITPARAM " +
      " where substr(NAME,1,1) = '_'";
}
