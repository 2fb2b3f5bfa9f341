package com.m.madmin.core;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.ITable;

/**
 * Represents key references of a table. These can either be primary keys or
 * foreign keys.
 */
public interface IKeyRef extends IContainer {

	/** delete of primary key deletes foreign key rows as well */
	public static short RULE_CASCADE = 0;
	/**
	 * delete or update of referenced primary key is not allowed
	 */
	public static short RULE_RESTRICT = 1;
	/**
	 * delete or update of referenced primary key are allowed but foreign key
	 * reference will be set to NULL
	 */
	public static short RULE_SET_NULL = 2;
	/** primary key value is not expected to change */
	public static short RULE_NO_ACTION = 3;
	/**
	 * delete or update of referenced primary key are allowed but foreign key
	 * reference will be set to a default value
	 */
	public static short RULE_SET_DEFAULT = 4;
	/** integrity rules are checked at the end of each transaction */
	public static short DEFERRABLE_DEFERRED = 5;
	/** integrity rules are checked immediately after each statement is executed */
	public static short DEFERRABLE_IMMEDIATE = 6;
	/** integrity rules are alwasy checked after statement is executed */
	public static short DEFERRABLE_NO = 7;

	/**
	 * The table that owns this key.
	 * 
	 * @return the table
	 */
	ITable getTable();

	/**
	 * Get the array of column names that compose this key.
	 * 
	 * @return the column array
	 */
	IColumn[] getColumns();

	/**
	 * Get all column pairs defined in the key reference.
	 * 
	 * @return the pairs array
	 */
	IColumnPair[] getPairs();

	/**
	 * Get the rule when a row in a table is deleted that has a primary key or
	 * uniquness contraint which is referenced by foreign keys.
	 * 
	 * @return the rule (either <tt>RULE_NO_ACTION</tt>, <tt>RULE_CASCADE</tt>,
	 *         <tt>RULE_SET_NULL</tt> or <tt>RULE_SET_DEFAULT</tt>)
	 */
	short getDeleteRule();

	/**
	 * Get the rule when a row in a table is updated that has a primary key or
	 * uniquness contraint which is referenced by foreign keys.
	 * 
	 * @return the rule (either <tt>RULE_NO_ACTION</tt>, <tt>RULE_CASCADE</tt>,
	 *         <tt>RULE_SET_NULL</tt> or <tt>RULE_SET_DEFAULT</tt>)
	 */
	short getUpdateRule();

	/**
	 * Get info about deferrability of this foreign key. Points the possibility
	 * to change the primary key field of a foreign key.
	 * 
	 * @return the deferrability info.
	 */
	short getDeferrability();

	/**
	 * A table that refers to a key.
	 */
	public interface IRefTable extends IContainer {

		/**
		 * Get all foreign key column pairs (one from the foreign key and one
		 * from the primary key).
		 * 
		 * @return the (pk, fk) pairs
		 */
		IColumnPair[] getColumnPairs();

		/**
		 * The referenced table.
		 * 
		 * @return the table
		 */
		ITable getOrigin();

		/**
		 * Get the columns that refer to the referred table.
		 * 
		 * @return the columns referencing the referred table
		 */
		IColumn[] getReferrer();

	}
}
