package com.m.madmin.core;

/**
 * Classes that implement <code>IContentFilter</code> define a filter criterion.
 *
 */
public interface IContentFilter {
	
	/**
	 * @return a comma-separated list of the included column names, or <code>null</code>
	 */
	public String getColumnList();
	
	/** @return the WHERE clause (without the keyword WHERE), or <code>null</code> */
	public String getWhereClause();
}
