package com.m.madmin.core;

import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Represents a stored procedure (function) in a SQL database.
 */
public interface IProcedure extends IContainer {

	/** Result is unknown */
	public static final int RESULT_UNKNOWN = 1;

	/** Result does not return any result */
	public static final int RESULT_NONE = 2;

	/** Result returns a result */
	public static final int RESULT_YES = 3;

	/**
	 * Defines the qualifying name of the procedure.
	 * 
	 * @return the qualifying name
	 */
	String getCatalogName();

	/**
	 * Gets the name of the schema within the catalog that this procedure is
	 * defined in.
	 * 
	 * @return the schema name
	 */
	String getSchemaName();

	/**
	 * Returns a comment string for this procedure.
	 * 
	 * @return the comment
	 */
	String getRemarks();

	/**
	 * Get the type of return result.
	 * 
	 * @return either <tt>RESULT_UNKNOWN</tt>, <tt>RESULT_NONE</tt> or
	 *         <tt>RESULT_YES</tt>
	 */
	int getProcedureType();

	/**
	 * Get all columns that are defined in the procedure.
	 * 
	 * @param monitor the monitor to notify about progress
	 * @return the column array
	 * @throws DataException an exception of data could not be read
	 */
	IProcedureColumn[] getColumns(IProgressMonitor monitor) throws DataException;

	/**
	 * Represents a column within the stored procedure.
	 */
	public interface IProcedureColumn extends IDbElement {

		/**
		 * Procedure's column type is unknown
		 */
		public static final int ARG_UNKNOWN = 1;

		/**
		 * Defines an IN procedure column
		 */
		public static final int ARG_IN = 2;

		/**
		 * Defines an OUT procedure column
		 */
		public static final int ARG_OUT = 3;

		/**
		 * Defines an IN OUT procedure column
		 */
		public static final int ARG_IN_OUT = 4;

		/**
		 * Procedure's column is return value
		 */
		public static final int ARG_RETURN_VALUE = 5;

		/**
		 * Procedure's column is a result set
		 */
		public static final int ARG_RETURN_SET = 6;

		/**
		 * Get the data type as defined in SQL.
		 * 
		 * @return the SQL data type
		 */
		int getDataType();

		/**
		 * Get the maximum number of characters the column can store.
		 * 
		 * @return the number of characters
		 */
		int getLength();

		/**
		 * Get the number of digits of precision in the column.
		 * 
		 * @return the precision value
		 */
		int getScale();

		/**
		 * Precision value is of this radix
		 * 
		 * @return the radix
		 */
		int getRadix();

		/**
		 * Get the uninterpreted type name of the column.
		 * 
		 * @return the column type name
		 */
		String getTypeName();

		/**
		 * Get the column type.
		 * 
		 * @return either <tt>ARG_IN</tt>, <tt>ARG_OUT</tt>,
		 *         <tt>ARG_IN_OUT</tt>, <tt>ARG_RETURN_SET</tt>,
		 *         <tt>ARG_RETURN_VALUE</tt> or <tt>ARG_UNKNOWN</tt>
		 */
		int getColumnType();

		/**
		 * Test if column can be set to NULL.
		 * 
		 * @return true if NULL value is accepted
		 */
		boolean isNullable();

		/**
		 * Get the comment text.
		 * 
		 * @return the comment
		 */
		String getRemarks();
	}
}
