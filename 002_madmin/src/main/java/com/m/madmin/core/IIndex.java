package com.m.madmin.core;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;

/**
 * Represents a table index.
 */
public interface IIndex extends IContainer {

	/** Index contains table's statistics not a real index */
	public static short INDEX_STATISTICS = 0;
	/** Index is clustered */
	public static short INDEX_CLUSTERED = 1;
	/** Database use a hashed algorithm for the index */
	public static short INDEX_HASHED = 2;
	/**
	 * A other type of index that is not defined with any of the other types
	 */
	public static short INDEX_OTHER = 3;
	/** index is a primary key */
	public static short INDEX_PRIMARY_KEY = 9;

	/**
	 * Get the table to which this index belongs.
	 * 
	 * @return a table
	 */
	ITable getTable();

	/**
	 * Can duplicate values occur.
	 * 
	 * @return the unique flag
	 */
	boolean isUnique();

	/**
	 * Get all columns that compose this index.
	 * 
	 * @return the column array
	 */
	IIndexColumn[] getColumns();

	/**
	 * Cardinality of the index. That is the number of unique values within that
	 * index.
	 * 
	 * @return the cardinality
	 */
	int getCardinality();

	/**
	 * Number of pages the index uses.
	 * 
	 * @return the number of used pages
	 */
	int getPages();

	/**
	 * filter condition of the index.
	 * 
	 * @return the condition
	 */
	String getFilterCond();

	/**
	 * Get the type of the index.
	 * 
	 * @return either <tt>HASHED</tt>, <tt>CLUSTERED</tt>, <tt>OTHER</tt>,
	 *         <tt>STATISTICS</tt> or <tt>PRIMARY_KEY</tt>
	 */
	short getIndexType();

	/**
	 * Define the qualified name of the index.
	 * 
	 * @return the qualified name
	 */
	String getQualifier();

	/**
	 * Represents a column in a table index.
	 */
	public interface IIndexColumn extends IDbElement {

		/**
		 * Get the position the column has within the index.
		 * 
		 * @return the position
		 */
		short getPosition();

		/**
		 * Get a flag showing if indexes contain sorted values or not. Possible
		 * values are 'A' = ascending, 'D' = descending or ' ' = unsorted.
		 * 
		 * @return the sort sequence
		 */
		char getSortSequence();

		/**
		 * Get reference to the column that is indexed.
		 * 
		 * @return an <tt>IColumn</tt> reference
		 */
		IColumn getReferringColumn();
	}
}
