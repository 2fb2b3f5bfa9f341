/*
 * SQL text that reads a database link for script and property views. Both statements bind the
 * owner and then the link name.
 */
package com.m.madmin.core.queries.tibero;

public class DbLinkQueries {
	
    /**
     * The %s is not a bind slot. It must be replaced with a dictionary view prefix before the
     * statement is prepared.
     */
    public static final String SQL_DBLINK_SCRIPT =
    	"SELECT db_link, " 
		+ "\t\tusername ," 
		+ "\t\t host" 
		+ "\t\t FROM %s_DB_LINKS "
	    + " WHERE OWNER = ? "
	    + " AND DB_LINK = ? ";
    
    public static final String SQL_DBLINK_PROPERTIES =
    	"SELECT owner,db_link, " 
		+ "\t\tusername ," 
		+ "\t\t host,created" 
		+ "\t\t FROM ALL_DB_LINKS "
	    + " WHERE OWNER = ? "
	    + " AND DB_LINK = ? ";    

}
