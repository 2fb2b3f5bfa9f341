package com.m.madmin.core.queries.tibero.tb2;

/**
 * Bind the owner, then the trigger name. The type is fixed to 'TRIGGER', and ALL_SOURCE returns
 * one row per source line.
 */
public class TriggerQueriesTB2 {
    /**
     * Get Trigger source code (owner = ?; name = ?)
     * Table Structure is
     * TEXT
     * "TRIGGER test(a in number) IS"
     * "  id  NUMBER"
     * "BEGIN"
     * "  insert ....;"
     * "  insert .... ;"
     * "END test; "
     */
    public static final String SQL_TRIGGER_SOURCE =
            " select TEXT " +
                    " from ALL_SOURCE " +
                    " where OWNER = ? " +
                    " and TYPE = 'TRIGGER' " +
                    " and NAME  = ? " +
                    " order by LINE ";
}
