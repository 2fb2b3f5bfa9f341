package com.m.madmin.parser.ast;

/**
 * Interface ITableReference represents the table reference.
 * <p>
 * 
 * 
 */
public interface ITableReference extends IExpression {
	/**
	 * @return the table by which this table reference is bound.
	 */
	IAst getTable();

	/**
	 * @return the correlation name for this table reference, if any.
	 */
	IAst getCorrelation();
	
	/**
	 * @return the list of columns defined for this table reference.
	 */
	IAst[] getDerivedColumns();
}
