/*
 * Holds SQL text, with no binds, for listing instance parameters: one from v$parameter and one for
 * names starting with an underscore.
 */
package com.m.madmin.core.queries.oracle;

/**
 * Oracle parameter associated queries are saved in this class.
 * 
 */
public class ParameterQueries {
	
	public static final String  SQL_PARAMETER_LIST = " select name, " +
													" value, " +
													" isdefault, " +
													" isses_modifiable, " +
													" issys_modifiable, " +
													" ismodified, " +
													" isadjusted, " +
													" description, " +
													" update_comment " +
													" from v$parameter " +
													" order by name";
	
	/**
	 * Keeps names whose first character is '_'. The two flags give 'Y' for 1 and '' for any other
	 * value.
	 */
	public static final String  SQL_PARAMETER_INTER_LIST = " select NAME, " + 
															" PARAM_TYPE, " + 
															" DFLT_VAL, " + 
															" decode(IF_OPTIONAL, 1, 'Y', '') IF_OPTIONAL, " + 
															" decode(IF_DYNAMIC, 1, 'Y', '') IF_DYNAMIC, " + 
															" VALUE " + 
															" from DPV_INITPARAM " + 
															" where substr(NAME,1,1) = '_'";

}
