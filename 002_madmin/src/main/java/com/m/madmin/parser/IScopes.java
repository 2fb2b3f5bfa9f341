/*
 * Bit flags for name scopes such as tables, aliases, columns and data types; each takes its own
 * single bit, so several can be ORed into one mask. SCOPE_STRING lists their names in bit order.
 */
package com.m.madmin.parser;

public interface IScopes {
	public final static int SCOPE_LITERAL = 1;
	public final static int SCOPE_TABLE = 1 << 1;
	public final static int SCOPE_ALIAS = 1 << 2;
	public final static int SCOPE_VIEW = 1 << 3;
	public final static int SCOPE_SCHEMA = 1 << 4;
	public final static int SCOPE_COLUMN_LOCAL = 1 << 5;
	public final static int SCOPE_COLUMN_DEFINED = 1 << 6;
	public final static int SCOPE_COLUMN_FORWARD = 1 << 7;
	public final static int SCOPE_CONSTRAINT = 1 << 8;
	public final static int SCOPE_INDEX = 1 << 9;
	public final static int SCOPE_CATALOG = 1 << 10;
	public final static int SCOPE_DATATYPE = 1 << 11;

	/**
	 * The name of flag 1 << i sits at index i, so SCOPE_VIEW, which is 1 << 3 = 8, maps to
	 * SCOPE_STRING[3], "VIEW"; all twelve flags have an entry.
	 */
	public final static String[] SCOPE_STRING = { "LITERAL", "TABLE", "ALIAS", //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
			"VIEW", "SCHEMA", "COLUMN_LOCAL", "COLUMN_DEFINED", "COLUMN_FORWARD", "CONSTRAINT", "INDEX", "CATALOG", "DATATYPE" }; //$NON-NLS-3$ //$NON-NLS-4$   //$NON-NLS-5$  //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$                                                          //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

}
