package com.m.madmin.parser.ast;

/**
 * Interface IJoinedTable represents a joined table expression.
 * <p>
 * 
 * 
 */
public interface IJoinedTable extends IExpression {
	/**
	 * The table reference of this joined table.
	 * <p>
	 * 
	 * @return the table reference for this joined table.
	 */
	IAst getTableRef();

	/**
	 * The join for this joined table expression.
	 * <p>
	 * 
	 * @return the join for this joined table expression.
	 */
	IJoin getJoin();
}
