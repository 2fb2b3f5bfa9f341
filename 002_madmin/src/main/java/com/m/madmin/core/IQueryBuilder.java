package com.m.madmin.core;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.queries.CreateTableQuery;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Responsible for transforming a model presentation into a query string.
 */
public interface IQueryBuilder {
	/**
	 * Returns the character sequence that ends a statement.
	 * 
	 * @return character sequence
	 */
	String getEndOfStatement();

	/**
	 * Returns the native character string to enclose identifiers with.
	 * 
	 * @return quote character sequence
	 */
	String getIdentifierQuote();

	/**
	 * Defines a help value that could be lead to optimize the transformation
	 * between a data object and a query string. The database value represents
	 * the database the created object will be inserted or updated into.
	 * 
	 * @param db
	 *            the database element
	 */
	void setInitialDatabase(IDatabase db);
	
	/**
	 * Transforms a row object into a SQL value
	 * @param dataType the data type to apply
	 * @param entryValue the row value to transform
	 * @return an SQL compatible query string
	 */
	String getValueString(int dataType, Object entryValue);

	/**
	 * Returns the corresponding SQL type of a generic data type. These types
	 * are represented as character strings through model elements.
	 * 
	 * @param type
	 *            the data type as string
	 * @return {@link java.sql.Types}
	 */
	int getDataType(String type);

	/**
	 * Returns the corresponding character string of a {@link java.sql.Types} value.
	 * 
	 * @param type
	 *            the type id value
	 * @return a character string
	 */
	String getTypeString(int type);

	/**
	 * Creates and returns a logic expression that compares the column with the
	 * given value.
	 * 
	 * @param column the first argument
	 * @param value	the second argument
	 * @param operator the type of operator
	 * @param type the type of column
	 * @param inverse true if inverse
	 * @param ignoreCase should the value ignore case
	 * @param equaly is the value a equal term
	 * @return a logic expression
	 */
	IExpression createExpression(Object column, Object value, int operator, int type,
			boolean inverse, boolean ignoreCase, boolean equaly);
	
	/**
	 * Creates and returns a logic expression that compares the column with the
	 * given value.
	 * 
	 * @param column the first argument
	 * @param value	the second argument
	 * @param operator the type of operator
	 * @param isTopLevel true if the expression is a top level expression
	 * @return a logic expression
	 */
	IExpression createExpression(Object column, Object value, int operator,
			boolean isTopLevel);
	
	/**
	 * Creates a query string that alters a table structure that references the key
	 * one or another way while beeing the target column of a foreign key.
	 * 
	 * @param foreignKey the reference
	 * @param createTable true if statement should include table creation
	 * @param convert true if simple type names should be converted if needed to valid
	 * names in used database
	 * @return a <b>valid</b> query string
	 */
	String buildAlterTableStatement(IForeignKeyRef foreignKey, boolean createTable, boolean convert);
	
	/**
	 * Creates a query string that alters a table structure to add the given index.
	 * 
	 * @param index the source of the statement
	 * @param createTable true if statement should include table creation
	 * @param convert true if simple type names should be converted if needed to valid
	 * names in used database
	 * @return a <b>valid</b> query string
	 */
	String buildAlterTableStatement(IIndex index, boolean createTable, boolean convert);
	
	/**
	 * Creates a query string that creates an index on a source element
	 * @param index the source of the statement
	 * @param createTable true if statement should include table creation
	 * @param convert true if simple type names should be converted if needed to valid
	 * @return a <b>valid</b> query string
	 */
	String buildCreateIndexStatement(IIndex index, boolean createTable, boolean convert);
	
	/**
	 * Creates a query string that creates a table structure based on the model
	 * representation.
	 * 
	 * @param query the information about the table
	 * @return a <b>valid</b> query string
	 */
	String buildCreateTableStatement(CreateTableQuery query);

	/**
	 * Creates a query string that creates a table structure based on the model
	 * representation.
	 * 
	 * @param table the source model element
	 * @param drop should the table be dropped if it already exists
	 * @param createIndex if indexes should be created as well
	 * @param convert true if simple type names should be converted if needed to valid
	 *            names in used database
	 * @param monitor {@link IProgressMonitor} to update or <tt>abort</tt>
	 *            method to be notified about the task's state
	 * @return a <b>valid</b> query string
	 * @throws DataException error while retrieving the data
	 */
	String buildCreateTableStatement(ITable table, boolean drop,
			boolean createIndex, boolean convert, IProgressMonitor monitor) throws DataException;
	
	/**
	 * Creates a query string that inserts a row of values into the table.
	 * 
	 * @param table the table to insert the data into
	 * @param data the data to insert
	 * @param exists does the table already exists
	 * @param includeTable should the statement include table creation before
	 * insertion
	 * @param convert should the values be converted if needed
	 * @return a <b>valid</b> query string
	 * @throws DataException could not read the table data
	 */
	String buildInsertStatement(ITable table, Object[] data,
			boolean exists, boolean includeTable, boolean convert)
			throws DataException;

	/**
	 * Creates a query string that alters the value of a row.
	 * 
	 * @param table the table to update
	 * @param col the column index to set
	 * @param data the row to update
	 * @param constraints optional constraints to substitute key rows
	 * @param exists does the table already exists
	 * @param createTable should the statement include table creation before
	 * insertion
	 * @return a <b>valid</b> query string
	 * @throws DataException if data-structure could not be created or read
	 */
	String buildUpdateStatement(ITable table, int col,
			Object[] data, Object constraints, boolean exists,
			boolean createTable) throws DataException;

	/**
	 * Creates a query string that deletes a row value from the table.
	 * 
	 * @param table the table to delete the data from
	 * @param data the row to remove
	 * @param exists does the table already exists
	 * @param createTable should the statement include table creation before
	 * insertion
	 * @return a <b>valid</b> query string
	 * @throws DataException if data-structure could not be created or read
	 */
	String buildDeleteRowStatement(ITable table, Object[] data,
			boolean exists, boolean createTable) throws DataException;
	
	/**
	 * Creates a query string that deletes and removes all data from the table.
	 * 
	 * @param table the table to delete the data from
	 * @return a <b>valid</b> query string
	 * @throws DataException if data-structure could not be created or read
	 */
	String buildDeleteTableStatement(ITable table) throws DataException;
	
	/**
	 * Creates a query string that creates a database schema.
	 * 
	 * @param name the name of the schema
	 * @param user the owner of the schema
	 * @param newline should the statement include a newline
	 * @return a <b>valid</b> query string
	 */
	String buildCreateSchemaStatement(String name, String user, boolean newline);
}
