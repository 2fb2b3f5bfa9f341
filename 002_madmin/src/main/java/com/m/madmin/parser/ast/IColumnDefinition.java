package com.m.madmin.parser.ast;

/**
 * Interface IColumnDefinition represents a column definition.
 * <p>
 * 
 * 
 */
public interface IColumnDefinition extends IExpression {
	/**
	 * The data type node of the column.
	 * <p>
	 * 
	 * @return the data type.
	 */
	IAst getDataType();

	/**
	 * The name of the column associated with this data type.
	 * <p>
	 * 
	 * @return the column name.
	 */
	IAst getColumn();

	/**
	 * The column constraints.
	 * <p>
	 * 
	 * @return the list of column constraints.
	 */
	IAst getConstraints();

	/**
	 * The default column value.
	 * <p>
	 * 
	 * @return the default column value, if any.
	 */
	IAst getDefaultClause();

	/**
	 * The default collation for this column.
	 * <p>
	 * 
	 * @return the default collation for this column.
	 */
	IAst getCollation();
}
