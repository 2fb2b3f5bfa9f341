package com.m.madmin.core;

/**
 * This interface represents the ability to retrieve content, meaning records
 * from a JDBC ResultSet / a database table, as a result of plain SELECTs.
 *
 */
public interface IContent {

	/**
	 * Retrieves the content of the underlying table.
	 * 
	 * @param observer the observer notified about episodes
	 * @param filter criteria for ignoring rows or columns
	 * @param qualifiedNames fully qualified column names (<code>schema.table[.column]</code>)
	 */
	public void getContent(IContentObserver observer,
			IContentFilter filter, boolean qualifiedNames,
			int limit, int offset,
			int[] predefinedSizes, boolean[] trimStrings, int typeConversion,
			boolean assignCellProcessors,
			boolean ignoreEmptyContent);

	/** @return true if content is available */
	public boolean hasContent();
}
