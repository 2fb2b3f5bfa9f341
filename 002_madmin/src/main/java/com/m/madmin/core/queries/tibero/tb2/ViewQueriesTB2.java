/*
 * Reads a view's definition and its column grid. SQL_VIEW_INFO returns the defining TEXT and
 * PROPERTY from ALL_VIEWS. SQL_COLUMN_LIST returns one row per view column in COLUMN_ID order.
 * Both queries bind the owner first and the view name second.
 */
package com.m.madmin.core.queries.tibero.tb2;

/**
 * The column query inner-joins ALL_UPDATABLE_COLUMNS, so a column missing there is dropped, and
 * outer-joins comments, so a column without a comment stays with a null COMMENTS. An UPDATABLE,
 * INSERTABLE or DELETABLE value of 'NO' becomes an empty string, and any other value passes
 * through. data_length is blanked when the first nine characters of the type match a listed name.
 * TIMESTAMP WITH TIME ZONE is cut to TIMESTAMP and gives null, while VARCHAR2 keeps its length. A
 * precision or scale of 0 is shown as null.
 */
public class ViewQueriesTB2 {
    /**
     * Get View information (owner = ?; name = ?)
     */
    public static final String SQL_VIEW_INFO =
            " select OWNER," +
                    "  VIEW_NAME,"                                                  +
                    "  TEXT,"                                                      +
                    "  PROPERTY " +
                    " from ALL_VIEWS " +
                    " where OWNER      = ? " +
                    " and VIEW_NAME  = ? ";

    /**
     * Get Column list for View (owner = ?; tableName = ?)
     */
    public static final String SQL_COLUMN_LIST =
            " select A.COLUMN_NAME," +
                    "  A.COLUMN_ID,"                                                                                              +
                    "  A.DATA_TYPE,"                                                                                              +
                    "  A.NULLABLE,"                                                                                               +
                    "  decode(B.UPDATABLE, 'NO', '', B.UPDATABLE) UPDATABLE,"                                                     +
                    "  decode(B.INSERTABLE, 'NO', '', B.INSERTABLE) INSERTABLE,"                                                  +
                    "  decode(B.DELETABLE, 'NO', '', B.DELETABLE) DELETABLE,"                                                     +
                    "  C.COMMENTS,"                                                                                               +
                    "  DECODE (substr(A.data_type, 1, 9)," +
                    "  'NUMBER', NULL," +
                    "  'DATE', NULL," +
                    "  'TIMESTAMP', NULL," +
                    "  'BLOB', NULL," +
                    "  'CLOB', NULL," +
                    "  'LONG', NULL," +
                    "  'ROWID', NULL, data_length) data_length,"                                                                +
                    "  DECODE(A.DATA_PRECISION, 0, NULL, A.DATA_PRECISION),"                                                                               +
                    "  DECODE(A.DATA_SCALE, 0, NULL, A.DATA_SCALE) " +
                    " from ALL_COL_COMMENTS C," +
                    "  ALL_UPDATABLE_COLUMNS B," +
                    "  ALL_TBL_COLUMNS A" +
                    " where A.OWNER      = ? " +
                    " and A.TABLE_NAME = ? " +
                    " and A.OWNER      = B.OWNER " +
                    " and A.TABLE_NAME = B.TABLE_NAME " +
                    " and A.COLUMN_NAME= B.COLUMN_NAME " +
                    " and A.OWNER      = C.OWNER_NAME(+) " +
                    " and A.TABLE_NAME = C.TABLE_NAME(+) " +
                    " and A.COLUMN_NAME= C.COLUMN_NAME(+) " +
                    " order by A.COLUMN_ID ";
}
