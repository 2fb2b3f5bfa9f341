/*
 * Holds the session manager's SQL for a Tibero server without the cluster views. It reads
 * DPV_SESSION and DPV_OPEN_CURSOR with no instance column, so a session is identified by sess_id
 * alone.
 */
package com.m.madmin.core.queries.tibero.tb2;

/**
 * SQL_KILL_SESSION is only a prefix, and callers must append the session identifiers before
 * executing it. The list query returns serial1 and serial2 rather than a single serial number. It
 * also returns the isolation and NLS settings that SQL_SESSION_INFO returns again for one session
 * under readable labels. SQL_SESSION_INFO and SQL_OPEN_CURSOR each take the session id as their
 * only parameter, and a sess_id that no longer exists yields an empty result.
 */
public class SessionManagerQueriesTB2 {

    /**
     * kill selected session
     */
    public static final String SQL_KILL_SESSION = "alter system kill session ";

    /**
     * Get session list
     */
    public static final String SQL_SESSION_LIST =
            " select sess_id," +
                    "  serial1,"                                             +
                    "  serial2,"                                             +
                    "  user_name,"                                           +
                    "  status,"                                              +
                    "  tx_status,"                                           +
                    "  user_id,"                                             +
                    "  schema_id,"                                           +
                    "  schema_name,"                                         +
                    "  dflt_isl_level,"                                      +
                    "  tx_isl_level,"                                        +
                    "  cursor_count_total,"                                  +
                    "  sess_nls_date_format,"                                +
                    "  sess_nls_time_format,"                                +
                    "  sess_nls_timestamp_format " +
                    " from DPV_SESSION ";

    /**
     * Get Session Information
     */
    public static final String SQL_SESSION_INFO =
            " select dflt_isl_level as \"Default Isolation Level\"," +
                    "  tx_isl_level as \"Transaction Isolation Level\","     +
                    "  cursor_count_total as \"Total Cursor Count\","        +
                    "  sess_nls_date_format as \"NLS Date Format\","         +
                    "  sess_nls_time_format as \"NLS Time Format\","         +
                    "  sess_nls_timestamp_format as \"Timestamp Format\" "   +
                    " from DPV_SESSION " +
                    " where sess_id = ? ";

    /**
     * Get Open cursor list (sess_id = ?)
     */
    public static final String SQL_OPEN_CURSOR =
            " select SQL_TEXT " +
                    " from DPV_OPEN_CURSOR " +
                    " where SESS_ID = ? ";

}
