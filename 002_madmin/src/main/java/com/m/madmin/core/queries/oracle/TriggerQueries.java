/*
 * Holds Oracle SQL that reads a table's columns, a trigger's source text and whether a trigger is
 * enabled, each bound by owner then name.
 */
package com.m.madmin.core.queries.oracle;

public class TriggerQueries {

    public static final String SQL_COLUMN_LIST = //
            " select COLUMN_NAME, "
            + " COLUMN_ID, "
            + " DATA_TYPE, "
            + " NULLABLE "
            + " from ALL_TAB_COLUMNS "
            + " where OWNER = ? "
            + " and TABLE_NAME = ? "
            + " order by COLUMN_ID ";

    /**
     * Concatenating TEXT in LINE order rebuilds the trigger source.
     */
    public static final String SQL_TRIGGER_SOURCE = //
            " select TEXT "
            + " from ALL_SOURCE "
            + " where OWNER = ? "
            + " and NAME  = ? "
            + " and TYPE  = 'TRIGGER' "
            + " order by LINE ";

    /**
     * Gives 1 when ENABLED, else 0, and no row when the trigger is absent.
     */
    public static final String SQL_TRIGGER_IS_ENABLE = //
            " select decode(status,'ENABLED',1,0) "
            + " from ALL_triggers "
            + " where owner =? "
            + " and trigger_name =? ";

}
