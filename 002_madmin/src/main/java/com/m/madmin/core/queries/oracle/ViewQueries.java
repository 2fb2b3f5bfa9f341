/*
 * SQL text that describes a view: its columns, its defining text and its comment. Each statement
 * binds the owner first and then the view name.
 */
package com.m.madmin.core.queries.oracle;

public class ViewQueries {
	
    /**
     * Inner joins of the column, comment and updatable-column views keep only columns found in all
     * three. Data_length is blanked when the first nine characters of the type match a listed
     * name. For example, TIMESTAMP(6) cuts to TIMESTAMP and loses its length, while VARCHAR2 keeps
     * it. A scale of 0 becomes null, and 'NO' flags are blanked.
     */
    public static final String SQL_COLUMN_LIST =
    	" SELECT cols.column_name,  cols.column_id,  data_type,  nullable, "
    	+ " decode(UPDATABLE, 'NO', '', UPDATABLE) UPDATABLE, "
    	+ " decode(INSERTABLE, 'NO', '',INSERTABLE) INSERTABLE, "
    	+ " decode(DELETABLE, 'NO', '', DELETABLE) DELETABLE, "
    	+ " SUBSTR (comments, 1, 240) comments, "
    	+ " DECODE (substr(data_type, 1, 9), "
    	+ " 'NUMBER', NULL, "
    	+ " 'DATE', NULL, "
    	+ " 'TIMESTAMP', NULL, "
    	+ " 'BLOB', NULL, "
    	+ " 'CLOB', NULL, "
    	+ " 'LONG', NULL, "
    	+ " 'ROWID', NULL, "
    	+ " data_length) data_length, "
    	+ " data_precision, "
    	+ " DECODE(data_scale, 0, null, data_scale), "
    	+ " CHAR_USED "
    	+ " FROM SYS.all_col_comments coms, "
    	+ " SYS.all_updatable_columns upds, "
    	+ " SYS.all_tab_columns cols "
    	+ " WHERE cols.owner = ? "
    	+ " AND cols.table_name = ? "
    	+ " AND coms.table_name = cols.table_name "
    	+ " AND coms.column_name = cols.column_name "
    	+ " AND coms.owner = cols.owner "
    	+ " AND coms.owner = upds.owner "
    	+ " AND coms.table_name  = upds.table_name "
    	+ " AND coms.column_name = upds.column_name "
    	+ " ORDER BY column_id ";
    
    public static final String SQL_VIEW_INFO =
    	" select OWNER,  VIEW_NAME,  TEXT " 
    	+ " from ALL_VIEWS " 
    	+ " where OWNER      = ? " 
    	+ " and VIEW_NAME  = ? ";

	// View Comment
	public static final String SQL_VIEW_COMMENTS = "SELECT * FROM ALL_TAB_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ? AND TABLE_TYPE = "
			+ "'VIEW'";


}
