/*
 * Lists instance parameters from VT_PARAMETER, split by whether the name starts with an
 * underscore.
 */
package com.m.madmin.core.queries.tibero.tb3;

public class ParameterQueriesTB3 {

    /**
     * The outer join to V$IPARAM_DESC keeps parameters that have no description. A flag becomes
     * 'Y' only when its value is 1.
     */
    public static final String SQL_PARAMETER_LIST = " select a.NAME, "
        +" a.TYPE, "
        +" a.DFLT_VALUE, "
        +" decode(a.IS_OPTIONAL, 1, 'Y', '') IS_OPTIONAL, "
        +" decode(a.IS_DYNAMIC, 1, 'Y', '') IS_DYNAMIC, "
        +" a.VALUE, "
        +" b.DESCRIPTION "
        +"from VT_PARAMETER a, V$IPARAM_DESC b "
        +"where substr(a.NAME,1,1) != '_' "
        +" and a.NAME = b.NAME(+)";

    /**
     * Returns only underscore-prefixed parameters, without descriptions. Its flag aliases start
     * with IF_ rather than IS_.
     */
    public static final String SQL_PARAMETER_INTER_LIST = " select NAME, "
        +" TYPE, "
        +" DFLT_VALUE, "
        +" decode(IS_OPTIONAL, 1, 'Y', '') IF_OPTIONAL, "
        +" decode(IS_DYNAMIC, 1, 'Y', '') IF_DYNAMIC, "
        +" VALUE "
        +" from VT_PARAMETER "
        +" where substr(NAME,1,1) = '_'";
}
