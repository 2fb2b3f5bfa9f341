package com.m.madmin.core.queries.tibero.tb3;

public class ProcQueriesTB3 {

    public static final String SQL_SOURCE_CODE = " select TEXT "
        + " from ALL_SOURCE "
        + " where OWNER  = ? "
        + " and NAME   = ? "
        + " and TYPE   = ? "
        + " order by LINE ";

    /**
     * Binds owner, name and two TYPE values. Rows are sorted by TYPE, then LINE.
     */
    public static final String SQL_SOURCE_CODE_PACKAGE = " select TEXT "
        + " from ALL_SOURCE "
        + " where OWNER  = ? "
        + " and NAME   = ? "
        + " and TYPE  in(?, ?) order by TYPE, LINE";
}
