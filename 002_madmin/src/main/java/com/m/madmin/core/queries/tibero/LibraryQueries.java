/*
 * Reads a library's file spec, with its status for properties, by owner and library name.
 */
package com.m.madmin.core.queries.tibero;

public class LibraryQueries {
	
    public static final String SQL_LIBRARY_PROPERTIES =
        "SELECT FILE_SPEC, STATUS FROM ALL_LIBRARIES WHERE OWNER = ? AND LIBRARY_NAME = ?";

    public static final String SQL_LIBRARY_SCRIPT =
        "SELECT FILE_SPEC FROM ALL_LIBRARIES WHERE OWNER = ? AND LIBRARY_NAME = ?";

}
