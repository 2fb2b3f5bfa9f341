/*
 * SQL text that lists initialization parameters and starts a change to one. The lists split on
 * whether the name begins with an underscore.
 */
package com.m.madmin.core.queries.tibero;

public class ParameterQueries {

    /**
     * Only a prefix ending in a space. The caller appends the parameter and value.
     */
    public static final String SQL_MODIFY_PARAM
	= "alter system set ";
    
    /**
     * Flags of 1 show as 'Y', other values are blanked, and names starting with '_' are left out.
     */
    public static final String SQL_PARAMETER_LIST
    = " select NAME, " 
    + " PARAM_TYPE, " 
    + " DFLT_VAL, " 
    + " decode(IF_OPTIONAL, 1, 'Y', '') IF_OPTIONAL, " 
    + " decode(IF_DYNAMIC, 1, 'Y', '') IF_DYNAMIC, " 
    + " VALUE " 
    + " from DPV_INITPARAM " 
    + " where substr(NAME,1,1) != '_'";    
    /**
     * Same columns as SQL_PARAMETER_LIST, but only names starting with '_'.
     */
    public static final String SQL_PARAMETER_INTER_LIST 
    = " select NAME, "
    + " PARAM_TYPE, "
    + " DFLT_VAL, "
    + " decode(IF_OPTIONAL, 1, 'Y', '') IF_OPTIONAL, "
    + " decode(IF_DYNAMIC, 1, 'Y', '') IF_DYNAMIC, "
    + " VALUE "
    + " from DPV_INITPARAM "
    + " where substr(NAME,1,1) = '_'";    

}
